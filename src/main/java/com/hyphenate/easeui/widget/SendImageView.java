/*
 * Mirrors the received bubble: the image is clipped to a rounded rectangle with the tail on the
 * right. The body spans x 0 to x - scale. The tail tip sits at (x, 4·scale), between y 3·scale and
 * 5·scale. Corners are radius-scale arcs from a single 2·scale square that is offset around the
 * shape, and the clip is applied before the image draws.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hyphenate.util.c_2;

public class SendImageView extends ImageView {
    private Context context;
    public SendImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getHeight() - getPaddingTop() - getPaddingBottom();
        int scale = c_2.a(context, 5f);
        Path path=new Path();
        // Top-right corner square, inset by scale from the right edge to leave room for the tail.
        RectF rectF=new RectF(x-scale*3,0,x-scale,scale*2);
        path.moveTo(scale, 0);
        path.lineTo(x-scale*2, 0);
        path.arcTo(rectF, 270, 90, false);
        // The tail: out to the tip at the right edge and back to x - scale.
        path.lineTo(x-scale, scale*3);
        path.lineTo(x, scale*4);
        path.lineTo(x-scale, scale*5);
        path.lineTo(x-scale, y-scale);
        rectF.offset(0, y-scale*2);
        path.arcTo(rectF, 0, 90, false);
        path.lineTo(scale, y);
        rectF.offset(-x+scale*3,0);
        path.arcTo(rectF, 90, 90, false);
        path.lineTo(0, scale);
        rectF.offset(0,-y+scale*2);
        path.arcTo(rectF, 180, 90, false);
        path.close();
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
