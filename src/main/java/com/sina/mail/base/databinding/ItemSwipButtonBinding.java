/*
 * Wraps a layout whose root is itself an AppCompatTextView. The binding therefore has no children
 * to look up, and the root is the only view it holds.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.sina.mail.base.R;

public final class ItemSwipButtonBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView rootView;

    public ItemSwipButtonBinding(@NonNull AppCompatTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSwipButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSwipButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the result to parent only when asked; parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.item_swip_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSwipButtonBinding bind(@NonNull View rootView) {
        // Only casts the root, so a view that is not an AppCompatTextView throws
        // ClassCastException here.
        return new ItemSwipButtonBinding((AppCompatTextView) rootView);
    }
}
