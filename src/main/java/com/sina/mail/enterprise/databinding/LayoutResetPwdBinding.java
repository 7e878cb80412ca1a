/*
 * Binds a dialog layout with a LinearLayout root: a cancel text, an edit field, two
 * CircularProgressButton views, a title and a summary text. inflate creates the layout and passes
 * it to bind, which checks all six children in a fixed order and throws on the first one missing,
 * so a returned binding has every field set.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dd.CircularProgressButton;
import com.sina.mail.enterprise.R;

/**
 * Re-enter password dialog: first logs out, second submits the password.
 */
public final class LayoutResetPwdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final CircularProgressButton first;

  @NonNull
  public final AppCompatTextView firstTitle;

  @NonNull
  public final CircularProgressButton second;

  @NonNull
  public final AppCompatTextView summary;

  public LayoutResetPwdBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView cancel,
      @NonNull AppCompatEditText editText, @NonNull CircularProgressButton first,
      @NonNull AppCompatTextView firstTitle, @NonNull CircularProgressButton second,
      @NonNull AppCompatTextView summary) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.editText = editText;
    this.first = first;
    this.firstTitle = firstTitle;
    this.second = second;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; attaching happens by hand afterward, which is why
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_reset_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResetPwdBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // Lookups run in the order cancel, editText, first, firstTitle, second, summary. The first
    // null breaks out with id still holding that view's id, and later views are not searched.
    missingId: {
      id = R.id.cancel;
      AppCompatTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.editText;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.first;
      CircularProgressButton first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.firstTitle;
      AppCompatTextView firstTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      id = R.id.second;
      CircularProgressButton second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.summary;
      AppCompatTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new LayoutResetPwdBinding((LinearLayout) rootView, cancel, editText, first, firstTitle,
          second, summary);
    }
    // getResourceName turns the failing id into its full resource name, for example the editText
    // id when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
