/*
 * Holds integer view IDs for the base module's layouts. The binding classes pass these IDs to
 * findViewById to reach each child, so a value that no longer matches the layout makes that lookup
 * return null.
 */
package com.sina.mail.base;

public final class R$id {
  /**
   * IDs that share a prefix sit next to each other. For example, the two alert dialog buttons are
   * 2131296376 and 2131296377, and the three bottom-menu popup icons run from 2131296718 to
   * 2131296720.
   */
  public static final int btnAlertDialogNegative = 2131296376;

  public static final int btnAlertDialogPositive = 2131296377;

  public static final int etAlertDialog = 2131296587;

  public static final int ivBottomMenuIcon = 2131296717;

  public static final int ivBottomMenuPopupIcon = 2131296718;

  public static final int ivBottomMenuPopupIconEnd = 2131296719;

  public static final int ivBottomMenuPopupIconStart = 2131296720;

  public static final int justLayout0 = 2131296763;

  public static final int justLayout1 = 2131296764;

  public static final int lavLottiePdBar = 2131296766;

  public static final int lottiePbContainer = 2131296794;

  public static final int ppbListContainer = 2131296975;

  public static final int ppbListFooterContainer = 2131296976;

  public static final int ppbListHeaderContainer = 2131296977;

  public static final int ppbListRV = 2131296978;

  public static final int ppbPopupTitle = 2131296979;

  /**
   * This ID names the ViewStub field of LayoutAlertDialogBinding. It is separate from
   * etAlertDialog and tilAlertDialog, which StubAlertDialogEtBinding looks up.
   */
  public static final int stubAlertDialogEditText = 2131297142;

  public static final int tilAlertDialog = 2131297184;

  public static final int tvAlertDialogMsg = 2131297217;

  public static final int tvAlertDialogTitle = 2131297218;

  public static final int tvBottomMenuPopupSubTitle = 2131297225;

  public static final int tvBottomMenuPopupTitle = 2131297226;

  public static final int tvBottomMenuText = 2131297227;

  public static final int tvLottiePdTips = 2131297246;

  private R$id() {
  }
}
