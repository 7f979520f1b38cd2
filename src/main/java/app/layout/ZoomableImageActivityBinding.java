/*
 * Binds the or_zoomable_image_activity layout: a caption TextView, a close button and a ZoomView
 * under a ConstraintLayout root. Both inflate methods create the layout and pass it to bind. bind
 * requires all three children and throws an exception naming the first absent one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.view.ZoomView;

public final class ZoomableImageActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final ZoomView imageView;

  public ZoomableImageActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView captionText, @NonNull AppCompatImageView closeButton,
      @NonNull ZoomView imageView) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.closeButton = closeButton;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the result has no layout params from a parent and is
   * not attached to any view.
   */
  @NonNull
  public static ZoomableImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomableImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching is done by addView below.
    View root = inflater.inflate(R.layout.or_zoomable_image_activity, parent, false);
    // Requires a non-null parent when attachToParent is true. The one-argument inflate always
    // passes false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomableImageActivityBinding bind(@NonNull View rootView) {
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

      // The ZoomView is looked up under the ID imageView and stored in the field of the same name.
      id = R.id.imageView;
      ZoomView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three children are found, so a root of
      // another type fails with ClassCastException at this point.
      return new ZoomableImageActivityBinding((ConstraintLayout) rootView, captionText, closeButton,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
