/*
 * View binding with no views whose getRoot returns null, giving callers no layout root.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMessageComposeBinding implements ViewBinding {

    @NonNull
    @Override
    public View getRoot() {
        return null;
    }

}
