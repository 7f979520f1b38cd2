/*
 * Wraps a root view that is itself a RecyclerView and exposes it as both rootView and recycler;
 * there are no child lookups.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binds or_articles_page_native_holder, whose root is the vertical RecyclerView of the page.
 */
public final class ArticlesPageNativeBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView recycler;

  public ArticlesPageNativeBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlesPageNativeBinding bind(@NonNull View rootView) {
    // Kept because @NonNull does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    RecyclerView recycler = (RecyclerView) rootView;

    // Both fields refer to the one RecyclerView.
    return new ArticlesPageNativeBinding(recycler, recycler);
  }
}
