/*
 * Holds the integer IDs of the app's color resources as static final constants, one per name, for
 * lookup through Android resource APIs. Every value carries the 0x7f06 prefix, which follows the
 * standard Android layout: package byte 0x7f, type byte 0x06, and the entry index in the low 16
 * bits, so black at 0x7f06002c has entry index 0x002c, or 44. The class holds no logic, and its
 * private constructor leaves it as a namespace of constants.
 */
package com.sina.mail.enterprise;

/**
 * Every field is a static final int set from a literal, so Java copies the value into each class
 * that reads it; a changed ID reaches those readers only when they are recompiled.
 */
public final class R$color {
    /**
     * IDs rise down the list in the ASCII order of the names, where uppercase sorts before
     * lowercase and an underscore before a lowercase letter, so icColorStarFlag (0x7f0600a2) comes
     * just before icon_color_bottom_att_picker_tab_btn (0x7f0600a3).
     */
    public static final int attDownloadCloseColor = 0x7f06001d;
    public static final int attDownloadTextColor = 0x7f06001e;
    public static final int bgColorBottomMenuBar = 0x7f060023;
    public static final int bgColorSearchBar = 0x7f060024;
    public static final int bgComposeAtt = 0x7f060025;
    public static final int bgMeetingMsgDetail = 0x7f060026;
    public static final int bgMeetingMsgDetailSecond = 0x7f060027;
    public static final int bgSearchHistoryItem = 0x7f060028;
    public static final int bgSwipeBtnDelete = 0x7f060029;
    public static final int bgSwipeBtnMore = 0x7f06002a;
    public static final int bgSwipeBtnStar = 0x7f06002b;
    public static final int black = 0x7f06002c;
    public static final int bottomAttPickerBg = 0x7f06002d;
    public static final int bottomAttPickerSurface = 0x7f06002e;
    public static final int btnClean = 0x7f060035;
    public static final int btnSendDisable = 0x7f060036;
    public static final int colorArrowPopupBg = 0x7f06003f;
    public static final int colorArrowPopupShadow = 0x7f060040;
    public static final int colorBottomMenuBarDisable = 0x7f060042;
    public static final int colorBottomSheetGradientStart = 0x7f060043;
    public static final int colorCheckboxOvalUnchecked = 0x7f060044;
    public static final int colorDialogBg = 0x7f060047;
    public static final int contactBottomDialogCardBg = 0x7f06005b;
    public static final int contactBottomDialogCardStroke = 0x7f06005c;
    public static final int dividerMidMsgDetailBody = 0x7f060093;
    public static final int dividerStartMsgDetailBody = 0x7f060094;
    public static final int feedbackAddBtnFill = 0x7f06009a;
    public static final int feedbackAddBtnStroke = 0x7f06009b;
    public static final int icColorBottomMenuBar = 0x7f0600a0;
    public static final int icColorCollection = 0x7f0600a1;
    public static final int icColorStarFlag = 0x7f0600a2;
    public static final int icon_color_bottom_att_picker_tab_btn = 0x7f0600a3;
    /**
     * main_nav_list_item and main_nav_list_item_selected are two separate IDs, 0x7f0601f6 and
     * 0x7f0601f7, and nothing in this class chooses between them; that choice lies with the code
     * reading them.
     */
    public static final int main_nav_bg = 0x7f0601f3;
    public static final int main_nav_list_group_label_divider = 0x7f0601f4;
    public static final int main_nav_list_group_stroke = 0x7f0601f5;
    public static final int main_nav_list_item = 0x7f0601f6;
    public static final int main_nav_list_item_selected = 0x7f0601f7;
    public static final int maskVideoIcon = 0x7f0601f8;
    /**
     * The names meeting_accept, meeting_decline and meeting_tentative (0x7f06027b, 0x7f06027c,
     * 0x7f06028b) each have a selector_meeting_* twin at 0x7f0602e4 to 0x7f0602e6. The twins are
     * distinct resources with their own IDs, so replacing one field with its twin resolves a
     * different resource.
     */
    public static final int meeting_accept = 0x7f06027b;
    public static final int meeting_decline = 0x7f06027c;
    public static final int meeting_detail_invitees_icon_color = 0x7f06027d;
    public static final int meeting_detail_layout_color = 0x7f06027e;
    public static final int meeting_detail_line_color = 0x7f06027f;
    public static final int meeting_detail_status_expire = 0x7f060280;
    public static final int meeting_detail_tentative = 0x7f060281;
    public static final int meeting_detail_text_primary = 0x7f060282;
    public static final int meeting_detail_text_select_email = 0x7f060283;
    public static final int meeting_detail_text_title = 0x7f060284;
    public static final int meeting_input_bg = 0x7f060285;
    public static final int meeting_input_box_bg = 0x7f060286;
    public static final int meeting_input_title_color = 0x7f060287;
    public static final int meeting_message_list_logo = 0x7f060288;
    public static final int meeting_operate_normal = 0x7f060289;
    public static final int meeting_search_text_primary = 0x7f06028a;
    public static final int meeting_tentative = 0x7f06028b;
    public static final int meeting_text_primary_color = 0x7f06028c;
    public static final int meeting_text_secondary_color = 0x7f06028d;
    public static final int messageItemAttBg = 0x7f06028e;
    public static final int mig_file_tips_bg = 0x7f06028f;
    public static final int mig_file_tips_text = 0x7f060290;
    public static final int privacy_dialog_primary_color = 0x7f0602da;
    public static final int privacy_text_color = 0x7f0602db;
    public static final int privacy_text_un_check_color = 0x7f0602dc;
    public static final int progress_bar_bg = 0x7f0602dd;
    public static final int selector_meeting_accept = 0x7f0602e4;
    public static final int selector_meeting_decline = 0x7f0602e5;
    public static final int selector_meeting_tentative = 0x7f0602e6;
    public static final int side_bar_text = 0x7f0602e7;
    public static final int side_bar_text_choose = 0x7f0602e8;
    public static final int splitAttSize = 0x7f0602e9;
    /**
     * The state_color_* group holds five consecutive IDs, 0x7f0602ea to 0x7f0602ee; reference each
     * one by field name rather than by adding an offset to the first, because the run is ordered
     * only by name.
     */
    public static final int state_color_bottom_menu_bar_icon = 0x7f0602ea;
    public static final int state_color_bottom_menu_bar_text = 0x7f0602eb;
    public static final int state_color_compose_send = 0x7f0602ec;
    public static final int state_color_daynight_btn = 0x7f0602ed;
    public static final int state_color_main_nav_list_item = 0x7f0602ee;
    public static final int textColorBottomMenuBar = 0x7f0602f5;
    public static final int textColorComposeAddressTag = 0x7f0602f8;
    public static final int textColorMessageItemAtt = 0x7f0602f9;
    public static final int textColorUndoDialog = 0x7f0602fe;
    public static final int white = 0x7f060305;

    /**
     * Being the only constructor and private, it stops other classes from creating an instance, so
     * the fields are read only as statics.
     */
    private R$color() {}
}
