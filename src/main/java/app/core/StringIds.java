/*
 * Named int constants and nothing else. Fields given a value in the declaration are compile-time
 * constants that javac inlines into every reader, so changing one needs those readers recompiled.
 * Values rise in declaration order, even for the fields set in the static block, and the abc_ run
 * is consecutive from 2131951666 to 2131951704.
 */
package app.core;

public final class StringIds {
  public static final int abc_action_bar_home_description = 2131951666;

  public static final int abc_action_bar_up_description = 2131951667;

  public static final int abc_action_menu_overflow_description = 2131951668;

  public static final int abc_action_mode_done = 2131951669;

  public static final int abc_activity_chooser_view_see_all = 2131951670;

  public static final int abc_activitychooserview_choose_application = 2131951671;

  public static final int abc_capital_off = 2131951672;

  public static final int abc_capital_on = 2131951673;

  public static final int abc_font_family_body_1_material = 2131951674;

  public static final int abc_font_family_body_2_material = 2131951675;

  public static final int abc_font_family_button_material = 2131951676;

  public static final int abc_font_family_caption_material = 2131951677;

  public static final int abc_font_family_display_1_material = 2131951678;

  public static final int abc_font_family_display_2_material = 2131951679;

  public static final int abc_font_family_display_3_material = 2131951680;

  public static final int abc_font_family_display_4_material = 2131951681;

  public static final int abc_font_family_headline_material = 2131951682;

  public static final int abc_font_family_menu_material = 2131951683;

  public static final int abc_font_family_subhead_material = 2131951684;

  public static final int abc_font_family_title_material = 2131951685;

  public static final int abc_menu_alt_shortcut_label = 2131951686;

  public static final int abc_menu_ctrl_shortcut_label = 2131951687;

  public static final int abc_menu_delete_shortcut_label = 2131951688;

  public static final int abc_menu_enter_shortcut_label = 2131951689;

  public static final int abc_menu_function_shortcut_label = 2131951690;

  public static final int abc_menu_meta_shortcut_label = 2131951691;

  public static final int abc_menu_shift_shortcut_label = 2131951692;

  public static final int abc_menu_space_shortcut_label = 2131951693;

  public static final int abc_menu_sym_shortcut_label = 2131951694;

  public static final int abc_prepend_shortcut_label = 2131951695;

  public static final int abc_search_hint = 2131951696;

  public static final int abc_searchview_description_clear = 2131951697;

  public static final int abc_searchview_description_query = 2131951698;

  public static final int abc_searchview_description_search = 2131951699;

  public static final int abc_searchview_description_submit = 2131951700;

  public static final int abc_searchview_description_voice = 2131951701;

  public static final int abc_shareactionprovider_share_with = 2131951702;

  public static final int abc_shareactionprovider_share_with_application = 2131951703;

  public static final int abc_toolbar_collapse_description = 2131951704;

  /**
   * From here on the values leave the consecutive abc_ run and the gaps between neighbouring
   * fields vary.
   */
  public static final int activate = 2131951721;

  public static final int appbar_scrolling_view_behavior = 2131951801;

  public static final int bottom_sheet_behavior = 2131951877;

  public static final int character_counter_content_description = 2131951914;

  public static final int character_counter_pattern = 2131951915;

  public static final int delay = 2131952036;

  public static final int fab_transformation_scrim_behavior = 2131952107;

  public static final int fab_transformation_sheet_behavior = 2131952108;

  public static final int hide_bottom_view_on_scroll_behavior = 2131952180;

  /**
   * Blank final assigned in the static block; not a compile-time constant, so readers load it at
   * run time and it cannot be a case label.
   */
  public static final int lwp_parallax_about;

  /**
   * Together with the two static ones, the lwp_parallax_ fields form the consecutive run
   * 2131952293 to 2131952297.
   */
  public static final int lwp_parallax_desc = 2131952294;

  public static final int lwp_parallax_introduction1 = 2131952295;

  /**
   * Also set in the static block, landing between lwp_parallax_introduction1 and lwp_parallax_name
   * in value order.
   */
  public static final int lwp_parallax_introduction2;

  public static final int lwp_parallax_name = 2131952297;

  public static final int mtrl_chip_close_icon_content_description = 2131952316;

  public static final int password_toggle_content_description = 2131952356;

  public static final int path_password_eye = 2131952357;

  public static final int path_password_eye_mask_strike_through = 2131952358;

  public static final int path_password_eye_mask_visible = 2131952359;

  public static final int path_password_strike_through = 2131952360;

  public static final int picture = 2131952371;

  public static final int picture_custom = 2131952372;

  public static final int picture_default = 2131952373;

  public static final int power_save = 2131952394;

  public static final int range = 2131952409;

  public static final int scroll = 2131952446;

  public static final int search_menu_title = 2131952450;

  public static final int status_bar_notification_info_overflow = 2131952537;

  /**
   * This and the next three toast fields are blank finals set in the static block, so none of the
   * four is inlined into readers.
   */
  public static final int toast_failed_launch_wallpaper_chooser;

  public static final int toast_failed_set_picture;

  public static final int toast_invalid_pic_path;

  public static final int toast_sensor_error;

  public static final int toast_success = 2131952604;

  static {
    // Each blank final above gets exactly one assignment here, when the class is initialized; a
    // missing or repeated one is a compile error.
    lwp_parallax_about = 2131952293;
    lwp_parallax_introduction2 = 2131952296;
    // These four toast values, 2131952591 to 2131952601, stay below toast_success, keeping the
    // rising order.
    toast_failed_launch_wallpaper_chooser = 2131952591;
    toast_failed_set_picture = 2131952592;
    toast_invalid_pic_path = 2131952595;
    toast_sensor_error = 2131952601;
  }
}
