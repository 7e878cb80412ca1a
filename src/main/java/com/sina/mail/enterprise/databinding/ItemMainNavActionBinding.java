package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a navigation action row: an icon, a title text and a count text under a LinearLayout
 * root.
 */
public final class ItemMainNavActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * titleText precedes countText here. Both are AppCompatTextView, so a swap compiles and shows
   * the count as the title.
   */
  public ItemMainNavActionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView countText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
