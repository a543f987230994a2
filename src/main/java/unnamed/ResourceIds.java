/*
 * Holds a table of named int constants and no behaviour. Each member is a public static final int
 * set from a literal, so it is a compile-time constant that the compiler copies into any class
 * that reads it, and a changed value reaches such a class only when that class is recompiled.
 * Names are listed in case-sensitive ASCII order and the values strictly increase down the list,
 * so every value is distinct and comparing two values gives the same order as comparing their
 * names. Neighbouring values are not always consecutive; a gap is a number this class leaves
 * unassigned.
 */
package unnamed;

/**
 * Being final and holding only static members, it is read as ResourceIds.name with no instance; as
 * constant expressions the values can also serve as switch case labels.
 */
public final class ResourceIds {
    /**
     * Lowest value in the table; yesId at the bottom holds the highest, 2131231408, so every value
     * here lies between the two.
     */
    public static final int accessibility_action_clickable_span = 2131230737;
    /**
     * The thirty-two numbered names _0 to _31 sort as text, so _1 is followed by _10 to _19 before
     * _2 appears, and the values follow that text order rather than the number. For example _0 is
     * 2131230738, _1 is 2131230739 and _10 is 2131230740, while _2 is twelve places after _0 at
     * 2131230750; a value can't be found by adding the suffix to the _0 value.
     */
    public static final int accessibility_custom_action_0 = 2131230738;
    public static final int accessibility_custom_action_1 = 2131230739;
    public static final int accessibility_custom_action_10 = 2131230740;
    public static final int accessibility_custom_action_11 = 2131230741;
    public static final int accessibility_custom_action_12 = 2131230742;
    public static final int accessibility_custom_action_13 = 2131230743;
    public static final int accessibility_custom_action_14 = 2131230744;
    public static final int accessibility_custom_action_15 = 2131230745;
    public static final int accessibility_custom_action_16 = 2131230746;
    public static final int accessibility_custom_action_17 = 2131230747;
    public static final int accessibility_custom_action_18 = 2131230748;
    public static final int accessibility_custom_action_19 = 2131230749;
    public static final int accessibility_custom_action_2 = 2131230750;
    public static final int accessibility_custom_action_20 = 2131230751;
    public static final int accessibility_custom_action_21 = 2131230752;
    public static final int accessibility_custom_action_22 = 2131230753;
    public static final int accessibility_custom_action_23 = 2131230754;
    public static final int accessibility_custom_action_24 = 2131230755;
    public static final int accessibility_custom_action_25 = 2131230756;
    public static final int accessibility_custom_action_26 = 2131230757;
    public static final int accessibility_custom_action_27 = 2131230758;
    public static final int accessibility_custom_action_28 = 2131230759;
    public static final int accessibility_custom_action_29 = 2131230760;
    /**
     * _3 comes after _29 and before _30 in text order, taking 2131230761, one above the 2131230760
     * of _29.
     */
    public static final int accessibility_custom_action_3 = 2131230761;
    public static final int accessibility_custom_action_30 = 2131230762;
    public static final int accessibility_custom_action_31 = 2131230763;
    /**
     * _4 to _9 are the last single-digit suffixes in text order, so this tail alone runs in
     * numeric order, 2131230764 to 2131230769.
     */
    public static final int accessibility_custom_action_4 = 2131230764;
    public static final int accessibility_custom_action_5 = 2131230765;
    public static final int accessibility_custom_action_6 = 2131230766;
    public static final int accessibility_custom_action_7 = 2131230767;
    public static final int accessibility_custom_action_8 = 2131230768;
    public static final int accessibility_custom_action_9 = 2131230769;
    /**
     * The numbered run ends at 2131230769 and this name takes 2131230773, leaving 2131230770 to
     * 2131230772 unassigned. action0 sorts ahead of every action_ name because '0' (48) comes
     * before '_' (95) in ASCII.
     */
    public static final int action0 = 2131230773;
    public static final int action_bar = 2131230774;
    public static final int action_bar_activity_content = 2131230775;
    public static final int action_bar_container = 2131230776;
    public static final int action_bar_root = 2131230777;
    public static final int action_bar_spinner = 2131230778;
    public static final int action_bar_subtitle = 2131230779;
    public static final int action_bar_title = 2131230780;
    public static final int action_container = 2131230781;
    public static final int action_context_bar = 2131230782;
    public static final int action_divider = 2131230783;
    public static final int action_image = 2131230784;
    public static final int action_menu_divider = 2131230785;
    public static final int action_menu_presenter = 2131230786;
    public static final int action_mode_bar = 2131230787;
    public static final int action_mode_bar_stub = 2131230788;
    public static final int action_mode_close_button = 2131230789;
    /**
     * Skips 2131230790 after the 2131230789 of action_mode_close_button; a name slotted between
     * those two in order could take the free value and keep the values ascending.
     */
    public static final int action_text = 2131230791;
    public static final int actions = 2131230792;
    public static final int activity_chooser_view_content = 2131230793;
    public static final int add = 2131230794;
    public static final int alertTitle = 2131230798;
    public static final int always = 2131230801;
    public static final int async = 2131230806;
    public static final int backId = 2131230812;
    public static final int beginning = 2131230822;
    public static final int blocking = 2131230825;
    public static final int bottom = 2131230826;
    public static final int buttonPanel = 2131230834;
    public static final int cancel_action = 2131230842;
    public static final int checkbox = 2131230859;
    public static final int checked = 2131230860;
    public static final int chronometer = 2131230866;
    public static final int collapseActionView = 2131230877;
    public static final int content = 2131230884;
    public static final int contentPanel = 2131230885;
    public static final int custom = 2131230893;
    public static final int customPanel = 2131230894;
    public static final int decor_content_parent = 2131230900;
    public static final int default_activity_button = 2131230901;
    public static final int dialog_button = 2131230909;
    public static final int disableHome = 2131230917;
    public static final int edit_query = 2131230931;
    public static final int end = 2131230935;
    public static final int end_padder = 2131230937;
    public static final int env_group = 2131230940;
    public static final int expand_activities_button = 2131230944;
    public static final int expanded_menu = 2131230945;
    public static final int forever = 2131230962;
    public static final int go_clear = 2131230968;
    public static final int gone = 2131230969;
    public static final int group_divider = 2131230972;
    public static final int home = 2131230981;
    public static final int homeAsUp = 2131230982;
    public static final int icon = 2131230985;
    public static final int icon_group = 2131230986;
    public static final int ifRoom = 2131230987;
    public static final int image = 2131230990;
    public static final int info = 2131230993;
    public static final int invisible = 2131230995;
    public static final int italic = 2131230997;
    public static final int item_list = 2131230998;
    public static final int left = 2131231022;
    public static final int line1 = 2131231029;
    public static final int line3 = 2131231030;
    /**
     * listMode sorts before list_item because uppercase 'M' (77) comes before '_' (95), and both
     * sort before any lowercase letter.
     */
    public static final int listMode = 2131231033;
    public static final int list_item = 2131231034;
    /**
     * Jumps from the 2131231034 of list_item to 2131231069, leaving the 34 values 2131231035 to
     * 2131231068 unassigned.
     */
    public static final int media_actions = 2131231069;
    public static final int memory_tip = 2131231071;
    public static final int message = 2131231072;
    public static final int middle = 2131231074;
    public static final int multiply = 2131231106;
    public static final int never = 2131231111;
    /**
     * noId comes before none since 'I' (73) sorts below 'n' (110).
     */
    public static final int noId = 2131231112;
    public static final int none = 2131231114;
    public static final int normal = 2131231115;
    public static final int notification_background = 2131231116;
    public static final int notification_main_column = 2131231117;
    /**
     * A name sorts before any longer name it is a prefix of, so notification_main_column
     * (2131231117) directly precedes this one (2131231118).
     */
    public static final int notification_main_column_container = 2131231118;
    public static final int off = 2131231122;
    public static final int on = 2131231123;
    public static final int packed = 2131231130;
    public static final int parent = 2131231133;
    public static final int parentPanel = 2131231134;
    public static final int pathId = 2131231139;
    public static final int percent = 2131231142;
    public static final int progress_circular = 2131231164;
    public static final int progress_horizontal = 2131231165;
    public static final int progress_text = 2131231166;
    public static final int radio = 2131231172;
    public static final int right = 2131231189;
    public static final int right_icon = 2131231191;
    public static final int right_side = 2131231192;
    public static final int screen = 2131231212;
    public static final int scrollIndicatorDown = 2131231214;
    public static final int scrollIndicatorUp = 2131231215;
    public static final int scrollView = 2131231216;
    /**
     * The ten search_ names hold the consecutive values 2131231218 to 2131231227;
     * select_dialog_listview then skips 2131231228.
     */
    public static final int search_badge = 2131231218;
    public static final int search_bar = 2131231219;
    public static final int search_button = 2131231220;
    public static final int search_close_btn = 2131231221;
    public static final int search_edit_frame = 2131231222;
    public static final int search_go_btn = 2131231223;
    public static final int search_mag_icon = 2131231224;
    public static final int search_plate = 2131231225;
    public static final int search_src_text = 2131231226;
    public static final int search_voice_btn = 2131231227;
    public static final int select_dialog_listview = 2131231229;
    public static final int shortcut = 2131231233;
    public static final int showCustom = 2131231234;
    public static final int showHome = 2131231235;
    public static final int showTitle = 2131231236;
    public static final int skip_version = 2131231240;
    public static final int spacer = 2131231248;
    public static final int split_action_bar = 2131231251;
    public static final int spread = 2131231252;
    public static final int spread_inside = 2131231253;
    public static final int src_atop = 2131231255;
    public static final int src_in = 2131231256;
    public static final int src_over = 2131231257;
    /**
     * start (2131231259) sorts before status_bar_latest_event_content (2131231267) because 'r'
     * precedes 't' at the fourth letter.
     */
    public static final int start = 2131231259;
    public static final int status_bar_latest_event_content = 2131231267;
    public static final int submenuarrow = 2131231270;
    public static final int submit_area = 2131231271;
    public static final int tabMode = 2131231274;
    public static final int tag_accessibility_actions = 2131231275;
    public static final int tag_accessibility_clickable_spans = 2131231276;
    public static final int tag_accessibility_heading = 2131231277;
    public static final int tag_accessibility_pane_title = 2131231278;
    public static final int tag_screen_reader_focusable = 2131231284;
    public static final int tag_transition_group = 2131231285;
    public static final int tag_unhandled_key_event_manager = 2131231286;
    public static final int tag_unhandled_key_listeners = 2131231287;
    /**
     * text, text2 and textSpacerNoButtons follow this order because '2' (50) sorts below 'S' (83);
     * their values 2131231292, 2131231293 and 2131231295 still skip 2131231294.
     */
    public static final int text = 2131231292;
    public static final int text2 = 2131231293;
    public static final int textSpacerNoButtons = 2131231295;
    public static final int textSpacerNoTitle = 2131231296;
    public static final int time = 2131231312;
    public static final int title = 2131231314;
    public static final int titleDividerNoCustom = 2131231315;
    public static final int titleId = 2131231316;
    public static final int titleLayoutId = 2131231317;
    public static final int title_template = 2131231320;
    public static final int top = 2131231325;
    public static final int topPanel = 2131231326;
    public static final int tv_app_name = 2131231339;
    public static final int tv_app_version_tip = 2131231340;
    /**
     * Follows the 2131231340 of tv_app_version_tip with 2131231372, leaving 31 values unassigned.
     */
    public static final int unchecked = 2131231372;
    public static final int uniform = 2131231373;
    public static final int up = 2131231375;
    /**
     * From here through verify_tip the values 2131231376 to 2131231390 are consecutive: eleven
     * update names, then useLogo, then the three verify names.
     */
    public static final int update = 2131231376;
    public static final int update_close = 2131231377;
    public static final int update_content_container = 2131231378;
    public static final int update_next = 2131231379;
    public static final int update_now = 2131231380;
    public static final int update_progress = 2131231381;
    public static final int update_retry = 2131231382;
    public static final int update_speed = 2131231383;
    public static final int update_subtitle = 2131231384;
    public static final int update_tips = 2131231385;
    public static final int update_title = 2131231386;
    public static final int useLogo = 2131231387;
    public static final int verify_close = 2131231388;
    public static final int verify_retry = 2131231389;
    public static final int verify_tip = 2131231390;
    /**
     * Jumps from the 2131231390 of verify_tip to 2131231403; wrap and wrap_content then skip
     * 2131231404 but sit next to each other.
     */
    public static final int withText = 2131231403;
    public static final int wrap = 2131231405;
    public static final int wrap_content = 2131231406;
    /**
     * Highest value in the table and the last name in order; a new name sorting after yesId would
     * need a value above 2131231408 to keep the list ascending.
     */
    public static final int yesId = 2131231408;
}
