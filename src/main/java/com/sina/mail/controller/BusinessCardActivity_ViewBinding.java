/*
 * Binds the business card screen's views onto fields of the given activity and wires two taps to
 * its handlers. The constructor looks up each view by id in the source view, and a required lookup
 * that finds nothing fails the binding rather than leaving a null field. The share and save taps
 * go through debouncing listeners, so rapid repeated taps don't each reach shareClick or
 * saveActionClick. unbind holds nothing to release.
 */
package com.sina.mail.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class BusinessCardActivity_ViewBinding implements Unbinder {
  @UiThread
  public BusinessCardActivity_ViewBinding(final BusinessCardActivity target, View source) {
    target.rlScrollContainer = Utils.findRequiredViewAsType(source, R.id.rl_business_card_scroll_container, "field 'rlScrollContainer'", RelativeLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider_business_card_action, "field 'divider'");
    target.ivBusinessCard = Utils.findRequiredViewAsType(source, R.id.iv_business_card, "field 'ivBusinessCard'", ImageView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_business_card_qr_code, "field 'ivQrCode'", ImageView.class);
    // One local is reused for both clickable views, because only the listener is kept and not the
    // view.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_business_card_action_share, "method 'shareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_business_card_action_save, "method 'saveActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveActionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
