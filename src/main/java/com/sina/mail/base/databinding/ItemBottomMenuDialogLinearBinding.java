/*
 * Wraps the linear-style bottom menu dialog item: a LinearLayout root with a start icon, a title,
 * a subtitle and an end icon. Callers inflate the layout or pass an existing view to bind. bind
 * resolves all four children once, so code that fills the row sets the fields directly.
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

public final class ItemBottomMenuDialogLinearBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView ivBottomMenuPopupIconStart;

    @NonNull
    public final AppCompatTextView tvBottomMenuPopupTitle;

    @NonNull
    public final AppCompatTextView tvBottomMenuPopupSubTitle;

    @NonNull
    public final AppCompatImageView ivBottomMenuPopupIconEnd;

    /**
     * The parameters go start icon, title, subtitle, end icon, and bind passes its lookups in that
     * same order. The two icons share a type, as do the two texts, so swapping two arguments still
     * compiles while mixing up the views.
     */
    public ItemBottomMenuDialogLinearBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatImageView ivBottomMenuPopupIconStart, @NonNull AppCompatTextView tvBottomMenuPopupTitle, @NonNull AppCompatTextView tvBottomMenuPopupSubTitle, @NonNull AppCompatImageView ivBottomMenuPopupIconEnd) {
        this.rootLayout = rootLayout;
        this.ivBottomMenuPopupIconStart = ivBottomMenuPopupIconStart;
        this.tvBottomMenuPopupTitle = tvBottomMenuPopupTitle;
        this.tvBottomMenuPopupSubTitle = tvBottomMenuPopupSubTitle;
        this.ivBottomMenuPopupIconEnd = ivBottomMenuPopupIconEnd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemBottomMenuDialogLinearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomMenuDialogLinearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout params during inflation; the root is added to it
        // only if attachToParent is true, in which case parent must be non-null.
        View root = inflater.inflate(R.layout.item_bottom_menu_dialog_linear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomMenuDialogLinearBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout. None of the four lookups is checked, so a layout that
        // lacks one of these IDs leaves that field null.
        return new ItemBottomMenuDialogLinearBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivBottomMenuPopupIconStart),
                rootView.findViewById(R.id.tvBottomMenuPopupTitle),
                rootView.findViewById(R.id.tvBottomMenuPopupSubTitle),
                rootView.findViewById(R.id.ivBottomMenuPopupIconEnd));
    }
}
