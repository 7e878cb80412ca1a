/*
 * ScrollView that lets touches starting over embedded WebViews reach them while it still scrolls
 * itself. WebViews are collected once after inflation. During a gesture that begins over a visible
 * one, the scroll view feeds events to its own onTouchEvent while declining to intercept, so the
 * WebView keeps receiving them too. It also treats focus from the first visible WebView specially,
 * and it reports scroll changes to an optional listener.
 */
package com.sina.mail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A {@link ScrollView} that prevents the prevention of touch events to the
 * child HTML WebView scroll.
 */
public class NonLockingScrollView extends ScrollView {
    /**
     * True while a gesture that began over a WebView has been taken up for scrolling; cleared on
     * the next ACTION_UP.
     */
    private boolean intercepting = false;
    /**
     * Filled once in onFinishInflate; WebViews added later are not tracked.
     */
    private final ArrayList<View> webViews = new ArrayList<>();
    /**
     * Cleared after the first WebView focus request, so that handling happens once per instance.
     */
    private boolean focusRequestAllowed = true;
    /**
     * Reused for every hit test so no Rect is allocated per event.
     */
    private final Rect hitRect = new Rect();
    private OnScrollChangedListener scrollListener;

    public NonLockingScrollView(Context context) {
        super(context);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isTouchInWebView(MotionEvent ev, ArrayList<View> webViews) {
        float x;
        float y;

        // Takes the pointer that caused the action and adds the current scroll offsets before
        // comparing against each WebView's hit rect.
        int actionIndex = getActionIndex(ev);
        x = ev.getX(actionIndex) + getScrollX();
        y = ev.getY(actionIndex) + getScrollY();

        for (View view : webViews) {
            // A hidden WebView still counts while an animation is attached to it.
            if (isVisibleOrAnimating(view)) {
                view.getHitRect(hitRect);

                if (hitRect.contains((int) x, (int) y))
                    return true;
            }
        }

        return false;
    }

    @SuppressLint("InlinedApi")
    private static int getActionIndex(MotionEvent ev) {
        // Extracts the pointer index from the packed action value; it is 0 for single-pointer
        // actions.
        return (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    private int getActionMasked(MotionEvent ev) {
        return ev.getAction() & MotionEvent.ACTION_MASK;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findWebViews(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isUp = getActionMasked(ev) == MotionEvent.ACTION_UP;

        // At the end of the gesture, the up event is delivered to onTouchEvent so the scroll
        // completes, and returning true makes the child receive ACTION_CANCEL.
        if (isUp && intercepting) {
            intercepting = false;
            onTouchEvent(ev);
            return true;
        } else if (intercepting || isTouchInWebView(ev, webViews)) {
            // Asks the normal ScrollView test whether this is a scroll. If it is, the event is
            // handled here directly, but returning false keeps events flowing to the WebView as
            // well.
            if ((intercepting = super.onInterceptTouchEvent(ev))) {
                onTouchEvent(ev);
            }
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (!(focusRequestAllowed && focused instanceof WebView && focused.getGlobalVisibleRect(new Rect()))) {
            // default focus handling
            super.requestChildFocus(child, focused);
            return;
        }

        // first visible WebView to take focus: pass the focused view on to the parent
        focusRequestAllowed = false;
        super.requestChildFocus(child, child);
        ViewParent p = getParent();
        if (p != null) {
            p.requestChildFocus(this, focused);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private static boolean isVisibleOrAnimating(View view) {
        return view.getVisibility() == VISIBLE || view.getAnimation() != null;
    }

    /**
     * Depth-first walk that does not descend into a WebView's own children.
     */
    private void findWebViews(View view) {
        if (view instanceof WebView) {
            webViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++)
                findWebViews(viewGroup.getChildAt(i));
        }
    }
}
