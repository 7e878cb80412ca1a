/*
 * Binds the item_settings_editor row, a ConstraintLayout with a divider, an editable text field
 * and a title. inflate inflates that layout, adds it to the parent when attachToParent is true,
 * and binds it. bind fetches the three children by id with findViewById and passes them in
 * constructor order, and getRoot returns the root.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSettingsEditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatEditText etSettingsEditor;

  @NonNull
  public final AppCompatTextView titleText;

  public ItemSettingsEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatEditText etSettingsEditor, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.etSettingsEditor = etSettingsEditor;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsEditorBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsEditorBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only borrows the parent's layout params; the addView
    // that follows does the attaching.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.item_settings_editor, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSettingsEditorBinding bind(@NonNull android.view.View rootView) {
    // etSettingsEditor comes from R.id.edit_text and titleText from R.id.title, not from ids that
    // match the field names.
    return new ItemSettingsEditorBinding((ConstraintLayout) rootView,
        (View) rootView.findViewById(com.sina.mail.enterprise.R.id.divider),
        (AppCompatEditText) rootView.findViewById(com.sina.mail.enterprise.R.id.edit_text),
        (AppCompatTextView) rootView.findViewById(com.sina.mail.enterprise.R.id.title));
  }
}
