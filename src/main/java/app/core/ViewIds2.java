/*
 * Holds a fixed set of named int constants in a final class with only static fields. Most are set
 * in their declarations, and fifteen are blank finals assigned in the static initializer block.
 * The two kinds differ in how callers see them: values set in the declaration are compile-time
 * constants, while the others are read from the class at run time.
 */
package app.core;

/**
 * Has no declared constructor, so Java supplies a public no-argument one. The class carries only
 * static data, and an instance adds nothing.
 */
public final class ViewIds2 {
    /**
     * A final int with a constant initializer is a compile-time constant. javac copies its value
     * into every class that reads it, so a change here reaches callers only once they are
     * recompiled.
     */
    public static final int action_bar = 2131427371;
    public static final int action_bar_activity_content = 2131427372;
    public static final int action_bar_container = 2131427373;
    public static final int action_bar_root = 2131427374;
    public static final int action_bar_spinner = 2131427375;
    public static final int action_bar_subtitle = 2131427376;
    public static final int action_bar_title = 2131427377;
    public static final int action_container = 2131427379;
    public static final int action_context_bar = 2131427380;
    public static final int action_divider = 2131427384;
    public static final int action_image = 2131427385;
    public static final int action_menu_divider = 2131427387;
    public static final int action_menu_presenter = 2131427388;
    public static final int action_mode_bar = 2131427389;
    public static final int action_mode_bar_stub = 2131427390;
    public static final int action_mode_close_button = 2131427391;
    public static final int action_text = 2131427399;
    public static final int actions = 2131427401;
    public static final int activity_chooser_view_content = 2131427403;
    public static final int add = 2131427415;
    public static final int alertTitle = 2131427420;
    public static final int async = 2131427443;
    public static final int blocking = 2131427460;
    public static final int bottom = 2131427463;
    public static final int buttonPanel = 2131427487;
    public static final int checkbox = 2131427565;
    public static final int chronometer = 2131427566;
    public static final int circle = 2131427567;
    public static final int content = 2131427606;
    public static final int contentPanel = 2131427607;
    /**
     * The eight cpv_ fields are blank finals whose values come from the static block. They are not
     * compile-time constants, cannot serve as switch case labels or annotation values, and reading
     * one first initializes this class.
     */
    public static final int cpv_arrow_right;
    public static final int cpv_color_image_view;
    public static final int cpv_color_panel_new;
    public static final int cpv_color_panel_old;
    public static final int cpv_color_panel_view;
    public static final int cpv_color_picker_view;
    public static final int cpv_hex;
    public static final int cpv_preference_preview_color_panel;
    /**
     * Fields declared with a value, such as this one, can be used as case labels in a switch over
     * an int.
     */
    public static final int custom = 2131427637;
    public static final int customPanel = 2131427638;
    public static final int decor_content_parent = 2131427651;
    public static final int default_activity_button = 2131427653;
    public static final int edit_query = 2131427690;
    public static final int end = 2131427702;
    public static final int expand_activities_button = 2131427732;
    public static final int expanded_menu = 2131427733;
    public static final int forever = 2131427772;
    /**
     * Another blank final. Java requires each one to be assigned exactly once before the static
     * block finishes, so dropping or duplicating its assignment below is a compile error.
     */
    public static final int gridView;
    public static final int group_divider = 2131427797;
    public static final int home = 2131427811;
    public static final int icon = 2131427821;
    public static final int icon_frame = 2131427823;
    public static final int icon_group = 2131427824;
    public static final int image = 2131427835;
    public static final int info = 2131427839;
    public static final int italic = 2131427857;
    public static final int item_touch_helper_previous_elevation = 2131427883;
    public static final int large = 2131427897;
    public static final int left = 2131427908;
    public static final int line1 = 2131427912;
    public static final int line3 = 2131427913;
    public static final int listMode = 2131427915;
    public static final int list_item = 2131427916;
    public static final int message = 2131427999;
    public static final int multiply = 2131428013;
    public static final int none = 2131428040;
    public static final int normal = 2131428041;
    public static final int notification_background = 2131428042;
    public static final int notification_main_column = 2131428044;
    public static final int notification_main_column_container = 2131428045;
    public static final int parentPanel = 2131428075;
    public static final int preset = 2131428100;
    public static final int progress_circular = 2131428108;
    public static final int progress_horizontal = 2131428109;
    public static final int radio = 2131428114;
    public static final int recycler_view = 2131428121;
    public static final int regular = 2131428126;
    public static final int right = 2131428142;
    public static final int right_icon = 2131428144;
    public static final int right_side = 2131428145;
    public static final int screen = 2131428154;
    public static final int scrollIndicatorDown = 2131428156;
    public static final int scrollIndicatorUp = 2131428157;
    public static final int scrollView = 2131428158;
    public static final int search_badge = 2131428161;
    public static final int search_bar = 2131428162;
    public static final int search_button = 2131428165;
    public static final int search_close_btn = 2131428166;
    public static final int search_edit_frame = 2131428171;
    public static final int search_go_btn = 2131428172;
    public static final int search_mag_icon = 2131428174;
    public static final int search_plate = 2131428178;
    public static final int search_src_text = 2131428182;
    public static final int search_voice_btn = 2131428188;
    public static final int seekbar = 2131428195;
    public static final int seekbar_value = 2131428196;
    public static final int select_dialog_listview = 2131428199;
    /**
     * Assigned in the static block, like the cpv_ group, so callers read the current value from
     * this class at run time rather than an inlined copy.
     */
    public static final int shades_divider;
    public static final int shades_layout;
    public static final int shortcut = 2131428216;
    public static final int spacer = 2131428250;
    public static final int spinner = 2131428253;
    public static final int split_action_bar = 2131428255;
    public static final int square = 2131428261;
    public static final int src_atop = 2131428262;
    public static final int src_in = 2131428263;
    public static final int src_over = 2131428264;
    public static final int start = 2131428267;
    public static final int submenuarrow = 2131428276;
    public static final int submit_area = 2131428277;
    public static final int switchWidget = 2131428291;
    public static final int tabMode = 2131428295;
    public static final int tag_transition_group = 2131428305;
    public static final int tag_unhandled_key_event_manager = 2131428306;
    public static final int tag_unhandled_key_listeners = 2131428307;
    public static final int text = 2131428310;
    public static final int text2 = 2131428312;
    public static final int textSpacerNoButtons = 2131428313;
    public static final int textSpacerNoTitle = 2131428314;
    public static final int time = 2131428331;
    public static final int title = 2131428332;
    public static final int titleDividerNoCustom = 2131428333;
    public static final int title_template = 2131428338;
    public static final int top = 2131428355;
    public static final int topPanel = 2131428356;
    /**
     * The four transparency_ fields complete the set of blank finals. Adding another such field
     * means adding its assignment to the static block.
     */
    public static final int transparency_layout;
    public static final int transparency_seekbar;
    public static final int transparency_text;
    public static final int transparency_title;
    public static final int uniform = 2131428384;
    public static final int up = 2131428388;
    public static final int wrap_content = 2131428456;

    static {
        // Runs once when the class is initialized, before any of these fields can be read. The
        // assignments do not depend on each other, so their order does not matter.
        cpv_arrow_right = 2131427617;
        cpv_color_image_view = 2131427618;
        cpv_color_panel_new = 2131427619;
        cpv_color_panel_old = 2131427620;
        cpv_color_panel_view = 2131427621;
        cpv_color_picker_view = 2131427622;
        cpv_hex = 2131427623;
        cpv_preference_preview_color_panel = 2131427624;
        // This value lives only in the class at run time, so a change here reaches callers without
        // recompiling them, unlike the constants declared with values.
        gridView = 2131427796;
        shades_divider = 2131428212;
        shades_layout = 2131428213;
        transparency_layout = 2131428371;
        transparency_seekbar = 2131428372;
        transparency_text = 2131428373;
        transparency_title = 2131428374;
    }
}
