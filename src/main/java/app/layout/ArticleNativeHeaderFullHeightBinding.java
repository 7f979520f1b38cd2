/*
 * Holds typed references to the views of an inflated full-height article header, found below a
 * FrameLayout root. bind looks up the four required children in a fixed order and builds the
 * binding only when all are present. Otherwise it throws, naming the first id it could not find.
 * The root and children are kept as final fields.
 */
package app.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;

/**
 * Binds the full-height article header: a FrameLayout root with arrow, logo, prime image and a
 * text block.
 */
public final class ArticleNativeHeaderFullHeightBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView primeImage;

  /**
   * Stores the views as given, with no checks; bind is the path that verifies them.
   */
  public ArticleNativeHeaderFullHeightBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrow,
      @NonNull ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage,
      @NonNull ImageView logoImage, @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
    this.logoImage = logoImage;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was given to the constructor.
    return rootView;
  }

  @NonNull
  public static ArticleNativeHeaderFullHeightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it holds the id that failed.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // The id article_header_without_image is also used by two other bindings with other view
      // types. Here the found view must be an ArticleHeaderHalfHeightTextsView, or the assignment
      // throws ClassCastException.
      id = R.id.article_header_without_image;
      ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.prime_image;
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here, but only after every child lookup has
      // succeeded.
      return new ArticleNativeHeaderFullHeightBinding((FrameLayout) rootView, arrow,
          articleHeaderWithoutImage, logoImage, primeImage);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // If both arrow and logo_image are absent, the message names arrow, since it is looked up
    // first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
