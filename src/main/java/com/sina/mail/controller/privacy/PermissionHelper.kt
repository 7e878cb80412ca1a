/*
 * Collects the app's permission prompts in one singleton. showPermissionDeniedDialog shows a
 * non-cancelable alert through the activity's dialog helper; its positive action opens this app's
 * system details page so the user can grant the permission there. The four request builders each
 * wrap a single Android permission in a MultiPermissionsRequest, together with a title and
 * explanation read from string resources.
 */
package com.sina.mail.controller.privacy

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import com.sina.mail.MailApp
import com.sina.mail.common.dialog.BaseAlertDialog
import com.sina.mail.controller.BaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.lib.permission.MultiPermissionsRequest

object PermissionHelper {

    /**
     * contentRes is the string resource used as the dialog body; the title and button labels are
     * fixed.
     */
    fun showPermissionDeniedDialog(activity: BaseActivity, contentRes: Int) {
        BaseAlertDialog.AlertBuilder("permission").let {
            it.setCancelable(false)
            it.setTitleRes(R.string.permission_require)
            it.setMessageRes(contentRes)
            it.setPositiveRes(R.string.goto_setting)
            it.setPositiveListener {
                // The package URI uses the app's own package name, so the settings intent opens
                // this app's page; it is started from the passed activity.
                Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.parse("package:${MailApp.getInstance().packageName}")
                    activity.startActivity(this)
                }
            }
            it.setNegativeRes(R.string.cancel)
            // The configured builder is shown via the ShowHelper obtained from the activity's
            // dialog helper.
            activity.dialogHelper
                .getHelper(BaseAlertDialog.ShowHelper::class.java)
                .show(activity, it)
        }
    }

    /**
     * Each call builds a new request and reads its strings through MailApp.getInstance(), so it
     * relies on that returning the running application.
     */
    fun contactPermissionRequest(): MultiPermissionsRequest {
        return MultiPermissionsRequest(
                arrayOf(Manifest.permission.READ_CONTACTS), 0,
                MailApp.getInstance().getString(R.string.permission_contact_title),
                MailApp.getInstance().getString(R.string.permission_contact_content)
        )
    }

    fun locationPermissionRequest(): MultiPermissionsRequest {
        return MultiPermissionsRequest(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0,
            MailApp.getInstance().getString(R.string.permission_location_title),
            MailApp.getInstance().getString(R.string.permission_location_content)
        )
    }

    fun storagePermissionRequest(): MultiPermissionsRequest {
        return MultiPermissionsRequest(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0,
            MailApp.getInstance().getString(R.string.permission_storage_title),
            MailApp.getInstance().getString(R.string.permission_storage_content)
        )
    }

    fun cameraPermissionRequest(): MultiPermissionsRequest {
        return MultiPermissionsRequest(
            arrayOf(Manifest.permission.CAMERA), 0,
            MailApp.getInstance().getString(R.string.permission_camera_title),
            MailApp.getInstance().getString(R.string.permission_camera_content)
        )
    }
}
