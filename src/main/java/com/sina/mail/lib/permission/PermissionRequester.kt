package com.sina.mail.lib.permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions through PermissionActivity (MultiPermissionsContract), one request
 * after the other, then reports once: whether all were granted, the granted ones and the denied
 * ones. Permissions already held answer at once without the activity.
 */
class PermissionRequester(private val activity: ComponentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    private val requests = ArrayList<MultiPermissionsRequest>()

    fun addRequest(request: MultiPermissionsRequest) = apply { requests += request }

    fun request(request: MultiPermissionsRequest) = addRequest(request)

    /** Runs onGranted when every permission is granted. */
    fun request(onGranted: () -> Unit) = onResult { allGranted, _, _ -> if (allGranted) onGranted() }

    fun onResult(callback: (allGranted: Boolean, granted: List<String>, denied: List<String>) -> Unit) {
        val results = LinkedHashMap<String, Boolean>()
        fun next(index: Int) {
            if (index == requests.size) {
                val denied = results.filterValues { !it }.keys.toList()
                callback(denied.isEmpty(), results.filterValues { it }.keys.toList(), denied)
                return
            }
            val request = requests[index]
            var launcher: ActivityResultLauncher<MultiPermissionsRequest>? = null
            launcher = activity.activityResultRegistry.register(
                "permission#" + keys.incrementAndGet(), MultiPermissionsContract()
            ) { map ->
                launcher?.unregister()
                request.permissions.forEach { results[it] = map[it] ?: false }
                next(index + 1)
            }
            launcher.launch(request)
        }
        next(0)
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
