/*
 * Full-screen in-app browser activity for ad landing pages. open starts it in a new task with the
 * URL as an extra. onCreate requests window features and builds the views in code, with a close
 * button and progress bar above a WebView. It then configures the WebView, loads the URL, wires
 * the close button and starts cookie syncing. Web links another app can handle are passed to that
 * app, downloads go out as ACTION_VIEW intents, and load progress drives the bar. Closing by
 * button or back key goes through onClosed, which may start the splash ad's jump intent held in
 * TempCache before finishing.
 */
package cn.com.galvevio.sax.mob.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.com.galvevio.sax.mob.SaxMobSplashAd;
import cn.com.galvevio.sax.mob.common.util.IntentUtil;

import java.net.URISyntaxException;

public class SaxMobBrowser extends Activity {

    /**
     * Created in getSaxMobBrowserView, so setContentView has to run before initializeWebView uses
     * it.
     */
    private WebView mWebView;
    /**
     * Ignores every focus change; it only serves as the handle for requesting and abandoning
     * focus.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
    private ImageButton mCloseButton;
    private ProgressBar progressbar;

    /**
     * TempCache key whose value, when present, is the SaxMobSplashAd whose jump intent is started
     * on close.
     */
    public static final String JUMP = "JUMP";
    public static final String DESTINATION_URL_KEY = "SAXMOB_URL";
    /**
     * Int extra naming a drawable resource for the close button; 0 or absent means the built-in
     * image.
     */
    public static final String BROWSER_CLOSE_BUTTON_RES_ID = "CLOSE_BUTTON_RES_ID";
    /**
     * Id of the bar holding the close button and progress bar; the WebView is placed BELOW it.
     */
    private static final int INNER_LAYOUT_ID = 1;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, SaxMobBrowser.class);
        intent.putExtra(DESTINATION_URL_KEY, url);
        // NEW_TASK lets callers start this activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Builds the views and assigns mWebView, mCloseButton and progressbar, which the next two
        // calls need.
        setContentView(getSaxMobBrowserView());

        initializeWebView();
        initializeButtons();

        enableCookies();
    }

    private void initializeWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setAllowFileAccess(false);

        // On API 11 and later, where removeJavascriptInterface exists, the named interface is
        // removed so page scripts cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        mWebView.loadUrl(getIntent().getStringExtra(DESTINATION_URL_KEY));
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // A download is not saved by the WebView; its URL is passed to the system as a
                // view intent.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; true means another app
                // took it.
                boolean result = false;
                if (url != null) {

                    Intent intent;
                    try {
                        // start an activity if we can handle the url
                        intent = Intent.parseUri(url, 0);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // Only web URLs that some activity can handle are handed off. For example,
                        // an https link with a matching app opens that app and result becomes
                        // true. Other URLs, and URLs that fail to parse, stay in the WebView.
                        if (IntentUtil.isWebUrl(url) && IntentUtil.canHandle(SaxMobBrowser.this, intent)) {
                            startActivity(intent);
                            result = true;
                        }
                    } catch (URISyntaxException e) {
                    }

                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // These interfaces are removed again at every page start, on API 11 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Removes a JavaScript interface.
                    mWebView.removeJavascriptInterface("accessibility");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets its progress,
                // so each new load reveals it.
                if (newProgress == 100)
                    progressbar.setVisibility(View.GONE);
                else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // When the fullscreen view is a FrameLayout whose focused child is a VideoView,
                // playback starts right away.
                if (view instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) view;
                    if (frame.getFocusedChild() instanceof VideoView) {
                        VideoView video = (VideoView) frame.getFocusedChild();
                        video.start();
                    }
                }

            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

        });
    }

    private void initializeButtons() {
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClosed();
            }
        });
    }

    /**
     * With no TempCache entry the activity just finishes. Otherwise the cached splash ad's jump
     * intent is started if set. The entry is then removed so a later close does not start it
     * again.
     */
    private void onClosed() {
        TempCache tempCache = TempCache.getInstance();
        Object cachedData = tempCache.get(JUMP);
        if (cachedData == null) {
            finish();
        } else {
            SaxMobSplashAd splashAd = (SaxMobSplashAd) cachedData;
            Intent jumpTarget = splashAd.getJumpIntent();
            if (jumpTarget != null) {
                startActivity(jumpTarget);
            }
            tempCache.remove(JUMP);
            finish();
        }
    }

    private void enableCookies() {
        // createInstance has to precede getInstance. Sync starts here, stops in onPause and
        // restarts in onResume.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();

        // Requests transient audio focus on the music stream while paused; onResume and onDestroy
        // abandon it with the same listener.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        mWebView.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener);
        CookieSyncManager.getInstance().startSync();
    }

    private View getSaxMobBrowserView() {
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width and is 5 pixels tall.
        progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // A RelativeLayout holds both the button bar and the WebView, so the WebView can be laid
        // out BELOW the bar's id.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(relativeLayout);

        LinearLayout innerLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setId(INNER_LAYOUT_ID);
        relativeLayout.addView(innerLayout, layoutParams);

        int buttonResId = getIntent().getIntExtra(BROWSER_CLOSE_BUTTON_RES_ID, 0);

        // An extra of 0, also the value when it is absent, picks the built-in CLOSE drawable; any
        // other value is loaded as a resource id.
        if (buttonResId == 0) {
            Drawable closeBitmap = Drawables.CLOSE.decodeImage(this);
            mCloseButton = getButton(closeBitmap);
        }
        else {
            mCloseButton = getButton(buttonResId);
        }

        // The close button sits above the progress bar inside the vertical bar.
        innerLayout.addView(mCloseButton);
        innerLayout.addView(progressbar);

        mWebView = new WebView(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, INNER_LAYOUT_ID);
        mWebView.setLayoutParams(webViewParams);
        relativeLayout.addView(mWebView);

        return linearLayout;
    }

    private ImageButton getButton(Drawable src) {
        ImageButton button = new ImageButton(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setImageDrawable(src);
        return button;
    }

    private ImageButton getButton(int buttonResId) {
        ImageButton button = new ImageButton(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An unknown resource id makes getDrawable throw here.
        button.setImageDrawable(this.getResources().getDrawable(buttonResId));
        return button;
    }

    @Override
    protected void onDestroy() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener);
        // The WebView is destroyed after audio focus is released and before super.onDestroy.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back closes like the close button and consumes the key, so the WebView's history is
            // never walked back.
            case KeyEvent.KEYCODE_BACK:
                onClosed();
                result = true;
                break;
            default:
                // Other keys get the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}
