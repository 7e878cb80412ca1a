/*
 * Fills the six view fields of a settings cell holder from its item view when constructed, and
 * unbind sets them all back to null so the holder no longer references the views. The holder
 * reference is dropped first, and calling unbind again after that throws IllegalStateException.
 */
package com.sina.mail.controller.setting;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sina.mail.enterprise.R;
import com.sina.mail.view.ClearEditText;

public class SettingActivity$SettingViewHolder_ViewBinding implements Unbinder {
  private SettingActivity.SettingViewHolder target;

  @UiThread
  public SettingActivity$SettingViewHolder_ViewBinding(SettingActivity.SettingViewHolder target, View source) {
    this.target = target;
    target.mTitleLabel = butterknife.internal.Utils.b(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    target.mSubTitleLabel = butterknife.internal.Utils.b(source, R.id.subtitle_label, "field 'mSubTitleLabel'", TextView.class);
    target.mNormalEditText = butterknife.internal.Utils.b(source, R.id.normal_edittext, "field 'mNormalEditText'", ClearEditText.class);
    target.mSecurityEditText = butterknife.internal.Utils.b(source, R.id.security_edittext, "field 'mSecurityEditText'", ClearEditText.class);
    // The switch is looked up by the design support library's checkbox id rather than an app id;
    // SettingActivity's findEditText uses the same id.
    target.mCheckBox = butterknife.internal.Utils.b(source, android.support.design.R.id.checkbox, "field 'mCheckBox'", SwitchCompat.class);
    target.mRightArrowIcon = butterknife.internal.Utils.b(source, R.id.right_arrow_icon, "field 'mRightArrowIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingActivity.SettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mSubTitleLabel = null;
    target.mNormalEditText = null;
    target.mSecurityEditText = null;
    target.mCheckBox = null;
    target.mRightArrowIcon = null;
  }
}
