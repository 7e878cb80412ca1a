/*
 * Extension functions for views: Glide image loading, text and color setters that skip no-op
 * input, a throttled click wrapper, bottom margin updates and visibility toggles. Each function
 * acts only on its receiver view and shares no state with the others.
 */
package com.sina.mail.base.util

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateMarginsRelative
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.listeners.DialogClickDelegate

fun AppCompatImageView.loadImage(imageUrl: Any?, options: RequestOptions? = null) {
    // A null source skips the Glide request, so the view keeps whatever drawable it already shows.
    imageUrl?.let {
        var requestBuilder = Glide.with(context)
                .asDrawable()
                .load(imageUrl)
        if (options != null) {
            requestBuilder = requestBuilder.apply(options)
        }
        requestBuilder.into(this)
    }
}

fun AppCompatTextView.setTextSafely(text: CharSequence?) {
    // Equal text is not set again, which avoids a redundant relayout of the text view.
    if (this.text == text) {
        return
    }
    else if ((text as Any?) is Int) {
        setText(text as Int)
    }
    else {
        this.text = text
    }
}

@SuppressLint("ResourceType")
fun AppCompatTextView.setTextColorRes(@ColorRes colorRes: Int?) {
    // A null or 0 resource id leaves the current text color untouched.
    colorRes?.takeIf { it != 0 }?.let {
        setTextColor(ContextCompat.getColorStateList(context, it))
    }
}

fun AppCompatImageView.setThrottledClickListener(listener: View.OnClickListener?, clickIntervalMS: Long? = 300L) {
    setOnClickListener(when {
        // A null, zero or negative interval installs the listener unwrapped, with no throttling.
        clickIntervalMS != null && clickIntervalMS > 0 -> DialogClickDelegate(listener, clickIntervalMS)
        else -> listener
    })
}

fun View.setBottomMargin(marginBottomDp: Int?) {
    marginBottomDp?.let {
        // Throws ClassCastException if the view's layout params are not MarginLayoutParams.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.updateMarginsRelative(
            bottom = marginBottomDp ?: params.bottomMargin
        )
        // Reassigning layoutParams makes the view request a new layout with the changed margin.
        layoutParams = params
    }
}


fun View.setVisibleOrGone(status: Boolean) {
    this.visibility = if (status) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(status: Boolean) {
    this.visibility = if (status) View.VISIBLE else View.INVISIBLE
}
