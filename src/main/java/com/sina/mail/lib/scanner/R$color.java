/*
 * Holds the color resource identifiers used when drawing the scanner's viewfinder border, laser
 * and mask.
 */
package com.sina.mail.lib.scanner;

public final class R$color {
  private R$color() {
  }

  public static final int viewfinder_border = 2131100418;

  public static final int viewfinder_laser = 2131100419;

  public static final int viewfinder_mask = 2131100420;
}
