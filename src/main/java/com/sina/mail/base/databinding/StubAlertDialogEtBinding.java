/*
 * Wraps a layout whose root is a TextInputLayout with a TextInputEditText inside it. Unlike the
 * other bindings here, the root is the input layout itself rather than a LinearLayout. bind
 * therefore looks up only the edit text.
 */
package com.sina.mail.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sina.mail.base.R;

public final class StubAlertDialogEtBinding implements ViewBinding {
    @NonNull
    public final TextInputLayout tilAlertDialog;

    @NonNull
    public final TextInputEditText etAlertDialog;

    public StubAlertDialogEtBinding(@NonNull TextInputLayout tilAlertDialog, @NonNull TextInputEditText etAlertDialog) {
        this.tilAlertDialog = tilAlertDialog;
        this.etAlertDialog = etAlertDialog;
    }

    @Override
    @NonNull
    public TextInputLayout getRoot() {
        // Returns the same object as tilAlertDialog, since the root is that view.
        return tilAlertDialog;
    }

    @NonNull
    public static StubAlertDialogEtBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StubAlertDialogEtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent's layout params apply; a true attachToParent then adds
        // it and needs a non-null parent.
        View root = inflater.inflate(R.layout.stub_alert_dialog_et, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StubAlertDialogEtBinding bind(@NonNull View rootView) {
        // rootView must be a TextInputLayout. Its ID is never looked up, so tilAlertDialog is
        // simply the passed root.
        return new StubAlertDialogEtBinding((TextInputLayout) rootView,
                rootView.findViewById(R.id.etAlertDialog));
    }
}
