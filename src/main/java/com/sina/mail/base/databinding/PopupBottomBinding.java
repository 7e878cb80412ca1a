/*
 * Wraps the bottom popup layout: a LinearLayout root holding a title, a RecyclerView list, and
 * header and footer FrameLayout containers. Both inflate overloads finish in bind, which casts the
 * root and resolves the four children once. Callers then fill the list and the two containers
 * through these fields.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.sina.mail.base.R;

public final class PopupBottomBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView ppbPopupTitle;

    /**
     * Typed as FrameLayout, so callers can add or remove child views in it at run time.
     */
    @NonNull
    public final FrameLayout ppbListHeaderContainer;

    /**
     * This class sets no adapter or layout manager on the list; those must come from the caller or
     * the layout.
     */
    @NonNull
    public final RecyclerView ppbListRV;

    @NonNull
    public final FrameLayout ppbListFooterContainer;

    public PopupBottomBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatTextView ppbPopupTitle, @NonNull FrameLayout ppbListHeaderContainer, @NonNull RecyclerView ppbListRV, @NonNull FrameLayout ppbListFooterContainer) {
        this.rootLayout = rootLayout;
        this.ppbPopupTitle = ppbPopupTitle;
        this.ppbListHeaderContainer = ppbListHeaderContainer;
        this.ppbListRV = ppbListRV;
        this.ppbListFooterContainer = ppbListFooterContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, shapes the root's layout params; the root is added to it only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.popup_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupBottomBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout. The title, header, list and footer are found by ID
        // inside it, and no lookup result is checked.
        return new PopupBottomBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ppbPopupTitle),
                rootView.findViewById(R.id.ppbListHeaderContainer),
                rootView.findViewById(R.id.ppbListRV),
                rootView.findViewById(R.id.ppbListFooterContainer));
    }
}
