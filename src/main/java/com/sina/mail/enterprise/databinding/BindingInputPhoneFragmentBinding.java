/*
 * Maps the binding_input_phone_fragment layout to typed fields: a constraint-layout root, a
 * material button, a text input layout with its edit text, and a text view. inflate builds the
 * tree and passes the root to bind. bind looks up each child in a fixed order and throws a
 * NullPointerException naming the first absent one, so a partial binding is never returned.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sina.mail.enterprise.R;

public final class BindingInputPhoneFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText phoneEditText;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Constructor parameters match the field order, and bind passes them in the same sequence.
   */
  public BindingInputPhoneFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText phoneEditText, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.inputLayout = inputLayout;
    this.phoneEditText = phoneEditText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindingInputPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated layout root is returned. When attachToParent is true
    // it is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.binding_input_phone_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindingInputPhoneFragmentBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // Breaking out of this block keeps id at the view that failed. Only a complete set of four
    // children reaches the return inside it.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      // inputLayout is checked before phoneEditText, so if both are absent the exception names
      // inputLayout.
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast last, after every child is found. A root of another type throws
      // ClassCastException rather than the missing-view NullPointerException.
      return new BindingInputPhoneFragmentBinding((ConstraintLayout) rootView, button, inputLayout,
          phoneEditText, textView);
    }
    // getResourceName turns the integer id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
