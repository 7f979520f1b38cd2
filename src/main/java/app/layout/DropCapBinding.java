/*
 * Wraps a ConstraintLayout root holding one drop-cap text view, and checks when binding that the
 * view is present.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.DropCapView;

public final class DropCapBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DropCapView dropCapText;

  public DropCapBinding(@NonNull ConstraintLayout rootView, @NonNull DropCapView dropCapText) {
    this.rootView = rootView;
    this.dropCapText = dropCapText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropCapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.article_native_drop_cap_text;
      DropCapView dropCapText = ViewBindings.findChildViewById(rootView, id);
      if (dropCapText == null) {
        break missingId;
      }

      // The root is cast only after the child lookup succeeds. When the child is missing, the
      // NullPointerException is raised before the root's type is ever checked. A present child
      // under a root of another type raises ClassCastException here.
      return new DropCapBinding((ConstraintLayout) rootView, dropCapText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
