/*
 * Gives dialog fragments a tag kept in their arguments bundle, optional dismiss and cancel
 * callbacks, and a rounded window background. A subclass Builder checks the tag and copies it and
 * both callbacks onto a new dialog in configure. The framework's onCancel and onDismiss then pass
 * the fragment to whichever callback is set.
 */
package com.sina.mail.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.shape.MaterialShapeDrawable
import android.support.design.shape.RoundedCornerTreatment
import android.support.design.shape.ShapePathModel
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialogFragment
import com.sina.mail.enterprise.R

abstract class BaseDialogFragment : AppCompatDialogFragment() {

    /**
     * Returns an empty string when no tag was stored, so callers comparing tags never get null.
     */
    fun getFTag(): String = ensureArguments().getString("fTag","")
    protected fun setFTag(tag:String) {
        ensureArguments().putString("fTag",tag)
    }

    /**
     * Held only in this object's memory, unlike the tag, which lives in the arguments bundle.
     */
    private var dismissListener:((BaseDialogFragment)->Unit)? = null
    fun getOnDismissListener() = dismissListener
    fun setOnDismissListener(listener:((BaseDialogFragment)->Unit)?) {
        dismissListener = listener
    }

    /**
     * Creates and attaches an empty bundle the first time, so later reads and writes of the tag
     * use that same bundle.
     */
    fun ensureArguments():Bundle {
        return arguments ?: Bundle().also {
            arguments = it
        }
    }

    private var cancelListener: ((BaseDialogFragment) -> Unit)? = null
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(this)
    }

    fun setOnCancelListener(listener:((BaseDialogFragment)->Unit)?) {
        cancelListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(this)
    }

    abstract class Builder<T : BaseDialogFragment>(private val fTag:String) {

        fun tag() = fTag

        init {
            // Rejects an empty tag at construction, before any dialog can be configured with it.
            if (fTag.isNullOrEmpty()) {
                throw IllegalArgumentException("fTag cannot be empty")
            }
        }

        private var dismissListener:((BaseDialogFragment)->Unit)? = null

        private var cancelListener:((BaseDialogFragment)->Unit)? = null

        /**
         * Copies the tag and both callbacks onto the dialog; an override that skips this call
         * leaves getFTag returning an empty string.
         */
        open fun configure(context: Context, dialog:T) {
            dialog.setFTag(fTag)
            dialog.setOnDismissListener(dismissListener)
            dialog.setOnCancelListener(cancelListener)
        }
    }

    /**
     * Needs an attached fragment, because requireContext throws otherwise; builds a
     * surface-coloured shape with the same radius on all four corners.
     */
    protected fun setRoundedBackground(dialog:Dialog) {
        val newDrawable = MaterialShapeDrawable()
        newDrawable.setTintList(
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.colorSurface
            )
        )

        val shapeModel = ShapePathModel()
        val dialogRadius = requireContext().resources.getDimension(R.dimen.dialogCornerRadius)

        shapeModel.setTopLeftCorner(RoundedCornerTreatment(dialogRadius))
        shapeModel.setTopRightCorner(RoundedCornerTreatment(dialogRadius))
        shapeModel.setBottomLeftCorner(RoundedCornerTreatment(dialogRadius))
        shapeModel.setBottomRightCorner(RoundedCornerTreatment(dialogRadius))

        newDrawable.setShapedViewModel(shapeModel)

        // If the dialog has no window yet, the background is left unchanged.
        dialog.window?.setBackgroundDrawable(newDrawable)
    }

    companion object {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
