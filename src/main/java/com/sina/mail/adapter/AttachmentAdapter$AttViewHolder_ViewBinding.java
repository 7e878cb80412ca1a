/*
 * Wires the three views of an attachment row to the holder's fields by id. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.sina.mail.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class AttachmentAdapter$AttViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public AttachmentAdapter$AttViewHolder_ViewBinding(AttachmentAdapter.AttViewHolder target, View view) {
        target.mIconImageview = Utils.findRequiredViewAsType(view, R.id.icon_image_view, "field 'mIconImageview'", ImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(view, R.id.name_text_view, "field 'mNameTextView'", TextView.class);
        target.mSizeTextView = Utils.findRequiredViewAsType(view, R.id.size_text_view, "field 'mSizeTextView'", TextView.class);
    }

    /**
     * Nothing is cleared here, so the holder keeps its view references after unbind.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
