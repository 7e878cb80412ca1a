/*
 * Static integer IDs for five array resources whose names all begin setting_permission_list,
 * running from 0x7f030000 to 0x7f030004.
 */
package com.sina.mail.enterprise;

public final class R$array {
    public static final int setting_permission_list_array = 0x7f030000;
    public static final int setting_permission_list_request_content_array = 0x7f030001;
    public static final int setting_permission_list_request_title_array = 0x7f030002;
    public static final int setting_permission_list_tips_array = 0x7f030003;
    public static final int setting_permission_list_title_array = 0x7f030004;

    private R$array() {}
}
