/*
 * Gives typed access to the decrease and increase text size TextViews under a given view, kept
 * beside that view as its root. bind looks them up in that order, stops at the first missing id
 * and throws a NullPointerException with its resource name. The root is never cast, so its
 * concrete type does not matter.
 */
package app.layout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds the text size panel of the personalize views that or_articles_personalize_layout merges
 * into the view passed to bind, which stays the root.
 */
public final class PersonalizeTextSizeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView decreaseTextSizeButton;

  @NonNull
  public final TextView increaseTextSizeButton;

  public PersonalizeTextSizeBinding(@NonNull View rootView,
      @NonNull TextView decreaseTextSizeButton, @NonNull TextView increaseTextSizeButton) {
    this.rootView = rootView;
    this.decreaseTextSizeButton = decreaseTextSizeButton;
    this.increaseTextSizeButton = increaseTextSizeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalizeTextSizeBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, decrease first, so the message after a break always names the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.decrease_text_size_button;
      TextView decreaseTextSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseTextSizeButton == null) {
        break missingId;
      }

      id = R.id.increase_text_size_button;
      TextView increaseTextSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseTextSizeButton == null) {
        break missingId;
      }

      // Built only once both buttons are found, which keeps the @NonNull fields filled.
      return new PersonalizeTextSizeBinding(rootView, decreaseTextSizeButton,
          increaseTextSizeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
