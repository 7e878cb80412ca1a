package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.base.widget.SizeDrTextView;

/**
 * rootView and allText are both SizeDrTextView constructor arguments, and nothing here requires
 * them to be distinct views.
 */
public final class ItemMessageFilterBinding implements ViewBinding {
  @NonNull
  public final SizeDrTextView rootView;

  @NonNull
  public final SizeDrTextView allText;

  public ItemMessageFilterBinding(@NonNull SizeDrTextView rootView,
      @NonNull SizeDrTextView allText) {
    this.rootView = rootView;
    this.allText = allText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
