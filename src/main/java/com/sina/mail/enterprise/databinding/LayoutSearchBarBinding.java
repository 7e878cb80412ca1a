package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a LinearLayout with an icon and an edit text. The search app bar binding also binds it as
 * a nested part.
 */
public final class LayoutSearchBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatEditText editText;

  public LayoutSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatEditText editText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.editText = editText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Both children must exist, and the first missing one is named in the NullPointerException.
   * rootView must be a LinearLayout.
   */
  @NonNull
  public static LayoutSearchBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up; it is reported if that view is missing
    int id;
    missingId: {
      id = 2131296428;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296593;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a wrong root type shows up as ClassCastException,
      // not as a missing-view error.
      return new LayoutSearchBarBinding((LinearLayout) rootView, iconView, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
