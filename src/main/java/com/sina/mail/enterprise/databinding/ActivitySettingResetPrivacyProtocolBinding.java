/*
 * Gives typed access to the activity_setting_reset_privacy_protocol layout: a linear-layout root,
 * two AppCompat text views and an included title bar wrapped in LayoutTitleBarBinding. The
 * one-argument inflate delegates with no parent. The three-argument one inflates, optionally
 * attaches the root, and forwards it to bind, which looks up each child by id and constructs the
 * binding.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingResetPrivacyProtocolBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView firstTextView;

  @NonNull
  public final AppCompatTextView secondTextView;

  @NonNull
  public final LayoutTitleBarBinding incTitleBar;

  public ActivitySettingResetPrivacyProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
      @NonNull LayoutTitleBarBinding incTitleBar) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.incTitleBar = incTitleBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingResetPrivacyProtocolBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingResetPrivacyProtocolBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, and that
    // root is what bind expects. Attaching happens on the next line and needs a non-null parent.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.activity_setting_reset_privacy_protocol, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivitySettingResetPrivacyProtocolBinding bind(@NonNull android.view.View rootView) {
    // Lookups use findViewById, which returns null for an absent id. The results go straight to
    // the constructor in its parameter order: first text, second text, title bar.
    return new ActivitySettingResetPrivacyProtocolBinding((LinearLayout) rootView,
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.first_text),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.second_text),
        LayoutTitleBarBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.title_bar_layout)));
  }
}
