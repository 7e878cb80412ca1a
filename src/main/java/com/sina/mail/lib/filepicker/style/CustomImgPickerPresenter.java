/*
 * Supplies the image picker's presenter hooks. Images load through Glide, either from a Uri or
 * from a path. The progress dialog's message depends on the scene, and the UI config takes
 * surface-coloured backgrounds and uses ViewFactory for its views. Every intercept hook returns
 * false, meaning nothing is intercepted, and the tip and over-max-count hooks do nothing.
 */
package com.sina.mail.lib.filepicker.style;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.google.android.material.R;
import com.sina.mail.base.ext.ContextExtKt;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;

import o1.e_2;
import u5.a_2;

public class CustomImgPickerPresenter implements IPickerPresenter
{
    @Override
    public void displayImage(View view, ImageItem imageItem, int notUse1, boolean isPreview)
    {
        // An item that has a Uri loads from it. Otherwise loading falls back to the item's path
        // field.
        if (imageItem.getUri() != null)
        {
            RequestManager requestManager = Glide.with(view.getContext());
            Uri uri = imageItem.getUri();
            // The Drawable request is built directly, with the Uri set as its model and the model
            // flag raised, instead of going through load().
            RequestBuilder<Drawable> requestBuilder = new RequestBuilder<>(requestManager.glide, requestManager,
                    Drawable.class, requestManager.context);
            requestBuilder.model = uri;
            requestBuilder.isModelSet = true;
            requestBuilder
                    .apply(new e_2()
                            .g(isPreview ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                    )
                    .into((ImageView) view);
        }
        else
        {
            Glide.with(view.getContext())
                    .load(imageItem.path)
                    .apply(new e_2()
                            .g(isPreview ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                    )
                    .into((ImageView) view);
        }
    }

    @Override
    public DialogInterface showProgressDialog(@Nullable Activity activity, ProgressSceneEnum scene)
    {
        // The crop scene gets a cropping message and every other scene gets a loading message. The
        // dialog has no title.
        return ProgressDialog.show(activity, null, scene == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载...");
    }

    /**
     * This is empty, so going over the maximum count produces no message from this presenter.
     */
    @Override
    public void overMaxCountTip(Context context, int notUse2)
    {
    }

    /**
     * 接管相机点击
     *
     * @param activity activity
     * @return true 接管
     */
    @Override
    public boolean interceptCameraClick(@Nullable Activity activity, q5.a_2 callback)
    {
        return false;
    }


    /**
     * 拦截item点击
     *
     * @param activity activity
     * @return 拦截则返回true
     */
    @Override
    public boolean interceptItemClick(@Nullable Activity activity,
                                      ImageItem item,
                                      ArrayList<ImageItem> notUse3,
                                      ArrayList<ImageItem> notUse4,
                                      BaseSelectConfig
                                              config, PickerItemAdapter
                                              adapter,
                                      boolean
                                              notUse5
            , @Nullable q5.b_2 callback)
    {
        return false;
    }


    /**
     * 拦截完成
     *
     * @param activity activity
     * @return true 拦截
     */
    @Override
    public boolean interceptPickerCompleteClick(@Nullable Activity activity,
                                                ArrayList<ImageItem> items,
                                                BaseSelectConfig config)
    {
        return false;
    }

    /**
     * 拦截点击取消
     *
     * @param activity activity
     * @param selected 当前已经选中的
     * @return true 拦截 ,
     */
    @Override
    public boolean interceptPickerCancel(@Nullable Activity activity, ArrayList<ImageItem> selected)
    {
        return false;
    }


    /**
     * 提示信息
     *
     * @param context context
     * @param tip     提示信息
     */
    @Override
    public void tip(Context context, String tip)
    {
    }

    /**
     * 获取选择器UI配置
     */
    @NonNull
    @Override
    public a_2 getUiConfig(@Nullable Context context)
    {
        // A new config is built on each call. Its one-letter fields get fixed values here.
        final a_2 uiConfig = new a_2();

        uiConfig.f = true;

        // Without a context, the colour fields keep their defaults. With one, the theme's
        // colorSurface goes into this config's g and a fields and also into the static n5.a_2.b,
        // which is shared beyond this config.
        if (context != null)
        {
            int menuItemBgColor = ContextExtKt.getAttrColor(context, R.attr.colorSurface);
            n5.a_2.b = menuItemBgColor;
            uiConfig.g = menuItemBgColor;
            uiConfig.a = menuItemBgColor;
        }

        uiConfig.d = 1;

        uiConfig.e = 0;

        // The picker's custom views come from ViewFactory.
        uiConfig.n = new ViewFactory();

        return uiConfig;
    }
}
