/*
 * Gives each layout resource listed here an integer ID under the 0x7f0c prefix, as static final
 * constants for Android layout inflation. Names group by prefix, such as activity_, fragment_,
 * item_, layout_, dialog_ and inc_, but nothing in the class enforces what a prefix means. Code
 * must reference the field for the exact layout it inflates. IDs increase down the list in name
 * order.
 */
package com.sina.mail.enterprise;

/**
 * The constants are copied into each reading class, so changed values need those classes
 * recompiled.
 */
public final class R$layout {
    /**
     * The activity_* IDs run from 0x7f0c001e to 0x7f0c003e in name order; activity_att_preview_2
     * is an ordinary entry and has no tie in this class to fragment_att_preview at 0x7f0c0058.
     */
    public static final int activity_att_preview_2 = 0x7f0c001e;
    public static final int activity_attachment_collect_list = 0x7f0c001f;
    public static final int activity_business_card = 0x7f0c0020;
    public static final int activity_check_phone_binded = 0x7f0c0021;
    public static final int activity_check_phone_unbind = 0x7f0c0022;
    public static final int activity_contact_detail = 0x7f0c0023;
    public static final int activity_contact_list = 0x7f0c0024;
    public static final int activity_contact_mails = 0x7f0c0025;
    public static final int activity_detail_previews_web_view = 0x7f0c0026;
    public static final int activity_feedback = 0x7f0c0028;
    public static final int activity_local_file_list = 0x7f0c0029;
    public static final int activity_login = 0x7f0c002a;
    public static final int activity_meeting_detail = 0x7f0c002b;
    public static final int activity_message_att_download = 0x7f0c002c;
    public static final int activity_message_compose = 0x7f0c002d;
    public static final int activity_message_detail = 0x7f0c002e;
    public static final int activity_message_list = 0x7f0c002f;
    public static final int activity_message_search = 0x7f0c0030;
    public static final int activity_migration_to_mail_core = 0x7f0c0031;
    public static final int activity_only_read_mail = 0x7f0c0032;
    public static final int activity_permission_list = 0x7f0c0034;
    public static final int activity_personal_contact_edit = 0x7f0c0035;
    public static final int activity_privacy_summary = 0x7f0c0036;
    public static final int activity_report_and_clock_in = 0x7f0c0037;
    public static final int activity_scan = 0x7f0c0038;
    public static final int activity_setting = 0x7f0c0039;
    public static final int activity_setting_about = 0x7f0c003a;
    public static final int activity_setting_reset_privacy_protocol = 0x7f0c003b;
    public static final int activity_signature_list = 0x7f0c003c;
    public static final int activity_text_size_scale = 0x7f0c003d;
    public static final int activity_theme_manager = 0x7f0c003e;
    /**
     * Three layouts put _fragment at the end of the name instead of the start, so they sort here
     * between activity_theme_manager and contact_detail_delete_item rather than beside the
     * fragment_* entries at 0x7f0c0058 onward.
     */
    public static final int bind_sms_code_fragment = 0x7f0c003f;
    public static final int binding_input_phone_fragment = 0x7f0c0040;
    public static final int binding_uplink_s_m_s_verify_fragment = 0x7f0c0041;
    public static final int contact_detail_delete_item = 0x7f0c0042;
    public static final int contact_detail_func_item = 0x7f0c0043;
    public static final int contact_detail_info_item = 0x7f0c0044;
    public static final int contact_detail_note_item = 0x7f0c0045;
    public static final int dialog_quick_reply = 0x7f0c0056;
    public static final int dialog_signature_list = 0x7f0c0057;
    public static final int fragment_att_preview = 0x7f0c0058;
    public static final int fragment_attachment_list = 0x7f0c0059;
    public static final int fragment_contact_list = 0x7f0c005a;
    public static final int fragment_signature = 0x7f0c005c;
    public static final int inc_compose_address = 0x7f0c005e;
    public static final int item_address_suggestion = 0x7f0c005f;
    public static final int item_address_tag = 0x7f0c0060;
    public static final int item_address_tag_et = 0x7f0c0061;
    public static final int item_attachment = 0x7f0c0062;
    public static final int item_attachment_card = 0x7f0c0063;
    /**
     * The four item_bottom_att_picker_* layouts hold IDs 0x7f0c0064 to 0x7f0c0067, each a separate
     * resource.
     */
    public static final int item_bottom_att_picker_capture = 0x7f0c0064;
    public static final int item_bottom_att_picker_gird_btn = 0x7f0c0065;
    public static final int item_bottom_att_picker_permission_denied = 0x7f0c0066;
    public static final int item_bottom_att_picker_thumb = 0x7f0c0067;
    public static final int item_contact_list = 0x7f0c006b;
    public static final int item_contact_list_sticky_header = 0x7f0c006c;
    public static final int item_login_history = 0x7f0c006d;
    /**
     * item_main_nav_action, item_main_nav_folder, item_main_nav_label and item_main_nav_title are
     * four separate IDs, 0x7f0c006e to 0x7f0c0071; which row layout to inflate for an entry is
     * decided outside this class.
     */
    public static final int item_main_nav_action = 0x7f0c006e;
    public static final int item_main_nav_folder = 0x7f0c006f;
    public static final int item_main_nav_label = 0x7f0c0070;
    public static final int item_main_nav_title = 0x7f0c0071;
    public static final int item_media_preview_image = 0x7f0c0072;
    public static final int item_meeting_address_suggestion_layout = 0x7f0c0073;
    public static final int item_meeting_detail_attendee_layout = 0x7f0c0074;
    public static final int item_message = 0x7f0c0075;
    public static final int item_message_filter = 0x7f0c0076;
    public static final int item_message_list_header = 0x7f0c0077;
    public static final int item_msg_detail_address = 0x7f0c0078;
    public static final int item_msg_detail_address_send_by = 0x7f0c0079;
    public static final int item_search_history = 0x7f0c007a;
    /**
     * The settings rows include numbered twins: item_setting_switch2 (0x7f0c007d) next to
     * item_setting_switch (0x7f0c007c), and item_settings_normal2 (0x7f0c0084) after
     * item_settings_normal (0x7f0c0083). Each twin is a distinct layout, so swapping fields
     * inflates a different one. The singular item_setting_ names sort before item_settings_
     * because an underscore precedes s.
     */
    public static final int item_setting_info_switch = 0x7f0c007b;
    public static final int item_setting_switch = 0x7f0c007c;
    public static final int item_setting_switch2 = 0x7f0c007d;
    public static final int item_settings_account_simple = 0x7f0c007e;
    public static final int item_settings_button = 0x7f0c007f;
    public static final int item_settings_checkbox = 0x7f0c0080;
    public static final int item_settings_editor = 0x7f0c0081;
    public static final int item_settings_label = 0x7f0c0082;
    public static final int item_settings_normal = 0x7f0c0083;
    public static final int item_settings_normal2 = 0x7f0c0084;
    public static final int item_space = 0x7f0c0085;
    public static final int layout_address_detail_pop_content = 0x7f0c0087;
    public static final int layout_arrow_pop = 0x7f0c0089;
    public static final int layout_contact_list_appbar = 0x7f0c008a;
    public static final int layout_gallery_picker_gird_item = 0x7f0c008e;
    public static final int layout_gallery_picker_title_bar = 0x7f0c008f;
    public static final int layout_ios_title_bar = 0x7f0c0090;
    public static final int layout_main_nav_drawer = 0x7f0c0092;
    public static final int layout_media_picker_bottom_bar = 0x7f0c0093;
    public static final int layout_media_preview = 0x7f0c0094;
    /**
     * The three layout_media_preview_*_stub IDs (0x7f0c0095 to 0x7f0c0097) follow
     * layout_media_preview at 0x7f0c0094 only because of name order.
     */
    public static final int layout_media_preview_btn_paly_stub = 0x7f0c0095;
    public static final int layout_media_preview_img_rv_stub = 0x7f0c0096;
    public static final int layout_media_preview_img_vp_stub = 0x7f0c0097;
    public static final int layout_meeting_msg_detail = 0x7f0c0098;
    public static final int layout_meeting_status_layout = 0x7f0c0099;
    public static final int layout_message_filter_pop = 0x7f0c009a;
    public static final int layout_message_list_checkbox = 0x7f0c009b;
    public static final int layout_message_search_bar = 0x7f0c009c;
    public static final int layout_read_mail_bottom_dialog = 0x7f0c00a0;
    public static final int layout_reset_pwd = 0x7f0c00a1;
    public static final int layout_search_appbar = 0x7f0c00a2;
    public static final int layout_search_bar = 0x7f0c00a3;
    public static final int layout_search_bar_cancelable = 0x7f0c00a4;
    public static final int layout_search_bar_tv = 0x7f0c00a5;
    public static final int layout_search_keywords_history = 0x7f0c00a6;
    public static final int layout_space = 0x7f0c00a7;
    public static final int layout_title_bar = 0x7f0c00a8;
    public static final int layout_undo_dialog = 0x7f0c00a9;
    /**
     * message_list_fragment (0x7f0c00be) and message_list_fragment_coord (0x7f0c00bf) are two
     * distinct layouts; the reading code decides which one is inflated.
     */
    public static final int message_list_fragment = 0x7f0c00be;
    public static final int message_list_fragment_coord = 0x7f0c00bf;
    /**
     * privacy_protocol_alert_dialog ends in dialog but sorts under p at 0x7f0c0103, far from
     * dialog_quick_reply and dialog_signature_list at 0x7f0c0056 and 0x7f0c0057.
     */
    public static final int privacy_protocol_alert_dialog = 0x7f0c0103;
    public static final int view_bottom_att_picker = 0x7f0c010b;

    /**
     * Private sole constructor: the class only holds constants and cannot be instantiated from
     * outside.
     */
    private R$layout() {}
}
