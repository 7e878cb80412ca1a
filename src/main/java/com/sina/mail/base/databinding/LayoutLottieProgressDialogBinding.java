/*
 * Wraps the progress dialog layout: a LinearLayout root, an inner container, a LottieAnimationView
 * and a tips text. Callers inflate here or pass an existing view to bind, and bind looks up the
 * three children once.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.sina.mail.base.R;

public final class LayoutLottieProgressDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Looked up by the container ID inside the root. It is a separate field from rootLayout even
     * though both are typed LinearLayout.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LottieAnimationView lavLottiePdBar;

    @NonNull
    public final AppCompatTextView tvLottiePdTips;

    public LayoutLottieProgressDialogBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout container, @NonNull LottieAnimationView lavLottiePdBar, @NonNull AppCompatTextView tvLottiePdTips) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.lavLottiePdBar = lavLottiePdBar;
        this.tvLottiePdTips = tvLottiePdTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutLottieProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLottieProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent's layout params apply; addView follows only if
        // attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.layout_lottie_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLottieProgressDialogBinding bind(@NonNull View rootView) {
        // The cast needs a LinearLayout root. The animation view comes from lavLottiePdBar and the
        // tips text from tvLottiePdTips.
        return new LayoutLottieProgressDialogBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.container),
                rootView.findViewById(R.id.lavLottiePdBar),
                rootView.findViewById(R.id.tvLottiePdTips));
    }
}
