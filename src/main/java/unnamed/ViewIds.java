/*
 * Defines a fixed table of 706 named int constants and nothing else: there are no methods, no
 * instance state and no logic. Each value is a hexadecimal literal whose upper 16 bits are 0x7f08
 * and whose lower 16 bits rise by exactly one in declaration order, from 0x0000 for ALT to 0x02c1
 * for zxing_viewfinder_view, so every name has its own distinct value. Because every field is a
 * static final int set from a literal, each one is a compile-time constant that referring classes
 * copy into their own bytecode and may use as a switch case label. Names are listed in
 * character-code order, uppercase before lowercase, and a value is tied to its position in the
 * list, not to its name.
 */
package unnamed;

/**
 * Marked final so it cannot be subclassed; every member is static, so callers read values through
 * the class name, as in ViewIds.ALT, and no instance is needed to reach any of them.
 */
public final class ViewIds {
  /**
   * ALT holds the lowest value, 0x7f080000, which is 2131230720 in decimal: 0x7f times 2^24 is
   * 2130706432, and 0x08 times 2^16 adds 524288. Every later constant equals this base plus its
   * zero-based position in the list, so for any of them value & 0xFFFF gives that position and
   * value >>> 16 gives 0x7f08, which is 32520.
   */
  public static final int ALT=0x7f080000;
  /**
   * BOTTOM_END sorts before BOTTOM_START because at the first differing character 'E' (0x45) is
   * below 'S' (0x53); the same rule places TOP_END before TOP_START further down. Its value is the
   * base plus 1.
   */
  public static final int BOTTOM_END=0x7f080001;
  public static final int BOTTOM_START=0x7f080002;
  public static final int CTRL=0x7f080003;
  public static final int FUNCTION=0x7f080004;
  public static final int META=0x7f080005;
  public static final int NO_DEBUG=0x7f080006;
  /**
   * SHIFT comes before the SHOW_ names because at index 2 'I' (0x49) is below 'O' (0x4F), and
   * SHOW_PATH then precedes SHOW_PROGRESS because 'A' is below 'R'.
   */
  public static final int SHIFT=0x7f080007;
  public static final int SHOW_ALL=0x7f080008;
  public static final int SHOW_PATH=0x7f080009;
  public static final int SHOW_PROGRESS=0x7f08000a;
  public static final int SYM=0x7f08000b;
  public static final int TOP_END=0x7f08000c;
  /**
   * TOP_START, 0x7f08000d, is the last of the 14 uppercase names. The lowercase run starts right
   * after it at 0x7f08000e, since every uppercase letter (0x41 to 0x5A) has a lower code than
   * every lowercase letter (0x61 to 0x7A).
   */
  public static final int TOP_START=0x7f08000d;
  public static final int about_text=0x7f08000e;
  /**
   * about_text1 follows about_text because when one name is a prefix of another, the shorter name
   * sorts first; its value is the base plus 15.
   */
  public static final int about_text1=0x7f08000f;
  public static final int accelerate=0x7f080010;
  public static final int accessibility_action_clickable_span=0x7f080011;
  /**
   * The 32 accessibility_custom_action_ names take 0x7f080012 through 0x7f080031, offsets 18 to
   * 49. Their suffixes are ordered as characters, not as numbers, so _1 (0x13) is followed by _10
   * through _19 (0x14 to 0x1d), and _2 only appears at 0x1e. A value cannot be worked out from the
   * numeric suffix: _2 is the base plus 30, not plus 20.
   */
  public static final int accessibility_custom_action_0=0x7f080012;
  public static final int accessibility_custom_action_1=0x7f080013;
  public static final int accessibility_custom_action_10=0x7f080014;
  public static final int accessibility_custom_action_11=0x7f080015;
  public static final int accessibility_custom_action_12=0x7f080016;
  public static final int accessibility_custom_action_13=0x7f080017;
  public static final int accessibility_custom_action_14=0x7f080018;
  public static final int accessibility_custom_action_15=0x7f080019;
  public static final int accessibility_custom_action_16=0x7f08001a;
  public static final int accessibility_custom_action_17=0x7f08001b;
  public static final int accessibility_custom_action_18=0x7f08001c;
  public static final int accessibility_custom_action_19=0x7f08001d;
  public static final int accessibility_custom_action_2=0x7f08001e;
  public static final int accessibility_custom_action_20=0x7f08001f;
  public static final int accessibility_custom_action_21=0x7f080020;
  public static final int accessibility_custom_action_22=0x7f080021;
  public static final int accessibility_custom_action_23=0x7f080022;
  public static final int accessibility_custom_action_24=0x7f080023;
  public static final int accessibility_custom_action_25=0x7f080024;
  public static final int accessibility_custom_action_26=0x7f080025;
  public static final int accessibility_custom_action_27=0x7f080026;
  public static final int accessibility_custom_action_28=0x7f080027;
  public static final int accessibility_custom_action_29=0x7f080028;
  /**
   * _3 sits at 0x7f080029, offset 41, because the ten names _20 through _29 and then _30 and _31
   * come in before it in character order.
   */
  public static final int accessibility_custom_action_3=0x7f080029;
  public static final int accessibility_custom_action_30=0x7f08002a;
  public static final int accessibility_custom_action_31=0x7f08002b;
  public static final int accessibility_custom_action_4=0x7f08002c;
  public static final int accessibility_custom_action_5=0x7f08002d;
  public static final int accessibility_custom_action_6=0x7f08002e;
  public static final int accessibility_custom_action_7=0x7f08002f;
  public static final int accessibility_custom_action_8=0x7f080030;
  /**
   * _9 closes the block at 0x7f080031; 18 plus 32 minus 1 gives 49, which is 0x31, confirming that
   * the block holds 32 consecutive values with no gap.
   */
  public static final int accessibility_custom_action_9=0x7f080031;
  /**
   * account, account1 and account_edit sort in that order because the shorter prefix comes first
   * and '1' (0x31) is below '_' (0x5F); they take offsets 50, 51 and 52.
   */
  public static final int account=0x7f080032;
  public static final int account1=0x7f080033;
  public static final int account_edit=0x7f080034;
  /**
   * action0 comes before every action_ name for the same reason: the digit '0' (0x30) has a lower
   * code than the underscore.
   */
  public static final int action0=0x7f080035;
  public static final int action_bar=0x7f080036;
  public static final int action_bar_activity_content=0x7f080037;
  public static final int action_bar_container=0x7f080038;
  public static final int action_bar_root=0x7f080039;
  public static final int action_bar_spinner=0x7f08003a;
  public static final int action_bar_subtitle=0x7f08003b;
  public static final int action_bar_title=0x7f08003c;
  public static final int action_container=0x7f08003d;
  public static final int action_context_bar=0x7f08003e;
  public static final int action_divider=0x7f08003f;
  public static final int action_image=0x7f080040;
  public static final int action_menu_divider=0x7f080041;
  public static final int action_menu_presenter=0x7f080042;
  public static final int action_mode_bar=0x7f080043;
  public static final int action_mode_bar_stub=0x7f080044;
  public static final int action_mode_close_button=0x7f080045;
  public static final int action_selecteall_cancel=0x7f080046;
  public static final int action_text=0x7f080047;
  public static final int actions=0x7f080048;
  public static final int activity_chooser_view_content=0x7f080049;
  public static final int add=0x7f08004a;
  public static final int album_cover=0x7f08004b;
  public static final int album_media_count=0x7f08004c;
  public static final int album_name=0x7f08004d;
  /**
   * alertTitle precedes aligned because the third characters differ and 'e' is below 'i'; case
   * only matters where letters of different case meet at the same index.
   */
  public static final int alertTitle=0x7f08004e;
  public static final int aligned=0x7f08004f;
  public static final int all=0x7f080050;
  public static final int always=0x7f080051;
  public static final int animateToEnd=0x7f080052;
  public static final int animateToStart=0x7f080053;
  public static final int apply_cancel_account=0x7f080054;
  /**
   * asConfigured sorts ahead of async because at index 2 the uppercase 'C' (0x43) is below the
   * lowercase 'y' (0x79), so a capital letter inside a camelCase name pulls it ahead of lowercase
   * neighbours.
   */
  public static final int asConfigured=0x7f080055;
  public static final int async=0x7f080056;
  public static final int auto=0x7f080057;
  public static final int autoComplete=0x7f080058;
  public static final int autoCompleteToEnd=0x7f080059;
  public static final int autoCompleteToStart=0x7f08005a;
  public static final int back=0x7f08005b;
  public static final int backId=0x7f08005c;
  public static final int banner=0x7f08005d;
  public static final int bannerContainer=0x7f08005e;
  public static final int bannerTitle=0x7f08005f;
  public static final int bannerViewPager=0x7f080060;
  public static final int barrier=0x7f080061;
  /**
   * base_floor precedes baseline because '_' (0x5F) is below 'l' (0x6C), so an underscore sorts
   * after capitals and digits but before every lowercase letter.
   */
  public static final int base_floor=0x7f080062;
  public static final int baseline=0x7f080063;
  public static final int battery_tv=0x7f080064;
  public static final int beginOnFirstDraw=0x7f080065;
  public static final int beginning=0x7f080066;
  public static final int bitmap_tag=0x7f080067;
  public static final int bitrate_tv=0x7f080068;
  public static final int blocking=0x7f080069;
  public static final int bottom=0x7f08006a;
  public static final int bottom_toolbar=0x7f08006b;
  public static final int bounce=0x7f08006c;
  public static final int btn_addbook=0x7f08006d;
  public static final int btn_no=0x7f08006e;
  public static final int btn_yes=0x7f08006f;
  /**
   * button, button2, buttonPanel and button_apply fall in that order because an exact prefix comes
   * first, then '2' (0x32), 'P' (0x50) and '_' (0x5F); each takes the next integer, from 0x70 to
   * 0x73.
   */
  public static final int button=0x7f080070;
  public static final int button2=0x7f080071;
  public static final int buttonPanel=0x7f080072;
  public static final int button_apply=0x7f080073;
  public static final int button_back=0x7f080074;
  public static final int button_preview=0x7f080075;
  public static final int cache_measures=0x7f080076;
  /**
   * zalvozo_edit and zalvozo_push take 0x7f080077 and 0x7f080078, between cache_measures at 0x76
   * and cancel at 0x79. Values follow declaration position rather than name order, so these two
   * are not among the z names at the end of the list, and their values are far below the zxing_
   * block.
   */
  public static final int zalvozo_edit=0x7f080077;
  public static final int zalvozo_push=0x7f080078;
  public static final int cancel=0x7f080079;
  public static final int cancel_action=0x7f08007a;
  public static final int cancel_button=0x7f08007b;
  /**
   * cb_1080, cb_480 and cb_720 are ordered by their first digit, '1' then '4' then '7', not by
   * size; iv_check_, ll_ and resolution_ use the same three suffixes in the same order.
   */
  public static final int cb_1080=0x7f08007c;
  public static final int cb_480=0x7f08007d;
  public static final int cb_720=0x7f08007e;
  public static final int cb_choose=0x7f08007f;
  /**
   * center, centerCrop and center_crop are three separate constants with values 0x80, 0x81 and
   * 0x82. Names are compared exactly, including case and underscores, so one spelling never
   * resolves to another's value.
   */
  public static final int center=0x7f080080;
  public static final int centerCrop=0x7f080081;
  public static final int center_crop=0x7f080082;
  public static final int center_horizontal=0x7f080083;
  public static final int center_inside=0x7f080084;
  public static final int center_vertical=0x7f080085;
  public static final int chain=0x7f080086;
  public static final int chains=0x7f080087;
  public static final int change=0x7f080088;
  public static final int change_screen_btn=0x7f080089;
  public static final int check_view=0x7f08008a;
  public static final int checkbox=0x7f08008b;
  public static final int checked=0x7f08008c;
  public static final int chip=0x7f08008d;
  public static final int chip1=0x7f08008e;
  public static final int chip2=0x7f08008f;
  public static final int chip3=0x7f080090;
  public static final int chip_group=0x7f080091;
  public static final int chronometer=0x7f080092;
  public static final int circleIndicator=0x7f080093;
  public static final int circle_center=0x7f080094;
  public static final int cl_view=0x7f080095;
  public static final int clear_text=0x7f080096;
  public static final int clip_horizontal=0x7f080097;
  public static final int clip_vertical=0x7f080098;
  public static final int clockwise=0x7f080099;
  public static final int cloud_btn=0x7f08009a;
  public static final int cloud_mode=0x7f08009b;
  public static final int code_edit=0x7f08009c;
  public static final int collapseActionView=0x7f08009d;
  public static final int confirm_button=0x7f08009e;
  public static final int container=0x7f08009f;
  public static final int container_body=0x7f0800a0;
  public static final int container_btn=0x7f0800a1;
  public static final int container_dialog=0x7f0800a2;
  public static final int container_title=0x7f0800a3;
  public static final int content=0x7f0800a4;
  /**
   * contentPanel falls between content and content_edit because 'P' (0x50) is below '_' (0x5F);
   * the four content names run from 0xa4 to 0xa7.
   */
  public static final int contentPanel=0x7f0800a5;
  public static final int content_edit=0x7f0800a6;
  public static final int content_text=0x7f0800a7;
  public static final int contiguous=0x7f0800a8;
  public static final int coordinator=0x7f0800a9;
  public static final int cos=0x7f0800aa;
  public static final int counterclockwise=0x7f0800ab;
  public static final int cusScanView=0x7f0800ac;
  public static final int custom=0x7f0800ad;
  public static final int customPanel=0x7f0800ae;
  public static final int cut=0x7f0800af;
  public static final int dataBinding=0x7f0800b0;
  public static final int date_picker_actions=0x7f0800b1;
  public static final int decelerate=0x7f0800b2;
  public static final int decelerateAndComplete=0x7f0800b3;
  public static final int decor_content_parent=0x7f0800b4;
  public static final int default_activity_button=0x7f0800b5;
  public static final int deltaRelative=0x7f0800b6;
  public static final int dependency_ordering=0x7f0800b7;
  public static final int design_bottom_sheet=0x7f0800b8;
  public static final int design_menu_item_action_area=0x7f0800b9;
  public static final int design_menu_item_action_area_stub=0x7f0800ba;
  public static final int design_menu_item_text=0x7f0800bb;
  public static final int design_navigation_view=0x7f0800bc;
  public static final int dialog_button=0x7f0800bd;
  public static final int dialog_cancel=0x7f0800be;
  public static final int dialog_confirm=0x7f0800bf;
  public static final int dialog_divider=0x7f0800c0;
  public static final int dialog_loading_view=0x7f0800c1;
  public static final int dialog_title=0x7f0800c2;
  public static final int dimensions=0x7f0800c3;
  public static final int direct=0x7f0800c4;
  public static final int disableHome=0x7f0800c5;
  public static final int disablePostScroll=0x7f0800c6;
  public static final int disableScroll=0x7f0800c7;
  public static final int disjoint=0x7f0800c8;
  public static final int dragDown=0x7f0800c9;
  public static final int dragEnd=0x7f0800ca;
  public static final int dragLeft=0x7f0800cb;
  public static final int dragRight=0x7f0800cc;
  public static final int dragStart=0x7f0800cd;
  public static final int dragUp=0x7f0800ce;
  public static final int dropdown_menu=0x7f0800cf;
  public static final int easeIn=0x7f0800d0;
  public static final int easeInOut=0x7f0800d1;
  public static final int easeOut=0x7f0800d2;
  public static final int edit_query=0x7f0800d3;
  public static final int elastic=0x7f0800d4;
  public static final int empty_view=0x7f0800d5;
  public static final int empty_view_content=0x7f0800d6;
  /**
   * end, endToStart and end_padder follow the same rule, with a bare name first, then a capital
   * letter, then an underscore; their offsets are 215, 216 and 217.
   */
  public static final int end=0x7f0800d7;
  public static final int endToStart=0x7f0800d8;
  public static final int end_padder=0x7f0800d9;
  public static final int enterAlways=0x7f0800da;
  public static final int enterAlwaysCollapsed=0x7f0800db;
  public static final int env_group=0x7f0800dc;
  public static final int et_ip=0x7f0800dd;
  public static final int et_port=0x7f0800de;
  public static final int exitUntilCollapsed=0x7f0800df;
  public static final int expand_activities_button=0x7f0800e0;
  public static final int expanded_menu=0x7f0800e1;
  public static final int fade=0x7f0800e2;
  public static final int fill=0x7f0800e3;
  public static final int fill_horizontal=0x7f0800e4;
  public static final int fill_vertical=0x7f0800e5;
  public static final int filled=0x7f0800e6;
  /**
   * fitXY (0xe9) and fit_xy (0xed) differ by 4. fitCenter, fitToContents and fitXY come first
   * because their capitals sort ahead of the underscore that begins the fit_ names.
   */
  public static final int fitCenter=0x7f0800e7;
  public static final int fitToContents=0x7f0800e8;
  public static final int fitXY=0x7f0800e9;
  public static final int fit_center=0x7f0800ea;
  public static final int fit_end=0x7f0800eb;
  public static final int fit_start=0x7f0800ec;
  public static final int fit_xy=0x7f0800ed;
  public static final int fixed=0x7f0800ee;
  public static final int flip=0x7f0800ef;
  public static final int flip_btn=0x7f0800f0;
  public static final int floating=0x7f0800f1;
  public static final int forever=0x7f0800f2;
  public static final int front=0x7f0800f3;
  public static final int ghost_view=0x7f0800f4;
  public static final int ghost_view_holder=0x7f0800f5;
  public static final int gif=0x7f0800f6;
  public static final int glide_custom_view_target_tag=0x7f0800f7;
  public static final int go_clear=0x7f0800f8;
  public static final int gone=0x7f0800f9;
  public static final int graph=0x7f0800fa;
  public static final int graph_wrap=0x7f0800fb;
  public static final int group_divider=0x7f0800fc;
  public static final int grouping=0x7f0800fd;
  public static final int groups=0x7f0800fe;
  /**
   * guideline is 0x7f0800ff, offset 255, and header_title is 0x7f080100, offset 256. The low byte
   * rolls from ff to 00 as the third hex digit goes up, which shows the low half counts as one
   * number and does not hold separate byte fields.
   */
  public static final int guideline=0x7f0800ff;
  public static final int header_title=0x7f080100;
  public static final int height=0x7f080101;
  public static final int hidden_btn=0x7f080102;
  public static final int hideable=0x7f080103;
  public static final int hint=0x7f080104;
  public static final int home=0x7f080105;
  public static final int homeAsUp=0x7f080106;
  public static final int honorRequest=0x7f080107;
  public static final int hsv_menu=0x7f080108;
  public static final int icon=0x7f080109;
  public static final int icon_group=0x7f08010a;
  public static final int ifRoom=0x7f08010b;
  public static final int ignore=0x7f08010c;
  public static final int ignoreRequest=0x7f08010d;
  public static final int image=0x7f08010e;
  public static final int image_view=0x7f08010f;
  public static final int indicatorInside=0x7f080110;
  public static final int info=0x7f080111;
  public static final int input_container=0x7f080112;
  public static final int invisible=0x7f080113;
  public static final int inward=0x7f080114;
  public static final int italic=0x7f080115;
  public static final int item_list=0x7f080116;
  public static final int item_touch_helper_previous_elevation=0x7f080117;
  public static final int iv_back=0x7f080118;
  public static final int iv_check_1080=0x7f080119;
  public static final int iv_check_480=0x7f08011a;
  public static final int iv_check_720=0x7f08011b;
  public static final int iv_empty=0x7f08011c;
  public static final int iv_icon=0x7f08011d;
  public static final int iv_keyboard=0x7f08011e;
  public static final int iv_left=0x7f08011f;
  public static final int iv_qrcode=0x7f080120;
  public static final int iv_stop_push=0x7f080121;
  public static final int iv_type=0x7f080122;
  public static final int iv_zoom_add=0x7f080123;
  public static final int iv_zoom_minus=0x7f080124;
  public static final int jumpToEnd=0x7f080125;
  public static final int jumpToStart=0x7f080126;
  /**
   * labelGroup is the base plus 295, that is 0x127. Adding 0x7f080000 to a position gives its
   * value directly, because the position never carries into the upper 16 bits.
   */
  public static final int labelGroup=0x7f080127;
  public static final int labeled=0x7f080128;
  public static final int largeLabel=0x7f080129;
  public static final int layout=0x7f08012a;
  public static final int layout_info=0x7f08012b;
  public static final int layout_item_root=0x7f08012c;
  public static final int layout_path=0x7f08012d;
  public static final int left=0x7f08012e;
  public static final int leftToRight=0x7f08012f;
  public static final int lightView=0x7f080130;
  public static final int light_btn=0x7f080131;
  public static final int light_img=0x7f080132;
  public static final int light_text=0x7f080133;
  /**
   * line, line1, line3 and line_on_btn take 0x134 to 0x137 with no gap between line1 and line3,
   * because values count entries, not name suffixes.
   */
  public static final int line=0x7f080134;
  public static final int line1=0x7f080135;
  public static final int line3=0x7f080136;
  public static final int line_on_btn=0x7f080137;
  public static final int linear=0x7f080138;
  public static final int listMode=0x7f080139;
  public static final int list_item=0x7f08013a;
  public static final int ll_1080=0x7f08013b;
  public static final int ll_480=0x7f08013c;
  public static final int ll_720=0x7f08013d;
  public static final int ll_view=0x7f08013e;
  public static final int ll_zoom=0x7f08013f;
  public static final int loading_container=0x7f080140;
  public static final int locView=0x7f080141;
  public static final int local=0x7f080142;
  public static final int local_mode=0x7f080143;
  public static final int log_out=0x7f080144;
  public static final int login=0x7f080145;
  public static final int logout_text=0x7f080146;
  public static final int loss_tv=0x7f080147;
  public static final int masked=0x7f080148;
  /**
   * The material_ names sort after masked because 't' is above 's' at index 2, and their
   * underscore parts order among themselves by the same character rule, starting at 0x149.
   */
  public static final int material_clock_display=0x7f080149;
  public static final int material_clock_face=0x7f08014a;
  public static final int material_clock_hand=0x7f08014b;
  public static final int material_clock_period_am_button=0x7f08014c;
  public static final int material_clock_period_pm_button=0x7f08014d;
  public static final int material_clock_period_toggle=0x7f08014e;
  public static final int material_hour_text_input=0x7f08014f;
  public static final int material_hour_tv=0x7f080150;
  public static final int material_label=0x7f080151;
  public static final int material_minute_text_input=0x7f080152;
  public static final int material_minute_tv=0x7f080153;
  public static final int material_textinput_timepicker=0x7f080154;
  public static final int material_timepicker_cancel_button=0x7f080155;
  public static final int material_timepicker_container=0x7f080156;
  public static final int material_timepicker_edit_text=0x7f080157;
  public static final int material_timepicker_mode_button=0x7f080158;
  public static final int material_timepicker_ok_button=0x7f080159;
  public static final int material_timepicker_view=0x7f08015a;
  public static final int material_value_index=0x7f08015b;
  public static final int matrix=0x7f08015c;
  public static final int media_actions=0x7f08015d;
  public static final int media_thumbnail=0x7f08015e;
  public static final int memory_tip=0x7f08015f;
  public static final int message=0x7f080160;
  public static final int mic_btn=0x7f080161;
  public static final int middle=0x7f080162;
  public static final int mini=0x7f080163;
  public static final int month_grid=0x7f080164;
  public static final int month_navigation_bar=0x7f080165;
  public static final int month_navigation_fragment_toggle=0x7f080166;
  public static final int month_navigation_next=0x7f080167;
  public static final int month_navigation_previous=0x7f080168;
  public static final int month_title=0x7f080169;
  public static final int motion_base=0x7f08016a;
  /**
   * mtrl_anchor_parent follows motion_base because 't' is above 'o' at index 1, and the mtrl_
   * names keep the same ascending run from 0x16b to 0x181.
   */
  public static final int mtrl_anchor_parent=0x7f08016b;
  public static final int mtrl_calendar_day_selector_frame=0x7f08016c;
  public static final int mtrl_calendar_days_of_week=0x7f08016d;
  public static final int mtrl_calendar_frame=0x7f08016e;
  public static final int mtrl_calendar_main_pane=0x7f08016f;
  public static final int mtrl_calendar_months=0x7f080170;
  public static final int mtrl_calendar_selection_frame=0x7f080171;
  public static final int mtrl_calendar_text_input_frame=0x7f080172;
  public static final int mtrl_calendar_year_selector_frame=0x7f080173;
  public static final int mtrl_card_checked_layer_id=0x7f080174;
  public static final int mtrl_child_content_container=0x7f080175;
  public static final int mtrl_internal_children_alpha_tag=0x7f080176;
  public static final int mtrl_motion_snapshot_view=0x7f080177;
  public static final int mtrl_picker_fullscreen=0x7f080178;
  public static final int mtrl_picker_header=0x7f080179;
  public static final int mtrl_picker_header_selection_text=0x7f08017a;
  public static final int mtrl_picker_header_title_and_selection=0x7f08017b;
  public static final int mtrl_picker_header_toggle=0x7f08017c;
  public static final int mtrl_picker_text_input_date=0x7f08017d;
  public static final int mtrl_picker_text_input_range_end=0x7f08017e;
  public static final int mtrl_picker_text_input_range_start=0x7f08017f;
  public static final int mtrl_picker_title_text=0x7f080180;
  public static final int mtrl_view_tag_bottom_padding=0x7f080181;
  public static final int multiply=0x7f080182;
  public static final int name_edit=0x7f080183;
  public static final int name_text=0x7f080184;
  public static final int nav_host_fragment=0x7f080185;
  public static final int navigation_header_container=0x7f080186;
  /**
   * never, noId, noScroll and none are ordered by 'e' below 'o' at index 1, then by 'I' below 'S',
   * then by 'S' below 'n'; they take offsets 391 through 394.
   */
  public static final int never=0x7f080187;
  public static final int noId=0x7f080188;
  public static final int noScroll=0x7f080189;
  public static final int none=0x7f08018a;
  /**
   * Because these fields are compile-time constants, a class compiled against one of them keeps
   * the number it saw until it is compiled again. Changing any literal here, or shifting part of
   * the sequence, is only seen by classes that are rebuilt.
   */
  public static final int normal=0x7f08018b;
  public static final int notification_background=0x7f08018c;
  public static final int notification_main_column=0x7f08018d;
  public static final int notification_main_column_container=0x7f08018e;
  public static final int notifyText=0x7f08018f;
  public static final int numIndicator=0x7f080190;
  public static final int numIndicatorInside=0x7f080191;
  /**
   * off and on hold the adjacent values 0x192 and 0x193. Since every value in the table is
   * distinct, any of these names can share one switch statement as case labels; javac rejects a
   * switch in which two labels have the same value.
   */
  public static final int off=0x7f080192;
  public static final int on=0x7f080193;
  public static final int onAttachStateChangeListener=0x7f080194;
  public static final int onDateChanged=0x7f080195;
  public static final int original=0x7f080196;
  public static final int originalLayout=0x7f080197;
  public static final int outline=0x7f080198;
  public static final int outward=0x7f080199;
  public static final int packed=0x7f08019a;
  public static final int pager=0x7f08019b;
  public static final int parallax=0x7f08019c;
  public static final int parent=0x7f08019d;
  public static final int parentPanel=0x7f08019e;
  public static final int parentRelative=0x7f08019f;
  public static final int parent_matrix=0x7f0801a0;
  public static final int password_toggle=0x7f0801a1;
  public static final int path=0x7f0801a2;
  public static final int pathId=0x7f0801a3;
  public static final int pathRelative=0x7f0801a4;
  public static final int peekHeight=0x7f0801a5;
  public static final int percent=0x7f0801a6;
  public static final int phone_edit=0x7f0801a7;
  public static final int phone_text=0x7f0801a8;
  public static final int picked_desc=0x7f0801a9;
  public static final int picker_back=0x7f0801aa;
  public static final int picker_confirm=0x7f0801ab;
  public static final int picker_extra_btn=0x7f0801ac;
  public static final int picker_path_back=0x7f0801ad;
  public static final int picker_path_hor_scroll=0x7f0801ae;
  public static final int picker_path_text=0x7f0801af;
  public static final int picker_recycler=0x7f0801b0;
  public static final int picker_recycler_item_desc=0x7f0801b1;
  public static final int picker_recycler_item_icon=0x7f0801b2;
  public static final int picker_recycler_item_name=0x7f0801b3;
  public static final int picker_recycler_item_select=0x7f0801b4;
  public static final int picker_search=0x7f0801b5;
  public static final int picker_title=0x7f0801b6;
  public static final int pin=0x7f0801b7;
  public static final int position=0x7f0801b8;
  public static final int postLayout=0x7f0801b9;
  public static final int preview=0x7f0801ba;
  public static final int progressBar1=0x7f0801bb;
  public static final int progress_circular=0x7f0801bc;
  public static final int progress_horizontal=0x7f0801bd;
  public static final int progress_text=0x7f0801be;
  public static final int progressbar=0x7f0801bf;
  public static final int projection_btn=0x7f0801c0;
  public static final int provideViewId=0x7f0801c1;
  public static final int push_btn=0x7f0801c2;
  public static final int push_tool_bar=0x7f0801c3;
  public static final int radio=0x7f0801c4;
  public static final int ratio=0x7f0801c5;
  public static final int rb_from_photo=0x7f0801c6;
  public static final int rb_transfer_file=0x7f0801c7;
  public static final int rectangles=0x7f0801c8;
  /**
   * recyclerview (0x1c9) and recylerview (0x1ca) are two distinct constants with their own values.
   * They sort in that order because at index 4 'c' is below 'l'.
   */
  public static final int recyclerview=0x7f0801c9;
  public static final int recylerview=0x7f0801ca;
  public static final int redEye=0x7f0801cb;
  public static final int remoter=0x7f0801cc;
  /**
   * resolutionView precedes resolution_1080 because 'V' (0x56) is below '_', so the three numbered
   * resolution_ names follow it at 0x1ce to 0x1d0.
   */
  public static final int resolutionView=0x7f0801cd;
  public static final int resolution_1080=0x7f0801ce;
  public static final int resolution_480=0x7f0801cf;
  public static final int resolution_720=0x7f0801d0;
  public static final int resolution_btn=0x7f0801d1;
  public static final int resolution_tv=0x7f0801d2;
  public static final int reverseSawtooth=0x7f0801d3;
  public static final int rg_select_file=0x7f0801d4;
  public static final int right=0x7f0801d5;
  public static final int rightToLeft=0x7f0801d6;
  public static final int right_icon=0x7f0801d7;
  public static final int right_side=0x7f0801d8;
  public static final int rl_bitrate=0x7f0801d9;
  public static final int rl_ev=0x7f0801da;
  public static final int rl_file=0x7f0801db;
  public static final int rl_logout=0x7f0801dc;
  public static final int rl_push=0x7f0801dd;
  public static final int rl_rimo=0x7f0801de;
  public static final int rl_view=0x7f0801df;
  public static final int root=0x7f0801e0;
  public static final int rounded=0x7f0801e1;
  public static final int row_index_key=0x7f0801e2;
  public static final int rv_transfer_file_list=0x7f0801e3;
  public static final int save_non_transition_alpha=0x7f0801e4;
  public static final int save_overlay_view=0x7f0801e5;
  public static final int sawtooth=0x7f0801e6;
  public static final int sb_clarity=0x7f0801e7;
  public static final int sb_ev=0x7f0801e8;
  public static final int scale=0x7f0801e9;
  public static final int scanBarView=0x7f0801ea;
  public static final int scanRectView=0x7f0801eb;
  public static final int screen=0x7f0801ec;
  public static final int scroll=0x7f0801ed;
  /**
   * scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollable are ordered by 'I' below 'V'
   * below 'a' at the first differing index; each capital sorts ahead of the lowercase 'a'.
   */
  public static final int scrollIndicatorDown=0x7f0801ee;
  public static final int scrollIndicatorUp=0x7f0801ef;
  public static final int scrollView=0x7f0801f0;
  public static final int scrollable=0x7f0801f1;
  public static final int search_badge=0x7f0801f2;
  public static final int search_bar=0x7f0801f3;
  public static final int search_button=0x7f0801f4;
  public static final int search_close_btn=0x7f0801f5;
  public static final int search_edit_frame=0x7f0801f6;
  public static final int search_go_btn=0x7f0801f7;
  public static final int search_mag_icon=0x7f0801f8;
  public static final int search_plate=0x7f0801f9;
  public static final int search_src_text=0x7f0801fa;
  public static final int search_voice_btn=0x7f0801fb;
  public static final int selectTv=0x7f0801fc;
  public static final int select_dialog_listview=0x7f0801fd;
  public static final int selected=0x7f0801fe;
  /**
   * selected_album is 0x7f0801ff, offset 511, and selection_type is 0x7f080200, offset 512, the
   * second roll of the low byte from ff to 00. The names sort this way because at index 7 'e' is
   * below 'i'.
   */
  public static final int selected_album=0x7f0801ff;
  public static final int selection_type=0x7f080200;
  public static final int shortcut=0x7f080201;
  public static final int showCustom=0x7f080202;
  public static final int showHome=0x7f080203;
  public static final int showTitle=0x7f080204;
  public static final int sin=0x7f080205;
  public static final int size=0x7f080206;
  public static final int skipCollapsed=0x7f080207;
  public static final int skip_version=0x7f080208;
  public static final int slide=0x7f080209;
  public static final int smallLabel=0x7f08020a;
  public static final int sms_btn=0x7f08020b;
  public static final int snackbar_action=0x7f08020c;
  public static final int snackbar_text=0x7f08020d;
  public static final int snap=0x7f08020e;
  public static final int snapMargins=0x7f08020f;
  public static final int spacer=0x7f080210;
  public static final int speed_tv=0x7f080211;
  public static final int spline=0x7f080212;
  public static final int split_action_bar=0x7f080213;
  public static final int spread=0x7f080214;
  public static final int spread_inside=0x7f080215;
  public static final int square=0x7f080216;
  public static final int src_atop=0x7f080217;
  public static final int src_in=0x7f080218;
  public static final int src_over=0x7f080219;
  public static final int standard=0x7f08021a;
  /**
   * start comes first as the exact prefix, then startHorizontal, startToEnd and startVertical by
   * 'H', 'T' and 'V', and start_push last because '_' is above every capital.
   */
  public static final int start=0x7f08021b;
  public static final int startHorizontal=0x7f08021c;
  public static final int startToEnd=0x7f08021d;
  public static final int startVertical=0x7f08021e;
  public static final int start_push=0x7f08021f;
  public static final int staticLayout=0x7f080220;
  public static final int staticPostLayout=0x7f080221;
  public static final int status_bar=0x7f080222;
  public static final int status_bar_latest_event_content=0x7f080223;
  public static final int stop=0x7f080224;
  public static final int stretch=0x7f080225;
  public static final int submenuarrow=0x7f080226;
  public static final int submit_area=0x7f080227;
  public static final int surface_view=0x7f080228;
  public static final int switch_mode=0x7f080229;
  public static final int tabMode=0x7f08022a;
  public static final int tag_accessibility_actions=0x7f08022b;
  public static final int tag_accessibility_clickable_spans=0x7f08022c;
  public static final int tag_accessibility_heading=0x7f08022d;
  public static final int tag_accessibility_pane_title=0x7f08022e;
  public static final int tag_decor_child_check_retry=0x7f08022f;
  public static final int tag_decor_child_navigation_below=0x7f080230;
  public static final int tag_decor_child_navigation_color=0x7f080231;
  public static final int tag_decor_child_statusbar_below=0x7f080232;
  public static final int tag_decor_child_statusbar_color=0x7f080233;
  public static final int tag_screen_reader_focusable=0x7f080234;
  public static final int tag_transition_group=0x7f080235;
  public static final int tag_unhandled_key_event_manager=0x7f080236;
  public static final int tag_unhandled_key_listeners=0x7f080237;
  public static final int test_checkbox_android_button_tint=0x7f080238;
  public static final int test_checkbox_app_button_tint=0x7f080239;
  public static final int test_radiobutton_android_button_tint=0x7f08023a;
  public static final int test_radiobutton_app_button_tint=0x7f08023b;
  /**
   * text is followed by text2, the camelCase text names up to textWatcher, then text_input_ names
   * since '_' is above 'W', and only then textinput_ names since 'i' (0x69) is above '_' (0x5F);
   * that range runs from 0x23c to 0x24c.
   */
  public static final int text=0x7f08023c;
  public static final int text2=0x7f08023d;
  public static final int textEnd=0x7f08023e;
  public static final int textSpacerNoButtons=0x7f08023f;
  public static final int textSpacerNoTitle=0x7f080240;
  public static final int textStart=0x7f080241;
  public static final int textTop=0x7f080242;
  public static final int textWatcher=0x7f080243;
  public static final int text_input_end_icon=0x7f080244;
  public static final int text_input_error_icon=0x7f080245;
  public static final int text_input_start_icon=0x7f080246;
  public static final int textinput_counter=0x7f080247;
  public static final int textinput_error=0x7f080248;
  public static final int textinput_helper_text=0x7f080249;
  public static final int textinput_placeholder=0x7f08024a;
  public static final int textinput_prefix_text=0x7f08024b;
  public static final int textinput_suffix_text=0x7f08024c;
  public static final int texture_view=0x7f08024d;
  public static final int third_login=0x7f08024e;
  public static final int third_text=0x7f08024f;
  public static final int time=0x7f080250;
  public static final int tipTextView=0x7f080251;
  /**
   * title, titleDividerNoCustom, titleId, titleLayoutId and titleView come before title_img and
   * title_template because each capital is below '_'.
   */
  public static final int title=0x7f080252;
  public static final int titleDividerNoCustom=0x7f080253;
  public static final int titleId=0x7f080254;
  public static final int titleLayoutId=0x7f080255;
  public static final int titleView=0x7f080256;
  public static final int title_img=0x7f080257;
  public static final int title_template=0x7f080258;
  public static final int title_text=0x7f080259;
  /**
   * tool_bar (0x25b) sorts ahead of toolbar (0x25c) because '_' (0x5F) is below 'b' (0x62); both
   * are distinct values.
   */
  public static final int toggle=0x7f08025a;
  public static final int tool_bar=0x7f08025b;
  public static final int toolbar=0x7f08025c;
  public static final int top=0x7f08025d;
  public static final int topPanel=0x7f08025e;
  public static final int top_toolbar=0x7f08025f;
  public static final int torch=0x7f080260;
  public static final int touch_outside=0x7f080261;
  public static final int transitionToEnd=0x7f080262;
  public static final int transitionToStart=0x7f080263;
  public static final int transition_current_scene=0x7f080264;
  public static final int transition_layout_save=0x7f080265;
  public static final int transition_position=0x7f080266;
  public static final int transition_scene_layoutid_cache=0x7f080267;
  public static final int transition_transform=0x7f080268;
  public static final int triangle=0x7f080269;
  public static final int tv_agree=0x7f08026a;
  public static final int tv_app_name=0x7f08026b;
  public static final int tv_app_version_tip=0x7f08026c;
  public static final int tv_back=0x7f08026d;
  public static final int tv_bit_rate=0x7f08026e;
  public static final int tv_cancel=0x7f08026f;
  public static final int tv_cause=0x7f080270;
  public static final int tv_confirm=0x7f080271;
  public static final int tv_connect=0x7f080272;
  public static final int tv_connect_method=0x7f080273;
  public static final int tv_detail=0x7f080274;
  public static final int tv_dian=0x7f080275;
  public static final int tv_empty=0x7f080276;
  public static final int tv_error_msg=0x7f080277;
  public static final int tv_ev_rate=0x7f080278;
  public static final int tv_facility_ip=0x7f080279;
  public static final int tv_msg=0x7f08027a;
  public static final int tv_name=0x7f08027b;
  public static final int tv_no_agree=0x7f08027c;
  public static final int tv_path=0x7f08027d;
  public static final int tv_phone=0x7f08027e;
  public static final int tv_phone_ip=0x7f08027f;
  public static final int tv_projection=0x7f080280;
  public static final int tv_remind=0x7f080281;
  public static final int tv_rimo=0x7f080282;
  public static final int tv_time=0x7f080283;
  public static final int tv_title=0x7f080284;
  public static final int tv_transferred_file_title=0x7f080285;
  /**
   * tv_txt1 through tv_txt5 take five consecutive values, 0x286 to 0x28a, so here the suffix and
   * the value rise together, but only because the names are adjacent.
   */
  public static final int tv_txt1=0x7f080286;
  public static final int tv_txt2=0x7f080287;
  public static final int tv_txt3=0x7f080288;
  public static final int tv_txt4=0x7f080289;
  public static final int tv_txt5=0x7f08028a;
  public static final int tx_cloud_view=0x7f08028b;
  public static final int unchecked=0x7f08028c;
  public static final int uniform=0x7f08028d;
  public static final int unlabeled=0x7f08028e;
  public static final int up=0x7f08028f;
  public static final int update=0x7f080290;
  public static final int update_close=0x7f080291;
  public static final int update_content_container=0x7f080292;
  public static final int update_next=0x7f080293;
  public static final int update_now=0x7f080294;
  public static final int update_progress=0x7f080295;
  public static final int update_retry=0x7f080296;
  public static final int update_speed=0x7f080297;
  public static final int update_subtitle=0x7f080298;
  public static final int update_tips=0x7f080299;
  public static final int update_title=0x7f08029a;
  public static final int useLogo=0x7f08029b;
  public static final int verify_close=0x7f08029c;
  public static final int verify_retry=0x7f08029d;
  public static final int verify_tip=0x7f08029e;
  public static final int version_text=0x7f08029f;
  public static final int video_duration=0x7f0802a0;
  public static final int video_play_button=0x7f0802a1;
  public static final int view=0x7f0802a2;
  public static final int view_double_click_tag_id=0x7f0802a3;
  public static final int view_offset_helper=0x7f0802a4;
  public static final int view_tag_holder=0x7f0802a5;
  public static final int view_tag_holder_hf=0x7f0802a6;
  public static final int view_tag_position=0x7f0802a7;
  public static final int visible=0x7f0802a8;
  public static final int webView=0x7f0802a9;
  public static final int width=0x7f0802aa;
  public static final int withText=0x7f0802ab;
  public static final int withinBounds=0x7f0802ac;
  public static final int wrap=0x7f0802ad;
  public static final int wrap_content=0x7f0802ae;
  public static final int wx_text=0x7f0802af;
  public static final int yesId=0x7f0802b0;
  /**
   * zero_corner_chip comes before the zoom_ names because 'e' is below 'o' at index 1, and
   * zoom_seekbar precedes zoom_seekbar1 as its exact prefix.
   */
  public static final int zero_corner_chip=0x7f0802b1;
  public static final int zoom_btn=0x7f0802b2;
  public static final int zoom_seekbar=0x7f0802b3;
  public static final int zoom_seekbar1=0x7f0802b4;
  /**
   * The 13 zxing_ names close the list at 0x2b5 through 0x2c1; 0x2c1 minus 0x2b5 is 12, so 13
   * values with no gap.
   */
  public static final int zxing_back_button=0x7f0802b5;
  public static final int zxing_barcode_scanner=0x7f0802b6;
  public static final int zxing_barcode_surface=0x7f0802b7;
  public static final int zxing_camera_closed=0x7f0802b8;
  public static final int zxing_camera_error=0x7f0802b9;
  public static final int zxing_decode=0x7f0802ba;
  public static final int zxing_decode_failed=0x7f0802bb;
  public static final int zxing_decode_succeeded=0x7f0802bc;
  public static final int zxing_possible_result_points=0x7f0802bd;
  public static final int zxing_preview_failed=0x7f0802be;
  /**
   * zxing_prewiew_size_ready follows zxing_preview_failed because at index 9 'v' (0x76) is below
   * 'w' (0x77); the name is used exactly as written.
   */
  public static final int zxing_prewiew_size_ready=0x7f0802bf;
  public static final int zxing_status_view=0x7f0802c0;
  /**
   * The last value, 0x7f0802c1, is 2131231425 in decimal, offset 705, so the 706 constants span
   * offsets 0 to 705. It stays 16252222 below Integer.MAX_VALUE, and the low half could count up
   * another 64830 steps before it reached 0xFFFF.
   */
  public static final int zxing_viewfinder_view=0x7f0802c1;
}
