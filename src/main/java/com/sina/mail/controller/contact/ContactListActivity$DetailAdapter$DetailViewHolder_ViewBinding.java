/*
 * Binds the three view fields of a contact detail row holder to views in its item layout when
 * constructed, and sets them back to null on unbind. Each field is filled from the source view
 * using its layout id, a field description and the view class it expects.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class ContactListActivity$DetailAdapter$DetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. Unbind sets it to null, so a second unbind returns at
   * once without touching the holder.
   */
  private ContactListActivity.DetailAdapter.DetailViewHolder target;

  @UiThread
  public ContactListActivity$DetailAdapter$DetailViewHolder_ViewBinding(ContactListActivity.DetailAdapter.DetailViewHolder target,
      View source) {
    this.target = target;

    target.titleLabel = Utils.b(source, R.id.title_label, "field 'titleLabel'", TextView.class);
    target.contentLabel = Utils.b(source, R.id.content_label, "field 'contentLabel'", TextView.class);
    target.rightArrowImageView = Utils.b(source, R.id.right_arrow, "field 'rightArrowImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactListActivity.DetailAdapter.DetailViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.titleLabel = null;
    target.contentLabel = null;
    target.rightArrowImageView = null;
  }
}
