/*
 * Maps each drawable resource name used by the app to its integer ID, all under the 0x7f08 prefix,
 * for Android image and background APIs; the class itself holds no logic. Several names form
 * families, such as file_type_*, the ic_checkbox_* sets and the ic_text_scale_* grid. The members
 * of each family are separate IDs, and the caller picks between them. IDs rise down the list in
 * the sort order of the names, and a private constructor blocks instantiation.
 */
package com.sina.mail.enterprise;

/**
 * Every field is a static final int initialised from a literal, so its value is copied into each
 * reading class and a changed ID reaches those classes only after they are recompiled.
 */
public final class R$drawable {
    /**
     * Each background ID is its own entry: bg_address_tag_checked_available is 0x7f080081 and
     * bg_address_tag_checked_unavailable is 0x7f080082, so code must name the field that matches
     * the case it draws.
     */
    public static final int bg_address_detail_pop_arrow = 0x7f080080;
    public static final int bg_address_tag_checked_available = 0x7f080081;
    public static final int bg_address_tag_checked_unavailable = 0x7f080082;
    public static final int bg_arrow_popup = 0x7f080083;
    public static final int bg_bottom_menu_bar = 0x7f080084;
    public static final int bg_bottom_sheet_dialog = 0x7f080085;
    public static final int bg_bottom_sheet_dialog_surface = 0x7f080086;
    public static final int bg_compose_att = 0x7f080087;
    public static final int bg_contact_bottom_sheet_dialog = 0x7f080088;
    public static final int bg_filter_pop = 0x7f080089;
    public static final int bg_left_drawer_top = 0x7f08008a;
    public static final int bg_login = 0x7f08008b;
    /**
     * The bg_main_nav_item_* entries give four IDs, bottom, middle, top and top_label, from
     * 0x7f08008c to 0x7f08008f. Nothing here says which one an item gets; that choice is made by
     * the reading code.
     */
    public static final int bg_main_nav_item_bottom = 0x7f08008c;
    public static final int bg_main_nav_item_middle = 0x7f08008d;
    public static final int bg_main_nav_item_top = 0x7f08008e;
    public static final int bg_main_nav_item_top_label = 0x7f08008f;
    public static final int bg_meeting_input_content = 0x7f080090;
    public static final int bg_meeting_input_invite_root = 0x7f080091;
    public static final int bg_meeting_more_msg_detail = 0x7f080092;
    public static final int bg_meeting_msg_detail = 0x7f080093;
    public static final int bg_meeting_read_mail = 0x7f080094;
    public static final int bg_message_item_att = 0x7f080095;
    public static final int bg_pwd_dialog_edittext = 0x7f080096;
    public static final int bg_quick_reply_bottom_bar = 0x7f080097;
    public static final int bg_quick_reply_input = 0x7f080098;
    public static final int bg_reset_pwd_btn = 0x7f080099;
    public static final int bg_round_corner_stroke_color_primary_1dp = 0x7f08009a;
    public static final int bg_search_bar = 0x7f08009b;
    public static final int bg_search_history_item = 0x7f08009c;
    public static final int bg_title_bar = 0x7f08009d;
    public static final int bg_undo_dialog = 0x7f08009e;
    public static final int businesscard_holder = 0x7f0800a7;
    public static final int businessqrcode_holder = 0x7f0800a8;
    public static final int divider_msg_detail_body = 0x7f0800b1;
    public static final int entry_background = 0x7f0800b3;
    /**
     * The file_type_* family is a run of fourteen IDs, from 0x7f0800b4 for apk to 0x7f0800c1 for
     * zip, and the empty and folder entries fall inside it. Refer to these by field, not by offset
     * from file_type_apk, because the run is ordered by name rather than by any file-type code.
     */
    public static final int file_type_apk = 0x7f0800b4;
    public static final int file_type_doc = 0x7f0800b5;
    public static final int file_type_empty = 0x7f0800b6;
    public static final int file_type_exe = 0x7f0800b7;
    public static final int file_type_folder = 0x7f0800b8;
    public static final int file_type_html = 0x7f0800b9;
    public static final int file_type_img = 0x7f0800ba;
    public static final int file_type_mov = 0x7f0800bb;
    public static final int file_type_mp3 = 0x7f0800bc;
    public static final int file_type_pdf = 0x7f0800bd;
    public static final int file_type_ppt = 0x7f0800be;
    public static final int file_type_txt = 0x7f0800bf;
    public static final int file_type_xls = 0x7f0800c0;
    public static final int file_type_zip = 0x7f0800c1;
    public static final int ic_address_plus = 0x7f0800c2;
    public static final int ic_app_name = 0x7f0800c3;
    public static final int ic_arrow_down_small = 0x7f0800c5;
    public static final int ic_arrow_down_vector = 0x7f0800c6;
    public static final int ic_arrow_right = 0x7f0800c7;
    public static final int ic_att_delete = 0x7f0800c8;
    public static final int ic_att_inner = 0x7f0800c9;
    public static final int ic_att_more = 0x7f0800ca;
    public static final int ic_att_video_tag = 0x7f0800cb;
    public static final int ic_bap_att = 0x7f0800cc;
    public static final int ic_bap_camera = 0x7f0800cd;
    public static final int ic_bap_document = 0x7f0800ce;
    public static final int ic_bap_image = 0x7f0800cf;
    /**
     * The ic_bottom_menu_* group has eleven IDs, 0x7f0800d0 to 0x7f0800da. Pairs such as star and
     * star_line, or read and unread, are distinct entries, so code that toggles between them must
     * name both fields.
     */
    public static final int ic_bottom_menu_att = 0x7f0800d0;
    public static final int ic_bottom_menu_delete = 0x7f0800d1;
    public static final int ic_bottom_menu_forward = 0x7f0800d2;
    public static final int ic_bottom_menu_move = 0x7f0800d3;
    public static final int ic_bottom_menu_read = 0x7f0800d4;
    public static final int ic_bottom_menu_reload = 0x7f0800d5;
    public static final int ic_bottom_menu_reply = 0x7f0800d6;
    public static final int ic_bottom_menu_reply_all = 0x7f0800d7;
    public static final int ic_bottom_menu_star = 0x7f0800d8;
    public static final int ic_bottom_menu_star_line = 0x7f0800d9;
    public static final int ic_bottom_menu_unread = 0x7f0800da;
    public static final int ic_business_card_download = 0x7f0800db;
    public static final int ic_business_card_share = 0x7f0800dc;
    /**
     * The oval checkbox set has five IDs from 0x7f0800e3 to 0x7f0800e7: a base, checked and
     * unchecked forms, ic_checkbox_oval_on_primary and ic_checkbox_oval_unchecked_on_primary. The
     * square set at 0x7f0800e8 to 0x7f0800ea has only base, checked and unchecked.
     */
    public static final int ic_checkbox_oval = 0x7f0800e3;
    public static final int ic_checkbox_oval_checked = 0x7f0800e4;
    public static final int ic_checkbox_oval_on_primary = 0x7f0800e5;
    public static final int ic_checkbox_oval_unchecked = 0x7f0800e6;
    public static final int ic_checkbox_oval_unchecked_on_primary = 0x7f0800e7;
    public static final int ic_checkbox_square = 0x7f0800e8;
    public static final int ic_checkbox_square_checked = 0x7f0800e9;
    public static final int ic_checkbox_square_unchecked = 0x7f0800ea;
    public static final int ic_clean = 0x7f0800eb;
    public static final int ic_close = 0x7f0800ee;
    public static final int ic_close_thin = 0x7f0800ef;
    public static final int ic_closed_eye = 0x7f0800f0;
    public static final int ic_collection = 0x7f0800f1;
    public static final int ic_collection_line = 0x7f0800f2;
    public static final int ic_compose_send = 0x7f0800f3;
    public static final int ic_contact_att = 0x7f0800f4;
    public static final int ic_contact_contact = 0x7f0800f5;
    public static final int ic_contact_create = 0x7f0800f6;
    public static final int ic_contact_ent = 0x7f0800f7;
    public static final int ic_contact_import = 0x7f0800f8;
    public static final int ic_contact_personal = 0x7f0800f9;
    public static final int ic_contact_send_reply_mail = 0x7f0800fa;
    public static final int ic_contact_write_mail = 0x7f0800fb;
    /**
     * ic_daynight_day, ic_daynight_night and ic_daynight_selector are three separate IDs,
     * 0x7f0800fc to 0x7f0800fe; this class does not link them to each other.
     */
    public static final int ic_daynight_day = 0x7f0800fc;
    public static final int ic_daynight_night = 0x7f0800fd;
    public static final int ic_daynight_selector = 0x7f0800fe;
    public static final int ic_delete = 0x7f0800ff;
    public static final int ic_download = 0x7f080100;
    /**
     * The ic_empty_* IDs cover six names, att, contact, contact_mails, folder, message and search,
     * at 0x7f080101 to 0x7f080106.
     */
    public static final int ic_empty_att = 0x7f080101;
    public static final int ic_empty_contact = 0x7f080102;
    public static final int ic_empty_contact_mails = 0x7f080103;
    public static final int ic_empty_folder = 0x7f080104;
    public static final int ic_empty_message = 0x7f080105;
    public static final int ic_empty_search = 0x7f080106;
    public static final int ic_expand = 0x7f080107;
    public static final int ic_feedback_add_img = 0x7f080108;
    public static final int ic_filter = 0x7f080109;
    public static final int ic_flag_att = 0x7f08010a;
    public static final int ic_floating_btn_plus = 0x7f08010b;
    /**
     * Six ic_folder_* IDs (0x7f08010c to 0x7f080111) cover draft, inbox, junk, other, sent and
     * trash. other is just another entry, and the mapping from a folder to one of these lives
     * outside this class.
     */
    public static final int ic_folder_draft = 0x7f08010c;
    public static final int ic_folder_inbox = 0x7f08010d;
    public static final int ic_folder_junk = 0x7f08010e;
    public static final int ic_folder_other = 0x7f08010f;
    public static final int ic_folder_sent = 0x7f080110;
    public static final int ic_folder_trash = 0x7f080111;
    public static final int ic_image = 0x7f080112;
    public static final int ic_mail_received = 0x7f080117;
    public static final int ic_mail_sent = 0x7f080118;
    public static final int ic_media_preview_play = 0x7f080119;
    public static final int ic_meeting = 0x7f08011a;
    /**
     * The meeting status icons accepted, declined, expired and tentative sit at 0x7f08011b,
     * 0x7f08011c, 0x7f08011d and 0x7f08011f. ic_meeting_location takes 0x7f08011e between them
     * because IDs follow name order, not meaning.
     */
    public static final int ic_meeting_accepted = 0x7f08011b;
    public static final int ic_meeting_declined = 0x7f08011c;
    public static final int ic_meeting_expired = 0x7f08011d;
    public static final int ic_meeting_location = 0x7f08011e;
    public static final int ic_meeting_tentative = 0x7f08011f;
    public static final int ic_meeting_time = 0x7f080120;
    public static final int ic_more = 0x7f080121;
    /**
     * The ic_nav_* IDs run unbroken from 0x7f080126 to 0x7f08012f, ten entries from att to star,
     * and ic_nav_menu sits among them at 0x7f08012b.
     */
    public static final int ic_nav_att = 0x7f080126;
    public static final int ic_nav_att_collection = 0x7f080127;
    public static final int ic_nav_contact = 0x7f080128;
    public static final int ic_nav_draft = 0x7f080129;
    public static final int ic_nav_location = 0x7f08012a;
    public static final int ic_nav_menu = 0x7f08012b;
    public static final int ic_nav_note = 0x7f08012c;
    public static final int ic_nav_notice = 0x7f08012d;
    public static final int ic_nav_sendbox = 0x7f08012e;
    public static final int ic_nav_star = 0x7f08012f;
    public static final int ic_open = 0x7f080130;
    public static final int ic_open_eye = 0x7f080131;
    public static final int ic_other_app = 0x7f080132;
    public static final int ic_oval = 0x7f080133;
    public static final int ic_pwd_eye = 0x7f080134;
    public static final int ic_qrcode = 0x7f080135;
    public static final int ic_resend = 0x7f080136;
    public static final int ic_scan = 0x7f080137;
    public static final int ic_search = 0x7f080138;
    public static final int ic_select_mode = 0x7f08013a;
    public static final int ic_send = 0x7f08013b;
    public static final int ic_send_fail_red = 0x7f08013c;
    public static final int ic_send_sync_green = 0x7f08013d;
    public static final int ic_setting = 0x7f08013e;
    public static final int ic_settings_arrow_right = 0x7f08013f;
    /**
     * ic_star, ic_star_line and ic_star_selector (0x7f080140 to 0x7f080142) are separate from
     * ic_bottom_menu_star and ic_bottom_menu_star_line, which keep their own IDs.
     */
    public static final int ic_star = 0x7f080140;
    public static final int ic_star_line = 0x7f080141;
    public static final int ic_star_selector = 0x7f080142;
    /**
     * The ic_text_scale_* names form a grid of nine IDs: start, middle and end, each in plain,
     * _checked and _unchecked forms. ic_text_scale_line at 0x7f080146 sits outside the grid. For
     * example, middle is 0x7f080147, middle_checked 0x7f080148 and middle_unchecked 0x7f080149.
     */
    public static final int ic_text_scale_end = 0x7f080143;
    public static final int ic_text_scale_end_checked = 0x7f080144;
    public static final int ic_text_scale_end_unchecked = 0x7f080145;
    public static final int ic_text_scale_line = 0x7f080146;
    public static final int ic_text_scale_middle = 0x7f080147;
    public static final int ic_text_scale_middle_checked = 0x7f080148;
    public static final int ic_text_scale_middle_unchecked = 0x7f080149;
    public static final int ic_text_scale_start = 0x7f08014a;
    public static final int ic_text_scale_start_checked = 0x7f08014b;
    public static final int ic_text_scale_start_unchecked = 0x7f08014c;
    public static final int ic_title_bar_back = 0x7f08014d;
    public static final int ic_title_bar_more = 0x7f08014e;
    public static final int ic_to_expand = 0x7f08014f;
    public static final int ic_to_fold = 0x7f080150;
    public static final int ic_write_mail = 0x7f080151;
    public static final int ic_write_mail_line = 0x7f080152;
    public static final int logo_login = 0x7f080153;
    public static final int nav_btn_close_n = 0x7f08018e;
    public static final int nav_btn_done_n = 0x7f08018f;
    public static final int progress_color_horizontal = 0x7f0801a4;
    public static final int shape_contact_detail_info_bg = 0x7f0801a5;
    public static final int shape_contact_dialog_info_bg = 0x7f0801a6;
    public static final int welcome = 0x7f0801aa;

    /**
     * The sole constructor is private, so the class is never instantiated and its IDs are read as
     * static constants.
     */
    private R$drawable() {}
}
