/*
 * Runs the same flow as the overlay request, but for WRITE_SETTINGS. If it was not requested, the
 * step is skipped, and an old device or target counts it as granted. Otherwise
 * Settings.System.canWrite decides whether the user is sent to the write-settings page.
 */
package app.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

class WriteSettingsPermissionRequest(
    permissionBuilder: PermissionBuilder,
) : PermissionRequest(permissionBuilder) {

    override fun requestPermissions() {
        permissionBuilder.run {
            if (!specialPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
                nextRequest()
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
                grantedList.add(Manifest.permission.WRITE_SETTINGS)
                specialPermissions.remove(Manifest.permission.WRITE_SETTINGS)
                nextRequest()
            } else if (Settings.System.canWrite(activity)) {
                nextRequest()
            } else {
                this@WriteSettingsPermissionRequest.requestAgain(emptyList())
            }
        }
    }

    override fun requestAgain(permissions: List<String>) {
        permissionBuilder.run {
            val fragment = invisibleFragment
            fragment.a = this
            fragment.b = this@WriteSettingsPermissionRequest
            // If writing is still not allowed, the intent targets ACTION_MANAGE_WRITE_SETTINGS for
            // this app's package; otherwise fragment.o runs instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(fragment.context)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + fragment.requireActivity().packageName)
                fragment.e.launch(intent)
            } else {
                fragment.o()
            }
        }
    }
}
