/*
 * A dialog fragment for simple alerts: a title, a message and two text buttons with their colors,
 * inflated from a layout chosen by resource id. Texts, colors, the layout id, the gravity and the
 * input options live in the fragment's argument bundle under the companion keys, so they survive
 * fragment recreation. Listeners, the formatter and the movement method are plain fields.
 * AlertBuilder collects values and copies them onto a dialog in apply, and ShowHelper reuses a
 * fragment already registered under the builder's tag before showing it. updateViews fills the
 * views once the view exists and again whenever a refreshing setter runs.
 */
package com.sina.mail.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatTextView
import android.text.method.MovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sina.mail.R
import com.sina.mail.ext.res.ResourceStrings
import com.sina.mail.ext.view.text
import com.sina.mail.ext.view.textColor
import com.sina.mail.ext.view.visible

class BaseAlertDialog : BaseDialogFragment() {

    /**
     * Read in onCreateView, so it must be stored before the view is created, and a missing key
     * reads as 0. Changing it afterwards does not re-inflate the view.
     */
    @get:LayoutRes
    var layoutId: Int
        get() = requestArgs().getInt(K_LAYOUT_ID)
        set(value) {
            requestArgs().putInt(K_LAYOUT_ID, value)
        }

    /**
     * This and the other bundle-backed setters that call updateViews do nothing visible until the
     * view exists.
     */
    var title: String
        get() = requestArgs().getString(K_TITLE, "")
        set(value) {
            requestArgs().putString(K_TITLE, value)
            updateViews()
        }

    var message: CharSequence
        get() = requestArgs().getCharSequence(K_MSG, "")
        set(value) {
            requestArgs().putCharSequence(K_MSG, value)
            updateViews()
        }

    /**
     * When set, it receives message.toString(), so any spans in a CharSequence message are lost
     * from the displayed text.
     */
    var messageFormatter: ((String) -> String)? = null

    var positiveText: String
        get() = requestArgs().getString(K_POSITIVE, "")
        set(value) {
            requestArgs().putString(K_POSITIVE, value)
            updateViews()
        }

    @get:ColorRes
    var positiveColor: Int
        get() = requestArgs().getInt(K_POSITIVE_COLOR, 0)
        set(value) {
            requestArgs().putInt(K_POSITIVE_COLOR, value)
            updateViews()
        }

    /**
     * Listeners are not kept in the arguments, so a fragment rebuilt by the system has them null
     * until they are assigned again.
     */
    var positiveListener: ((BaseAlertDialog) -> Unit)? = null

    var negativeText: String
        get() = requestArgs().getString(K_NEGATIVE, "")
        set(value) {
            requestArgs().putString(K_NEGATIVE, value)
            updateViews()
        }

    @get:ColorRes
    var negativeColor: Int
        get() = requestArgs().getInt(K_NEGATIVE_COLOR, 0)
        set(value) {
            requestArgs().putInt(K_NEGATIVE_COLOR, value)
            updateViews()
        }

    var negativeListener: ((BaseAlertDialog) -> Unit)? = null

    /**
     * Applied only when non-null; setting it to null leaves whatever method the text view already
     * has.
     */
    var movementMethod : MovementMethod? = null

    var showInput: Boolean
        get() = requestArgs().getBoolean(K_SHOW_INPUT)
        set(value) {
            requestArgs().putBoolean(K_SHOW_INPUT, value)
        }
    /**
     * Its setter does not refresh the views. A value of 0 keeps the gravity from the layout, and a
     * new value takes effect at the next updateViews.
     */
    var titleGravity: Int
        get() = requestArgs().getInt(K_TITLE_GRAVITY)
        set(value) {
            requestArgs().putInt(K_TITLE_GRAVITY, value)
        }

    var hint: String
        get() = requestArgs().getString(K_HINT, "")
        set(value) {
            requestArgs().putString(K_HINT, value)
            updateViews()
        }


    /**
     * Each button dismisses the dialog before calling its listener, which receives this dialog so
     * it can still read its properties.
     */
    private fun setupButtons() {
        view?.findViewById<AppCompatTextView>(R.id.btnAlertDialogPositive)?.setOnClickListener { _ ->
            dismiss()
            positiveListener?.invoke(this)
        }
        view?.findViewById<AppCompatTextView>(R.id.btnAlertDialogNegative)?.setOnClickListener { _ ->
            dismiss()
            negativeListener?.invoke(this)
        }
    }

    /**
     * Each lookup is null-safe, so calls before onCreateView or after the view is gone change
     * nothing. An empty string hides its view; for example, an empty negativeText leaves a
     * one-button dialog.
     */
    private fun updateViews() {
        view?.findViewById<AppCompatTextView>(R.id.tvAlertDialogTitle)?.let {
            it.text(title)
            it.visible(title.isNotEmpty())
            if(titleGravity != 0)
                it.gravity = titleGravity
        }
        view?.findViewById<AppCompatTextView>(R.id.tvAlertDialogMsg)?.let {
            it.text(messageFormatter?.invoke(message.toString()) ?: message)
            it.visible(message.isNotEmpty())
            movementMethod?.let { method -> it.movementMethod = method  }
        }
        view?.findViewById<AppCompatTextView>(R.id.btnAlertDialogPositive)?.let {
            it.text(positiveText)
            it.visible(positiveText.isNotEmpty())
            it.textColor(positiveColor)
        }
        view?.findViewById<AppCompatTextView>(R.id.btnAlertDialogNegative)?.let {
            it.text(negativeText)
            it.visible(negativeText.isNotEmpty())
            it.textColor(negativeColor)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, com.sina.mail.enterprise.R.style.AppThemeOverlay_Dialog_Alert).also { (it as Dialog).setRoundedBackground() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the views from the arguments now that they exist, then wires the buttons.
        updateViews()
        setupButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Defaults are empty texts, resource ids of 0, a cancelable dialog, a centered title and the
     * standard alert layout. fTag names the fragment for lookup and reuse.
     */
    class AlertBuilder(
            fTag: String = "BaseAlertDialog"
    ) : BaseDialogFragment.Builder<BaseAlertDialog>(fTag = fTag) {
        @StringRes
        var titleRes: Int = 0
        var titleText: String = ""
        @StringRes
        var messageRes: Int = 0
        var messageText: CharSequence = ""
        @StringRes
        var positiveRes: Int = 0
        var positiveText: String = ""
        @ColorRes
        var positiveColor: Int = 0
        @StringRes
        var negativeRes: Int = 0
        var negativeText: String = ""
        @ColorRes
        var negativeColor: Int = 0
        var cancelable: Boolean = true
        var showInput: Boolean = false
        @StringRes
        var hintRes: Int = 0
        var hintText : String = ""
        @LayoutRes
        var layoutId: Int = com.sina.mail.enterprise.R.layout.layout_alert_dialog
        var positiveListener: ((BaseAlertDialog) -> Unit)? = null
        var negativeListener: ((BaseAlertDialog) -> Unit)? = null
        var messageFormatter: ((String) -> String)? = null
        var movementMethod : MovementMethod? = null
        var titleGravity : Int = Gravity.CENTER

        /**
         * Assignments go through the dialog's setters. On a dialog whose view already exists, the
         * text setters refresh it before messageFormatter, movementMethod and titleGravity are
         * assigned, so those three show only at a later refresh.
         */
        override fun apply(context: Context, dialog: BaseAlertDialog) {
            super.apply(context, dialog)
            dialog.title = ResourceStrings.resolve(context, titleRes, titleText)
            dialog.message = ResourceStrings.resolve(context, messageRes, messageText)
            dialog.positiveText = ResourceStrings.resolve(context, positiveRes, positiveText)
            dialog.positiveColor = positiveColor
            dialog.negativeText = ResourceStrings.resolve(context, negativeRes, negativeText)
            dialog.negativeColor = negativeColor
            // isCancelable belongs to the DialogFragment base and controls whether back press and
            // outside touch can cancel the dialog.
            dialog.isCancelable = cancelable
            dialog.positiveListener = positiveListener
            dialog.negativeListener = negativeListener
            dialog.showInput = showInput
            dialog.hint = ResourceStrings.resolve(context,hintRes,hintText)
            dialog.messageFormatter = messageFormatter
            dialog.layoutId = layoutId
            dialog.movementMethod = movementMethod
            dialog.titleGravity = titleGravity
        }
    }

    class ShowHelper : DialogHelper() {
        /**
         * A BaseAlertDialog already registered under the same tag is reconfigured and shown again
         * instead of creating a second one. A fragment of another type under that tag is ignored
         * and a new dialog is made.
         */
        fun show(context: FragmentActivity, builder: AlertBuilder): BaseAlertDialog {
            val fragment = findFragment(builder.fTag)
            val dialog = (fragment as? BaseAlertDialog) ?: BaseAlertDialog()
            builder.apply(context, dialog)
            show(dialog, context.supportFragmentManager, builder.fTag)
            return dialog
        }
    }

    /**
     * Bundle keys for the argument-backed properties; changing a value stops arguments saved under
     * the old key from being read.
     */
    companion object {
        private const val K_TITLE = "title"
        private const val K_MSG = "msg"
        private const val K_POSITIVE = "positive"
        private const val K_NEGATIVE = "negative"
        private const val K_POSITIVE_COLOR = "positiveColor"
        private const val K_NEGATIVE_COLOR = "negativeColor"
        private const val K_HINT = "hint"
        private const val K_SHOW_INPUT = "isShowInput"
        private const val K_LAYOUT_ID = "layoutId"
        private const val K_TITLE_GRAVITY = "titleGravity"
    }

}
