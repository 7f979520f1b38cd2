/*
 * Holds the views of an inflated half-height header: a ConstraintLayout root, the header texts
 * view and the prime image. bind checks the two children in order, header first, and throws with
 * the first missing id. The root cast comes last.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;

/**
 * Binds a ConstraintLayout root holding the half-height header text view and the prime image.
 */
public final class ArticleNativeHeaderHalfHeightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderHalfHeightTextsView articleHeader;

  @NonNull
  public final ImageView primeImage;

  /**
   * Takes the views as given; only bind checks them.
   */
  public ArticleNativeHeaderHalfHeightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderHalfHeightTextsView articleHeader, @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.articleHeader = articleHeader;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same object as rootView.
    return rootView;
  }

  @NonNull
  public static ArticleNativeHeaderHalfHeightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // ArticleNativeHeaderHalfWidthBinding looks up the same id. Here the found view must be an
      // ArticleHeaderHalfHeightTextsView, or the assignment throws ClassCastException.
      id = R.id.article_header_without_image;
      ArticleHeaderHalfHeightTextsView articleHeader = ViewBindings.findChildViewById(rootView, id);
      if (articleHeader == null) {
        break missingId;
      }

      // Reached only once the header view was found, so a layout missing both views reports
      // article_header_without_image.
      id = R.id.prime_image;
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails with ClassCastException, after both lookups.
      return new ArticleNativeHeaderHalfHeightBinding((ConstraintLayout) rootView, articleHeader,
          primeImage);
    }
    // id still holds the lookup that failed, turned here into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
