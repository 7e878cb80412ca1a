/*
 * Holds integer identifiers for theme attributes as static final constants, so they can serve
 * wherever a constant expression is required, such as switch cases. The private constructor keeps
 * the class from being created. Several names here also appear in R$color with different values.
 */
package com.sina.mail.common.theme;

public final class R$attr {
    public static final int colorDisable = 0x7f0400f7;
    public static final int colorDivider = 0x7f0400f8;
    public static final int colorOnSurfaceMayPrimary = 0x7f040107;
    public static final int colorSurfaceInverse = 0x7f040117;
    public static final int colorSurfacePopup = 0x7f040118;
    public static final int colorSurfacePopupTabSelected = 0x7f040119;
    public static final int colorSurfaceSecond = 0x7f04011a;
    public static final int colorTransError = 0x7f04011f;
    public static final int colorTransSyncing = 0x7f040120;
    public static final int dividerInverse = 0x7f040183;
    public static final int textColorCaption = 0x7f0404c4;
    public static final int textColorCaptionInverse = 0x7f0404c5;
    public static final int textColorPrimaryInverse = 0x7f0404c6;
    public static final int textColorSecondaryInverse = 0x7f0404c8;

    private R$attr() {
    }
}
