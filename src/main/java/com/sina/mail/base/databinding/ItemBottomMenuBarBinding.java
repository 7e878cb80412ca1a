package com.sina.mail.base.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one bottom menu bar item; every field is set once in the constructor.
 */
public final class ItemBottomMenuBarBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView text;

    public ItemBottomMenuBarBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatTextView appCompatTextView) {
        this.rootLayout = linearLayout;
        this.icon = appCompatImageView;
        this.text = appCompatTextView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
