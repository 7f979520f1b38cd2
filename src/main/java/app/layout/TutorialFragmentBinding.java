/*
 * Holds the close button and the RecyclerView of the tutorial screen, reached either by inflating
 * or_tutorial_fragment or by binding an existing root. inflate never lets the inflater attach,
 * adds the root itself when asked and then hands it to bind. bind finds the close button before
 * the recycler and throws a NullPointerException naming the first missing id. It casts the root to
 * ConstraintLayout only after both are found.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * Binds or_tutorial_fragment: the pages of the tutorial and its close button.
 */
public final class TutorialFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView tutorialRecycler;

  public TutorialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull RecyclerView tutorialRecycler) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.tutorialRecycler = tutorialRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params and the call returns the
    // inflated root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.or_tutorial_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tutorial_recycler;
      RecyclerView tutorialRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRecycler == null) {
        break missingId;
      }

      return new TutorialFragmentBinding((ConstraintLayout) rootView, closeButton,
          tutorialRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
