/*
 * Reserves space below each list row except the last and paints a filled rectangle into that gap.
 * getItemOffsets and onDraw apply the same position test, so the painted line lands only where the
 * gap was made. The Builder collects size, margin and color and hands them to the private
 * constructor.
 */
package com.sina.mail.base.widget.recyclerview.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal line of [size] pixels in [color] below every row but the last, inset by
 * [margin] at its start and end.
 */
class HorizontalDividerItemDecoration private constructor(
    private val size: Int,
    private val margin: DividerSize,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Only the bottom edge gets space. With 5 items, positions 0 to 3 get size pixels and
        // position 4 gets 0. An empty adapter, or a view with position -1 (one not bound to the
        // adapter), gets nothing.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until count - 1) continue
            // Adding translationY keeps the line directly under the row while the row is
            // animating.
            val top = child.bottom + child.translationY.toInt()
            // The margin narrows only the drawn line; the reserved gap still spans the full row.
            c.drawRect(
                (parent.paddingLeft + margin.start).toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight - margin.end).toFloat(), (top + size).toFloat(), paint
            )
        }
    }

    class Builder(private val context: Context) {
        private var size = 1
        private var margin = DividerSize(0, 0)
        private var color = 0

        fun size(size: Int) = apply { this.size = size }
        fun margin(margin: DividerSize) = apply { this.margin = margin }
        fun color(color: Int) = apply { this.color = color }
        fun build() = HorizontalDividerItemDecoration(size, margin, color)
    }
}
