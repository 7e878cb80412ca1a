/*
 * Extends an EditText with an input connection that intercepts newline and delete input. When the
 * caret sits at position 0 with no selection, a delete press or a surrounding-text delete is
 * consumed and forwarded to the key callback. That callback is cast to AddressTagLayout and its
 * checked tags are removed. Committed text has its newlines stripped, and Enter key presses are
 * swallowed. The view also toggles editability by removing and restoring its key listener, can
 * ignore touches, and splits clipboard contents into non-empty lines.
 */
package com.sina.mail.enterprise.widget

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.R
import com.sina.mail.enterprise.compose.addresstag.AddressTagLayout

@SuppressLint("AppCompatCustomView")
open class ExtendedEditText : AppCompatEditText, TextWatcher {
    private var keyCallback: KeyCallback? = null
    private var lastKeyDownTime: Long = 0

    /**
     * Captured once during construction, so setEditable(true) can restore whatever listener the
     * base class installed.
     */
    private val defaultKeyListener: KeyListener = keyListener
    /**
     * Editing is disabled by clearing the key listener; re-enabling only restores the saved one if
     * none is set now.
     */
    fun setEditable(editable: Boolean) {
        if (editable) {
            if (keyListener == null) {
                keyListener = defaultKeyListener
            }
        } else {
            keyListener = null
        }
    }


    var touchable: Boolean = true
        set(value) {
            field = value
            // When touches are turned off, the parent is allowed to intercept touch events again.
            if (!value) {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Every connection from the base class is wrapped, so IME input passes through
     * DeleteAwareInputConnection.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        return super.onCreateInputConnection(outAttrs)?.let { DeleteAwareInputConnection(it) }
    }

    fun setKeyCallback(keyCallback: KeyCallback) {
        this.keyCallback = keyCallback
    }

    inner class DeleteAwareInputConnection(connection: InputConnection?) :
        InputConnectionWrapper(connection, false) {

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            // A commit of exactly "\n" is consumed and reported as handled without inserting
            // anything.
            return if (text?.toString() == "\n") {
                if (keyCallback != null) {
                    val start = selectionStart
                    val end = selectionEnd
                }
                true
            } else {
                // Other text loses every newline before being committed; for example, "a\nb" is
                // committed as "ab".
                var str = text
                if (!str.isNullOrEmpty() && str.contains("\n")){
                    str = str.replace("\n".toRegex(), "")
                }
                super.commitText(str, newCursorPosition)
            }
        }


        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            val start = selectionStart
            val end = selectionEnd
            // Only an empty caret at the very start counts; a selection starting at 0, such as
            // 0..3, still deletes normally.
            val deleteEmpty = start == 0 && start == end
            if (deleteEmpty){
                keyCallback?.let { (it as AddressTagLayout).removeCheckedTags() }
            }
            return if (deleteEmpty) true else super.deleteSurroundingText(beforeLength, afterLength)
        }

        /**
         * Hardware-style key events from the IME are filtered here; the down event's downTime is
         * stored so the matching up event can be consumed as well.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            var intercept = false
            // A delete down at position 0 with no selection is consumed and triggers tag removal;
            // any other delete passes through.
            if (event?.keyCode == KeyEvent.KEYCODE_DEL){
                if (event.action == KeyEvent.ACTION_DOWN){
                    val start = selectionStart
                    val end = selectionEnd
                    if (start == 0 && start == end){
                        intercept = true
                        lastKeyDownTime = event.downTime
                        keyCallback?.let { (it as AddressTagLayout).removeCheckedTags() }
                    }
                }else if (lastKeyDownTime == event.downTime){
                    intercept = true
                }
            }else if (event?.keyCode == KeyEvent.KEYCODE_ENTER){
                if (event.action == KeyEvent.ACTION_DOWN){
                    intercept = true
                    lastKeyDownTime = event.downTime
                    if (keyCallback != null){
                        val start = selectionStart
                        val end = selectionEnd
                    }
                }else if (lastKeyDownTime == event.downTime){
                    intercept = true
                }
            }

            return if (intercept) true else super.sendKeyEvent(event)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * With touchable false, every touch is reported as unhandled and the base class never sees it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (touchable) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * The view registers itself as its own text watcher only while attached, and removes itself on
     * detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addTextChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        removeTextChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        return super.onTextContextMenuItem(id)
    }


    fun setOnPasteCallback(pasteCallback: PasteCallback){
    }

    /**
     * Joins every clip item, coerced to text, with a newline after each, then splits on newlines
     * and drops empty pieces. For example, the items "a\nb" and "c" become "a\nb\nc\n", which
     * yields ["a", "b", "c"].
     */
    val clipBoardTexts: List<String>
        get() {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // With no primary clip, the result is an empty list.
            val data = clipboard.primaryClip ?: return arrayListOf()
            val builder = StringBuilder()
            for (i in 0 until data.itemCount) {
                var item = data.getItemAt(i).coerceToText(context)
                if (item is Spanned) {
                    item = (item as Spanned).toString()
                }
                builder.append(item)
                // A newline is only appended when the item does not already end with one, so no
                // extra empty line is produced.
                if (!builder.endsWith("\n")) {
                    builder.append("\n")
                }
            }
            val result = builder.split("\n")
            val arrayList = ArrayList<String>()
            for (text in result) {
                if (text.isNotEmpty()) arrayList.add(text)
            }
            return arrayList
        }

    interface PasteCallback

    open interface KeyCallback{
    }

}
