/*
 * Binds the business-card layout. inflate builds the view tree from activity_business_card, and
 * bind looks up the title bar, the two images, the content and card layouts and the save-image
 * text by id, then passes them to the constructor. The bound views stay in final fields for the
 * activity to use.
 */
package com.sina.mail.enterprise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityBusinessCardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LayoutTitleBarBinding incTitleBar;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView qrImage;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RelativeLayout cardLayout;

    @NonNull
    public final TextView saveImageText;

    public ActivityBusinessCardBinding(
            @NonNull LinearLayout rootView,
            @NonNull LayoutTitleBarBinding incTitleBar,
            @NonNull ImageView avatarImage,
            @NonNull ImageView qrImage,
            @NonNull LinearLayout contentLayout,
            @NonNull RelativeLayout cardLayout,
            @NonNull TextView saveImageText) {
        this.rootView = rootView;
        this.incTitleBar = incTitleBar;
        this.avatarImage = avatarImage;
        this.qrImage = qrImage;
        this.contentLayout = contentLayout;
        this.cardLayout = cardLayout;
        this.saveImageText = saveImageText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no parent-generated
   * LayoutParams.
   */
  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root afterwards; attachToParent true with a null
    // parent throws NullPointerException at addView.
    android.view.View root = inflater.inflate(com.sina.mail.enterprise.R.layout.activity_business_card, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessCardBinding bind(@NonNull android.view.View rootView) {
    // rootView must be a LinearLayout and each id must hold the cast type, or a ClassCastException
    // follows. avatarImage comes from the card_image id, and the title bar is wrapped by
    // LayoutTitleBarBinding.bind.
    return new ActivityBusinessCardBinding((LinearLayout) rootView,
        LayoutTitleBarBinding.bind(rootView.findViewById(com.sina.mail.enterprise.R.id.title_bar_layout)),
        (ImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.card_image),
        (ImageView) rootView.findViewById(com.sina.mail.enterprise.R.id.qr_image),
        (LinearLayout) rootView.findViewById(com.sina.mail.enterprise.R.id.content_layout),
        (RelativeLayout) rootView.findViewById(com.sina.mail.enterprise.R.id.card_layout),
        (TextView) rootView.findViewById(com.sina.mail.enterprise.R.id.save_image_text));
  }
}
