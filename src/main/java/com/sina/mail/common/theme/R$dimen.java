/*
 * Holds integer identifiers for dimension resources as static final constants behind a private
 * constructor: corner radii, elevations, a divider size and text sizes.
 */
package com.sina.mail.common.theme;

public final class R$dimen {
    public static final int bottomSheetCornerRadius = 0x7f070057;
    public static final int dialogCornerRadius = 0x7f07009b;
    public static final int divider = 0x7f07009e;
    /**
     * The dpText entries cover only Body1, Body2, Button and Caption, while the text entries also
     * cover H1 to H6 and both subtitles.
     */
    public static final int dpTextBody1 = 0x7f07009f;
    public static final int dpTextBody2 = 0x7f0700a0;
    public static final int dpTextButton = 0x7f0700a1;
    public static final int dpTextCaption = 0x7f0700a2;
    /**
     * The four elevation levels are none, small, medium and large, listed in name order rather
     * than size order.
     */
    public static final int elevation_large = 0x7f0700a3;
    public static final int elevation_medium = 0x7f0700a4;
    public static final int elevation_none = 0x7f0700a5;
    public static final int elevation_small = 0x7f0700a6;
    public static final int squareBtnCornerRadius = 0x7f0702db;
    public static final int textBody1 = 0x7f0702e0;
    public static final int textBody2 = 0x7f0702e1;
    public static final int textBtnCornerRadius = 0x7f0702e2;
    public static final int textButton = 0x7f0702e3;
    public static final int textCaption = 0x7f0702e4;
    public static final int textH1 = 0x7f0702e5;
    public static final int textH2 = 0x7f0702e6;
    public static final int textH3 = 0x7f0702e7;
    public static final int textH4 = 0x7f0702e8;
    public static final int textH5 = 0x7f0702e9;
    public static final int textH6 = 0x7f0702ea;
    public static final int textSubtitle1 = 0x7f0702eb;
    public static final int textSubtitle2 = 0x7f0702ec;

    private R$dimen() {
    }
}
