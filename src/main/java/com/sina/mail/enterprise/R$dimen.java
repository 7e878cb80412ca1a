package com.sina.mail.enterprise;

/**
 * Each value is a Java constant that is copied into the classes reading it at compile time.
 */
public final class R$dimen {
    public static final int address_horizontal_margin = 0x7f070051;
    public static final int address_vertical_margin = 0x7f070052;
    public static final int arrow_pop_arrow_margin = 0x7f070054;
    public static final int arrow_pop_content_margin = 0x7f070055;
    public static final int arrow_pop_elevation = 0x7f070056;
    public static final int bottom_att_picker_img_bottom_bar_height = 0x7f070058;
    public static final int bottom_att_picker_title_bar_height = 0x7f070059;
    public static final int business_card_action_item_height = 0x7f07005a;
    public static final int business_card_action_margin_top = 0x7f07005b;
    public static final int business_card_horizontal_margin = 0x7f07005c;
    public static final int business_card_margin_top = 0x7f07005d;
    public static final int feedback_img_item_size = 0x7f0700aa;
    /**
     * meeting_address_horizontal_margin (0x7f070200) is a separate resource from
     * address_horizontal_margin (0x7f070051), so changing one leaves the other as it is.
     */
    public static final int meeting_address_horizontal_margin = 0x7f070200;
    public static final int meeting_detail_address_vertical_margin = 0x7f070201;
    public static final int msg_address_label_min_w = 0x7f070202;
    public static final int qr_code_margin_top = 0x7f0702d5;
    public static final int qr_code_tips_margin_top = 0x7f0702d6;
    public static final int reg_edit_text_height = 0x7f0702d7;
    public static final int settings_divider_bottom_button = 0x7f0702d8;
    public static final int settings_divider_group = 0x7f0702d9;

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated.
     */
    private R$dimen() {}
}
