/*
 * Holds integer identifiers for style and theme resources as static final constants behind a
 * private constructor. Dots are not legal in Java identifiers, so an underscore here can stand for
 * a dot in the style name. For example, AppTheme_Text_Body1 is the id for a style written
 * AppTheme.Text.Body1.
 */
package com.sina.mail.common.theme;

public final class R$style {
    public static final int AppTheme = 0x7f130009;
    /**
     * Entries are in character-code order of their names. The letter O sorts before the
     * underscore, so every AppThemeOverlay name comes before AppTheme_Fullscreen.
     */
    public static final int AppThemeOverlay_Dialog = 0x7f13001b;
    public static final int AppThemeOverlay_Dialog_Alert = 0x7f13001c;
    public static final int AppThemeOverlay_Dialog_BottomSheet = 0x7f13001d;
    public static final int AppThemeOverlay_Dialog_BottomSheet_FullEdit = 0x7f13001e;
    public static final int AppThemeOverlay_Dialog_Loading = 0x7f13001f;
    public static final int AppThemeOverlay_Dialog_Undo = 0x7f130020;
    public static final int AppTheme_Fullscreen = 0x7f13000b;
    /**
     * The twelve AppTheme_Text styles match, by suffix, the twelve text sizes in R$dimen, from
     * Body1 through Subtitle2.
     */
    public static final int AppTheme_Text_Body1 = 0x7f13000d;
    public static final int AppTheme_Text_Body2 = 0x7f13000e;
    public static final int AppTheme_Text_Button = 0x7f13000f;
    public static final int AppTheme_Text_Caption = 0x7f130010;
    public static final int AppTheme_Text_H1 = 0x7f130011;
    public static final int AppTheme_Text_H2 = 0x7f130012;
    public static final int AppTheme_Text_H3 = 0x7f130013;
    public static final int AppTheme_Text_H4 = 0x7f130014;
    public static final int AppTheme_Text_H5 = 0x7f130015;
    public static final int AppTheme_Text_H6 = 0x7f130016;
    public static final int AppTheme_Text_Subtitle1 = 0x7f130017;
    public static final int AppTheme_Text_Subtitle2 = 0x7f130018;
    public static final int BaseTheme = 0x7f130131;
    public static final int BottomSheetStyle = 0x7f130133;
    public static final int Btn_MD = 0x7f130134;
    public static final int Btn_MD_Icon = 0x7f130135;
    public static final int Btn_MD_Icon_CheckBox = 0x7f130136;
    public static final int Btn_MD_SettingPrimaryText = 0x7f130139;
    public static final int Btn_MD_Text = 0x7f13013a;
    public static final int TextInputErrorAppearance = 0x7f13022d;
    public static final int TextInputHintAppearance = 0x7f13022e;
    public static final int TextInputLayout = 0x7f13022f;
    /**
     * divider_hor and divider_ver are lowercase names, so they sort after all the capitalised
     * entries.
     */
    public static final int divider_hor = 0x7f13047a;
    public static final int divider_ver = 0x7f13047b;

    private R$style() {
    }
}
