/*
 * Opens the single-image crop screen for the clicked item, building a CropConfig from the
 * activity's cropRatioMode and the item's crop restore info. Before launching, it saves the
 * pager's current page on the activity, then passes a callback built from the same activity and
 * item to SingleCropActivity.Q.
 */
package com.sina.mail.lib.filepicker;

import android.graphics.Color;
import android.view.View;

import com.sina.mail.lib.filepicker.style.WeChatPresenter;
import com.ypx.imagepicker.activity.singlecrop.SingleCropActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;

public final class CropClickListener implements View.OnClickListener
{
    public final AlohaActivity activity;
    public final ImageItem item;

    public CropClickListener(AlohaActivity activity, ImageItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
        int code = AlohaActivity.REQUEST_CODE;
        AlohaActivity ac = activity;
        CropConfig cropConfig = new CropConfig();

        // Modes 0 to 3 map to 3:4, 1:1, 4:3 and 16:9. Any other value sets no ratio and leaves
        // whatever CropConfig holds by default.
        switch (ac.cropRatioMode)
        {
            case 0:
                cropConfig.setCropRatio(3, 4);
                break;

            case 1:
                cropConfig.setCropRatio(1, 1);
                break;

            case 2:
                cropConfig.setCropRatio(4, 3);
                break;

            case 3:
                cropConfig.setCropRatio(16, 9);
                break;

            default:
                break;
        }

        cropConfig.setCropRectMargin(100);
        cropConfig.saveInDCIM(false);
        cropConfig.setCircle(false);
        cropConfig.setCropStyle(2);
        cropConfig.setCropGapBackgroundColor(Color.WHITE);
        cropConfig.setCropRestoreInfo(item.getCropRestoreInfo());

        // The crop screen gets a new ImageItem built from the path, while the original item goes
        // to the callback, so the two objects are separate.
        ImageItem crop = ImageItem.withPath(ac, item.getPath());
        // This is recorded before the crop screen takes over, while the pager still shows the page
        // that was clicked.
        ac.currentPage = ac.pager.getCurrentItem();
        SingleCropActivity.Q(ac, new WeChatPresenter(), cropConfig, crop, new AlohaActivity$4(ac, item));
    }
}
