package com.sina.mail.base;

/**
 * Groups attribute IDs into one array per custom view, with index constants giving each
 * attribute's position in its array. Code that reads these attributes must index them with these
 * constants. The IDs must match R$attr, e.g. SizeDrTextView holds drawableSize 2130968975 at index
 * 0.
 */
public final class R$styleable {
  /**
   * Both entries repeat R$attr values: clearButton at index 0 and textInputEditTextId at index 1.
   */
  public static final int[] CleanableTextInputLayout = new int[] { 2130968788, 2130969803 };

  public static final int CleanableTextInputLayout_clearButton = 0;

  public static final int CleanableTextInputLayout_textInputEditTextId = 1;

  /**
   * The indices follow the ascending order of the array, not the order the constants are declared
   * in: clickable is 0 for 16842981, checked is 1 for 16843014, and checkable is 2 for 16843237.
   */
  public static final int[] ImageCheckBox = new int[] { 16842981, 16843014, 16843237 };

  public static final int ImageCheckBox_android_checkable = 2;

  public static final int ImageCheckBox_android_checked = 1;

  public static final int ImageCheckBox_android_clickable = 0;

  public static final int[] SizeDrTextView = new int[] { 2130968975 };

  public static final int SizeDrTextView_drawableSize = 0;

  /**
   * The three SwipeLayout attribute IDs are consecutive, so indices 0 to 2 match slAllowStates,
   * slCheckbox and slSwipeable in that order.
   */
  public static final int[] SwipeLayout = new int[] { 2130969593, 2130969594, 2130969595 };

  public static final int SwipeLayout_slAllowStates = 0;

  public static final int SwipeLayout_slCheckbox = 1;

  public static final int SwipeLayout_slSwipeable = 2;

  private R$styleable() {
  }
}
