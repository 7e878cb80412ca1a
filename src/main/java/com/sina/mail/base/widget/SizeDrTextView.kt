/*
 * A TextView whose compound drawables are all scaled to one size, set by the drawableSize
 * attribute. Both setter overrides resize each drawable before passing it to TextView. The init
 * block runs the current drawables through that same path once drawableSize has been read.
 */
package com.sina.mail.base.widget

import common.CommonUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sina.mail.base.R
import kotlin.math.max

class SizeDrTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Size in pixels; it is 0 when the attribute is absent, which turns resizing off.
     */
    val drawableSize: Int

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SizeDrTextView).also {
            drawableSize = it.getDimensionPixelSize(R.styleable.SizeDrTextView_drawableSize, 0)
        }.recycle()

        // Any setter call made from the superclass constructor ran before drawableSize was
        // assigned, so it saw 0 and left the sizes alone; this block applies the size. The array
        // holds start, top, end and bottom.
        compoundDrawablesRelative.also {
            it.forEach { dr ->
                resizeDrawable(dr, drawableSize)
            }

            setCompoundDrawablesRelative(it[0], it[1], it[2], it[3])
        }
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        drawableSize.also {
            resizeDrawable(left, it)
            resizeDrawable(top, it)
            resizeDrawable(right, it)
            resizeDrawable(bottom, it)
        }

        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        drawableSize.also {
            resizeDrawable(start, it)
            resizeDrawable(top, it)
            resizeDrawable(end, it)
            resizeDrawable(bottom, it)
        }

        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }

    companion object {
        // Scales the drawable so that its longer side equals size, keeping the intrinsic aspect ratio
        fun resizeDrawable(drawable: Drawable?, size: Int) {
            if (drawable == null || size <= 0) return
            // Skips drawables already at this size, which is the case on the second resize along
            // the init path.
            if (drawable.bounds.run { max(width(), height()) } == size) return

            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            when {
                intrinsicHeight == intrinsicWidth -> {
                    drawable.setBounds(0, 0, size, size)
                }
                // When the drawable is wider than tall, its width becomes size and its height
                // scales. For example, intrinsic 48x24 with size 32 gives bounds of 32x16.
                intrinsicWidth > intrinsicHeight -> {
                    drawable.setBounds(0, 0, size, CommonUtils.roundToInt(intrinsicHeight.div(intrinsicWidth.toFloat()).times(size)))
                }
                else -> {
                    drawable.setBounds(0, 0, CommonUtils.roundToInt(intrinsicWidth.div(intrinsicHeight.toFloat()).times(size)), size)
                }
            }
        }
    }
}
