/*
 * Binds a fallback layout made of a PopInView and a progress bar. inflate merges the layout's
 * views into the given parent and then binds the parent itself, so rootView is that parent. bind
 * finds both children by id or throws naming whichever is missing first, the pop-in view before
 * the progress bar.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.PopInView;

public final class FallbackViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final PopInView popInView;

  @NonNull
  public final ProgressBar progressBar;

  public FallbackViewBinding(@NonNull View rootView, @NonNull PopInView popInView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.popInView = popInView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FallbackViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before the inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent given, this call adds the inflated views to it, which is why bind receives
    // parent rather than a newly created view.
    inflater.inflate(R.layout.or_fallback_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FallbackViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.fallback_popin_view;
      PopInView popInView = ViewBindings.findChildViewById(rootView, id);
      if (popInView == null) {
        break missingId;
      }

      id = R.id.fallback_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FallbackViewBinding(rootView, popInView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
