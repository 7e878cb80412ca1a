/*
 * Provides view helpers: a flow of keywords from an edit text, a way to set a button's checked
 * state, a height setter, and a way to apply a ShapeStyle to a background drawable.
 */
package com.sina.mail.base.ext

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import util.CommonUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The current text is emitted first, and every later edit emits again. distinctUntilChanged drops
 * repeated lists, and conflate lets a slow collector see only the latest list. The watcher is
 * removed when collection stops.
 */
fun AppCompatEditText.createKeywordsFlow(): Flow<List<String>> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            val keywords = CommonUtils.splitKeywords(text)
            trySendBlocking(keywords)
        }
    }

    // 首次发射
    val initialText = text?.toString().orEmpty()
    val initialKeywords = CommonUtils.splitKeywords(initialText)
    trySend(initialKeywords)

    // 注册监听
    addTextChangedListener(watcher)

    // 反注册监听
    awaitClose { removeTextChangedListener(watcher) }
}.distinctUntilChanged().conflate()


/**
 * Checkable and enabled are switched on for a moment so the new state is applied even on a
 * disabled or non-checkable button, then both are restored.
 */
fun MaterialButton.setCheckedSafely(newState: Boolean) {
    if (isChecked == newState) return
    val isCheckableOld = isCheckable
    val isEnabledOld = isEnabled
    isCheckable = true
    isEnabled = true
    isChecked = newState
    isCheckable = isCheckableOld
    isEnabled = isEnabledOld
}

fun View.setHeight(height: Int) {
    // Compares against the requested height. layoutParams must already be set.
    if (layoutParams.height == height) return
    val p = layoutParams
    p.height = height
    layoutParams = p
}

fun View.setShapeStyle(style: ShapeStyle) {
    // When there is no background, a new MaterialShapeDrawable is installed. Any other drawable
    // type is replaced at the next step, so the styling always lands on a MaterialShapeDrawable.
    val background = background ?: MaterialShapeDrawable().apply {
        ViewCompat.setBackground(this@setShapeStyle, this)
    }

    val material = background as? MaterialShapeDrawable ?: MaterialShapeDrawable().apply {
        ViewCompat.setBackground(this@setShapeStyle, this)
    }

    material.shapeAppearanceModel = style.shapeAppearance

    // A resource id of 0 becomes colour 0, which is fully transparent.
    val fillColor = if (style.fillColorRes != 0) ContextCompat.getColorStateList(context, style.fillColorRes) else ColorStateList.valueOf(0)
    material.setFillColor(fillColor)

    val strokeColor = if (style.strokeColorRes != 0) ContextCompat.getColorStateList(context, style.strokeColorRes) else ColorStateList.valueOf(0)
    material.setStroke(style.strokeWidth, strokeColor)

    style.elevation?.let {
        // The elevation overlay is initialised before elevation is set, and only when the style
        // gives an elevation.
        material.initializeElevationOverlay(context)
        material.elevation = it
    }
}
