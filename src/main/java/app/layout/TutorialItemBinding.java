/*
 * Holds the texts and image of one tutorial page, reached by inflating or_tutorial_item or by
 * binding an existing root. inflate never lets the inflater attach, so the returned root is the
 * page itself rather than the parent; it attaches by hand when asked and then calls bind. bind
 * looks up the ids description, sub_title, sur_title, title and tutorial_image in that order and
 * throws a NullPointerException for the first one missing. Field names differ from the ids, for
 * example descriptionText for R.id.description.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds or_tutorial_item: one page of the tutorial.
 */
public final class TutorialItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TextView surTitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView tutorialImage;

  public TutorialItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText,
      @NonNull TextView subTitleText, @NonNull TextView surTitleText, @NonNull TextView titleText,
      @NonNull ImageView tutorialImage) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.subTitleText = subTitleText;
    this.surTitleText = surTitleText;
    this.titleText = titleText;
    this.tutorialImage = tutorialImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params, and a null parent is
    // accepted.
    View root = inflater.inflate(R.layout.or_tutorial_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attaching after inflation keeps root pointing at the page view
      // that bind expects.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.sur_title;
      TextView surTitleText = ViewBindings.findChildViewById(rootView, id);
      if (surTitleText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tutorial_image;
      ImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new TutorialItemBinding((LinearLayout) rootView, descriptionText, subTitleText,
          surTitleText, titleText, tutorialImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
