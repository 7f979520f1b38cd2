/*
 * Binds a PDF page layout to its PdfZoomView and a ProgressBar under a ConstraintLayout root. bind
 * requires both, checking page_image before page_progress_bar.
 */
package app.layout;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.PdfZoomView;

public final class PdfPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PdfZoomView pageImage;

  @NonNull
  public final ProgressBar pageProgressBar;

  /**
   * Stores the views without checking them; bind is the path that ensures none is null.
   */
  public PdfPageBinding(@NonNull ConstraintLayout rootView, @NonNull PdfZoomView pageImage,
      @NonNull ProgressBar pageProgressBar) {
    this.rootView = rootView;
    this.pageImage = pageImage;
    this.pageProgressBar = pageProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.page_image;
      PdfZoomView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.page_progress_bar;
      ProgressBar pageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pageProgressBar == null) {
        break missingId;
      }

      // The cast runs last, so a wrong root type is reported only after both children are found.
      return new PdfPageBinding((ConstraintLayout) rootView, pageImage, pageProgressBar);
    }
    // Reached only through a break above, with id set to the lookup that returned null. For
    // example, a missing progress bar yields a message naming page_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
