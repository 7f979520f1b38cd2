/*
 * Binds an app bar whose root is an AppBarLayout holding close, logo and summary buttons, a
 * reading progress bar, a title, a subtitle and a guideline. There is no inflate method, so
 * callers bind a view that already exists, as SummaryFragmentBinding does for its included
 * toolbar. bind checks the root type first, then seven children in order, and throws naming the
 * first missing id.
 */
package app.layout;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evdarix.onereader.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final ProgressBar readingProgress;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatImageView summaryButton;

  @NonNull
  public final TextView title;

  public ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull AppCompatImageView closeButton, @NonNull Guideline guideline,
      @NonNull AppCompatImageView logoImage, @NonNull ProgressBar readingProgress,
      @NonNull TextView subtitleText, @NonNull AppCompatImageView summaryButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.closeButton = closeButton;
    this.guideline = guideline;
    this.logoImage = logoImage;
    this.readingProgress = readingProgress;
    this.subtitleText = subtitleText;
    this.summaryButton = summaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * When called from SummaryFragmentBinding.bind, any exception thrown here propagates out of that
   * call, so a missing toolbar child is reported by its own id.
   */
  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // appBar is rootView itself. This cast runs before any lookup, so a root of another
      // type fails with ClassCastException even when children are also missing.
      AppBarLayout appBar = (AppBarLayout) rootView;

      // SlideshowBinding also uses the close_button id, but each binding searches only beneath its
      // own root, so the shared id does not clash.
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.logo_image;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Typed on assignment like every lookup here: a view with this id that is not a ProgressBar
      // raises ClassCastException instead of the missing-view error.
      id = R.id.reading_progress;
      ProgressBar readingProgress = ViewBindings.findChildViewById(rootView, id);
      if (readingProgress == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.summary_button;
      AppCompatImageView summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and appBar are always the same object.
      return new ToolbarBinding((AppBarLayout) rootView, appBar, closeButton, guideline,
          logoImage, readingProgress, subtitleText, summaryButton, title);
    }
    // Reached only after a break. Because the AppBarLayout cast has already succeeded, this path
    // always means a child is missing, never a wrong root type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
