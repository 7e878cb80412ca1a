/*
 * Wires SignatureDetailActivity's container and set-main label from the layout and sends taps on
 * the label to onSetOrRemoveClick. unbind clears both fields and the click listener.
 */
package com.sina.mail.controller.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class SignatureDetailActivity_ViewBinding implements Unbinder {
  private SignatureDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener, which holds a reference to the activity.
   */
  private View viewSetMain;

  @UiThread
  public SignatureDetailActivity_ViewBinding(final SignatureDetailActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.fl_signature_detail_container, "field 'container'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_signature_detail_set_main, "field 'tvSetMain' and method 'onSetOrRemoveClick'");
    viewSetMain = view;
    target.tvSetMain = Utils.castView(view, R.id.tv_signature_detail_set_main, "field 'tvSetMain'", TextView.class);
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a fast double tap toggles the main signature only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onSetOrRemoveClick(Utils.<TextView>castParam(clicked, "doClick",  0, "onSetOrRemoveClick", 0)
);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureDetailActivity target = this.target;
    // Unlike the other bindings here, a second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tvSetMain = null;

    viewSetMain.setOnClickListener(null);
    viewSetMain = null;
  }
}
