/*
 * Base for the app's activities. It records itself as the app's current activity on start, reports
 * pause and resume to the analytics agent, and scales text density by a stored multiplier. It also
 * offers helpers for edge-to-edge insets and the shared title bar.
 */
package com.sina.mail.enterprise

import android.content.res.Resources
import android.view.View
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.ext.setupEdgeToEdge
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.LayoutTitleBarBinding
import com.umeng.analytics.MobclickAgent

abstract class ENTBaseActivity : BaseActivity() {

    /**
     * The no-argument form always has `isNeedFinish` false; only the two-argument form can set it
     * true.
     */
    class InterceptOnCreateException : RuntimeException {

        val isNeedFinish: Boolean

        constructor() {
            isNeedFinish = false
        }

        constructor(message: String?, isNeedFinish: Boolean) : super(message) {
            this.isNeedFinish = isNeedFinish
        }
    }

    fun setupViewGroups(withSideSafeInsetLeft: Array<View>?, withSideSafeInsetRight: Array<View>?) {
        setupEdgeToEdge(
            this, insetsController, withSideSafeInsetLeft, withSideSafeInsetRight
        )
    }

    fun initTitleBar(binding: LayoutTitleBarBinding, title: String) {
        val rootLaout = binding.rootLayout
        rootLaout.setBackgroundResource(R.drawable.bg_title_bar)
        val icon = binding.icon
        icon.setImageResource(R.drawable.ic_title_bar_back)
        // The back icon follows the same path as the system back action.
        icon.setOnClickListener { onBackPressed() }
        binding.subtitleText.setText(title)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        val dm = res.displayMetrics
        val densityScale = PreferenceManager.getScaleMultiplier()
        // For example, a density of 3.0 with a multiplier of 1.2 gives a scaledDensity of 3.6, so
        // sp text grows while dp sizes stay the same. The shared `DisplayMetrics` is changed on
        // every call.
        val scaledDensity = res.displayMetrics.density * densityScale
        dm.scaledDensity = scaledDensity
        return res
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * Marked final so no subclass can skip registration. The reference is replaced only when
     * another activity starts.
     */
    final override fun onStart() {
        super.onStart()
        val app = ENTApp.getInstance()
        if (app.currentActivity != this) {
            app.currentActivity = this
        }
    }
}
