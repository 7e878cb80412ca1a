/* Stand-in for the YPX image picker (not served): the gallery's colours and the factory of its views. */
package pickerconfig;

import pickerfactory.ViewFactory;

public class UiConfig {
    public boolean showCheckBox;
    public int textColor;
    public int titleBarColor;
    public int statusBarColor;
    public int bottomBarColor;
    public int bottomBarBackground;
    public int spanCount;
    public int previewHeight;
    public int backIconRes;
    public ViewFactory viewFactory;
}
