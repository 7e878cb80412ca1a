/*
 * Shows a pill-shaped bar near the bottom of the screen after a mail is deleted, with a title from
 * the arguments and an undo button. Tapping undo passes the stored message id to undoCallback and
 * closes the bar. Otherwise a handler closes it after five seconds, and onDismiss cancels that
 * pending close.
 */
package com.sina.mail.enterprise.message

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.base.dialog.DialogHelper
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.LayoutUndoDialogBinding

/**
 * 邮件删除后的撤销弹窗
 */
class DeleteUndoDialog : BaseDialogFragment() {


    /**
     * 回滚时的数据回调
     */
    var undoCallback: ((String) -> Unit)? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: LayoutUndoDialogBinding? = null

    /**
     * Bound to the looper of the thread that constructs the fragment; on a thread without a looper
     * it is null, and then no auto-dismiss is scheduled or cancelled.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }
    private val dismissRunnable = Runnable { dismiss() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = AppCompatDialog(requireContext(), R.style.Theme_Dialog_Message)
        val materialShapeDrawable = MaterialShapeDrawable()
        // A relative corner size of 0.5 makes each corner half of the shorter side, which gives
        // the background fully rounded ends.
        val shapeAppearanceModel: ShapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCornerSizes(RelativeCornerSize(0.5f))
            .build()
        materialShapeDrawable.fillColor =
            ContextCompat.getColorStateList(requireContext(), R.color.primary_text_color_reverse)
        materialShapeDrawable.shapeAppearanceModel = shapeAppearanceModel
        // The elevation overlay is initialized before the elevation is set below.
        materialShapeDrawable.initializeElevationOverlay(context)
        materialShapeDrawable.elevation =
            requireContext().resources.getDimension(R.dimen.material_elevation_768)
        dialog.window?.setBackgroundDrawable(materialShapeDrawable)
        return dialog

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.layout_undo_dialog, container, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = 2131296520
        val undoText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131296520)
        if (undoText != null) {
            missingId = 2131296521
            val messageText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131296521)
            if (messageText != null) {
                val _binding = LayoutUndoDialogBinding(root as LinearLayout, undoText, messageText)
                binding = _binding

                return _binding.root
            }
        }
        // Reached only when one of the two lookups returned null; inflation failures surface here
        // instead of later in onViewCreated.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels the pending five-second close so it cannot run after an undo tap or any other
        // dismissal.
        handler?.removeCallbacks(dismissRunnable)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                x = 0
                val context = requireContext()
                // 62dp转为像素，四舍五入，非零值至少为1px
                val offsetDp = 62f
                var offsetPx = 0
                if (offsetDp != 0f) {
                    val applyDimension = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        offsetDp,
                        context.resources.displayMetrics
                    )
                    // Rounds half away from zero: at density 2.0, 62dp is 124.0 and gives 124px;
                    // at density 0.75, 46.5 + 0.5 gives 47px.
                    offsetPx =
                        (if (applyDimension >= 0f) applyDimension + 0.5f else applyDimension - 0.5f).toInt()
                    if (offsetPx == 0) {
                        offsetPx = if (offsetDp > 0f) 1 else -1
                    }
                }
                y = offsetPx
            }
            // With bottom gravity, y is measured up from the bottom edge, so the bar floats about
            // 62dp above it.
            window.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cannot be null here because onCreateView either sets binding or throws before this runs.
        val b = binding!!

        val title = requestArgs().getString("k_title") ?: ""
        b.messageText.text = title
        b.undoText.setOnClickListener { _ ->
            // 点击回滚按钮
            arguments?.getString("k_message_id")?.let {
                undoCallback?.invoke(it)
            }
            dismiss()
        }

        // Posted each time the view is created; this delay is the whole undo window.
        handler?.postDelayed(dismissRunnable, 5000)
    }

    class Helper : DialogHelper()

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
