/*
 * Turns a broadcast carrying an int "command" extra into navigation. It first records whether any
 * app activity is visible and which activity is on top, then picks an action for the command.
 * Command 32 only restores the app, 16 restores it and shows the top screen again, and 64 opens a
 * new compose screen. A missing extra (-1) or any other value does nothing. Commands 16 and 64
 * first collapse system dialogs, and in all three commands the launch intent is used when no
 * activity exists.
 */
package com.sina.mail.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.mail.MailApp;
import com.sina.mail.controller.compose.MessageComposeActivity;
import com.sina.mail.controller.maillist.MessageListActivity;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.util.Logger;

public class ForegroundServNotiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both values are read once, before the dispatch: inForeground decides whether
        // bringToFront is needed, and hasActivity decides whether there is a task to return to at
        // all.
        boolean inForeground = MailApp.getInstance().hasVisibleActivity();
        Activity topActivity = MailApp.getInstance().getTopActivity(false);
        boolean hasActivity = (topActivity != null);

        Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "inForeground:"+inForeground + "   topActivity:"+topActivity);

        int command = intent.getIntExtra("command",-1);
        if (command == -1) return;

        switch (command) {
            case 32:
                // bring the app to the front
                if (!hasActivity) {
                    // 1.launch main ui
                    Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "launch main task");

                    Intent intent1 = ActionRouter.ComposeIntentFactory.createLaunchIntent();
                    MailApp.getInstance().startActivity(intent1);
                } else if (!inForeground) {
                    Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "bring to front");
                    // 2.bring to front
                    MailApp.getInstance().bringToFront();
                }
                break;
            case 16:
                // show the current screen
                Intent intentForCloseDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                MailApp.getInstance().sendBroadcast(intentForCloseDialogs);
                if (!hasActivity) {
                    // 1.launch main ui
                    Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "launch main task");

                    Intent intent1 = ActionRouter.ComposeIntentFactory.createLaunchIntent();
                    MailApp.getInstance().startActivity(intent1);
                } else {

                    // The list and compose screens are kept as they are; only the list gets a
                    // refresh request.
                    if (topActivity instanceof MessageListActivity
                            || topActivity instanceof MessageComposeActivity) {

                        if (topActivity instanceof MessageListActivity) {
                            ((MessageListActivity) topActivity).setAutoRefreshPending(true);
                            if (inForeground)
                                ((MessageListActivity) topActivity).triggerAutoRefresh();
                        }
                    }else {
                        // Any other top screen is started again from an intent built for it, and
                        // NEW_TASK together with CLEAR_TASK discards the existing task so that
                        // only that screen remains.
                        Intent intent1 = ActionRouter.ComposeIntentFactory.createIntentFor(topActivity);
                        // If no intent can be built, the method returns here, which also skips
                        // bringToFront below.
                        if (intent1 == null) return;

                        intent1.putExtra("from","ForegroundServNotiReceiver Receiver");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        topActivity.startActivity(intent1);

                    }

                    if (!inForeground) {
                        // important !  bring to front
                        MailApp.getInstance().bringToFront();
                    }
                }


                break;
            case 64:
                // open the compose screen
                Intent intentForClose = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                MailApp.getInstance().sendBroadcast(intentForClose);
                if (!hasActivity) {
                    // 1.launch main ui
                    Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "launch main task");

                    Intent intent1 = ActionRouter.ComposeIntentFactory.createLaunchIntent();
                    // Sets activeComposeActivity=true on the launch intent, because no activity
                    // exists yet to start compose from.
                    intent1.putExtra("activeComposeActivity",true);
                    MailApp.getInstance().startActivity(intent1);
                } else {
                    // The app is restored before compose starts, while command 16 restores it
                    // last.
                    if (!inForeground) {
                        // important !  bring to front
                        MailApp.getInstance().bringToFront();
                        Logger.getInstance().log("ForegroundServNotiReceiver-onReceive",  "bring to front");
                    }

                    // An existing compose screen is left as it is, so a second draft is not
                    // opened.
                    if (topActivity instanceof MessageComposeActivity) {
                        //nothing
                    } else {

                        // Without a default account no compose screen is started, and the app is
                        // only brought forward.
                        if (AccountProxy.getInstance().getDefaultAccount() != null) {

                            // createMessage gets null for both arguments here, while the preview's
                            // send-as-attachment passes a parts list. The compose intent uses
                            // actionWriteNewMail, and overridePendingTransition(0, 0) turns off
                            // the switch animation.
                            GDMessage messageCompose = MessageProxy.getInstance().createMessage(null, null);
                            Intent intent1 = ActionRouter.ComposeIntentFactory.createComposeIntent(messageCompose, "actionWriteNewMail");
                            topActivity.startActivity(intent1);
                            topActivity.overridePendingTransition(0, 0);

                        }
                    }
                }
                break;
        }
    }
}
