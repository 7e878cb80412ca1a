/*
 * Binds TosActivity's container from the layout. unbind nulls it, and a repeated unbind returns
 * quietly because the target is already cleared.
 */
package com.sina.mail.controller.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class TosActivity_ViewBinding implements Unbinder {
  private TosActivity target;

  @UiThread
  public TosActivity_ViewBinding(TosActivity target, View source) {
    this.target = target;

    // Throws if fl_tos_container is missing or is not a FrameLayout, so initWebView always has a
    // container to add to.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_tos_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TosActivity target = this.target;
    if (target == null) return;
    this.target = null;

    target.flContainer = null;
  }
}
