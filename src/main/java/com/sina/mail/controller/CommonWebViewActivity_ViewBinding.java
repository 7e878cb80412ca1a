/*
 * Binds the web page container from the layout onto the activity's flContainer field, failing if
 * the id is absent; unbind has nothing to release.
 */
package com.sina.mail.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_tos_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
