/*
 * Wires the compose screen's layout into a MessageComposeActivity. The constructor looks up each
 * view by id, stores it in the matching activity field and attaches click handlers that call the
 * activity's methods. Most clickable views follow three steps: find the view, cast it into its
 * field, then set a DebouncingOnClickListener, which drops repeat clicks that arrive before the
 * last one has been handled. Several views share one handler, which tells them apart only by the
 * view it is passed. The constructor runs on the UI thread, and source must already hold every id
 * used here.
 */
package com.sina.mail.controller.compose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.controller.compose.addresstag.AddressTagLayout;
import com.sina.mail.enterprise.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MessageComposeActivity_ViewBinding implements Unbinder {
  @UiThread
  public MessageComposeActivity_ViewBinding(final MessageComposeActivity target, View source) {
    // Reused for each clickable view so it can first be cast into a field and then given its
    // listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from source, with
    // the quoted field name in the message. A layout missing any of these ids therefore fails here
    // at bind time rather than later with a null field.
    target.mOverScrollFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mOverScrollFrame'", PtrFrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_message_compose, "field 'mScrollView'", NestedScrollView.class);
    // The recipient, cc, bcc and subject rows all call reqFocusClick with the tapped row, so one
    // method serves four rows. The description string names both the field and the method for the
    // missing-view message.
    view = Utils.findRequiredView(source, R.id.rl_compose_recipient, "field 'mRlRecipient' and method 'reqFocusClick'");
    target.mRlRecipient = Utils.castView(view, R.id.rl_compose_recipient, "field 'mRlRecipient'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqFocusClick(p0);
      }
    });
    // Unlike its neighbours, the cc hint row goes to hintClick instead of reqFocusClick.
    view = Utils.findRequiredView(source, R.id.rl_compose_cc_hint, "field 'mRlCcHint' and method 'hintClick'");
    target.mRlCcHint = Utils.castView(view, R.id.rl_compose_cc_hint, "field 'mRlCcHint'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hintClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_compose_cc, "field 'mRlCc' and method 'reqFocusClick'");
    target.mRlCc = Utils.castView(view, R.id.rl_compose_cc, "field 'mRlCc'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqFocusClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_compose_bcc, "field 'mRlBcc' and method 'reqFocusClick'");
    target.mRlBcc = Utils.castView(view, R.id.rl_compose_bcc, "field 'mRlBcc'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqFocusClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_compose_subject, "field 'mRlSubject' and method 'reqFocusClick'");
    target.mRlSubject = Utils.castView(view, R.id.rl_compose_subject, "field 'mRlSubject'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqFocusClick(p0);
      }
    });
    target.mTagLayoutRecipient = Utils.findRequiredViewAsType(source, R.id.tag_compose_recipient, "field 'mTagLayoutRecipient'", AddressTagLayout.class);
    target.mTagLayoutCc = Utils.findRequiredViewAsType(source, R.id.tag_compose_cc, "field 'mTagLayoutCc'", AddressTagLayout.class);
    target.mTagLayoutBcc = Utils.findRequiredViewAsType(source, R.id.tag_compose_bcc, "field 'mTagLayoutBcc'", AddressTagLayout.class);
    target.mEtSubject = Utils.findRequiredViewAsType(source, R.id.et_compose_subject, "field 'mEtSubject'", EditText.class);
    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tv_compose_from, "field 'mTvFrom'", TextView.class);
    // The add buttons for recipient, cc and bcc all route to onAddRecipientBtnClick. The clicked
    // button passed in is the only thing that tells them apart.
    view = Utils.findRequiredView(source, R.id.iv_compose_recipient_add, "field 'mIvRecipientAdd' and method 'onAddRecipientBtnClick'");
    target.mIvRecipientAdd = Utils.castView(view, R.id.iv_compose_recipient_add, "field 'mIvRecipientAdd'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddRecipientBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_compose_cc_add, "field 'mIvCcAdd' and method 'onAddRecipientBtnClick'");
    target.mIvCcAdd = Utils.castView(view, R.id.iv_compose_cc_add, "field 'mIvCcAdd'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddRecipientBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_compose_bcc_add, "field 'mIvBccAdd' and method 'onAddRecipientBtnClick'");
    target.mIvBccAdd = Utils.castView(view, R.id.iv_compose_bcc_add, "field 'mIvBccAdd'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddRecipientBtnClick(p0);
      }
    });
    target.mIvFromArrow = Utils.findRequiredViewAsType(source, R.id.iv_compose_from_arrow, "field 'mIvFromArrow'", ImageView.class);
    target.mAddressSuggestionView = Utils.findRequiredViewAsType(source, R.id.rv_address_suggestion, "field 'mAddressSuggestionView'", RecyclerView.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.msg_compose_web_container, "field 'mWebContainer'", FrameLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.mToolBar = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolBar'");
    // This floating button and the add-attachment icon bound further down both call
    // addAttachmentClick with no arguments, so a tap on either runs the same call.
    view = Utils.findRequiredView(source, R.id.fab_add_attachment, "field 'mFabAttachment' and method 'addAttachmentClick'");
    target.mFabAttachment = Utils.castView(view, R.id.fab_add_attachment, "field 'mFabAttachment'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAttachmentClick();
      }
    });
    target.mRvAttCard = Utils.findRequiredViewAsType(source, R.id.rv_att_card, "field 'mRvAttCard'", RecyclerView.class);
    // This id comes from the support design library's R class, not the app's R, so the layout must
    // use that library's container id.
    target.mContainer = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mBackgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'mBackgroundView'");
    // Tapping it calls onSubmitBtnClick. The debouncing listener keeps a quick double tap from
    // calling it twice before the first call has been handled.
    view = Utils.findRequiredView(source, R.id.tool_bar_send_btn, "field 'sendButton' and method 'onSubmitBtnClick'");
    target.sendButton = Utils.castView(view, R.id.tool_bar_send_btn, "field 'sendButton'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitBtnClick(p0);
      }
    });
    // The from row, the add-attachment icon and the cancel button get only a click handler and no
    // field, so the activity cannot reach these views through this binding.
    view = Utils.findRequiredView(source, R.id.rl_compose_from, "method 'fromClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_compose_add_attachment, "method 'addAttachmentClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAttachmentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClicked(p0);
      }
    });
  }

  /**
   * Does nothing: the fields set in the constructor and the listeners attached to the views stay
   * in place after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
