package com.sina.mail.controller.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sina.mail.enterprise.R;

public class SettingActivity$SettingSegmentViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public SettingActivity$SettingSegmentViewHolder_ViewBinding(SettingActivity.SettingSegmentViewHolder target,
      View source) {
    target.mTitleLabel = butterknife.internal.Utils.b(source, R.id.textview, "field 'mTitleLabel'", TextView.class);
  }
}
