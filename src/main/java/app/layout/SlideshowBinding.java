/*
 * Binds a slideshow screen made of a caption, a close button, an image list and a title under a
 * ConstraintLayout root. Both inflate overloads create the layout detached, optionally add it to a
 * parent, and then hand the new root to bind. bind checks the four children in order and throws
 * naming the first missing id.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class SlideshowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView imagesRecycler;

  @NonNull
  public final TextView titleText;

  public SlideshowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView captionText,
      @NonNull AppCompatImageView closeButton, @NonNull RecyclerView imagesRecycler,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.closeButton = closeButton;
    this.imagesRecycler = imagesRecycler;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a standalone root: no parent supplies layout params and nothing is attached.
   */
  @NonNull
  public static SlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. Attaching is done
    // by addView below, which is why attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.or_slideshow_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideshowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.images_recycler;
      RecyclerView imagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecycler == null) {
        break missingId;
      }

      // Uses the generic title id, so the first view with that id among the root's descendants is
      // taken, in child order.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast after all four lookups, so a wrong root type is reported only when every
      // child was found.
      return new SlideshowBinding((ConstraintLayout) rootView, captionText, closeButton,
          imagesRecycler, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
