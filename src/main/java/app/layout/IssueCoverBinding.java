/*
 * Binds an issue cover layout. The cover image, the description and a nested ConstraintLayout are
 * required, while the openIssue TextView may be absent. bind looks them up in declaration order
 * and throws an exception naming the first required ID it could not find.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class IssueCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final OrTextView issueDescription;

  /**
   * Null when the bound layout has no openIssue view, so callers must check it before use.
   */
  @Nullable
  public final TextView openIssue;

  @NonNull
  public final ConstraintLayout parentConstraint;

  public IssueCoverBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage,
      @NonNull OrTextView issueDescription, @Nullable TextView openIssue,
      @NonNull ConstraintLayout parentConstraint) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.issueDescription = issueDescription;
    this.openIssue = openIssue;
    this.parentConstraint = parentConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IssueCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.issueDescription;
      OrTextView issueDescription = ViewBindings.findChildViewById(rootView, id);
      if (issueDescription == null) {
        break missingId;
      }

      id = R.id.openIssue;
      // There is no null check here. A missing openIssue is stored as null, and id is reassigned
      // on the next line, so openIssue can never be the ID named in the exception.
      TextView openIssue = ViewBindings.findChildViewById(rootView, id);

      id = R.id.parentConstraint;
      ConstraintLayout parentConstraint = ViewBindings.findChildViewById(rootView, id);
      if (parentConstraint == null) {
        break missingId;
      }

      // Reached only when coverImage, issueDescription and parentConstraint are all present.
      // openIssue is passed through as found, which may be null.
      return new IssueCoverBinding((ConstraintLayout) rootView, coverImage, issueDescription,
          openIssue, parentConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
