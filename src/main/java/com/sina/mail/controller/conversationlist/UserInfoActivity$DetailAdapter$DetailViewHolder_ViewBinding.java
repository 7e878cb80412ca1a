/*
 * Finds the detail row's title label, content label and arrow image in the given row view by their
 * ids and assigns them to the holder's fields. unbind only clears this binding's reference to the
 * holder and leaves the holder's fields set.
 */
package com.sina.mail.controller.conversationlist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.mail.R;

public class UserInfoActivity$DetailAdapter$DetailViewHolder_ViewBinding implements Unbinder {
  private UserInfoActivity.DetailAdapter.DetailViewHolder target;

  @UiThread
  public UserInfoActivity$DetailAdapter$DetailViewHolder_ViewBinding(UserInfoActivity.DetailAdapter.DetailViewHolder target, View view) {
    this.target = target;

    target.titleLabel = Utils.a(view, R.id.title_label, "field 'titleLabel'", TextView.class);
    target.contentLabel = Utils.a(view, R.id.content_label, "field 'contentLabel'", TextView.class);
    target.rightArrowImageView = Utils.a(view, R.id.right_arrow, "field 'rightArrowImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }

}
