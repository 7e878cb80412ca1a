/*
 * Wraps the bottom menu bar item layout, holding its root LinearLayout plus the icon and text
 * views inside it. Callers either inflate the layout here or hand an existing view to bind. Both
 * routes end in bind, which looks up the children once, so later code reads the fields instead of
 * searching the view tree again.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.sina.mail.base.R;

public final class ItemBottomMenuBarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView ivBottomMenuIcon;

    @NonNull
    public final AppCompatTextView tvBottomMenuText;

    public ItemBottomMenuBarBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatImageView ivBottomMenuIcon, @NonNull AppCompatTextView tvBottomMenuText) {
        this.rootLayout = rootLayout;
        this.ivBottomMenuIcon = ivBottomMenuIcon;
        this.tvBottomMenuText = tvBottomMenuText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemBottomMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomMenuBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false here and attaches by hand afterwards, so the parent still supplies layout
        // params to the root. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.item_bottom_menu_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomMenuBarBinding bind(@NonNull View rootView) {
        // The view must be a LinearLayout that contains both IDs. bind does not check its lookups,
        // and a view of another type fails the cast.
        return new ItemBottomMenuBarBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivBottomMenuIcon),
                rootView.findViewById(R.id.tvBottomMenuText));
    }
}
