/*
 * Shows a web page from the shared WebPreviewLoader singleton inside this screen. onCreate builds
 * the views by hand, opens the route passed in the "routeHash" intent extra and inserts the
 * loader's WebView at child index 1 of the content layout. The lifecycle and input methods hand
 * resume, pause, back presses and picker results to the same loader. Because the WebView and its
 * callback belong to the singleton, the activity detaches them itself: onPause does so when
 * finishing, and onDestroy does so if the view is still attached.
 */
package com.sina.mail.enterprise.reportandclockin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.sina.mail.enterprise.ENTBaseActivity;
import com.sina.mail.enterprise.databinding.ActivityReportAndClockInBinding;
import com.sina.mail.enterprise.databinding.LayoutTitleBarBinding;

public class ReportAndClockInActivity extends ENTBaseActivity implements WebPreviewLoader.PageChangedCallback {
    public ActivityReportAndClockInBinding binding;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(2131492919, null, false);
        LinearLayout rootLayout = (LinearLayout) root;
        // The title bar is required, so a failed lookup throws at once, naming the absent view's
        // resource.
        View titleBar = ViewBindings.findChildViewById(root, 2131296691);
        if (titleBar == null) {
            String resourceName = root.getResources().getResourceName(2131296691);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LayoutTitleBarBinding titleBarBinding = LayoutTitleBarBinding.bind(titleBar);
        binding = new ActivityReportAndClockInBinding(rootLayout, rootLayout, titleBarBinding);
        setupViewGroups(new View[]{titleBarBinding.rootLayout} , new View[]{rootLayout});
        initTitleBar(binding.titleBarLayout,"");
        setContentView(binding.rootView);

        // Can be null when the caller set no extra; it is handed to open as is.
        String routeHash = getIntent().getStringExtra("routeHash");


        WebPreviewLoader webViewLoader = WebPreviewLoader.INSTANCE;
        // The loader is process-wide, so its flags and callback are reset for this screen before
        // opening.
        webViewLoader.setDisallowRequestLocationPermission(false);
        webViewLoader.setOnPageChangedCallback(this);
        webViewLoader.open(routeHash);

        // Adds the WebView only if nothing sits at index 1 yet, so the same view is not inserted
        // twice.
        if(binding.contentLayout.getChildCount() <= 1)
        binding.contentLayout.addView(webViewLoader.getWebView(), 1);

    }

    @Override
    public final void onDestroy() {
        // Two or more children means the WebView is still attached; the callback is cleared first
        // so the loader stops calling this dying activity.
        if(binding.contentLayout.getChildCount() >= 2) {
            WebPreviewLoader.INSTANCE.setOnPageChangedCallback(null);
            binding.contentLayout.removeViewAt(1);
        }
        // Runs whether or not the view was removed above.
        WebPreviewLoader.INSTANCE.destroy();

        super.onDestroy();

    }

    @Override
    public final void onResume() {
        super.onResume();
        WebPreviewLoader.INSTANCE.resume();
    }

    @Override
    public final void onPause() {
        WebPreviewLoader webViewLoader = WebPreviewLoader.INSTANCE;
        webViewLoader.pause();
        // When finishing, the WebView is detached here already, and onDestroy's own child-count
        // check then skips a second removal.
        if (isFinishing() && binding.contentLayout.getChildCount() >= 2) {
            webViewLoader.setOnPageChangedCallback(null);
            binding.contentLayout.removeViewAt(1);
        }
        super.onPause();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lets the loader take the result of the chooser started by openFilePicker under request
        // code 789.
        WebPreviewLoader.INSTANCE.onPickResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onBackPressed() {
        // The page's own history is consumed first; the activity closes only when goBack reports
        // nothing to go back to.
        if (!WebPreviewLoader.INSTANCE.goBack())super.onBackPressed();
    }

    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Without an app that handles ACTION_GET_CONTENT the request is silently skipped, avoiding
        // ActivityNotFoundException.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, 789);
        }
    }
}
