package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for a grid button under a LinearLayout root: one MaterialButton and its label text.
 * getRoot returns the layout, so clicks on the label are not the button's.
 */
public final class ItemBottomAttPickerGirdBtnBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final AppCompatTextView labelText;

  public ItemBottomAttPickerGirdBtnBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton button, @NonNull AppCompatTextView labelText) {
    this.rootView = rootView;
    this.button = button;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
