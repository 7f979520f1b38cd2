/*
 * Exposes the article header's views as typed fields: title, subtitle, surtitle, rubric, time icon
 * and author texts, plus the constraint helpers Barrier and Group. Unlike the fragment bindings,
 * inflate adds the layout's children directly into the given parent and then binds that parent.
 * The binding's root is therefore the caller's ViewGroup rather than a view created here. bind
 * checks ten ids in a fixed order and either returns a binding holding every view or throws naming
 * the first id it could not find.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticleHeaderBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, not a view the
   * binding created.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView articleHeaderAuthorTextInvisible;

  @NonNull
  public final TextView articleHeaderRubric;

  @NonNull
  public final LinearLayoutCompat articleHeaderRubricLayout;

  /**
   * Barrier and Group are ConstraintLayout helpers that position or show and hide other views
   * rather than draw content, yet bind still requires both to be present.
   */
  @NonNull
  public final Barrier articleHeaderRubricSurtitle;

  @NonNull
  public final TextView articleHeaderSubtitle;

  @NonNull
  public final TextView articleHeaderSurtitle;

  @NonNull
  public final Group articleHeaderTimeAndAuthorGroup;

  @NonNull
  public final TextView articleHeaderTimeAndAuthorText;

  @NonNull
  public final ImageView articleHeaderTimeIcon;

  @NonNull
  public final TextView articleHeaderTitle;

  public ArticleHeaderBinding(@NonNull View rootView,
      @NonNull TextView articleHeaderAuthorTextInvisible, @NonNull TextView articleHeaderRubric,
      @NonNull LinearLayoutCompat articleHeaderRubricLayout,
      @NonNull Barrier articleHeaderRubricSurtitle, @NonNull TextView articleHeaderSubtitle,
      @NonNull TextView articleHeaderSurtitle, @NonNull Group articleHeaderTimeAndAuthorGroup,
      @NonNull TextView articleHeaderTimeAndAuthorText, @NonNull ImageView articleHeaderTimeIcon,
      @NonNull TextView articleHeaderTitle) {
    this.rootView = rootView;
    this.articleHeaderAuthorTextInvisible = articleHeaderAuthorTextInvisible;
    this.articleHeaderRubric = articleHeaderRubric;
    this.articleHeaderRubricLayout = articleHeaderRubricLayout;
    this.articleHeaderRubricSurtitle = articleHeaderRubricSurtitle;
    this.articleHeaderSubtitle = articleHeaderSubtitle;
    this.articleHeaderSurtitle = articleHeaderSurtitle;
    this.articleHeaderTimeAndAuthorGroup = articleHeaderTimeAndAuthorGroup;
    this.articleHeaderTimeAndAuthorText = articleHeaderTimeAndAuthorText;
    this.articleHeaderTimeIcon = articleHeaderTimeIcon;
    this.articleHeaderTitle = articleHeaderTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at runtime, so a null parent fails here with the
    // message "parent" before any inflation takes place.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the two-argument inflate attaches the new views to it, so bind is
    // handed the parent and searches all its descendants, including any views the parent already
    // held.
    inflater.inflate(R.layout.or_article_header_half_height, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in this field order, so when several views are absent only the first is
    // reported; missing both rubric and title names the rubric id.
    missingId: {
      id = R.id.article_header_author_text_invisible;
      TextView articleHeaderAuthorTextInvisible = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderAuthorTextInvisible == null) {
        break missingId;
      }

      id = R.id.article_header_rubric;
      TextView articleHeaderRubric = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubric == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_layout;
      LinearLayoutCompat articleHeaderRubricLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubricLayout == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_surtitle;
      Barrier articleHeaderRubricSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubricSurtitle == null) {
        break missingId;
      }

      id = R.id.article_header_subtitle;
      TextView articleHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.article_header_surtitle;
      TextView articleHeaderSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderSurtitle == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_group;
      Group articleHeaderTimeAndAuthorGroup = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeAndAuthorGroup == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_text;
      TextView articleHeaderTimeAndAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeAndAuthorText == null) {
        break missingId;
      }

      id = R.id.article_header_time_icon;
      ImageView articleHeaderTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeIcon == null) {
        break missingId;
      }

      id = R.id.article_header_title;
      TextView articleHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTitle == null) {
        break missingId;
      }

      // Reaching this line means all ten lookups succeeded, so no field of the binding is null.
      return new ArticleHeaderBinding(rootView, articleHeaderAuthorTextInvisible,
          articleHeaderRubric, articleHeaderRubricLayout, articleHeaderRubricSurtitle,
          articleHeaderSubtitle, articleHeaderSurtitle, articleHeaderTimeAndAuthorGroup,
          articleHeaderTimeAndAuthorText, articleHeaderTimeIcon, articleHeaderTitle);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry, for a
    // readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
