/*
 * Clips the image to a rounded rectangle with a triangular tail on its left edge. The path runs
 * clockwise from the top edge. Corners are quarter arcs of radius scale, taken from a 2·scale
 * square that is moved from corner to corner. The tail spans y 3·scale to 5·scale, with its tip at
 * (0, 4·scale), and the body starts at x = scale.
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

public class ReceivedImageView extends ImageView {
    private Context context;
    public ReceivedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() - getPaddingTop() - getPaddingBottom();
        int scale = c_2.a(context, 5f);
        Path path=new Path();
        // Starts as the top-right corner square; later offsets reuse it for the other three
        // corners.
        RectF rectF=new RectF(x-scale*2,0,x,scale*2);
        path.moveTo(scale*2, 0);
        path.lineTo(x-scale, 0);
        path.arcTo(rectF, 270, 90, false);
        path.lineTo(x, y-scale);
        rectF.offset(0,y-scale*2);
        path.arcTo(rectF, 0, 90, false);
        path.lineTo(scale*2, y);
        rectF.offset(-x+scale*3,0);
        path.arcTo(rectF, 90, 90, false);
        // The tail: out to the tip at the left edge and back to x = scale.
        path.lineTo(scale, scale*5);
        path.lineTo(0, scale*4);
        path.lineTo(scale, scale*3);
        path.lineTo(scale, scale);
        rectF.offset(0,-y+scale*2);
        path.arcTo(rectF, 180, 90, false);
        path.close();
        // Clipping before super.onDraw confines the drawn image to the bubble shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
