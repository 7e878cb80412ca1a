package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Address detail row: name, address and detail text views under a ConstraintLayout root. The
 * constructor takes them as address, detail, name.
 */
public final class ItemMsgDetailAddressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView addressText;

  @NonNull
  public final AppCompatTextView detailText;

  @NonNull
  public final AppCompatTextView nameText;

  public ItemMsgDetailAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView addressText, @NonNull AppCompatTextView detailText,
      @NonNull AppCompatTextView nameText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.detailText = detailText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
