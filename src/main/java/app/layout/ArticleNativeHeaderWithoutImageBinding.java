/*
 * Binds a header without an image by looking up its one required child and wrapping it together
 * with the root. A missing child ends in a NullPointerException naming the id.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

/**
 * Holds the views of an already inflated layout whose root is a ConstraintLayout with one required
 * ArticleHeaderTextsView child. There is no inflate helper, so callers always go through bind.
 */
public final class ArticleNativeHeaderWithoutImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView articleHeaderWithoutImage;

  /**
   * Keeps both references as given.
   */
  public ArticleNativeHeaderWithoutImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderTextsView articleHeaderWithoutImage) {
    this.rootView = rootView;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root, not the header child.
    return rootView;
  }

  @NonNull
  public static ArticleNativeHeaderWithoutImageBinding bind(@NonNull View rootView) {
    // Left unassigned here; the block assigns it before any path that reads it after the block.
    int id;
    missingId: {
      id = R.id.article_header_without_image;
      ArticleHeaderTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      // When the header is absent, break skips the constructor with id still set to its value, so
      // the message names this exact view.
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      // The root cast runs only after the child was found; a root of another type throws
      // ClassCastException here.
      return new ArticleNativeHeaderWithoutImageBinding((ConstraintLayout) rootView, articleHeaderWithoutImage);
    }
    // Reached only by the break, so getResourceName is given the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
