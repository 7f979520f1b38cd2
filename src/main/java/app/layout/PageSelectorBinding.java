/*
 * Binds a page selector layout: a ConstraintLayout root holding left and right page images, a page
 * indicator text and a selection image. As with the page item, only bind exists, so the caller
 * supplies an already inflated root. bind finds each child by id and throws naming the first one
 * absent.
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

public final class PageSelectorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftPageImage;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final ImageView rightPageImage;

  @NonNull
  public final ImageView selected;

  public PageSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftPageImage,
      @NonNull ConstraintLayout container, @NonNull TextView pageIndicator,
      @NonNull ImageView rightPageImage, @NonNull ImageView selected) {
    this.rootView = rootView;
    this.leftPageImage = leftPageImage;
    this.container = container;
    this.pageIndicator = pageIndicator;
    this.rightPageImage = rightPageImage;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.left_page_image;
      ImageView leftPageImage = ViewBindings.findChildViewById(rootView, id);
      if (leftPageImage == null) {
        break missingId;
      }

      // The container is the root itself, cast rather than found by id, so it and rootView are one
      // object; because this cast follows the left image lookup, a missing left_page_image is
      // reported before a wrong root type raises ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.page_indicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.right_page_image;
      ImageView rightPageImage = ViewBindings.findChildViewById(rootView, id);
      if (rightPageImage == null) {
        break missingId;
      }

      // Checks follow the order left image, indicator, right image, selected; if both the
      // indicator and selected are absent, only page_indicator is named.
      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new PageSelectorBinding((ConstraintLayout) rootView, leftPageImage, container,
          pageIndicator, rightPageImage, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
