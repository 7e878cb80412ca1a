/*
 * Hosts a JavaScript-enabled WebView that takes part in nested scrolling as a child. Touch moves
 * are converted into pre-scroll and scroll dispatches through a NestedScrollingChildHelper.
 * Vertical flings are forwarded to the parent. The touch event passed on to the WebView is pinned
 * to its down-time vertical position, so the page itself does not scroll vertically. Any vertical
 * scroll that still happens is undone in onScrollChanged and reported to an AdjustScrollListener.
 * All touch state lives in fields that ACTION_DOWN resets or reseeds.
 */
package com.sina.mail.enterprise.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

open class NestedWebView : WebView, NestedScrollingChild {
    fun interface AdjustScrollListener {
        fun onAdjustScroll(dy: Int)
    }

    /**
     * Every nested-scroll override delegates to this helper, so it must be assigned before any of
     * them run.
     */
    private lateinit var childHelper: NestedScrollingChildHelper


    constructor(context: Context): super(context, null){
        initScrollHelpers()
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initScrollHelpers()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initScrollHelpers()
    }

    private var adjustScrollListener: AdjustScrollListener? = null
    fun initScrollHelpers() {
        // The helper must exist before the next line, because the isNestedScrollingEnabled setter
        // is overridden to write into it.
        childHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
        settings.javaScriptEnabled = true //支持js
        // Exposes a WidthBridge instance to page scripts under the name javaCallWidth.
        addJavascriptInterface(WidthBridge(), "javaCallWidth")
        setOnLongClickListener(WebLongClickListener(this))
        // The detector receives the offset-adjusted copy of each event from onTouchEvent.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                notLongPressed = false
                super.onLongPress(e)
            }

            override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
            ): Boolean {
                // A fling is sent as a one-shot nested scroll on the vertical axis. velocityY is
                // negated to turn finger velocity into scroll direction, and the parent is told
                // the child did not consume it.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                dispatchNestedFling(0f, -velocityY, false)
                stopNestedScroll()
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })
    }

    fun setOnAdjustScrollListener(adjustScrollListener: AdjustScrollListener?) {
        this.adjustScrollListener = adjustScrollListener
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun dispatchNestedPreScroll(
            dx: Int,
            dy: Int,
            consumed: IntArray?,
            offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(
            velocityX: Float,
            velocityY: Float,
            consumed: Boolean
    ): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * 将拖动分发给嵌套滚动的父布局，并把传给WebView的纵向位置固定在按下时的位置
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A copy is used so that offsets can be applied without mutating the caller's event; each
        // exit path recycles it.
        val trackedEvent = MotionEvent.obtain(event)

        val actionMasked = event.actionMasked
        val actionIndex = event.actionIndex

        // A new gesture clears the accumulated window offset before it is applied on the next
        // line.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffset[1] = 0
            nestedOffset[0] = 0
        }
        // Shifts the copy by how far this view has moved in the window during the gesture, so its
        // coordinates stay consistent as the parent scrolls.
        trackedEvent.offsetLocation(nestedOffset[0].toFloat(), nestedOffset[1].toFloat())

        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                notLongPressed = true
                activePointerId = event.getPointerId(0)
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel; for example, 10.6 becomes 11.
                lastMotionX = (event.x + 0.5f).toInt()
                lastMotionY = (event.y + 0.5f).toInt()
                downX = trackedEvent.x
                downY = trackedEvent.y
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL or ViewCompat.SCROLL_AXIS_HORIZONTAL)
            }

            MotionEvent.ACTION_UP -> {
                notLongPressed = true
                stopNestedScroll()
            }

            MotionEvent.ACTION_CANCEL -> {
                notLongPressed = true
                stopNestedScroll()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(actionIndex)
                lastMotionX = (event.getX(actionIndex) + 0.5f).toInt()
                lastMotionY = (event.getY(actionIndex) + 0.5f).toInt()
                downX = trackedEvent.getX(actionIndex)
                downY = trackedEvent.getY(actionIndex)
            }

            // If the tracked pointer lifts, tracking moves to the other of the first two pointers;
            // for example, lifting index 0 moves tracking to index 1.
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = MotionEventCompat.getActionIndex(event)
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastMotionX = (event.getX(newPointerIndex) + 0.5f).toInt()
                    lastMotionY = (event.getY(newPointerIndex) + 0.5f).toInt()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(activePointerId)
                // A pointer id that is missing from the event aborts handling and reports the
                // event unhandled.
                if (activePointerIndex == -1) {
                    Log.e(
                        "NestedWebView", "Error processing scroll; pointer index for id " +
                                activePointerId + " not found. Did any MotionEvents get skipped?"
                    )
                    trackedEvent.recycle()
                    return false
                }

                // dx and dy are positive when the finger moves left or up; for example,
                // lastMotionY 200 and y 170 give dy 30.
                val x = (event.getX(activePointerIndex) + 0.5f).toInt()
                val y = (event.getY(activePointerIndex) + 0.5f).toInt()
                var dx = lastMotionX - x
                var dy = lastMotionY - y

                // The parent may consume part of the move first; what remains is dx and dy, and
                // any shift of this view in the window is folded into the offsets.
                if (dispatchNestedPreScroll(dx, dy, nestedConsumed, windowOffset)) {
                    dx -= nestedConsumed[0]
                    dy -= nestedConsumed[1]
                    trackedEvent.offsetLocation(windowOffset[0].toFloat(), windowOffset[1].toFloat())
                    nestedOffset[0] += windowOffset[0]
                    nestedOffset[1] += windowOffset[1]
                }

                // The last position is stored in window-adjusted terms, so the next move's delta
                // excludes the parent's own movement.
                lastMotionX = x - windowOffset[0]
                lastMotionY = y - windowOffset[1]

                // Horizontal movement is reported as consumed and all remaining vertical movement
                // as unconsumed, handing the vertical scroll to the parent.
                if (dispatchNestedScroll(dx, 0, dx - dx, dy, windowOffset)) {
                    lastMotionX -= windowOffset[0]
                    lastMotionY -= windowOffset[1]
                    trackedEvent.offsetLocation(windowOffset[0].toFloat(), windowOffset[1].toFloat())
                    nestedOffset[0] += windowOffset[0]
                    nestedOffset[1] += windowOffset[1]
                }
            }
        }

        // The gesture detector sees the offset event before its y is pinned below.
        gestureDetector.onTouchEvent(trackedEvent)

        var downEvent: MotionEvent
        // Skipped until a down position is recorded; (0, 0) is treated as none.
        if (downX.toDouble() != 0.0 || downY.toDouble() != 0.0) {
            val motionEventIndex = event.findPointerIndex(activePointerId)
            if (motionEventIndex == -1) {
                trackedEvent.recycle()
                return false
            } else {
                // downEvent refers to the same object, so the offset is downY minus the current y.
                // For example, a downY of 100 and a current y of 160 shift the event by -60, back
                // to 100.
                downEvent = trackedEvent
                trackedEvent.offsetLocation(
                    0.0f,
                    downY - downEvent.getY(motionEventIndex)
                )
            }
        }

        super.onTouchEvent(trackedEvent)
        trackedEvent.recycle()

        // The event is always reported as handled once it reaches this point.
        return true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (t != 0) {
            // 抵消WebView自身的纵向滚动，交给监听者去滚动外层
            this.scrollBy(0, 0 - t)
            adjustScrollListener?.onAdjustScroll(t)
        }
    }

    private lateinit var gestureDetector: GestureDetector
    private var downX = 0f
    private var downY = 0f
    private var notLongPressed = true
    /**
     * These scratch arrays are reused across moves; index 0 is x and index 1 is y.
     */
    private val nestedConsumed = IntArray(2)
    val windowOffset = IntArray(2)
    /**
     * Accumulates every window shift within a gesture and is reset on ACTION_DOWN.
     */
    private val nestedOffset = IntArray(2)
    private var activePointerId = 0
    private var lastMotionX = 0
    private var lastMotionY = 0

    inner class WidthBridge {
        @JavascriptInterface
        fun onSizeGet(width: Int, scrollWidth: Int, offsetWidth: Int) {
        }
    }
}
