/* Stand-in for the YPX image picker (not served): makes the gallery's title bar, bottom bar, items and previews. */
package pickerfactory;

import android.app.Activity;
import android.content.Context;

import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

public abstract class ViewFactory {
    public abstract PickerControllerView createTitleBar(Context context);

    public abstract PickerControllerView createBottomBar(Activity context);

    public abstract PickerItemView createItemView(Context context);

    public abstract PickerFolderItemView createFolderItemView(Context context);

    public abstract SingleCropControllerView createSingleCropView(Context context);

    public abstract PreviewControllerView createPreviewView(Context context);
}
