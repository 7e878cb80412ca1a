package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout;

/**
 * rootView and contentFrame are both FrameLayouts; passing one for the other still compiles.
 */
public final class ActivityMeetingDetailBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AddressTagLayout attendeeTags;

    @NonNull
    public final AppCompatTextView organizerText;

    /**
     * Nested binding of an included layout, not a view.
     */
    @NonNull
    public final LayoutMeetingStatusLayoutBinding statusLayout;

    @NonNull
    public final RecyclerView attachmentList;

    @NonNull
    public final ConstraintLayout timeLayout;

    @NonNull
    public final AppCompatTextView timeText;

    @NonNull
    public final ConstraintLayout locationLayout;

    @NonNull
    public final AppCompatTextView locationText;

    @NonNull
    public final RecyclerView reminderList;

    @NonNull
    public final AppCompatTextView repeatText;

    @NonNull
    public final AppCompatTextView noteText;

    /**
     * Also a nested binding; its views live in its own fields.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    /**
     * Fifteen arguments with many AppCompatTextView and two RecyclerView slots; the compiler
     * cannot catch a swap, so keep the order.
     */
    public ActivityMeetingDetailBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout contentFrame,
            @NonNull AppCompatTextView titleText,
            @NonNull AddressTagLayout attendeeTags,
            @NonNull AppCompatTextView organizerText,
            @NonNull LayoutMeetingStatusLayoutBinding statusLayout,
            @NonNull RecyclerView attachmentList,
            @NonNull ConstraintLayout timeLayout,
            @NonNull AppCompatTextView timeText,
            @NonNull ConstraintLayout locationLayout,
            @NonNull AppCompatTextView locationText,
            @NonNull RecyclerView reminderList,
            @NonNull AppCompatTextView repeatText,
            @NonNull AppCompatTextView noteText,
            @NonNull LayoutTitleBarBinding titleBar) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.attendeeTags = attendeeTags;
        this.organizerText = organizerText;
        this.statusLayout = statusLayout;
        this.attachmentList = attachmentList;
        this.timeLayout = timeLayout;
        this.timeText = timeText;
        this.locationLayout = locationLayout;
        this.locationText = locationText;
        this.reminderList = reminderList;
        this.repeatText = repeatText;
        this.noteText = noteText;
        this.titleBar = titleBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
