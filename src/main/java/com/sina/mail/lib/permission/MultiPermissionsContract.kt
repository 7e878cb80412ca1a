/*
 * Asks for several runtime permissions through the Activity Result API and returns a map from
 * permission name to a granted flag. getSynchronousResult answers without any UI when nothing
 * needs asking; otherwise createIntent starts PermissionActivity and parseResult reads its reply.
 */
package com.sina.mail.lib.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import ch.qos.logback.classic.spi.b_2

class MultiPermissionsContract : ActivityResultContract<MultiPermissionsRequest, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: MultiPermissionsRequest): Intent {
        return Intent(context, PermissionActivity::class.java).apply {
            putExtra(PermissionActivity.EXTRA_REQUEST, input)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override fun getSynchronousResult(
        context: Context,
        input: MultiPermissionsRequest
    ): SynchronousResult<Map<String, Boolean>>? {

        return when {
            input.permissions.isNotEmpty() -> {
                val permissions: ArrayMap<String, Boolean> = ArrayMap()

                for (p in input.permissions) {
                    val granted = (ContextCompat.checkSelfPermission(context, p) ==
                            PackageManager.PERMISSION_GRANTED).also {

                        // A single missing grant makes the whole method return null, so the
                        // activity is launched; a returned map therefore holds only true values.
                        if (!it) return null
                    }

                    permissions[p] = granted
                }

                return SynchronousResult(permissions)
            }
            else -> SynchronousResult(emptyMap())
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        return when (resultCode) {
            // Any other code, such as the one PermissionActivity sets when it finds no request,
            // yields an empty map.
            Activity.RESULT_OK -> b_2.p(intent)
            else -> emptyMap()
        }
    }

}
