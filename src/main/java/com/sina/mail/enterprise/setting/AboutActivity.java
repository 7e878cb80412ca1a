/*
 * Builds the settings "about" screen by binding its views by hand, showing the app name with a
 * fixed version label and wiring four clickable rows. onCreate looks up each required view in turn
 * and builds the ActivitySettingAboutBinding only when all are found; otherwise it throws, naming
 * the first missing one. The title bar icon is bound to this activity as listener and the rows go
 * through getClickProxy. onClick dispatches by view id: the back icon closes the screen, and three
 * rows open a DetailPreviewsWebViewActivity with a pair of string resources while the remaining
 * row opens the system app settings.
 */
package com.sina.mail.enterprise.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;


import com.sina.mail.enterprise.ENTBaseActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.enterprise.common.DetailPreviewsWebViewActivity;
import com.sina.mail.enterprise.databinding.ActivitySettingAboutBinding;
import com.sina.mail.enterprise.databinding.LayoutTitleBarBinding;

public class AboutActivity extends ENTBaseActivity {
    public ActivitySettingAboutBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root must be a LinearLayout, since it is cast and used both as the
        // binding's root and as the content view.
        View root = getLayoutInflater().inflate(2131492922, null, false);
        LinearLayout rootLayout = (LinearLayout) root;
        // id of the view whose lookup failed, reported when a required view is missing
        int missingId = 2131296440;
        // Each lookup is nested in the previous success, and missingId moves ahead before each
        // next lookup, so on fall-through it holds the id of the first view that was absent.
        RelativeLayout firstItemLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131296440);
        if (firstItemLayout != null) {
            missingId = 2131296441;
            RelativeLayout secondItemLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131296441);
            if (secondItemLayout != null) {
                missingId = 2131296442;
                RelativeLayout thirdItemLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131296442);
                if (thirdItemLayout != null) {
                    missingId = 2131296443;
                    RelativeLayout fourthItemLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131296443);
                    if (fourthItemLayout != null) {
                        missingId = 2131296691;
                        View titleBar = ViewBindings.findChildViewById(root, 2131296691);
                        if (titleBar != null) {
                            // The title bar's children are bound here and reached later through
                            // binding.titleBarLayout.
                            LayoutTitleBarBinding titleBarBinding = LayoutTitleBarBinding.bind(titleBar);
                            missingId = 2131296758;
                            // This view and the next one are only checked for presence; they are
                            // not kept in the binding.
                            if ((AppCompatImageView) ViewBindings.findChildViewById(root, 2131296758) != null) {
                                missingId = 2131297203;
                                if ((ImageView) ViewBindings.findChildViewById(root, 2131297203) != null) {
                                    missingId = 2131297311;
                                    TextView firstTextView = (TextView) ViewBindings.findChildViewById(root, 2131297311);
                                    if (firstTextView != null) {
                                        missingId = 2131297334;
                                        TextView secondTextView = (TextView) ViewBindings.findChildViewById(root, 2131297334);
                                        if (secondTextView != null) {
                                            // Reached only when all nine lookups succeeded.
                                            binding = new ActivitySettingAboutBinding(rootLayout, firstItemLayout,
                                                    secondItemLayout, thirdItemLayout, fourthItemLayout,
                                                    titleBarBinding, firstTextView, secondTextView);
                                            setContentView(rootLayout);

                                            // Passes the title bar and the whole root to the base
                                            // class setup.
                                            setupViewGroups(new View[] {binding.titleBarLayout.rootLayout}, new View[]{binding.rootView});

                                            binding.titleBarLayout.rootLayout.setBackgroundResource(2131230877);
                                            binding.titleBarLayout.icon.setImageResource(2131231053);
                                            // The icon uses this activity as listener, so its taps
                                            // reach onClick directly and lead to onBackPressed.
                                            binding.titleBarLayout.icon.setOnClickListener(this);
                                            binding.titleBarLayout.subtitleText.setText(2131886758);

                                            // The version text is a fixed literal appended to the
                                            // app name, not read from the package info.
                                            binding.firstTextView.setText(getString(R.string.app_name) + " 2.0.6");
                                            binding.secondTextView.setText("（639）");

                                            // The rows get the listener from getClickProxy;
                                            // onClick tells them apart by their layout ids.
                                            binding.fourthItemLayout.setOnClickListener(getClickProxy());
                                            binding.thirdItemLayout.setOnClickListener(getClickProxy());
                                            binding.secondItemLayout.setOnClickListener(getClickProxy());
                                            binding.firstItemLayout.setOnClickListener(getClickProxy());
                                            // Returning here is what keeps the success path from
                                            // reaching the throw below.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first missing view; getResourceName needs the id to
        // exist in the app's resources.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(@NonNull View v) {
        // Ids not listed below are ignored.
        int id = v.getId();
        if(id == R.id.icon) {
            onBackPressed();

        } else if(id == R.id.fourth_item_layout) {
            // Each web preview row builds its intent from two string resources, with the title
            // bar's own icon handled above.
            startActivitySafely(DetailPreviewsWebViewActivity.Companion.createIntent(this, getString(2131886678), getString(2131886679)), 0);

        } else if(id == R.id.third_item_layout) {
            startActivitySafely(DetailPreviewsWebViewActivity.Companion.createIntent(this, getString(2131886675), getString(2131886676)), 0);

        } else if(id == R.id.second_item_layout) {
            // app settings
            startActivitySafely(util.AppSettingsIntentKt.createAppSettingsIntent(this), null);

        } else if(id == R.id.first_item_layout) {
            startActivitySafely(DetailPreviewsWebViewActivity.Companion.createIntent(this, getString(2131886399), getString(2131886398)), null);

        }
    }

}
