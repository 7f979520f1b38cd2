package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.R;

/**
 * Binding for fragment_setting_cookies_exempt: the switch of the exempted cookies, its description
 * and the save button.
 */
public final class FragmentSettingCookiesExemptBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView cookiesExemptFunctioningDescription;

  @NonNull
  public final SwitchCompat cookiesExemptFunctioningSwitch;

  @NonNull
  public final Button saveButton;

  public FragmentSettingCookiesExemptBinding(@NonNull ScrollView rootView,
      @NonNull TextView cookiesExemptFunctioningDescription,
      @NonNull SwitchCompat cookiesExemptFunctioningSwitch, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cookiesExemptFunctioningDescription = cookiesExemptFunctioningDescription;
    this.cookiesExemptFunctioningSwitch = cookiesExemptFunctioningSwitch;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingCookiesExemptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_cookies_exempt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingCookiesExemptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cookies_exempt_functioning_description;
      TextView cookiesExemptFunctioningDescription = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptFunctioningDescription == null) {
        break missingId;
      }

      id = R.id.cookies_exempt_functioning_switch;
      SwitchCompat cookiesExemptFunctioningSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cookiesExemptFunctioningSwitch == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new FragmentSettingCookiesExemptBinding((ScrollView) rootView,
          cookiesExemptFunctioningDescription, cookiesExemptFunctioningSwitch, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
