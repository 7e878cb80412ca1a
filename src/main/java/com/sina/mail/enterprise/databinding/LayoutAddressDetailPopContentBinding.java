/*
 * Binds the address detail popup content: a LinearLayout root with an icon and a text view.
 * inflate is the only factory; it always inflates with no parent, so the root carries no container
 * layout params and stays detached until the caller adds it.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sina.mail.enterprise.R;

public final class LayoutAddressDetailPopContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView textView;

  public LayoutAddressDetailPopContentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddressDetailPopContentBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.layout_address_detail_pop_content, null, false);
    // findChildViewById searches under the root's children for each id, and its generic return is
    // inferred as the matching constructor parameter type.
    return new LayoutAddressDetailPopContentBinding((LinearLayout) root,
        ViewBindings.findChildViewById(root, R.id.address_detail_icon),
        ViewBindings.findChildViewById(root, R.id.address_detail_text));
  }
}
