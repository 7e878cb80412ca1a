/*
 * Holds the layout resource identifier for the scanner library's fragment.
 */
package com.sina.mail.lib.scanner;

public final class R$layout {
  private R$layout() {
  }

  public static final int fragment_scanner = 2131492955;
}
