/*
 * Static integer IDs for five attribute resources; the private constructor keeps the class from
 * being instantiated.
 */
package com.sina.mail.enterprise;

public final class R$attr {
    public static final int btnEndText = 0x7f040084;
    public static final int btnStartText = 0x7f040085;
    public static final int maxHeight = 0x7f040320;
    public static final int subTitleText = 0x7f040463;
    public static final int titleText = 0x7f040500;

    private R$attr() {}
}
