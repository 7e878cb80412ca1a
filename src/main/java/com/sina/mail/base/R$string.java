/*
 * Holds integer string resource IDs for the base module. Each constant resolves to a string only
 * through the app's resources, so code passes these IDs rather than text. The values are not
 * contiguous, e.g. cancel_app 2131886271 is followed by cancel_multi_select 2131886274. An ID must
 * therefore never be computed from another by adding an offset.
 */
package com.sina.mail.base;

public final class R$string {
  public static final int cancel = 2131886270;

  /**
   * This is a different ID from cancel and cancel_multi_select. Using the wrong one of the three
   * changes the text shown, and the compiler cannot catch the mistake.
   */
  public static final int cancel_app = 2131886271;

  public static final int cancel_multi_select = 2131886274;

  public static final int confirm = 2131886292;

  public static final int countDownFormat = 2131886299;

  public static final int day_mode = 2131886303;

  public static final int day_mode_tips = 2131886304;

  public static final int delete = 2131886309;

  public static final int done = 2131886322;

  public static final int download_again = 2131886324;

  public static final int ellipsize = 2131886333;

  public static final int more = 2131886478;

  public static final int move = 2131886479;

  public static final int multi_select = 2131886549;

  public static final int next_step = 2131886555;

  /**
   * The theme entries come in pairs of a label and its _tips constant with adjacent IDs, e.g.
   * night_mode 2131886559 and night_mode_tips 2131886560.
   */
  public static final int night_follow_system_mode = 2131886557;

  public static final int night_follow_system_mode_tips = 2131886558;

  public static final int night_mode = 2131886559;

  public static final int night_mode_tips = 2131886560;

  public static final int no = 2131886561;

  public static final int no_usable_third_app = 2131886563;

  public static final int percent_int = 2131886584;

  public static final int please_wait_for_loading = 2131886665;

  public static final int pwd = 2131886683;

  public static final int register = 2131886692;

  public static final int resend = 2131886703;

  public static final int save = 2131886708;

  public static final int save_file = 2131886715;

  public static final int save_img = 2131886716;

  public static final int select_all = 2131886737;

  public static final int send = 2131886742;

  public static final int send_verify_code = 2131886756;

  public static final int submit = 2131886801;

  public static final int theme_mode = 2131886815;

  public static final int total_img_count = 2131886821;

  public static final int unknown_error = 2131886826;

  public static final int username = 2131886828;

  /**
   * Across this list the values rise in the alphabetical order of the names, from cancel at
   * 2131886270 to yes at 2131886837.
   */
  public static final int yes = 2131886837;

  private R$string() {
  }
}
