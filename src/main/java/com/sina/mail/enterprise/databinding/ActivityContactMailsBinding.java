package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.widget.RadioGroupConstraintHelper;

/**
 * Root is a ConstraintLayout, unlike the LinearLayout roots of most bindings here.
 */
public final class ActivityContactMailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final RadioGroupConstraintHelper radioGroupHelper;

    /**
     * Stores references unchecked; the NonNull marks are not enforced here.
     */
    public ActivityContactMailsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull RadioGroupConstraintHelper radioGroupHelper) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.radioGroupHelper = radioGroupHelper;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
