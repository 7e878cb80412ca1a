/*
 * Holds the generated Android resource ID for the default folder configuration.
 */
package com.sina.mail.ixnovik;

public final class R$raw {
  public static final int default_folder_config;

  private R$raw() {
  }

  static {
    default_folder_config = 2131820544;
  }
}
