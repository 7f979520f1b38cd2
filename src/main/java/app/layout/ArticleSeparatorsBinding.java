/*
 * Binds a ConstraintLayout root that holds an OrTextView between a top and a bottom separator
 * View. bind searches article_native_text, then bottom_separator, then top_separator. The first
 * absent one ends the search with an exception naming it.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleSeparatorsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final OrTextView articleNativeText;

  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final View topSeparator;

  /**
   * Stores its arguments as given without checking them, so only bind ensures the required views
   * are non-null.
   */
  public ArticleSeparatorsBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrTextView articleNativeText, @NonNull View bottomSeparator,
      @NonNull View topSeparator) {
    this.rootView = rootView;
    this.articleNativeText = articleNativeText;
    this.bottomSeparator = bottomSeparator;
    this.topSeparator = topSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleSeparatorsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_native_text;
      OrTextView articleNativeText = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeText == null) {
        break missingId;
      }

      id = R.id.bottom_separator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.top_separator;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }

      return new ArticleSeparatorsBinding((ConstraintLayout) rootView, articleNativeText,
          bottomSeparator, topSeparator);
    }
    // getResourceName turns the numeric ID into its full resource name, of the form
    // package:id/entry. The message therefore shows, for example, id/top_separator rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
