/*
 * Holds fixed int constants only, with no logic or state; the lwp_matrix ones come as default,
 * maximum and minimum sets for change bit speed, falling speed, bit count and text size.
 */
package com.belmerix.wallpaper.matrix.lib;

public final class MatrixDefaultsResIds {
  public static final int abc_config_activityDefaultDur = 2131492864;
  public static final int abc_config_activityShortDur = 2131492865;
  public static final int cancel_button_image_alpha = 2131492870;
  public static final int config_tooltipAnimTime = 2131492894;

  /**
   * The default, maximum and minimum sets use consecutive values, each listing the same four
   * settings in the same order.
   */
  public static final int lwp_matrix_default_change_bit_speed = 2131492904;

  public static final int lwp_matrix_default_falling_speed = 2131492905;
  public static final int lwp_matrix_default_num_bits = 2131492906;
  public static final int lwp_matrix_default_text_size = 2131492907;
  public static final int lwp_matrix_max_change_bit_speed = 2131492908;
  public static final int lwp_matrix_max_falling_speed = 2131492909;
  public static final int lwp_matrix_max_num_bits = 2131492910;
  public static final int lwp_matrix_max_text_size = 2131492911;
  public static final int lwp_matrix_min_change_bit_speed = 2131492912;
  public static final int lwp_matrix_min_falling_speed = 2131492913;
  public static final int lwp_matrix_min_num_bits = 2131492914;
  public static final int lwp_matrix_min_text_size = 2131492915;
  public static final int status_bar_notification_info_maxnum = 2131492940;
}
