/*
 * Sorts a builder's ordinary permissions into granted and missing. It then moves on to the next
 * request, or launches the request through the invisible fragment.
 */
package app.permission

import app.util.isGranted

class NormalPermissionRequest(
    permissionBuilder: PermissionBuilder,
) : PermissionRequest(permissionBuilder) {

    override fun requestPermissions() {
        val needsRequest = ArrayList<String>()
        permissionBuilder.run {
            for (p in permissionsRequest.permissions) {
                if (activity.isGranted(p)) {
                    grantedList.add(p)
                } else {
                    needsRequest.add(p)
                }
            }
            if (needsRequest.isEmpty()) {
                nextRequest()
            } else {
                val request = permissionsRequest
                val fragment = invisibleFragment
                fragment.a = this
                fragment.b = this@NormalPermissionRequest
                // Inside run, this is the builder. The launch passes the whole permissionsRequest,
                // including permissions already granted.
                fragment.c.launch(request)
            }
        }
    }

    override fun requestAgain(permissions: List<String>) {
        TODO("to impl")
    }
}
