/*
 * Wraps the grid-style bottom menu dialog item: a LinearLayout root with one popup icon and one
 * title. Both inflate overloads route into bind, so every instance is built the same way: cast the
 * root, then look up the two children once.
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

public final class ItemBottomMenuDialogGridBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView ivBottomMenuPopupIcon;

    @NonNull
    public final AppCompatTextView tvBottomMenuPopupTitle;

    /**
     * The title ID is shared with ItemBottomMenuDialogLinearBinding, so the same constant resolves
     * to whichever title view belongs to the inflated layout.
     */
    public ItemBottomMenuDialogGridBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatImageView ivBottomMenuPopupIcon, @NonNull AppCompatTextView tvBottomMenuPopupTitle) {
        this.rootLayout = rootLayout;
        this.ivBottomMenuPopupIcon = ivBottomMenuPopupIcon;
        this.tvBottomMenuPopupTitle = tvBottomMenuPopupTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemBottomMenuDialogGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBottomMenuDialogGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the parent's layout params apply to the
        // root; addView then attaches it only on request. With attachToParent true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.item_bottom_menu_dialog_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBottomMenuDialogGridBinding bind(@NonNull View rootView) {
        // Looks up the icon and title by ID inside rootView. The root must be a LinearLayout, or
        // the cast throws ClassCastException.
        return new ItemBottomMenuDialogGridBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivBottomMenuPopupIcon),
                rootView.findViewById(R.id.tvBottomMenuPopupTitle));
    }
}
