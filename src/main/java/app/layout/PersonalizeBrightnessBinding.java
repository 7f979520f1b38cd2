/*
 * Gives typed access to the brightness icon and seek bar found under a given view, without
 * inflating anything itself. bind looks up the two ids in order and throws a NullPointerException
 * naming the first one missing. The root is kept as a plain View and never cast, so any container
 * holding both ids will do.
 */
package app.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds the brightness panel of the personalize views that or_articles_personalize_layout merges
 * into the view passed to bind, which stays the root.
 */
public final class PersonalizeBrightnessBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView brightnessIcon;

  @NonNull
  public final SeekBar brightnessSeekBar;

  public PersonalizeBrightnessBinding(@NonNull View rootView, @NonNull ImageView brightnessIcon,
      @NonNull SeekBar brightnessSeekBar) {
    this.rootView = rootView;
    this.brightnessIcon = brightnessIcon;
    this.brightnessSeekBar = brightnessSeekBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalizeBrightnessBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception after a break names the missing view; the
    // icon is checked before the seek bar.
    int id;
    missingId: {
      id = R.id.brightness_icon;
      ImageView brightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (brightnessIcon == null) {
        break missingId;
      }

      id = R.id.brightness_seek_bar;
      SeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      return new PersonalizeBrightnessBinding(rootView, brightnessIcon, brightnessSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
