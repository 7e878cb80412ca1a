/*
 * Holds integer layout resource IDs; each binding class passes one of them to
 * LayoutInflater.inflate, e.g. PopupBottomBinding inflates popup_bottom 2131493122.
 */
package com.sina.mail.base;

public final class R$layout {
  public static final int item_bottom_menu_bar = 2131492968;

  public static final int item_bottom_menu_dialog_grid = 2131492969;

  public static final int item_bottom_menu_dialog_linear = 2131492970;

  public static final int item_swip_button = 2131492998;

  public static final int layout_alert_dialog = 2131493000;

  public static final int layout_lottie_progress_dialog = 2131493009;

  public static final int popup_bottom = 2131493122;

  /**
   * StubAlertDialogEtBinding inflates this layout on its own; LayoutAlertDialogBinding does not.
   */
  public static final int stub_alert_dialog_et = 2131493129;

  private R$layout() {
  }
}
