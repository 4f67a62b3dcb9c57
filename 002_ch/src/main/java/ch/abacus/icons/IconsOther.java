/*
 * Declares one public constant per image resource in the Other size group. Each constant is an
 * IconID built from a short numeric id, IconID.Size.Other and a file name with its extension. The
 * ids start at 10000 and rise by one per line in declaration order up to 10176, so all 177 values
 * here are distinct and none falls in the 12000 range used by IconsTwenty. There are no methods;
 * callers only read the fields by name. All constants are created together when the class is first
 * initialized.
 */
package ch.abacus.icons;

/**
 * Being final only blocks subclassing. The class still gets the implicit public no-argument
 * constructor, though an instance would hold no state because every field is static.
 */
public final class IconsOther {

  // Images
  public static final IconID ABACUS_LOGO = new IconID((short)10000, IconID.Size.Other, "abacus_logo.png");
  public static final IconID ABACUS_SMALL = new IconID((short)10001, IconID.Size.Other, "abacus_small.png");
  public static final IconID ABAMENU_COLLAPSED = new IconID((short)10002, IconID.Size.Other, "abamenu_collapsed.png");
  public static final IconID ABAMENU_EXPANDED = new IconID((short)10003, IconID.Size.Other, "abamenu_expanded.png");
  public static final IconID ABAMENU_PROGRAM = new IconID((short)10004, IconID.Size.Other, "abamenu_program.png");
  /**
   * ABAMENU_PROGRAM, ABAMENU_PROGRAM_RUNNING and ABAMENU_PROGRAM_STARTING are three separate files
   * at 10004 to 10006.
   */
  public static final IconID ABAMENU_PROGRAM_RUNNING = new IconID((short)10005, IconID.Size.Other, "abamenu_program_running.png");
  public static final IconID ABAMENU_PROGRAM_STARTING = new IconID((short)10006, IconID.Size.Other, "abamenu_program_starting.png");
  public static final IconID ABASCAN_PAGE = new IconID((short)10007, IconID.Size.Other, "abascan_page.png");
  public static final IconID ANNOTATION_TYPE = new IconID((short)10008, IconID.Size.Other, "annotation_type.png");
  /**
   * The BALL_ entries split into a medium set of four colours (10009 to 10012) and a small set of
   * eight (10013 to 10020). Each colour is its own file and id.
   */
  public static final IconID BALL_MEDIUM_GRAY = new IconID((short)10009, IconID.Size.Other, "ball_medium_gray.png");
  public static final IconID BALL_MEDIUM_GREEN = new IconID((short)10010, IconID.Size.Other, "ball_medium_green.png");
  public static final IconID BALL_MEDIUM_RED = new IconID((short)10011, IconID.Size.Other, "ball_medium_red.png");
  public static final IconID BALL_MEDIUM_YELLOW = new IconID((short)10012, IconID.Size.Other, "ball_medium_yellow.png");
  public static final IconID BALL_SMALL_BLACK = new IconID((short)10013, IconID.Size.Other, "ball_small_black.png");
  public static final IconID BALL_SMALL_BLUE = new IconID((short)10014, IconID.Size.Other, "ball_small_blue.png");
  public static final IconID BALL_SMALL_GRAY = new IconID((short)10015, IconID.Size.Other, "ball_small_gray.png");
  public static final IconID BALL_SMALL_GREEN = new IconID((short)10016, IconID.Size.Other, "ball_small_green.png");
  public static final IconID BALL_SMALL_RED = new IconID((short)10017, IconID.Size.Other, "ball_small_red.png");
  /**
   * BALL_SMALL_TURQOIS and BALL_SMALL_TURQUOIS differ by one letter in both the constant and the
   * file name. They hold separate ids, 10018 and 10019, so each refers to its own file.
   */
  public static final IconID BALL_SMALL_TURQOIS = new IconID((short)10018, IconID.Size.Other, "ball_small_turqois.png");
  public static final IconID BALL_SMALL_TURQUOIS = new IconID((short)10019, IconID.Size.Other, "ball_small_turquois.png");
  public static final IconID BALL_SMALL_YELLOW = new IconID((short)10020, IconID.Size.Other, "ball_small_yellow.png");
  /**
   * BLACK_ARROW_LEFT and BLACK_ARROW_RIGHT are distinct from ARROW_RIGHT_BLACK in IconsTwenty,
   * which has its own file and id 12003 in the Twenty group.
   */
  public static final IconID BLACK_ARROW_LEFT = new IconID((short)10021, IconID.Size.Other, "black_arrow_left.png");
  public static final IconID BLACK_ARROW_RIGHT = new IconID((short)10022, IconID.Size.Other, "black_arrow_right.png");
  public static final IconID BLANK = new IconID((short)10023, IconID.Size.Other, "blank.png");
  public static final IconID BOTH = new IconID((short)10024, IconID.Size.Other, "both.png");
  public static final IconID BROADCAST = new IconID((short)10025, IconID.Size.Other, "broadcast.png");
  public static final IconID CAMERA = new IconID((short)10026, IconID.Size.Other, "camera.png");
  public static final IconID CARTESIAN = new IconID((short)10027, IconID.Size.Other, "cartesian.png");
  /**
   * The CATALOG_ entries hold five files at 10028 to 10032: collapsed, expanded, selected in black
   * or in white, and unselected.
   */
  public static final IconID CATALOG_COLLAPSED = new IconID((short)10028, IconID.Size.Other, "catalog_collapsed.png");
  public static final IconID CATALOG_EXPANDED = new IconID((short)10029, IconID.Size.Other, "catalog_expanded.png");
  public static final IconID CATALOG_SELECTED_BLACK = new IconID((short)10030, IconID.Size.Other, "catalog_selected_black.png");
  public static final IconID CATALOG_SELECTED_WHITE = new IconID((short)10031, IconID.Size.Other, "catalog_selected_white.png");
  public static final IconID CATALOG_UNSELECTED = new IconID((short)10032, IconID.Size.Other, "catalog_unselected.png");
  public static final IconID CHART = new IconID((short)10033, IconID.Size.Other, "chart.png");
  /**
   * The CHECK_ entries cover the full grid of checked or unchecked against disabled, focused or
   * unfocused, which gives six files with ids 10034 to 10039.
   */
  public static final IconID CHECK_CHECKED_DISABLED = new IconID((short)10034, IconID.Size.Other, "check_checked_disabled.png");
  public static final IconID CHECK_CHECKED_FOCUSED = new IconID((short)10035, IconID.Size.Other, "check_checked_focused.png");
  public static final IconID CHECK_CHECKED_UNFOCUSED = new IconID((short)10036, IconID.Size.Other, "check_checked_unfocused.png");
  public static final IconID CHECK_UNCHECKED_DISABLED = new IconID((short)10037, IconID.Size.Other, "check_unchecked_disabled.png");
  public static final IconID CHECK_UNCHECKED_FOCUSED = new IconID((short)10038, IconID.Size.Other, "check_unchecked_focused.png");
  public static final IconID CHECK_UNCHECKED_UNFOCUSED = new IconID((short)10039, IconID.Size.Other, "check_unchecked_unfocused.png");
  public static final IconID CLASS = new IconID((short)10040, IconID.Size.Other, "class.png");
  public static final IconID CLOSE = new IconID((short)10041, IconID.Size.Other, "close.png");
  /**
   * Ten of the 177 entries name GIF files, here and in the COLLATE, NOTCOLLATE, PROGRESS_ and
   * SPIN_ entries, and two name JPEG files; the rest are PNG. The extension is part of each
   * string, so it cannot be inferred from the constant name.
   */
  public static final IconID CLOSE_SMALL = new IconID((short)10042, IconID.Size.Other, "close_small.gif");
  public static final IconID COLLAPSE = new IconID((short)10043, IconID.Size.Other, "collapse.png");
  public static final IconID COLLAPSE2 = new IconID((short)10044, IconID.Size.Other, "collapse2.png");
  public static final IconID COLLAPSE_ALL = new IconID((short)10045, IconID.Size.Other, "collapse_all.png");
  /**
   * COLLATE and NOTCOLLATE are both GIFs with ids 10046 and 10103. They sit far apart in the list
   * even though they come as a pair.
   */
  public static final IconID COLLATE = new IconID((short)10046, IconID.Size.Other, "collate.gif");
  public static final IconID CONSTRUCTOR = new IconID((short)10047, IconID.Size.Other, "constructor.png");
  public static final IconID DB = new IconID((short)10048, IconID.Size.Other, "db.png");
  public static final IconID DEEPBOX_LOGO = new IconID((short)10049, IconID.Size.Other, "deepbox_logo.png");
  public static final IconID DEEPSIGN_LOGO = new IconID((short)10050, IconID.Size.Other, "deepsign_logo.png");
  public static final IconID DOCUMENT_SMALL = new IconID((short)10051, IconID.Size.Other, "document_small.png");
  /**
   * EBENE plus EBENE1 to EBENE9 form ten consecutive ids, 10052 to 10061. The file numbered n
   * therefore has id 10052 + n; for example, EBENE4 is 10056.
   */
  public static final IconID EBENE = new IconID((short)10052, IconID.Size.Other, "ebene.png");
  public static final IconID EBENE1 = new IconID((short)10053, IconID.Size.Other, "ebene1.png");
  public static final IconID EBENE2 = new IconID((short)10054, IconID.Size.Other, "ebene2.png");
  public static final IconID EBENE3 = new IconID((short)10055, IconID.Size.Other, "ebene3.png");
  public static final IconID EBENE4 = new IconID((short)10056, IconID.Size.Other, "ebene4.png");
  public static final IconID EBENE5 = new IconID((short)10057, IconID.Size.Other, "ebene5.png");
  public static final IconID EBENE6 = new IconID((short)10058, IconID.Size.Other, "ebene6.png");
  public static final IconID EBENE7 = new IconID((short)10059, IconID.Size.Other, "ebene7.png");
  public static final IconID EBENE8 = new IconID((short)10060, IconID.Size.Other, "ebene8.png");
  public static final IconID EBENE9 = new IconID((short)10061, IconID.Size.Other, "ebene9.png");
  public static final IconID EMPTY_ICON_HEIGHT = new IconID((short)10062, IconID.Size.Other, "empty_icon_height.png");
  public static final IconID EMPTY_PIXEL = new IconID((short)10063, IconID.Size.Other, "empty_pixel.png");
  public static final IconID ERRORS_FOUND = new IconID((short)10064, IconID.Size.Other, "errors_found.png");
  public static final IconID ERRORS_OK = new IconID((short)10065, IconID.Size.Other, "errors_ok.png");
  public static final IconID EXPAND = new IconID((short)10066, IconID.Size.Other, "expand.png");
  public static final IconID EXPAND_ALL = new IconID((short)10067, IconID.Size.Other, "expand_all.png");
  public static final IconID EXPAND_SMALL = new IconID((short)10068, IconID.Size.Other, "expand_small.png");
  public static final IconID FIELD = new IconID((short)10069, IconID.Size.Other, "field.png");
  public static final IconID FIELD_PRIVATE = new IconID((short)10070, IconID.Size.Other, "field_private.png");
  public static final IconID FIRSTREC = new IconID((short)10071, IconID.Size.Other, "firstrec.png");
  public static final IconID FORM = new IconID((short)10072, IconID.Size.Other, "form.png");
  public static final IconID FORMULA_SMALL = new IconID((short)10073, IconID.Size.Other, "formula_small.png");
  /**
   * FUSION_16 and FUSION_48 carry the numbers 16 and 48 only in their names and file names. Both
   * are still tagged Size.Other, so the size group does not record those numbers.
   */
  public static final IconID FUSION_16 = new IconID((short)10074, IconID.Size.Other, "fusion_16.png");
  public static final IconID FUSION_48 = new IconID((short)10075, IconID.Size.Other, "fusion_48.png");
  /**
   * The two GANTT_ARROW_ files come first. The six GANTT_RESTRICTION_ entries follow at 10078 to
   * 10083, combining no side, LEFT or RIGHT with green or red.
   */
  public static final IconID GANTT_ARROW_LEFT = new IconID((short)10076, IconID.Size.Other, "gantt_arrow_left.png");
  public static final IconID GANTT_ARROW_RIGHT = new IconID((short)10077, IconID.Size.Other, "gantt_arrow_right.png");
  public static final IconID GANTT_RESTRICTION_GREEN = new IconID((short)10078, IconID.Size.Other, "gantt_restriction_green.png");
  public static final IconID GANTT_RESTRICTION_LEFT_GREEN = new IconID((short)10079, IconID.Size.Other, "gantt_restriction_left_green.png");
  public static final IconID GANTT_RESTRICTION_LEFT_RED = new IconID((short)10080, IconID.Size.Other, "gantt_restriction_left_red.png");
  public static final IconID GANTT_RESTRICTION_RED = new IconID((short)10081, IconID.Size.Other, "gantt_restriction_red.png");
  public static final IconID GANTT_RESTRICTION_RIGHT_GREEN = new IconID((short)10082, IconID.Size.Other, "gantt_restriction_right_green.png");
  public static final IconID GANTT_RESTRICTION_RIGHT_RED = new IconID((short)10083, IconID.Size.Other, "gantt_restriction_right_red.png");
  public static final IconID IPAD = new IconID((short)10084, IconID.Size.Other, "ipad.png");
  public static final IconID IPAD_BUTTON = new IconID((short)10085, IconID.Size.Other, "ipad_button.png");
  public static final IconID IPAD_CENTER = new IconID((short)10086, IconID.Size.Other, "ipad_center.png");
  public static final IconID IPAD_LEFT = new IconID((short)10087, IconID.Size.Other, "ipad_left.png");
  public static final IconID IPAD_REPORT = new IconID((short)10088, IconID.Size.Other, "ipad_report.png");
  public static final IconID IPAD_RIGHT = new IconID((short)10089, IconID.Size.Other, "ipad_right.png");
  public static final IconID JAVA_SMALL = new IconID((short)10090, IconID.Size.Other, "java_small.png");
  public static final IconID LAT_EMPLOYEE = new IconID((short)10091, IconID.Size.Other, "lat_employee.png");
  public static final IconID LAT_OVERRIDE = new IconID((short)10092, IconID.Size.Other, "lat_override.png");
  public static final IconID LAT_TEMPLATE = new IconID((short)10093, IconID.Size.Other, "lat_template.png");
  public static final IconID LOGO = new IconID((short)10094, IconID.Size.Other, "logo.png");
  public static final IconID MANDATORY = new IconID((short)10095, IconID.Size.Other, "mandatory.png");
  public static final IconID MENU_BACKGROUND = new IconID((short)10096, IconID.Size.Other, "menu_background.png");
  public static final IconID METHOD = new IconID((short)10097, IconID.Size.Other, "method.png");
  public static final IconID NAVIGATE_DOWN = new IconID((short)10098, IconID.Size.Other, "navigate_down.png");
  public static final IconID NAVIGATE_RIGHT = new IconID((short)10099, IconID.Size.Other, "navigate_right.png");
  public static final IconID NEON_ABACUS = new IconID((short)10100, IconID.Size.Other, "neon_abacus.png");
  public static final IconID NEON_BLUE = new IconID((short)10101, IconID.Size.Other, "neon_blue.png");
  public static final IconID NEON_MANDANTEN = new IconID((short)10102, IconID.Size.Other, "neon_mandanten.png");
  public static final IconID NOTCOLLATE = new IconID((short)10103, IconID.Size.Other, "notcollate.gif");
  /**
   * The fifteen PAYMENT_ entries run from 10104 to 10118, one file each.
   */
  public static final IconID PAYMENT_BILL = new IconID((short)10104, IconID.Size.Other, "payment_bill.png");
  public static final IconID PAYMENT_BILLPERMAIL = new IconID((short)10105, IconID.Size.Other, "payment_billpermail.png");
  public static final IconID PAYMENT_CASH = new IconID((short)10106, IconID.Size.Other, "payment_cash.png");
  public static final IconID PAYMENT_COD = new IconID((short)10107, IconID.Size.Other, "payment_cod.png");
  public static final IconID PAYMENT_DINERS = new IconID((short)10108, IconID.Size.Other, "payment_diners.png");
  public static final IconID PAYMENT_DISCOVER = new IconID((short)10109, IconID.Size.Other, "payment_discover.png");
  public static final IconID PAYMENT_GIFTCARD = new IconID((short)10110, IconID.Size.Other, "payment_giftcard.png");
  public static final IconID PAYMENT_JCB = new IconID((short)10111, IconID.Size.Other, "payment_jcb.png");
  public static final IconID PAYMENT_MAESTRO = new IconID((short)10112, IconID.Size.Other, "payment_maestro.png");
  public static final IconID PAYMENT_MASTERCARD = new IconID((short)10113, IconID.Size.Other, "payment_mastercard.png");
  public static final IconID PAYMENT_PAYMENT_AMEX = new IconID((short)10114, IconID.Size.Other, "payment_payment_amex.png");
  public static final IconID PAYMENT_PAYPAL = new IconID((short)10115, IconID.Size.Other, "payment_paypal.png");
  public static final IconID PAYMENT_POSTCARD = new IconID((short)10116, IconID.Size.Other, "payment_postcard.png");
  public static final IconID PAYMENT_POSTFINANCE = new IconID((short)10117, IconID.Size.Other, "payment_postfinance.png");
  public static final IconID PAYMENT_VISA = new IconID((short)10118, IconID.Size.Other, "payment_visa.png");
  /**
   * The five PENG_ entries occupy 10119 to 10123.
   */
  public static final IconID PENG_FOREACH = new IconID((short)10119, IconID.Size.Other, "peng_foreach.png");
  public static final IconID PENG_GROUP = new IconID((short)10120, IconID.Size.Other, "peng_group.png");
  public static final IconID PENG_IF = new IconID((short)10121, IconID.Size.Other, "peng_if.png");
  public static final IconID PENG_LOOP = new IconID((short)10122, IconID.Size.Other, "peng_loop.png");
  public static final IconID PENG_SUBPROCESS = new IconID((short)10123, IconID.Size.Other, "peng_subprocess.png");
  public static final IconID PREVIEW_ZOOM_IN = new IconID((short)10124, IconID.Size.Other, "preview_zoom_in.png");
  public static final IconID PREVIEW_ZOOM_OUT = new IconID((short)10125, IconID.Size.Other, "preview_zoom_out.png");
  /**
   * All five PROGRESS_ entries, 10126 to 10130, name GIF files, as do SPIN_DOWN and SPIN_UP
   * further down.
   */
  public static final IconID PROGRESS_BUSY = new IconID((short)10126, IconID.Size.Other, "progress_busy.gif");
  public static final IconID PROGRESS_BUSY_GRAY = new IconID((short)10127, IconID.Size.Other, "progress_busy_gray.gif");
  public static final IconID PROGRESS_BUSY_ORANGE = new IconID((short)10128, IconID.Size.Other, "progress_busy_orange.gif");
  public static final IconID PROGRESS_BUSY_RED = new IconID((short)10129, IconID.Size.Other, "progress_busy_red.gif");
  public static final IconID PROGRESS_IDLE = new IconID((short)10130, IconID.Size.Other, "progress_idle.gif");
  /**
   * The RADIO_ entries repeat the CHECK_ grid in the same order at 10131 to 10136. The radio id
   * for a state is therefore the check id for that state plus 97; for example,
   * CHECK_CHECKED_FOCUSED at 10035 maps to RADIO_CHECKED_FOCUSED at 10132.
   */
  public static final IconID RADIO_CHECKED_DISABLED = new IconID((short)10131, IconID.Size.Other, "radio_checked_disabled.png");
  public static final IconID RADIO_CHECKED_FOCUSED = new IconID((short)10132, IconID.Size.Other, "radio_checked_focused.png");
  public static final IconID RADIO_CHECKED_UNFOCUSED = new IconID((short)10133, IconID.Size.Other, "radio_checked_unfocused.png");
  public static final IconID RADIO_UNCHECKED_DISABLED = new IconID((short)10134, IconID.Size.Other, "radio_unchecked_disabled.png");
  public static final IconID RADIO_UNCHECKED_FOCUSED = new IconID((short)10135, IconID.Size.Other, "radio_unchecked_focused.png");
  public static final IconID RADIO_UNCHECKED_UNFOCUSED = new IconID((short)10136, IconID.Size.Other, "radio_unchecked_unfocused.png");
  public static final IconID REFRESH_SMALL = new IconID((short)10137, IconID.Size.Other, "refresh_small.png");
  /**
   * The ten RELATION entries combine the shapes 1, N, 1to1, 1toN and Nto1, each with a plain and a
   * _GHOST file, at ids 10138 to 10147. Only 1to1, 1toN and Nto1 have their ghost at the next id.
   * RELATION1 (10138) and RELATIONN (10144) pair with 10143 and 10147 instead, so a ghost id
   * cannot be found by adding one.
   */
  public static final IconID RELATION1 = new IconID((short)10138, IconID.Size.Other, "relation1.png");
  public static final IconID RELATION1TO1 = new IconID((short)10139, IconID.Size.Other, "relation1to1.png");
  public static final IconID RELATION1TO1_GHOST = new IconID((short)10140, IconID.Size.Other, "relation1to1_ghost.png");
  /**
   * The file name keeps a capital N while the constant name is all capitals, so the string, not
   * the constant, holds the exact spelling of the file. RELATIONN, RELATIONNTO1 and their ghost
   * files follow the same pattern.
   */
  public static final IconID RELATION1TON = new IconID((short)10141, IconID.Size.Other, "relation1toN.png");
  public static final IconID RELATION1TON_GHOST = new IconID((short)10142, IconID.Size.Other, "relation1toN_ghost.png");
  public static final IconID RELATION1_GHOST = new IconID((short)10143, IconID.Size.Other, "relation1_ghost.png");
  public static final IconID RELATIONN = new IconID((short)10144, IconID.Size.Other, "relationN.png");
  public static final IconID RELATIONNTO1 = new IconID((short)10145, IconID.Size.Other, "relationNto1.png");
  public static final IconID RELATIONNTO1_GHOST = new IconID((short)10146, IconID.Size.Other, "relationNto1_ghost.png");
  public static final IconID RELATIONN_GHOST = new IconID((short)10147, IconID.Size.Other, "relationN_ghost.png");
  public static final IconID SEARCH = new IconID((short)10148, IconID.Size.Other, "search.png");
  public static final IconID SIZE_GRIP = new IconID((short)10149, IconID.Size.Other, "size_grip.png");
  /**
   * SMALL_CLOSE (small_close.png, 10150) and CLOSE_SMALL (close_small.gif, 10042) are two
   * different entries with different file formats and ids.
   */
  public static final IconID SMALL_CLOSE = new IconID((short)10150, IconID.Size.Other, "small_close.png");
  public static final IconID SMALL_SAVE = new IconID((short)10151, IconID.Size.Other, "small_save.png");
  public static final IconID SMALL_SAVE_ADD_NEW_STYLE = new IconID((short)10152, IconID.Size.Other, "small_save_add_new_style.png");
  public static final IconID SMALL_SAVE_NEW_STYLE = new IconID((short)10153, IconID.Size.Other, "small_save_new_style.png");
  public static final IconID SPEECH_BALLOON_SMALL = new IconID((short)10154, IconID.Size.Other, "speech_balloon_small.png");
  public static final IconID SPIN_DOWN = new IconID((short)10155, IconID.Size.Other, "spin_down.gif");
  public static final IconID SPIN_UP = new IconID((short)10156, IconID.Size.Other, "spin_up.gif");
  /**
   * SPLASH and TWO_THUMBS_UP are the only entries whose files are JPEGs.
   */
  public static final IconID SPLASH = new IconID((short)10157, IconID.Size.Other, "splash.jpg");
  public static final IconID STAR_EMPTY_LIGHT = new IconID((short)10158, IconID.Size.Other, "star_empty_light.png");
  public static final IconID TABLE = new IconID((short)10159, IconID.Size.Other, "table.png");
  public static final IconID TEXT_RICH = new IconID((short)10160, IconID.Size.Other, "text_rich.png");
  public static final IconID THUMBNAILICON = new IconID((short)10161, IconID.Size.Other, "thumbnailicon.png");
  public static final IconID TOOLBAR_LOGO = new IconID((short)10162, IconID.Size.Other, "toolbar_logo.png");
  public static final IconID TOOLBAR_MORE = new IconID((short)10163, IconID.Size.Other, "toolbar_more.png");
  /**
   * The TRAFFICLIGHT_ group holds six separate files, 10164 to 10169, and the combined RED_YELLOW
   * is one of them.
   */
  public static final IconID TRAFFICLIGHT_GREEN = new IconID((short)10164, IconID.Size.Other, "trafficlight_green.png");
  public static final IconID TRAFFICLIGHT_OFF = new IconID((short)10165, IconID.Size.Other, "trafficlight_off.png");
  public static final IconID TRAFFICLIGHT_ON = new IconID((short)10166, IconID.Size.Other, "trafficlight_on.png");
  public static final IconID TRAFFICLIGHT_RED = new IconID((short)10167, IconID.Size.Other, "trafficlight_red.png");
  public static final IconID TRAFFICLIGHT_RED_YELLOW = new IconID((short)10168, IconID.Size.Other, "trafficlight_red_yellow.png");
  public static final IconID TRAFFICLIGHT_YELLOW = new IconID((short)10169, IconID.Size.Other, "trafficlight_yellow.png");
  /**
   * TREE_COLLAPSED and TREE_EXPANDED (10170, 10171) are distinct from the like-named pairs under
   * CATALOG_ (10028, 10029) and ABAMENU_ (10002, 10003), because each group has its own files.
   */
  public static final IconID TREE_COLLAPSED = new IconID((short)10170, IconID.Size.Other, "tree_collapsed.png");
  public static final IconID TREE_EXPANDED = new IconID((short)10171, IconID.Size.Other, "tree_expanded.png");
  public static final IconID TWO_THUMBS_UP = new IconID((short)10172, IconID.Size.Other, "two_thumbs_up.jpg");
  public static final IconID WATCH = new IconID((short)10173, IconID.Size.Other, "watch.png");
  public static final IconID WINDOW = new IconID((short)10174, IconID.Size.Other, "window.png");
  public static final IconID WINDOWS = new IconID((short)10175, IconID.Size.Other, "windows.png");
  /**
   * WORKFLOW_ORANGE holds the highest id, 10176. That leaves 1823 free numbers, 10177 to 11999,
   * below the 12000 that starts IconsTwenty.
   */
  public static final IconID WORKFLOW_ORANGE = new IconID((short)10176, IconID.Size.Other, "workflow_orange.png");

}
