/*
 * Static integer ID 0x7f0e0001 for the ic_launcher mipmap resource.
 */
package com.sina.mail.enterprise;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f0e0001;

    private R$mipmap() {}
}
