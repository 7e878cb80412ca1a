package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.enterprise.R;
import com.sina.mail.enterprise.widget.IOSTitleBar;

public final class ActivityAttachmentCollectListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final IOSTitleBar iosTitleBar;

    @NonNull
    public final AppCompatTextView emptyText;

    public ActivityAttachmentCollectListBinding(
            @NonNull LinearLayout rootView,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull IOSTitleBar iosTitleBar,
            @NonNull AppCompatTextView emptyText) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.iosTitleBar = iosTitleBar;
        this.emptyText = emptyText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent and not attached; the caller adds the root where needed.
     */
    @NonNull
    public static ActivityAttachmentCollectListBinding inflate(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_attachment_collect_list, null, false);
        // id always holds the view being looked up, so the exception names the first missing one.
        int id = R.id.fragmentContainerView;
        // The fragment container is only checked for presence; no field keeps it.
        if ((FragmentContainerView) ViewBindings.findChildViewById(view, id) != null) {
            id = R.id.titleBar;
            View titleBarView = ViewBindings.findChildViewById(view, id);
            if (titleBarView != null) {
                LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);
                id = R.id.iosTitleBar;
                IOSTitleBar iosTitleBar = (IOSTitleBar) ViewBindings.findChildViewById(view, id);
                if (iosTitleBar != null) {
                    id = R.id.emptyText;
                    AppCompatTextView emptyText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (emptyText != null) {
                        // The layout's root must be a LinearLayout, or this cast throws.
                        return new ActivityAttachmentCollectListBinding((LinearLayout) view
                                , titleBar
                                , iosTitleBar
                                , emptyText);
                    }
                }
            }
        }
        // Reports the full resource name, in the form package:id/entry, instead of returning null.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

}
