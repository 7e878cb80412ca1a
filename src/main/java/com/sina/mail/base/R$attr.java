/*
 * Holds integer IDs for custom view attributes; R$styleable reuses these values, e.g. clearButton
 * 2130968788 is the first entry of CleanableTextInputLayout.
 */
package com.sina.mail.base;

public final class R$attr {
  public static final int clearButton = 2130968788;

  public static final int drawableSize = 2130968975;

  public static final int slAllowStates = 2130969593;

  public static final int slCheckbox = 2130969594;

  public static final int slSwipeable = 2130969595;

  public static final int textInputEditTextId = 2130969803;

  private R$attr() {
  }
}
