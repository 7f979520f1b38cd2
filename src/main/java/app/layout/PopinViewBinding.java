/*
 * Binds a pop-in layout: a CardView holding an illustration, title, message and a main and a
 * secondary MaterialButton. inflate merges the layout's views into the given parent and then binds
 * that parent, so getRoot returns the caller's ViewGroup rather than a view made here. bind looks
 * up the six children by id in a fixed order and throws a NullPointerException naming the first
 * one it cannot find.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evdarix.onereader.R;

public final class PopinViewBinding implements ViewBinding {
  /**
   * The view bind was given; after inflate this is the parent passed in.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final CardView popinCard;

  @NonNull
  public final ImageView popinIllustration;

  @NonNull
  public final MaterialButton popinMainButton;

  @NonNull
  public final TextView popinMessage;

  @NonNull
  public final MaterialButton popinSecondaryButton;

  @NonNull
  public final TextView popinTitle;

  public PopinViewBinding(@NonNull View rootView, @NonNull CardView popinCard,
      @NonNull ImageView popinIllustration, @NonNull MaterialButton popinMainButton,
      @NonNull TextView popinMessage, @NonNull MaterialButton popinSecondaryButton,
      @NonNull TextView popinTitle) {
    this.rootView = rootView;
    this.popinCard = popinCard;
    this.popinIllustration = popinIllustration;
    this.popinMainButton = popinMainButton;
    this.popinMessage = popinMessage;
    this.popinSecondaryButton = popinSecondaryButton;
    this.popinTitle = popinTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PopinViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent, this two-argument call attaches the new views to it, so the lookups search
    // the parent's whole subtree, including views it held before.
    inflater.inflate(R.layout.or_popin_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PopinViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.popin_card;
      CardView popinCard = ViewBindings.findChildViewById(rootView, id);
      if (popinCard == null) {
        break missingId;
      }

      id = R.id.popin_illustration;
      ImageView popinIllustration = ViewBindings.findChildViewById(rootView, id);
      if (popinIllustration == null) {
        break missingId;
      }

      id = R.id.popin_main_button;
      MaterialButton popinMainButton = ViewBindings.findChildViewById(rootView, id);
      if (popinMainButton == null) {
        break missingId;
      }

      id = R.id.popin_message;
      TextView popinMessage = ViewBindings.findChildViewById(rootView, id);
      if (popinMessage == null) {
        break missingId;
      }

      id = R.id.popin_secondary_button;
      MaterialButton popinSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (popinSecondaryButton == null) {
        break missingId;
      }

      id = R.id.popin_title;
      TextView popinTitle = ViewBindings.findChildViewById(rootView, id);
      if (popinTitle == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded, so every field of the returned binding is
      // non-null.
      return new PopinViewBinding(rootView, popinCard, popinIllustration, popinMainButton,
          popinMessage, popinSecondaryButton, popinTitle);
    }
    // getResourceName gives the id's full name, in the form package:id/entry, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
