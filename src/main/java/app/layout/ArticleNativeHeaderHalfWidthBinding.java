/*
 * Holds the views of an inflated half-width image header: header texts, caption and prime image
 * below a ConstraintLayout root. bind looks them up in that order and throws with the first id not
 * found. Unlike in the half-height bindings, the header field here has the type
 * ArticleHeaderTextsView.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

/**
 * Binds an image article header: a ConstraintLayout root with a header text view, a caption and a
 * prime image.
 */
public final class ArticleNativeHeaderHalfWidthBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView articleHeader;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView primeImage;

  /**
   * Stores the views unchecked; bind does the checking.
   */
  public ArticleNativeHeaderHalfWidthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderTextsView articleHeader, @NonNull TextView captionText,
      @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.articleHeader = articleHeader;
    this.captionText = captionText;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeHeaderHalfWidthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The header text view is found by the id article_header_without_image even here. The found
      // view must be an ArticleHeaderTextsView, or the assignment throws ClassCastException.
      id = R.id.article_header_without_image;
      ArticleHeaderTextsView articleHeader = ViewBindings.findChildViewById(rootView, id);
      if (articleHeader == null) {
        break missingId;
      }

      // The caption is required: a layout without caption_text fails here even when the image is
      // present.
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.prime_image;
      // Checked last, so its id appears in the message only when the header and caption were both
      // found.
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      // The root cast runs only after all three children were found, so a missing child is
      // reported before a wrong root type.
      return new ArticleNativeHeaderHalfWidthBinding((ConstraintLayout) rootView, articleHeader,
          captionText, primeImage);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
