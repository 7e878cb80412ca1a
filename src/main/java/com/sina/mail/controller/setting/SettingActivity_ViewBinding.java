/*
 * Binds SettingActivity's list view from the inflated layout when constructed and clears that
 * field on unbind. A second unbind does nothing, because the target is nulled before the null
 * check.
 */
package com.sina.mail.controller.setting;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Fails with an exception if setting_list is absent or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    this.target = null;
    if (target != null) {
      target.mRecyclerView = null;
    }
  }
}
