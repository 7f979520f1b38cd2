/*
 * Binds the article reader screen. Its ConstraintLayout root contains an app-bar spacer, the
 * article list, a fallback view, an empty-state group with image and text, a progress bar and an
 * included toolbar. inflate creates the tree detached, optionally adds it to the parent, and
 * passes it to bind. bind resolves every child by id and throws naming the first one absent. The
 * toolbar is exposed not as a raw view but as its own ToolbarBinding, built from the view found
 * under the toolbar id.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

public final class ArticlesReaderFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View appBarSpace;

  @NonNull
  public final ConstraintLayout articlesConstraint;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final OrFallbackView fallbackView;

  @NonNull
  public final Group noArticlesGroup;

  @NonNull
  public final ImageView noArticlesImage;

  @NonNull
  public final TextView noArticlesText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds a nested binding produced by ToolbarBinding.bind from the toolbar view, not the view
   * itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  public ArticlesReaderFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appBarSpace, @NonNull ConstraintLayout articlesConstraint,
      @NonNull RecyclerView articlesRecycler, @NonNull OrFallbackView fallbackView,
      @NonNull Group noArticlesGroup, @NonNull ImageView noArticlesImage,
      @NonNull TextView noArticlesText, @NonNull ProgressBar progressBar,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.articlesConstraint = articlesConstraint;
    this.articlesRecycler = articlesRecycler;
    this.fallbackView = fallbackView;
    this.noArticlesGroup = noArticlesGroup;
    this.noArticlesImage = noArticlesImage;
    this.noArticlesText = noArticlesText;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlesReaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters to the new root, but because attachToRoot is false the
    // root is added only by the addView below when requested.
    View root = inflater.inflate(R.layout.or_articles_reader_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticlesReaderFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.articles_constraint;
      ConstraintLayout articlesConstraint = ViewBindings.findChildViewById(rootView, id);
      if (articlesConstraint == null) {
        break missingId;
      }

      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.fallback_view;
      OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackView == null) {
        break missingId;
      }

      // The field name differs from the id it is found under, no_articles_group_ids, which matters
      // when searching the layout for it.
      id = R.id.no_articles_group_ids;
      Group noArticlesGroup = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesGroup == null) {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because its concrete type matters only to ToolbarBinding.bind, which
      // receives it next.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This runs only once the toolbar view is known to exist, so an absent toolbar is reported
      // by this method under the toolbar id.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ArticlesReaderFragmentBinding((ConstraintLayout) rootView, appBarSpace,
          articlesConstraint, articlesRecycler, fallbackView, noArticlesGroup, noArticlesImage,
          noArticlesText, progressBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
