/*
 * Base fragment for a left menu whose subclasses refresh unread counts and menu entries, and which
 * turns scanned QR codes into actions. A code carrying the login marker for the current app
 * variant starts a web-view login for one account, picked from a dialog when there are several.
 * Any other code is offered to the user as a link to open with some other app. Every dialog goes
 * through the shared Scanner, which resumes scanning when the dialog is dismissed, and onDestroy
 * clears the Scanner's result callback.
 */
package com.sina.mail.controller.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.MailApp;
import com.sina.mail.controller.CommonWebViewActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dvo.ListCondition;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.AppLogger;
import com.sina.scanner.Scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class extends from [Fragment]
 * Declares [LeftMenuCallback] to let fragments call up the host activity
 */
public abstract class LeftMenuFragment extends Fragment
{
    public abstract void updateUnreadCount();

    public abstract void updateMenu();

    public interface LeftMenuCallback
    {
        void onConditionSelected(ListCondition condition, List<MessageCellButtonParam> buttons, String title);
        void onRefresh2();
        void onIntentLaunch(Intent intent, boolean finishMe, int flag);
        void onClose();
    }




    //-----------------------------
    //  life cycle
    //-----------------------------

    @Override
    public void onDestroy()
    {
        // Clears the process-wide Scanner's result callback so scan results are no longer
        // delivered through whatever callback was set.
        Scanner.INSTANCE.setResultCallback(null);
        super.onDestroy();
    }


    //--------------------
    //  scanner login
    //--------------------

    protected boolean handleQrCode(final Activity activity, final String qrCode)
    {
        // Logs the raw scanned text before any check, so empty codes are logged too.
        AppLogger.log("QrCode", qrCode);
        // A null or empty code does nothing at all, yet the method still returns true below.
        if (!TextUtils.isEmpty(qrCode))
        {
            boolean isMailbox = MailApp.getInstance().isMailbox();
            // Which marker counts depends on the build: the enterprise variant looks for the
            // auth-confirm path and the mailbox variant for the scan-wait path. A code with the
            // other variant's marker falls through to the generic link dialog.
            boolean enterpriseQRCode = !isMailbox && qrCode.contains("client/mobile/auth/confirm.php");
            boolean mailboxQRCode = isMailbox && qrCode.contains("scan_wait_confirm.php");
            if (enterpriseQRCode || mailboxQRCode)
            {
                final List<GDAccount> accounts = AccountProxy.getInstance().getAccounts();
                // Two or more accounts get a chooser, exactly one is used directly, and none only
                // shows a toast without resuming the scan.
                if (accounts.size() > 1)
                {
                    // Emails are added in the same order as accounts, so a picked row's position
                    // indexes straight back into accounts.
                    List<String> strings = new ArrayList<>(accounts.size());
                    for (GDAccount account : accounts)
                    {
                        strings.add(account.getEmail());
                    }




                    //creating and showing a dialog for choosing Account
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                    dialogBuilder.title(R.string.check_email_to_login);
                    dialogBuilder.items(strings);
                    dialogBuilder.itemsCallback(new MaterialDialog.ListCallback()
                    {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence content)
                        {
                            // Position maps one-to-one to the list, e.g. the second row (position
                            // 1) logs in with accounts.get(1).
                            GDAccount account = accounts.get(position);
                            openScanLogin(qrCode, account);
                            // The scanning activity is finished once the login screen has been
                            // started.
                            activity.finish();
                        }
                    });
                    Dialog dialog = dialogBuilder.build();
                    // Scanning resumes whenever this chooser is dismissed, however that happens.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface)
                        {
                            Scanner.INSTANCE.resumeScan();
                        }
                    });
                    Scanner.INSTANCE.showDialog(dialog);
                }
                else if (accounts.size() == 1)
                {
                    GDAccount account = accounts.get(0);
                    openScanLogin(qrCode, account);
                    activity.finish();
                }
                else
                {
                    String message = getString(R.string.no_sina_mail_account_tips);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                //creating and showing a dialog for a QR code which is not a mail login url
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
                dialogBuilder.title(R.string.open_qrcode_url);
                // The raw scanned text is shown so the user sees exactly what would be opened.
                dialogBuilder.content(qrCode);
                dialogBuilder.positiveText(R.string.confirm);
                dialogBuilder.negativeText(R.string.cancel);
                dialogBuilder.onAny(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // Only the positive button acts. Negative just lets the dialog close, and
                        // the dismiss listener then resumes scanning.
                        switch (which)
                        {
                            case POSITIVE:
                                // The scanned text is handed as-is to any app that can view it as
                                // a URI.
                                Uri uri = Uri.parse(qrCode);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try
                                {
                                    startActivity(intent);
                                    activity.finish();
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    // With no app to handle the URI, the failure is only logged
                                    // and the scanning activity stays open.
                                    AppLogger.log("QrCode", "no activity to open: " + qrCode);
                                }
                                break;
                        }
                    }
                });
                Dialog dialog = dialogBuilder.build();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        Scanner.INSTANCE.resumeScan();
                    }
                });
                Scanner.INSTANCE.showDialog(dialog);
            }
        }
        // Returns true on every path, whether the code was empty, a login code or any other text.
        return true;
    }

    private void openScanLogin(String qrCode, GDAccount account)
    {
        String title = getString(R.string.scan_login);
        // Uses the fragment's own host activity as context rather than the activity passed to
        // handleQrCode. The scanned code is passed on with the chosen account and the title.
        Intent gotoIntent = CommonWebViewActivity.buildIntent(getActivity(), title, qrCode, account, false);
        startActivity(gotoIntent);
    }

}
