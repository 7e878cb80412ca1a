/* Stand-in for the YPX image picker (not served): a folder of the gallery. */
package com.ypx.imagepicker.bean;

import java.util.ArrayList;

public class ImageSet {
    public String name;
    public ArrayList<ImageItem> imageItems = new ArrayList<>();
}
