package com.sina.mail.base.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemBottomMenuDialogLinearBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView iconEnd;

    @NonNull
    public final AppCompatImageView iconStart;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView subTitle;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Argument order matters: the first image becomes iconStart and the second iconEnd, the first
     * text becomes title and the second subTitle. A swap still compiles but binds the wrong views.
     */
    public ItemBottomMenuDialogLinearBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView1, @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView1) {
        this.rootLayout = linearLayout;
        this.iconStart = appCompatImageView;
        this.iconEnd = appCompatImageView1;
        this.title = appCompatTextView;
        this.subTitle = appCompatTextView1;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }
}
