/*
 * Shows a dialog fragment with a Lottie loading, upload or download animation and an optional tips
 * line; it is created and reused through Launcher from a Config. The type, tips and progress tips
 * resource are kept in the arguments bundle, and refreshTips reads them to set the text and the
 * minimum size. setResult records a pending success or failure with its callback, and
 * onAnimationEnd then dismisses the dialog and calls that callback. When the fragment is not at
 * least STARTED, setResult dismisses and calls back at once.
 */
package com.sina.mail.base.dialog

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import com.sina.mail.base.databinding.LayoutLottieProgressDialogBinding
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.base.widget.lottie.BaseStateLottieHelper
import com.sina.mail.base.widget.lottie.SimpleDownloadStateLottieHelper
import com.sina.mail.base.widget.lottie.SimpleLoadingStateLottieHelper
import com.sina.mail.base.widget.lottie.SimpleUploadStateLottieHelper
import com.sina.mail.common.theme.R
import app.player.MediaPlayerControl

class LottieProgressDialog : BaseDialogFragment(), Animator.AnimatorListener {

    companion object {
        const val BAR_LOADING = 0
        const val BAR_UPLOAD = 1
        const val BAR_DOWNLOAD = 2

        private const val TIPS           = "tips"
        private const val TYPE           = "type"
        private const val PROGRESS_TIPS  = "progressTips"
    }

    private var onSuccess:  ((LottieProgressDialog) -> Unit)? = null
    private var onFailure:  ((LottieProgressDialog) -> Unit)? = null

    /**
     * Set by setResult and reset to 0 in onAnimationEnd, so later animation ends neither dismiss
     * nor call back a second time.
     */
    private var state = 0               // 0: IDLE  1: TO SUCCESS  2: TO FAILURE

    /**
     * Null while no view exists; code outside onViewCreated goes through ?. so it does nothing
     * before the view is created or after it is destroyed.
     */
    private var binding : LayoutLottieProgressDialogBinding? = null
    private var helper  : BaseStateLottieHelper? = null

    /**
     * Read from the arguments each time; Launcher sets it only when it creates the fragment.
     */
    val type: Int get() = requestArgs().getInt(TYPE, BAR_LOADING)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AppCompatDialog(requireContext(), R.style.AppThemeOverlay_Dialog_Loading)
        .also { applyRoundedBackground(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass result is discarded; this layout's root becomes the dialog content.
        super.onCreateView(inflater, container, savedInstanceState)
        return LayoutLottieProgressDialogBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // The listener is removed while the binding is still set, so end events of the old
        // animation view no longer reach this fragment.
        binding?.lavLottiePdBar?.removeAnimatorListener(this)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            val stateView = lavLottiePdBar
            helper = when (type) {
                BAR_LOADING -> SimpleLoadingStateLottieHelper(stateView)
                BAR_UPLOAD -> SimpleUploadStateLottieHelper(stateView)
                BAR_DOWNLOAD -> SimpleDownloadStateLottieHelper(stateView)
                else -> {
                    throw IllegalArgumentException("Wrong type")
                }
            }
            // For example, at density 2.75 one dp gives 2.75 + 0.5 = 3.25, so the padding is 3 px.
            val padding = dpToPx(view.context, 1f)
            lavLottiePdBar.setPaddingRelative(padding, padding, padding, padding)
            lavLottiePdBar.addAnimatorListener(this@LottieProgressDialog)
        }

        refreshTips()
    }

    /**
     * Computed once, on first use, through requireContext; refreshTips reaches them only when a
     * binding exists, so they are never read before a context is attached.
     */
    private val noTipsMinSize: Int by lazy { dpToPx(requireContext(), 82f) }
    private val withTipsMinSize: Int by lazy { dpToPx(requireContext(), 112f) }

    // Rounds half away from zero; a non-zero dp value never yields 0 px.
    private fun dpToPx(context: Context, dp: Float): Int {
        if (dp == 0f) return 0
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        val rounded = (if (px >= 0f) px + 0.5f else px - 0.5f).toInt()
        // For example, 0.1 dp at density 1 gives 0.1 + 0.5 = 0.6, which truncates to 0, so 1 px is
        // returned.
        return if (rounded != 0) rounded else if (dp > 0f) 1 else -1
    }

    /**
     * Uses a non-empty TIPS first; otherwise, when a PROGRESS_TIPS resource is set and the helper
     * is a MediaPlayerControl, the resource is formatted with its progress; a null result, as when
     * context is null, becomes "".
     */
    fun refreshTips() {
        val loader = helper
        val tips = when {
            requestArgs().getString(TIPS, "").isNotEmpty() -> {
                requestArgs().getString(TIPS, "")
            }
            requestArgs().getInt(PROGRESS_TIPS, 0) != 0 && loader is MediaPlayerControl -> {
                context?.getString(requestArgs().getInt(PROGRESS_TIPS, 0), loader.progress)
            }
            else -> ""
        } ?: ""
        binding?.tvLottiePdTips?.apply {
            setVisibleOrGone(tips.isNotEmpty())
            text = tips
        }
        binding?.container?.apply {
            // The dialog grows to a larger square when it has text: 112 dp with tips and 82 dp
            // without, and both dimensions are set only when the width differs.
            val min = if (tips.isEmpty()) noTipsMinSize else withTipsMinSize
            if (minimumWidth != min) {
                minimumWidth = min
                minimumHeight = min
            }
        }
    }

    /**
     * Generates Java overloads with tips and callback omitted; non-null tips are stored and shown
     * at once.
     */
    @JvmOverloads
    fun setResult(
        success: Boolean,
        tips: String? = null,
        callback: ((LottieProgressDialog) -> Unit)? = null
    ) {
        tips?.let {
            requestArgs().putString(TIPS, tips)
            refreshTips()
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            if (success) {
                // A second call before the animation ends replaces the state and callback, so only
                // the last result is delivered.
                state = 1
                onSuccess = callback
                (helper as? MediaPlayerControl)?.muted = true
            } else {
                state = 2
                onFailure = callback
                (helper as? MediaPlayerControl)?.playing = true
            }
        } else {
            dismissAllowingStateLoss()
            callback?.invoke(this@LottieProgressDialog)
        }
    }

    /**
     * Read by Launcher.show, where a non-empty tips takes priority over tipsRes.
     */
    class Config(fTag: String) : BaseDialogFragment.FragmentBuilder<LottieProgressDialog>(fTag) {
        var type = BAR_LOADING
        @JvmField
        @StringRes
        var tipsRes: Int = 0
        var tips: String = ""
        var cancelable: Boolean = true
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * A pending result is handled once: the state goes back to 0 before dismissing, then the
     * matching callback receives this dialog.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (state) {
            1 -> {
                state = 0
                dismissAllowingStateLoss()
                onSuccess?.invoke(this@LottieProgressDialog)
            }
            2 -> {
                state = 0
                dismissAllowingStateLoss()
                onFailure?.invoke(this@LottieProgressDialog)
            }
            else -> { // IGNORE
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {

    }
    class Launcher : BaseDialogLauncher<LottieProgressDialog>() {

        /**
         * Reuses a fragment already found under the config's tag, which keeps the type it was
         * created with; only a new fragment gets the config type.
         */
        fun show(context: AppCompatActivity, config: Config): LottieProgressDialog {

            val type = config.type
            val tag = config.tag

            var dialog = findFragment(tag) as? LottieProgressDialog
            if(dialog == null) {
                dialog = LottieProgressDialog()
                dialog.requestArgs().putInt(TYPE, type)
                dialog.refreshTips()
            }

            config.fillArguments(context, dialog)

            // For example, with tips "" and a non-zero tipsRes, the resource string is stored;
            // with neither, the tips are cleared.
            val tips = when {
                config.tips.isNotEmpty() -> config.tips
                config.tipsRes != 0 -> context.getString(config.tipsRes)
                else -> ""
            }
            dialog.requestArgs().putString(TIPS, tips)
            dialog.refreshTips()

            // Clears any progress tips resource left from an earlier use of the same fragment.
            dialog.requestArgs().putInt(PROGRESS_TIPS, 0)

            dialog.isCancelable = config.cancelable

            showFragment(dialog, context.supportFragmentManager, tag)
            return dialog
        }
    }
}
