/*
 * Gives typed access to the display mode controls under a given view: autoModeImage, the
 * darkLightGroup LinearLayout and the dark and light mode buttons. bind looks the four ids up in a
 * fixed order and throws a NullPointerException naming the first one missing. A layout lacking
 * several of them therefore reports only the earliest. The root stays a plain View and is never
 * cast.
 */
package app.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds the display mode panel of the personalize views that or_articles_personalize_layout merges
 * into the view passed to bind, which stays the root.
 */
public final class PersonalizeThemeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * Typed as a TextView; if the view with this id is of another class, bind fails with
   * ClassCastException at the assignment.
   */
  @NonNull
  public final TextView autoModeImage;

  @NonNull
  public final LinearLayout darkLightGroup;

  @NonNull
  public final TextView darkModeButton;

  @NonNull
  public final TextView lightModeButton;

  public PersonalizeThemeBinding(@NonNull View rootView, @NonNull TextView autoModeImage,
      @NonNull LinearLayout darkLightGroup, @NonNull TextView darkModeButton,
      @NonNull TextView lightModeButton) {
    this.rootView = rootView;
    this.autoModeImage = autoModeImage;
    this.darkLightGroup = darkLightGroup;
    this.darkModeButton = darkModeButton;
    this.lightModeButton = lightModeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalizeThemeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress: auto mode, then the group, then dark, then light; a
    // break leaves it on the first missing one.
    int id;
    missingId: {
      id = R.id.auto_mode_image;
      TextView autoModeImage = ViewBindings.findChildViewById(rootView, id);
      if (autoModeImage == null) {
        break missingId;
      }

      id = R.id.dark_light_group;
      LinearLayout darkLightGroup = ViewBindings.findChildViewById(rootView, id);
      if (darkLightGroup == null) {
        break missingId;
      }

      id = R.id.dark_mode_button;
      TextView darkModeButton = ViewBindings.findChildViewById(rootView, id);
      if (darkModeButton == null) {
        break missingId;
      }

      id = R.id.light_mode_button;
      TextView lightModeButton = ViewBindings.findChildViewById(rootView, id);
      if (lightModeButton == null) {
        break missingId;
      }

      return new PersonalizeThemeBinding(rootView, autoModeImage, darkLightGroup,
          darkModeButton, lightModeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
