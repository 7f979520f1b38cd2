/*
 * Collects fifteen required views of the personalize layout (the bookmark, listen, personalize and
 * share controls) into final fields. bind looks them up below the given root in a fixed order,
 * reassigning id before each lookup, and leaves the labelled block at the first one missing. The
 * root is typed as plain View and kept as given with no cast, so only a missing or mistyped child
 * can fail. The constructor takes every view in the same order as the fields.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds the personalize bar and its panel container, among the personalize views that
 * or_articles_personalize_layout merges into the view passed to bind, which stays the root.
 */
public final class ArticlesLayoutBinding implements ViewBinding {
  /**
   * Typed View rather than a layout class, so any view passed to bind is accepted as root.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout bookmarkConstraint;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final TextView bookmarkLabel;

  @NonNull
  public final ConstraintLayout listenConstraint;

  @NonNull
  public final ImageView listenIcon;

  @NonNull
  public final ProgressBar listenProgressBar;

  @NonNull
  public final TextView listenText;

  @NonNull
  public final LinearLayout personalizeBottomButtons;

  @NonNull
  public final ConstraintLayout personalizeButton;

  @NonNull
  public final ImageView personalizeIcon;

  @NonNull
  public final TextView personalizeLabel;

  @NonNull
  public final LinearLayout personalizeWidgetContainer;

  @NonNull
  public final ConstraintLayout shareConstraint;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareText;

  /**
   * The parameter order must match the call at the end of bind. Several parameters share a type,
   * so swapped arguments of the same type would still compile.
   */
  public ArticlesLayoutBinding(@NonNull View rootView,
      @NonNull ConstraintLayout bookmarkConstraint, @NonNull ImageView bookmarkIcon,
      @NonNull TextView bookmarkLabel, @NonNull ConstraintLayout listenConstraint,
      @NonNull ImageView listenIcon, @NonNull ProgressBar listenProgressBar,
      @NonNull TextView listenText, @NonNull LinearLayout personalizeBottomButtons,
      @NonNull ConstraintLayout personalizeButton, @NonNull ImageView personalizeIcon,
      @NonNull TextView personalizeLabel, @NonNull LinearLayout personalizeWidgetContainer,
      @NonNull ConstraintLayout shareConstraint, @NonNull ImageView shareIcon,
      @NonNull TextView shareText) {
    this.rootView = rootView;
    this.bookmarkConstraint = bookmarkConstraint;
    this.bookmarkIcon = bookmarkIcon;
    this.bookmarkLabel = bookmarkLabel;
    this.listenConstraint = listenConstraint;
    this.listenIcon = listenIcon;
    this.listenProgressBar = listenProgressBar;
    this.listenText = listenText;
    this.personalizeBottomButtons = personalizeBottomButtons;
    this.personalizeButton = personalizeButton;
    this.personalizeIcon = personalizeIcon;
    this.personalizeLabel = personalizeLabel;
    this.personalizeWidgetContainer = personalizeWidgetContainer;
    this.shareConstraint = shareConstraint;
    this.shareIcon = shareIcon;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view passed to bind, not one of the looked-up containers.
    return rootView;
  }

  @NonNull
  public static ArticlesLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup: if the whole merged layout is absent, the message names
      // bookmark_constraint.
      id = R.id.bookmark_constraint;
      // The declared type of each local is the cast target of the generic lookup, so a view of
      // another class under this id throws ClassCastException at this assignment.
      ConstraintLayout bookmarkConstraint = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkConstraint == null) {
        break missingId;
      }

      id = R.id.bookmark_icon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.bookmark_label;
      TextView bookmarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkLabel == null) {
        break missingId;
      }

      id = R.id.listen_constraint;
      ConstraintLayout listenConstraint = ViewBindings.findChildViewById(rootView, id);
      if (listenConstraint == null) {
        break missingId;
      }

      id = R.id.listen_icon;
      ImageView listenIcon = ViewBindings.findChildViewById(rootView, id);
      if (listenIcon == null) {
        break missingId;
      }

      // The progress bar is required like the rest; no view here is optional.
      id = R.id.listen_progress_bar;
      ProgressBar listenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (listenProgressBar == null) {
        break missingId;
      }

      id = R.id.listen_text;
      TextView listenText = ViewBindings.findChildViewById(rootView, id);
      if (listenText == null) {
        break missingId;
      }

      id = R.id.personalize_bottom_buttons;
      LinearLayout personalizeBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (personalizeBottomButtons == null) {
        break missingId;
      }

      id = R.id.personalize_button;
      ConstraintLayout personalizeButton = ViewBindings.findChildViewById(rootView, id);
      if (personalizeButton == null) {
        break missingId;
      }

      id = R.id.personalize_icon;
      ImageView personalizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (personalizeIcon == null) {
        break missingId;
      }

      id = R.id.personalize_label;
      TextView personalizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (personalizeLabel == null) {
        break missingId;
      }

      // Each check runs only if every earlier one passed, so the exception names one id even when
      // several are missing.
      id = R.id.personalize_widget_container;
      LinearLayout personalizeWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalizeWidgetContainer == null) {
        break missingId;
      }

      id = R.id.share_constraint;
      ConstraintLayout shareConstraint = ViewBindings.findChildViewById(rootView, id);
      if (shareConstraint == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the root is passed on uncast.
      return new ArticlesLayoutBinding(rootView, bookmarkConstraint, bookmarkIcon,
          bookmarkLabel, listenConstraint, listenIcon, listenProgressBar, listenText,
          personalizeBottomButtons, personalizeButton, personalizeIcon, personalizeLabel,
          personalizeWidgetContainer, shareConstraint, shareIcon, shareText);
    }
    // id holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message shows the id's resource name rather than its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
