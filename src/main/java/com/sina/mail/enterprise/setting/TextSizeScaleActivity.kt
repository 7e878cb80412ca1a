/*
 * Lets the user pick one of four text size levels (1 small, 2 medium, 3 large, 4 extra large),
 * with a live preview on a sample message row. The level stored in PreferenceManager decides which
 * button starts checked, and each later check change rescales the preview text. On back, an
 * unchanged choice exits normally. A changed choice asks for a restart: confirming stores the
 * level and relaunches MessageListActivity in a fresh task, while declining only finishes.
 */
package com.sina.mail.enterprise.setting

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.ActivityTextSizeScaleBinding
import com.sina.mail.enterprise.message.MessageListActivity

class TextSizeScaleActivity : ENTBaseActivity() {

    companion object {
        const val defaultScale = 2

        /**
         * Maps the checked button to its level; if nothing is checked or the id is unknown, it
         * falls back to medium (2).
         */
        fun getScaleOf(binding: ActivityTextSizeScaleBinding) = when (binding.radioGroupHelper.checkedId) {
            binding.btnTextScaleL.id -> 3
            binding.btnTextScaleM.id -> defaultScale
            binding.btnTextScaleS.id -> 1
            binding.btnTextScaleXL.id -> 4
            else -> defaultScale
        }

        /**
         * Inverse of getScaleOf for the stored level; a level outside 1..4, for example 0, selects
         * the medium button.
         */
        fun getScaleButton(binding: ActivityTextSizeScaleBinding): MaterialButton {
            val scale = PreferenceManager.getScaleLevel()
            return when (scale) {
                3 -> binding.btnTextScaleL
                1 -> binding.btnTextScaleS
                4 -> binding.btnTextScaleXL
                else -> binding.btnTextScaleM
            }
        }
    }

    /**
     * Set in onCreate before setContentView; if it is still null when back is pressed, back
     * behaves normally.
     */
    private var binding: ActivityTextSizeScaleBinding? = null

    override fun onBackPressed() {
        val binding = binding
        // Compares the stored level's button with the checked one, so leaving without a change
        // shows no dialog.
        if (binding == null || getScaleButton(binding).id == binding.radioGroupHelper.checkedId) return super.onBackPressed()
        val builder = BaseAlertDialog.AlertBuilder().apply {
            title = "提示"
            msg = "修改后需要重启app才能生效"
            positiveText = "重启"
            positiveListener = {
                val scaleLevel = getScaleOf(binding)
                val key = PreferenceManager.scaleLevelKey
                if (PreferenceManager.cachedScaleLevel?.equals(scaleLevel) != true) {
                    // Written only when the cached level is null or differs: with cached 2 and
                    // chosen 4, 4 is written; with cached 4 and chosen 4, nothing is written. The
                    // restart happens either way.
                    PreferenceManager.cachedScaleLevel = scaleLevel
                    DSUtil.setSyncNoThrow(ENTApp.getInstance(), "app_pref_common", key, scaleLevel)
                }
                startActivitySafely(MessageListActivity.IntentFactory.createIntent(this@TextSizeScaleActivity).also { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }, null)
            }
            negativeText = "放弃"
            // Giving up discards the choice, because nothing was stored before the dialog.
            negativeListener = { finish() }
        }
        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, builder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityTextSizeScaleBinding.inflate(layoutInflater, null, false)

        val titleBinding = binding.incTitleBar
        setupViewGroups(arrayOf<View>(titleBinding.root), null)

        titleBinding.apply {
            initTitleBar(this, getString(R.string.settings_text_size))
        }

        this.binding = binding
        setContentView(binding.root)

        val messageBinding = binding.messageItemLayout.apply {
            iconMessageItemStar.visibility = View.INVISIBLE
            tvMessageItemSender.setText(R.string.dummy_send_time)
            tvMessageItemSubject.setText(R.string.dummy_mail_count)
            tvMessageItemSketch.setText(R.string.dummy_preview_text)
            tvMessageItemDate.text = DateTimeUtils.formatRelativeDate(System.currentTimeMillis())
        }

        val scaleHelper = binding.radioGroupHelper
        // Installed before the setCheckedId call at the end of onCreate, so the initial check as
        // well as later choices can size the preview.
        scaleHelper.onCheckedChangeListener = {
            val scaleLevel = getScaleOf(binding)
            val scale = when (scaleLevel) {
                3 -> 1.25f
                2 -> 1f
                1 -> 0.85f
                4 -> 1.5f
                else -> 1f
            }
            with(messageBinding){
                tvMessageItemSender.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics) * scale
                )
                val smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics) * scale
                tvMessageItemSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
                tvMessageItemSketch.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
                tvMessageItemDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
            }
        }

        scaleHelper.setCheckedId(getScaleButton(binding).id)
    }
}
