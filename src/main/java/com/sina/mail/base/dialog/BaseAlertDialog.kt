/*
 * Alert dialog fragment with a title, a message, positive and negative buttons and an optional
 * text input field. AlertBuilder.fillArguments resolves texts against their resource ids and
 * writes them into the fragment's argument Bundle under Fields names. Listeners, the input
 * transform and the movement method go directly into fragment fields instead. onCreateView
 * inflates the layout id stored in that Bundle. onViewCreated looks up the views, inflates the
 * input stub when requested, and calls updateViews, which reads everything back from the Bundle.
 * AlertHelper.show reuses a fragment already registered under the builder's tag, or creates one,
 * then fills and shows it.
 */
package com.sina.mail.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.method.MovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.sina.mail.base.R
import com.sina.mail.base.ext.getStringOrDefault
import com.sina.mail.base.util.setTextColorRes
import com.sina.mail.base.util.setTextSafely
import com.sina.mail.base.util.setVisibleOrGone

class BaseAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * Marks "keep the layout's gravity": NO_GRAVITY is 0, which is also what getInt returns
         * for a missing key, so a Bundle without titleGravity leaves the title untouched.
         */
        const val defaultGravity = Gravity.NO_GRAVITY
    }

    /**
     * These view references stay null until onViewCreated, and updateViews skips null ones, so
     * earlier updateViews calls only affect the Bundle.
     */
    private var titleView: AppCompatTextView? = null
    private var msgView: AppCompatTextView? = null
    private var positiveView: AppCompatTextView? = null
    private var negativeView: AppCompatTextView? = null
    /**
     * These are set only when isShowInput is true; otherwise they stay null and getInputText
     * returns "".
     */
    internal var inputEditText: AppCompatEditText? = null
    internal var inputLayout: TextInputLayout? = null

    /**
     * Listeners are kept as fields, not in the Bundle, and are assigned by
     * AlertBuilder.fillArguments.
     */
    internal var positiveListener: ((BaseAlertDialog) -> Unit)? = null
    private var negativeListener: ((BaseAlertDialog) -> Unit)? = null
    /**
     * Runs on every edit through textWatcher; returning the same string means no change.
     */
    internal var inputTransform: ((String) -> String)? = null
    private var inputListener: ((AppCompatEditText) -> Unit)? = null

    private var movementMethod: MovementMethod? = null

    /**
     * The tag defaults to the class's simple name, so builders that keep the default share one tag
     * and AlertHelper reuses the same fragment for them.
     */
    class AlertBuilder(
        fTag: String = BaseAlertDialog::class.java.simpleName
    ) : FragmentBuilder<BaseAlertDialog>(fTag) {
        /**
         * Each text has a plain value and a resource id; fillArguments merges the pair through
         * getStringOrDefault, with the plain value as the fallback.
         */
        var title: String = ""
        @StringRes
        var titleRes: Int = 0

        /**
         * The message is a CharSequence so styled text can pass through; msgRes is read with
         * getText, which also keeps styling.
         */
        var msg: CharSequence = ""
        @StringRes
        var msgRes: Int = 0

        var positiveListener: ((BaseAlertDialog) -> Unit)? = null
        var negativeListener: ((BaseAlertDialog) -> Unit)? = null

        var positiveText: String = ""
        @StringRes
        var positiveRes: Int = 0

        @ColorRes
        var positiveColor: Int = 0

        var negativeText: String = ""
        @StringRes
        var negativeRes : Int = 0



        @ColorRes
        var negativeColor: Int = 0

        /**
         * Fixed at Gravity.CENTER, which differs from defaultGravity, so updateViews always
         * applies it to the title.
         */
        val titleGravity: Int = Gravity.CENTER

        var cancelable = true

        var showInput = false
        var hint = ""
        @StringRes
        var hintRes: Int = 0
        var inputText: String = ""

        var inputTransform: ((String) -> String)? = null

        /** Called with the input field once it is shown (showInput). */
        var inputListener: ((AppCompatEditText) -> Unit)? = null

        var movementMethod: MovementMethod? = null

        /**
         * The layout should contain the ids looked up in onViewCreated; a missing id leaves that
         * view null, and it is then skipped.
         */
        @LayoutRes
        var layoutRes: Int = R.layout.layout_alert_dialog

        /**
         * When true, a button click dismisses the dialog after its listener runs; when false, the
         * listener must dismiss the dialog itself.
         */
        var autoDismiss : Boolean = true

        /**
         * Calls super first so the tag and the dismiss/cancel listeners are stored. Each
         * updateViews call refreshes a fragment that is already showing, such as one reused by
         * AlertHelper; before view creation it changes nothing.
         */
        override fun fillArguments(context: Context, fragment: BaseAlertDialog) {
            super.fillArguments(context, fragment)

            fragment.apply {
                val mTitle = context.getStringOrDefault(titleRes, title)
                requestArgs2().putString(Fields.title.name, mTitle); updateViews()

                // A nonzero msgRes wins over msg; for example, msgRes = 0 with msg = "" stores "",
                // and updateViews then hides the message view.
                val mMsg = if (msgRes != 0) context.getText(msgRes) else (msg.takeIf { it.isNotEmpty() } ?: "")
                requestArgs2().putCharSequence(Fields.msg.name, mMsg); updateViews()

                val mPositiveText = context.getStringOrDefault(positiveRes, positiveText)
                requestArgs2().putString(Fields.positive.name, mPositiveText); updateViews()
                requestArgs2().putInt(Fields.positiveColor.name, positiveColor); updateViews()

                val mNegativeText = context.getStringOrDefault(negativeRes, negativeText)
                requestArgs2().putString(Fields.negative.name, mNegativeText); updateViews()
                requestArgs2().putInt(Fields.negativeColor.name, negativeColor); updateViews()

                isCancelable = this@AlertBuilder.cancelable

                this.positiveListener = this@AlertBuilder.positiveListener
                this.negativeListener = this@AlertBuilder.negativeListener

                requestArgs2().putBoolean(Fields.isShowInput.name, showInput)
                requestArgs2().putString(Fields.inputText.name, inputText)
                requestArgs2().putString(Fields.hint.name, context.getStringOrDefault(hintRes, hint)); updateViews()

                this.inputTransform = this@AlertBuilder.inputTransform
                this.inputListener = this@AlertBuilder.inputListener
                // Must be in the Bundle before onCreateView, the only place that reads it.
                this.requestArgs2().putInt(Fields.layoutId.name, layoutRes)
                this.movementMethod = this@AlertBuilder.movementMethod

                requestArgs2().putInt(Fields.titleGravity.name, titleGravity)
                requestArgs2().putBoolean(Fields.autoDismiss.name, autoDismiss)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the alert theme overlay, then replaces the window background with a rounded surface
        // drawable.
        return AppCompatDialog(requireContext(), com.sina.mail.common.theme.R.style.AppThemeOverlay_Dialog_Alert).apply {
            applyRoundedBackground(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(requestArgs2().getInt(Fields.layoutId.name), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.tvAlertDialogTitle)
        msgView = view.findViewById(R.id.tvAlertDialogMsg)
        positiveView = view.findViewById(R.id.btnAlertDialogPositive)
        negativeView = view.findViewById(R.id.btnAlertDialogNegative)

        // Order matters here: the stub is inflated before its ids are looked up, and the watcher
        // is attached before setText so the initial text also passes through inputTransform.
        // inputListener then receives the field already filled.
        if (requestArgs2().getBoolean(Fields.isShowInput.name, false)) {
            // The safe call tolerates a layout without the stub; the following lookups then return
            // null and the input steps are skipped.
            view.findViewById<ViewStub>(R.id.stubAlertDialogEditText)?.inflate()
            inputLayout = view.findViewById(R.id.tilAlertDialog)
            inputEditText = view.findViewById(R.id.etAlertDialog)
            inputEditText?.addTextChangedListener(textWatcher)

            inputEditText?.setText(requestArgs2().getString(Fields.inputText.name, ""))
            inputEditText?.let { inputListener?.invoke(it) }
        }

        // Runs after all the lookups, so every found view receives its Bundle value.
        updateViews()

        positiveView?.setOnClickListener(ActionClickListener(true))
        negativeView?.setOnClickListener(ActionClickListener(false))
    }

    /**
     * Runs the side's listener first, then dismisses only if autoDismiss is set; a null listener
     * still allows the dismissal.
     */
    private inner class ActionClickListener(val isPositive: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {

            if (isPositive) {
                positiveListener?.invoke(this@BaseAlertDialog)
            } else {
                negativeListener?.invoke(this@BaseAlertDialog)
            }
            // getBoolean without a default returns false for a missing key; fillArguments always
            // writes this key.
            if (requestArgs2().getBoolean(Fields.autoDismiss.name)){
                dismiss()
            }

        }
    }

    /**
     * Returns the field's current text, or "" when input was not requested or the field is not
     * created yet.
     */
    fun getInputText(): String {
        return if (requestArgs2().getBoolean(Fields.isShowInput.name, false)) {
            inputEditText?.text?.toString() ?: ""
        } else ""
    }

    /**
     * When the transform changes the text, setText fires afterTextChanged again, and the loop
     * stops once the transform returns its input unchanged. For example, with a trim transform, "a
     * " becomes "a", and the next pass sees "a" equal to "a".
     */
    private val textWatcher = object : ErrorClearingTextWatcher(this@BaseAlertDialog) {
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            inputTransform?.let { t ->
                editable.toString().let(t).takeIf { newStr -> newStr != editable.toString() }
                    ?.let { inputEditText?.setText(it) }
            }
        }
    }

    /**
     * Each text view is hidden (gone) when its stored text is empty, so a dialog without negative
     * text shows only the positive button.
     */
    private fun updateViews() {
        titleView?.let {
            val title = requestArgs2().getString(Fields.title.name, "")
            it.setTextSafely(title)
            it.setVisibleOrGone(title.isNotEmpty())

            val gravity = requestArgs2().getInt(Fields.titleGravity.name)
            if (gravity != defaultGravity) {
                it.gravity = gravity
            }
        }
        msgView?.let {
            val msg = requestArgs2().getCharSequence(Fields.msg.name, "")
            it.setTextSafely(msg)
            it.setVisibleOrGone(msg.isNotEmpty())

            // Applied only when one was supplied; otherwise the view keeps the movement method
            // from its layout.
            movementMethod?.let { m -> it.movementMethod = m }
        }
        positiveView?.let {
            val positive = requestArgs2().getString(Fields.positive.name, "")
            it.setTextSafely(positive)
            it.setVisibleOrGone(positive.isNotEmpty())
            // The color resource defaults to 0 when none was set in the builder.
            it.setTextColorRes(requestArgs2().getInt(Fields.positiveColor.name, 0))
        }
        negativeView?.let {
            val negative = requestArgs2().getString(Fields.negative.name, "")
            it.setTextSafely(negative)
            it.setVisibleOrGone(negative.isNotEmpty())
            it.setTextColorRes(requestArgs2().getInt(Fields.negativeColor.name, 0))
        }
        inputLayout?.hint = requestArgs2().getString(Fields.hint.name, "")
    }

    /**
     * Removes the watcher before super, which runs the dismiss listener from BaseDialogFragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        inputEditText?.removeTextChangedListener(textWatcher)
        super.onDismiss(dialog)
    }

    /**
     * Bundle keys are these constants' names, so renaming a constant changes its key.
     */
    enum class Fields {
        title, msg, positive, negative, hint,
        isShowInput, inputText, layoutId,
        positiveColor, negativeColor, titleGravity,autoDismiss
    }

    class AlertHelper : DialogHelper() {

        fun show(context: FragmentActivity, builder: AlertBuilder): BaseAlertDialog {
            val tag = builder.tag
            // A reused dialog gets the new arguments; because its views exist, updateViews in
            // fillArguments refreshes the visible content.
            val dialog = findFragment(tag) as? BaseAlertDialog ?: BaseAlertDialog()
            builder.fillArguments(context, dialog)
            show(dialog, context.supportFragmentManager, tag)

            return dialog
        }
    }
}
