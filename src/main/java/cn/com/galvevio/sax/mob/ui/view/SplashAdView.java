/*
 * Shows a splash ad as either an animated GIF or a still image, with an optional skip box in the
 * top-right corner that shows a countdown. GIF bytes go to a GifImageView; other bytes are decoded
 * into a Drawable on that same view. The countdown number is pushed in from outside through the
 * Countdown interface. The GIF decoder is released whenever the window stops being visible. The
 * viewSuccessed flag is only stored and returned for callers.
 */
package cn.com.galvevio.sax.mob.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sax.mob.common.Countdown;
import cn.com.galvevio.sax.mob.common.util.DensityUtil;
import cn.com.galvevio.sax.mob.ui.view.gif.GifImageView;

import java.io.ByteArrayInputStream;

public class SplashAdView extends RelativeLayout implements Countdown{

    /** 创建Gif  view */
    private  GifImageView           gifView;
    /** 跳过广告布局 */
    private LinearLayout            jumpLayout;

    /** 跳过广告文字 */
    private  TextView               jumpText;
    /** 跳过广告倒计时 */
    private TextView                countdownText;
    /** view是否展示成功,解析是否出错 */
    private boolean                 viewSuccessed = true;

    public SplashAdView(Context context) {
        super(context);
    }

    /**
     * The skip box is built only on the first call; later calls just replace the click listener.
     * Until this runs, countdownText stays null and setCountdown does nothing.
     */
    public void setCouldJumpOver(OnClickListener clickListener) {
        if (jumpLayout == null) {
            Context context = getContext();
            /** 创建两个TextView和布局管理器子物体 */
            jumpLayout = new LinearLayout(context);
            jumpLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(jumpLayout);
            // addView without params gives the child RelativeLayout.LayoutParams, so this cast
            // holds; they are then edited and set back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jumpLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int dip20 = DensityUtil.dipToPx(20F,context);
            // A 20dp top and right margin plus ALIGN_PARENT_RIGHT places the box 20dp in from the
            // top-right corner.
            layoutParams.setMargins(0 ,dip20 ,dip20 ,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            jumpLayout.setLayoutParams(layoutParams);
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            // ARGB colour: alpha 0x4C (76 of 255, about 30%) over black gives a translucent
            // backdrop.
            shape.getPaint().setColor(Color.parseColor("#4C000000"));
            jumpLayout.setBackgroundDrawable(shape);

            /** "跳过广告"文本 */
            jumpText = new TextView(context);
            jumpLayout.addView(jumpText);
            LinearLayout.LayoutParams jumpTextlayoutParams = (LinearLayout.LayoutParams) jumpText.getLayoutParams();
            // Padding is set on the container, not the text: 3dp left, 5dp top, 8dp right, 5dp
            // bottom.
            jumpLayout.setPadding(DensityUtil.dipToPx(3F ,context) ,DensityUtil.dipToPx(5F ,context) ,DensityUtil.dipToPx(8F, context) ,DensityUtil.dipToPx(5F ,context));
            jumpTextlayoutParams.gravity = Gravity.CENTER_VERTICAL;
            jumpText.setText("跳过广告");
            jumpText.setTextColor(Color.WHITE);
            jumpText.setTextSize(13);
            jumpText.setLayoutParams(jumpTextlayoutParams);

            /** 倒计时数字 */
            countdownText = new TextView(context);
            jumpLayout.addView(countdownText);
            LinearLayout.LayoutParams countdownlayoutParams = (LinearLayout.LayoutParams) countdownText.getLayoutParams();
            countdownlayoutParams.setMargins(DensityUtil.dipToPx(8F ,context) ,0 ,0 ,0);
            countdownlayoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Placeholder digit shown until the first setCountdown call.
            countdownText.setText("3");
            countdownText.setTextColor(Color.WHITE);
            countdownText.setTextSize(13);
            countdownText.setLayoutParams(countdownlayoutParams);
        }

        jumpLayout.setOnClickListener(clickListener);
    }

    public void showImage(final  byte[] imgBytes ,long showTime) {
        // Fewer than three bytes cannot hold the format signature checked below, so nothing is
        // shown.
        if (imgBytes == null || imgBytes.length < 3) return;

        if (gifView == null) {
            gifView = new GifImageView(getContext());
            gifView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Children draw in the order they are added, so whichever of this view and the skip
            // box is added later draws on top.
            addView(gifView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        byte b0 = imgBytes[0];
        byte b1 = imgBytes[1];
        byte b2 = imgBytes[2];
        // GIF files begin with the ASCII bytes "GIF"; anything else goes to the generic decoder.
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
            gifView.setBytes(imgBytes);

            // setBytes has already shown frame 0 because the view is not yet playing. Animation
            // starts showTime ms later, e.g. 500 gives half a second of still first frame. new
            // Handler() binds to the calling thread's Looper, so call this from a thread that has
            // one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gifView.start();
                }
            }, showTime);
        } else {
            /** 直接读取byte[] 生成图片 */
            ByteArrayInputStream inputStream = new ByteArrayInputStream(imgBytes);
            Drawable drawable = Drawable.createFromStream(inputStream, "");

            /** 给广告图片加载到view上面*/
            gifView.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Any non-visible state stops the animation thread and posts the decoder cleanup.
        if (visibility != VISIBLE) {
            if (gifView != null) {
                gifView.release();
            }
        }
    }

    @Override
    public void setCountdown(long number) {
        if (countdownText != null) {
            countdownText.setText(number + "");
        }
    }

    public void setIsViewSuccessed(boolean isSuccessed) {
        this.viewSuccessed = isSuccessed;
    }

    public boolean getIsViewSuccessed() {
        return viewSuccessed;
    }
}
