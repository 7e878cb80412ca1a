package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.widget.IOSTitleBar;

public final class ActivityLocalFileListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Nested binding, not a view; its views sit in its own fields.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final RecyclerView fileList;

    @NonNull
    public final IOSTitleBar iosTitleBar;

    /**
     * Arguments are stored unchecked; rootView is what getRoot returns.
     */
    public ActivityLocalFileListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull RecyclerView fileList,
            @NonNull IOSTitleBar iosTitleBar) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.fileList = fileList;
        this.iosTitleBar = iosTitleBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
