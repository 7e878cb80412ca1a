/*
 * Integer IDs for two animation resources, bottom_close and bottom_show.
 */
package com.sina.mail.enterprise;

public final class R$anim {
    public static final int bottom_close = 0x7f01000c;
    public static final int bottom_show = 0x7f01000d;

    private R$anim() {}
}
