/*
 * Holds integer IDs for four raw resources, numbered one after another from 2131820545 to
 * 2131820548.
 */
package com.sina.mail.base;

public final class R$raw {
  public static final int lottie_checkbox = 2131820545;

  public static final int lottie_download = 2131820546;

  public static final int lottie_loading = 2131820547;

  public static final int lottie_upload = 2131820548;

  private R$raw() {
  }
}
