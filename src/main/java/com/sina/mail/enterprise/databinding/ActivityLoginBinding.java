package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Root is a ConstraintLayout; spacer is a Space, which takes room but draws nothing.
 */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final MaterialButton registerButton;

    @NonNull
    public final MaterialButton forgetPasswordButton;

    @NonNull
    public final MaterialButton otherLoginButton;

    @NonNull
    public final MaterialButton phoneLoginButton;

    @NonNull
    public final AppCompatEditText accountEdit;

    @NonNull
    public final AppCompatEditText passwordEdit;

    @NonNull
    public final RecyclerView loginMethodList;
    
    @NonNull public final Space spacer;

    @NonNull
    public final AppCompatTextView agreementText;

    /**
     * Five MaterialButtons and two edit texts share types, so a swapped argument still compiles;
     * keep the order.
     */
    public ActivityLoginBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton loginButton,
            @NonNull AppCompatTextView titleText,
            @NonNull MaterialButton registerButton,
            @NonNull MaterialButton forgetPasswordButton,
            @NonNull MaterialButton otherLoginButton,
            @NonNull MaterialButton phoneLoginButton,
            @NonNull AppCompatEditText accountEdit,
            @NonNull AppCompatEditText passwordEdit,
            @NonNull RecyclerView loginMethodList,
            @NonNull Space spacer,
            @NonNull AppCompatTextView agreementText) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.titleText = titleText;
        this.registerButton = registerButton;
        this.forgetPasswordButton = forgetPasswordButton;
        this.otherLoginButton = otherLoginButton;
        this.phoneLoginButton = phoneLoginButton;
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.loginMethodList = loginMethodList;
        this.spacer = spacer;
        this.agreementText = agreementText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
