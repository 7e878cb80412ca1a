/*
 * Handles a single permission and returns one Boolean. It wraps the permission in a one-element
 * MultiPermissionsRequest, reuses PermissionActivity, and skips the activity when the permission
 * is already granted.
 */
package com.sina.mail.lib.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import ch.qos.logback.classic.spi.b_2

class PermissionContract : ActivityResultContract<PermissionRequest, Boolean>() {

    override fun createIntent(context: Context, input: PermissionRequest): Intent {
        val r = MultiPermissionsRequest(
            arrayOf(input.permission), input.iconRes, input.title, input.content
        )

        val intent = Intent(context, PermissionActivity::class.java)
        intent.putExtra(PermissionActivity.EXTRA_REQUEST, r)

        return intent
    }

    override fun getSynchronousResult(context: Context, input: PermissionRequest): SynchronousResult<Boolean>? {
        // Only a current grant answers immediately with true; otherwise null sends the request
        // through PermissionActivity.
        return when {
            (ContextCompat.checkSelfPermission(context, input.permission) == PackageManager.PERMISSION_GRANTED) -> {
                SynchronousResult(true)
            }

            else -> null
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) return false
        // Takes the first value because the request held one permission; an empty map gives false.
        return b_2.p(intent).values.firstOrNull() ?: false
    }
}
