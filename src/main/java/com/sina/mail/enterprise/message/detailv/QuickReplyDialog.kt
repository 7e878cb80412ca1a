/*
 * A bottom-sheet dialog for typing a short reply and handing the text back to the caller. The
 * "title" and "srcContent" arguments set the header text and prefill the editor. The send and
 * expand buttons pass the current text to onSendCallback or onExpandCallback and do nothing else.
 * binding exists only between onCreateView and onDestroyView, so the binding!! uses in
 * onViewCreated and onResume depend on running inside that window.
 */
package com.sina.mail.enterprise.message.detailv

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.base.ext.ShapeStyle
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.ext.setShapeStyle
import com.sina.mail.base.util.setThrottledClickListener
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.DialogQuickReplyBinding

class QuickReplyDialog : BaseDialogFragment() {

    companion object {

        const val DEFAULT_FLAG = 0

    }

    /**
     * Cleared in onDestroyView so the fragment does not hold views after they are destroyed.
     */
    internal var binding: DialogQuickReplyBinding? = null

    /**
     * Both callbacks receive the editor text, or "" when it is null; when a callback is unset,
     * clicking its button has no effect.
     */
    var onSendCallback: ((String) -> Unit)? = null

    var onExpandCallback: ((String) -> Unit)? = null

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        forbidBehavior(false)
        applyDim()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogQuickReplyBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Repeated on each resume, so returning to the dialog refocuses the editor with the cursor
        // at the end; prefilled "abc" puts the cursor at 3.
        binding!!.editText.run {
            requestFocus()
            setSelection(text?.length ?: 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!

        // 20dp converted to pixels, for example 60px at density 3.0. Only the top corners are
        // rounded, since the sheet rises from the bottom edge.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            view.context.resources.displayMetrics
        )
        val shape = ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, radius)
            .setTopRightCorner(CornerFamily.ROUNDED, radius)
            .build()
        val bgColor = requireContext().theme.resolveAttrResId(R.attr.colorSurface)
        val elevation = requireContext().resources.getDimension(R.dimen.dp_6)
        view.setShapeStyle(ShapeStyle(shape, bgColor, elevation = elevation))

        // The watcher is attached before setText below, so prefilling fires afterTextChanged and
        // sets the send button's initial state: an empty srcContent leaves send disabled.
        b.editText.run {
            requestFocus()
            addTextChangedListener(ReplyTextWatcher(b))
        }

        b.btnQuickReplySend.setThrottledClickListener(View.OnClickListener { onSendCallback?.invoke(b.editText.text?.toString() ?: "") })
        b.btnQuickReplyExpand.setThrottledClickListener(View.OnClickListener { onExpandCallback?.invoke(b.editText.text?.toString() ?: "") })

        // A missing key yields "", so both the title and the editor start empty.
        val title = requestArgs().getString("title", "")
        binding?.replyText?.text = title
        val srcContent = requestArgs().getString("srcContent", "")
        b.editText.setText(srcContent)
    }

    // Enables the send button only while the reply text is not empty.
    class ReplyTextWatcher(
        val binding: DialogQuickReplyBinding
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Whitespace counts as content, so "   " enables sending.
            binding.btnQuickReplySend.isEnabled = !(s.isNullOrEmpty())
        }

    }

}
