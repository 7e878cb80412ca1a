/*
 * Holds integer identifiers for color resources as static final constants, with a private
 * constructor so the class is never created. Many names match entries in R$attr, yet the values
 * differ, so an id from one class cannot stand in for one from the other.
 */
package com.sina.mail.common.theme;

public final class R$color {
    public static final int colorBackground = 0x7f060041;
    public static final int colorControlHighlight = 0x7f060045;
    public static final int colorControlNormal = 0x7f060046;
    public static final int colorDisable = 0x7f060048;
    public static final int colorDivider = 0x7f060049;
    public static final int colorError = 0x7f06004a;
    public static final int colorOnBackground = 0x7f06004b;
    public static final int colorOnError = 0x7f06004c;
    public static final int colorOnPrimary = 0x7f06004d;
    public static final int colorOnSurface = 0x7f06004e;
    /**
     * This is the color resource; the theme attribute of the same name is
     * R$attr.colorOnSurfaceMayPrimary, which has a separate id.
     */
    public static final int colorOnSurfaceMayPrimary = 0x7f06004f;
    public static final int colorPrimary = 0x7f060050;
    public static final int colorPrimarySec = 0x7f060051;
    public static final int colorPrimaryVariant = 0x7f060052;
    public static final int colorSurface = 0x7f060053;
    public static final int colorSurfaceInverse = 0x7f060054;
    public static final int colorSurfaceSecond = 0x7f060055;
    public static final int colorTransError = 0x7f060056;
    public static final int colorTransSyncing = 0x7f060057;
    public static final int color_md_button_text_enable = 0x7f060058;
    public static final int color_md_button_text_on_primary = 0x7f060059;
    public static final int color_md_button_text_primary_checked = 0x7f06005a;
    public static final int dividerInverse = 0x7f060092;
    public static final int textColorCaption = 0x7f0602f6;
    public static final int textColorCaptionInverse = 0x7f0602f7;
    public static final int textColorPrimary = 0x7f0602fa;
    public static final int textColorPrimaryInverse = 0x7f0602fb;
    public static final int textColorSecondary = 0x7f0602fc;
    public static final int textColorSecondaryInverse = 0x7f0602fd;
    /**
     * text_primary_or_disable, like the color_md_button entries, has no theme attribute of the
     * same name in R$attr.
     */
    public static final int text_primary_or_disable = 0x7f0602ff;

    private R$color() {
    }
}
