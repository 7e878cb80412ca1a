/*
 * Integer IDs of the two navigation resources check_mobile_binded and check_mobile_unbind.
 */
package com.sina.mail.enterprise;

public final class R$navigation {
    public static final int check_mobile_binded = 0x7f0f0000;
    public static final int check_mobile_unbind = 0x7f0f0001;

    private R$navigation() {}
}
