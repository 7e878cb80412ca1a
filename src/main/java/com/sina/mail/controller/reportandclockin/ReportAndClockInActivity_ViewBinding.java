/*
 * Fills the activity's webContainer field in its constructor with what b_2.b returns for the
 * activityRootView id and the LinearLayout class. unbind has an empty body, so the field stays set
 * after it.
 */
package com.sina.mail.controller.reportandclockin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.sina.mail.enterprise.R;

public class ReportAndClockInActivity_ViewBinding implements Unbinder {

    @UiThread
    public ReportAndClockInActivity_ViewBinding(ReportAndClockInActivity target, View source) {
        target.webContainer = b_2.b(source, R.id.activityRootView, "field 'webContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
