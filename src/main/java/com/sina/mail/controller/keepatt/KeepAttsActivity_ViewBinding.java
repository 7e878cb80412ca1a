/*
 * Connects KeepAttsActivity's annotated fields and click handlers to views under the given source
 * view. The two toolbars and the edit title go straight into their fields. Select-all, collect and
 * send are looked up as required views, stored in fields and given debouncing listeners that call
 * the matching activity method. The cancel button only gets a listener.
 */
package com.sina.mail.controller.keepatt;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class KeepAttsActivity_ViewBinding implements Unbinder {
  @UiThread
  public KeepAttsActivity_ViewBinding(final KeepAttsActivity target, View source) {
    View view;
    target.mMultiEditToolBar = Utils.b(source, R.id.multi_edit_toolbar, "field 'mMultiEditToolBar'", ViewGroup.class);
    target.mMultiEditTitle = Utils.b(source, R.id.multi_edit_title, "field 'mMultiEditTitle'", TextView.class);
    target.mBottomToolBar = Utils.b(source, R.id.bottom_toolbar, "field 'mBottomToolBar'", ViewGroup.class);
    // findRequiredView fails if the id is missing from the layout, and the description names both
    // the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.multi_edit_right_btn, "field 'mSelectAllBtn' and method 'onSelectAllButtonClick'");
    target.mSelectAllBtn = Utils.a(view, R.id.multi_edit_right_btn, "field 'mSelectAllBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.onSelectAllButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_toolbar_collect_btn, "field 'mCollectBtn' and method 'onBottomToolbarCancelCollectBtnClick'");
    target.mCollectBtn = Utils.a(view, R.id.bottom_toolbar_collect_btn, "field 'mCollectBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.onBottomToolbarCancelCollectBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_toolbar_send_btn, "field 'mSubmitBtn' and method 'onBottomToolbarSendBtnClick'");
    target.mSubmitBtn = Utils.a(view, R.id.bottom_toolbar_send_btn, "field 'mSubmitBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.onBottomToolbarSendBtnClick(p0);
      }
    });
    // The cancel button has no field, only a listener that calls onCancelButtonClick.
    view = Utils.findRequiredView(source, R.id.multi_edit_left_btn, "method 'onCancelButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.onCancelButtonClick(p0);
      }
    });
  }

  /**
   * Empty, so the bound fields and listeners stay in place after unbind.
   */
  @Override
  public void unbind() {
  }
}
