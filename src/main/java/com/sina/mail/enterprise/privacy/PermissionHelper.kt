/*
 * Shows a non-cancelable dialog explaining a denied permission, using the caller's message
 * resource. The settings button launches the app settings screen through startActivitySafely, and
 * the close button has no listener. The dialog is shown through the activity's AlertHelper under
 * the tag permission.
 */
package com.sina.mail.enterprise.privacy

import androidx.annotation.StringRes
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.R
import util.createAppSettingsIntent

object PermissionHelper {

    fun showPermissionDeniedDialog(activity: BaseActivity, @StringRes string: Int) {
        BaseAlertDialog.AlertBuilder("permission").apply {
            cancelable = false
            titleRes = R.string.permission_settings
            msgRes = string
            positiveRes = R.string.permission_settings_setting
            positiveListener = {
                activity.startActivitySafely(activity.createAppSettingsIntent(), null)
            }
            negativeRes = R.string.permission_settings_close
        }.also {
            activity.dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(activity, it)
        }
    }

}
