/*
 * Holds the int identifiers of the app's style resources as named public constants, one per style,
 * such as themes, button and label styles, shape corners and text appearances.
 */
package com.sina.mail.enterprise;

public final class R$style {
    public static final int AppTheme_BlackBackground = 2131951626;
    public static final int AppTheme_MsgSearch = 2131951628;
    public static final int AppTheme_Welcome = 2131951641;
    public static final int AppTheme_progressBarHorizontal = 2131951642;
    public static final int Btn_CD_Text = 2131951931;
    public static final int Btn_MD_Register = 2131951927;
    public static final int Btn_MD_Register_VerifyCode = 2131951928;
    public static final int Label_CD_Text = 2131951935;
    public static final int ShapeAppearanceCorner3DP = 2131952023;
    public static final int ShapeAppearanceCorner4DP = 2131952024;
    public static final int TextAppearanceContactMailsTabChecked = 2131952170;
    public static final int TextAppearanceContactMailsTabNormal = 2131952171;
    public static final int TextInputEditTextRegister = 2131952172;
    public static final int TextInputLayoutRegister = 2131952176;
    public static final int et_add_contact = 2131952764;

    /**
     * The private constructor keeps this a holder of constants only, so no instance can be
     * created.
     */
    private R$style() {}
}
