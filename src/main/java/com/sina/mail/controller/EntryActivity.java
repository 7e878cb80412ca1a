/*
 * Decides where the app goes at launch. On first run it shows a privacy dialog and holds routing
 * until the user agrees; after acceptance it sets up logging, the database and push registration.
 * Each resume then routes to one of four places: the guide on first launch, compose when the
 * launching intent asks for it, the main screen with any new-mail notification passed along, or
 * login when no account exists.
 */
package com.sina.mail.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.mail.ENTMailApp;
import com.sina.mail.AppConfig;
import com.sina.mail.MailApp;
import com.sina.mail.controller.login.LoginActivity;
import com.sina.mail.controller.privacy.PrivacyDialogHelper;
import com.sina.mail.controller.push.PushManager2;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.ImapMessageIdentifier;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.model.proxy.PreferenceProxy;
import com.sina.mail.util.Logger;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 启动的第一个Activity
 */

public class EntryActivity extends BaseActivity {
    /**
     * Set while the privacy dialog is open so routing in onResume waits; the agree callback clears
     * it and routes itself.
     */
    private boolean privacyPending = false;


    private void registerPushToken() {
        try {
            PushManager2.INSTANCE.bindActivity(this);
        } catch (Exception e) {
            // A push binding failure is logged and ignored, so launch continues.
            Logger.getInstance().log("BaseActivity", "getTokenInFirstActivity  error -> " + e.getMessage());
        }
    }

    private void clearPushFlag() {
        AppConfig appConfig = MailApp.getInstance().getAppState();
        // Drops the stored push flag, when present, once the compose or login route has used it.
        if (appConfig.has("PushMsg")) {
            appConfig.remove("PushMsg");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MailApp.getInstance().resumedActivity = this;

        if (!(PreferenceProxy.getInstance()).isPrivacyAccepted()) {
            privacyPending = true;
            PrivacyDialogHelper helper = new PrivacyDialogHelper();
            helper.setAgreeCallback(
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Logger and database start only after agreement, so nothing that runs
                            // before this may touch them.
                            ENTMailApp.initLogger().initDatabase();
                            EntryActivity.this.privacyPending = false;

                            registerPushToken();
                            routeToNextScreen();

                            return Unit.INSTANCE;
                        }
                    }
            );
            helper.showPrivacyProtocolDialog(EntryActivity.this);
        } else {
            ENTMailApp.initLogger().initDatabase();
            registerPushToken();
        }
    }

    @Override
    protected void onResume() {
        Logger.getInstance().log("EntryActivity-onResume", (String) null);
        super.onResume();

        // Routing runs on every resume, so coming back to this screen routes again.
        routeToNextScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void routeToNextScreen() {
        if (privacyPending) {
            return;
        }

        // The guide flag is written before the guide starts, so the guide shows once even if it is
        // left early, and the next resume takes the account branch.
        if (!(PreferenceProxy.getInstance()).getBoolean("commonCategory", "guide_shown_1")) {
            (PreferenceProxy.getInstance()).setValue("commonCategory", "guide_shown_1", true);

            // 显示指导页
            Intent intent = new Intent(EntryActivity.this, GuideActivity.class);
            startActivity(intent);

        } else {
            // 判断是否有账号
            List<GDAccount> accountList = (AccountProxy.getInstance()).getAccounts();
            if (accountList.size() > 0) {
                if (getIntent().getBooleanExtra("activeComposeActivity", false)) {
                    GDMessage message = (MessageProxy.getInstance()).createMessage(null, null);
                    Intent intent = ActionRouter.composeFactory.createComposeIntent(message, "actionWriteNewMail");
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // Resetting the compose flag on the intent makes the next resume open the main
                    // screen instead of another compose.
                    getIntent().putExtra("activeComposeActivity", false);
                    clearPushFlag();
                } else {
                    Intent intent = ActionRouter.composeFactory.createMainIntent(this);
                    // Without a main intent nothing starts and this screen stays.
                    if (intent == null) return;

                    ImapMessageIdentifier imapMessageIdentifier = getIntent().getParcelableExtra("newMailNotification");
                    Log.i("BaseActivity", "processLogic: new mail noti" + imapMessageIdentifier);
                    intent.putExtra("newMailNotification", imapMessageIdentifier);

                    // The "from" extra tells the main screen whether the launch came from a
                    // new-mail notification.
                    if (imapMessageIdentifier != null)
                        intent.putExtra("from", "EntryActivity New Mail Notification");
                    else
                        intent.putExtra("from", "EntryActivity Entry");

                    startActivity(intent);
                }
            } else {
                // no account
                clearPushFlag();

                // With no account, login opens with the bottomActivity extra set after the push
                // flag is cleared.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("bottomActivity", true);
                startActivity(intent);
            }
        }
    }
}
