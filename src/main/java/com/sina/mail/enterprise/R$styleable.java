/*
 * Holds attribute arrays for two custom views and index constants into them: IOSTitleBar_titleText
 * is 3, so it selects the fourth IOSTitleBar entry, and MaxHeightScrollView_maxHeight is 0, the
 * only entry of its array.
 */
package com.sina.mail.enterprise;

public final class R$styleable {
    public static final int IOSTitleBar_btnEndText = 0;
    public static final int IOSTitleBar_btnStartText = 1;
    public static final int IOSTitleBar_subTitleText = 2;
    public static final int IOSTitleBar_titleText = 3;
    public static final int MaxHeightScrollView_maxHeight = 0;
    public static final int[] IOSTitleBar = {2130968708, 2130968709, 2130969699, 2130969856};
    public static final int[] MaxHeightScrollView = {2130969376};

    private R$styleable() {}
}
