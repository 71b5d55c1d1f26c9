package jp.co.norladex.umedaconnect;

/**
 * Each constant is an Android resource ID for a string resource, packed as 0xPPTTEEEE. The top
 * byte is the package (0x7f for the app's own resources), the next byte is the resource type (0x0f
 * for every entry here), and the low 16 bits are the entry index. For example, 0x7f0f002d splits
 * into package 0x7f, type 0x0f and entry 0x002d, which is 45.
 */
public final class R {
    public static final class string {
    /**
     * Names that begin with a double underscore are ordinary identifiers. They sort ahead of the
     * lowercase names, which is why they hold the lowest entry indexes, starting at 0x0000.
     */
    public static final int __arcore_cancel = 0x7f0f0000;
    public static final int __arcore_continue = 0x7f0f0001;
    public static final int __arcore_install_app = 0x7f0f0002;
    public static final int __arcore_install_feature = 0x7f0f0003;
    public static final int __arcore_installing = 0x7f0f0004;
    /**
     * The abc_ names sit in one alphabetical run from 0x0005 to 0x002b. Their order depends only
     * on the names, not on which library or screen uses the strings.
     */
    public static final int abc_action_bar_home_description = 0x7f0f0005;
    public static final int abc_action_bar_up_description = 0x7f0f0006;
    public static final int abc_action_menu_overflow_description = 0x7f0f0007;
    public static final int abc_action_mode_done = 0x7f0f0008;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0009;
    public static final int abc_activitychooserview_choose_application = 0x7f0f000a;
    public static final int abc_capital_off = 0x7f0f000b;
    public static final int abc_capital_on = 0x7f0f000c;
    public static final int abc_font_family_body_1_material = 0x7f0f000d;
    public static final int abc_font_family_body_2_material = 0x7f0f000e;
    public static final int abc_font_family_button_material = 0x7f0f000f;
    public static final int abc_font_family_caption_material = 0x7f0f0010;
    public static final int abc_font_family_display_1_material = 0x7f0f0011;
    public static final int abc_font_family_display_2_material = 0x7f0f0012;
    public static final int abc_font_family_display_3_material = 0x7f0f0013;
    public static final int abc_font_family_display_4_material = 0x7f0f0014;
    public static final int abc_font_family_headline_material = 0x7f0f0015;
    public static final int abc_font_family_menu_material = 0x7f0f0016;
    public static final int abc_font_family_subhead_material = 0x7f0f0017;
    public static final int abc_font_family_title_material = 0x7f0f0018;
    /**
     * These shortcut label IDs are separate constants, each with its own index. Code that builds a
     * key-combination label has to fetch each part by its own ID; nothing here joins them into one
     * string.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f0f0019;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0f001a;
    public static final int abc_menu_delete_shortcut_label = 0x7f0f001b;
    public static final int abc_menu_enter_shortcut_label = 0x7f0f001c;
    public static final int abc_menu_function_shortcut_label = 0x7f0f001d;
    public static final int abc_menu_meta_shortcut_label = 0x7f0f001e;
    public static final int abc_menu_shift_shortcut_label = 0x7f0f001f;
    public static final int abc_menu_space_shortcut_label = 0x7f0f0020;
    public static final int abc_menu_sym_shortcut_label = 0x7f0f0021;
    public static final int abc_prepend_shortcut_label = 0x7f0f0022;
    public static final int abc_search_hint = 0x7f0f0023;
    public static final int abc_searchview_description_clear = 0x7f0f0024;
    public static final int abc_searchview_description_query = 0x7f0f0025;
    public static final int abc_searchview_description_search = 0x7f0f0026;
    public static final int abc_searchview_description_submit = 0x7f0f0027;
    public static final int abc_searchview_description_voice = 0x7f0f0028;
    public static final int abc_shareactionprovider_share_with = 0x7f0f0029;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f002a;
    public static final int abc_toolbar_collapse_description = 0x7f0f002b;
    public static final int aboutlibrary_lib_version = 0x7f0f002c;
    public static final int action_close = 0x7f0f002d;
    public static final int action_go_back = 0x7f0f002e;
    public static final int action_go_forward = 0x7f0f002f;
    public static final int action_reload = 0x7f0f0030;
    public static final int action_share = 0x7f0f0031;
    public static final int app_short_name = 0x7f0f0032;
    public static final int appbar_scrolling_view_behavior = 0x7f0f0033;
    public static final int application_name = 0x7f0f0034;
    public static final int back_button_content_description = 0x7f0f0035;
    public static final int bottom_sheet_behavior = 0x7f0f0036;
    public static final int cancel_button = 0x7f0f0037;
    public static final int character_counter_content_description = 0x7f0f0038;
    /**
     * A name ending in "pattern" may hold format placeholders. If so, the text fetched through
     * this ID needs arguments supplied when it is formatted, not just a plain lookup.
     */
    public static final int character_counter_pattern = 0x7f0f0039;
    public static final int common_google_play_services_enable_button = 0x7f0f003a;
    public static final int common_google_play_services_enable_text = 0x7f0f003b;
    public static final int common_google_play_services_enable_title = 0x7f0f003c;
    public static final int common_google_play_services_install_button = 0x7f0f003d;
    public static final int common_google_play_services_install_text = 0x7f0f003e;
    public static final int common_google_play_services_install_title = 0x7f0f003f;
    public static final int common_google_play_services_notification_channel_name = 0x7f0f0040;
    public static final int common_google_play_services_notification_ticker = 0x7f0f0041;
    public static final int common_google_play_services_unknown_issue = 0x7f0f0042;
    public static final int common_google_play_services_unsupported_text = 0x7f0f0043;
    public static final int common_google_play_services_update_button = 0x7f0f0044;
    public static final int common_google_play_services_update_text = 0x7f0f0045;
    public static final int common_google_play_services_update_title = 0x7f0f0046;
    public static final int common_google_play_services_updating_text = 0x7f0f0047;
    public static final int common_google_play_services_wear_update_text = 0x7f0f0048;
    public static final int common_open_on_phone = 0x7f0f0049;
    public static final int common_signin_button_text = 0x7f0f004a;
    public static final int common_signin_button_text_long = 0x7f0f004b;
    /**
     * This field holds only the resource ID, never the text itself. The string value lives in the
     * resource table and is read at run time through this ID.
     */
    public static final int default_web_client_id = 0x7f0f004c;
    /**
     * The define_ entries without "int" in their names (0x004d to 0x004f) come before the
     * define_int_ run. They sort first because the character after "define_" is an uppercase
     * letter or "f", and both of those come before "i".
     */
    public static final int define_AboutLibraries = 0x7f0f004d;
    public static final int define_AndroidIconics = 0x7f0f004e;
    public static final int define_fastadapter = 0x7f0f004f;
    /**
     * From here on the define_int_ entries fill one unbroken run of indexes, 0x0050 to 0x0185.
     * Inside the run, names starting with an uppercase letter come before lowercase ones. That is
     * ordinal sorting, where every uppercase letter precedes every lowercase letter, not a
     * case-insensitive dictionary order.
     */
    public static final int define_int_ActionBarPullToRefresh = 0x7f0f0050;
    public static final int define_int_ActionBarSherlock = 0x7f0f0051;
    public static final int define_int_ActiveAndroid = 0x7f0f0052;
    public static final int define_int_AdjustableImageView = 0x7f0f0053;
    public static final int define_int_AndroidRandomColor = 0x7f0f0054;
    public static final int define_int_AndroidTimesSquare = 0x7f0f0055;
    public static final int define_int_AndroidViewPagerIndicator = 0x7f0f0056;
    public static final int define_int_AppCompat = 0x7f0f0057;
    public static final int define_int_Butterknife = 0x7f0f0058;
    public static final int define_int_CircleImageView = 0x7f0f0059;
    public static final int define_int_CircularImageView = 0x7f0f005a;
    public static final int define_int_ClansFloatingActionButton = 0x7f0f005b;
    public static final int define_int_Crashlytics = 0x7f0f005c;
    public static final int define_int_Crouton = 0x7f0f005d;
    public static final int define_int_Dagger = 0x7f0f005e;
    public static final int define_int_Dagger2 = 0x7f0f005f;
    public static final int define_int_ErrorView = 0x7f0f0060;
    public static final int define_int_Eventbus = 0x7f0f0061;
    public static final int define_int_FButton = 0x7f0f0062;
    public static final int define_int_Facebook = 0x7f0f0063;
    public static final int define_int_FloatingActionButton = 0x7f0f0064;
    public static final int define_int_GooglePlayServices = 0x7f0f0065;
    public static final int define_int_HoloGraphLibrary = 0x7f0f0066;
    public static final int define_int_Icepick = 0x7f0f0067;
    public static final int define_int_JCIFS = 0x7f0f0068;
    public static final int define_int_JScience = 0x7f0f0069;
    public static final int define_int_JavaAesCrypto = 0x7f0f006a;
    public static final int define_int_Jsoup = 0x7f0f006b;
    public static final int define_int_LeakCanary = 0x7f0f006c;
    public static final int define_int_LoganSquare = 0x7f0f006d;
    public static final int define_int_MarkView = 0x7f0f006e;
    public static final int define_int_MaterialRangeBar = 0x7f0f006f;
    public static final int define_int_MaterialishProgress = 0x7f0f0070;
    public static final int define_int_NanoTasks = 0x7f0f0071;
    public static final int define_int_NineOldAndroids = 0x7f0f0072;
    public static final int define_int_OkHttp = 0x7f0f0073;
    public static final int define_int_Otto = 0x7f0f0074;
    public static final int define_int_PagerSlidingTabStrip = 0x7f0f0075;
    public static final int define_int_Paper = 0x7f0f0076;
    public static final int define_int_Paralloid = 0x7f0f0077;
    public static final int define_int_Picasso = 0x7f0f0078;
    public static final int define_int_ProcessPhoenix = 0x7f0f0079;
    public static final int define_int_QuickReturn = 0x7f0f007a;
    public static final int define_int_Realm = 0x7f0f007b;
    public static final int define_int_RealmRecyclerView = 0x7f0f007c;
    public static final int define_int_RealmSearchView = 0x7f0f007d;
    public static final int define_int_RecyclerRenderers = 0x7f0f007e;
    public static final int define_int_Retrofit = 0x7f0f007f;
    public static final int define_int_RxBinding = 0x7f0f0080;
    public static final int define_int_ShowcaseView = 0x7f0f0081;
    public static final int define_int_SuperRecyclerView = 0x7f0f0082;
    public static final int define_int_SupportLibrary = 0x7f0f0083;
    public static final int define_int_Timber = 0x7f0f0084;
    public static final int define_int_Unsplash = 0x7f0f0085;
    public static final int define_int_WilliamChart = 0x7f0f0086;
    /**
     * This is where the lowercase define_int_ names begin. In ordinal order "acra" comes after
     * "WilliamChart" because 'a' has a higher character code than 'W'.
     */
    public static final int define_int_acra = 0x7f0f0087;
    public static final int define_int_ahbottomnavigation = 0x7f0f0088;
    public static final int define_int_alexei = 0x7f0f0089;
    public static final int define_int_amulyakharetextdrawable = 0x7f0f008a;
    public static final int define_int_analyzer = 0x7f0f008b;
    public static final int define_int_androidBetterpickers = 0x7f0f008c;
    public static final int define_int_androidIconify = 0x7f0f008d;
    public static final int define_int_androidStyledDialogs = 0x7f0f008e;
    public static final int define_int_android_advancedrecyclerview = 0x7f0f008f;
    public static final int define_int_android_floating_action_button = 0x7f0f0090;
    public static final int define_int_android_gif_drawable = 0x7f0f0091;
    public static final int define_int_android_image_cropper = 0x7f0f0092;
    public static final int define_int_android_job = 0x7f0f0093;
    public static final int define_int_android_maps_utils = 0x7f0f0094;
    public static final int define_int_android_platlogo = 0x7f0f0095;
    public static final int define_int_android_shape_imageview = 0x7f0f0096;
    public static final int define_int_android_textview_linkbuilder = 0x7f0f0097;
    public static final int define_int_android_upload_service = 0x7f0f0098;
    public static final int define_int_androidannotations = 0x7f0f0099;
    public static final int define_int_androidasyncservice = 0x7f0f009a;
    public static final int define_int_androidcountrypicker = 0x7f0f009b;
    public static final int define_int_androideasingfunctions = 0x7f0f009c;
    public static final int define_int_androidflowlayout = 0x7f0f009d;
    public static final int define_int_androidholocolorpicker = 0x7f0f009e;
    public static final int define_int_androidin_appbillingv3 = 0x7f0f009f;
    public static final int define_int_androidmaterialintroscreen = 0x7f0f00a0;
    public static final int define_int_androidroundcornerprogressbar = 0x7f0f00a1;
    public static final int define_int_androidslidinguppanel = 0x7f0f00a2;
    public static final int define_int_androidstrictmodecompat = 0x7f0f00a3;
    public static final int define_int_androidswipelayout = 0x7f0f00a4;
    public static final int define_int_androiduniversalimageloader = 0x7f0f00a5;
    public static final int define_int_androidviewanimations = 0x7f0f00a6;
    public static final int define_int_androidviewhover = 0x7f0f00a7;
    public static final int define_int_anko = 0x7f0f00a8;
    public static final int define_int_apachemina = 0x7f0f00a9;
    public static final int define_int_appauth = 0x7f0f00aa;
    /**
     * Names that differ only by a suffix, such as "appcompat_v7" and "AppCompat", are separate
     * entries with separate indexes. Nothing in this class links or merges them.
     */
    public static final int define_int_appcompat_v7 = 0x7f0f00ab;
    public static final int define_int_appintro = 0x7f0f00ac;
    public static final int define_int_args = 0x7f0f00ad;
    public static final int define_int_aspectratioimageview = 0x7f0f00ae;
    public static final int define_int_assent = 0x7f0f00af;
    public static final int define_int_async = 0x7f0f00b0;
    public static final int define_int_autodispose = 0x7f0f00b1;
    public static final int define_int_avatar_view = 0x7f0f00b2;
    public static final int define_int_betterlinkmovementmethod = 0x7f0f00b3;
    public static final int define_int_boolean_selector = 0x7f0f00b4;
    public static final int define_int_bottomsheet = 0x7f0f00b5;
    public static final int define_int_bridge = 0x7f0f00b6;
    /**
     * Names that share a prefix are ordered by their next character, and a bare prefix comes
     * before any longer name. So "build" (0x00b7) comes before "build_config" (0x00b8), which
     * comes before "build_daemon" (0x00b9).
     */
    public static final int define_int_build = 0x7f0f00b7;
    public static final int define_int_build_config = 0x7f0f00b8;
    public static final int define_int_build_daemon = 0x7f0f00b9;
    public static final int define_int_build_resolvers = 0x7f0f00ba;
    public static final int define_int_build_runner = 0x7f0f00bb;
    public static final int define_int_build_runner_core = 0x7f0f00bc;
    public static final int define_int_built_collection = 0x7f0f00bd;
    public static final int define_int_built_value = 0x7f0f00be;
    public static final int define_int_caldroid = 0x7f0f00bf;
    public static final int define_int_calligraphy = 0x7f0f00c0;
    public static final int define_int_cardlibrary = 0x7f0f00c1;
    public static final int define_int_cardsuiForAndroid = 0x7f0f00c2;
    public static final int define_int_charcode = 0x7f0f00c3;
    public static final int define_int_circleindicator = 0x7f0f00c4;
    public static final int define_int_cloudrail = 0x7f0f00c5;
    public static final int define_int_code_builder = 0x7f0f00c6;
    public static final int define_int_collection = 0x7f0f00c7;
    public static final int define_int_colorpickercollection = 0x7f0f00c8;
    public static final int define_int_common_collections = 0x7f0f00c9;
    public static final int define_int_common_io = 0x7f0f00ca;
    public static final int define_int_common_lang = 0x7f0f00cb;
    public static final int define_int_commonscompress = 0x7f0f00cc;
    public static final int define_int_commonscsv = 0x7f0f00cd;
    public static final int define_int_commonsio = 0x7f0f00ce;
    public static final int define_int_commonslang3 = 0x7f0f00cf;
    public static final int define_int_concurrenttrees = 0x7f0f00d0;
    public static final int define_int_constraint_layout = 0x7f0f00d1;
    public static final int define_int_context_menu_android = 0x7f0f00d2;
    public static final int define_int_convert = 0x7f0f00d3;
    public static final int define_int_coroutine = 0x7f0f00d4;
    public static final int define_int_crypto = 0x7f0f00d5;
    public static final int define_int_cupertino_icons = 0x7f0f00d6;
    public static final int define_int_customactivityoncrash = 0x7f0f00d7;
    public static final int define_int_customtabshelper = 0x7f0f00d8;
    public static final int define_int_dart_style = 0x7f0f00d9;
    public static final int define_int_dbflow = 0x7f0f00da;
    public static final int define_int_ddplist = 0x7f0f00db;
    public static final int define_int_design = 0x7f0f00dc;
    public static final int define_int_discreteseekbar = 0x7f0f00dd;
    public static final int define_int_dynamicrecyclerview = 0x7f0f00de;
    public static final int define_int_earl = 0x7f0f00df;
    public static final int define_int_easy_pref = 0x7f0f00e0;
    public static final int define_int_easyandroidanimations = 0x7f0f00e1;
    public static final int define_int_eclipsepahoandroidservice = 0x7f0f00e2;
    public static final int define_int_emoji = 0x7f0f00e3;
    public static final int define_int_encryption = 0x7f0f00e4;
    public static final int define_int_epoxy = 0x7f0f00e5;
    public static final int define_int_exomedia = 0x7f0f00e6;
    public static final int define_int_exoplayer = 0x7f0f00e7;
    public static final int define_int_fakeit = 0x7f0f00e8;
    public static final int define_int_firebase_analytics = 0x7f0f00e9;
    public static final int define_int_firebase_core = 0x7f0f00ea;
    public static final int define_int_fixnum = 0x7f0f00eb;
    public static final int define_int_flexboxlayout = 0x7f0f00ec;
    public static final int define_int_floatingsearchview = 0x7f0f00ed;
    public static final int define_int_flutter_inappbrowser = 0x7f0f00ee;
    public static final int define_int_flutter_sticky_header = 0x7f0f00ef;
    public static final int define_int_fluttertoast = 0x7f0f00f0;
    public static final int define_int_foursquareAndroidOauth = 0x7f0f00f1;
    public static final int define_int_front_end = 0x7f0f00f2;
    public static final int define_int_ftpserver = 0x7f0f00f3;
    public static final int define_int_glide = 0x7f0f00f4;
    public static final int define_int_glob = 0x7f0f00f5;
    public static final int define_int_gradle_retrolambda = 0x7f0f00f6;
    public static final int define_int_graphs = 0x7f0f00f7;
    public static final int define_int_greendao = 0x7f0f00f8;
    public static final int define_int_gson = 0x7f0f00f9;
    public static final int define_int_gsonjodatimeserialisers = 0x7f0f00fa;
    public static final int define_int_guava = 0x7f0f00fb;
    public static final int define_int_gvr = 0x7f0f00fc;
    public static final int define_int_hawk = 0x7f0f00fd;
    public static final int define_int_hellocharts = 0x7f0f00fe;
    public static final int define_int_hockeyapp = 0x7f0f00ff;
    public static final int define_int_http = 0x7f0f0100;
    public static final int define_int_http_multi_server = 0x7f0f0101;
    public static final int define_int_http_parser = 0x7f0f0102;
    public static final int define_int_httpclient_android = 0x7f0f0103;
    public static final int define_int_imagepicker = 0x7f0f0104;
    public static final int define_int_intellijannotations = 0x7f0f0105;
    public static final int define_int_intl = 0x7f0f0106;
    public static final int define_int_intl_translation = 0x7f0f0107;
    public static final int define_int_io = 0x7f0f0108;
    public static final int define_int_ion = 0x7f0f0109;
    public static final int define_int_jackson = 0x7f0f010a;
    public static final int define_int_jmdns = 0x7f0f010b;
    public static final int define_int_jodaTime = 0x7f0f010c;
    public static final int define_int_jodatimeandroid = 0x7f0f010d;
    public static final int define_int_js = 0x7f0f010e;
    public static final int define_int_json_annotation = 0x7f0f010f;
    public static final int define_int_json_serializable = 0x7f0f0110;
    public static final int define_int_junrar = 0x7f0f0111;
    public static final int define_int_kernel = 0x7f0f0112;
    public static final int define_int_kluent = 0x7f0f0113;
    public static final int define_int_konfetti = 0x7f0f0114;
    public static final int define_int_koptional = 0x7f0f0115;
    public static final int define_int_kotterknife = 0x7f0f0116;
    public static final int define_int_kt = 0x7f0f0117;
    public static final int define_int_ldialogs = 0x7f0f0118;
    public static final int define_int_libphonenumber = 0x7f0f0119;
    public static final int define_int_libsuperuser = 0x7f0f011a;
    public static final int define_int_loadsir = 0x7f0f011b;
    public static final int define_int_logging = 0x7f0f011c;
    public static final int define_int_lottie = 0x7f0f011d;
    public static final int define_int_magisterjava = 0x7f0f011e;
    public static final int define_int_matcher = 0x7f0f011f;
    public static final int define_int_material_tap_target_prompt = 0x7f0f0120;
    public static final int define_int_materialaboutlibrary = 0x7f0f0121;
    public static final int define_int_materialbadgetextview = 0x7f0f0122;
    public static final int define_int_materialdesigndimens = 0x7f0f0123;
    public static final int define_int_materialdialogs = 0x7f0f0124;
    public static final int define_int_materialdrawerkt = 0x7f0f0125;
    public static final int define_int_materialedittext = 0x7f0f0126;
    public static final int define_int_materialicons = 0x7f0f0127;
    public static final int define_int_materialmenu = 0x7f0f0128;
    public static final int define_int_materialnumberpicker = 0x7f0f0129;
    public static final int define_int_materialpreference = 0x7f0f012a;
    public static final int define_int_materialprogressbar = 0x7f0f012b;
    public static final int define_int_materialratingbar = 0x7f0f012c;
    public static final int define_int_meta = 0x7f0f012d;
    public static final int define_int_mime = 0x7f0f012e;
    public static final int define_int_mixpanelandroid = 0x7f0f012f;
    public static final int define_int_mockito = 0x7f0f0130;
    public static final int define_int_mosby = 0x7f0f0131;
    public static final int define_int_moshi = 0x7f0f0132;
    public static final int define_int_mpandroidchart = 0x7f0f0133;
    public static final int define_int_multidex = 0x7f0f0134;
    public static final int define_int_observablescrollview = 0x7f0f0135;
    public static final int define_int_okio = 0x7f0f0136;
    public static final int define_int_ollie = 0x7f0f0137;
    public static final int define_int_package_config = 0x7f0f0138;
    public static final int define_int_package_resolver = 0x7f0f0139;
    public static final int define_int_parallaxscroll = 0x7f0f013a;
    public static final int define_int_path = 0x7f0f013b;
    public static final int define_int_paymill = 0x7f0f013c;
    public static final int define_int_pedantic = 0x7f0f013d;
    public static final int define_int_permissionsdispatcher = 0x7f0f013e;
    public static final int define_int_petitparser = 0x7f0f013f;
    public static final int define_int_photoview = 0x7f0f0140;
    public static final int define_int_pool = 0x7f0f0141;
    public static final int define_int_priorityjobqueue = 0x7f0f0142;
    public static final int define_int_pub_semver = 0x7f0f0143;
    public static final int define_int_pubspec_parse = 0x7f0f0144;
    public static final int define_int_qcircledesigntemplate = 0x7f0f0145;
    public static final int define_int_qslide = 0x7f0f0146;
    public static final int define_int_quiver = 0x7f0f0147;
    public static final int define_int_rapiddecoder = 0x7f0f0148;
    public static final int define_int_reactivenetwork = 0x7f0f0149;
    public static final int define_int_rebound = 0x7f0f014a;
    public static final int define_int_recyclerview_v7 = 0x7f0f014b;
    public static final int define_int_recyclerviewanimators = 0x7f0f014c;
    public static final int define_int_recyclerviewsnap = 0x7f0f014d;
    public static final int define_int_retrolambda = 0x7f0f014e;
    public static final int define_int_robolectric = 0x7f0f014f;
    public static final int define_int_robotocalendarview = 0x7f0f0150;
    /**
     * Near-identical names are still distinct entries. "rx_binding" (0x0151) and "RxBinding"
     * (0x0080) sit far apart because the uppercase form sorts into the early block.
     */
    public static final int define_int_rx_binding = 0x7f0f0151;
    public static final int define_int_rxandroid = 0x7f0f0152;
    public static final int define_int_rxjava = 0x7f0f0153;
    public static final int define_int_rxkotlin = 0x7f0f0154;
    public static final int define_int_rxlifecycle = 0x7f0f0155;
    public static final int define_int_sceneform = 0x7f0f0156;
    public static final int define_int_scoped_model = 0x7f0f0157;
    public static final int define_int_seismic = 0x7f0f0158;
    public static final int define_int_shared_preferences = 0x7f0f0159;
    public static final int define_int_shelf = 0x7f0f015a;
    public static final int define_int_shelf_web_socket = 0x7f0f015b;
    public static final int define_int_side_menu_android = 0x7f0f015c;
    public static final int define_int_simpleratingview = 0x7f0f015d;
    public static final int define_int_slf4j = 0x7f0f015e;
    public static final int define_int_smarttablayout = 0x7f0f015f;
    public static final int define_int_smsverifycatcher = 0x7f0f0160;
    public static final int define_int_snackbar = 0x7f0f0161;
    public static final int define_int_source_gen = 0x7f0f0162;
    public static final int define_int_source_span = 0x7f0f0163;
    public static final int define_int_spongycastle = 0x7f0f0164;
    public static final int define_int_sshj = 0x7f0f0165;
    public static final int define_int_stack_trace = 0x7f0f0166;
    public static final int define_int_stephenmaterialnumberpicker = 0x7f0f0167;
    public static final int define_int_sticky_headers_recyclerview = 0x7f0f0168;
    public static final int define_int_stickylistheaders = 0x7f0f0169;
    public static final int define_int_stream = 0x7f0f016a;
    public static final int define_int_stream_channel = 0x7f0f016b;
    public static final int define_int_stream_transform = 0x7f0f016c;
    public static final int define_int_string_scanner = 0x7f0f016d;
    public static final int define_int_subsamplingpdfdecoder = 0x7f0f016e;
    public static final int define_int_subsamplingscaleimageview = 0x7f0f016f;
    public static final int define_int_sugarorm = 0x7f0f0170;
    public static final int define_int_support_annotations = 0x7f0f0171;
    public static final int define_int_support_cardview = 0x7f0f0172;
    public static final int define_int_support_gridlayout = 0x7f0f0173;
    public static final int define_int_support_v4 = 0x7f0f0174;
    public static final int define_int_swipemenulistview = 0x7f0f0175;
    public static final int define_int_switchdatetimepicker = 0x7f0f0176;
    public static final int define_int_systembartint = 0x7f0f0177;
    public static final int define_int_tablayouthelper = 0x7f0f0178;
    public static final int define_int_term_glyph = 0x7f0f0179;
    public static final int define_int_test_api = 0x7f0f017a;
    public static final int define_int_textdrawable = 0x7f0f017b;
    public static final int define_int_threeten = 0x7f0f017c;
    public static final int define_int_threetenandroidbackport = 0x7f0f017d;
    public static final int define_int_timing = 0x7f0f017e;
    public static final int define_int_typed_data = 0x7f0f017f;
    public static final int define_int_url_launcher = 0x7f0f0180;
    public static final int define_int_useravatarspack = 0x7f0f0181;
    public static final int define_int_uuid = 0x7f0f0182;
    public static final int define_int_vector_math = 0x7f0f0183;
    public static final int define_int_volley = 0x7f0f0184;
    /**
     * This is the last and highest index, 0x0185, which is 389. The entries run 0x0000 through
     * 0x0185 with no gaps, so the class holds 390 IDs in total. Any new string that sorts after
     * "volleyplus" would take 0x0186.
     */
    public static final int define_int_volleyplus = 0x7f0f0185;
    // Resource ID constants for library entries.
    /**
     * Every ID here has the Android resource layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. For 0x7f0f096e that is package 0x7f, type 0x0f and entry 0x096e. All
     * constants in this class share the 0x7f0f prefix, so only the low 16 bits tell them apart.
     */
    public static final int library_js_libraryWebsite=0x7f0f096e;
    public static final int library_js_licenseId=0x7f0f096f;
    public static final int library_js_owner=0x7f0f0970;
    public static final int library_js_repositoryLink=0x7f0f0971;
    public static final int library_js_year=0x7f0f0972;
    /**
     * The json_annotation entries follow right after the js entries (0x7f0f0972 then 0x7f0f0973).
     * Ordering is by full name, and "js_" sorts before "json_" because '_' comes before 'o'.
     */
    public static final int library_json_annotation_author=0x7f0f0973;
    public static final int library_json_annotation_isOpenSource=0x7f0f0974;
    public static final int library_json_annotation_libraryDescription=0x7f0f0975;
    public static final int library_json_annotation_libraryName=0x7f0f0976;
    public static final int library_json_annotation_libraryWebsite=0x7f0f0977;
    public static final int library_json_annotation_licenseId=0x7f0f0978;
    public static final int library_json_annotation_owner=0x7f0f0979;
    public static final int library_json_annotation_repositoryLink=0x7f0f097a;
    public static final int library_json_annotation_year=0x7f0f097b;
    /**
     * Each library's field names are sorted too. For example, author comes before isOpenSource,
     * which comes before libraryName, and all of them come before licenseId and repositoryLink. A
     * library's entries therefore form one contiguous run of IDs.
     */
    public static final int library_json_serializable_author=0x7f0f097c;
    public static final int library_json_serializable_isOpenSource=0x7f0f097d;
    public static final int library_json_serializable_libraryDescription=0x7f0f097e;
    public static final int library_json_serializable_libraryName=0x7f0f097f;
    public static final int library_json_serializable_libraryWebsite=0x7f0f0980;
    public static final int library_json_serializable_licenseId=0x7f0f0981;
    public static final int library_json_serializable_owner=0x7f0f0982;
    public static final int library_json_serializable_repositoryLink=0x7f0f0983;
    public static final int library_json_serializable_year=0x7f0f0984;
    /**
     * The junrar group has classPath and libraryVersion but no libraryWebsite. Looking up
     * library_junrar_libraryWebsite by name finds no resource, and no constant exists for it here.
     */
    public static final int library_junrar_author=0x7f0f0985;
    public static final int library_junrar_authorWebsite=0x7f0f0986;
    public static final int library_junrar_classPath=0x7f0f0987;
    public static final int library_junrar_isOpenSource=0x7f0f0988;
    public static final int library_junrar_libraryDescription=0x7f0f0989;
    public static final int library_junrar_libraryName=0x7f0f098a;
    public static final int library_junrar_libraryVersion=0x7f0f098b;
    public static final int library_junrar_licenseId=0x7f0f098c;
    public static final int library_junrar_repositoryLink=0x7f0f098d;
    public static final int library_kernel_author=0x7f0f098e;
    public static final int library_kernel_isOpenSource=0x7f0f098f;
    public static final int library_kernel_libraryDescription=0x7f0f0990;
    public static final int library_kernel_libraryName=0x7f0f0991;
    public static final int library_kernel_libraryWebsite=0x7f0f0992;
    public static final int library_kernel_licenseId=0x7f0f0993;
    public static final int library_kernel_owner=0x7f0f0994;
    public static final int library_kernel_repositoryLink=0x7f0f0995;
    public static final int library_kernel_year=0x7f0f0996;
    public static final int library_kluent_author=0x7f0f0997;
    public static final int library_kluent_authorWebsite=0x7f0f0998;
    public static final int library_kluent_classPath=0x7f0f0999;
    public static final int library_kluent_isOpenSource=0x7f0f099a;
    public static final int library_kluent_libraryDescription=0x7f0f099b;
    public static final int library_kluent_libraryName=0x7f0f099c;
    public static final int library_kluent_libraryVersion=0x7f0f099d;
    public static final int library_kluent_libraryWebsite=0x7f0f099e;
    public static final int library_kluent_licenseId=0x7f0f099f;
    public static final int library_kluent_repositoryLink=0x7f0f09a0;
    public static final int library_konfetti_author=0x7f0f09a1;
    public static final int library_konfetti_authorWebsite=0x7f0f09a2;
    public static final int library_konfetti_classPath=0x7f0f09a3;
    public static final int library_konfetti_isOpenSource=0x7f0f09a4;
    public static final int library_konfetti_libraryDescription=0x7f0f09a5;
    public static final int library_konfetti_libraryName=0x7f0f09a6;
    public static final int library_konfetti_libraryVersion=0x7f0f09a7;
    public static final int library_konfetti_libraryWebsite=0x7f0f09a8;
    /**
     * konfetti is the only library shown with licenseContent, licenseLink and licenseVersion
     * instead of licenseId. A display that reads only licenseId gets nothing for it.
     */
    public static final int library_konfetti_licenseContent=0x7f0f09a9;
    public static final int library_konfetti_licenseLink=0x7f0f09aa;
    public static final int library_konfetti_licenseVersion=0x7f0f09ab;
    public static final int library_konfetti_repositoryLink=0x7f0f09ac;
    public static final int library_koptional_author=0x7f0f09ad;
    public static final int library_koptional_authorWebsite=0x7f0f09ae;
    public static final int library_koptional_classPath=0x7f0f09af;
    public static final int library_koptional_isOpenSource=0x7f0f09b0;
    public static final int library_koptional_libraryDescription=0x7f0f09b1;
    public static final int library_koptional_libraryName=0x7f0f09b2;
    public static final int library_koptional_libraryVersion=0x7f0f09b3;
    public static final int library_koptional_libraryWebsite=0x7f0f09b4;
    public static final int library_koptional_licenseId=0x7f0f09b5;
    public static final int library_koptional_repositoryLink=0x7f0f09b6;
    public static final int library_kotterknife_author=0x7f0f09b7;
    public static final int library_kotterknife_authorWebsite=0x7f0f09b8;
    public static final int library_kotterknife_classPath=0x7f0f09b9;
    public static final int library_kotterknife_isOpenSource=0x7f0f09ba;
    public static final int library_kotterknife_libraryDescription=0x7f0f09bb;
    public static final int library_kotterknife_libraryName=0x7f0f09bc;
    public static final int library_kotterknife_libraryVersion=0x7f0f09bd;
    public static final int library_kotterknife_libraryWebsite=0x7f0f09be;
    public static final int library_kotterknife_licenseId=0x7f0f09bf;
    public static final int library_kotterknife_repositoryLink=0x7f0f09c0;
    public static final int library_kt_author=0x7f0f09c1;
    public static final int library_kt_isOpenSource=0x7f0f09c2;
    public static final int library_kt_libraryDescription=0x7f0f09c3;
    public static final int library_kt_libraryName=0x7f0f09c4;
    public static final int library_kt_libraryWebsite=0x7f0f09c5;
    public static final int library_kt_licenseId=0x7f0f09c6;
    public static final int library_kt_owner=0x7f0f09c7;
    public static final int library_kt_repositoryLink=0x7f0f09c8;
    public static final int library_kt_year=0x7f0f09c9;
    public static final int library_ldialogs_author=0x7f0f09ca;
    public static final int library_ldialogs_authorWebsite=0x7f0f09cb;
    public static final int library_ldialogs_classPath=0x7f0f09cc;
    public static final int library_ldialogs_isOpenSource=0x7f0f09cd;
    public static final int library_ldialogs_libraryDescription=0x7f0f09ce;
    public static final int library_ldialogs_libraryName=0x7f0f09cf;
    public static final int library_ldialogs_libraryVersion=0x7f0f09d0;
    public static final int library_ldialogs_libraryWebsite=0x7f0f09d1;
    public static final int library_ldialogs_licenseId=0x7f0f09d2;
    public static final int library_ldialogs_repositoryLink=0x7f0f09d3;
    /**
     * libphonenumber has libraryVersion but no classPath, so the presence of one of these two
     * fields does not imply the other.
     */
    public static final int library_libphonenumber_author=0x7f0f09d4;
    public static final int library_libphonenumber_authorWebsite=0x7f0f09d5;
    public static final int library_libphonenumber_isOpenSource=0x7f0f09d6;
    public static final int library_libphonenumber_libraryDescription=0x7f0f09d7;
    public static final int library_libphonenumber_libraryName=0x7f0f09d8;
    public static final int library_libphonenumber_libraryVersion=0x7f0f09d9;
    public static final int library_libphonenumber_libraryWebsite=0x7f0f09da;
    public static final int library_libphonenumber_licenseId=0x7f0f09db;
    public static final int library_libphonenumber_repositoryLink=0x7f0f09dc;
    public static final int library_libsuperuser_author=0x7f0f09dd;
    public static final int library_libsuperuser_authorWebsite=0x7f0f09de;
    public static final int library_libsuperuser_classPath=0x7f0f09df;
    public static final int library_libsuperuser_isOpenSource=0x7f0f09e0;
    public static final int library_libsuperuser_libraryDescription=0x7f0f09e1;
    public static final int library_libsuperuser_libraryName=0x7f0f09e2;
    public static final int library_libsuperuser_libraryVersion=0x7f0f09e3;
    public static final int library_libsuperuser_libraryWebsite=0x7f0f09e4;
    public static final int library_libsuperuser_licenseId=0x7f0f09e5;
    public static final int library_libsuperuser_repositoryLink=0x7f0f09e6;
    /**
     * loadsir has classPath but no libraryVersion, the reverse of libphonenumber.
     */
    public static final int library_loadsir_author=0x7f0f09e7;
    public static final int library_loadsir_authorWebsite=0x7f0f09e8;
    public static final int library_loadsir_classPath=0x7f0f09e9;
    public static final int library_loadsir_isOpenSource=0x7f0f09ea;
    public static final int library_loadsir_libraryDescription=0x7f0f09eb;
    public static final int library_loadsir_libraryName=0x7f0f09ec;
    public static final int library_loadsir_libraryWebsite=0x7f0f09ed;
    public static final int library_loadsir_licenseId=0x7f0f09ee;
    public static final int library_loadsir_repositoryLink=0x7f0f09ef;
    public static final int library_logging_author=0x7f0f09f0;
    public static final int library_logging_isOpenSource=0x7f0f09f1;
    public static final int library_logging_libraryDescription=0x7f0f09f2;
    public static final int library_logging_libraryName=0x7f0f09f3;
    public static final int library_logging_libraryWebsite=0x7f0f09f4;
    public static final int library_logging_licenseId=0x7f0f09f5;
    public static final int library_logging_owner=0x7f0f09f6;
    public static final int library_logging_repositoryLink=0x7f0f09f7;
    public static final int library_logging_year=0x7f0f09f8;
    public static final int library_lottie_author=0x7f0f09f9;
    public static final int library_lottie_authorWebsite=0x7f0f09fa;
    public static final int library_lottie_classPath=0x7f0f09fb;
    public static final int library_lottie_isOpenSource=0x7f0f09fc;
    public static final int library_lottie_libraryDescription=0x7f0f09fd;
    public static final int library_lottie_libraryName=0x7f0f09fe;
    public static final int library_lottie_libraryVersion=0x7f0f09ff;
    /**
     * The entry index carries over from 0x09ff to 0x0a00 here. The values are plain consecutive
     * integers, so 0x7f0f0a00 is exactly one more than 0x7f0f09ff.
     */
    public static final int library_lottie_libraryWebsite=0x7f0f0a00;
    public static final int library_lottie_licenseId=0x7f0f0a01;
    public static final int library_lottie_repositoryLink=0x7f0f0a02;
    public static final int library_magisterjava_author=0x7f0f0a03;
    public static final int library_magisterjava_authorWebsite=0x7f0f0a04;
    public static final int library_magisterjava_classPath=0x7f0f0a05;
    public static final int library_magisterjava_isOpenSource=0x7f0f0a06;
    public static final int library_magisterjava_libraryDescription=0x7f0f0a07;
    public static final int library_magisterjava_libraryName=0x7f0f0a08;
    public static final int library_magisterjava_libraryVersion=0x7f0f0a09;
    public static final int library_magisterjava_licenseId=0x7f0f0a0a;
    public static final int library_magisterjava_repositoryLink=0x7f0f0a0b;
    public static final int library_matcher_author=0x7f0f0a0c;
    public static final int library_matcher_isOpenSource=0x7f0f0a0d;
    public static final int library_matcher_libraryDescription=0x7f0f0a0e;
    public static final int library_matcher_libraryName=0x7f0f0a0f;
    public static final int library_matcher_libraryWebsite=0x7f0f0a10;
    public static final int library_matcher_licenseId=0x7f0f0a11;
    public static final int library_matcher_owner=0x7f0f0a12;
    public static final int library_matcher_repositoryLink=0x7f0f0a13;
    public static final int library_matcher_year=0x7f0f0a14;
    /**
     * Names with several underscores still sort character by character. material_tap_target_prompt
     * comes before materialaboutlibrary because '_' sorts before 'a'.
     */
    public static final int library_material_tap_target_prompt_author=0x7f0f0a15;
    public static final int library_material_tap_target_prompt_authorWebsite=0x7f0f0a16;
    public static final int library_material_tap_target_prompt_classPath=0x7f0f0a17;
    public static final int library_material_tap_target_prompt_isOpenSource=0x7f0f0a18;
    public static final int library_material_tap_target_prompt_libraryDescription=0x7f0f0a19;
    public static final int library_material_tap_target_prompt_libraryName=0x7f0f0a1a;
    public static final int library_material_tap_target_prompt_libraryVersion=0x7f0f0a1b;
    public static final int library_material_tap_target_prompt_libraryWebsite=0x7f0f0a1c;
    public static final int library_material_tap_target_prompt_licenseId=0x7f0f0a1d;
    public static final int library_material_tap_target_prompt_repositoryLink=0x7f0f0a1e;
    public static final int library_materialaboutlibrary_author=0x7f0f0a1f;
    public static final int library_materialaboutlibrary_authorWebsite=0x7f0f0a20;
    public static final int library_materialaboutlibrary_classPath=0x7f0f0a21;
    public static final int library_materialaboutlibrary_isOpenSource=0x7f0f0a22;
    public static final int library_materialaboutlibrary_libraryDescription=0x7f0f0a23;
    public static final int library_materialaboutlibrary_libraryName=0x7f0f0a24;
    public static final int library_materialaboutlibrary_libraryVersion=0x7f0f0a25;
    public static final int library_materialaboutlibrary_libraryWebsite=0x7f0f0a26;
    public static final int library_materialaboutlibrary_licenseId=0x7f0f0a27;
    public static final int library_materialaboutlibrary_owner=0x7f0f0a28;
    public static final int library_materialaboutlibrary_repositoryLink=0x7f0f0a29;
    public static final int library_materialaboutlibrary_year=0x7f0f0a2a;
    public static final int library_materialbadgetextview_author=0x7f0f0a2b;
    public static final int library_materialbadgetextview_authorWebsite=0x7f0f0a2c;
    public static final int library_materialbadgetextview_classPath=0x7f0f0a2d;
    public static final int library_materialbadgetextview_isOpenSource=0x7f0f0a2e;
    public static final int library_materialbadgetextview_libraryDescription=0x7f0f0a2f;
    public static final int library_materialbadgetextview_libraryName=0x7f0f0a30;
    public static final int library_materialbadgetextview_libraryVersion=0x7f0f0a31;
    public static final int library_materialbadgetextview_libraryWebsite=0x7f0f0a32;
    public static final int library_materialbadgetextview_licenseId=0x7f0f0a33;
    public static final int library_materialbadgetextview_repositoryLink=0x7f0f0a34;
    /**
     * materialdesigndimens has no classPath, unlike most of its material* neighbours.
     */
    public static final int library_materialdesigndimens_author=0x7f0f0a35;
    public static final int library_materialdesigndimens_authorWebsite=0x7f0f0a36;
    public static final int library_materialdesigndimens_isOpenSource=0x7f0f0a37;
    public static final int library_materialdesigndimens_libraryDescription=0x7f0f0a38;
    public static final int library_materialdesigndimens_libraryName=0x7f0f0a39;
    public static final int library_materialdesigndimens_libraryVersion=0x7f0f0a3a;
    public static final int library_materialdesigndimens_libraryWebsite=0x7f0f0a3b;
    public static final int library_materialdesigndimens_licenseId=0x7f0f0a3c;
    public static final int library_materialdesigndimens_repositoryLink=0x7f0f0a3d;
    public static final int library_materialdialogs_author=0x7f0f0a3e;
    public static final int library_materialdialogs_authorWebsite=0x7f0f0a3f;
    public static final int library_materialdialogs_classPath=0x7f0f0a40;
    public static final int library_materialdialogs_isOpenSource=0x7f0f0a41;
    public static final int library_materialdialogs_libraryDescription=0x7f0f0a42;
    public static final int library_materialdialogs_libraryName=0x7f0f0a43;
    public static final int library_materialdialogs_libraryVersion=0x7f0f0a44;
    public static final int library_materialdialogs_libraryWebsite=0x7f0f0a45;
    public static final int library_materialdialogs_licenseId=0x7f0f0a46;
    public static final int library_materialdialogs_owner=0x7f0f0a47;
    public static final int library_materialdialogs_repositoryLink=0x7f0f0a48;
    public static final int library_materialdialogs_year=0x7f0f0a49;
    public static final int library_materialdrawerkt_author=0x7f0f0a4a;
    public static final int library_materialdrawerkt_authorWebsite=0x7f0f0a4b;
    public static final int library_materialdrawerkt_classPath=0x7f0f0a4c;
    public static final int library_materialdrawerkt_isOpenSource=0x7f0f0a4d;
    public static final int library_materialdrawerkt_libraryDescription=0x7f0f0a4e;
    public static final int library_materialdrawerkt_libraryName=0x7f0f0a4f;
    public static final int library_materialdrawerkt_libraryVersion=0x7f0f0a50;
    public static final int library_materialdrawerkt_libraryWebsite=0x7f0f0a51;
    public static final int library_materialdrawerkt_licenseId=0x7f0f0a52;
    public static final int library_materialdrawerkt_owner=0x7f0f0a53;
    public static final int library_materialdrawerkt_repositoryLink=0x7f0f0a54;
    public static final int library_materialdrawerkt_year=0x7f0f0a55;
    public static final int library_materialedittext_author=0x7f0f0a56;
    public static final int library_materialedittext_authorWebsite=0x7f0f0a57;
    public static final int library_materialedittext_classPath=0x7f0f0a58;
    public static final int library_materialedittext_isOpenSource=0x7f0f0a59;
    public static final int library_materialedittext_libraryDescription=0x7f0f0a5a;
    public static final int library_materialedittext_libraryName=0x7f0f0a5b;
    public static final int library_materialedittext_libraryVersion=0x7f0f0a5c;
    public static final int library_materialedittext_libraryWebsite=0x7f0f0a5d;
    public static final int library_materialedittext_licenseId=0x7f0f0a5e;
    public static final int library_materialedittext_repositoryLink=0x7f0f0a5f;
    public static final int library_materialicons_author=0x7f0f0a60;
    public static final int library_materialicons_authorWebsite=0x7f0f0a61;
    public static final int library_materialicons_classPath=0x7f0f0a62;
    public static final int library_materialicons_isOpenSource=0x7f0f0a63;
    public static final int library_materialicons_libraryDescription=0x7f0f0a64;
    public static final int library_materialicons_libraryName=0x7f0f0a65;
    public static final int library_materialicons_libraryVersion=0x7f0f0a66;
    public static final int library_materialicons_libraryWebsite=0x7f0f0a67;
    public static final int library_materialicons_licenseId=0x7f0f0a68;
    public static final int library_materialicons_repositoryLink=0x7f0f0a69;
    public static final int library_materialmenu_author=0x7f0f0a6a;
    public static final int library_materialmenu_authorWebsite=0x7f0f0a6b;
    public static final int library_materialmenu_classPath=0x7f0f0a6c;
    public static final int library_materialmenu_isOpenSource=0x7f0f0a6d;
    public static final int library_materialmenu_libraryDescription=0x7f0f0a6e;
    public static final int library_materialmenu_libraryName=0x7f0f0a6f;
    public static final int library_materialmenu_libraryVersion=0x7f0f0a70;
    public static final int library_materialmenu_libraryWebsite=0x7f0f0a71;
    public static final int library_materialmenu_licenseId=0x7f0f0a72;
    public static final int library_materialmenu_owner=0x7f0f0a73;
    public static final int library_materialmenu_repositoryLink=0x7f0f0a74;
    public static final int library_materialmenu_year=0x7f0f0a75;
    public static final int library_materialnumberpicker_author=0x7f0f0a76;
    public static final int library_materialnumberpicker_authorWebsite=0x7f0f0a77;
    public static final int library_materialnumberpicker_classPath=0x7f0f0a78;
    public static final int library_materialnumberpicker_isOpenSource=0x7f0f0a79;
    public static final int library_materialnumberpicker_libraryDescription=0x7f0f0a7a;
    public static final int library_materialnumberpicker_libraryName=0x7f0f0a7b;
    public static final int library_materialnumberpicker_libraryVersion=0x7f0f0a7c;
    public static final int library_materialnumberpicker_libraryWebsite=0x7f0f0a7d;
    public static final int library_materialnumberpicker_licenseId=0x7f0f0a7e;
    public static final int library_materialnumberpicker_repositoryLink=0x7f0f0a7f;
    public static final int library_materialpreference_author=0x7f0f0a80;
    public static final int library_materialpreference_authorWebsite=0x7f0f0a81;
    public static final int library_materialpreference_classPath=0x7f0f0a82;
    public static final int library_materialpreference_isOpenSource=0x7f0f0a83;
    public static final int library_materialpreference_libraryDescription=0x7f0f0a84;
    public static final int library_materialpreference_libraryName=0x7f0f0a85;
    public static final int library_materialpreference_libraryVersion=0x7f0f0a86;
    public static final int library_materialpreference_libraryWebsite=0x7f0f0a87;
    public static final int library_materialpreference_licenseId=0x7f0f0a88;
    public static final int library_materialpreference_repositoryLink=0x7f0f0a89;
    public static final int library_materialprogressbar_author=0x7f0f0a8a;
    public static final int library_materialprogressbar_authorWebsite=0x7f0f0a8b;
    public static final int library_materialprogressbar_classPath=0x7f0f0a8c;
    public static final int library_materialprogressbar_isOpenSource=0x7f0f0a8d;
    public static final int library_materialprogressbar_libraryDescription=0x7f0f0a8e;
    public static final int library_materialprogressbar_libraryName=0x7f0f0a8f;
    public static final int library_materialprogressbar_libraryVersion=0x7f0f0a90;
    public static final int library_materialprogressbar_libraryWebsite=0x7f0f0a91;
    public static final int library_materialprogressbar_licenseId=0x7f0f0a92;
    public static final int library_materialprogressbar_repositoryLink=0x7f0f0a93;
    public static final int library_materialratingbar_author=0x7f0f0a94;
    public static final int library_materialratingbar_authorWebsite=0x7f0f0a95;
    public static final int library_materialratingbar_classPath=0x7f0f0a96;
    public static final int library_materialratingbar_isOpenSource=0x7f0f0a97;
    public static final int library_materialratingbar_libraryDescription=0x7f0f0a98;
    public static final int library_materialratingbar_libraryName=0x7f0f0a99;
    public static final int library_materialratingbar_libraryVersion=0x7f0f0a9a;
    public static final int library_materialratingbar_libraryWebsite=0x7f0f0a9b;
    public static final int library_materialratingbar_licenseId=0x7f0f0a9c;
    public static final int library_materialratingbar_repositoryLink=0x7f0f0a9d;
    /**
     * The meta, mime, matcher, logging, kernel, kt and js groups all share one field set: author,
     * isOpenSource, libraryDescription, libraryName, libraryWebsite, licenseId, owner,
     * repositoryLink and year. That is nine IDs each.
     */
    public static final int library_meta_author=0x7f0f0a9e;
    public static final int library_meta_isOpenSource=0x7f0f0a9f;
    public static final int library_meta_libraryDescription=0x7f0f0aa0;
    public static final int library_meta_libraryName=0x7f0f0aa1;
    public static final int library_meta_libraryWebsite=0x7f0f0aa2;
    public static final int library_meta_licenseId=0x7f0f0aa3;
    public static final int library_meta_owner=0x7f0f0aa4;
    public static final int library_meta_repositoryLink=0x7f0f0aa5;
    public static final int library_meta_year=0x7f0f0aa6;
    public static final int library_mime_author=0x7f0f0aa7;
    public static final int library_mime_isOpenSource=0x7f0f0aa8;
    public static final int library_mime_libraryDescription=0x7f0f0aa9;
    public static final int library_mime_libraryName=0x7f0f0aaa;
    public static final int library_mime_libraryWebsite=0x7f0f0aab;
    public static final int library_mime_licenseId=0x7f0f0aac;
    public static final int library_mime_owner=0x7f0f0aad;
    public static final int library_mime_repositoryLink=0x7f0f0aae;
    public static final int library_mime_year=0x7f0f0aaf;
    public static final int library_mixpanelandroid_author=0x7f0f0ab0;
    public static final int library_mixpanelandroid_authorWebsite=0x7f0f0ab1;
    public static final int library_mixpanelandroid_classPath=0x7f0f0ab2;
    public static final int library_mixpanelandroid_isOpenSource=0x7f0f0ab3;
    public static final int library_mixpanelandroid_libraryDescription=0x7f0f0ab4;
    public static final int library_mixpanelandroid_libraryName=0x7f0f0ab5;
    public static final int library_mixpanelandroid_libraryVersion=0x7f0f0ab6;
    public static final int library_mixpanelandroid_libraryWebsite=0x7f0f0ab7;
    public static final int library_mixpanelandroid_licenseId=0x7f0f0ab8;
    public static final int library_mixpanelandroid_repositoryLink=0x7f0f0ab9;
    public static final int library_mockito_author=0x7f0f0aba;
    public static final int library_mockito_authorWebsite=0x7f0f0abb;
    public static final int library_mockito_classPath=0x7f0f0abc;
    public static final int library_mockito_isOpenSource=0x7f0f0abd;
    public static final int library_mockito_libraryDescription=0x7f0f0abe;
    public static final int library_mockito_libraryName=0x7f0f0abf;
    public static final int library_mockito_libraryVersion=0x7f0f0ac0;
    public static final int library_mockito_libraryWebsite=0x7f0f0ac1;
    public static final int library_mockito_licenseId=0x7f0f0ac2;
    public static final int library_mockito_repositoryLink=0x7f0f0ac3;
    public static final int library_mosby_author=0x7f0f0ac4;
    public static final int library_mosby_authorWebsite=0x7f0f0ac5;
    public static final int library_mosby_classPath=0x7f0f0ac6;
    /**
     * The mosby group ends at isOpenSource in this class. The IDs 0x7f0f0ac4 to 0x7f0f0ac7 cover
     * four entries, so any further mosby fields such as libraryName have no constant here.
     */
    public static final int library_mosby_isOpenSource=0x7f0f0ac7;
    /**
     * Each field is a compile-time constant int, so javac copies its value into every class that reads
     * it. Editing a value here has no effect on code already compiled against the old one; all callers
     * must be rebuilt together with this class.
     */
    /**
     * The values follow the Android resource ID layout 0xPPTTEEEE: 0x7f is the application
     * package, 0x0f is the type assigned to strings in this build, and the low 16 bits are the
     * entry index. These IDs must match the compiled resource table they were generated with.
     * Mixing them with a different build's table resolves to the wrong string or fails with
     * Resources.NotFoundException.
     */
    public static final int library_mosby_libraryDescription=0x7f0f0ac8;
    public static final int library_mosby_libraryName=0x7f0f0ac9;
    public static final int library_mosby_libraryVersion=0x7f0f0aca;
    public static final int library_mosby_libraryWebsite=0x7f0f0acb;
    public static final int library_mosby_licenseId=0x7f0f0acc;
    public static final int library_mosby_repositoryLink=0x7f0f0acd;
    /**
     * Each library has a group of keys named library_<name>_<field>. Code that builds these names
     * at runtime, for example through Resources.getIdentifier, relies on this exact spelling,
     * including underscores inside names such as package_config and recyclerview_v7.
     */
    public static final int library_moshi_author=0x7f0f0ace;
    public static final int library_moshi_authorWebsite=0x7f0f0acf;
    public static final int library_moshi_classPath=0x7f0f0ad0;
    public static final int library_moshi_isOpenSource=0x7f0f0ad1;
    public static final int library_moshi_libraryDescription=0x7f0f0ad2;
    public static final int library_moshi_libraryName=0x7f0f0ad3;
    public static final int library_moshi_libraryVersion=0x7f0f0ad4;
    public static final int library_moshi_libraryWebsite=0x7f0f0ad5;
    public static final int library_moshi_licenseId=0x7f0f0ad6;
    public static final int library_moshi_repositoryLink=0x7f0f0ad7;
    /**
     * This group adds owner and year to the Moshi field set, giving twelve consecutive IDs, from
     * 0x0ad8 to 0x0ae3.
     */
    public static final int library_mpandroidchart_author=0x7f0f0ad8;
    public static final int library_mpandroidchart_authorWebsite=0x7f0f0ad9;
    public static final int library_mpandroidchart_classPath=0x7f0f0ada;
    public static final int library_mpandroidchart_isOpenSource=0x7f0f0adb;
    public static final int library_mpandroidchart_libraryDescription=0x7f0f0adc;
    public static final int library_mpandroidchart_libraryName=0x7f0f0add;
    public static final int library_mpandroidchart_libraryVersion=0x7f0f0ade;
    public static final int library_mpandroidchart_libraryWebsite=0x7f0f0adf;
    public static final int library_mpandroidchart_licenseId=0x7f0f0ae0;
    public static final int library_mpandroidchart_owner=0x7f0f0ae1;
    public static final int library_mpandroidchart_repositoryLink=0x7f0f0ae2;
    public static final int library_mpandroidchart_year=0x7f0f0ae3;
    public static final int library_multidex_author=0x7f0f0ae4;
    public static final int library_multidex_authorWebsite=0x7f0f0ae5;
    public static final int library_multidex_classPath=0x7f0f0ae6;
    public static final int library_multidex_isOpenSource=0x7f0f0ae7;
    public static final int library_multidex_libraryDescription=0x7f0f0ae8;
    public static final int library_multidex_libraryName=0x7f0f0ae9;
    public static final int library_multidex_libraryVersion=0x7f0f0aea;
    public static final int library_multidex_libraryWebsite=0x7f0f0aeb;
    public static final int library_multidex_licenseId=0x7f0f0aec;
    public static final int library_multidex_owner=0x7f0f0aed;
    public static final int library_multidex_repositoryLink=0x7f0f0aee;
    public static final int library_multidex_year=0x7f0f0aef;
    public static final int library_observablescrollview_author=0x7f0f0af0;
    public static final int library_observablescrollview_authorWebsite=0x7f0f0af1;
    public static final int library_observablescrollview_classPath=0x7f0f0af2;
    public static final int library_observablescrollview_isOpenSource=0x7f0f0af3;
    public static final int library_observablescrollview_libraryDescription=0x7f0f0af4;
    public static final int library_observablescrollview_libraryName=0x7f0f0af5;
    public static final int library_observablescrollview_libraryVersion=0x7f0f0af6;
    public static final int library_observablescrollview_libraryWebsite=0x7f0f0af7;
    public static final int library_observablescrollview_licenseId=0x7f0f0af8;
    public static final int library_observablescrollview_repositoryLink=0x7f0f0af9;
    public static final int library_okio_author=0x7f0f0afa;
    public static final int library_okio_authorWebsite=0x7f0f0afb;
    public static final int library_okio_classPath=0x7f0f0afc;
    public static final int library_okio_isOpenSource=0x7f0f0afd;
    public static final int library_okio_libraryDescription=0x7f0f0afe;
    public static final int library_okio_libraryName=0x7f0f0aff;
    public static final int library_okio_libraryVersion=0x7f0f0b00;
    public static final int library_okio_libraryWebsite=0x7f0f0b01;
    public static final int library_okio_licenseId=0x7f0f0b02;
    public static final int library_okio_owner=0x7f0f0b03;
    public static final int library_okio_repositoryLink=0x7f0f0b04;
    public static final int library_okio_year=0x7f0f0b05;
    public static final int library_ollie_author=0x7f0f0b06;
    public static final int library_ollie_authorWebsite=0x7f0f0b07;
    public static final int library_ollie_classPath=0x7f0f0b08;
    public static final int library_ollie_isOpenSource=0x7f0f0b09;
    public static final int library_ollie_libraryDescription=0x7f0f0b0a;
    public static final int library_ollie_libraryName=0x7f0f0b0b;
    public static final int library_ollie_libraryVersion=0x7f0f0b0c;
    public static final int library_ollie_libraryWebsite=0x7f0f0b0d;
    public static final int library_ollie_licenseId=0x7f0f0b0e;
    public static final int library_ollie_repositoryLink=0x7f0f0b0f;
    /**
     * This group has owner and year but no authorWebsite, classPath or libraryVersion. The
     * package_resolver, path, pedantic, petitparser, pool, pub_semver, pubspec_parse, quiver and
     * rx_binding groups follow the same nine-field pattern.
     */
    public static final int library_package_config_author=0x7f0f0b10;
    public static final int library_package_config_isOpenSource=0x7f0f0b11;
    public static final int library_package_config_libraryDescription=0x7f0f0b12;
    public static final int library_package_config_libraryName=0x7f0f0b13;
    public static final int library_package_config_libraryWebsite=0x7f0f0b14;
    public static final int library_package_config_licenseId=0x7f0f0b15;
    public static final int library_package_config_owner=0x7f0f0b16;
    public static final int library_package_config_repositoryLink=0x7f0f0b17;
    public static final int library_package_config_year=0x7f0f0b18;
    public static final int library_package_resolver_author=0x7f0f0b19;
    public static final int library_package_resolver_isOpenSource=0x7f0f0b1a;
    public static final int library_package_resolver_libraryDescription=0x7f0f0b1b;
    public static final int library_package_resolver_libraryName=0x7f0f0b1c;
    public static final int library_package_resolver_libraryWebsite=0x7f0f0b1d;
    public static final int library_package_resolver_licenseId=0x7f0f0b1e;
    public static final int library_package_resolver_owner=0x7f0f0b1f;
    public static final int library_package_resolver_repositoryLink=0x7f0f0b20;
    public static final int library_package_resolver_year=0x7f0f0b21;
    public static final int library_parallaxscroll_author=0x7f0f0b22;
    public static final int library_parallaxscroll_authorWebsite=0x7f0f0b23;
    public static final int library_parallaxscroll_classPath=0x7f0f0b24;
    public static final int library_parallaxscroll_isOpenSource=0x7f0f0b25;
    public static final int library_parallaxscroll_libraryDescription=0x7f0f0b26;
    public static final int library_parallaxscroll_libraryName=0x7f0f0b27;
    public static final int library_parallaxscroll_libraryVersion=0x7f0f0b28;
    public static final int library_parallaxscroll_libraryWebsite=0x7f0f0b29;
    public static final int library_parallaxscroll_licenseId=0x7f0f0b2a;
    public static final int library_parallaxscroll_repositoryLink=0x7f0f0b2b;
    public static final int library_path_author=0x7f0f0b2c;
    public static final int library_path_isOpenSource=0x7f0f0b2d;
    public static final int library_path_libraryDescription=0x7f0f0b2e;
    public static final int library_path_libraryName=0x7f0f0b2f;
    public static final int library_path_libraryWebsite=0x7f0f0b30;
    public static final int library_path_licenseId=0x7f0f0b31;
    public static final int library_path_owner=0x7f0f0b32;
    public static final int library_path_repositoryLink=0x7f0f0b33;
    public static final int library_path_year=0x7f0f0b34;
    /**
     * This group has no licenseId. A license lookup for it yields no resource, and any display
     * built from these keys must handle that case.
     */
    public static final int library_paymill_author=0x7f0f0b35;
    public static final int library_paymill_authorWebsite=0x7f0f0b36;
    public static final int library_paymill_classPath=0x7f0f0b37;
    public static final int library_paymill_isOpenSource=0x7f0f0b38;
    public static final int library_paymill_libraryDescription=0x7f0f0b39;
    public static final int library_paymill_libraryName=0x7f0f0b3a;
    public static final int library_paymill_libraryVersion=0x7f0f0b3b;
    public static final int library_paymill_libraryWebsite=0x7f0f0b3c;
    public static final int library_paymill_repositoryLink=0x7f0f0b3d;
    public static final int library_pedantic_author=0x7f0f0b3e;
    public static final int library_pedantic_isOpenSource=0x7f0f0b3f;
    public static final int library_pedantic_libraryDescription=0x7f0f0b40;
    public static final int library_pedantic_libraryName=0x7f0f0b41;
    public static final int library_pedantic_libraryWebsite=0x7f0f0b42;
    public static final int library_pedantic_licenseId=0x7f0f0b43;
    public static final int library_pedantic_owner=0x7f0f0b44;
    public static final int library_pedantic_repositoryLink=0x7f0f0b45;
    public static final int library_pedantic_year=0x7f0f0b46;
    public static final int library_permissionsdispatcher_author=0x7f0f0b47;
    public static final int library_permissionsdispatcher_authorWebsite=0x7f0f0b48;
    public static final int library_permissionsdispatcher_classPath=0x7f0f0b49;
    public static final int library_permissionsdispatcher_isOpenSource=0x7f0f0b4a;
    public static final int library_permissionsdispatcher_libraryDescription=0x7f0f0b4b;
    public static final int library_permissionsdispatcher_libraryName=0x7f0f0b4c;
    public static final int library_permissionsdispatcher_libraryVersion=0x7f0f0b4d;
    public static final int library_permissionsdispatcher_libraryWebsite=0x7f0f0b4e;
    public static final int library_permissionsdispatcher_licenseId=0x7f0f0b4f;
    public static final int library_permissionsdispatcher_repositoryLink=0x7f0f0b50;
    public static final int library_petitparser_author=0x7f0f0b51;
    public static final int library_petitparser_isOpenSource=0x7f0f0b52;
    public static final int library_petitparser_libraryDescription=0x7f0f0b53;
    public static final int library_petitparser_libraryName=0x7f0f0b54;
    public static final int library_petitparser_libraryWebsite=0x7f0f0b55;
    public static final int library_petitparser_licenseId=0x7f0f0b56;
    public static final int library_petitparser_owner=0x7f0f0b57;
    public static final int library_petitparser_repositoryLink=0x7f0f0b58;
    public static final int library_petitparser_year=0x7f0f0b59;
    public static final int library_photoview_author=0x7f0f0b5a;
    public static final int library_photoview_authorWebsite=0x7f0f0b5b;
    public static final int library_photoview_classPath=0x7f0f0b5c;
    public static final int library_photoview_isOpenSource=0x7f0f0b5d;
    public static final int library_photoview_libraryDescription=0x7f0f0b5e;
    public static final int library_photoview_libraryName=0x7f0f0b5f;
    public static final int library_photoview_libraryVersion=0x7f0f0b60;
    public static final int library_photoview_libraryWebsite=0x7f0f0b61;
    public static final int library_photoview_licenseId=0x7f0f0b62;
    public static final int library_photoview_owner=0x7f0f0b63;
    public static final int library_photoview_repositoryLink=0x7f0f0b64;
    public static final int library_photoview_year=0x7f0f0b65;
    public static final int library_pool_author=0x7f0f0b66;
    public static final int library_pool_isOpenSource=0x7f0f0b67;
    public static final int library_pool_libraryDescription=0x7f0f0b68;
    public static final int library_pool_libraryName=0x7f0f0b69;
    public static final int library_pool_libraryWebsite=0x7f0f0b6a;
    public static final int library_pool_licenseId=0x7f0f0b6b;
    public static final int library_pool_owner=0x7f0f0b6c;
    public static final int library_pool_repositoryLink=0x7f0f0b6d;
    public static final int library_pool_year=0x7f0f0b6e;
    public static final int library_priorityjobqueue_author=0x7f0f0b6f;
    public static final int library_priorityjobqueue_authorWebsite=0x7f0f0b70;
    public static final int library_priorityjobqueue_classPath=0x7f0f0b71;
    public static final int library_priorityjobqueue_isOpenSource=0x7f0f0b72;
    public static final int library_priorityjobqueue_libraryDescription=0x7f0f0b73;
    public static final int library_priorityjobqueue_libraryName=0x7f0f0b74;
    public static final int library_priorityjobqueue_libraryVersion=0x7f0f0b75;
    public static final int library_priorityjobqueue_libraryWebsite=0x7f0f0b76;
    public static final int library_priorityjobqueue_licenseId=0x7f0f0b77;
    public static final int library_priorityjobqueue_repositoryLink=0x7f0f0b78;
    public static final int library_pub_semver_author=0x7f0f0b79;
    public static final int library_pub_semver_isOpenSource=0x7f0f0b7a;
    public static final int library_pub_semver_libraryDescription=0x7f0f0b7b;
    public static final int library_pub_semver_libraryName=0x7f0f0b7c;
    public static final int library_pub_semver_libraryWebsite=0x7f0f0b7d;
    public static final int library_pub_semver_licenseId=0x7f0f0b7e;
    public static final int library_pub_semver_owner=0x7f0f0b7f;
    public static final int library_pub_semver_repositoryLink=0x7f0f0b80;
    public static final int library_pub_semver_year=0x7f0f0b81;
    public static final int library_pubspec_parse_author=0x7f0f0b82;
    public static final int library_pubspec_parse_isOpenSource=0x7f0f0b83;
    public static final int library_pubspec_parse_libraryDescription=0x7f0f0b84;
    public static final int library_pubspec_parse_libraryName=0x7f0f0b85;
    public static final int library_pubspec_parse_libraryWebsite=0x7f0f0b86;
    public static final int library_pubspec_parse_licenseId=0x7f0f0b87;
    public static final int library_pubspec_parse_owner=0x7f0f0b88;
    public static final int library_pubspec_parse_repositoryLink=0x7f0f0b89;
    public static final int library_pubspec_parse_year=0x7f0f0b8a;
    public static final int library_qcircledesigntemplate_author=0x7f0f0b8b;
    public static final int library_qcircledesigntemplate_authorWebsite=0x7f0f0b8c;
    public static final int library_qcircledesigntemplate_classPath=0x7f0f0b8d;
    public static final int library_qcircledesigntemplate_isOpenSource=0x7f0f0b8e;
    public static final int library_qcircledesigntemplate_libraryDescription=0x7f0f0b8f;
    public static final int library_qcircledesigntemplate_libraryName=0x7f0f0b90;
    public static final int library_qcircledesigntemplate_libraryVersion=0x7f0f0b91;
    public static final int library_qcircledesigntemplate_libraryWebsite=0x7f0f0b92;
    public static final int library_qcircledesigntemplate_licenseId=0x7f0f0b93;
    public static final int library_qcircledesigntemplate_repositoryLink=0x7f0f0b94;
    /**
     * This group has only eight fields and ends at licenseId, with neither classPath nor
     * repositoryLink.
     */
    public static final int library_qslide_author=0x7f0f0b95;
    public static final int library_qslide_authorWebsite=0x7f0f0b96;
    public static final int library_qslide_isOpenSource=0x7f0f0b97;
    public static final int library_qslide_libraryDescription=0x7f0f0b98;
    public static final int library_qslide_libraryName=0x7f0f0b99;
    public static final int library_qslide_libraryVersion=0x7f0f0b9a;
    public static final int library_qslide_libraryWebsite=0x7f0f0b9b;
    public static final int library_qslide_licenseId=0x7f0f0b9c;
    public static final int library_quiver_author=0x7f0f0b9d;
    public static final int library_quiver_isOpenSource=0x7f0f0b9e;
    public static final int library_quiver_libraryDescription=0x7f0f0b9f;
    public static final int library_quiver_libraryName=0x7f0f0ba0;
    public static final int library_quiver_libraryWebsite=0x7f0f0ba1;
    public static final int library_quiver_licenseId=0x7f0f0ba2;
    public static final int library_quiver_owner=0x7f0f0ba3;
    public static final int library_quiver_repositoryLink=0x7f0f0ba4;
    public static final int library_quiver_year=0x7f0f0ba5;
    public static final int library_rapiddecoder_author=0x7f0f0ba6;
    public static final int library_rapiddecoder_authorWebsite=0x7f0f0ba7;
    public static final int library_rapiddecoder_classPath=0x7f0f0ba8;
    public static final int library_rapiddecoder_isOpenSource=0x7f0f0ba9;
    public static final int library_rapiddecoder_libraryDescription=0x7f0f0baa;
    public static final int library_rapiddecoder_libraryName=0x7f0f0bab;
    public static final int library_rapiddecoder_libraryVersion=0x7f0f0bac;
    public static final int library_rapiddecoder_libraryWebsite=0x7f0f0bad;
    public static final int library_rapiddecoder_licenseId=0x7f0f0bae;
    public static final int library_rapiddecoder_repositoryLink=0x7f0f0baf;
    public static final int library_reactivenetwork_author=0x7f0f0bb0;
    public static final int library_reactivenetwork_authorWebsite=0x7f0f0bb1;
    public static final int library_reactivenetwork_classPath=0x7f0f0bb2;
    public static final int library_reactivenetwork_isOpenSource=0x7f0f0bb3;
    public static final int library_reactivenetwork_libraryDescription=0x7f0f0bb4;
    public static final int library_reactivenetwork_libraryName=0x7f0f0bb5;
    public static final int library_reactivenetwork_libraryVersion=0x7f0f0bb6;
    public static final int library_reactivenetwork_libraryWebsite=0x7f0f0bb7;
    public static final int library_reactivenetwork_licenseId=0x7f0f0bb8;
    public static final int library_reactivenetwork_owner=0x7f0f0bb9;
    public static final int library_reactivenetwork_repositoryLink=0x7f0f0bba;
    public static final int library_reactivenetwork_year=0x7f0f0bbb;
    public static final int library_rebound_author=0x7f0f0bbc;
    public static final int library_rebound_authorWebsite=0x7f0f0bbd;
    public static final int library_rebound_classPath=0x7f0f0bbe;
    public static final int library_rebound_isOpenSource=0x7f0f0bbf;
    public static final int library_rebound_libraryDescription=0x7f0f0bc0;
    public static final int library_rebound_libraryName=0x7f0f0bc1;
    public static final int library_rebound_libraryVersion=0x7f0f0bc2;
    public static final int library_rebound_libraryWebsite=0x7f0f0bc3;
    public static final int library_rebound_licenseId=0x7f0f0bc4;
    public static final int library_rebound_repositoryLink=0x7f0f0bc5;
    public static final int library_recyclerview_v7_author=0x7f0f0bc6;
    public static final int library_recyclerview_v7_authorWebsite=0x7f0f0bc7;
    public static final int library_recyclerview_v7_classPath=0x7f0f0bc8;
    public static final int library_recyclerview_v7_isOpenSource=0x7f0f0bc9;
    public static final int library_recyclerview_v7_libraryDescription=0x7f0f0bca;
    public static final int library_recyclerview_v7_libraryName=0x7f0f0bcb;
    public static final int library_recyclerview_v7_libraryVersion=0x7f0f0bcc;
    public static final int library_recyclerview_v7_libraryWebsite=0x7f0f0bcd;
    public static final int library_recyclerview_v7_licenseId=0x7f0f0bce;
    public static final int library_recyclerview_v7_owner=0x7f0f0bcf;
    public static final int library_recyclerview_v7_repositoryLink=0x7f0f0bd0;
    public static final int library_recyclerview_v7_year=0x7f0f0bd1;
    public static final int library_recyclerviewanimators_author=0x7f0f0bd2;
    public static final int library_recyclerviewanimators_authorWebsite=0x7f0f0bd3;
    public static final int library_recyclerviewanimators_classPath=0x7f0f0bd4;
    public static final int library_recyclerviewanimators_isOpenSource=0x7f0f0bd5;
    public static final int library_recyclerviewanimators_libraryDescription=0x7f0f0bd6;
    public static final int library_recyclerviewanimators_libraryName=0x7f0f0bd7;
    public static final int library_recyclerviewanimators_libraryVersion=0x7f0f0bd8;
    public static final int library_recyclerviewanimators_libraryWebsite=0x7f0f0bd9;
    public static final int library_recyclerviewanimators_licenseId=0x7f0f0bda;
    public static final int library_recyclerviewanimators_repositoryLink=0x7f0f0bdb;
    public static final int library_recyclerviewsnap_author=0x7f0f0bdc;
    public static final int library_recyclerviewsnap_authorWebsite=0x7f0f0bdd;
    public static final int library_recyclerviewsnap_classPath=0x7f0f0bde;
    public static final int library_recyclerviewsnap_isOpenSource=0x7f0f0bdf;
    public static final int library_recyclerviewsnap_libraryDescription=0x7f0f0be0;
    public static final int library_recyclerviewsnap_libraryName=0x7f0f0be1;
    public static final int library_recyclerviewsnap_libraryVersion=0x7f0f0be2;
    public static final int library_recyclerviewsnap_libraryWebsite=0x7f0f0be3;
    public static final int library_recyclerviewsnap_licenseId=0x7f0f0be4;
    public static final int library_recyclerviewsnap_repositoryLink=0x7f0f0be5;
    public static final int library_retrolambda_author=0x7f0f0be6;
    public static final int library_retrolambda_authorWebsite=0x7f0f0be7;
    public static final int library_retrolambda_classPath=0x7f0f0be8;
    public static final int library_retrolambda_isOpenSource=0x7f0f0be9;
    public static final int library_retrolambda_libraryDescription=0x7f0f0bea;
    public static final int library_retrolambda_libraryName=0x7f0f0beb;
    public static final int library_retrolambda_libraryVersion=0x7f0f0bec;
    public static final int library_retrolambda_libraryWebsite=0x7f0f0bed;
    public static final int library_retrolambda_licenseId=0x7f0f0bee;
    public static final int library_retrolambda_repositoryLink=0x7f0f0bef;
    public static final int library_robolectric_author=0x7f0f0bf0;
    public static final int library_robolectric_authorWebsite=0x7f0f0bf1;
    public static final int library_robolectric_classPath=0x7f0f0bf2;
    public static final int library_robolectric_isOpenSource=0x7f0f0bf3;
    public static final int library_robolectric_libraryDescription=0x7f0f0bf4;
    public static final int library_robolectric_libraryName=0x7f0f0bf5;
    public static final int library_robolectric_libraryVersion=0x7f0f0bf6;
    public static final int library_robolectric_libraryWebsite=0x7f0f0bf7;
    public static final int library_robolectric_licenseId=0x7f0f0bf8;
    public static final int library_robolectric_repositoryLink=0x7f0f0bf9;
    public static final int library_robotocalendarview_author=0x7f0f0bfa;
    public static final int library_robotocalendarview_authorWebsite=0x7f0f0bfb;
    public static final int library_robotocalendarview_classPath=0x7f0f0bfc;
    public static final int library_robotocalendarview_isOpenSource=0x7f0f0bfd;
    public static final int library_robotocalendarview_libraryDescription=0x7f0f0bfe;
    public static final int library_robotocalendarview_libraryName=0x7f0f0bff;
    public static final int library_robotocalendarview_libraryVersion=0x7f0f0c00;
    public static final int library_robotocalendarview_libraryWebsite=0x7f0f0c01;
    public static final int library_robotocalendarview_licenseId=0x7f0f0c02;
    public static final int library_robotocalendarview_repositoryLink=0x7f0f0c03;
    public static final int library_rx_binding_author=0x7f0f0c04;
    public static final int library_rx_binding_isOpenSource=0x7f0f0c05;
    public static final int library_rx_binding_libraryDescription=0x7f0f0c06;
    public static final int library_rx_binding_libraryName=0x7f0f0c07;
    public static final int library_rx_binding_libraryWebsite=0x7f0f0c08;
    public static final int library_rx_binding_licenseId=0x7f0f0c09;
    public static final int library_rx_binding_owner=0x7f0f0c0a;
    public static final int library_rx_binding_repositoryLink=0x7f0f0c0b;
    public static final int library_rx_binding_year=0x7f0f0c0c;
    public static final int library_rxandroid_author=0x7f0f0c0d;
    public static final int library_rxandroid_authorWebsite=0x7f0f0c0e;
    public static final int library_rxandroid_classPath=0x7f0f0c0f;
    public static final int library_rxandroid_isOpenSource=0x7f0f0c10;
    public static final int library_rxandroid_libraryDescription=0x7f0f0c11;
    /**
     * Because the IDs are ordered by full name, the rxandroid group comes before rxjava, and the
     * rx_binding group comes before both, since '_' sorts before 'a' in ASCII.
     */
    public static final int library_rxandroid_libraryName=0x7f0f0c12;
    public static final int library_rxandroid_libraryVersion=0x7f0f0c13;
    public static final int library_rxandroid_libraryWebsite=0x7f0f0c14;
    public static final int library_rxandroid_licenseId=0x7f0f0c15;
    public static final int library_rxandroid_owner=0x7f0f0c16;
    public static final int library_rxandroid_repositoryLink=0x7f0f0c17;
    public static final int library_rxandroid_year=0x7f0f0c18;
    public static final int library_rxjava_author=0x7f0f0c19;
    public static final int library_rxjava_authorWebsite=0x7f0f0c1a;
    public static final int library_rxjava_classPath=0x7f0f0c1b;
    public static final int library_rxjava_isOpenSource=0x7f0f0c1c;
    public static final int library_rxjava_libraryDescription=0x7f0f0c1d;
    public static final int library_rxjava_libraryName=0x7f0f0c1e;
    public static final int library_rxjava_libraryVersion=0x7f0f0c1f;
    public static final int library_rxjava_libraryWebsite=0x7f0f0c20;
    /**
     * This is the last field here, and the rxjava group has no repositoryLink field. Any string
     * added later whose name sorts after this one takes index 0x0c22 onward, while a name sorting
     * earlier renumbers everything after it.
     */
    public static final int library_rxjava_licenseId=0x7f0f0c21;
    /**
     * Added with the app's resources (res/values/public.xml pins them): the three libraries of the
     * licence list that had no define_int_ entry, the licences that its libraries name, and the
     * strings of the AR navigation screen.
     */
    public static final int define_int_watcher = 0x7f0f0eae;
    public static final int define_int_web_socket_channel = 0x7f0f0eaf;
    public static final int define_int_yaml = 0x7f0f0eb0;
    public static final int define_license_Apache_2_0 = 0x7f0f0eb1;
    public static final int define_license_bsd_3 = 0x7f0f0eb2;
    public static final int define_license_mit = 0x7f0f0eb3;
    public static final int lightid_button_agree = 0x7f0f0eb4;
    public static final int lightid_dialog_message_type_camera_permission = 0x7f0f0eb5;
    public static final int lightid_dialog_message_type_fatal = 0x7f0f0eb6;
    public static final int lightid_dialog_message_type_gps_permission = 0x7f0f0eb7;
    public static final int lightid_dialog_message_type_network = 0x7f0f0eb8;
    public static final int lightid_dialog_message_type_not_supported = 0x7f0f0eb9;
    public static final int lightid_dialog_message_type_route_search = 0x7f0f0eba;
    public static final int lightid_dialog_message_type_server = 0x7f0f0ebb;
    public static final int lightid_dialog_title_error = 0x7f0f0ebc;
    }

    public static final class layout {
        public static final int activity_ar_navigation = 0x7f0c0000;
        public static final int activity_panorama = 0x7f0c0001;
    }

    public static final class id {
        public static final int panorama_view = 0x7f090000;
        public static final int progress_bar = 0x7f090001;
    }
}
