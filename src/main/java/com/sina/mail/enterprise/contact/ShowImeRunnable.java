/*
 * Runnable that asks the edit activity's window insets controller to show the soft keyboard, so
 * the request can be posted and run later.
 */
package com.sina.mail.enterprise.contact;

import androidx.core.view.WindowInsetsCompat;

public final class ShowImeRunnable implements Runnable {
    public final PersonalContactEditActivity activity;

    public ShowImeRunnable(PersonalContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getInsetsController().show(WindowInsetsCompat.Type.ime());
    }
}
