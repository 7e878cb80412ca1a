/*
 * Holds integer identifiers for three drawable resources as constants; the private constructor
 * prevents instantiation.
 */
package com.sina.mail.common.theme;

public final class R$drawable {
    public static final int color_md_button_background_primary = 0x7f0800a9;
    public static final int color_md_button_background_surface = 0x7f0800aa;
    public static final int divider_shape = 0x7f0800b2;

    private R$drawable() {
    }
}
