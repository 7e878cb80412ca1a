package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Root is a ConstraintLayout holding a Layer helper plus title and count text. The fields are
 * final and set only by the constructor.
 */
public final class ItemMainNavTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Layer layer;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemMainNavTitleBinding(@NonNull ConstraintLayout rootView, @NonNull Layer layer,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.layer = layer;
    this.countText = countText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
