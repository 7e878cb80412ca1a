/*
 * Looks up each login-screen view in the given root view, stores it in a field of the
 * LoginActivity, and routes clicks on four buttons to that activity's handler methods. All the
 * work happens once, in the constructor on the UI thread, so the activity's fields can be used as
 * soon as it returns. Each lookup is independent of the others, so their order does not matter.
 */
package com.sina.mail.controller.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;
import com.sina.mail.enterprise.R;
import com.sina.mail.view.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        target.optionList = Utils.findRequiredViewAsType(source, R.id.option_list, "field 'optionList'", ListView.class);
        target.mailEditText = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'mailEditText'", ClearEditText.class);
        target.pwdEditText = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEditText'", EditText.class);
        target.inputGroup = Utils.findRequiredView(source, R.id.input_group, "field 'inputGroup'");
        View view;
        // The submit button is looked up once as a plain View, so the same reference can be cast
        // into the typed field and also receive the click listener.
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'submitButtonClickHandler'");
        target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", CircularProgressButton.class);
        // DebouncingOnClickListener drops taps that arrive before the main thread has run the
        // re-enable step posted after the previous tap, so a fast double tap reaches the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.submitButtonClickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_pwd_button, "field 'forgetPwdButton' and method 'forgetPwdButtonClickHandler'");
        target.forgetPwdButton = Utils.castView(view, R.id.forget_pwd_button, "field 'forgetPwdButton'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.forgetPwdButtonClickHandler(v);
            }
        });
        target.mMaskView = Utils.findRequiredView(source, R.id.mask_view, "field 'mMaskView'");
        target.mActivityRootView = Utils.findRequiredViewAsType(source, R.id.activityRootView, "field 'mActivityRootView'", ViewGroup.class);
        target.mPrivacyProtocolContent = Utils.findRequiredViewAsType(source, R.id.privacyProtocolContent, "field 'mPrivacyProtocolContent'", TextView.class);
        target.mLoginCheckBox = Utils.findRequiredViewAsType(source, R.id.login_check, "field 'mLoginCheckBox'", CheckBox.class);
        // The cancel and report buttons have no field in the activity; only their clicks are
        // wired.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtnClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.cancelBtnClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_button, "method 'reportButtonClickHandler'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.reportButtonClickHandler(v);
            }
        });
    }

    public void unbind() {

    }
}
