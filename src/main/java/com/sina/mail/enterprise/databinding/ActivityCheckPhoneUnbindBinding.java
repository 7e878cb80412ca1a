package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityCheckPhoneUnbindBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Only a reference is held; this class adds no fragment to the container.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Nothing here checks for null; the NonNull marks are not enforced at runtime.
     */
    public ActivityCheckPhoneUnbindBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatImageView iconImage,
            @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
