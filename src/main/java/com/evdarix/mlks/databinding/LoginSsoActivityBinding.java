package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;
import com.evdarix.mlks.core.ui.fallback.KSFallbackView;

/**
 * Binding for login_sso_activity: the screen of the SSO activities, a fallback view over all of it.
 */
public final class LoginSsoActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final KSFallbackView ssoLoginFallbackView;

  public LoginSsoActivityBinding(@NonNull FrameLayout rootView,
      @NonNull KSFallbackView ssoLoginFallbackView) {
    this.rootView = rootView;
    this.ssoLoginFallbackView = ssoLoginFallbackView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_sso_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSsoActivityBinding bind(@NonNull View rootView) {
    int id = R.id.sso_login_fallback_view;
    KSFallbackView ssoLoginFallbackView = ViewBindings.findChildViewById(rootView, id);
    if (ssoLoginFallbackView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new LoginSsoActivityBinding((FrameLayout) rootView, ssoLoginFallbackView);
  }
}
