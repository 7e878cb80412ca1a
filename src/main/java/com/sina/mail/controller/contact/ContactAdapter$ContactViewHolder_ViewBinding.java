/*
 * Fills the three TextView fields of a ContactViewHolder from its row view. Each lookup is by view
 * id, and it fails with an error naming the field if that view is missing or is not a TextView.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactAdapter$ContactViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public ContactAdapter$ContactViewHolder_ViewBinding(ContactAdapter.ContactViewHolder target, View source) {

        // Each assignment writes straight into the holder's field, so those fields cannot be
        // private.
        target.mShortCutTextView = Utils.findRequiredViewAsType(source, R.id.shortcut, "field 'mShortCutTextView'", TextView.class);

        target.mNameTextView = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.displayname_textview, "field 'mNameTextView'", TextView.class);

        target.mEmailTextView = Utils.findRequiredViewAsType(source, com.sina.mail.enterprise.R.id.email_textview, "field 'mEmailTextView'", TextView.class);

    }
    @Override
    public void unbind(){
    }
}
