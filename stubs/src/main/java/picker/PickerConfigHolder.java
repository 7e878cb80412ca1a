/*
 * Stand-in for the YPX image picker (not served): the multi-pick builder. It holds the presenter and
 * the config; prepare() keeps only the MIME types the gallery can list (images and videos), and
 * starts from all of them when none are set.
 */
package picker;

import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class PickerConfigHolder {
    public final IPickerPresenter presenter;
    public final MultiSelectConfig config = new MultiSelectConfig();

    public PickerConfigHolder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public void prepare() {
        if (config.mimeTypes == null) {
            config.mimeTypes = new LinkedHashSet<>(Arrays.asList("image/*", "video/*"));
        }
        Set<String> kept = new LinkedHashSet<>();
        for (String type : config.mimeTypes) {
            if (type.startsWith("image/") || type.startsWith("video/")) kept.add(type);
        }
        config.mimeTypes = kept;
    }
}
