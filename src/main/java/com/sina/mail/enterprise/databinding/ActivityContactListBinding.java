package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.widget.IOSTitleBar;

public final class ActivityContactListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Binding of an included layout, not a view itself.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final IOSTitleBar iosTitleBar;

    /**
     * Arguments are stored unchecked; getRoot later returns rootView as given.
     */
    public ActivityContactListBinding(
            @NonNull LinearLayout rootView,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull IOSTitleBar iosTitleBar) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.iosTitleBar = iosTitleBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
