/*
 * Handles the SYSTEM_ALERT_WINDOW special permission. Depending on the case, it skips it, counts
 * it as granted, or accepts it as already allowed. Otherwise it sends the user to this app's
 * overlay settings page through the builder's invisible fragment.
 */
package app.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

class OverlayPermissionRequest(
    permissionBuilder: PermissionBuilder,
) : PermissionRequest(permissionBuilder) {

    override fun requestPermissions() {
        permissionBuilder.run {
            if (!specialPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                nextRequest()
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
                grantedList.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
                specialPermissions.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)
                nextRequest()
            } else if (Settings.canDrawOverlays(activity)) {
                nextRequest()
            } else {
                this@OverlayPermissionRequest.requestAgain(emptyList())
            }
        }
    }

    override fun requestAgain(permissions: List<String>) {
        permissionBuilder.run {
            val fragment = invisibleFragment
            fragment.a = this
            fragment.b = this@OverlayPermissionRequest
            // Rechecks before launching. The package: URI makes the settings screen open for this
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(fragment.context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:" + fragment.requireActivity().packageName)
                fragment.d.launch(intent)
            } else {
                fragment.n()
            }
        }
    }
}
