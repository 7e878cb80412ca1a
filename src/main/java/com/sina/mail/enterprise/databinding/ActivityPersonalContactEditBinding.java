/*
 * Groups the views of one screen under a linear-layout root: five edit texts, an image view, a
 * text view, a content layout and an included title bar held as a LayoutTitleBarBinding. There is
 * no inflate or bind method, so whoever builds it must look up each view and pass it to the
 * constructor in its parameter order. getRoot hands back the same root that was passed in.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ActivityPersonalContactEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText fifthEditText;

  @NonNull
  public final AppCompatEditText firstEditText;

  @NonNull
  public final AppCompatEditText fourthEditText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AppCompatEditText secondEditText;

  @NonNull
  public final AppCompatEditText thirdEditText;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final LayoutTitleBarBinding titleBarLayout;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Parameters run from the first to the fifth edit text, then title bar, image, content layout
   * and text view, which differs from the field order. Swapping two arguments of the same type
   * still compiles but wires the wrong view.
   */
  public ActivityPersonalContactEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText firstEditText, @NonNull AppCompatEditText secondEditText,
      @NonNull AppCompatEditText thirdEditText, @NonNull AppCompatEditText fourthEditText,
      @NonNull AppCompatEditText fifthEditText, @NonNull LayoutTitleBarBinding titleBarLayout,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayout contentLayout,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    // rootLayout aliases rootView, so both fields refer to one LinearLayout, and getRoot returns
    // it.
    this.rootLayout = rootView;
    this.fifthEditText = fifthEditText;
    this.firstEditText = firstEditText;
    this.fourthEditText = fourthEditText;
    this.contentLayout = contentLayout;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.imageView = imageView;
    this.titleBarLayout = titleBarLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
