/*
 * Binds a ConstraintLayout row that holds an OrTextView and a separator View, and keeps the root a
 * second time as layout. bind finds the text first, then the separator, and throws an exception
 * naming whichever one is absent first.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleNativeTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final OrTextView articleNativeText;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final View noteSeparator;

  public ArticleNativeTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrTextView articleNativeText, @NonNull ConstraintLayout layout,
      @NonNull View noteSeparator) {
    this.rootView = rootView;
    this.articleNativeText = articleNativeText;
    this.layout = layout;
    this.noteSeparator = noteSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_native_text;
      OrTextView articleNativeText = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeText == null) {
        break missingId;
      }

      // The root view is also exposed as the layout itself.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // The cast above runs before note_separator is searched. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException even when the separator is also
      // missing.
      id = R.id.note_separator;
      View noteSeparator = ViewBindings.findChildViewById(rootView, id);
      if (noteSeparator == null) {
        break missingId;
      }

      // layout is passed twice and fills both rootView and layout with one object, so getRoot()
      // and layout always refer to the same view.
      return new ArticleNativeTextBinding(layout, articleNativeText, layout, noteSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
