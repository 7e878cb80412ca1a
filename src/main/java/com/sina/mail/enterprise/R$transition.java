/*
 * Holds the int identifier of one transition resource, msg_list_trans.
 */
package com.sina.mail.enterprise;

public final class R$transition {
    public static final int msg_list_trans = 2132082688;

    private R$transition() {}
}
