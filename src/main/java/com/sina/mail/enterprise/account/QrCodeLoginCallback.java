/*
 * Bridge handler for the QR-code login page: parses the JSON message sent from the web side, reads
 * its action and msg, and for auth_success, cancel or retry shows a toast, opens the scanner or
 * leaves the screen.
 */
package com.sina.mail.enterprise.account;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sina.mail.enterprise.common.ScanActivity;

public final class QrCodeLoginCallback implements BridgeHandler {
    public final QrCodeLoginActivity activity;

    public QrCodeLoginCallback(QrCodeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handler(String key, CallBackFunction msg) {
        // Drops messages that arrive once the activity is finishing or destroyed, so no toast or
        // navigation touches a closing screen.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        try {
            JSONObject json = new JSONObject(key);

            // A missing action becomes the empty string and falls to the default branch, which
            // does nothing; a missing msg stays null and is passed to showToast as is.
            String action = json.has("action") ? json.getString("action") : "";
            String message = json.has("msg") ? json.getString("msg") : null;

            switch (action) {
                case "auth_success":
                    activity.showToast(message);
                    activity.onBackPressed();
                    break;
                case "cancel":
                    activity.onBackPressed();
                    break;
                case "retry":
                    // The scanner is started before this screen is left.
                    Intent intent = new Intent(activity, ScanActivity.class);
                    activity.startActivitySafely(intent, null);

                    activity.showToast(message);
                    activity.onBackPressed();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the message is dropped.
            e.printStackTrace();
        }
    }
}
