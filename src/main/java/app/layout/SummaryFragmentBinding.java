/*
 * Binds the summary screen: a FrameLayout root holding two recyclers, a constraint container, a
 * spacing view, a background view and an included toolbar. inflate builds the layout detached and
 * then binds it. bind looks up six children in order and, for the toolbar, delegates to
 * ToolbarBinding so that the toolbar's nested views are checked too. The toolbar is exposed as its
 * own binding rather than as a bare view.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class SummaryFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View appBarSpace;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final RecyclerView rubricsRecycler;

  @NonNull
  public final ConstraintLayout summaryConstraint;

  /**
   * Built by ToolbarBinding.bind from the toolbar view found in this layout. Its root is that
   * nested view, not this binding's root.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View transparentBackground;

  public SummaryFragmentBinding(@NonNull FrameLayout rootView, @NonNull View appBarSpace,
      @NonNull RecyclerView articlesRecycler, @NonNull RecyclerView rubricsRecycler,
      @NonNull ConstraintLayout summaryConstraint, @NonNull ToolbarBinding toolbar,
      @NonNull View transparentBackground) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.articlesRecycler = articlesRecycler;
    this.rubricsRecycler = rubricsRecycler;
    this.summaryConstraint = summaryConstraint;
    this.toolbar = toolbar;
    this.transparentBackground = transparentBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching happens below. attachToParent true
    // therefore needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.or_summary_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.rubrics_recycler;
      RecyclerView rubricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rubricsRecycler == null) {
        break missingId;
      }

      id = R.id.summary_constraint;
      ConstraintLayout summaryConstraint = ViewBindings.findChildViewById(rootView, id);
      if (summaryConstraint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the transparent background is checked, so a problem inside the toolbar
      // surfaces first. It is thrown by ToolbarBinding and names that toolbar child's id. A
      // toolbar view that is not an AppBarLayout raises ClassCastException there.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      id = R.id.transparent_background;
      View transparentBackground = ViewBindings.findChildViewById(rootView, id);
      if (transparentBackground == null) {
        break missingId;
      }

      // The root is cast after all lookups, so a root that is not a FrameLayout raises
      // ClassCastException only when every child was found.
      return new SummaryFragmentBinding((FrameLayout) rootView, appBarSpace, articlesRecycler,
          rubricsRecycler, summaryConstraint, toolbarBinding, transparentBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
