/*
 * Holds one boolean resource identifier for the scanner library's camera preview.
 */
package com.sina.mail.lib.scanner;

public final class R$bool {
  private R$bool() {
  }

  public static final int cameraPreviewShouldFillView = 2131034114;
}
