package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityCheckPhoneBindedBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * Only the reference is held; this class places no fragment into the container.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Arguments are stored unchecked; NonNull is only an annotation here.
     */
    public ActivityCheckPhoneBindedBinding(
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
