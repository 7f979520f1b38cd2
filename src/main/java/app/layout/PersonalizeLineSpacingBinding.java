/*
 * Gives typed access to the two TextViews that decrease and increase line spacing, found under a
 * given view. bind checks decrease before increase and throws a NullPointerException naming the
 * first id it cannot find. The root is kept as a plain View, so it is never cast, and no layout is
 * inflated here.
 */
package app.layout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds the line spacing panel of the personalize views that or_articles_personalize_layout merges
 * into the view passed to bind, which stays the root.
 */
public final class PersonalizeLineSpacingBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView decreaseLineSpacingButton;

  @NonNull
  public final TextView increaseLineSpacingButton;

  public PersonalizeLineSpacingBinding(@NonNull View rootView,
      @NonNull TextView decreaseLineSpacingButton, @NonNull TextView increaseLineSpacingButton)
      {
    this.rootView = rootView;
    this.decreaseLineSpacingButton = decreaseLineSpacingButton;
    this.increaseLineSpacingButton = increaseLineSpacingButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalizeLineSpacingBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup; after a break it is the missing one, so if both buttons
    // are absent the message names the decrease button.
    int id;
    missingId: {
      id = R.id.decrease_line_spacing_button;
      TextView decreaseLineSpacingButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseLineSpacingButton == null) {
        break missingId;
      }

      id = R.id.increase_line_spacing_button;
      TextView increaseLineSpacingButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseLineSpacingButton == null) {
        break missingId;
      }

      // Reached only when both lookups return views, so neither field is ever null.
      return new PersonalizeLineSpacingBinding(rootView, decreaseLineSpacingButton,
          increaseLineSpacingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
