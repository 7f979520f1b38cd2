/*
 * Binds the views of an article header so callers reach each one through a typed field instead of
 * repeated lookups. The layout is inflated straight into a caller's parent, and that parent, not a
 * new view, becomes the binding's root. bind then searches the root's descendants for ten views in
 * a fixed order. The first id not found stops binding with a NullPointerException naming that id's
 * resource, so a partly filled binding is never returned.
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

public final class ArticleHeaderTextsBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind. It is typed as plain View
   * because it is the caller's container, not a view this layout creates.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView authorTextInvisible;

  @NonNull
  public final TextView rubricText;

  @NonNull
  public final LinearLayoutCompat rubricLayout;

  @NonNull
  public final Barrier rubricSurtitleBarrier;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView surtitleText;

  @NonNull
  public final Group timeAndAuthorGroup;

  @NonNull
  public final TextView timeAndAuthorText;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView titleText;

  public ArticleHeaderTextsBinding(@NonNull View rootView,
      @NonNull TextView authorTextInvisible, @NonNull TextView rubricText,
      @NonNull LinearLayoutCompat rubricLayout, @NonNull Barrier rubricSurtitleBarrier,
      @NonNull TextView subtitleText, @NonNull TextView surtitleText,
      @NonNull Group timeAndAuthorGroup, @NonNull TextView timeAndAuthorText,
      @NonNull ImageView timeIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.authorTextInvisible = authorTextInvisible;
    this.rubricText = rubricText;
    this.rubricLayout = rubricLayout;
    this.rubricSurtitleBarrier = rubricSurtitleBarrier;
    this.subtitleText = subtitleText;
    this.surtitleText = surtitleText;
    this.timeAndAuthorGroup = timeAndAuthorGroup;
    this.timeAndAuthorText = timeAndAuthorText;
    this.timeIcon = timeIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate attaches the new children to parent whenever parent is non-null, so
   * binding parent afterwards finds them among its descendants. Calling this twice on one parent
   * adds a second copy, and bind then takes the first match for each id in child order.
   */
  @NonNull
  public static ArticleHeaderTextsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a message naming the argument. With no parent, nothing would be attached and
    // bind would have no view to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.or_article_header_texts_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleHeaderTextsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step stores its id before searching, so a break leaves id holding exactly the one that
    // failed. The result of findChildViewById is cast to the declared local type on assignment. A
    // view that has the right id but the wrong class therefore raises ClassCastException rather
    // than the missing-view error.
    missingId: {
      id = R.id.article_header_author_text_invisible;
      TextView authorTextInvisible = ViewBindings.findChildViewById(rootView, id);
      if (authorTextInvisible == null) {
        break missingId;
      }

      id = R.id.article_header_rubric;
      TextView rubricText = ViewBindings.findChildViewById(rootView, id);
      if (rubricText == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_layout;
      LinearLayoutCompat rubricLayout = ViewBindings.findChildViewById(rootView, id);
      if (rubricLayout == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_surtitle;
      Barrier rubricSurtitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rubricSurtitleBarrier == null) {
        break missingId;
      }

      id = R.id.article_header_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.article_header_surtitle;
      TextView surtitleText = ViewBindings.findChildViewById(rootView, id);
      if (surtitleText == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_group;
      Group timeAndAuthorGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeAndAuthorGroup == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_text;
      TextView timeAndAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (timeAndAuthorText == null) {
        break missingId;
      }

      id = R.id.article_header_time_icon;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.article_header_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ArticleHeaderTextsBinding(rootView, authorTextInvisible, rubricText, rubricLayout,
          rubricSurtitleBarrier, subtitleText, surtitleText, timeAndAuthorGroup, timeAndAuthorText,
          timeIcon, titleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
