/* Stand-in for the YPX image picker (not served): the multi-pick options. */
package com.ypx.imagepicker.bean.selectconfig;

public class MultiSelectConfig extends BaseSelectConfig {
    public boolean isShowOriginalCheckBox;
    public boolean isDefaultOriginal;
}
