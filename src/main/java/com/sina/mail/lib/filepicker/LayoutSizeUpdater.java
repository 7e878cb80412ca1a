/*
 * Animates the pager's height on each ValueAnimator frame and writes the result, with the pager's
 * current width, into its layout params. The animated value is read as a fraction, where 0 gives
 * startHeight and 1 gives endHeight.
 */
package com.sina.mail.lib.filepicker;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class LayoutSizeUpdater implements ValueAnimator.AnimatorUpdateListener
{
    public final AlohaActivity activity;
    public final int endHeight;
    public final int startHeight;

    public LayoutSizeUpdater(AlohaActivity activity, int endHeight, int startHeight)
    {
        this.activity = activity;
        this.endHeight = endHeight;
        this.startHeight = startHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The animator must produce Float values, for example one made with ofFloat. An Integer
        // animator would fail this cast.
        float value = (float) animation.getAnimatedValue();
        // This is linear interpolation. For example, start 200, end 600 and value 0.25 give 200 +
        // 0.25 × 400 = 300, and the int cast truncates any fraction.
        int animatedHeight = (int) (startHeight + (value * (endHeight - startHeight)));
        View pager = activity.pager;
        int finalWidth = pager.getWidth();

        WeakReference<View> mViewReference = new WeakReference<>(pager);

        if (mViewReference.get() != null)
        {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();

            if (layoutParams == null)
            {
                layoutParams = new ViewGroup.LayoutParams(finalWidth, animatedHeight);
            }
            else
            {
                // A computed size equal to MATCH_PARENT (-1) is not written, so the existing value
                // in the params stays.
                if (finalWidth != ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    layoutParams.width = finalWidth;
                }
                if (animatedHeight != ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    layoutParams.height = animatedHeight;
                }
            }

            // Setting the params again requests a layout, which makes the new height show on this
            // frame.
            mViewReference.get().setLayoutParams(layoutParams);
        }
    }
}
