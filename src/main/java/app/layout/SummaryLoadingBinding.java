/*
 * Binds a loading placeholder: a FrameLayout root containing a shimmer container, four line views
 * and a separator, all of them required. bind looks them up in alphabetical name order, which is
 * also the field and constructor order, and reports the first missing id.
 */
package app.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class SummaryLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View firstLine;

  @NonNull
  public final View fourthLine;

  @NonNull
  public final View secondLine;

  @NonNull
  public final View separator;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final View thirdLine;

  /**
   * Five of these parameters are plain View, so passing them in the wrong order still compiles.
   * Callers must follow the order first, fourth, second, separator, shimmer, third.
   */
  public SummaryLoadingBinding(@NonNull FrameLayout rootView, @NonNull View firstLine,
      @NonNull View fourthLine, @NonNull View secondLine, @NonNull View separator,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull View thirdLine) {
    this.rootView = rootView;
    this.firstLine = firstLine;
    this.fourthLine = fourthLine;
    this.secondLine = secondLine;
    this.separator = separator;
    this.shimmerLayout = shimmerLayout;
    this.thirdLine = thirdLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The lookups search all descendants of the root, so the lines may sit inside the shimmer
      // container rather than directly under the root.
      id = R.id.or_summary_loading_first_line;
      View firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_fourth_line;
      View fourthLine = ViewBindings.findChildViewById(rootView, id);
      if (fourthLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_second_line;
      View secondLine = ViewBindings.findChildViewById(rootView, id);
      if (secondLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_shimmer_layout;
      // Only the shimmer container is checked for a specific class; the line and separator views
      // are accepted as any View.
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_third_line;
      View thirdLine = ViewBindings.findChildViewById(rootView, id);
      if (thirdLine == null) {
        break missingId;
      }

      // The FrameLayout cast of the root runs after all six lookups, so a root of another type
      // raises ClassCastException only when every child was found.
      return new SummaryLoadingBinding((FrameLayout) rootView, firstLine, fourthLine, secondLine,
          separator, shimmerLayout, thirdLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
