package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.enterprise.R;

public final class ActivityDetailPreviewsWebViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Argument order differs from field order: contentLayout comes second, titleBar last.
     */
    public ActivityDetailPreviewsWebViewBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout,
            @NonNull LayoutTitleBarBinding titleBar) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDetailPreviewsWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Only titleBar is required as a child; the root must be a LinearLayout or the casts
        // throw.
        View rootView = inflater.inflate(R.layout.activity_detail_previews_web_view, null, false);
        int viewId;

        // viewId is set here so the missing-view message can name it.
        View titleBarView = ViewBindings.findChildViewById(rootView, viewId = R.id.titleBar);
        if (titleBarView == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);

        // contentLayout is the root itself, so both fields refer to the same LinearLayout.
        LinearLayout contentLayout = (LinearLayout) rootView;
        return new ActivityDetailPreviewsWebViewBinding((LinearLayout) rootView, contentLayout, titleBar);
    }
}
