/*
 * Matches the message page's day/night switch and web view theme to the current configuration.
 * Outside night mode the switch is hidden. In night mode, once a message key and web view exist,
 * the switch is shown. The mail's saved choice, or else the system flag, then decides whether the
 * web view gets theme 1 or 0.
 */
package com.sina.mail.enterprise.message.detailv

import android.content.res.Configuration
import android.view.View

class ThemeUpdateRunnable(
    private val activity: MessageDetailActivity,
    private val systemDarkMode: Int) : Runnable {

    override fun run() {
        activity.run {
            //当前是否暗黑模式
            val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isNight = nightMode == Configuration.UI_MODE_NIGHT_YES
            if (!isNight) {
                binding.dayNightBar.dayNightSwitch.visibility = View.GONE
                return@run
            }


            val messageKey = messageLoadKey
            val webView = webView
            // Without a message or web view nothing else changes, so the switch keeps its earlier
            // visibility.
            if (messageKey == null || webView == null) {
                return@run
            }

            //白天按钮显示
            binding.dayNightBar.dayNightSwitch.visibility = View.VISIBLE
            //该邮件用户手动设置的模式
            val mailUsrDayNightMode = MsgDayNightHelper.getDayNightMode(messageKey.uuid)
            //若用户没进行手动操作，则继承系统
            val curIndicateNight = if (mailUsrDayNightMode == null) {
                //系统模式为1时代表暗黑模式
                systemDarkMode == 1
            } else {
                //夜间为true
                mailUsrDayNightMode == 1
            }
            //夜间优先
            if (curIndicateNight) {
                binding.dayNightBar.dayNightSwitch.isChecked = true
                MessageDetailActivity.setWebViewTheme(webView, isDayOrNight = 1)
            } else {
                //按钮取消选中
                binding.dayNightBar.dayNightSwitch.isChecked = false
                MessageDetailActivity.setWebViewTheme(webView, isDayOrNight = 0)
            }
        }
    }
}
