/*
 * Binds the twelve view fields of a message-row holder to the child views of its inflated row and
 * clears them again on unbind. The constructor looks up each child by resource id and casts it to
 * the field's type. If a required view is missing or has the wrong type, the lookup fails with the
 * quoted field description. The constructor must run before unbind, since unbind reads the stored
 * holder.
 */
package com.sina.mail.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;
import com.sina.mail.view.TransiteStatusIcon;

public class MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; it is null after unbind.
   */
  private MessageAdapter.MessageViewHolder target;

  @UiThread
  public MessageAdapter$MessageViewHolder_ViewBinding(MessageAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the lookup's error message, so it should stay in step
    // with the field name.
    target.mIconImageview = Utils.findRequiredViewAsType(source,R.id.iconImageView, "field 'mIconImageview'", ImageView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source,R.id.emailTextView, "field 'mEmailTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source,R.id.dateTextView, "field 'mDateTextView'", TextView.class);
    target.mSubjectTextView = Utils.findRequiredViewAsType(source,R.id.subjectTextView, "field 'mSubjectTextView'", TextView.class);
    target.mSketchTextView = Utils.findRequiredViewAsType(source,R.id.sketchTextView, "field 'mSketchTextView'", TextView.class);
    target.mStarImageView = Utils.findRequiredViewAsType(source,R.id.starIconImageView, "field 'mStarImageView'", ImageView.class);
    target.mUnreadImageView = Utils.findRequiredViewAsType(source,R.id.unreadIconImageView, "field 'mUnreadImageView'", ImageView.class);
    target.mAttachmentImageView = Utils.findRequiredViewAsType(source,R.id.attachmentIconImageView, "field 'mAttachmentImageView'", ImageView.class);
    // Left as a plain View because callers only toggle its visibility.
    target.mIconView = Utils.findRequiredView(source,R.id.iconView, "field 'mIconView'");
    // Unlike the others, this id comes from the support design library's R class, so the row
    // layout must use that library id.
    target.mShortcat = Utils.findRequiredViewAsType(source,android.support.design.R.id.shortcut, "field 'mShortcat'", TextView.class);
    target.sendingIcon = Utils.findRequiredViewAsType(source,R.id.sending_icon, "field 'sendingIcon'", TransiteStatusIcon.class);
    target.uploadingIcon = Utils.findRequiredViewAsType(source,R.id.uploading_icon, "field 'uploadingIcon'", TransiteStatusIcon.class);
  }

  @Override
  public void unbind() {
    // The reference is read into a local and the field nulled first, so the binding stops holding
    // the holder before its view fields are cleared.
    MessageAdapter.MessageViewHolder target = this.target;
    this.target = null;

    target.mIconImageview = null;
    target.mEmailTextView = null;
    target.mDateTextView = null;
    target.mSubjectTextView = null;
    target.mSketchTextView = null;
    target.mStarImageView = null;
    target.mUnreadImageView = null;
    target.mAttachmentImageView = null;
    target.mIconView = null;
    target.mShortcat = null;
    target.sendingIcon = null;
    target.uploadingIcon = null;
  }

}
