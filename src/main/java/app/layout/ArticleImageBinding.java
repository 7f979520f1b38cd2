/*
 * Holds typed references to an article image and its caption, found under a ConstraintLayout root.
 * bind looks up each required child in turn. It either returns a complete binding or throws an
 * exception naming the first ID it could not find.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final OrTextView imageCaption;

  public ArticleImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView articleImage, @NonNull OrTextView imageCaption) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.imageCaption = imageCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleImageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared throw while id still holds the
    // ID that failed. For example, if articleImage is absent, the message names articleImage even
    // when imageCaption is also absent.
    missingId: {
      id = R.id.articleImage;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.imageCaption;
      OrTextView imageCaption = ViewBindings.findChildViewById(rootView, id);
      if (imageCaption == null) {
        break missingId;
      }

      return new ArticleImageBinding((ConstraintLayout) rootView, articleImage, imageCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
