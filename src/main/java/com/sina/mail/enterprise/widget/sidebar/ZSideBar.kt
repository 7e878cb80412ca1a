package com.sina.mail.enterprise.widget.sidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.base.adapter.BaseViewBindingAdapter

/**
 * The index side bar of a list: draws the letters A-Z and "#"; touching a letter scrolls the
 * recycler to the first item whose index is that letter.
 */
class ZSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** An item with an index letter. */
    interface IndexItem {
        fun getIndex(): String
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 11f * resources.displayMetrics.scaledDensity
    }
    private var recyclerView: RecyclerView? = null

    fun setupWithRecycler(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /** Scrolls to the first item indexed [letter]; false when there is none. */
    fun scrollToLetter(letter: String): Boolean {
        val rv = recyclerView ?: return false
        val adapter = rv.adapter as? BaseViewBindingAdapter<*, *> ?: return false
        val position = adapter.getItems().indexOfFirst { (it as? IndexItem)?.getIndex() == letter }
        if (position < 0) return false
        (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: rv.scrollToPosition(position)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, cell * (i + 0.75f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (height == 0) return false
        val i = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        scrollToLetter(letters[i])
        return true
    }
}
