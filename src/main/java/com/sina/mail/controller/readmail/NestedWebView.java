/*
 * A WebView that also acts as a nested-scrolling child, delegating every NestedScrollingChild call
 * to a helper built in initView, which each constructor runs. onTouchEvent works on a copy of each
 * event: moves are offered to a nested-scrolling parent before and after handling, the copy is
 * shifted by what the parent's scrolling moved the view, and its vertical position is pinned to
 * where the touch began. Flings found by a GestureDetector are passed on as vertical nested
 * flings. On each layout, a script reports the page size back through a JavaScript bridge.
 */
package com.sina.mail.controller.readmail;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * nested scrollable WebView with internal touch gestures
 */
public class NestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Created in initView; every nested-scrolling method in this class forwards to it.
     */
    private NestedScrollingChildHelper childHelper;

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * After each layout the injected script waits for the document to be ready. It reads the body
     * width, the height of div#container and the document's scrollTop through jQuery, and passes
     * them to the bridge registered as javaCallWidth. The script depends on jQuery being present
     * in the loaded page.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // here is the way to get width
        loadUrl("javascript:var body = document.body, html = document.documentElement;" +
                "var width = body.clientWidth;" +
                "$(document).ready(function() {" +
                "var height = $('div#container').height();" +

                // get scrollTop value via jQuery
                "var scrollTop = $(document).scrollTop();" +

                "javaCallWidth.onSizeGet(width, height, scrollTop);" +

                // log to web console
                "console.log(\"width = \" + width + \" / \" + \"height = \" + height);" +
                "});");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Any nonzero vertical position is scrolled back by the same amount and then reported to
        // the listener, so the page returns to top 0. The callback that follows with t of 0 is
        // skipped, which stops the scroll back from starting another round.
        if (t != 0) {
            scrollAndNotify(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy so the offsets applied below never change the caller's event; the copy
        // is recycled on every return path.
        final MotionEvent trackedEvent = MotionEvent.obtain(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);

        // 使用触摸开始时的 offset
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated nested offset; later events in the same
            // gesture keep being shifted by it.
            nestedOffset[0] = 0;
            nestedOffset[1] = 0;
        }
        trackedEvent.offsetLocation(nestedOffset[0], nestedOffset[1]);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                activePointerId = ev.getPointerId(0);

                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, e.g. 12.6 becomes 13 and 12.4 becomes 12.
                final int x = (int) (ev.getX() + 0.5f);
                final int y = (int) (ev.getY() + 0.5f);
                lastMotionX = x;
                lastMotionY = y;
                // The copy's down position is recorded after the nested offset shift; later events
                // have their y pinned to this value.
                lastOffsetX = trackedEvent.getX();
                lastOffsetY = trackedEvent.getY();

                startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL | ViewCompat.SCROLL_AXIS_VERTICAL);

                break;
            case MotionEvent.ACTION_UP:

                endNestedScrollGesture();
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:

                // The new finger becomes the active pointer, and the baseline is reset to its
                // position so the jump between fingers is not read as a scroll.
                activePointerId = ev.getPointerId(pointerIndex);

                final int pIndex = pointerIndex;

                final int px = (int) (ev.getX(pIndex) + 0.5f);
                final int py = (int) (ev.getY(pIndex) + 0.5f);
                lastMotionX = px;
                lastMotionY = py;
                lastOffsetX = trackedEvent.getX(pIndex);
                lastOffsetY = trackedEvent.getY(pIndex);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:

                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:

                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                // If the active pointer id is no longer in the event, the move is logged and
                // rejected without reaching the WebView or the gesture detector.
                if (activePointerIndex < 0) {
                    Log.e("NestedWebView", "Error processing scroll; pointer index for id "
                            + activePointerId + " not found. Did any MotionEvents get skipped?");
                    trackedEvent.recycle();
                    return false;
                }

                final int eventX = (int) (ev.getX(activePointerIndex) + 0.5f);
                final int eventY = (int) (ev.getY(activePointerIndex) + 0.5f);
                // Deltas are positive when the finger moves up or left. For example, lastMotionY
                // 300 and eventY 280 give deltaY 20, the direction in which scroll offsets grow.
                int deltaX = lastMotionX - eventX;
                int deltaY = lastMotionY - eventY;

                // NestedPreScroll

                if (dispatchNestedPreScroll(deltaX, deltaY, scrollOffset, scrollConsumed)) {
                    // By the helper's parameter order, scrollOffset receives what the parent
                    // consumed and scrollConsumed receives this view's shift in its window. The
                    // consumed part is taken off the deltas, e.g. deltaY 20 with 15 consumed
                    // leaves 5.
                    deltaX -= scrollOffset[0];
                    deltaY -= scrollOffset[1];

                    // adjust the sequence of events after prescroll.
                    trackedEvent.offsetLocation(scrollConsumed[0], scrollConsumed[1]);
                    // The window shift is accumulated so that following events in this gesture are
                    // corrected by it too.
                    nestedOffset[0] += scrollConsumed[0];
                    nestedOffset[1] += scrollConsumed[1];
                }

                // The window shift is subtracted from the new baseline, so the view's own movement
                // is not counted as finger movement in the next delta.
                lastMotionX = eventX - scrollConsumed[0];
                lastMotionY = eventY - scrollConsumed[1];

                // Whatever the parent did not pre-consume is offered as a nested scroll; the
                // boolean result is not used here.
                scrollAndDispatch(deltaX, deltaY, trackedEvent);

                break;
            case MotionEvent.ACTION_CANCEL:

                endTouch();
                break;
        }

        // The detector sees the shifted copy, so flings are measured in the same corrected
        // coordinates.
        gestureDetector.onTouchEvent(trackedEvent);

        // The copy's y at the active pointer is moved back to the recorded down y, e.g. recorded
        // 300 and current 250 shift it by 50, so the WebView sees no vertical travel. A recorded
        // position of exactly 0,0 skips this step.
        if (lastOffsetX != 0 || lastOffsetY != 0) {
            int idx = ev.findPointerIndex(activePointerId);
            if (idx < 0) {
                trackedEvent.recycle();
                return false;
            }
            trackedEvent.offsetLocation(0, lastOffsetY - trackedEvent.getY(idx));
        }

        // The WebView always receives the adjusted copy. True is returned for every event except
        // the two lost-pointer cases.
        super.onTouchEvent(trackedEvent);
        trackedEvent.recycle();

        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Holds a single listener, replacing any earlier one; null turns the notifications off.
     */
    public void setOnAdjustScrollListener(OnAdjustScrollListener l) {
        adjustScrollListener = l;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    /**
     * Called from scrollAndNotify with l always 0 and t the vertical position that was just
     * scrolled back.
     */
    public interface OnAdjustScrollListener {
        void onAdjustScroll(int l, int t);
    }

    private GestureDetector gestureDetector;
    /**
     * Both arrays are reused across events, so they hold the values from the last helper call.
     */
    private int[] scrollOffset = new int[2];
    private int[] scrollConsumed = new int[2];
    private OnAdjustScrollListener adjustScrollListener;
    private int lastMotionX;
    private int lastMotionY;
    private float lastOffsetX;
    private float lastOffsetY;
    /**
     * Id of the pointer whose position drives the deltas; it is set on down and pointer-down and
     * handed over when that pointer lifts.
     */
    private int activePointerId;

    // accumulated offset from nested scrolling, applied to the tracked event
    private int[] nestedOffset = new int[2];

    private void endNestedScrollGesture() {
        stopNestedScroll();
    }

    private void scrollAndNotify(int t) {
        scrollBy(0, 0 - t);
        if (adjustScrollListener != null) {
            adjustScrollListener.onAdjustScroll(0, t);
        }
    }

    public void onScrollAdjust(float deltaX, float deltaY) {
    }

    private void initView() {
        childHelper = new NestedScrollingChildHelper(this);
        // Nested scrolling is enabled straight away so the helper can forward events from the
        // first touch.
        setNestedScrollingEnabled(true);

        this.getSettings().setJavaScriptEnabled(true);
        // The name javaCallWidth must match the object that the script injected in onLayout calls.
        this.addJavascriptInterface(new WebSizeBridge(), "javaCallWidth");

        // Returning true consumes every long press, so the WebView's default long-press response
        // does not run.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 禁用长按事件
                return true;
            }
        });

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Each fling opens a vertical-only nested scroll just for itself, passes
                        // the negated y velocity as unconsumed, and then closes it. The sign is
                        // flipped because the detector's velocity follows finger movement, while
                        // nested flings use scroll direction.
                        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                        dispatchNestedFling(0f, -velocityY, false);

                        stopNestedScroll();
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
    }

    /**
     * Reports the whole horizontal delta as consumed and the whole vertical delta as unconsumed,
     * leaving all vertical scrolling to the parent. If the parent moved the view, the baseline,
     * the copy and nestedOffset are shifted by that window offset. Returns whether any horizontal
     * delta remained.
     */
    private boolean scrollAndDispatch(int deltaX, int deltaY, MotionEvent trackedEvent) {

        // NestedScroll
        if (dispatchNestedScroll(deltaX, 0, deltaX - deltaX, deltaY, scrollConsumed)) {

            lastMotionX -= scrollConsumed[0];
            lastMotionY -= scrollConsumed[1];

            // adjust the sequence of events after scroll.
            if (trackedEvent != null) {
                trackedEvent.offsetLocation(scrollConsumed[0], scrollConsumed[1]);
            }
            nestedOffset[0] += scrollConsumed[0];
            nestedOffset[1] += scrollConsumed[1];
        }

        return deltaX != 0;
    }

    public NestedWebView(Context context) {
        super(context, null);
        initView();
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // When the active finger lifts, control passes to another of the first two pointers:
            // lifting index 0 hands it to index 1, and lifting any other index hands it to index
            // 0. That pointer's position becomes the new baseline.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastMotionX = (int) (ev.getX(newPointerIndex) + 0.5f);
            lastMotionY = (int) (ev.getY(newPointerIndex) + 0.5f);
        }
    }

    private void endTouch() {
        endNestedScrollGesture();
    }

    /**
     * volatile because onSizeGet runs on the WebView's JavaScript bridge thread, not the UI
     * thread.
     */
    private volatile int webViewWidth;
    private int webViewHeight;


    private class WebSizeBridge {
        /**
         * Called from the script injected in onLayout with the page's body width and the height of
         * div#container.
         */
        @JavascriptInterface
        public void onSizeGet(int width, int height, int top) {
            webViewWidth = width;
            webViewHeight = height;
        }
    }
}
