/*
 * Binds the segment header holder's title TextView from its item view when constructed, and unbind
 * clears it again; a second unbind call simply returns.
 */
package com.sina.mail.controller.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sina.mail.enterprise.R;

public class SettingActivity$SettingSegmentViewHolder_ViewBinding implements Unbinder {
  private SettingActivity.SettingSegmentViewHolder target;

  @UiThread
  public SettingActivity$SettingSegmentViewHolder_ViewBinding(SettingActivity.SettingSegmentViewHolder target,
      View source) {
    this.target = target;
    target.mTitleLabel = butterknife.internal.Utils.b(source, R.id.textview, "field 'mTitleLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity.SettingSegmentViewHolder target = this.target;
    if (target == null) return;
    // The holder reference is dropped before the field is cleared, so a later call finds null and
    // stops at the check above.
    this.target = null;
    target.mTitleLabel = null;
  }
}
