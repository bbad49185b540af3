/*
 * Holds only static final int constants with literal values, one per named string entry. As
 * compile-time constants they are copied into every class that uses them, so a changed value
 * reaches that class only after it is recompiled. They can also serve as switch case labels.
 */
package app.core;

/**
 * Values rise strictly in the same order as the names run alphabetically, and no two values are
 * equal.
 */
public final class StringResources {
  /**
   * The first eight constants run consecutively from 0x7f130032 to 0x7f130039.
   */
  public static final int abc_action_bar_home_description = 0x7f130032;
  public static final int abc_action_bar_up_description = 0x7f130033;
  public static final int abc_action_menu_overflow_description = 0x7f130034;
  public static final int abc_action_mode_done = 0x7f130035;
  public static final int abc_activity_chooser_view_see_all = 0x7f130036;
  public static final int abc_activitychooserview_choose_application = 0x7f130037;
  public static final int abc_capital_off = 0x7f130038;
  public static final int abc_capital_on = 0x7f130039;
  /**
   * Here the values jump ahead, so they are not contiguous and no constant may be computed from
   * another by adding an offset.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f130046;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f130047;
  public static final int abc_menu_delete_shortcut_label = 0x7f130048;
  public static final int abc_menu_enter_shortcut_label = 0x7f130049;
  public static final int abc_menu_function_shortcut_label = 0x7f13004a;
  public static final int abc_menu_meta_shortcut_label = 0x7f13004b;
  public static final int abc_menu_shift_shortcut_label = 0x7f13004c;
  public static final int abc_menu_space_shortcut_label = 0x7f13004d;
  public static final int abc_menu_sym_shortcut_label = 0x7f13004e;
  public static final int abc_prepend_shortcut_label = 0x7f13004f;
  public static final int abc_search_hint = 0x7f130050;
  public static final int abc_searchview_description_clear = 0x7f130051;
  public static final int abc_searchview_description_query = 0x7f130052;
  public static final int abc_searchview_description_search = 0x7f130053;
  public static final int abc_searchview_description_submit = 0x7f130054;
  public static final int abc_searchview_description_voice = 0x7f130055;
  public static final int abc_shareactionprovider_share_with = 0x7f130056;
  public static final int abc_shareactionprovider_share_with_application = 0x7f130057;
  public static final int abc_toolbar_collapse_description = 0x7f130058;
  /**
   * Names without the abc_ prefix start here, with wider gaps between their values.
   */
  public static final int click_again = 0x7f130130;
  public static final int feedback = 0x7f1301f4;
  public static final int feedback_mail_subject = 0x7f1301f6;
  public static final int file_name_device_info = 0x7f1301fa;
  public static final int file_name_device_log = 0x7f1301fb;
  public static final int from = 0x7f130214;
  /**
   * These five share a name prefix and hold the consecutive values 0x7f130252 to 0x7f130256.
   */
  public static final int info_fedback_legal_and = 0x7f130252;
  public static final int info_fedback_legal_log_data = 0x7f130253;
  public static final int info_fedback_legal_start = 0x7f130254;
  public static final int info_fedback_legal_system_info = 0x7f130255;
  public static final int info_fedback_legal_will_be_sent = 0x7f130256;
  public static final int invalid_email = 0x7f13026f;
  public static final int please_write = 0x7f1302fc;
  public static final int search_menu_title = 0x7f130342;
  public static final int select_image = 0x7f13034b;
  public static final int select_picture_title = 0x7f13034c;
  public static final int send_feedback = 0x7f13034e;
  public static final int send_feedback_two = 0x7f13034f;
  public static final int space = 0x7f130392;
  public static final int status_bar_notification_info_overflow = 0x7f130399;
  public static final int system_info = 0x7f1303aa;
  /**
   * The three your_ constants end the list with consecutive values.
   */
  public static final int your_email = 0x7f130442;
  public static final int your_input = 0x7f130443;
  public static final int your_name = 0x7f130444;
}
