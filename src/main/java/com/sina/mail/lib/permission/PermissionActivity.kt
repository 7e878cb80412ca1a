/*
 * Runs the system permission request for the MultiPermissionsRequest in its intent and reports the
 * answer as its activity result. onCreate starts the request, and onPause schedules showTips so
 * the explanation panel can appear behind the system dialog, while onStop cancels that pending
 * post. onRequestPermissionsResult packs the names and grant codes into the result intent and
 * finishes.
 */
package com.sina.mail.lib.permission

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat

internal class PermissionActivity : AppCompatActivity() {

    private val requestLazy = lazy {
        intent.getParcelableExtra<MultiPermissionsRequest>(EXTRA_REQUEST)
    }

    private val containerLazy = lazy {
        findViewById<ViewGroup>(R.id.containerPermission)!!
    }

    private val iconLazy = lazy {
        findViewById<AppCompatImageView>(R.id.icPermissionIcon)!!

    }

    private val titleLazy = lazy {
        findViewById<AppCompatTextView>(R.id.tvPermissionTipsTitle)!!

    }

    private val contentLazy = lazy {
        findViewById<AppCompatTextView>(R.id.tvPermissionTipsContent)!!
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    // Shows the permission explanation while the system permission dialog is in front.
    private val showTips = Runnable {
        val request = requestLazy.value ?: return@Runnable
        iconLazy.value.setImageResource(request.iconRes)
        titleLazy.value.text = request.title
        contentLazy.value.text = request.content
        containerLazy.value.visibility = View.VISIBLE
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        // Reading these values resolves the views now, so a missing view id fails at once through
        // the !! in each lazy rather than later inside showTips.
        iconLazy.value
        titleLazy.value
        contentLazy.value

        val request = requestLazy.value

        when {
            request == null -> {
                // Zero equals RESULT_CANCELED, which the contracts turn into an empty map or
                // false.
                setResult(defaultResultCode)
                finish()
            }

            else -> {
                ActivityCompat.requestPermissions(this, request.permissions, REQUEST_CODE)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // If onStop runs within 380 ms the post is removed and the panel never shows; it appears
        // only while the activity stays paused but not stopped, as when the system dialog sits
        // over it.
        mainHandler.postDelayed(showTips, 380L)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE -> {
                // The names and grant codes are passed on as the system reports them, so an
                // interrupted request can give empty arrays here.
                setResult(RESULT_OK, Intent().let { intent ->
                    intent.putExtra(EXTRA_PERMISSIONS, permissions)
                    intent.putExtra(EXTRA_PERMISSION_GRANT_RESULTS, grantResults)
                    intent
                })

                finish()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        mainHandler.removeCallbacks(showTips)
    }

    companion object {
        const val defaultResultCode: Int = 0

        const val EXTRA_REQUEST: String = "request"
        const val EXTRA_PERMISSIONS: String = "com.sina.mail.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS: String = "com.sina.mail.PERMISSION_GRANT_RESULTS"

        private const val REQUEST_CODE: Int = 11
    }
}
