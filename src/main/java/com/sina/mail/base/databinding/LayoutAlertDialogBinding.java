/*
 * Wraps the alert dialog layout: a LinearLayout root with title and message texts, a ViewStub, and
 * negative and positive buttons held as AppCompatTextViews. inflate and bind both end in bind,
 * which resolves the five children once. The views behind the til and et IDs are not held here;
 * StubAlertDialogEtBinding covers those.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.sina.mail.base.R;

public final class LayoutAlertDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView tvAlertDialogTitle;

    @NonNull
    public final AppCompatTextView tvAlertDialogMsg;

    /**
     * Holds the ViewStub itself. Once a ViewStub is inflated it removes itself from the view
     * hierarchy, so this reference then no longer points into the tree.
     */
    @NonNull
    public final ViewStub stubAlertDialogEditText;

    @NonNull
    public final AppCompatTextView btnAlertDialogNegative;

    @NonNull
    public final AppCompatTextView btnAlertDialogPositive;

    /**
     * The two buttons share a type, so swapping the negative and positive arguments compiles but
     * reverses them.
     */
    public LayoutAlertDialogBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatTextView tvAlertDialogTitle, @NonNull AppCompatTextView tvAlertDialogMsg, @NonNull ViewStub stubAlertDialogEditText, @NonNull AppCompatTextView btnAlertDialogNegative, @NonNull AppCompatTextView btnAlertDialogPositive) {
        this.rootLayout = rootLayout;
        this.tvAlertDialogTitle = tvAlertDialogTitle;
        this.tvAlertDialogMsg = tvAlertDialogMsg;
        this.stubAlertDialogEditText = stubAlertDialogEditText;
        this.btnAlertDialogNegative = btnAlertDialogNegative;
        this.btnAlertDialogPositive = btnAlertDialogPositive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching by hand after a detached inflate keeps the parent's layout params; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlertDialogBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, and each of the five IDs is searched for inside it
        // without any check of the result.
        return new LayoutAlertDialogBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tvAlertDialogTitle),
                rootView.findViewById(R.id.tvAlertDialogMsg),
                rootView.findViewById(R.id.stubAlertDialogEditText),
                rootView.findViewById(R.id.btnAlertDialogNegative),
                rootView.findViewById(R.id.btnAlertDialogPositive));
    }
}
