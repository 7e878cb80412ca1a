/*
 * Holds the string resource identifier for the scanner's on-screen tip text.
 */
package com.sina.mail.lib.scanner;

public final class R$string {
  private R$string() {
  }

  public static final int scan_tips = 2131886729;
}
