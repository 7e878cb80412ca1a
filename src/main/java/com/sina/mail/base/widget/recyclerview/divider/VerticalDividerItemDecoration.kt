/*
 * Reserves space to the right of each item except the last in a horizontally laid-out list, then
 * fills that gap with a rectangle as tall as the item. Both overrides apply the same position
 * test. The constructor reads size and color from the Builder once.
 */
package com.sina.mail.base.widget.recyclerview.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a vertical line of the builder's size (width) pixels in its color after every item of a
 * horizontal list but the last.
 */
class VerticalDividerItemDecoration(builder: Builder) : RecyclerView.ItemDecoration() {

    private val size = builder.size
    private val paint = Paint().apply { color = builder.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 3 items, positions 0 and 1 get size pixels on their right and position 2 gets none.
        // A position of -1 falls outside the range and gets nothing.
        outRect.set(0, 0, if (position in 0 until count - 1) size else 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until count - 1) continue
            // translationX moves the line together with the item during animations.
            val left = child.right + child.translationX.toInt()
            c.drawRect(left.toFloat(), child.top.toFloat(), (left + size).toFloat(), child.bottom.toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        internal var size = 1
        internal var color = 0

        fun size(size: Int) = apply { this.size = size }
        /**
         * width sets the same field as size, so whichever is called last wins.
         */
        fun width(width: Int) = size(width)
        fun color(color: Int) = apply { this.color = color }
    }
}
