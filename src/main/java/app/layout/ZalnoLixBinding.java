/*
 * Binds the flat plan ConstraintLayout to its line image, two RecyclerViews, a Group, and a
 * no-articles image and text. bind casts the root first, then searches for each child in
 * declaration order. It either returns a full binding or throws an exception with the first absent
 * ID. ReaderFragmentBinding calls bind with the view it found under flat_plan, so any failure here
 * also ends that outer bind.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binding for the flat plan layout. It is also built as a nested part of ReaderFragmentBinding.
 * rootView and zalnoLixConstraint are the same ConstraintLayout.
 */
public final class ZalnoLixBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout zalnoLixConstraint;

  @NonNull
  public final ImageView zalnoLixLine;

  @NonNull
  public final RecyclerView zalnoLixRecycler;

  @NonNull
  public final RecyclerView miniSummaryRecycler;

  /**
   * Filled from the child with ID no_articles_group_ids. Like every other field here it must be
   * present for bind to succeed.
   */
  @NonNull
  public final Group noArticlesGroupIds;

  @NonNull
  public final ImageView noArticlesImage;

  @NonNull
  public final TextView noArticlesText;

  public ZalnoLixBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout zalnoLixConstraint,
      @NonNull ImageView zalnoLixLine, @NonNull RecyclerView zalnoLixRecycler,
      @NonNull RecyclerView miniSummaryRecycler, @NonNull Group noArticlesGroupIds,
      @NonNull ImageView noArticlesImage, @NonNull TextView noArticlesText) {
    this.rootView = rootView;
    this.zalnoLixConstraint = zalnoLixConstraint;
    this.zalnoLixLine = zalnoLixLine;
    this.zalnoLixRecycler = zalnoLixRecycler;
    this.miniSummaryRecycler = miniSummaryRecycler;
    this.noArticlesGroupIds = noArticlesGroupIds;
    this.noArticlesImage = noArticlesImage;
    this.noArticlesText = noArticlesText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZalnoLixBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup. A root that is not a ConstraintLayout fails with
    // ClassCastException whether its children are present or not.
    ConstraintLayout zalnoLixConstraint = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.flat_plan_line;
      // Only descendants are searched. When the binding is nested, the root's own ID, flat_plan,
      // is never matched here.
      ImageView zalnoLixLine = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixLine == null) {
        break missingId;
      }

      id = R.id.flat_plan_recycler;
      RecyclerView zalnoLixRecycler = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixRecycler == null) {
        break missingId;
      }

      id = R.id.mini_summary_recycler;
      RecyclerView miniSummaryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (miniSummaryRecycler == null) {
        break missingId;
      }

      id = R.id.no_articles_group_ids;
      // A constraint Group is itself a View in the hierarchy, so it is found by ID like the other
      // children and is required in the same way.
      Group noArticlesGroupIds = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesGroupIds == null) {
        break missingId;
      }

      id = R.id.no_articles_image;
      ImageView noArticlesImage = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesImage == null) {
        break missingId;
      }

      id = R.id.no_articles_text;
      TextView noArticlesText = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesText == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in zalnoLixConstraint.
      return new ZalnoLixBinding((ConstraintLayout) rootView, zalnoLixConstraint, zalnoLixLine,
          zalnoLixRecycler, miniSummaryRecycler, noArticlesGroupIds, noArticlesImage,
          noArticlesText);
    }
    // For example, a layout missing only no_articles_text passes the five earlier checks and
    // reaches this line with id set to no_articles_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
