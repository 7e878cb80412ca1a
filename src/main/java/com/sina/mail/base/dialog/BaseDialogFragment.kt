/*
 * Base dialog fragment that keeps its settings in the arguments Bundle, which requestArgs2 creates
 * on demand. It also carries dismiss and cancel callbacks assigned by
 * FragmentBuilder.fillArguments. Subclass builders call super.fillArguments so the tag read by
 * getFragmentTag is stored. dismiss and dismissAllowingStateLoss log and swallow any throwable.
 * The remaining helpers adjust the dialog window: dim amount, rounded surface background, and a
 * bottom sheet held expanded.
 */
package com.sina.mail.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.common.theme.R
import app.push.log.AppLogger

abstract class BaseDialogFragment : AppCompatDialogFragment() {

    abstract class FragmentBuilder<T : BaseDialogFragment>(fTag: String) {
        /**
         * require throws IllegalArgumentException at construction when fTag is empty.
         */
        val tag: String = fTag.apply {
            require(this.length > 0) { "fTag cannot be empty" }
        }

        var dismissListener: ((BaseDialogFragment) -> Unit)? = null

        var cancelListener: ((BaseDialogFragment) -> Unit)? = null

        open fun fillArguments(context: Context, fragment: T) {
            fragment.requestArgs2().putString(Fields.fTag.name, tag)

            fragment.dismissListener = dismissListener
            fragment.cancelListener = cancelListener
        }
    }

    /**
     * Returns "" if fillArguments never ran on this fragment.
     */
    fun getFragmentTag() = requestArgs2().getString(Fields.fTag.name, "")

    /**
     * Final so subclasses cannot bypass the catch; any Throwable is logged and the caller
     * continues.
     */
    final override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
            AppLogger.logThrowable("BaseDialogFragment", "", e)
        }
    }

    final override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            AppLogger.logThrowable("BaseDialogFragment", "", e)
        }
    }

    /**
     * Held as fields, not in the Bundle; fillArguments assigns them.
     */
    internal var dismissListener: ((BaseDialogFragment) -> Unit)? = null

    internal var cancelListener: ((BaseDialogFragment) -> Unit)? = null

    fun requestArgs(): Bundle = requestArgs2()

    /**
     * Attaches a new Bundle the first time, then returns that same stored Bundle on every later
     * call, so values put into it persist.
     */
    fun requestArgs2(): Bundle {
        var args = arguments
        if (args == null) {
            args = Bundle()
            arguments = args
        }

        return args
    }

    /**
     * Needs the dialog window, so it has an effect only after the dialog exists; any exception is
     * printed.
     */
    fun applyDim() {
        try {
            val window = dialog?.window

            if (window != null) {
                val params = window.attributes
                params.dimAmount = 0.5f
                window.attributes = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Corner radius comes from a dimen and the fill from the theme's colorSurface;
     * initializeElevationOverlay lets the drawable tint itself by its elevation according to the
     * theme.
     */
    protected fun applyRoundedBackground(dialog: AppCompatDialog) {
        //设置dialog背景
        val mShapeDrawable = MaterialShapeDrawable()
        val dialogCornerRadius = requireContext().resources.getDimension(R.dimen.dialogCornerRadius)
        val mShapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCorners(CornerFamily.ROUNDED, dialogCornerRadius).build()

        mShapeDrawable.fillColor = ContextCompat.getColorStateList(
            requireContext(), requireContext().theme.resolveAttrResId(com.google.android.material.R.attr.colorSurface))
        mShapeDrawable.shapeAppearanceModel = mShapeAppearanceModel
        mShapeDrawable.initializeElevationOverlay(context)
        mShapeDrawable.elevation = requireContext().resources.getDimension(R.dimen.elevation_large)

        dialog.window?.setBackgroundDrawable(mShapeDrawable)
    }

    enum class Fields {
        fTag
    }

    /**
     * Final so cancelListener always runs, after the superclass handling.
     */
    final override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(this)
    }

    /**
     * dismissListener runs after the superclass handling; subclasses overriding this must call
     * super to keep it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(this)
    }

    /**
     * Shows a toast only when the host is a BaseActivity; otherwise it does nothing.
     */
    fun showMessage(message: String) {
        (requireActivity() as? BaseActivity)?.showToast(message)
    }

    /**将behavior设置为展开而不可collap的状态，保持Sheet始终处于展开状态*/
    fun forbidBehavior(preventDragging: Boolean = false) {
        // Works only for dialogs containing the material design_bottom_sheet container; otherwise
        // it returns without changes.
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Always true, so a collapse is always sent back to expanded.
        val preventCollapse = true
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (preventCollapse && newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // With preventDragging, the start of a drag is immediately reset to expanded.
                if (preventDragging && newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // 隐藏时取消对话框
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog?.cancel()
                }

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }
}
