/*
 * Binds a page item layout whose root ConstraintLayout holds a page image, a page indicator text
 * and a selection image. Only bind is provided, so the caller inflates the layout and passes the
 * root in. bind then finds the three children by id and throws naming the first absent one.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class PageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView pageImage;

  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final ImageView selected;

  public PageItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView pageImage, @NonNull TextView pageIndicator,
      @NonNull ImageView selected) {
    this.rootView = rootView;
    this.container = container;
    this.pageImage = pageImage;
    this.pageIndicator = pageIndicator;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The container is the root itself, cast rather than looked up, so container and rootView
      // hold the same object; the cast runs first, so a wrong root type raises ClassCastException
      // ahead of any missing-id error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.page_image;
      AppCompatImageView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // PageSelectorBinding uses the same page_indicator and selected ids, but each binding
      // searches only below its own root.
      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new PageItemBinding((ConstraintLayout) rootView, container, pageImage, pageIndicator,
          selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
