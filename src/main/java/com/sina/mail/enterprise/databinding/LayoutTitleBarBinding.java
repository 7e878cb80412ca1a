/*
 * Binds the title bar's child views by id into final fields, so callers reach them without further
 * lookups. bind searches for seven children in a fixed order and returns a binding only when it
 * finds every one. Otherwise it throws an exception naming the first id it could not find. The
 * root view is stored twice, as rootView and as rootLayout.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.sina.mail.enterprise.R;

/**
 * Title bar: back icon, centred title (subtitleText), an end text button (titleText) and end icon
 * buttons (first to third from the end; rightButton). Included under other ids, so the root is not
 * looked up by id.
 */
public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Bound from the view with id b_right2, not from an id named after this field.
   */
  @NonNull
  public final MaterialButton rightButton;

  /**
   * bind sets this to the same root object it stores in rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final AppCompatTextView titleText;

  public LayoutTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull AppCompatImageView icon,
      @NonNull MaterialButton rightButton, @NonNull ConstraintLayout rootLayout,
      @NonNull MaterialButton secondButton, @NonNull AppCompatTextView subtitleText,
      @NonNull MaterialButton thirdButton, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.icon = icon;
    this.rightButton = rightButton;
    this.rootLayout = rootLayout;
    this.secondButton = secondButton;
    this.subtitleText = subtitleText;
    this.thirdButton = thirdButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // Each step sets id before its lookup, so a break leaves id at the view that was not found.
    // For example, with firstButton present and icon absent, id is R.id.icon and the exception
    // names that view.
    missingId: {
      id = R.id.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.b_right2;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout for both rootView and rootLayout. A root of another
      // type fails here with ClassCastException, after all seven children were found.
      return new LayoutTitleBarBinding((ConstraintLayout) rootView, firstButton, icon, rightButton,
          (ConstraintLayout) rootView, secondButton, subtitleText, thirdButton, titleText);
    }
    // Reached only by a break. getResourceName gives the full resource name, including package and
    // type, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
