/*
 * Binds the login screen layout. inflate builds activity_login with no parent, and bind resolves
 * eleven child views by id, from the agreement text through the title text, then hands them with
 * the ConstraintLayout root to the constructor, whose final fields the activity reads. The views
 * are text and image views, buttons, the two edit fields, a checkbox, the history RecyclerView and
 * a Space. Any absent view aborts binding with a NullPointerException that names it.
 */
package com.sina.mail.enterprise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.sina.mail.enterprise.R;

/**
 * Login screen. phoneLoginButton is the terms checkbox; spaceLogin3 takes the keyboard height as its
 * bottom margin.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView agreementText;

  @NonNull
  public final AppCompatImageView btnLoginEmailClean;

  @NonNull
  public final AppCompatImageView btnLoginPwdClean;

  @NonNull
  public final MaterialButton btnLoginPwdSwitch;

  @NonNull
  public final AppCompatEditText etLoginEmail;

  @NonNull
  public final AppCompatEditText etLoginPwd;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final AppCompatCheckBox phoneLoginButton;

  @NonNull
  public final RecyclerView rvLoginHistory;

  @NonNull
  public final Space spaceLogin3;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Arguments are positional and must follow this order, since bind passes them in exactly this
   * sequence; swapping two of the same type, such as the two edit fields, would still compile.
   */
  public ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView agreementText, @NonNull AppCompatImageView btnLoginEmailClean,
      @NonNull AppCompatImageView btnLoginPwdClean, @NonNull MaterialButton btnLoginPwdSwitch,
      @NonNull AppCompatEditText etLoginEmail, @NonNull AppCompatEditText etLoginPwd,
      @NonNull MaterialButton loginButton, @NonNull AppCompatCheckBox phoneLoginButton,
      @NonNull RecyclerView rvLoginHistory, @NonNull Space spaceLogin3,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.agreementText = agreementText;
    this.btnLoginEmailClean = btnLoginEmailClean;
    this.btnLoginPwdClean = btnLoginPwdClean;
    this.btnLoginPwdSwitch = btnLoginPwdSwitch;
    this.etLoginEmail = etLoginEmail;
    this.etLoginPwd = etLoginPwd;
    this.loginButton = loginButton;
    this.phoneLoginButton = phoneLoginButton;
    this.rvLoginHistory = rvLoginHistory;
    this.spaceLogin3 = spaceLogin3;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes produce no LayoutParams until the
    // caller attaches it.
    return bind(inflater.inflate(R.layout.activity_login, null, false));
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The id of the view that is looked up; names the missing one in the exception
    int id;
    // Each step sets id before its lookup, so on the first null the break leaves id naming that
    // view. For example, if etLoginPwd is absent, the five lookups before it succeed, the five
    // after it never run, and the message names etLoginPwd.
    missingId: {
      id = R.id.agreementText;
      AppCompatTextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.btnLoginEmailClean;
      AppCompatImageView btnLoginEmailClean = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmailClean == null) {
        break missingId;
      }

      id = R.id.btnLoginPwdClean;
      AppCompatImageView btnLoginPwdClean = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginPwdClean == null) {
        break missingId;
      }

      id = R.id.btnLoginPwdSwitch;
      MaterialButton btnLoginPwdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginPwdSwitch == null) {
        break missingId;
      }

      id = R.id.etLoginEmail;
      AppCompatEditText etLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etLoginEmail == null) {
        break missingId;
      }

      id = R.id.etLoginPwd;
      AppCompatEditText etLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPwd == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.phoneLoginButton;
      AppCompatCheckBox phoneLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginButton == null) {
        break missingId;
      }

      id = R.id.rvLoginHistory;
      RecyclerView rvLoginHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvLoginHistory == null) {
        break missingId;
      }

      id = R.id.spaceLogin3;
      Space spaceLogin3 = ViewBindings.findChildViewById(rootView, id);
      if (spaceLogin3 == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found their views; the root cast requires the
      // layout's top element to be a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, agreementText,
          btnLoginEmailClean, btnLoginPwdClean, btnLoginPwdSwitch, etLoginEmail, etLoginPwd,
          loginButton, phoneLoginButton, rvLoginHistory, spaceLogin3, titleText);
    }
    // getResourceName converts the failing numeric id into its resource name for the message, and
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
