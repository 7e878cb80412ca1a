/*
 * Binds a navigation item by finding an icon and two text views under a LinearLayout root and
 * keeping them in final fields. bind looks each child up by id in a fixed order, and the first
 * absent one ends the search with an exception; the constructor itself does no checks.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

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
   * Parameters come in icon, title, count order, which differs from the order in which the fields
   * are declared.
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

  @NonNull
  public static ItemMainNavActionBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // A failed lookup breaks out of this labelled block and skips the later lookups, so only the
    // first absent child is reported.
    missingId: {
      id = R.id.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found; any other root
      // type throws ClassCastException here.
      return new ItemMainNavActionBinding((LinearLayout) rootView, iconView, titleText, countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
