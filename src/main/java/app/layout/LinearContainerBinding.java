/*
 * Wraps a root view that is itself a LinearLayout and exposes it under two names, rootView and
 * linearContainer, without looking up children.
 */
package app.layout;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds or_articles_page_loading_holder, whose root LinearLayout holds the placeholder lines.
 */
public final class LinearContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearContainer;

  public LinearContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearContainer) {
    this.rootView = rootView;
    this.linearContainer = linearContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearContainerBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null argument, so it is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout.
    LinearLayout linearContainer = (LinearLayout) rootView;

    // One view is passed twice, so changes made through either field act on the same layout.
    return new LinearContainerBinding(linearContainer, linearContainer);
  }
}
