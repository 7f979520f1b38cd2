/*
 * Gives typed access to a shimmer loading placeholder whose root is a ShimmerFrameLayout and whose
 * single required child is held only as a plain View.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class RubricLoadingBinding implements ViewBinding {
  @NonNull
  public final ShimmerFrameLayout rootView;

  @NonNull
  public final View rubricLoading;

  public RubricLoadingBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull View rubricLoading) {
    this.rootView = rootView;
    this.rubricLoading = rubricLoading;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RubricLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.rubric_loading;
      // Typed as View, so a view of any class with this id is accepted; only its absence stops
      // binding.
      View rubricLoading = ViewBindings.findChildViewById(rootView, id);
      if (rubricLoading == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of another type raises ClassCastException
      // only once the child has been found.
      return new RubricLoadingBinding((ShimmerFrameLayout) rootView, rubricLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
