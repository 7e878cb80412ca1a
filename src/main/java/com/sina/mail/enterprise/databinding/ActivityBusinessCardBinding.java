package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBusinessCardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * A binding for an included layout, not a view; its views are reached through its own fields.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView qrImage;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RelativeLayout cardLayout;

    @NonNull
    public final TextView nameText;

    /**
     * The NonNull marks are not enforced here; arguments are stored unchecked.
     */
    public ActivityBusinessCardBinding(
            @NonNull LinearLayout rootView,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull ImageView avatarImage,
            @NonNull ImageView qrImage,
            @NonNull LinearLayout contentLayout,
            @NonNull RelativeLayout cardLayout,
            @NonNull TextView nameText) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.avatarImage = avatarImage;
        this.qrImage = qrImage;
        this.contentLayout = contentLayout;
        this.cardLayout = cardLayout;
        this.nameText = nameText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
