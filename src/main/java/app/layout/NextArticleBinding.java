/*
 * Holds typed references to the next-article views and builds them from an already inflated root
 * through bind. bind looks up eight children by id in a fixed order and stops at the first one
 * that is absent. It turns that id into a resource name for the exception message. Only when every
 * lookup succeeds is the root cast to ConstraintLayout and passed twice to the constructor, as
 * rootView and as nextArticleContainer. There is no inflate method, so callers must inflate the
 * layout themselves and hand over its root.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

/**
 * Binds or_article_next_article_holder; its root ConstraintLayout is also nextArticleContainer.
 */
public final class NextArticleBinding implements ViewBinding {
  /**
   * This is the same object as nextArticleContainer whenever the binding comes from bind; getRoot
   * returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout nextArticleContainer;

  @NonNull
  public final OrTextView articleTitle;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final OrTextView nextArticleLabel;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final View nextSeparator;

  /**
   * A ConstraintLayout Group is found by id like the other views, and its visibility applies to
   * the views it references.
   */
  @NonNull
  public final Group readingTimeGroup;

  @NonNull
  public final ImageView readingTimeIcon;

  @NonNull
  public final OrTextView readingTimeText;

  public NextArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout nextArticleContainer, @NonNull OrTextView articleTitle,
      @NonNull ImageView coverImage, @NonNull OrTextView nextArticleLabel,
      @NonNull ImageView nextButton, @NonNull View nextSeparator,
      @NonNull Group readingTimeGroup, @NonNull ImageView readingTimeIcon,
      @NonNull OrTextView readingTimeText) {
    this.rootView = rootView;
    this.nextArticleContainer = nextArticleContainer;
    this.articleTitle = articleTitle;
    this.coverImage = coverImage;
    this.nextArticleLabel = nextArticleLabel;
    this.nextButton = nextButton;
    this.nextSeparator = nextSeparator;
    this.readingTimeGroup = readingTimeGroup;
    this.readingTimeIcon = readingTimeIcon;
    this.readingTimeText = readingTimeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextArticleBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it holds the view that was not found; if
    // several are missing, the first in this order is reported.
    int id;
    missingId: {
      id = R.id.article_title;
      OrTextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.next_article_label;
      OrTextView nextArticleLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextArticleLabel == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.next_separator;
      View nextSeparator = ViewBindings.findChildViewById(rootView, id);
      if (nextSeparator == null) {
        break missingId;
      }

      id = R.id.reading_time_group;
      Group readingTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeGroup == null) {
        break missingId;
      }

      id = R.id.reading_time_icon;
      ImageView readingTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeIcon == null) {
        break missingId;
      }

      id = R.id.reading_time_text;
      OrTextView readingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeText == null) {
        break missingId;
      }

      // The cast runs only after all children are found, so a root that is not a ConstraintLayout
      // fails here with ClassCastException, not with the missing-view error.
      ConstraintLayout nextArticleContainer = (ConstraintLayout) rootView;

      return new NextArticleBinding(nextArticleContainer, nextArticleContainer, articleTitle,
          coverImage, nextArticleLabel, nextButton, nextSeparator, readingTimeGroup,
          readingTimeIcon, readingTimeText);
    }
    // Reached only through a break; getResourceName turns the id into a name of the form
    // package:id/entry, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
