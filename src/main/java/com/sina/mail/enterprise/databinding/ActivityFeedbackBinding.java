package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Root is a ConstraintLayout; each Group's visibility applies to the views it references.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final AppCompatImageView backImage;

    @NonNull
    public final AppCompatImageView cameraImage;

    @NonNull
    public final AppCompatImageView albumImage;

    @NonNull
    public final AppCompatTextView wordCountText;

    /**
     * A plain EditText, while contactEdit is an AppCompatEditText; callers must match these types.
     */
    @NonNull
    public final EditText contentEdit;

    @NonNull
    public final AppCompatEditText contactEdit;

    /**
     * Binding of an included layout, not a view.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final ShapeableImageView attachmentImage1;

    @NonNull
    public final ShapeableImageView attachmentImage2;

    @NonNull
    public final ShapeableImageView attachmentImage3;

    @NonNull
    public final Group firstGroup;

    @NonNull
    public final Group secondGroup;

    @NonNull
    public final Group thirdGroup;

    @NonNull
    public final MaterialButton submitButton;

    /**
     * Seventeen arguments, several of one type; swapping two image views or groups still compiles,
     * so keep the order exactly.
     */
    public ActivityFeedbackBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ShapeableImageView avatarImage,
            @NonNull AppCompatImageView backImage,
            @NonNull AppCompatImageView cameraImage,
            @NonNull AppCompatImageView albumImage,
            @NonNull AppCompatTextView wordCountText,
            @NonNull EditText contentEdit,
            @NonNull AppCompatEditText contactEdit,
            @NonNull LayoutTitleBarBinding titleBar,
            @NonNull AppCompatImageView closeImage,
            @NonNull ShapeableImageView attachmentImage1,
            @NonNull ShapeableImageView attachmentImage2,
            @NonNull ShapeableImageView attachmentImage3,
            @NonNull Group firstGroup,
            @NonNull Group secondGroup,
            @NonNull Group thirdGroup,
            @NonNull MaterialButton submitButton) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.backImage = backImage;
        this.cameraImage = cameraImage;
        this.albumImage = albumImage;
        this.wordCountText = wordCountText;
        this.contentEdit = contentEdit;
        this.contactEdit = contactEdit;
        this.titleBar = titleBar;
        this.closeImage = closeImage;
        this.attachmentImage1 = attachmentImage1;
        this.attachmentImage2 = attachmentImage2;
        this.attachmentImage3 = attachmentImage3;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
        this.submitButton = submitButton;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
