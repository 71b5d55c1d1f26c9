package jp.co.norladex.umedaconnect;

/**
 * Each constant is an Android resource ID for a string resource, packed as 0xPPTTEEEE. The top
 * byte is the package (0x7f for the app's own resources), the next byte is the resource type (0x0f
 * for every entry here), and the low 16 bits are the entry index. For example, 0x7f0f002d splits
 * into package 0x7f, type 0x0f and entry 0x002d, which is 45.
 */
public final class R$string {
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
}
