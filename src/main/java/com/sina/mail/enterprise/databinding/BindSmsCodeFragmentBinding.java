/*
 * Connects the bind_sms_code_fragment layout to typed fields: a constraint-layout root, an edit
 * text, two material buttons and a text view. inflate creates the tree and passes the root to
 * bind, which checks each required child in a fixed order and either builds the binding or throws.
 * getRoot is narrowed to return ConstraintLayout, so callers get the concrete root type without a
 * cast.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.sina.mail.enterprise.R;

/**
 * Binding for the SMS code fragment: a code input, the send button,
     the confirm button and a text view.
 */
public final class BindSmsCodeFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etSmsCodeVerifyCode;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton smsCodeSendVerify;

  @NonNull
  public final AppCompatTextView textView;

  public BindSmsCodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etSmsCodeVerifyCode, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton smsCodeSendVerify, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.etSmsCodeVerifyCode = etSmsCodeVerifyCode;
    this.firstButton = firstButton;
    this.smsCodeSendVerify = smsCodeSendVerify;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindSmsCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters here. When attachToParent is true the root is added
    // by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.bind_sms_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindSmsCodeFragmentBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // The labeled block lets any failed lookup jump straight to the exception code below, with id
    // still set to that view. A full pass returns from inside the block and never reaches the
    // throw.
    missingId: {
      id = R.id.etSmsCodeVerifyCode;
      // ViewBindings.findChildViewById searches only the root's descendants, so the root itself
      // cannot satisfy a lookup.
      AppCompatEditText etSmsCodeVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCodeVerifyCode == null) {
        break missingId;
      }

      id = R.id.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      // Checks run in field order, so if both buttons are absent the message names firstButton,
      // not smsCodeSendVerify.
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.smsCodeSendVerify;
      MaterialButton smsCodeSendVerify = ViewBindings.findChildViewById(rootView, id);
      if (smsCodeSendVerify == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a
      // ConstraintLayout, with all children present, throws ClassCastException here.
      return new BindSmsCodeFragmentBinding((ConstraintLayout) rootView, etSmsCodeVerifyCode,
          firstButton, smsCodeSendVerify, textView);
    }
    // For example, if only textView is absent, id still holds R.id.textView and the message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
