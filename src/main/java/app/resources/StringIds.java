/*
 * Maps string resource names to int ids, mixing inline compile-time constants with blank finals
 * that the static block assigns when the class is initialized. The ids climb by one from
 * 2131820548 to 2131820574, then two stand apart at 2131821051 and 2131821088.
 */
package app.resources;

public final class StringIds {
  public static final int abc_action_bar_home_description = 2131820548;
  /**
   * Set to 2131820549 in the static block, between the inline 2131820548 above and 2131820550
   * below.
   */
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 2131820550;
  public static final int abc_action_mode_done = 2131820551;
  public static final int abc_activity_chooser_view_see_all = 2131820552;
  public static final int abc_activitychooserview_choose_application = 2131820553;
  public static final int abc_capital_off = 2131820554;
  public static final int abc_capital_on = 2131820555;
  /**
   * The ten shortcut-label ids through abc_prepend_shortcut_label occupy 2131820556 to 2131820565,
   * all assigned in the static block.
   */
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 2131820566;
  public static final int abc_searchview_description_clear = 2131820567;
  public static final int abc_searchview_description_query = 2131820568;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 2131820570;
  public static final int abc_searchview_description_voice = 2131820571;
  public static final int abc_shareactionprovider_share_with = 2131820572;
  public static final int abc_shareactionprovider_share_with_application = 2131820573;
  public static final int abc_toolbar_collapse_description = 2131820574;
  /**
   * Detached from the run above: 2131821051 follows 2131820574, and the next field jumps again to
   * 2131821088.
   */
  public static final int search_menu_title = 2131821051;
  public static final int status_bar_notification_info_overflow = 2131821088;

  static {
    // Only twelve string fields are blank finals; each gets its single required assignment here.
    abc_action_bar_up_description = 2131820549;
    abc_menu_alt_shortcut_label = 2131820556;
    abc_menu_ctrl_shortcut_label = 2131820557;
    abc_menu_delete_shortcut_label = 2131820558;
    abc_menu_enter_shortcut_label = 2131820559;
    abc_menu_function_shortcut_label = 2131820560;
    abc_menu_meta_shortcut_label = 2131820561;
    abc_menu_shift_shortcut_label = 2131820562;
    abc_menu_space_shortcut_label = 2131820563;
    abc_menu_sym_shortcut_label = 2131820564;
    abc_prepend_shortcut_label = 2131820565;
    abc_searchview_description_search = 2131820569;
  }
}
