/* Stand-in for the YPX image picker (not served): the gallery grid's adapter, handed to the presenter's item hook. */
package com.ypx.imagepicker.adapter;

public interface PickerItemAdapter {
    void notifyDataSetChanged();
}
