/*
 * Binds the item_settings_checkbox row: a ConstraintLayout holding a MaterialButton, a divider, an
 * icon, and title and summary texts. inflate inflates that layout, optionally adds it to the
 * parent and calls bind. bind looks up the five children under the root one after another. It
 * either returns a binding holding them or throws a NullPointerException with the resource name of
 * the first absent id, and getRoot returns the ConstraintLayout.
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

public final class ItemSettingsCheckboxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cbSettingEnd;

  @NonNull
  public final View dividerSettingNormal;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView summaryText;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemSettingsCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cbSettingEnd, @NonNull View dividerSettingNormal, @NonNull AppCompatImageView iconView,
      @NonNull AppCompatTextView summaryText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cbSettingEnd = cbSettingEnd;
    this.dividerSettingNormal = dividerSettingNormal;
    this.iconView = iconView;
    this.summaryText = summaryText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsCheckboxBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.check_box;
      // cbSettingEnd is read from R.id.check_box, so the field name does not match the layout id.
      MaterialButton cbSettingEnd = ViewBindings.findChildViewById(rootView, id);
      if (cbSettingEnd == null) {
        break missingId;
      }

      // The dividerSettingNormal field is looked up under R.id.divider_line, not R.id.dividerSettingNormal.
      id = R.id.divider_line;
      View dividerSettingNormal = ViewBindings.findChildViewById(rootView, id);
      if (dividerSettingNormal == null) {
        break missingId;
      }

      // The root is cast only after check_box and divider_line were found. A root of another type
      // with both of them present throws ClassCastException here, while a missing one of those two
      // still gives the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.icon;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.summary;
      AppCompatTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemSettingsCheckboxBinding(rootLayout, cbSettingEnd, dividerSettingNormal,
          iconView, summaryText, titleText);
    }
    // This is reached only through a break, so id holds the id of the failed lookup. For example,
    // with icon and summary present but title absent, id is R.id.title and getResourceName gives
    // its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemSettingsCheckboxBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsCheckboxBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done by the next statement.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_checkbox, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
