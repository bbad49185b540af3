/*
 * Groups int identifiers under readable names so other code can refer to them by field instead of
 * by raw number. Most fields are compile-time constants set at declaration, which the compiler
 * copies into every class that reads them, so a changed value only reaches readers that are
 * recompiled. Seven fields are blank finals that the static initializer fills once when the class
 * is first initialised, so reads of them go through the class at run time and see the current
 * value. The class holds only static state and has no behaviour.
 */
package app.core;

/**
 * Contains the unique identifiers of the views.
 */
public final class ViewIds {

    /**
     * Blank finals with no initializer; each must be assigned exactly once in the static block
     * below, and adding a field here without assigning it there is a compile error.
     */
    public static final int rating_bar_container;
    public static final int full_star_image_view;
    public static final int empty_star_image_view;

    /**
     * The rate dialog fields follow the same rule: declared here and valued in the static block,
     * so renumbering them there takes effect without recompiling the classes that read them.
     */
    public static final int app_rate_dialog_title_text;
    public static final int app_rate_dialog_description_text;
    public static final int app_rate_dialog_note_description;
    public static final int app_rate_dialog_rating_bar;

    /**
     * From here on each value is a literal constant; readers embed the number itself, so an edit
     * here needs every dependent class rebuilt.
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

    public static final int action_menu_presenter = 2131427388;

    public static final int action_mode_bar = 2131427389;

    public static final int action_mode_bar_stub = 2131427390;

    public static final int action_mode_close_button = 2131427391;

    public static final int action_text = 2131427399;

    public static final int actions = 2131427401;

    public static final int activity_chooser_view_content = 2131427403;

    /**
     * Values mostly ascend in declaration order but leave gaps between neighbours, such as
     * 2131427401 to 2131427415; no field in this class takes the numbers in between.
     */
    public static final int add = 2131427415;

    public static final int alertTitle = 2131427420;

    public static final int blocking = 2131427460;

    public static final int bottom = 2131427463;

    public static final int buttonPanel = 2131427487;

    public static final int checkbox = 2131427565;

    public static final int chronometer = 2131427566;

    public static final int content = 2131427606;

    public static final int contentPanel = 2131427607;

    public static final int custom = 2131427637;

    public static final int customPanel = 2131427638;

    public static final int decor_content_parent = 2131427651;

    public static final int default_activity_button = 2131427653;

    public static final int edit_query = 2131427690;

    public static final int end = 2131427702;

    public static final int expand_activities_button = 2131427732;

    public static final int expanded_menu = 2131427733;

    public static final int group_divider = 2131427797;

    public static final int home = 2131427811;

    public static final int icon = 2131427821;

    public static final int icon_group = 2131427824;

    public static final int image = 2131427835;

    public static final int info = 2131427839;

    public static final int left = 2131427908;

    public static final int line1 = 2131427912;

    public static final int line3 = 2131427913;

    public static final int listMode = 2131427915;

    public static final int list_item = 2131427916;

    public static final int message = 2131427999;

    public static final int none = 2131428040;

    public static final int notification_background = 2131428042;

    public static final int notification_main_column = 2131428044;

    public static final int notification_main_column_container = 2131428045;

    public static final int parentPanel = 2131428075;

    public static final int progress_circular = 2131428108;

    public static final int progress_horizontal = 2131428109;

    public static final int radio = 2131428114;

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

    public static final int shortcut = 2131428216;

    public static final int spacer = 2131428250;

    public static final int split_action_bar = 2131428255;

    public static final int submenuarrow = 2131428276;

    public static final int submit_area = 2131428277;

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

    public static final int up = 2131428388;

    /**
     * The fields from here down break the ascending order, for example action_menu_divider holds
     * 2131427387, which falls between action_image and action_menu_presenter; fields are read by
     * name, so their position in the file has no effect.
     */
    public static final int action_menu_divider = 2131427387;

    public static final int src_atop = 2131428262;

    public static final int src_in = 2131428263;

    public static final int src_over = 2131428264;

    public static final int italic = 2131427857;

    public static final int normal = 2131428041;

    public static final int tabMode = 2131428295;

    public static final int select_dialog_listview = 2131428199;

    public static final int listview_background_shape = 2131427917;

    public static final int forever = 2131427772;

    public static final int wrap_content = 2131428456;

    public static final int multiply = 2131428013;

    public static final int async = 2131427443;

    public static final int uniform = 2131428384;

    public static final int start = 2131428267;

    // Assigned here so these values are not inlined as compile-time constants.
    static {
        // Runs once during class initialisation, before any of these seven fields can be read
        // through ViewIds; the assignments are listed in ascending value order rather than
        // declaration order, which Java allows for blank finals.
        app_rate_dialog_description_text = 2131427431;
        app_rate_dialog_note_description = 2131427432;
        app_rate_dialog_rating_bar = 2131427433;
        app_rate_dialog_title_text = 2131427434;
        empty_star_image_view = 2131427700;
        full_star_image_view = 2131427777;
        // rating_bar_container is declared first but assigned last; order inside the block does
        // not matter because no assignment reads another field.
        rating_bar_container = 2131428117;
    }

}
