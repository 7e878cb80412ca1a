package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * All six references are stored as given; nothing is checked or set here.
 */
public final class ActivityMessageAttDownloadBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AppCompatImageView fileIcon;

    @NonNull
    public final AppCompatImageView statusIcon;

    @NonNull
    public final AppCompatTextView fileNameText;

    @NonNull
    public final AppCompatTextView progressText;

    /**
     * Two image views and two text views share types, so swapping fileIcon with statusIcon or the
     * two texts still compiles.
     */
    public ActivityMessageAttDownloadBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progressBar,
            @NonNull AppCompatImageView fileIcon,
            @NonNull AppCompatImageView statusIcon,
            @NonNull AppCompatTextView fileNameText,
            @NonNull AppCompatTextView progressText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.fileIcon = fileIcon;
        this.statusIcon = statusIcon;
        this.fileNameText = fileNameText;
        this.progressText = progressText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
