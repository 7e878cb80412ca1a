/*
 * Hosts an HTML splash ad in a full-size WebView, with the same style of top-right skip box
 * showing a countdown. Both constructors run initWebView. It enables JavaScript, wide viewport and
 * overview mode, and attaches a WebChromeClient that passes every callback to the default
 * behaviour. Callers supply navigation handling through setWebViewClient, then call loadPage.
 * loadPage runs ActivityUtil.prepare on the stored context before loading the URL. setCountdown
 * writes into the text that setCouldJumpOver creates, so setCouldJumpOver must be called before
 * any countdown update.
 */
package cn.com.galvevio.sax.mob.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sax.mob.common.Countdown;
import cn.com.galvevio.sax.mob.common.util.ActivityUtil;
import cn.com.galvevio.sax.mob.common.util.DensityUtil;

public class SplashAdView_H5 extends RelativeLayout implements Countdown {

    /**
     * Public, so callers can reach the WebView directly. It is created once in initWebView and
     * fills the layout.
     */
    public WebView                  webView;
    /** 跳过广告布局 */
    private LinearLayout            jumpLayout;

    /** 跳过广告文字 */
    private  TextView               jumpText;
    /** 跳过广告倒计时 */
    private TextView                countdownText;

    /**
     * Kept from the constructor so loadPage can pass it to ActivityUtil as an Activity.
     */
    private Context context;

    public SplashAdView_H5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SplashAdView_H5(Context context) {
        super(context);
        initWebView(context);
    }

    @SuppressWarnings("deprecation")
    private void initWebView(Context context) {

        this.context = context;
        // Always null on entry, since each constructor calls initWebView once. The guard keeps a
        // second call from adding another WebView.
        if (webView == null) {
            webView = new WebView(getContext());
            // Added before the skip box, so the skip box drawn later sits above the page.
            addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Zoom is allowed but the on-screen zoom buttons stay hidden. Wide viewport plus
            // overview mode honour the page's viewport tag and zoom out to fit the page width.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // Each override calls the superclass, so alerts, progress and console output keep
            // WebChromeClient's default handling.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    String msg = consoleMessage.message();
                    if (msg.contains("Uncaught ReferenceError")) {

                    }
                    return super.onConsoleMessage(consoleMessage);
                }
            });
        }
    }

    public void setWebViewClient(WebViewClient client) {
        // Until this is called, no WebViewClient is set on the WebView by this class.
        webView.setWebViewClient(client);
    }

    public void loadPage(String url) {
        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        // prepare runs before loadUrl starts the load.
        ActivityUtil.prepare((Activity)context);
        webView.loadUrl(url);
    }
    /**
     * Same lazy build as in SplashAdView, but the padding is 8dp horizontal and 3dp vertical, and
     * the starting digit is "5".
     */
    public void setCouldJumpOver(OnClickListener clickListener) {
        if (jumpLayout == null) {
            Context context = getContext();
            /** 创建两个TextView和布局管理器子物体 */
            jumpLayout = new LinearLayout(context);
            jumpLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(jumpLayout);
            // addView without params gave jumpLayout RelativeLayout.LayoutParams, so the cast
            // succeeds.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jumpLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int dip20 = DensityUtil.dipToPx(20F,context);
            layoutParams.setMargins(0 ,dip20 ,dip20 ,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            jumpLayout.setLayoutParams(layoutParams);
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(Color.parseColor("#4C000000"));
            jumpLayout.setBackgroundDrawable(shape);

            /** "跳过广告"文本 */
            jumpText = new TextView(context);
            jumpLayout.addView(jumpText);
            LinearLayout.LayoutParams jumpTextlayoutParams = (LinearLayout.LayoutParams) jumpText.getLayoutParams();
            jumpLayout.setPadding(DensityUtil.dipToPx(8F ,context) ,DensityUtil.dipToPx(3F ,context) ,DensityUtil.dipToPx(8F, context) ,DensityUtil.dipToPx(3F ,context));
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
            // Placeholder digit until the first setCountdown call.
            countdownText.setText("5");
            countdownText.setTextColor(Color.WHITE);
            countdownText.setTextSize(13);
            countdownText.setLayoutParams(countdownlayoutParams);
        }

        jumpLayout.setOnClickListener(clickListener);
    }

    @Override
    public void setCountdown(long number) {
        // countdownText is created only by setCouldJumpOver and is not null-checked here, so a
        // call made first throws NullPointerException. After setup, setCountdown(4) shows "4".
        countdownText.setText(number +"");
    }
}
