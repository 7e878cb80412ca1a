package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * One search history entry whose root is the text view itself.
 */
public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  public ItemSearchHistoryBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
