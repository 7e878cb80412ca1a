/*
 * Supplies the crop screen's control bar from layout_custom_crop. It binds a close image and an OK
 * image, routes close clicks to the base class's d(), reports the OK image as the complete view,
 * and sets the crop image view's bottom margin.
 */
package com.sina.mail.lib.filepicker.style;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.mail.lib.filepicker.R;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import t5.f_2;

public class CustomCropControllerView extends SingleCropControllerView
{
    public ImageView closeImage;
    public ImageView okImage;

    public CustomCropControllerView(Context context)
    {
        super(context);
    }

    @Override
    public final void c(View view)
    {
        // Both ids must exist in the layout, because closeImage is dereferenced straight away.
        closeImage = view.findViewById(R.id.mCloseImg);
        okImage = view.findViewById(R.id.mOkImg);

        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                d();
            }
        });
    }

    @Override
    public View getCompleteView()
    {
        // This is null until c() has bound the views.
        return okImage;
    }

    @Override
    public final void e(CropImageView v, ViewGroup.MarginLayoutParams p)
    {
        // Only the bottom margin is changed, set to the base class's a() applied to 60.
        p.bottomMargin = a(60F);
    }

    @Override
    public final void f()
    {
        // The context is cast to Activity, so this view must be created with an Activity context.
        f_2.a(((Activity) getContext()));
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_custom_crop;
    }
}
