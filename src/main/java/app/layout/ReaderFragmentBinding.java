/*
 * Builds the reader screen binding from a CoordinatorLayout root, either by inflating
 * reader_fragment through inflate or by binding an existing view. bind looks up each child in
 * declaration order. For flat_plan and or_toolbar, it hands the found view to ZalnoLixBinding.bind
 * and ToolbarBinding.bind, so their own children are resolved within the same call. The first
 * lookup that returns null ends the search and becomes the ID named in the thrown
 * NullPointerException. An exception from either nested bind propagates unchanged.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

/**
 * Binding for reader_fragment, rooted in a CoordinatorLayout. zalnoLix and orToolbar are nested
 * bindings built from the views found under flat_plan and or_toolbar. Every other field is a
 * direct view, and all are required.
 */
public final class ReaderFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final View appBarSpace;

  @NonNull
  public final TextView availableArticles;

  @NonNull
  public final AppCompatImageView availableArticlesArrow;

  @NonNull
  public final TextView availableOnlyPdf;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final OrFallbackView fallbackView;

  /**
   * Holds the nested binding, not the flat_plan view itself; its getRoot() returns that view.
   */
  @NonNull
  public final ZalnoLixBinding zalnoLix;

  @NonNull
  public final ConstraintLayout mainConstraint;

  @NonNull
  public final ToolbarBinding orToolbar;

  @NonNull
  public final RecyclerView pagesRecyclerView;

  public ReaderFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull View appBarSpace,
      @NonNull TextView availableArticles,
      @NonNull AppCompatImageView availableArticlesArrow,
      @NonNull TextView availableOnlyPdf, @NonNull AppCompatImageView coverImage,
      @NonNull OrFallbackView fallbackView, @NonNull ZalnoLixBinding zalnoLix,
      @NonNull ConstraintLayout mainConstraint, @NonNull ToolbarBinding orToolbar,
      @NonNull RecyclerView pagesRecyclerView) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.availableArticles = availableArticles;
    this.availableArticlesArrow = availableArticlesArrow;
    this.availableOnlyPdf = availableOnlyPdf;
    this.coverImage = coverImage;
    this.fallbackView = fallbackView;
    this.zalnoLix = zalnoLix;
    this.mainConstraint = mainConstraint;
    this.orToolbar = orToolbar;
    this.pagesRecyclerView = pagesRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view itself afterwards, so the
    // returned root is the inflated layout and not parent. Layout params still come from parent
    // when parent is non-null.
    View root = inflater.inflate(R.layout.reader_fragment, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ReaderFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported. With both appBarSpace and pages_recycler_view
      // absent, the message names appBarSpace because it is checked first.
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.available_articles;
      TextView availableArticles = ViewBindings.findChildViewById(rootView, id);
      if (availableArticles == null) {
        break missingId;
      }

      id = R.id.available_articles_arrow;
      AppCompatImageView availableArticlesArrow = ViewBindings.findChildViewById(rootView, id);
      if (availableArticlesArrow == null) {
        break missingId;
      }

      id = R.id.available_only_pdf;
      TextView availableOnlyPdf = ViewBindings.findChildViewById(rootView, id);
      if (availableOnlyPdf == null) {
        break missingId;
      }

      id = R.id.coverImage;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.fallback_view;
      OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackView == null) {
        break missingId;
      }

      id = R.id.flat_plan;
      // Looked up as a plain View, then handed to ZalnoLixBinding.bind. That method requires a
      // ConstraintLayout root with every flat plan child present.
      View zalnoLix = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLix == null) {
        break missingId;
      }
      // Runs before main_constraint is searched. If a flat plan child is missing,
      // ZalnoLixBinding.bind throws naming that child, and the lookups that follow never happen.
      ZalnoLixBinding binding_zalnoLix = ZalnoLixBinding.bind(zalnoLix);

      id = R.id.main_constraint;
      ConstraintLayout mainConstraint = ViewBindings.findChildViewById(rootView, id);
      if (mainConstraint == null) {
        break missingId;
      }

      // or_toolbar is fetched as a plain View, like flat_plan, because its binding is built by
      // ToolbarBinding.bind instead of being stored directly.
      id = R.id.or_toolbar;
      View orToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orToolbar == null) {
        break missingId;
      }
      // Runs before pages_recycler_view is searched. Whatever ToolbarBinding.bind throws leaves
      // this method without reaching the shared throw below.
      ToolbarBinding binding_orToolbar = ToolbarBinding.bind(orToolbar);

      id = R.id.pages_recycler_view;
      RecyclerView pagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecyclerView == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes last, so a root of another type is detected only after
      // every child and both nested bindings have been built.
      return new ReaderFragmentBinding((CoordinatorLayout) rootView, appBarSpace, availableArticles,
          availableArticlesArrow, availableOnlyPdf, coverImage, fallbackView, binding_zalnoLix,
          mainConstraint, binding_orToolbar, pagesRecyclerView);
    }
    // Only missing direct children reach this line; failures inside ZalnoLixBinding.bind throw
    // from that method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
