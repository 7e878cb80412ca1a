package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityContactDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView contactList;

    /**
     * A nested binding, not a view; its own fields hold the title bar's views.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    /**
     * rootView comes first and is what getRoot returns.
     */
    public ActivityContactDetailBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView contactList,
            @NonNull LayoutTitleBarBinding titleBar) {
        this.rootView = rootView;
        this.contactList = contactList;
        this.titleBar = titleBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
