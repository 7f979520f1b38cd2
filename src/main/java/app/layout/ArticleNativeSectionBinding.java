/*
 * Binds a FrameLayout root to three required children: a RecyclerView, a nested ConstraintLayout
 * and a plain separator View. bind checks them in that order and stops at the first absent one.
 * The constructor accepts views that were already found and does no checking of its own.
 */
package app.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticleNativeSectionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView articleNativeSectionRecycler;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final View separator;

  public ArticleNativeSectionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView articleNativeSectionRecycler, @NonNull ConstraintLayout constraint,
      @NonNull View separator) {
    this.rootView = rootView;
    this.articleNativeSectionRecycler = articleNativeSectionRecycler;
    this.constraint = constraint;
    this.separator = separator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the root's descendants, not the root itself, so none of these IDs can
      // match the root's own ID.
      id = R.id.article_native_section_recycler;
      RecyclerView articleNativeSectionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeSectionRecycler == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The FrameLayout cast is made only after all three children are found, so a root of another
      // type fails with ClassCastException rather than with the missing-view message.
      return new ArticleNativeSectionBinding((FrameLayout) rootView, articleNativeSectionRecycler,
          constraint, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
