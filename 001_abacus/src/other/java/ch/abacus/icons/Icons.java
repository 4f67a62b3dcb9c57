/*
 * Declares a fixed catalogue of 930 icon identifiers as public static final constants, one per
 * line. Each binds three values: a numeric id, the Sixteen size and an image file name. Ids run 0
 * to 929, one higher per line in declaration order. The class has no methods; callers pick an icon
 * by naming one of these constants. All constants are built once, in textual order, when the class
 * is first initialised, and every later reference returns that same shared IconID object.
 */
package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Marked final, so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance has no state of its own: all data lives in the static fields
 * below. Each field is final, so the reference cannot be reassigned once class initialisation has
 * run.
 */
public final class Icons {

  /**
   * The first entry takes id 0. Each following line takes the next number, so an entry's id equals
   * its position in this list counted from zero. The last entry, at the end of the class, is
   * therefore 929, and the next unused number is 930. A new constant given a number already in use
   * would leave two entries with the same id, since no shown code checks for repeats.
   */
  public static final IconID ABACUS = new IconID((short) 0, Size.Sixteen, "abacus.png");
  /**
   * The (short) cast narrows an int literal to a 16-bit value. Every number in this list is at
   * most 929, well under the short maximum of 32767, so none changes value. A literal above 32767
   * would still compile with the cast but would wrap to a negative id; for example, (short) 32768
   * becomes -32768.
   */
  public static final IconID ABACUS_BLUE = new IconID((short) 1, Size.Sixteen, "abacus_blue.png");
  /**
   * The first six entries share one base name and differ only by suffix. Each variant names its
   * own file, so this catalogue does not derive a disabled, gray or blue look from the base image.
   * A new variant needs its own file and its own id.
   */
  public static final IconID ABACUS_DISABLED = new IconID((short) 2, Size.Sixteen, "abacus_disabled.png");
  public static final IconID ABACUS_GRAY = new IconID((short) 3, Size.Sixteen, "abacus_gray.png");
  public static final IconID ABACUS_SEARCH = new IconID((short) 4, Size.Sixteen, "abacus_search.png");
  public static final IconID ABACUS_WEB = new IconID((short) 5, Size.Sixteen, "abacus_web.png");
  /**
   * From id 6 to id 35 the entries come in fifteen pairs: the plain form at an even id and its
   * _BLUE form at the next odd id. For example, ADMIN is 6 and ADMIN_BLUE is 7; USER is 34 and
   * USER_BLUE is 35. The pairing exists only because the names sort that way; nothing computes one
   * id from the other.
   */
  public static final IconID ABAMENU_ADMIN = new IconID((short) 6, Size.Sixteen, "abamenu_admin.png");
  public static final IconID ABAMENU_ADMIN_BLUE = new IconID((short) 7, Size.Sixteen, "abamenu_admin_blue.png");
  public static final IconID ABAMENU_ARCHIVE = new IconID((short) 8, Size.Sixteen, "abamenu_archive.png");
  public static final IconID ABAMENU_ARCHIVE_BLUE = new IconID((short) 9, Size.Sixteen, "abamenu_archive_blue.png");
  public static final IconID ABAMENU_BATCH = new IconID((short) 10, Size.Sixteen, "abamenu_batch.png");
  public static final IconID ABAMENU_BATCH_BLUE = new IconID((short) 11, Size.Sixteen, "abamenu_batch_blue.png");
  public static final IconID ABAMENU_BELL = new IconID((short) 12, Size.Sixteen, "abamenu_bell.png");
  public static final IconID ABAMENU_BELL_BLUE = new IconID((short) 13, Size.Sixteen, "abamenu_bell_blue.png");
  public static final IconID ABAMENU_DOSSIER = new IconID((short) 14, Size.Sixteen, "abamenu_dossier.png");
  public static final IconID ABAMENU_DOSSIER_BLUE = new IconID((short) 15, Size.Sixteen, "abamenu_dossier_blue.png");
  public static final IconID ABAMENU_LINK = new IconID((short) 16, Size.Sixteen, "abamenu_link.png");
  public static final IconID ABAMENU_LINK_BLUE = new IconID((short) 17, Size.Sixteen, "abamenu_link_blue.png");
  public static final IconID ABAMENU_MESSAGES = new IconID((short) 18, Size.Sixteen, "abamenu_messages.png");
  public static final IconID ABAMENU_MESSAGES_BLUE = new IconID((short) 19, Size.Sixteen, "abamenu_messages_blue.png");
  public static final IconID ABAMENU_MULTI = new IconID((short) 20, Size.Sixteen, "abamenu_multi.png");
  public static final IconID ABAMENU_MULTI_BLUE = new IconID((short) 21, Size.Sixteen, "abamenu_multi_blue.png");
  /**
   * NEW_PASSWORD holds an underscore inside the base word. It still sorts as one name, so it lands
   * between MULTI (20, 21) and ORGANIZE (24, 25) at ids 22 and 23.
   */
  public static final IconID ABAMENU_NEW_PASSWORD = new IconID((short) 22, Size.Sixteen, "abamenu_new_password.png");
  public static final IconID ABAMENU_NEW_PASSWORD_BLUE = new IconID((short) 23, Size.Sixteen, "abamenu_new_password_blue.png");
  public static final IconID ABAMENU_ORGANIZE = new IconID((short) 24, Size.Sixteen, "abamenu_organize.png");
  public static final IconID ABAMENU_ORGANIZE_BLUE = new IconID((short) 25, Size.Sixteen, "abamenu_organize_blue.png");
  public static final IconID ABAMENU_PROCESS = new IconID((short) 26, Size.Sixteen, "abamenu_process.png");
  public static final IconID ABAMENU_PROCESS_BLUE = new IconID((short) 27, Size.Sixteen, "abamenu_process_blue.png");
  public static final IconID ABAMENU_PROGRAM = new IconID((short) 28, Size.Sixteen, "abamenu_program.png");
  public static final IconID ABAMENU_PROGRAM_BLUE = new IconID((short) 29, Size.Sixteen, "abamenu_program_blue.png");
  public static final IconID ABAMENU_REPORT = new IconID((short) 30, Size.Sixteen, "abamenu_report.png");
  public static final IconID ABAMENU_REPORT_BLUE = new IconID((short) 31, Size.Sixteen, "abamenu_report_blue.png");
  public static final IconID ABAMENU_TASKS = new IconID((short) 32, Size.Sixteen, "abamenu_tasks.png");
  public static final IconID ABAMENU_TASKS_BLUE = new IconID((short) 33, Size.Sixteen, "abamenu_tasks_blue.png");
  public static final IconID ABAMENU_USER = new IconID((short) 34, Size.Sixteen, "abamenu_user.png");
  public static final IconID ABAMENU_USER_BLUE = new IconID((short) 35, Size.Sixteen, "abamenu_user_blue.png");
  /**
   * A _DISABLED entry is a separate constant with its own id and file: ACCEPT is 36 and
   * ACCEPT_DISABLED is 37. A caller that wants the disabled look has to name that constant
   * directly.
   */
  public static final IconID ACCEPT = new IconID((short) 36, Size.Sixteen, "accept.png");
  public static final IconID ACCEPT_DISABLED = new IconID((short) 37, Size.Sixteen, "accept_disabled.png");
  /**
   * The three ACCOUNT entries take ids 38 to 40. The plain name comes first because a shorter name
   * that is a prefix of a longer one sorts before it.
   */
  public static final IconID ACCOUNT = new IconID((short) 38, Size.Sixteen, "account.png");
  public static final IconID ACCOUNT_ADD = new IconID((short) 39, Size.Sixteen, "account_add.png");
  public static final IconID ACCOUNT_EDIT = new IconID((short) 40, Size.Sixteen, "account_edit.png");
  public static final IconID ACROBAT = new IconID((short) 41, Size.Sixteen, "acrobat.png");
  /**
   * ADD and ADD_BLUE sit at 42 and 43, following the same plain-then-colour layout as the menu
   * pairs at the top.
   */
  public static final IconID ADD = new IconID((short) 42, Size.Sixteen, "add.png");
  public static final IconID ADD_BLUE = new IconID((short) 43, Size.Sixteen, "add_blue.png");
  public static final IconID ALERTS = new IconID((short) 44, Size.Sixteen, "alerts.png");
  public static final IconID APARTMENT = new IconID((short) 45, Size.Sixteen, "apartment.png");
  public static final IconID APPLE_ICON = new IconID((short) 46, Size.Sixteen, "apple_icon.png");
  public static final IconID APPLICATION = new IconID((short) 47, Size.Sixteen, "application.png");
  /**
   * The two APPLICATION_SERVER_ entries share a long prefix and are told apart only by their last
   * word. Both sort after plain APPLICATION at 47, taking 48 and 49.
   */
  public static final IconID APPLICATION_SERVER_PREFERENCES = new IconID((short) 48, Size.Sixteen, "application_server_preferences.png");
  public static final IconID APPLICATION_SERVER_RUN = new IconID((short) 49, Size.Sixteen, "application_server_run.png");
  /**
   * Entries are ordered by their upper-case constant names in plain character-code order, not by
   * file name or by meaning. Here APPLICATION (47) comes before APP_ATK (50) because 'L' (code 76)
   * is lower than '_' (code 95). For the same reason, any name that continues with a letter sorts
   * ahead of one that continues with an underscore at the same spot.
   */
  public static final IconID APP_ATK = new IconID((short) 50, Size.Sixteen, "app_atk.png");
  /**
   * The ARROW entries fill ids 51 to 66. The colour word sits in different positions in different
   * names, so similar images do not sit next to each other. Blue arrows appear at 51 to 54 as
   * ARROW_BLUE_*, then at 56 and 63 as ARROW_LEFT_BLUE and ARROW_RIGHT_BLUE. A lookup by colour
   * has to name each constant; it cannot rely on a run of ids.
   */
  public static final IconID ARROW_BLUE_DOWN = new IconID((short) 51, Size.Sixteen, "arrow_blue_down.png");
  public static final IconID ARROW_BLUE_LEFT = new IconID((short) 52, Size.Sixteen, "arrow_blue_left.png");
  public static final IconID ARROW_BLUE_RIGHT = new IconID((short) 53, Size.Sixteen, "arrow_blue_right.png");
  public static final IconID ARROW_BLUE_UP = new IconID((short) 54, Size.Sixteen, "arrow_blue_up.png");
  public static final IconID ARROW_DOWN_BLACK = new IconID((short) 55, Size.Sixteen, "arrow_down_black.png");
  public static final IconID ARROW_LEFT_BLUE = new IconID((short) 56, Size.Sixteen, "arrow_left_blue.png");
  public static final IconID ARROW_LEFT_GREEN = new IconID((short) 57, Size.Sixteen, "arrow_left_green.png");
  public static final IconID ARROW_MERGE = new IconID((short) 58, Size.Sixteen, "arrow_merge.png");
  public static final IconID ARROW_REDO = new IconID((short) 59, Size.Sixteen, "arrow_redo.png");
  public static final IconID ARROW_REFRESH = new IconID((short) 60, Size.Sixteen, "arrow_refresh.png");
  /**
   * ARROW_REFRESH_CHECKED (61) is its own image. It is not the refresh image at 60 with a check
   * mark added at run time.
   */
  public static final IconID ARROW_REFRESH_CHECKED = new IconID((short) 61, Size.Sixteen, "arrow_refresh_checked.png");
  public static final IconID ARROW_RIGHT_BLACK = new IconID((short) 62, Size.Sixteen, "arrow_right_black.png");
  public static final IconID ARROW_RIGHT_BLUE = new IconID((short) 63, Size.Sixteen, "arrow_right_blue.png");
  public static final IconID ARROW_RIGHT_GREEN = new IconID((short) 64, Size.Sixteen, "arrow_right_green.png");
  public static final IconID ARROW_UNDO = new IconID((short) 65, Size.Sixteen, "arrow_undo.png");
  /**
   * ARROW_UP_DOWN_QUESTION (66) closes the ARROW run. The next entry, at 67, starts a new leading
   * letter.
   */
  public static final IconID ARROW_UP_DOWN_QUESTION = new IconID((short) 66, Size.Sixteen, "arrow_up_down_question.png");
  public static final IconID BABELFISH = new IconID((short) 67, Size.Sixteen, "babelfish.png");
  public static final IconID BAG_DOLLAR = new IconID((short) 68, Size.Sixteen, "bag_dollar.png");
  /**
   * BALLS_RED_GREEN takes 69 and sorts ahead of BALL_BLUE at 70, because 'S' (83) is below '_'
   * (95) in character codes. This is the same rule that put APPLICATION before APP_ATK.
   */
  public static final IconID BALLS_RED_GREEN = new IconID((short) 69, Size.Sixteen, "balls_red_green.png");
  public static final IconID BALL_BLUE = new IconID((short) 70, Size.Sixteen, "ball_blue.png");
  public static final IconID BALL_GREEN = new IconID((short) 71, Size.Sixteen, "ball_green.png");
  /**
   * The ball images use two naming layers: BALL_<colour> at 70, 71 and 76, and
   * BALL_<size>_<colour> at 72 to 75. Size words such as LARGE and MEDIUM sort among the colours,
   * so BALL_RED lands at 76, after all the sized entries.
   */
  public static final IconID BALL_LARGE_RED = new IconID((short) 72, Size.Sixteen, "ball_large_red.png");
  public static final IconID BALL_MEDIUM_GOLD = new IconID((short) 73, Size.Sixteen, "ball_medium_gold.png");
  public static final IconID BALL_MEDIUM_GRAY = new IconID((short) 74, Size.Sixteen, "ball_medium_gray.png");
  public static final IconID BALL_MEDIUM_GREEN = new IconID((short) 75, Size.Sixteen, "ball_medium_green.png");
  public static final IconID BALL_RED = new IconID((short) 76, Size.Sixteen, "ball_red.png");
  /**
   * BANK_BLUE and BANK_GRAY (77, 78) are two separate colour variants with no plain BANK entry. A
   * caller must pick one of them.
   */
  public static final IconID BANK_BLUE = new IconID((short) 77, Size.Sixteen, "bank_blue.png");
  public static final IconID BANK_GRAY = new IconID((short) 78, Size.Sixteen, "bank_gray.png");
  public static final IconID BARCODE = new IconID((short) 79, Size.Sixteen, "barcode.png");
  public static final IconID BINDERS = new IconID((short) 80, Size.Sixteen, "binders.png");
  /**
   * The BOOK entries run from 81 to 101. BOOK_BLUE and its ten action variants take 81 to 91. The
   * gray set follows at 92 to 95, with one _EDIT variant the blue set lacks. The green, house, red
   * and yellow books close the block.
   */
  public static final IconID BOOK_BLUE = new IconID((short) 81, Size.Sixteen, "book_blue.png");
  public static final IconID BOOK_BLUE_ADD = new IconID((short) 82, Size.Sixteen, "book_blue_add.png");
  /**
   * BOOK_BLUE_CLOSED and BOOK_BLUE_OPEN (83, 88) are not next to each other: the actions starting
   * with D, F, N and P sort between them.
   */
  public static final IconID BOOK_BLUE_CLOSED = new IconID((short) 83, Size.Sixteen, "book_blue_closed.png");
  public static final IconID BOOK_BLUE_DELETE = new IconID((short) 84, Size.Sixteen, "book_blue_delete.png");
  public static final IconID BOOK_BLUE_FIND = new IconID((short) 85, Size.Sixteen, "book_blue_find.png");
  public static final IconID BOOK_BLUE_NEW = new IconID((short) 86, Size.Sixteen, "book_blue_new.png");
  public static final IconID BOOK_BLUE_NEXT = new IconID((short) 87, Size.Sixteen, "book_blue_next.png");
  public static final IconID BOOK_BLUE_OPEN = new IconID((short) 88, Size.Sixteen, "book_blue_open.png");
  public static final IconID BOOK_BLUE_PREFERENCES = new IconID((short) 89, Size.Sixteen, "book_blue_preferences.png");
  public static final IconID BOOK_BLUE_PREVIOUS = new IconID((short) 90, Size.Sixteen, "book_blue_previous.png");
  public static final IconID BOOK_BLUE_VIEW = new IconID((short) 91, Size.Sixteen, "book_blue_view.png");
  public static final IconID BOOK_GRAY = new IconID((short) 92, Size.Sixteen, "book_gray.png");
  public static final IconID BOOK_GRAY_ADD = new IconID((short) 93, Size.Sixteen, "book_gray_add.png");
  public static final IconID BOOK_GRAY_DELETE = new IconID((short) 94, Size.Sixteen, "book_gray_delete.png");
  public static final IconID BOOK_GRAY_EDIT = new IconID((short) 95, Size.Sixteen, "book_gray_edit.png");
  public static final IconID BOOK_GREEN = new IconID((short) 96, Size.Sixteen, "book_green.png");
  public static final IconID BOOK_GREEN_OPEN = new IconID((short) 97, Size.Sixteen, "book_green_open.png");
  public static final IconID BOOK_HOUSE_GRAY = new IconID((short) 98, Size.Sixteen, "book_house_gray.png");
  /**
   * BOOK_OPEN2 (99) ends in a digit directly after the word, with no underscore. It sorts as one
   * name and is unrelated to BOOK_BLUE_OPEN at 88.
   */
  public static final IconID BOOK_OPEN2 = new IconID((short) 99, Size.Sixteen, "book_open2.png");
  public static final IconID BOOK_RED = new IconID((short) 100, Size.Sixteen, "book_red.png");
  public static final IconID BOOK_YELLOW = new IconID((short) 101, Size.Sixteen, "book_yellow.png");
  /**
   * BORDER takes 102, followed by six variants at 103 to 108 in alphabetical order: ALL, BOTTOM,
   * LEFT, MID, RIGHT, TOP. The positions are alphabetical, not top-to-bottom or clockwise, so an
   * edge cannot be found from its id by adding a fixed offset to 102.
   */
  public static final IconID BORDER = new IconID((short) 102, Size.Sixteen, "border.png");
  public static final IconID BORDER_ALL = new IconID((short) 103, Size.Sixteen, "border_all.png");
  public static final IconID BORDER_BOTTOM = new IconID((short) 104, Size.Sixteen, "border_bottom.png");
  public static final IconID BORDER_LEFT = new IconID((short) 105, Size.Sixteen, "border_left.png");
  public static final IconID BORDER_MID = new IconID((short) 106, Size.Sixteen, "border_mid.png");
  public static final IconID BORDER_RIGHT = new IconID((short) 107, Size.Sixteen, "border_right.png");
  public static final IconID BORDER_TOP = new IconID((short) 108, Size.Sixteen, "border_top.png");
  /**
   * The BOX entries (109 to 114) mix colour names with direction words such as BOX_IN_GREEN and
   * BOX_OUT. Nothing in their ids groups the in/out pair.
   */
  public static final IconID BOX_BLUE = new IconID((short) 109, Size.Sixteen, "box_blue.png");
  public static final IconID BOX_GRAY = new IconID((short) 110, Size.Sixteen, "box_gray.png");
  public static final IconID BOX_IN_GREEN = new IconID((short) 111, Size.Sixteen, "box_in_green.png");
  public static final IconID BOX_ORANGE = new IconID((short) 112, Size.Sixteen, "box_orange.png");
  public static final IconID BOX_OUT = new IconID((short) 113, Size.Sixteen, "box_out.png");
  public static final IconID BOX_SOFTWARE = new IconID((short) 114, Size.Sixteen, "box_software.png");
  public static final IconID BRUSH = new IconID((short) 115, Size.Sixteen, "brush.png");
  public static final IconID BUTTON = new IconID((short) 116, Size.Sixteen, "button.png");
  /**
   * CALCULATOR_BLUE and CALCULATOR_RED are separate files at 117 and 118; there is no plain
   * CALCULATOR.
   */
  public static final IconID CALCULATOR_BLUE = new IconID((short) 117, Size.Sixteen, "calculator_blue.png");
  public static final IconID CALCULATOR_RED = new IconID((short) 118, Size.Sixteen, "calculator_red.png");
  /**
   * The CALENDAR entries take 119 to 127. CALENDAR_1 (120) and CALENDAR_7 (121) hold digits as
   * part of the name; the digits do not appear in the ids, which are 120 and 121 only because of
   * where these names sort.
   */
  public static final IconID CALENDAR = new IconID((short) 119, Size.Sixteen, "calendar.png");
  public static final IconID CALENDAR_1 = new IconID((short) 120, Size.Sixteen, "calendar_1.png");
  public static final IconID CALENDAR_7 = new IconID((short) 121, Size.Sixteen, "calendar_7.png");
  public static final IconID CALENDAR_ARROW_DOWN = new IconID((short) 122, Size.Sixteen, "calendar_arrow_down.png");
  public static final IconID CALENDAR_EDIT = new IconID((short) 123, Size.Sixteen, "calendar_edit.png");
  public static final IconID CALENDAR_EMPTY = new IconID((short) 124, Size.Sixteen, "calendar_empty.png");
  /**
   * CALENDAR_EMPTY_DISABLED (125) follows the _DISABLED suffix pattern seen elsewhere. Only some
   * images have such a variant, so a caller cannot assume every name has a _DISABLED twin.
   */
  public static final IconID CALENDAR_EMPTY_DISABLED = new IconID((short) 125, Size.Sixteen, "calendar_empty_disabled.png");
  public static final IconID CALENDAR_MONEY = new IconID((short) 126, Size.Sixteen, "calendar_money.png");
  /**
   * This name spells the colour GREY, while most entries use GRAY. Each constant's name and file
   * name use the same spelling, so code that builds or searches names from a colour word has to
   * use the spelling this particular entry carries.
   */
  public static final IconID CALENDAR_USER_GREY = new IconID((short) 127, Size.Sixteen, "calendar_user_grey.png");
  /**
   * CANCEL_GRAYED (129) uses yet another suffix, _GRAYED, next to the _DISABLED and _GRAY suffixes
   * used elsewhere. These are separate spellings with separate files, not aliases of one another.
   */
  public static final IconID CANCEL = new IconID((short) 128, Size.Sixteen, "cancel.png");
  public static final IconID CANCEL_GRAYED = new IconID((short) 129, Size.Sixteen, "cancel_grayed.png");
  public static final IconID CASH_NUMBER = new IconID((short) 130, Size.Sixteen, "cash_number.png");
  public static final IconID CASH_NUMBER_ORANGE = new IconID((short) 131, Size.Sixteen, "cash_number_orange.png");
  /**
   * The CHART entries (132 to 135) are a closed set of four chart kinds: COLUMN, DOT, LINE and
   * PIE.
   */
  public static final IconID CHART_COLUMN = new IconID((short) 132, Size.Sixteen, "chart_column.png");
  public static final IconID CHART_DOT = new IconID((short) 133, Size.Sixteen, "chart_dot.png");
  public static final IconID CHART_LINE = new IconID((short) 134, Size.Sixteen, "chart_line.png");
  public static final IconID CHART_PIE = new IconID((short) 135, Size.Sixteen, "chart_pie.png");
  /**
   * CHECK (136) is followed by CHECKBOX_* at 137 to 139, because 'B' (66) sorts before '_' (95).
   * CHECK_DISABLED then takes 140, and the CHKBOX_* set takes 141 to 143 because 'K' sorts after
   * 'E'. So two separate checkbox families sit on either side of CHECK_DISABLED, each with its own
   * files.
   */
  public static final IconID CHECK = new IconID((short) 136, Size.Sixteen, "check.png");
  public static final IconID CHECKBOX_CHECKED = new IconID((short) 137, Size.Sixteen, "checkbox_checked.png");
  public static final IconID CHECKBOX_DELETED = new IconID((short) 138, Size.Sixteen, "checkbox_deleted.png");
  public static final IconID CHECKBOX_EMPTY = new IconID((short) 139, Size.Sixteen, "checkbox_empty.png");
  public static final IconID CHECK_DISABLED = new IconID((short) 140, Size.Sixteen, "check_disabled.png");
  /**
   * CHKBOX_CHECKED, CHKBOX_GRAYED and CHKBOX_UNCHECKED (141 to 143) are a three-state set. Its
   * file names differ from the CHECKBOX_ set above, so a change to one family does not affect the
   * other.
   */
  public static final IconID CHKBOX_CHECKED = new IconID((short) 141, Size.Sixteen, "chkbox_checked.png");
  public static final IconID CHKBOX_GRAYED = new IconID((short) 142, Size.Sixteen, "chkbox_grayed.png");
  public static final IconID CHKBOX_UNCHECKED = new IconID((short) 143, Size.Sixteen, "chkbox_unchecked.png");
  /**
   * CLIPBOARD and its six variants fill 144 to 150, in alphabetical order of the suffix.
   */
  public static final IconID CLIPBOARD = new IconID((short) 144, Size.Sixteen, "clipboard.png");
  public static final IconID CLIPBOARD_ADD = new IconID((short) 145, Size.Sixteen, "clipboard_add.png");
  public static final IconID CLIPBOARD_CHECKLIST = new IconID((short) 146, Size.Sixteen, "clipboard_checklist.png");
  public static final IconID CLIPBOARD_HELP = new IconID((short) 147, Size.Sixteen, "clipboard_help.png");
  public static final IconID CLIPBOARD_SEND = new IconID((short) 148, Size.Sixteen, "clipboard_send.png");
  public static final IconID CLIPBOARD_TEXT = new IconID((short) 149, Size.Sixteen, "clipboard_text.png");
  public static final IconID CLIPBOARD_USER = new IconID((short) 150, Size.Sixteen, "clipboard_user.png");
  /**
   * CLOCK and its variants take 151 to 157. PAUSE, PLAY and STOP (154 to 156) are their own
   * images, separate from the MEDIA_ and PLAY_ entries further down.
   */
  public static final IconID CLOCK = new IconID((short) 151, Size.Sixteen, "clock.png");
  public static final IconID CLOCK_CHECK = new IconID((short) 152, Size.Sixteen, "clock_check.png");
  public static final IconID CLOCK_NEW = new IconID((short) 153, Size.Sixteen, "clock_new.png");
  public static final IconID CLOCK_PAUSE = new IconID((short) 154, Size.Sixteen, "clock_pause.png");
  public static final IconID CLOCK_PLAY = new IconID((short) 155, Size.Sixteen, "clock_play.png");
  public static final IconID CLOCK_STOP = new IconID((short) 156, Size.Sixteen, "clock_stop.png");
  public static final IconID CLOCK_USER = new IconID((short) 157, Size.Sixteen, "clock_user.png");
  /**
   * CLOUD_REFRESH (158) is the only CLOUD entry.
   */
  public static final IconID CLOUD_REFRESH = new IconID((short) 158, Size.Sixteen, "cloud_refresh.png");
  public static final IconID COMBO_BOX = new IconID((short) 159, Size.Sixteen, "combo_box.png");
  /**
   * COMPONENT takes 160, then COMPONENT_GREEN at 161, then four COMPONENT_GREEN_* variants at 162
   * to 165. No other colour has such variants, so the green prefix here does not mark one colour
   * of a set.
   */
  public static final IconID COMPONENT = new IconID((short) 160, Size.Sixteen, "component.png");
  public static final IconID COMPONENT_GREEN = new IconID((short) 161, Size.Sixteen, "component_green.png");
  public static final IconID COMPONENT_GREEN_CALCULATOR = new IconID((short) 162, Size.Sixteen, "component_green_calculator.png");
  public static final IconID COMPONENT_GREEN_CUBES_BLUE = new IconID((short) 163, Size.Sixteen, "component_green_cubes_blue.png");
  public static final IconID COMPONENT_GREEN_MONEY_BAG = new IconID((short) 164, Size.Sixteen, "component_green_money_bag.png");
  public static final IconID COMPONENT_GREEN_PERCENT = new IconID((short) 165, Size.Sixteen, "component_green_percent.png");
  /**
   * COMPUTER and COMPUTER_CHECKED (166, 167) follow the _CHECKED pattern also used by other
   * images, such as DOCUMENT_CHECKED and USER_CHECKED.
   */
  public static final IconID COMPUTER = new IconID((short) 166, Size.Sixteen, "computer.png");
  public static final IconID COMPUTER_CHECKED = new IconID((short) 167, Size.Sixteen, "computer_checked.png");
  /**
   * CONNECTING_BLUE and CONNECTION sort by the letters after CONNECT: 'I' comes before 'O', so
   * they take 168 and 169.
   */
  public static final IconID CONNECTING_BLUE = new IconID((short) 168, Size.Sixteen, "connecting_blue.png");
  public static final IconID CONNECTION = new IconID((short) 169, Size.Sixteen, "connection.png");
  public static final IconID CONSOLE = new IconID((short) 170, Size.Sixteen, "console.png");
  public static final IconID CONTACT_ADD = new IconID((short) 171, Size.Sixteen, "contact_add.png");
  public static final IconID CONTAINER = new IconID((short) 172, Size.Sixteen, "container.png");
  /**
   * CONTRACT and CONTRACT_YELLOW take 173 and 174.
   */
  public static final IconID CONTRACT = new IconID((short) 173, Size.Sixteen, "contract.png");
  public static final IconID CONTRACT_YELLOW = new IconID((short) 174, Size.Sixteen, "contract_yellow.png");
  public static final IconID COPY = new IconID((short) 175, Size.Sixteen, "copy.png");
  public static final IconID COVERFLOW = new IconID((short) 176, Size.Sixteen, "coverflow.png");
  public static final IconID CPU = new IconID((short) 177, Size.Sixteen, "cpu.png");
  /**
   * The two CREDIT_CARD_SILVER_ entries (178, 179) differ only in their last word, CHECK versus
   * WARNING.
   */
  public static final IconID CREDIT_CARD_SILVER_CHECK = new IconID((short) 178, Size.Sixteen, "credit_card_silver_check.png");
  public static final IconID CREDIT_CARD_SILVER_WARNING = new IconID((short) 179, Size.Sixteen, "credit_card_silver_warning.png");
  /**
   * All CUBES_* names (180 to 207) come before all CUBE_* names (208 to 218), because 'S' sorts
   * before '_'. So the singular and plural families do not interleave.
   */
  public static final IconID CUBES = new IconID((short) 180, Size.Sixteen, "cubes.png");
  public static final IconID CUBES_ARROW_DOWN = new IconID((short) 181, Size.Sixteen, "cubes_arrow_down.png");
  public static final IconID CUBES_ARROW_LEFT = new IconID((short) 182, Size.Sixteen, "cubes_arrow_left.png");
  public static final IconID CUBES_ARROW_UP = new IconID((short) 183, Size.Sixteen, "cubes_arrow_up.png");
  public static final IconID CUBES_BLUE = new IconID((short) 184, Size.Sixteen, "cubes_blue.png");
  public static final IconID CUBES_BLUE_CLOCK = new IconID((short) 185, Size.Sixteen, "cubes_blue_clock.png");
  public static final IconID CUBES_CLOCK = new IconID((short) 186, Size.Sixteen, "cubes_clock.png");
  public static final IconID CUBES_GRAY = new IconID((short) 187, Size.Sixteen, "cubes_gray.png");
  public static final IconID CUBES_GRAY_ADD = new IconID((short) 188, Size.Sixteen, "cubes_gray_add.png");
  public static final IconID CUBES_GREEN = new IconID((short) 189, Size.Sixteen, "cubes_green.png");
  /**
   * CUBES_LEFT, CUBES_RIGHT and CUBES_TOP each form a block of five in the same order: plain,
   * BLUE, GREEN, ORANGE, RED. Left starts at 190, right at 195 and top at 200, so in each block
   * the colour sits at a fixed offset 0 to 4. For example, CUBES_TOP_ORANGE is 200 + 3 = 203, and
   * CUBES_RIGHT_GREEN is 195 + 2 = 197. This holds only while no entry is inserted among them.
   */
  public static final IconID CUBES_LEFT = new IconID((short) 190, Size.Sixteen, "cubes_left.png");
  public static final IconID CUBES_LEFT_BLUE = new IconID((short) 191, Size.Sixteen, "cubes_left_blue.png");
  public static final IconID CUBES_LEFT_GREEN = new IconID((short) 192, Size.Sixteen, "cubes_left_green.png");
  public static final IconID CUBES_LEFT_ORANGE = new IconID((short) 193, Size.Sixteen, "cubes_left_orange.png");
  public static final IconID CUBES_LEFT_RED = new IconID((short) 194, Size.Sixteen, "cubes_left_red.png");
  public static final IconID CUBES_RIGHT = new IconID((short) 195, Size.Sixteen, "cubes_right.png");
  public static final IconID CUBES_RIGHT_BLUE = new IconID((short) 196, Size.Sixteen, "cubes_right_blue.png");
  public static final IconID CUBES_RIGHT_GREEN = new IconID((short) 197, Size.Sixteen, "cubes_right_green.png");
  public static final IconID CUBES_RIGHT_ORANGE = new IconID((short) 198, Size.Sixteen, "cubes_right_orange.png");
  public static final IconID CUBES_RIGHT_RED = new IconID((short) 199, Size.Sixteen, "cubes_right_red.png");
  public static final IconID CUBES_TOP = new IconID((short) 200, Size.Sixteen, "cubes_top.png");
  public static final IconID CUBES_TOP_BLUE = new IconID((short) 201, Size.Sixteen, "cubes_top_blue.png");
  public static final IconID CUBES_TOP_GREEN = new IconID((short) 202, Size.Sixteen, "cubes_top_green.png");
  public static final IconID CUBES_TOP_ORANGE = new IconID((short) 203, Size.Sixteen, "cubes_top_orange.png");
  public static final IconID CUBES_TOP_RED = new IconID((short) 204, Size.Sixteen, "cubes_top_red.png");
  /**
   * CUBES_TWO_BLUE, CUBES_TWO_BLUE_CLOCK and CUBES_TWO_GREEN take 205 to 207, the last of the
   * plural family.
   */
  public static final IconID CUBES_TWO_BLUE = new IconID((short) 205, Size.Sixteen, "cubes_two_blue.png");
  public static final IconID CUBES_TWO_BLUE_CLOCK = new IconID((short) 206, Size.Sixteen, "cubes_two_blue_clock.png");
  public static final IconID CUBES_TWO_GREEN = new IconID((short) 207, Size.Sixteen, "cubes_two_green.png");
  /**
   * The CUBE_* entries start at 208 with CUBE_ADD. The CUBE_BLUE group (209 to 213) holds the
   * suffixes ADV, BIG, CLOCK and TOT as written; the green, red and yellow cubes follow.
   */
  public static final IconID CUBE_ADD = new IconID((short) 208, Size.Sixteen, "cube_add.png");
  public static final IconID CUBE_BLUE = new IconID((short) 209, Size.Sixteen, "cube_blue.png");
  public static final IconID CUBE_BLUE_ADV = new IconID((short) 210, Size.Sixteen, "cube_blue_adv.png");
  public static final IconID CUBE_BLUE_BIG = new IconID((short) 211, Size.Sixteen, "cube_blue_big.png");
  public static final IconID CUBE_BLUE_CLOCK = new IconID((short) 212, Size.Sixteen, "cube_blue_clock.png");
  public static final IconID CUBE_BLUE_TOT = new IconID((short) 213, Size.Sixteen, "cube_blue_tot.png");
  public static final IconID CUBE_GREEN = new IconID((short) 214, Size.Sixteen, "cube_green.png");
  public static final IconID CUBE_GREEN_CLOCK = new IconID((short) 215, Size.Sixteen, "cube_green_clock.png");
  public static final IconID CUBE_RED = new IconID((short) 216, Size.Sixteen, "cube_red.png");
  public static final IconID CUBE_YELLOW = new IconID((short) 217, Size.Sixteen, "cube_yellow.png");
  public static final IconID CUBE_YELLOW_CLOCK = new IconID((short) 218, Size.Sixteen, "cube_yellow_clock.png");
  public static final IconID CUT = new IconID((short) 219, Size.Sixteen, "cut.png");
  /**
   * The DATA entries run from 220 to 232. DATACONNECTION (221) and DATA_CONNECTION (225) are two
   * different constants with two different file names, not aliases. Which one a caller names
   * decides which file it gets.
   */
  public static final IconID DATA = new IconID((short) 220, Size.Sixteen, "data.png");
  public static final IconID DATACONNECTION = new IconID((short) 221, Size.Sixteen, "dataconnection.png");
  public static final IconID DATA_ABACUS = new IconID((short) 222, Size.Sixteen, "data_abacus.png");
  public static final IconID DATA_ADD = new IconID((short) 223, Size.Sixteen, "data_add.png");
  public static final IconID DATA_CLOCK = new IconID((short) 224, Size.Sixteen, "data_clock.png");
  public static final IconID DATA_CONNECTION = new IconID((short) 225, Size.Sixteen, "data_connection.png");
  public static final IconID DATA_DELETE = new IconID((short) 226, Size.Sixteen, "data_delete.png");
  public static final IconID DATA_DISK = new IconID((short) 227, Size.Sixteen, "data_disk.png");
  public static final IconID DATA_EDIT = new IconID((short) 228, Size.Sixteen, "data_edit.png");
  public static final IconID DATA_FORBIDDEN = new IconID((short) 229, Size.Sixteen, "data_forbidden.png");
  public static final IconID DATA_HISTORY = new IconID((short) 230, Size.Sixteen, "data_history.png");
  public static final IconID DATA_REFRESH = new IconID((short) 231, Size.Sixteen, "data_refresh.png");
  public static final IconID DATA_SEARCH = new IconID((short) 232, Size.Sixteen, "data_search.png");
  /**
   * DBX (233) sorts before DB_TEXTFIELD (234) because 'X' (88) is below '_' (95).
   */
  public static final IconID DBX = new IconID((short) 233, Size.Sixteen, "dbx.png");
  public static final IconID DB_TEXTFIELD = new IconID((short) 234, Size.Sixteen, "db_textfield.png");
  public static final IconID DEEPV = new IconID((short) 235, Size.Sixteen, "deepv.png");
  /**
   * DELETE and three variants fill 236 to 239, including both _DISABLED (238) and _GRAY (239).
   * These are two separate images; neither is used as a fallback for the other within this
   * catalogue.
   */
  public static final IconID DELETE = new IconID((short) 236, Size.Sixteen, "delete.png");
  public static final IconID DELETE_BLUE = new IconID((short) 237, Size.Sixteen, "delete_blue.png");
  public static final IconID DELETE_DISABLED = new IconID((short) 238, Size.Sixteen, "delete_disabled.png");
  public static final IconID DELETE_GRAY = new IconID((short) 239, Size.Sixteen, "delete_gray.png");
  /**
   * DENY, DENY_BLUE and DENY_GRAYED take 240 to 242, again using the _GRAYED spelling rather than
   * _DISABLED.
   */
  public static final IconID DENY = new IconID((short) 240, Size.Sixteen, "deny.png");
  public static final IconID DENY_BLUE = new IconID((short) 241, Size.Sixteen, "deny_blue.png");
  public static final IconID DENY_GRAYED = new IconID((short) 242, Size.Sixteen, "deny_grayed.png");
  /**
   * DISK (243), DISKS (244), DISK_CHANGE (245) and DISK_SMALL (246). The plural again sorts before
   * the underscore forms.
   */
  public static final IconID DISK = new IconID((short) 243, Size.Sixteen, "disk.png");
  public static final IconID DISKS = new IconID((short) 244, Size.Sixteen, "disks.png");
  public static final IconID DISK_CHANGE = new IconID((short) 245, Size.Sixteen, "disk_change.png");
  public static final IconID DISK_SMALL = new IconID((short) 246, Size.Sixteen, "disk_small.png");
  /**
   * The DOCUMENT family is the largest block under D: 33 entries from 247 to 279. Suffixes run in
   * alphabetical order, so related actions are often apart. For example, DOCUMENT_ADD is 249 while
   * DOCUMENT_NEW is 271.
   */
  public static final IconID DOCUMENT = new IconID((short) 247, Size.Sixteen, "document.png");
  public static final IconID DOCUMENT_ACCOUNT = new IconID((short) 248, Size.Sixteen, "document_account.png");
  public static final IconID DOCUMENT_ADD = new IconID((short) 249, Size.Sixteen, "document_add.png");
  public static final IconID DOCUMENT_APPLY = new IconID((short) 250, Size.Sixteen, "document_apply.png");
  public static final IconID DOCUMENT_ATTACH = new IconID((short) 251, Size.Sixteen, "document_attach.png");
  public static final IconID DOCUMENT_BAR_GRAPH = new IconID((short) 252, Size.Sixteen, "document_bar_graph.png");
  public static final IconID DOCUMENT_BLUE = new IconID((short) 253, Size.Sixteen, "document_blue.png");
  public static final IconID DOCUMENT_CHECKED = new IconID((short) 254, Size.Sixteen, "document_checked.png");
  public static final IconID DOCUMENT_CODE = new IconID((short) 255, Size.Sixteen, "document_code.png");
  public static final IconID DOCUMENT_COLUMNS = new IconID((short) 256, Size.Sixteen, "document_columns.png");
  public static final IconID DOCUMENT_COLUMNS_DELETE = new IconID((short) 257, Size.Sixteen, "document_columns_delete.png");
  public static final IconID DOCUMENT_COPY = new IconID((short) 258, Size.Sixteen, "document_copy.png");
  public static final IconID DOCUMENT_COPY_MOVE = new IconID((short) 259, Size.Sixteen, "document_copy_move.png");
  public static final IconID DOCUMENT_DATABASE = new IconID((short) 260, Size.Sixteen, "document_database.png");
  /**
   * DOCUMENT_DELETE (261) has two positional variants, _BOTTOM and _TOP, at 262 and 263. They sort
   * by their last word, not by where they point.
   */
  public static final IconID DOCUMENT_DELETE = new IconID((short) 261, Size.Sixteen, "document_delete.png");
  public static final IconID DOCUMENT_DELETE_BOTTOM = new IconID((short) 262, Size.Sixteen, "document_delete_bottom.png");
  public static final IconID DOCUMENT_DELETE_TOP = new IconID((short) 263, Size.Sixteen, "document_delete_top.png");
  public static final IconID DOCUMENT_EDIT = new IconID((short) 264, Size.Sixteen, "document_edit.png");
  public static final IconID DOCUMENT_ERROR = new IconID((short) 265, Size.Sixteen, "document_error.png");
  public static final IconID DOCUMENT_HELP = new IconID((short) 266, Size.Sixteen, "document_help.png");
  public static final IconID DOCUMENT_IN = new IconID((short) 267, Size.Sixteen, "document_in.png");
  public static final IconID DOCUMENT_LEFT = new IconID((short) 268, Size.Sixteen, "document_left.png");
  public static final IconID DOCUMENT_LINE_GRAPH = new IconID((short) 269, Size.Sixteen, "document_line_graph.png");
  public static final IconID DOCUMENT_MOVE = new IconID((short) 270, Size.Sixteen, "document_move.png");
  public static final IconID DOCUMENT_NEW = new IconID((short) 271, Size.Sixteen, "document_new.png");
  public static final IconID DOCUMENT_PICTURE = new IconID((short) 272, Size.Sixteen, "document_picture.png");
  public static final IconID DOCUMENT_REFRESH = new IconID((short) 273, Size.Sixteen, "document_refresh.png");
  public static final IconID DOCUMENT_SEARCH = new IconID((short) 274, Size.Sixteen, "document_search.png");
  public static final IconID DOCUMENT_SETTINGS = new IconID((short) 275, Size.Sixteen, "document_settings.png");
  public static final IconID DOCUMENT_TERMINAL = new IconID((short) 276, Size.Sixteen, "document_terminal.png");
  public static final IconID DOCUMENT_TEXT = new IconID((short) 277, Size.Sixteen, "document_text.png");
  /**
   * DOCUMENT_TEXT (277) and DOCUMENT_TEXT_BLUE (278) follow the plain-then-colour layout.
   * DOCUMENT_XML at 279 ends the block.
   */
  public static final IconID DOCUMENT_TEXT_BLUE = new IconID((short) 278, Size.Sixteen, "document_text_blue.png");
  public static final IconID DOCUMENT_XML = new IconID((short) 279, Size.Sixteen, "document_xml.png");
  /**
   * DRAWER and DRAWER_DOCUMENT take 280 and 281.
   */
  public static final IconID DRAWER = new IconID((short) 280, Size.Sixteen, "drawer.png");
  public static final IconID DRAWER_DOCUMENT = new IconID((short) 281, Size.Sixteen, "drawer_document.png");
  /**
   * ELEMENT takes 282. ELEMENT_BRANCH and its six variants take 283 to 289; the remaining
   * single-word ELEMENT_* suffixes take 290 to 295.
   */
  public static final IconID ELEMENT = new IconID((short) 282, Size.Sixteen, "element.png");
  public static final IconID ELEMENT_BRANCH = new IconID((short) 283, Size.Sixteen, "element_branch.png");
  public static final IconID ELEMENT_BRANCH_ARROW_RIGHT = new IconID((short) 284, Size.Sixteen, "element_branch_arrow_right.png");
  public static final IconID ELEMENT_BRANCH_DELETE = new IconID((short) 285, Size.Sixteen, "element_branch_delete.png");
  public static final IconID ELEMENT_BRANCH_EDIT = new IconID((short) 286, Size.Sixteen, "element_branch_edit.png");
  public static final IconID ELEMENT_BRANCH_GREEN = new IconID((short) 287, Size.Sixteen, "element_branch_green.png");
  public static final IconID ELEMENT_BRANCH_NEW = new IconID((short) 288, Size.Sixteen, "element_branch_new.png");
  public static final IconID ELEMENT_BRANCH_PLAY = new IconID((short) 289, Size.Sixteen, "element_branch_play.png");
  public static final IconID ELEMENT_DELETE = new IconID((short) 290, Size.Sixteen, "element_delete.png");
  public static final IconID ELEMENT_MOVE = new IconID((short) 291, Size.Sixteen, "element_move.png");
  public static final IconID ELEMENT_OK = new IconID((short) 292, Size.Sixteen, "element_ok.png");
  public static final IconID ELEMENT_PREFERENCES = new IconID((short) 293, Size.Sixteen, "element_preferences.png");
  public static final IconID ELEMENT_REFRESH = new IconID((short) 294, Size.Sixteen, "element_refresh.png");
  public static final IconID ELEMENT_RUN = new IconID((short) 295, Size.Sixteen, "element_run.png");
  public static final IconID ELLIPSIS = new IconID((short) 296, Size.Sixteen, "ellipsis.png");
  /**
   * EMPTY (297) is an ordinary entry with its own file name. Nothing in this class treats it as a
   * default or a blank value for other lookups.
   */
  public static final IconID EMPTY = new IconID((short) 297, Size.Sixteen, "empty.png");
  public static final IconID ENTER_LEFT_GREEN = new IconID((short) 298, Size.Sixteen, "enter_left_green.png");
  public static final IconID ENVELOPE_GRAY = new IconID((short) 299, Size.Sixteen, "envelope_gray.png");
  /**
   * ERROR and ERROR_DISABLED take 300 and 301.
   */
  public static final IconID ERROR = new IconID((short) 300, Size.Sixteen, "error.png");
  public static final IconID ERROR_DISABLED = new IconID((short) 301, Size.Sixteen, "error_disabled.png");
  public static final IconID EXCHANGE = new IconID((short) 302, Size.Sixteen, "exchange.png");
  /**
   * EXIT (303) and EXIT_RIGHT_GREEN (304) are separate images. The directional form has no
   * matching left or red variant here.
   */
  public static final IconID EXIT = new IconID((short) 303, Size.Sixteen, "exit.png");
  public static final IconID EXIT_RIGHT_GREEN = new IconID((short) 304, Size.Sixteen, "exit_right_green.png");
  /**
   * The four EXPR_ entries (305 to 308) name CODE, FUNCTION, STATIC and VAR as written.
   */
  public static final IconID EXPR_CODE = new IconID((short) 305, Size.Sixteen, "expr_code.png");
  public static final IconID EXPR_FUNCTION = new IconID((short) 306, Size.Sixteen, "expr_function.png");
  public static final IconID EXPR_STATIC = new IconID((short) 307, Size.Sixteen, "expr_static.png");
  public static final IconID EXPR_VAR = new IconID((short) 308, Size.Sixteen, "expr_var.png");
  /**
   * EYE takes 309. EYEGLASSES_TEXT and its longer variant take 310 and 311 because 'G' sorts
   * before '_', which pushes EYE_BLUE_FILTER to 312.
   */
  public static final IconID EYE = new IconID((short) 309, Size.Sixteen, "eye.png");
  public static final IconID EYEGLASSES_TEXT = new IconID((short) 310, Size.Sixteen, "eyeglasses_text.png");
  public static final IconID EYEGLASSES_TEXT_ABACUS = new IconID((short) 311, Size.Sixteen, "eyeglasses_text_abacus.png");
  public static final IconID EYE_BLUE_FILTER = new IconID((short) 312, Size.Sixteen, "eye_blue_filter.png");
  public static final IconID FACTORY = new IconID((short) 313, Size.Sixteen, "factory.png");
  /**
   * The FAWS_ entries form one run of 25 constants, 314 to 338, each a single picture word after
   * the prefix. The prefix keeps them together; their order inside the run is alphabetical.
   */
  public static final IconID FAWS_ARROW_CIRCLE_RIGHT = new IconID((short) 314, Size.Sixteen, "faws_arrow_circle_right.png");
  public static final IconID FAWS_BED = new IconID((short) 315, Size.Sixteen, "faws_bed.png");
  public static final IconID FAWS_CAR_SIDE = new IconID((short) 316, Size.Sixteen, "faws_car_side.png");
  public static final IconID FAWS_CHILD = new IconID((short) 317, Size.Sixteen, "faws_child.png");
  public static final IconID FAWS_CLOCK = new IconID((short) 318, Size.Sixteen, "faws_clock.png");
  public static final IconID FAWS_COFFEE = new IconID((short) 319, Size.Sixteen, "faws_coffee.png");
  public static final IconID FAWS_COMMENTS = new IconID((short) 320, Size.Sixteen, "faws_comments.png");
  public static final IconID FAWS_CONCIERGE_BELL = new IconID((short) 321, Size.Sixteen, "faws_concierge_bell.png");
  public static final IconID FAWS_FIGHTER_JET = new IconID((short) 322, Size.Sixteen, "faws_fighter_jet.png");
  public static final IconID FAWS_FIRST_AID = new IconID((short) 323, Size.Sixteen, "faws_first_aid.png");
  public static final IconID FAWS_FOOTBALL_BALL = new IconID((short) 324, Size.Sixteen, "faws_football_ball.png");
  public static final IconID FAWS_LAPTOP = new IconID((short) 325, Size.Sixteen, "faws_laptop.png");
  public static final IconID FAWS_LIGHTBULB = new IconID((short) 326, Size.Sixteen, "faws_lightbulb.png");
  public static final IconID FAWS_MARKER = new IconID((short) 327, Size.Sixteen, "faws_marker.png");
  public static final IconID FAWS_MOON = new IconID((short) 328, Size.Sixteen, "faws_moon.png");
  public static final IconID FAWS_MORTAR_PESTLE = new IconID((short) 329, Size.Sixteen, "faws_mortar_pestle.png");
  public static final IconID FAWS_PAPERCLIP = new IconID((short) 330, Size.Sixteen, "faws_paperclip.png");
  public static final IconID FAWS_SHOWER = new IconID((short) 331, Size.Sixteen, "faws_shower.png");
  public static final IconID FAWS_STAR = new IconID((short) 332, Size.Sixteen, "faws_star.png");
  public static final IconID FAWS_SUN = new IconID((short) 333, Size.Sixteen, "faws_sun.png");
  public static final IconID FAWS_TRASH = new IconID((short) 334, Size.Sixteen, "faws_trash.png");
  public static final IconID FAWS_TREE = new IconID((short) 335, Size.Sixteen, "faws_tree.png");
  public static final IconID FAWS_UMBRELLA_BEACH = new IconID((short) 336, Size.Sixteen, "faws_umbrella_beach.png");
  public static final IconID FAWS_USERS = new IconID((short) 337, Size.Sixteen, "faws_users.png");
  public static final IconID FAWS_UTENSILS = new IconID((short) 338, Size.Sixteen, "faws_utensils.png");
  /**
   * The FIELD_ entries take 339 to 353, 15 constants with one suffix word each. FIELD_ANY,
   * FIELD_OTHER, FIELD_UNKNOWN and FIELD_VOID are four distinct images, not one shared fallback
   * picture.
   */
  public static final IconID FIELD_ANY = new IconID((short) 339, Size.Sixteen, "field_any.png");
  public static final IconID FIELD_BINARY = new IconID((short) 340, Size.Sixteen, "field_binary.png");
  public static final IconID FIELD_BOOLEAN = new IconID((short) 341, Size.Sixteen, "field_boolean.png");
  public static final IconID FIELD_DATE = new IconID((short) 342, Size.Sixteen, "field_date.png");
  public static final IconID FIELD_DATETIME = new IconID((short) 343, Size.Sixteen, "field_datetime.png");
  public static final IconID FIELD_GUID = new IconID((short) 344, Size.Sixteen, "field_guid.png");
  public static final IconID FIELD_NUMBER = new IconID((short) 345, Size.Sixteen, "field_number.png");
  public static final IconID FIELD_OTHER = new IconID((short) 346, Size.Sixteen, "field_other.png");
  public static final IconID FIELD_STRING = new IconID((short) 347, Size.Sixteen, "field_string.png");
  public static final IconID FIELD_TEXT = new IconID((short) 348, Size.Sixteen, "field_text.png");
  public static final IconID FIELD_TIME = new IconID((short) 349, Size.Sixteen, "field_time.png");
  public static final IconID FIELD_UNKNOWN = new IconID((short) 350, Size.Sixteen, "field_unknown.png");
  public static final IconID FIELD_USER = new IconID((short) 351, Size.Sixteen, "field_user.png");
  public static final IconID FIELD_UTF = new IconID((short) 352, Size.Sixteen, "field_utf.png");
  public static final IconID FIELD_VOID = new IconID((short) 353, Size.Sixteen, "field_void.png");
  public static final IconID FILM = new IconID((short) 354, Size.Sixteen, "film.png");
  /**
   * FILTER and four variants fill 355 to 359.
   */
  public static final IconID FILTER = new IconID((short) 355, Size.Sixteen, "filter.png");
  public static final IconID FILTER_ADD = new IconID((short) 356, Size.Sixteen, "filter_add.png");
  public static final IconID FILTER_CHECKED = new IconID((short) 357, Size.Sixteen, "filter_checked.png");
  public static final IconID FILTER_DELETE = new IconID((short) 358, Size.Sixteen, "filter_delete.png");
  public static final IconID FILTER_DOWN = new IconID((short) 359, Size.Sixteen, "filter_down.png");
  /**
   * FIND, FIND_AGAIN, FIND_PAGE and FIND_TEXT take 360 to 363; SEARCH entries are separate, near
   * 660.
   */
  public static final IconID FIND = new IconID((short) 360, Size.Sixteen, "find.png");
  public static final IconID FIND_AGAIN = new IconID((short) 361, Size.Sixteen, "find_again.png");
  public static final IconID FIND_PAGE = new IconID((short) 362, Size.Sixteen, "find_page.png");
  public static final IconID FIND_TEXT = new IconID((short) 363, Size.Sixteen, "find_text.png");
  /**
   * The six FLAG_ entries take 364 to 369, ordered alphabetically by country word. FLAG_ENLAND is
   * spelled as shown in both the constant and the file name, so a reference has to use that
   * spelling.
   */
  public static final IconID FLAG_ENLAND = new IconID((short) 364, Size.Sixteen, "flag_enland.png");
  public static final IconID FLAG_FRANCE = new IconID((short) 365, Size.Sixteen, "flag_france.png");
  public static final IconID FLAG_GERMANY = new IconID((short) 366, Size.Sixteen, "flag_germany.png");
  public static final IconID FLAG_ITALY = new IconID((short) 367, Size.Sixteen, "flag_italy.png");
  public static final IconID FLAG_SPAIN = new IconID((short) 368, Size.Sixteen, "flag_spain.png");
  public static final IconID FLAG_SWITZERLAND = new IconID((short) 369, Size.Sixteen, "flag_switzerland.png");
  /**
   * FLASH and FLASH_DISABLED take 370 and 371.
   */
  public static final IconID FLASH = new IconID((short) 370, Size.Sixteen, "flash.png");
  public static final IconID FLASH_DISABLED = new IconID((short) 371, Size.Sixteen, "flash_disabled.png");
  public static final IconID FLOW_CHART = new IconID((short) 372, Size.Sixteen, "flow_chart.png");
  /**
   * FLOW_CHART2 (373) ends in a digit with no underscore, so it sorts right after FLOW_CHART
   * (372).
   */
  public static final IconID FLOW_CHART2 = new IconID((short) 373, Size.Sixteen, "flow_chart2.png");
  /**
   * FOLDERS and FOLDERS_GRAY (374, 375) come before every FOLDER_ name because 'S' sorts before
   * '_'. The FOLDER family as a whole runs from 374 to 413.
   */
  public static final IconID FOLDERS = new IconID((short) 374, Size.Sixteen, "folders.png");
  public static final IconID FOLDERS_GRAY = new IconID((short) 375, Size.Sixteen, "folders_gray.png");
  public static final IconID FOLDER_ADD = new IconID((short) 376, Size.Sixteen, "folder_add.png");
  /**
   * The FOLDER_CLOSED_* entries (377 to 395) and FOLDER_OPEN_* entries (400 to 410) share eight
   * suffixes: CHECK, CHECK_DISABLED, CHECK_SMALL, DISABLED, FORBIDDEN, FORBIDDEN_SMALL, PROPERTIES
   * and PROPERTIES_DISABLED. Other suffixes appear in only one of the two sets, so the open and
   * closed sets do not line up at a fixed id distance.
   */
  public static final IconID FOLDER_CLOSED = new IconID((short) 377, Size.Sixteen, "folder_closed.png");
  public static final IconID FOLDER_CLOSED_ADD = new IconID((short) 378, Size.Sixteen, "folder_closed_add.png");
  public static final IconID FOLDER_CLOSED_BLUE = new IconID((short) 379, Size.Sixteen, "folder_closed_blue.png");
  public static final IconID FOLDER_CLOSED_BRIGHT = new IconID((short) 380, Size.Sixteen, "folder_closed_bright.png");
  public static final IconID FOLDER_CLOSED_CHECK = new IconID((short) 381, Size.Sixteen, "folder_closed_check.png");
  /**
   * FOLDER_CLOSED_CHECK_DISABLED (382) sorts before FOLDER_CLOSED_CHECK_SMALL (383), because 'D'
   * comes before 'S'. The three CHECK forms stay together at 381 to 383.
   */
  public static final IconID FOLDER_CLOSED_CHECK_DISABLED = new IconID((short) 382, Size.Sixteen, "folder_closed_check_disabled.png");
  public static final IconID FOLDER_CLOSED_CHECK_SMALL = new IconID((short) 383, Size.Sixteen, "folder_closed_check_small.png");
  public static final IconID FOLDER_CLOSED_DELETE = new IconID((short) 384, Size.Sixteen, "folder_closed_delete.png");
  public static final IconID FOLDER_CLOSED_DISABLED = new IconID((short) 385, Size.Sixteen, "folder_closed_disabled.png");
  public static final IconID FOLDER_CLOSED_FORBIDDEN = new IconID((short) 386, Size.Sixteen, "folder_closed_forbidden.png");
  public static final IconID FOLDER_CLOSED_FORBIDDEN_SMALL = new IconID((short) 387, Size.Sixteen, "folder_closed_forbidden_small.png");
  public static final IconID FOLDER_CLOSED_GRAY = new IconID((short) 388, Size.Sixteen, "folder_closed_gray.png");
  public static final IconID FOLDER_CLOSED_GRAY_MOVE = new IconID((short) 389, Size.Sixteen, "folder_closed_gray_move.png");
  public static final IconID FOLDER_CLOSED_GREEN = new IconID((short) 390, Size.Sixteen, "folder_closed_green.png");
  public static final IconID FOLDER_CLOSED_MOVE = new IconID((short) 391, Size.Sixteen, "folder_closed_move.png");
  public static final IconID FOLDER_CLOSED_PROPERTIES = new IconID((short) 392, Size.Sixteen, "folder_closed_properties.png");
  public static final IconID FOLDER_CLOSED_PROPERTIES_DISABLED = new IconID((short) 393, Size.Sixteen, "folder_closed_properties_disabled.png");
  public static final IconID FOLDER_CLOSED_RED = new IconID((short) 394, Size.Sixteen, "folder_closed_red.png");
  public static final IconID FOLDER_CLOSED_SEARCH = new IconID((short) 395, Size.Sixteen, "folder_closed_search.png");
  public static final IconID FOLDER_DELETE = new IconID((short) 396, Size.Sixteen, "folder_delete.png");
  public static final IconID FOLDER_DOCUMENT = new IconID((short) 397, Size.Sixteen, "folder_document.png");
  public static final IconID FOLDER_DOCUMENT_GRAY = new IconID((short) 398, Size.Sixteen, "folder_document_gray.png");
  public static final IconID FOLDER_NEW = new IconID((short) 399, Size.Sixteen, "folder_new.png");
  /**
   * FOLDER_OPEN starts the open set at 400. FOLDER_OPEN_BLUE_EURO (401) has no closed counterpart.
   */
  public static final IconID FOLDER_OPEN = new IconID((short) 400, Size.Sixteen, "folder_open.png");
  public static final IconID FOLDER_OPEN_BLUE_EURO = new IconID((short) 401, Size.Sixteen, "folder_open_blue_euro.png");
  public static final IconID FOLDER_OPEN_BRIGHT = new IconID((short) 402, Size.Sixteen, "folder_open_bright.png");
  public static final IconID FOLDER_OPEN_CHECK = new IconID((short) 403, Size.Sixteen, "folder_open_check.png");
  public static final IconID FOLDER_OPEN_CHECK_DISABLED = new IconID((short) 404, Size.Sixteen, "folder_open_check_disabled.png");
  public static final IconID FOLDER_OPEN_CHECK_SMALL = new IconID((short) 405, Size.Sixteen, "folder_open_check_small.png");
  public static final IconID FOLDER_OPEN_DISABLED = new IconID((short) 406, Size.Sixteen, "folder_open_disabled.png");
  public static final IconID FOLDER_OPEN_FORBIDDEN = new IconID((short) 407, Size.Sixteen, "folder_open_forbidden.png");
  public static final IconID FOLDER_OPEN_FORBIDDEN_SMALL = new IconID((short) 408, Size.Sixteen, "folder_open_forbidden_small.png");
  public static final IconID FOLDER_OPEN_PROPERTIES = new IconID((short) 409, Size.Sixteen, "folder_open_properties.png");
  public static final IconID FOLDER_OPEN_PROPERTIES_DISABLED = new IconID((short) 410, Size.Sixteen, "folder_open_properties_disabled.png");
  public static final IconID FOLDER_REFRESH = new IconID((short) 411, Size.Sixteen, "folder_refresh.png");
  public static final IconID FOLDER_TEXT_GRAY = new IconID((short) 412, Size.Sixteen, "folder_text_gray.png");
  /**
   * The file name for this entry is written with an upper-case U, unlike the lower-case names
   * around it. The string is passed on exactly as written, so any file it refers to must match
   * that spelling where names are case-sensitive.
   */
  public static final IconID FOLDER_UP = new IconID((short) 413, Size.Sixteen, "folder_Up.png");
  public static final IconID FONT = new IconID((short) 414, Size.Sixteen, "font.png");
  /**
   * FORM (415), FORMAT_NUMBERING (416), FORMS (417) and the FORMULA entries (418 to 420) all sort
   * before FORM_LOCKED (421), since 'A', 'S' and 'U' are all below '_'. This is why FORM and
   * FORM_LOCKED are six ids apart.
   */
  public static final IconID FORM = new IconID((short) 415, Size.Sixteen, "form.png");
  public static final IconID FORMAT_NUMBERING = new IconID((short) 416, Size.Sixteen, "format_numbering.png");
  public static final IconID FORMS = new IconID((short) 417, Size.Sixteen, "forms.png");
  public static final IconID FORMULA = new IconID((short) 418, Size.Sixteen, "formula.png");
  public static final IconID FORMULA_ADD = new IconID((short) 419, Size.Sixteen, "formula_add.png");
  public static final IconID FORMULA_PLAY = new IconID((short) 420, Size.Sixteen, "formula_play.png");
  public static final IconID FORM_LOCKED = new IconID((short) 421, Size.Sixteen, "form_locked.png");
  public static final IconID FORM_RED = new IconID((short) 422, Size.Sixteen, "form_red.png");
  public static final IconID FULLSCREEN = new IconID((short) 423, Size.Sixteen, "fullscreen.png");
  /**
   * GAUGE and GAUGE_CLOCK take 424 and 425.
   */
  public static final IconID GAUGE = new IconID((short) 424, Size.Sixteen, "gauge.png");
  public static final IconID GAUGE_CLOCK = new IconID((short) 425, Size.Sixteen, "gauge_clock.png");
  /**
   * GEAR is 426. GEARS (427) and GEARS_ADD (428) come before GEAR_ADD (429), so the singular
   * GEAR_* variants run from 429 to 433.
   */
  public static final IconID GEAR = new IconID((short) 426, Size.Sixteen, "gear.png");
  public static final IconID GEARS = new IconID((short) 427, Size.Sixteen, "gears.png");
  public static final IconID GEARS_ADD = new IconID((short) 428, Size.Sixteen, "gears_add.png");
  public static final IconID GEAR_ADD = new IconID((short) 429, Size.Sixteen, "gear_add.png");
  public static final IconID GEAR_BLUE = new IconID((short) 430, Size.Sixteen, "gear_blue.png");
  public static final IconID GEAR_DELETE = new IconID((short) 431, Size.Sixteen, "gear_delete.png");
  public static final IconID GEAR_PLAY = new IconID((short) 432, Size.Sixteen, "gear_play.png");
  public static final IconID GEAR_STOP = new IconID((short) 433, Size.Sixteen, "gear_stop.png");
  /**
   * GLOBE and its two state variants, CHECKED and ERROR, take 434 to 436.
   */
  public static final IconID GLOBE = new IconID((short) 434, Size.Sixteen, "globe.png");
  public static final IconID GLOBE_CHECKED = new IconID((short) 435, Size.Sixteen, "globe_checked.png");
  public static final IconID GLOBE_ERROR = new IconID((short) 436, Size.Sixteen, "globe_error.png");
  /**
   * GOLDBAR has ADD and DELETE variants at 438 and 439, with the plain form at 437.
   */
  public static final IconID GOLDBAR = new IconID((short) 437, Size.Sixteen, "goldbar.png");
  public static final IconID GOLDBAR_ADD = new IconID((short) 438, Size.Sixteen, "goldbar_add.png");
  public static final IconID GOLDBAR_DELETE = new IconID((short) 439, Size.Sixteen, "goldbar_delete.png");
  public static final IconID GRID = new IconID((short) 440, Size.Sixteen, "grid.png");
  /**
   * GROUP (441) and the two GROUP_WORK_BLUE entries (442, 443) are separate from the USER_GROUP_*
   * family at 822 to 837.
   */
  public static final IconID GROUP = new IconID((short) 441, Size.Sixteen, "group.png");
  public static final IconID GROUP_WORK_BLUE = new IconID((short) 442, Size.Sixteen, "group_work_blue.png");
  public static final IconID GROUP_WORK_BLUE_CHECKED = new IconID((short) 443, Size.Sixteen, "group_work_blue_checked.png");
  /**
   * HELP takes 444, with _DISABLED at 445 and _GRAY at 446. Here both suffixes exist for one base
   * name, as with DELETE.
   */
  public static final IconID HELP = new IconID((short) 444, Size.Sixteen, "help.png");
  public static final IconID HELP_DISABLED = new IconID((short) 445, Size.Sixteen, "help_disabled.png");
  public static final IconID HELP_GRAY = new IconID((short) 446, Size.Sixteen, "help_gray.png");
  /**
   * HIERARCHY_GRAY and its ADD and EDIT variants (447 to 449) use the same three suffixes as
   * USER_HIERARCHY_GRAY at 839 to 841. Both sets run base, ADD, EDIT, so each variant sits at the
   * same offset from its base: 448 - 447 = 1 and 840 - 839 = 1.
   */
  public static final IconID HIERARCHY_GRAY = new IconID((short) 447, Size.Sixteen, "hierarchy_gray.png");
  public static final IconID HIERARCHY_GRAY_ADD = new IconID((short) 448, Size.Sixteen, "hierarchy_gray_add.png");
  public static final IconID HIERARCHY_GRAY_EDIT = new IconID((short) 449, Size.Sixteen, "hierarchy_gray_edit.png");
  public static final IconID HINT = new IconID((short) 450, Size.Sixteen, "hint.png");
  /**
   * HOME takes 451, with HOME_LOAN and HOME_SETTINGS at 452 and 453. The HOUSE_ entries follow at
   * 455 to 458 after HOSPITAL at 454.
   */
  public static final IconID HOME = new IconID((short) 451, Size.Sixteen, "home.png");
  public static final IconID HOME_LOAN = new IconID((short) 452, Size.Sixteen, "home_loan.png");
  public static final IconID HOME_SETTINGS = new IconID((short) 453, Size.Sixteen, "home_settings.png");
  public static final IconID HOSPITAL = new IconID((short) 454, Size.Sixteen, "hospital.png");
  public static final IconID HOUSE_BLUE = new IconID((short) 455, Size.Sixteen, "house_blue.png");
  public static final IconID HOUSE_GRAY_LOCATION_PIN = new IconID((short) 456, Size.Sixteen, "house_gray_location_pin.png");
  public static final IconID HOUSE_GREEN = new IconID((short) 457, Size.Sixteen, "house_green.png");
  public static final IconID HOUSE_SIMPLE = new IconID((short) 458, Size.Sixteen, "house_simple.png");
  public static final IconID HTML = new IconID((short) 459, Size.Sixteen, "html.png");
  public static final IconID IMAGE = new IconID((short) 460, Size.Sixteen, "image.png");
  public static final IconID INCAMAIL = new IconID((short) 461, Size.Sixteen, "incamail.png");
  /**
   * INFORMATION and INFORMATION_GRAY take 462 and 463.
   */
  public static final IconID INFORMATION = new IconID((short) 462, Size.Sixteen, "information.png");
  public static final IconID INFORMATION_GRAY = new IconID((short) 463, Size.Sixteen, "information_gray.png");
  public static final IconID INPUT = new IconID((short) 464, Size.Sixteen, "input.png");
  public static final IconID INVOICE = new IconID((short) 465, Size.Sixteen, "invoice.png");
  public static final IconID IPHONE = new IconID((short) 466, Size.Sixteen, "iphone.png");
  public static final IconID JAVA = new IconID((short) 467, Size.Sixteen, "java.png");
  /**
   * KEY is 468. KEYWORDS and KEYWORDS_GRAY (469, 470) come before KEY_HOLE (471) because 'W' is
   * below '_'.
   */
  public static final IconID KEY = new IconID((short) 468, Size.Sixteen, "key.png");
  public static final IconID KEYWORDS = new IconID((short) 469, Size.Sixteen, "keywords.png");
  public static final IconID KEYWORDS_GRAY = new IconID((short) 470, Size.Sixteen, "keywords_gray.png");
  public static final IconID KEY_HOLE = new IconID((short) 471, Size.Sixteen, "key_hole.png");
  /**
   * This entry names a .gif file, as do LINE, LINE_AFTER and LINE_BEFORE at 476 to 478. All other
   * entries name .png files. The extension is part of the string, and nothing in this class adds
   * or swaps one.
   */
  public static final IconID LABEL = new IconID((short) 472, Size.Sixteen, "label.gif");
  public static final IconID LAYERS = new IconID((short) 473, Size.Sixteen, "layers.png");
  public static final IconID LAYOUT_HEADER = new IconID((short) 474, Size.Sixteen, "layout_header.png");
  public static final IconID LICENSE_KEY = new IconID((short) 475, Size.Sixteen, "license_key.png");
  public static final IconID LINE = new IconID((short) 476, Size.Sixteen, "line.gif");
  public static final IconID LINE_AFTER = new IconID((short) 477, Size.Sixteen, "line_after.gif");
  public static final IconID LINE_BEFORE = new IconID((short) 478, Size.Sixteen, "line_before.gif");
  /**
   * LINK and LINK_BLUE take 479 and 480, matching the pair in the menu block at 16 and 17 by name
   * but with different files.
   */
  public static final IconID LINK = new IconID((short) 479, Size.Sixteen, "link.png");
  public static final IconID LINK_BLUE = new IconID((short) 480, Size.Sixteen, "link_blue.png");
  public static final IconID LINUX_ICON = new IconID((short) 481, Size.Sixteen, "linux_icon.png");
  /**
   * LIST takes 482, with LIST_ORDERED at 483 and LIST_UNORDERED with its _ADD form at 484 and 485.
   */
  public static final IconID LIST = new IconID((short) 482, Size.Sixteen, "list.png");
  public static final IconID LIST_ORDERED = new IconID((short) 483, Size.Sixteen, "list_ordered.png");
  public static final IconID LIST_UNORDERED = new IconID((short) 484, Size.Sixteen, "list_unordered.png");
  public static final IconID LIST_UNORDERED_ADD = new IconID((short) 485, Size.Sixteen, "list_unordered_add.png");
  /**
   * LOCK and LOCK_OPEN take 486 and 487; there is no LOCK_CLOSED entry.
   */
  public static final IconID LOCK = new IconID((short) 486, Size.Sixteen, "lock.png");
  public static final IconID LOCK_OPEN = new IconID((short) 487, Size.Sixteen, "lock_open.png");
  /**
   * MAILBOX_EMPTY and MAILBOX_FULL (488, 489) come before every MAIL_ name because 'B' sorts
   * before '_'. The MAIL_ run itself covers 490 to 503.
   */
  public static final IconID MAILBOX_EMPTY = new IconID((short) 488, Size.Sixteen, "mailbox_empty.png");
  public static final IconID MAILBOX_FULL = new IconID((short) 489, Size.Sixteen, "mailbox_full.png");
  public static final IconID MAIL_ATTACH = new IconID((short) 490, Size.Sixteen, "mail_attach.png");
  /**
   * MAIL_CLOSED (491) has ADD and BLUE variants at 492 and 493, while MAIL_OPEN (496) has IN and
   * OUT variants at 497 and 498.
   */
  public static final IconID MAIL_CLOSED = new IconID((short) 491, Size.Sixteen, "mail_closed.png");
  public static final IconID MAIL_CLOSED_ADD = new IconID((short) 492, Size.Sixteen, "mail_closed_add.png");
  public static final IconID MAIL_CLOSED_BLUE = new IconID((short) 493, Size.Sixteen, "mail_closed_blue.png");
  public static final IconID MAIL_FORWARD = new IconID((short) 494, Size.Sixteen, "mail_forward.png");
  public static final IconID MAIL_NEW = new IconID((short) 495, Size.Sixteen, "mail_new.png");
  public static final IconID MAIL_OPEN = new IconID((short) 496, Size.Sixteen, "mail_open.png");
  public static final IconID MAIL_OPEN_IN = new IconID((short) 497, Size.Sixteen, "mail_open_in.png");
  public static final IconID MAIL_OPEN_OUT = new IconID((short) 498, Size.Sixteen, "mail_open_out.png");
  public static final IconID MAIL_REPLY = new IconID((short) 499, Size.Sixteen, "mail_reply.png");
  public static final IconID MAIL_REPLY_ALL = new IconID((short) 500, Size.Sixteen, "mail_reply_all.png");
  public static final IconID MAIL_SEND = new IconID((short) 501, Size.Sixteen, "mail_send.png");
  public static final IconID MAIL_USER = new IconID((short) 502, Size.Sixteen, "mail_user.png");
  public static final IconID MAIL_WRITE = new IconID((short) 503, Size.Sixteen, "mail_write.png");
  /**
   * The MEDIA_ entries take 504 to 507. MEDIA_STOP and MEDIA_STOP_RED are two separate files.
   */
  public static final IconID MEDIA_PAUSE = new IconID((short) 504, Size.Sixteen, "media_pause.png");
  public static final IconID MEDIA_PLAY = new IconID((short) 505, Size.Sixteen, "media_play.png");
  public static final IconID MEDIA_STOP = new IconID((short) 506, Size.Sixteen, "media_stop.png");
  public static final IconID MEDIA_STOP_RED = new IconID((short) 507, Size.Sixteen, "media_stop_red.png");
  public static final IconID MEDICAL_REPORT = new IconID((short) 508, Size.Sixteen, "medical_report.png");
  public static final IconID MENU = new IconID((short) 509, Size.Sixteen, "menu.png");
  /**
   * MESSAGE takes 510, with four variants at 511 to 514; MESSAGE_CLOSED_BLUE (513) has no plain
   * MESSAGE_CLOSED.
   */
  public static final IconID MESSAGE = new IconID((short) 510, Size.Sixteen, "message.png");
  public static final IconID MESSAGE_ADD = new IconID((short) 511, Size.Sixteen, "message_add.png");
  public static final IconID MESSAGE_BLUE = new IconID((short) 512, Size.Sixteen, "message_blue.png");
  public static final IconID MESSAGE_CLOSED_BLUE = new IconID((short) 513, Size.Sixteen, "message_closed_blue.png");
  public static final IconID MESSAGE_SEND = new IconID((short) 514, Size.Sixteen, "message_send.png");
  public static final IconID MICROSOFT_EXCEL = new IconID((short) 515, Size.Sixteen, "microsoft_excel.png");
  public static final IconID MICROSOFT_EXCHANGE = new IconID((short) 516, Size.Sixteen, "microsoft_exchange.png");
  public static final IconID MICROSOFT_WORD = new IconID((short) 517, Size.Sixteen, "microsoft_word.png");
  public static final IconID MICROWAVE = new IconID((short) 518, Size.Sixteen, "microwave.png");
  public static final IconID MODEL = new IconID((short) 519, Size.Sixteen, "model.png");
  public static final IconID MODULE = new IconID((short) 520, Size.Sixteen, "module.png");
  public static final IconID MONEY2 = new IconID((short) 521, Size.Sixteen, "money2.png");
  /**
   * The eight MOVE_ entries (522 to 529) sort alphabetically: ALL_LEFT, ALL_RIGHT, DOWN, FIRST,
   * LAST, LEFT, RIGHT, UP. Opposite directions are not at fixed distances. For example, MOVE_DOWN
   * is 524 while MOVE_UP is 529.
   */
  public static final IconID MOVE_ALL_LEFT = new IconID((short) 522, Size.Sixteen, "move_all_left.png");
  public static final IconID MOVE_ALL_RIGHT = new IconID((short) 523, Size.Sixteen, "move_all_right.png");
  public static final IconID MOVE_DOWN = new IconID((short) 524, Size.Sixteen, "move_down.png");
  public static final IconID MOVE_FIRST = new IconID((short) 525, Size.Sixteen, "move_first.png");
  public static final IconID MOVE_LAST = new IconID((short) 526, Size.Sixteen, "move_last.png");
  public static final IconID MOVE_LEFT = new IconID((short) 527, Size.Sixteen, "move_left.png");
  public static final IconID MOVE_RIGHT = new IconID((short) 528, Size.Sixteen, "move_right.png");
  public static final IconID MOVE_UP = new IconID((short) 529, Size.Sixteen, "move_up.png");
  public static final IconID MUSIC_SHEET = new IconID((short) 530, Size.Sixteen, "music_sheet.png");
  /**
   * NAVIGATE_NEXT, NEXT_LAST, PRIOR and PRIOR_LAST take 531 to 534. Each direction is followed by
   * its _LAST form.
   */
  public static final IconID NAVIGATE_NEXT = new IconID((short) 531, Size.Sixteen, "navigate_next.png");
  public static final IconID NAVIGATE_NEXT_LAST = new IconID((short) 532, Size.Sixteen, "navigate_next_last.png");
  public static final IconID NAVIGATE_PRIOR = new IconID((short) 533, Size.Sixteen, "navigate_prior.png");
  public static final IconID NAVIGATE_PRIOR_LAST = new IconID((short) 534, Size.Sixteen, "navigate_prior_last.png");
  public static final IconID NAVIGATION_UP_RIGHT = new IconID((short) 535, Size.Sixteen, "navigation_up_right.png");
  /**
   * The NEEDLE entries take 536 to 545. NEEDLE_FULL_BLUE (537) is followed by seven suffixed forms
   * at 538 to 544. These use the same suffixes, in the same order, as USER_SINGLE_TOPAZ (858) and
   * its forms at 859 to 865, so each suffix sits at the same offset from its base. For example,
   * _LOCKED is 537 + 6 = 543 here and 858 + 6 = 864 there.
   */
  public static final IconID NEEDLE_DISABLED = new IconID((short) 536, Size.Sixteen, "needle_disabled.png");
  public static final IconID NEEDLE_FULL_BLUE = new IconID((short) 537, Size.Sixteen, "needle_full_blue.png");
  public static final IconID NEEDLE_FULL_BLUE_BOX_GRAY = new IconID((short) 538, Size.Sixteen, "needle_full_blue_box_gray.png");
  public static final IconID NEEDLE_FULL_BLUE_BOX_ORANGE = new IconID((short) 539, Size.Sixteen, "needle_full_blue_box_orange.png");
  public static final IconID NEEDLE_FULL_BLUE_CUBE_GRAY = new IconID((short) 540, Size.Sixteen, "needle_full_blue_cube_gray.png");
  public static final IconID NEEDLE_FULL_BLUE_CUBE_ORANGE = new IconID((short) 541, Size.Sixteen, "needle_full_blue_cube_orange.png");
  public static final IconID NEEDLE_FULL_BLUE_EXECUTE = new IconID((short) 542, Size.Sixteen, "needle_full_blue_execute.png");
  public static final IconID NEEDLE_FULL_BLUE_LOCKED = new IconID((short) 543, Size.Sixteen, "needle_full_blue_locked.png");
  public static final IconID NEEDLE_FULL_BLUE_SETTINGS = new IconID((short) 544, Size.Sixteen, "needle_full_blue_settings.png");
  public static final IconID NEEDLE_FULL_GRAY = new IconID((short) 545, Size.Sixteen, "needle_full_gray.png");
  public static final IconID NETWORK = new IconID((short) 546, Size.Sixteen, "network.png");
  /**
   * The NODE_ entries take 547 to 553, with NODE_TOTAL_RED at 553 as the only coloured variant.
   */
  public static final IconID NODE_BREAK = new IconID((short) 547, Size.Sixteen, "node_break.png");
  public static final IconID NODE_LEVELTOTAL = new IconID((short) 548, Size.Sixteen, "node_leveltotal.png");
  public static final IconID NODE_PROZENT = new IconID((short) 549, Size.Sixteen, "node_prozent.png");
  public static final IconID NODE_SUBTOTAL = new IconID((short) 550, Size.Sixteen, "node_subtotal.png");
  public static final IconID NODE_TEXT = new IconID((short) 551, Size.Sixteen, "node_text.png");
  public static final IconID NODE_TOTAL = new IconID((short) 552, Size.Sixteen, "node_total.png");
  public static final IconID NODE_TOTAL_RED = new IconID((short) 553, Size.Sixteen, "node_total_red.png");
  /**
   * NOTES takes 554, with four variants at 555 to 558. NOTES_CHECKED_DISABLED (557) is the
   * disabled form of NOTES_CHECKED, not of plain NOTES.
   */
  public static final IconID NOTES = new IconID((short) 554, Size.Sixteen, "notes.png");
  public static final IconID NOTES_ADD = new IconID((short) 555, Size.Sixteen, "notes_add.png");
  public static final IconID NOTES_CHECKED = new IconID((short) 556, Size.Sixteen, "notes_checked.png");
  public static final IconID NOTES_CHECKED_DISABLED = new IconID((short) 557, Size.Sixteen, "notes_checked_disabled.png");
  public static final IconID NOTES_EDIT = new IconID((short) 558, Size.Sixteen, "notes_edit.png");
  /**
   * NOTSIGNED (559) and SIGNED (678) are two separate constants far apart in the list, because
   * their names begin with different letters.
   */
  public static final IconID NOTSIGNED = new IconID((short) 559, Size.Sixteen, "notsigned.png");
  /**
   * The single-digit NUMBER_ entries are laid out so that digit d has id 560 + d. For example,
   * NUMBER_0 is 560 and NUMBER_7 is 567. The non-digit forms EMPTY, GT, LT, N and X follow at 570
   * to 574. This arithmetic holds only while nothing is inserted before these entries.
   */
  public static final IconID NUMBER_0 = new IconID((short) 560, Size.Sixteen, "number_0.png");
  public static final IconID NUMBER_1 = new IconID((short) 561, Size.Sixteen, "number_1.png");
  public static final IconID NUMBER_2 = new IconID((short) 562, Size.Sixteen, "number_2.png");
  public static final IconID NUMBER_3 = new IconID((short) 563, Size.Sixteen, "number_3.png");
  public static final IconID NUMBER_4 = new IconID((short) 564, Size.Sixteen, "number_4.png");
  public static final IconID NUMBER_5 = new IconID((short) 565, Size.Sixteen, "number_5.png");
  public static final IconID NUMBER_6 = new IconID((short) 566, Size.Sixteen, "number_6.png");
  public static final IconID NUMBER_7 = new IconID((short) 567, Size.Sixteen, "number_7.png");
  /**
   * OFFICE_BUILDING (576) has BLACK and FORBIDDEN variants at 577 and 578.
   */
  public static final IconID NUMBER_8 = new IconID((short) 568, Size.Sixteen, "number_8.png");
  public static final IconID NUMBER_9 = new IconID((short) 569, Size.Sixteen, "number_9.png");
  public static final IconID NUMBER_EMPTY = new IconID((short) 570, Size.Sixteen, "number_empty.png");
  public static final IconID NUMBER_GT = new IconID((short) 571, Size.Sixteen, "number_gt.png");
  public static final IconID NUMBER_LT = new IconID((short) 572, Size.Sixteen, "number_lt.png");
  public static final IconID NUMBER_N = new IconID((short) 573, Size.Sixteen, "number_n.png");
  public static final IconID NUMBER_X = new IconID((short) 574, Size.Sixteen, "number_x.png");
  public static final IconID OFFICEATWORK_RUN = new IconID((short) 575, Size.Sixteen, "officeatwork_run.png");
  public static final IconID OFFICE_BUILDING = new IconID((short) 576, Size.Sixteen, "office_building.png");
  public static final IconID OFFICE_BUILDING_BLACK = new IconID((short) 577, Size.Sixteen, "office_building_black.png");
  public static final IconID OFFICE_BUILDING_FORBIDDEN = new IconID((short) 578, Size.Sixteen, "office_building_forbidden.png");
  public static final IconID OFFICE_CHAIR = new IconID((short) 579, Size.Sixteen, "office_chair.png");
  public static final IconID ONE_TWO_THREE = new IconID((short) 580, Size.Sixteen, "one_two_three.png");
  public static final IconID ORGANIZE = new IconID((short) 581, Size.Sixteen, "organize.png");
  public static final IconID PACKAGE_OPEN = new IconID((short) 582, Size.Sixteen, "package_open.png");
  /**
   * PAGEFLOW_HORIZONTAL and PAGEFLOW_VERTICAL (583, 584) come before the PAGE_ entries (585 to
   * 595) because 'F' sorts before '_'.
   */
  public static final IconID PAGEFLOW_HORIZONTAL = new IconID((short) 583, Size.Sixteen, "pageflow_horizontal.png");
  public static final IconID PAGEFLOW_VERTICAL = new IconID((short) 584, Size.Sixteen, "pageflow_vertical.png");
  /**
   * The PAGE_ names hold a digit right after the prefix. The digits are part of the name only:
   * PAGE_1_SINGLE is 585 and PAGE_4_REFRESH is 591.
   */
  public static final IconID PAGE_1_SINGLE = new IconID((short) 585, Size.Sixteen, "page_1_single.png");
  public static final IconID PAGE_2_NEW_BOTTOM = new IconID((short) 586, Size.Sixteen, "page_2_new_bottom.png");
  public static final IconID PAGE_2_NEW_TOP = new IconID((short) 587, Size.Sixteen, "page_2_new_top.png");
  public static final IconID PAGE_2_SEARCH = new IconID((short) 588, Size.Sixteen, "page_2_search.png");
  public static final IconID PAGE_4_CHECKALL = new IconID((short) 589, Size.Sixteen, "page_4_checkall.png");
  public static final IconID PAGE_4_CHECKNONE = new IconID((short) 590, Size.Sixteen, "page_4_checknone.png");
  public static final IconID PAGE_4_REFRESH = new IconID((short) 591, Size.Sixteen, "page_4_refresh.png");
  public static final IconID PAGE_BREAK = new IconID((short) 592, Size.Sixteen, "page_break.png");
  public static final IconID PAGE_ZOOM_FIT_PAGE = new IconID((short) 593, Size.Sixteen, "page_zoom_fit_page.png");
  public static final IconID PAGE_ZOOM_FIT_WIDTH = new IconID((short) 594, Size.Sixteen, "page_zoom_fit_width.png");
  public static final IconID PAGE_ZOOM_RESET = new IconID((short) 595, Size.Sixteen, "page_zoom_reset.png");
  /**
   * PALETTE takes 596, with BLUE and TEXT variants at 597 and 598.
   */
  public static final IconID PALETTE = new IconID((short) 596, Size.Sixteen, "palette.png");
  public static final IconID PALETTE_BLUE = new IconID((short) 597, Size.Sixteen, "palette_blue.png");
  public static final IconID PALETTE_TEXT = new IconID((short) 598, Size.Sixteen, "palette_text.png");
  public static final IconID PANELEXTENDER = new IconID((short) 599, Size.Sixteen, "panelextender.png");
  /**
   * PAPERCLIP_DISABLED and PAPERCLIP_ENABLED (600, 601) come as a pair with no plain form, as do
   * POSTIT_DISABLED and POSTIT_ENABLED at 619 and 620. A caller picks the state by choosing the
   * constant.
   */
  public static final IconID PAPERCLIP_DISABLED = new IconID((short) 600, Size.Sixteen, "paperclip_disabled.png");
  public static final IconID PAPERCLIP_ENABLED = new IconID((short) 601, Size.Sixteen, "paperclip_enabled.png");
  public static final IconID PASTE = new IconID((short) 602, Size.Sixteen, "paste.png");
  public static final IconID PDA_INTO = new IconID((short) 603, Size.Sixteen, "pda_into.png");
  public static final IconID PDA_OUT = new IconID((short) 604, Size.Sixteen, "pda_out.png");
  public static final IconID PERCENT = new IconID((short) 605, Size.Sixteen, "percent.png");
  public static final IconID PERCENT_DISABLED = new IconID((short) 606, Size.Sixteen, "percent_disabled.png");
  public static final IconID PHONE_OFFICE_SEARCH = new IconID((short) 607, Size.Sixteen, "phone_office_search.png");
  /**
   * PIN_OFF and PIN_ON take 608 and 609.
   */
  public static final IconID PIN_OFF = new IconID((short) 608, Size.Sixteen, "pin_off.png");
  public static final IconID PIN_ON = new IconID((short) 609, Size.Sixteen, "pin_on.png");
  /**
   * PLACEHOLDER (610) is an ordinary entry with its own file and id, like EMPTY.
   */
  public static final IconID PLACEHOLDER = new IconID((short) 610, Size.Sixteen, "placeholder.png");
  /**
   * PLAY takes 611, with its seven directional forms at 612 to 618 in alphabetical order. These
   * are separate from MEDIA_PLAY at 505 and CLOCK_PLAY at 155.
   */
  public static final IconID PLAY = new IconID((short) 611, Size.Sixteen, "play.png");
  public static final IconID PLAY_FAST_BACK = new IconID((short) 612, Size.Sixteen, "play_fast_back.png");
  public static final IconID PLAY_FAST_FORWARD = new IconID((short) 613, Size.Sixteen, "play_fast_forward.png");
  public static final IconID PLAY_FIRST = new IconID((short) 614, Size.Sixteen, "play_first.png");
  public static final IconID PLAY_FORWARD = new IconID((short) 615, Size.Sixteen, "play_forward.png");
  public static final IconID PLAY_LAST = new IconID((short) 616, Size.Sixteen, "play_last.png");
  public static final IconID PLAY_NEXT = new IconID((short) 617, Size.Sixteen, "play_next.png");
  public static final IconID PLAY_PRIOR = new IconID((short) 618, Size.Sixteen, "play_prior.png");
  /**
   * The POSTIT_ entries fill 619 to 624: the enabled/disabled pair first, then POSTIT_NOTE and
   * three variants.
   */
  public static final IconID POSTIT_DISABLED = new IconID((short) 619, Size.Sixteen, "postit_disabled.png");
  public static final IconID POSTIT_ENABLED = new IconID((short) 620, Size.Sixteen, "postit_enabled.png");
  public static final IconID POSTIT_NOTE = new IconID((short) 621, Size.Sixteen, "postit_note.png");
  public static final IconID POSTIT_NOTE_BLUE = new IconID((short) 622, Size.Sixteen, "postit_note_blue.png");
  public static final IconID POSTIT_NOTE_DISABLED = new IconID((short) 623, Size.Sixteen, "postit_note_disabled.png");
  public static final IconID POSTIT_NOTE_EDIT = new IconID((short) 624, Size.Sixteen, "postit_note_edit.png");
  /**
   * PRINT takes 625. PRINTER_INFORMATION (626) sorts between PRINT and PRINT_ADD (627) because 'E'
   * sorts before '_'.
   */
  public static final IconID PRINT = new IconID((short) 625, Size.Sixteen, "print.png");
  public static final IconID PRINTER_INFORMATION = new IconID((short) 626, Size.Sixteen, "printer_information.png");
  public static final IconID PRINT_ADD = new IconID((short) 627, Size.Sixteen, "print_add.png");
  public static final IconID PRINT_PREFERENCES = new IconID((short) 628, Size.Sixteen, "print_preferences.png");
  public static final IconID PROPERTIES = new IconID((short) 629, Size.Sixteen, "properties.png");
  /**
   * The four QUERY_ join entries take 630 to 633.
   */
  public static final IconID QUERY_FULL_JOIN = new IconID((short) 630, Size.Sixteen, "query_full_join.png");
  public static final IconID QUERY_INNER_JOIN = new IconID((short) 631, Size.Sixteen, "query_inner_join.png");
  public static final IconID QUERY_LEFT_OUTER_JOIN = new IconID((short) 632, Size.Sixteen, "query_left_outer_join.png");
  public static final IconID QUERY_OUTER_JOIN = new IconID((short) 633, Size.Sixteen, "query_outer_join.png");
  public static final IconID RADIO_BUTTON = new IconID((short) 634, Size.Sixteen, "radio_button.png");
  public static final IconID RECYCLER = new IconID((short) 635, Size.Sixteen, "recycler.png");
  public static final IconID REFRESH = new IconID((short) 636, Size.Sixteen, "refresh.png");
  public static final IconID REGISTER = new IconID((short) 637, Size.Sixteen, "register.png");
  public static final IconID REPLACE = new IconID((short) 638, Size.Sixteen, "replace.png");
  public static final IconID ROLE = new IconID((short) 639, Size.Sixteen, "role.png");
  public static final IconID ROOM = new IconID((short) 640, Size.Sixteen, "room.png");
  /**
   * ROW_ADD_AFTER and ROW_ADD_BEFORE take 641 and 642; TABLE_ROW_ADD at 750 is a separate image.
   */
  public static final IconID ROW_ADD_AFTER = new IconID((short) 641, Size.Sixteen, "row_add_after.png");
  public static final IconID ROW_ADD_BEFORE = new IconID((short) 642, Size.Sixteen, "row_add_before.png");
  public static final IconID RTF = new IconID((short) 643, Size.Sixteen, "rtf.png");
  public static final IconID SAFE = new IconID((short) 644, Size.Sixteen, "safe.png");
  public static final IconID SCANNER = new IconID((short) 645, Size.Sixteen, "scanner.png");
  /**
   * SCREW takes 646, followed by SCREW_BLUE and SCREW_EXECUTE.
   */
  public static final IconID SCREW = new IconID((short) 646, Size.Sixteen, "screw.png");
  public static final IconID SCREW_BLUE = new IconID((short) 647, Size.Sixteen, "screw_blue.png");
  public static final IconID SCREW_EXECUTE = new IconID((short) 648, Size.Sixteen, "screw_execute.png");
  /**
   * SCROLL takes 649 and its ten variants take 650 to 659, in alphabetical order.
   */
  public static final IconID SCROLL = new IconID((short) 649, Size.Sixteen, "scroll.png");
  public static final IconID SCROLL_ADD = new IconID((short) 650, Size.Sixteen, "scroll_add.png");
  public static final IconID SCROLL_ARROW_LEFT = new IconID((short) 651, Size.Sixteen, "scroll_arrow_left.png");
  public static final IconID SCROLL_ARROW_RIGHT = new IconID((short) 652, Size.Sixteen, "scroll_arrow_right.png");
  public static final IconID SCROLL_CLOCK = new IconID((short) 653, Size.Sixteen, "scroll_clock.png");
  public static final IconID SCROLL_DELETE = new IconID((short) 654, Size.Sixteen, "scroll_delete.png");
  public static final IconID SCROLL_EDIT = new IconID((short) 655, Size.Sixteen, "scroll_edit.png");
  public static final IconID SCROLL_FORBIDDEN = new IconID((short) 656, Size.Sixteen, "scroll_forbidden.png");
  public static final IconID SCROLL_LOCKED = new IconID((short) 657, Size.Sixteen, "scroll_locked.png");
  public static final IconID SCROLL_PIN = new IconID((short) 658, Size.Sixteen, "scroll_pin.png");
  public static final IconID SCROLL_PLAY = new IconID((short) 659, Size.Sixteen, "scroll_play.png");
  /**
   * SEARCH and SEARCH_TRANSPARENT take 660 and 661.
   */
  public static final IconID SEARCH = new IconID((short) 660, Size.Sixteen, "search.png");
  public static final IconID SEARCH_TRANSPARENT = new IconID((short) 661, Size.Sixteen, "search_transparent.png");
  public static final IconID SECTION = new IconID((short) 662, Size.Sixteen, "section.png");
  /**
   * SELECTION takes 663, with INCREASE and INVERT forms at 664 and 665.
   */
  public static final IconID SELECTION = new IconID((short) 663, Size.Sixteen, "selection.png");
  public static final IconID SELECTION_INCREASE = new IconID((short) 664, Size.Sixteen, "selection_increase.png");
  public static final IconID SELECTION_INVERT = new IconID((short) 665, Size.Sixteen, "selection_invert.png");
  public static final IconID SERVER = new IconID((short) 666, Size.Sixteen, "server.png");
  public static final IconID SERVER_CLOCK = new IconID((short) 667, Size.Sixteen, "server_clock.png");
  /**
   * The SHAPE_ entries take 668 to 675. The three SHAPE_RHOMB_ colours (672 to 674) sit between
   * SHAPE_RECTANGLE and SHAPE_ROUND_RECTANGLE because 'H' sorts before 'O'.
   */
  public static final IconID SHAPE_ELLIPSE = new IconID((short) 668, Size.Sixteen, "shape_ellipse.png");
  public static final IconID SHAPE_LINE = new IconID((short) 669, Size.Sixteen, "shape_line.png");
  public static final IconID SHAPE_LINE_DOUBLE = new IconID((short) 670, Size.Sixteen, "shape_line_double.png");
  public static final IconID SHAPE_RECTANGLE = new IconID((short) 671, Size.Sixteen, "shape_rectangle.png");
  public static final IconID SHAPE_RHOMB_GRAY = new IconID((short) 672, Size.Sixteen, "shape_rhomb_gray.png");
  public static final IconID SHAPE_RHOMB_GREEN = new IconID((short) 673, Size.Sixteen, "shape_rhomb_green.png");
  public static final IconID SHAPE_RHOMB_RED = new IconID((short) 674, Size.Sixteen, "shape_rhomb_red.png");
  public static final IconID SHAPE_ROUND_RECTANGLE = new IconID((short) 675, Size.Sixteen, "shape_round_rectangle.png");
  /**
   * SHIELD_RED and SHIELD_RED_DISABLED take 676 and 677.
   */
  public static final IconID SHIELD_RED = new IconID((short) 676, Size.Sixteen, "shield_red.png");
  public static final IconID SHIELD_RED_DISABLED = new IconID((short) 677, Size.Sixteen, "shield_red_disabled.png");
  public static final IconID SIGNED = new IconID((short) 678, Size.Sixteen, "signed.png");
  /**
   * SORTASC is 679 and SORTASCINACTIVE is 680. The numbered forms follow, so SORTASC_n has id 680
   * + n; for example, SORTASC_3 is 683.
   */
  public static final IconID SORTASC = new IconID((short) 679, Size.Sixteen, "sortasc.png");
  public static final IconID SORTASCINACTIVE = new IconID((short) 680, Size.Sixteen, "sortascinactive.png");
  public static final IconID SORTASC_1 = new IconID((short) 681, Size.Sixteen, "sortasc_1.png");
  public static final IconID SORTASC_2 = new IconID((short) 682, Size.Sixteen, "sortasc_2.png");
  public static final IconID SORTASC_3 = new IconID((short) 683, Size.Sixteen, "sortasc_3.png");
  public static final IconID SORTASC_4 = new IconID((short) 684, Size.Sixteen, "sortasc_4.png");
  public static final IconID SORTASC_5 = new IconID((short) 685, Size.Sixteen, "sortasc_5.png");
  public static final IconID SORTASC_6 = new IconID((short) 686, Size.Sixteen, "sortasc_6.png");
  public static final IconID SORTASC_7 = new IconID((short) 687, Size.Sixteen, "sortasc_7.png");
  public static final IconID SORTASC_8 = new IconID((short) 688, Size.Sixteen, "sortasc_8.png");
  public static final IconID SORTASC_9 = new IconID((short) 689, Size.Sixteen, "sortasc_9.png");
  /**
   * The descending set repeats the same layout eleven places later. SORTDESC is 690,
   * SORTDESCINACTIVE is 691 and SORTDESC_n is 691 + n, so SORTDESC_3 is 694, exactly 11 above
   * SORTASC_3.
   */
  public static final IconID SORTDESC = new IconID((short) 690, Size.Sixteen, "sortdesc.png");
  public static final IconID SORTDESCINACTIVE = new IconID((short) 691, Size.Sixteen, "sortdescinactive.png");
  public static final IconID SORTDESC_1 = new IconID((short) 692, Size.Sixteen, "sortdesc_1.png");
  public static final IconID SORTDESC_2 = new IconID((short) 693, Size.Sixteen, "sortdesc_2.png");
  public static final IconID SORTDESC_3 = new IconID((short) 694, Size.Sixteen, "sortdesc_3.png");
  public static final IconID SORTDESC_4 = new IconID((short) 695, Size.Sixteen, "sortdesc_4.png");
  public static final IconID SORTDESC_5 = new IconID((short) 696, Size.Sixteen, "sortdesc_5.png");
  public static final IconID SORTDESC_6 = new IconID((short) 697, Size.Sixteen, "sortdesc_6.png");
  public static final IconID SORTDESC_7 = new IconID((short) 698, Size.Sixteen, "sortdesc_7.png");
  public static final IconID SORTDESC_8 = new IconID((short) 699, Size.Sixteen, "sortdesc_8.png");
  public static final IconID SORTDESC_9 = new IconID((short) 700, Size.Sixteen, "sortdesc_9.png");
  /**
   * SORT_DOWN (701) follows both SORTASC and SORTDESC runs because '_' sorts after every letter.
   * So it does not sit next to either set.
   */
  public static final IconID SORT_DOWN = new IconID((short) 701, Size.Sixteen, "sort_down.png");
  public static final IconID SPEECH_BALLOON = new IconID((short) 702, Size.Sixteen, "speech_balloon.png");
  public static final IconID SPELLCHECKER = new IconID((short) 703, Size.Sixteen, "spellchecker.png");
  public static final IconID SPELLCHECKER_BUSY = new IconID((short) 704, Size.Sixteen, "spellchecker_busy.png");
  /**
   * The STAR_ entries take 705 to 708. STAR_EMPTY, STAR_FULL and STAR_HALF_FULL form a fill-level
   * set; STAR_YELLOW is separate.
   */
  public static final IconID STAR_EMPTY = new IconID((short) 705, Size.Sixteen, "star_empty.png");
  public static final IconID STAR_FULL = new IconID((short) 706, Size.Sixteen, "star_full.png");
  public static final IconID STAR_HALF_FULL = new IconID((short) 707, Size.Sixteen, "star_half_full.png");
  public static final IconID STAR_YELLOW = new IconID((short) 708, Size.Sixteen, "star_yellow.png");
  /**
   * The three STATUS_FLAG_ colours take 709 to 711 in alphabetical order: blue, green, red.
   */
  public static final IconID STATUS_FLAG_BLUE = new IconID((short) 709, Size.Sixteen, "status_flag_blue.png");
  public static final IconID STATUS_FLAG_GREEN = new IconID((short) 710, Size.Sixteen, "status_flag_green.png");
  public static final IconID STATUS_FLAG_RED = new IconID((short) 711, Size.Sixteen, "status_flag_red.png");
  public static final IconID STOP = new IconID((short) 712, Size.Sixteen, "stop.png");
  /**
   * The file name starts with an upper-case S, unlike STOPWATCH_ADD on the next line and almost
   * every other name. The string is passed on exactly as written, so a matching file must use the
   * same capital where names are case-sensitive.
   */
  public static final IconID STOPWATCH = new IconID((short) 713, Size.Sixteen, "Stopwatch.png");
  public static final IconID STOPWATCH_ADD = new IconID((short) 714, Size.Sixteen, "stopwatch_add.png");
  /**
   * SUM takes 715, and its eight variants take 716 to 723. SUM_SUM (723) is a separate constant
   * from plain SUM (715).
   */
  public static final IconID SUM = new IconID((short) 715, Size.Sixteen, "sum.png");
  public static final IconID SUM_ANY = new IconID((short) 716, Size.Sixteen, "sum_any.png");
  public static final IconID SUM_AVERAGE = new IconID((short) 717, Size.Sixteen, "sum_average.png");
  public static final IconID SUM_COUNT = new IconID((short) 718, Size.Sixteen, "sum_count.png");
  public static final IconID SUM_FIRST = new IconID((short) 719, Size.Sixteen, "sum_first.png");
  public static final IconID SUM_LAST = new IconID((short) 720, Size.Sixteen, "sum_last.png");
  public static final IconID SUM_MAX = new IconID((short) 721, Size.Sixteen, "sum_max.png");
  public static final IconID SUM_MIN = new IconID((short) 722, Size.Sixteen, "sum_min.png");
  public static final IconID SUM_SUM = new IconID((short) 723, Size.Sixteen, "sum_sum.png");
  public static final IconID SWITCH = new IconID((short) 724, Size.Sixteen, "switch.png");
  /**
   * SYMBOL_BLOCK, SYMBOL_BLOCK_DISABLED and SYMBOL_EDIT take 725 to 727.
   */
  public static final IconID SYMBOL_BLOCK = new IconID((short) 725, Size.Sixteen, "symbol_block.png");
  public static final IconID SYMBOL_BLOCK_DISABLED = new IconID((short) 726, Size.Sixteen, "symbol_block_disabled.png");
  public static final IconID SYMBOL_EDIT = new IconID((short) 727, Size.Sixteen, "symbol_edit.png");
  public static final IconID TAB = new IconID((short) 728, Size.Sixteen, "tab.png");
  /**
   * TABLE takes 729. TABLES_CLOSE (730) sorts before TABLE_ADD (731) because 'S' sorts before '_'.
   * TABLE_CLOSE at 733 is a different constant with a different file. The TABLE family runs from
   * 729 to 759.
   */
  public static final IconID TABLE = new IconID((short) 729, Size.Sixteen, "table.png");
  public static final IconID TABLES_CLOSE = new IconID((short) 730, Size.Sixteen, "tables_close.png");
  public static final IconID TABLE_ADD = new IconID((short) 731, Size.Sixteen, "table_add.png");
  public static final IconID TABLE_CELL_PROPERTIES = new IconID((short) 732, Size.Sixteen, "table_cell_properties.png");
  public static final IconID TABLE_CLOSE = new IconID((short) 733, Size.Sixteen, "table_close.png");
  /**
   * TABLE_COLUMN (734) and TABLE_ROW (749) have matching ADD, APPEND and DELETE variants.
   * TABLE_ROW also has a _CHECKED form at 752, so the two sets do not line up at a fixed distance.
   */
  public static final IconID TABLE_COLUMN = new IconID((short) 734, Size.Sixteen, "table_column.png");
  public static final IconID TABLE_COLUMN_ADD = new IconID((short) 735, Size.Sixteen, "table_column_add.png");
  public static final IconID TABLE_COLUMN_APPEND = new IconID((short) 736, Size.Sixteen, "table_column_append.png");
  public static final IconID TABLE_COLUMN_DELETE = new IconID((short) 737, Size.Sixteen, "table_column_delete.png");
  public static final IconID TABLE_CONNECTION = new IconID((short) 738, Size.Sixteen, "table_connection.png");
  public static final IconID TABLE_COPY = new IconID((short) 739, Size.Sixteen, "table_copy.png");
  public static final IconID TABLE_DAT = new IconID((short) 740, Size.Sixteen, "table_dat.png");
  public static final IconID TABLE_DELETE = new IconID((short) 741, Size.Sixteen, "table_delete.png");
  public static final IconID TABLE_EDIT = new IconID((short) 742, Size.Sixteen, "table_edit.png");
  public static final IconID TABLE_EMPTY = new IconID((short) 743, Size.Sixteen, "table_empty.png");
  public static final IconID TABLE_LOCKED = new IconID((short) 744, Size.Sixteen, "table_locked.png");
  public static final IconID TABLE_MERGE_CELLS = new IconID((short) 745, Size.Sixteen, "table_merge_cells.png");
  public static final IconID TABLE_NEW = new IconID((short) 746, Size.Sixteen, "table_new.png");
  public static final IconID TABLE_PROPERTIES = new IconID((short) 747, Size.Sixteen, "table_properties.png");
  public static final IconID TABLE_REPORT = new IconID((short) 748, Size.Sixteen, "table_report.png");
  public static final IconID TABLE_ROW = new IconID((short) 749, Size.Sixteen, "table_row.png");
  public static final IconID TABLE_ROW_ADD = new IconID((short) 750, Size.Sixteen, "table_row_add.png");
  public static final IconID TABLE_ROW_APPEND = new IconID((short) 751, Size.Sixteen, "table_row_append.png");
  public static final IconID TABLE_ROW_CHECKED = new IconID((short) 752, Size.Sixteen, "table_row_checked.png");
  public static final IconID TABLE_ROW_DELETE = new IconID((short) 753, Size.Sixteen, "table_row_delete.png");
  public static final IconID TABLE_SEARCH = new IconID((short) 754, Size.Sixteen, "table_search.png");
  public static final IconID TABLE_SORT_ASC = new IconID((short) 755, Size.Sixteen, "table_sort_asc.png");
  public static final IconID TABLE_SPLIT_CELLS = new IconID((short) 756, Size.Sixteen, "table_split_cells.png");
  /**
   * The three TABLE_TEXT_ alignment entries (757 to 759) sort as BOTTOM, MIDDLE, TOP. That is
   * alphabetical and happens to match bottom-to-top order.
   */
  public static final IconID TABLE_TEXT_BOTTOM = new IconID((short) 757, Size.Sixteen, "table_text_bottom.png");
  public static final IconID TABLE_TEXT_MIDDLE = new IconID((short) 758, Size.Sixteen, "table_text_middle.png");
  public static final IconID TABLE_TEXT_TOP = new IconID((short) 759, Size.Sixteen, "table_text_top.png");
  public static final IconID TABSHEET = new IconID((short) 760, Size.Sixteen, "tabsheet.png");
  public static final IconID TELEPHONE = new IconID((short) 761, Size.Sixteen, "telephone.png");
  /**
   * TEXT takes 762, and its 22 variants take 763 to 784. The TEXT_ALIGN_ entries (763 to 766) run
   * CENTER, JUSTIFIED, LEFT, RIGHT, an alphabetical order rather than a layout order.
   */
  public static final IconID TEXT = new IconID((short) 762, Size.Sixteen, "text.png");
  public static final IconID TEXT_ALIGN_CENTER = new IconID((short) 763, Size.Sixteen, "text_align_center.png");
  public static final IconID TEXT_ALIGN_JUSTIFIED = new IconID((short) 764, Size.Sixteen, "text_align_justified.png");
  public static final IconID TEXT_ALIGN_LEFT = new IconID((short) 765, Size.Sixteen, "text_align_left.png");
  public static final IconID TEXT_ALIGN_RIGHT = new IconID((short) 766, Size.Sixteen, "text_align_right.png");
  public static final IconID TEXT_APPLY = new IconID((short) 767, Size.Sixteen, "text_apply.png");
  public static final IconID TEXT_BOLD = new IconID((short) 768, Size.Sixteen, "text_bold.png");
  /**
   * TEXT_BOLD (768) and TEXT_BOLD2 (769) are two separate files; the 2 is part of the name and
   * sorts right after TEXT_BOLD.
   */
  public static final IconID TEXT_BOLD2 = new IconID((short) 769, Size.Sixteen, "text_bold2.png");
  public static final IconID TEXT_BOOK_BLUE = new IconID((short) 770, Size.Sixteen, "text_book_blue.png");
  public static final IconID TEXT_DOUBLE_UNDERLINED = new IconID((short) 771, Size.Sixteen, "text_double_underlined.png");
  public static final IconID TEXT_FORMATTED = new IconID((short) 772, Size.Sixteen, "text_formatted.png");
  public static final IconID TEXT_HIDDEN = new IconID((short) 773, Size.Sixteen, "text_hidden.png");
  public static final IconID TEXT_INDENT = new IconID((short) 774, Size.Sixteen, "text_indent.png");
  public static final IconID TEXT_ITALICS = new IconID((short) 775, Size.Sixteen, "text_italics.png");
  public static final IconID TEXT_RICH = new IconID((short) 776, Size.Sixteen, "text_rich.png");
  public static final IconID TEXT_SEARCH = new IconID((short) 777, Size.Sixteen, "text_search.png");
  public static final IconID TEXT_SHORT = new IconID((short) 778, Size.Sixteen, "text_short.png");
  public static final IconID TEXT_STACK_BLUE = new IconID((short) 779, Size.Sixteen, "text_stack_blue.png");
  public static final IconID TEXT_STRIKETHROUGH = new IconID((short) 780, Size.Sixteen, "text_strikethrough.png");
  public static final IconID TEXT_SUB = new IconID((short) 781, Size.Sixteen, "text_sub.png");
  public static final IconID TEXT_SUPER = new IconID((short) 782, Size.Sixteen, "text_super.png");
  public static final IconID TEXT_UNDENT = new IconID((short) 783, Size.Sixteen, "text_undent.png");
  public static final IconID TEXT_UNDERLINED = new IconID((short) 784, Size.Sixteen, "text_underlined.png");
  /**
   * TOOL, TOOLBOX and TOOLS take 785 to 787 in character-code order of their names.
   */
  public static final IconID TOOL = new IconID((short) 785, Size.Sixteen, "tool.png");
  public static final IconID TOOLBOX = new IconID((short) 786, Size.Sixteen, "toolbox.png");
  public static final IconID TOOLS = new IconID((short) 787, Size.Sixteen, "tools.png");
  /**
   * The six TRAFFICLIGHT_ entries take 788 to 793. OFF and ON sit between GREEN and RED because
   * they sort alphabetically, and RED_YELLOW follows RED as its longer extension.
   */
  public static final IconID TRAFFICLIGHT_GREEN = new IconID((short) 788, Size.Sixteen, "trafficlight_green.png");
  public static final IconID TRAFFICLIGHT_OFF = new IconID((short) 789, Size.Sixteen, "trafficlight_off.png");
  public static final IconID TRAFFICLIGHT_ON = new IconID((short) 790, Size.Sixteen, "trafficlight_on.png");
  public static final IconID TRAFFICLIGHT_RED = new IconID((short) 791, Size.Sixteen, "trafficlight_red.png");
  public static final IconID TRAFFICLIGHT_RED_YELLOW = new IconID((short) 792, Size.Sixteen, "trafficlight_red_yellow.png");
  public static final IconID TRAFFICLIGHT_YELLOW = new IconID((short) 793, Size.Sixteen, "trafficlight_yellow.png");
  public static final IconID TREE = new IconID((short) 794, Size.Sixteen, "tree.png");
  /**
   * UNKNOWN (795) is an ordinary entry like EMPTY and PLACEHOLDER. Nothing in this class maps an
   * unrecognised id to it.
   */
  public static final IconID UNKNOWN = new IconID((short) 795, Size.Sixteen, "unknown.png");
  /**
   * USER takes 796 and opens the largest family, 71 entries running to 866. USERCATEGORY (797 to
   * 799) and USERS (800 to 802) come before every USER_ name because 'C' and 'S' sort before '_'.
   */
  public static final IconID USER = new IconID((short) 796, Size.Sixteen, "user.png");
  public static final IconID USERCATEGORY = new IconID((short) 797, Size.Sixteen, "usercategory.png");
  public static final IconID USERCATEGORY_CHECKED = new IconID((short) 798, Size.Sixteen, "usercategory_checked.png");
  public static final IconID USERCATEGORY_REFRESH = new IconID((short) 799, Size.Sixteen, "usercategory_refresh.png");
  public static final IconID USERS = new IconID((short) 800, Size.Sixteen, "users.png");
  public static final IconID USERS_EXCHANGE = new IconID((short) 801, Size.Sixteen, "users_exchange.png");
  public static final IconID USERS_TEXT = new IconID((short) 802, Size.Sixteen, "users_text.png");
  public static final IconID USER_ADD = new IconID((short) 803, Size.Sixteen, "user_add.png");
  public static final IconID USER_ASSIGN = new IconID((short) 804, Size.Sixteen, "user_assign.png");
  public static final IconID USER_BLUE = new IconID((short) 805, Size.Sixteen, "user_blue.png");
  public static final IconID USER_BLUE_ADD = new IconID((short) 806, Size.Sixteen, "user_blue_add.png");
  public static final IconID USER_BLUE_DELETE = new IconID((short) 807, Size.Sixteen, "user_blue_delete.png");
  public static final IconID USER_CHECKED = new IconID((short) 808, Size.Sixteen, "user_checked.png");
  public static final IconID USER_CIRCLE = new IconID((short) 809, Size.Sixteen, "user_circle.png");
  public static final IconID USER_DELETE = new IconID((short) 810, Size.Sixteen, "user_delete.png");
  /**
   * USER_DISABLED (811) has a _CHECKED form at 812, matched by USER_ENABLED_CHECKED at 815.
   * USER_DOCTOR and USER_EARTH sit between them only because of sorting.
   */
  public static final IconID USER_DISABLED = new IconID((short) 811, Size.Sixteen, "user_disabled.png");
  public static final IconID USER_DISABLED_CHECKED = new IconID((short) 812, Size.Sixteen, "user_disabled_checked.png");
  public static final IconID USER_DOCTOR = new IconID((short) 813, Size.Sixteen, "user_doctor.png");
  public static final IconID USER_EARTH = new IconID((short) 814, Size.Sixteen, "user_earth.png");
  public static final IconID USER_ENABLED_CHECKED = new IconID((short) 815, Size.Sixteen, "user_enabled_checked.png");
  public static final IconID USER_GRADUATE_BLUE = new IconID((short) 816, Size.Sixteen, "user_graduate_blue.png");
  public static final IconID USER_GRADUATE_BLUE_FILTER = new IconID((short) 817, Size.Sixteen, "user_graduate_blue_filter.png");
  public static final IconID USER_GREEN = new IconID((short) 818, Size.Sixteen, "user_green.png");
  public static final IconID USER_GREEN_ADD = new IconID((short) 819, Size.Sixteen, "user_green_add.png");
  public static final IconID USER_GREEN_DELETE = new IconID((short) 820, Size.Sixteen, "user_green_delete.png");
  public static final IconID USER_GREEN_LOCKED = new IconID((short) 821, Size.Sixteen, "user_green_locked.png");
  /**
   * The USER_GROUP_ entries take 822 to 837. Colour words appear as BLUE, GRAY_BLUE, GREEN,
   * GREEN2, GREY, ORANGE, RED, TOPAZ and TRIPLE_BLUE. GRAY and GREY are both used, so a caller
   * must use the exact spelling of each constant.
   */
  public static final IconID USER_GROUP_BLUE = new IconID((short) 822, Size.Sixteen, "user_group_blue.png");
  public static final IconID USER_GROUP_BLUE_ADD = new IconID((short) 823, Size.Sixteen, "user_group_blue_add.png");
  public static final IconID USER_GROUP_BLUE_FORBIDDEN = new IconID((short) 824, Size.Sixteen, "user_group_blue_forbidden.png");
  public static final IconID USER_GROUP_DISABLED = new IconID((short) 825, Size.Sixteen, "user_group_disabled.png");
  public static final IconID USER_GROUP_GRAY_BLUE = new IconID((short) 826, Size.Sixteen, "user_group_gray_blue.png");
  public static final IconID USER_GROUP_GRAY_BLUE_ADD = new IconID((short) 827, Size.Sixteen, "user_group_gray_blue_add.png");
  public static final IconID USER_GROUP_GRAY_FORBIDDEN = new IconID((short) 828, Size.Sixteen, "user_group_gray_forbidden.png");
  public static final IconID USER_GROUP_GREEN = new IconID((short) 829, Size.Sixteen, "user_group_green.png");
  public static final IconID USER_GROUP_GREEN2 = new IconID((short) 830, Size.Sixteen, "user_group_green2.png");
  public static final IconID USER_GROUP_GREEN_FORBIDDEN = new IconID((short) 831, Size.Sixteen, "user_group_green_forbidden.png");
  public static final IconID USER_GROUP_GREY = new IconID((short) 832, Size.Sixteen, "user_group_grey.png");
  public static final IconID USER_GROUP_ORANGE = new IconID((short) 833, Size.Sixteen, "user_group_orange.png");
  public static final IconID USER_GROUP_RED = new IconID((short) 834, Size.Sixteen, "user_group_red.png");
  public static final IconID USER_GROUP_TOPAZ = new IconID((short) 835, Size.Sixteen, "user_group_topaz.png");
  public static final IconID USER_GROUP_TRIPLE_BLUE = new IconID((short) 836, Size.Sixteen, "user_group_triple_blue.png");
  public static final IconID USER_GROUP_TRIPLE_BLUE_FILTER = new IconID((short) 837, Size.Sixteen, "user_group_triple_blue_filter.png");
  /**
   * USER_HAT (838) and the three USER_HIERARCHY_GRAY entries (839 to 841) sit between the group
   * and single families only because of their names.
   */
  public static final IconID USER_HAT = new IconID((short) 838, Size.Sixteen, "user_hat.png");
  public static final IconID USER_HIERARCHY_GRAY = new IconID((short) 839, Size.Sixteen, "user_hierarchy_gray.png");
  public static final IconID USER_HIERARCHY_GRAY_ADD = new IconID((short) 840, Size.Sixteen, "user_hierarchy_gray_add.png");
  public static final IconID USER_HIERARCHY_GRAY_EDIT = new IconID((short) 841, Size.Sixteen, "user_hierarchy_gray_edit.png");
  public static final IconID USER_LOCKED = new IconID((short) 842, Size.Sixteen, "user_locked.png");
  public static final IconID USER_REFRESH = new IconID((short) 843, Size.Sixteen, "user_refresh.png");
  /**
   * The USER_SINGLE_ entries take 844 to 865. Blue has the most forms (844 to 849), and topaz has
   * the seven suffixes that match the NEEDLE_FULL_BLUE set at a fixed offset of 321: 858 - 537 =
   * 321.
   */
  public static final IconID USER_SINGLE_BLUE = new IconID((short) 844, Size.Sixteen, "user_single_blue.png");
  public static final IconID USER_SINGLE_BLUE_ADD = new IconID((short) 845, Size.Sixteen, "user_single_blue_add.png");
  public static final IconID USER_SINGLE_BLUE_EDIT = new IconID((short) 846, Size.Sixteen, "user_single_blue_edit.png");
  public static final IconID USER_SINGLE_BLUE_FILTER = new IconID((short) 847, Size.Sixteen, "user_single_blue_filter.png");
  public static final IconID USER_SINGLE_BLUE_SEARCH = new IconID((short) 848, Size.Sixteen, "user_single_blue_search.png");
  public static final IconID USER_SINGLE_BLUE_WARNING = new IconID((short) 849, Size.Sixteen, "user_single_blue_warning.png");
  /**
   * USER_SINGLE_DISABLED (850) has its own _WARNING form at 851, like USER_SINGLE_BLUE_WARNING at
   * 849.
   */
  public static final IconID USER_SINGLE_DISABLED = new IconID((short) 850, Size.Sixteen, "user_single_disabled.png");
  public static final IconID USER_SINGLE_DISABLED_WARNING = new IconID((short) 851, Size.Sixteen, "user_single_disabled_warning.png");
  public static final IconID USER_SINGLE_GREEN = new IconID((short) 852, Size.Sixteen, "user_single_green.png");
  public static final IconID USER_SINGLE_GREEN2 = new IconID((short) 853, Size.Sixteen, "user_single_green2.png");
  public static final IconID USER_SINGLE_GREY = new IconID((short) 854, Size.Sixteen, "user_single_grey.png");
  public static final IconID USER_SINGLE_ORANGE = new IconID((short) 855, Size.Sixteen, "user_single_orange.png");
  public static final IconID USER_SINGLE_ORANGE_SETTINGS = new IconID((short) 856, Size.Sixteen, "user_single_orange_settings.png");
  public static final IconID USER_SINGLE_RED = new IconID((short) 857, Size.Sixteen, "user_single_red.png");
  public static final IconID USER_SINGLE_TOPAZ = new IconID((short) 858, Size.Sixteen, "user_single_topaz.png");
  public static final IconID USER_SINGLE_TOPAZ_BOX_GRAY = new IconID((short) 859, Size.Sixteen, "user_single_topaz_box_gray.png");
  public static final IconID USER_SINGLE_TOPAZ_BOX_ORANGE = new IconID((short) 860, Size.Sixteen, "user_single_topaz_box_orange.png");
  public static final IconID USER_SINGLE_TOPAZ_CUBE_GRAY = new IconID((short) 861, Size.Sixteen, "user_single_topaz_cube_gray.png");
  public static final IconID USER_SINGLE_TOPAZ_CUBE_ORANGE = new IconID((short) 862, Size.Sixteen, "user_single_topaz_cube_orange.png");
  public static final IconID USER_SINGLE_TOPAZ_EXECUTE = new IconID((short) 863, Size.Sixteen, "user_single_topaz_execute.png");
  public static final IconID USER_SINGLE_TOPAZ_LOCKED = new IconID((short) 864, Size.Sixteen, "user_single_topaz_locked.png");
  public static final IconID USER_SINGLE_TOPAZ_SETTINGS = new IconID((short) 865, Size.Sixteen, "user_single_topaz_settings.png");
  public static final IconID USER_TEXT = new IconID((short) 866, Size.Sixteen, "user_text.png");
  /**
   * VALUE_INDICATOR_HORIZONTAL and _VERTICAL take 867 and 868; VISIBLE_DEPTH_DEC and _INC take 869
   * and 870.
   */
  public static final IconID VALUE_INDICATOR_HORIZONTAL = new IconID((short) 867, Size.Sixteen, "value_indicator_horizontal.png");
  public static final IconID VALUE_INDICATOR_VERTICAL = new IconID((short) 868, Size.Sixteen, "value_indicator_vertical.png");
  public static final IconID VISIBLE_DEPTH_DEC = new IconID((short) 869, Size.Sixteen, "visible_depth_dec.png");
  public static final IconID VISIBLE_DEPTH_INC = new IconID((short) 870, Size.Sixteen, "visible_depth_inc.png");
  /**
   * WALLET_BLUE_DELETE and WALLET_BLUE_EURO take 871 and 872, with no plain WALLET entry.
   */
  public static final IconID WALLET_BLUE_DELETE = new IconID((short) 871, Size.Sixteen, "wallet_blue_delete.png");
  public static final IconID WALLET_BLUE_EURO = new IconID((short) 872, Size.Sixteen, "wallet_blue_euro.png");
  public static final IconID WAREHOUSE = new IconID((short) 873, Size.Sixteen, "warehouse.png");
  /**
   * WARNING and WARNING_RED take 874 and 875.
   */
  public static final IconID WARNING = new IconID((short) 874, Size.Sixteen, "warning.png");
  public static final IconID WARNING_RED = new IconID((short) 875, Size.Sixteen, "warning_red.png");
  /**
   * WINDOW takes 876. WINDOWS and its two forms (877 to 879) come before WINDOW_ADD (880) because
   * 'S' sorts before '_'. The WINDOW_ family continues to 906.
   */
  public static final IconID WINDOW = new IconID((short) 876, Size.Sixteen, "window.png");
  public static final IconID WINDOWS = new IconID((short) 877, Size.Sixteen, "windows.png");
  public static final IconID WINDOWS_ICON = new IconID((short) 878, Size.Sixteen, "windows_icon.png");
  public static final IconID WINDOWS_LOCKED = new IconID((short) 879, Size.Sixteen, "windows_locked.png");
  public static final IconID WINDOW_ADD = new IconID((short) 880, Size.Sixteen, "window_add.png");
  public static final IconID WINDOW_ARROW_GREEN = new IconID((short) 881, Size.Sixteen, "window_arrow_green.png");
  public static final IconID WINDOW_ARROW_GREEN_RIGHT = new IconID((short) 882, Size.Sixteen, "window_arrow_green_right.png");
  public static final IconID WINDOW_CATALOG = new IconID((short) 883, Size.Sixteen, "window_catalog.png");
  public static final IconID WINDOW_DELETE = new IconID((short) 884, Size.Sixteen, "window_delete.png");
  public static final IconID WINDOW_EDIT = new IconID((short) 885, Size.Sixteen, "window_edit.png");
  public static final IconID WINDOW_EXECUTE = new IconID((short) 886, Size.Sixteen, "window_execute.png");
  public static final IconID WINDOW_GEAR = new IconID((short) 887, Size.Sixteen, "window_gear.png");
  /**
   * WINDOW_GRID (888) has CELL and RED forms at 889 and 890.
   */
  public static final IconID WINDOW_GRID = new IconID((short) 888, Size.Sixteen, "window_grid.png");
  public static final IconID WINDOW_GRID_CELL = new IconID((short) 889, Size.Sixteen, "window_grid_cell.png");
  public static final IconID WINDOW_GRID_RED = new IconID((short) 890, Size.Sixteen, "window_grid_red.png");
  public static final IconID WINDOW_HELP = new IconID((short) 891, Size.Sixteen, "window_help.png");
  public static final IconID WINDOW_MOVE = new IconID((short) 892, Size.Sixteen, "window_move.png");
  public static final IconID WINDOW_PINNED = new IconID((short) 893, Size.Sixteen, "window_pinned.png");
  public static final IconID WINDOW_SEARCH = new IconID((short) 894, Size.Sixteen, "window_search.png");
  public static final IconID WINDOW_SEARCH_2 = new IconID((short) 895, Size.Sixteen, "window_search_2.png");
  public static final IconID WINDOW_SETTING = new IconID((short) 896, Size.Sixteen, "window_setting.png");
  public static final IconID WINDOW_SIDEBAR = new IconID((short) 897, Size.Sixteen, "window_sidebar.png");
  public static final IconID WINDOW_SIDEBAR_LEFT = new IconID((short) 898, Size.Sixteen, "window_sidebar_left.png");
  public static final IconID WINDOW_SPLIT = new IconID((short) 899, Size.Sixteen, "window_split.png");
  /**
   * WINDOW_TEXT (900) and WINDOW_TEXT2 (901) are separate files; WINDOW_TEXT2 has one further
   * variant at 902.
   */
  public static final IconID WINDOW_TEXT = new IconID((short) 900, Size.Sixteen, "window_text.png");
  public static final IconID WINDOW_TEXT2 = new IconID((short) 901, Size.Sixteen, "window_text2.png");
  public static final IconID WINDOW_TEXT2_ABACUS = new IconID((short) 902, Size.Sixteen, "window_text2_abacus.png");
  public static final IconID WINDOW_TREE = new IconID((short) 903, Size.Sixteen, "window_tree.png");
  public static final IconID WINDOW_TREE_INFO = new IconID((short) 904, Size.Sixteen, "window_tree_info.png");
  /**
   * WINDOW_VIEW_LARGE_ICONS and WINDOW_VIEW_TILES (905, 906) close the WINDOW family.
   */
  public static final IconID WINDOW_VIEW_LARGE_ICONS = new IconID((short) 905, Size.Sixteen, "window_view_large_icons.png");
  public static final IconID WINDOW_VIEW_TILES = new IconID((short) 906, Size.Sixteen, "window_view_tiles.png");
  /**
   * The WORKFLOW_ entries (907 to 917) pair each colour with a _SIMPLE form: blue, green, grey,
   * orange, red. Orange also has an _ADD form at 914, which moves WORKFLOW_ORANGE_SIMPLE to 915.
   * So the pairs are not evenly spaced after that point.
   */
  public static final IconID WORKFLOW_BLUE = new IconID((short) 907, Size.Sixteen, "workflow_blue.png");
  public static final IconID WORKFLOW_BLUE_SIMPLE = new IconID((short) 908, Size.Sixteen, "workflow_blue_simple.png");
  public static final IconID WORKFLOW_GREEN = new IconID((short) 909, Size.Sixteen, "workflow_green.png");
  public static final IconID WORKFLOW_GREEN_SIMPLE = new IconID((short) 910, Size.Sixteen, "workflow_green_simple.png");
  public static final IconID WORKFLOW_GREY = new IconID((short) 911, Size.Sixteen, "workflow_grey.png");
  public static final IconID WORKFLOW_GREY_SIMPLE = new IconID((short) 912, Size.Sixteen, "workflow_grey_simple.png");
  public static final IconID WORKFLOW_ORANGE = new IconID((short) 913, Size.Sixteen, "workflow_orange.png");
  public static final IconID WORKFLOW_ORANGE_ADD = new IconID((short) 914, Size.Sixteen, "workflow_orange_add.png");
  public static final IconID WORKFLOW_ORANGE_SIMPLE = new IconID((short) 915, Size.Sixteen, "workflow_orange_simple.png");
  public static final IconID WORKFLOW_RED = new IconID((short) 916, Size.Sixteen, "workflow_red.png");
  public static final IconID WORKFLOW_RED_SIMPLE = new IconID((short) 917, Size.Sixteen, "workflow_red_simple.png");
  /**
   * WORKSTATION_NETWORK (918) sorts between WORKFLOW and WORLD because 'S' falls between 'F' and
   * 'L'.
   */
  public static final IconID WORKSTATION_NETWORK = new IconID((short) 918, Size.Sixteen, "workstation_network.png");
  /**
   * WORLD takes 919, with four variants at 920 to 923.
   */
  public static final IconID WORLD = new IconID((short) 919, Size.Sixteen, "world.png");
  public static final IconID WORLD_ADD = new IconID((short) 920, Size.Sixteen, "world_add.png");
  public static final IconID WORLD_CHECKED = new IconID((short) 921, Size.Sixteen, "world_checked.png");
  public static final IconID WORLD_LINK = new IconID((short) 922, Size.Sixteen, "world_link.png");
  public static final IconID WORLD_SEARCH = new IconID((short) 923, Size.Sixteen, "world_search.png");
  /**
   * The three WRENCH_ entries take 924 to 926.
   */
  public static final IconID WRENCH_EXECUTE = new IconID((short) 924, Size.Sixteen, "wrench_execute.png");
  public static final IconID WRENCH_GRAY = new IconID((short) 925, Size.Sixteen, "wrench_gray.png");
  public static final IconID WRENCH_RED = new IconID((short) 926, Size.Sixteen, "wrench_red.png");
  /**
   * The three ZOOM_ entries take 927 to 929. ZOOM_OUT is the last entry and holds the highest id
   * in the list, 929.
   */
  public static final IconID ZOOM_FIT = new IconID((short) 927, Size.Sixteen, "zoom_fit.png");
  public static final IconID ZOOM_IN = new IconID((short) 928, Size.Sixteen, "zoom_in.png");
  /**
   * An entry added after this one keeps every existing id unchanged if it takes 930. An entry
   * inserted earlier in name order and numbered by its position would shift every later id by one.
   */
  public static final IconID ZOOM_OUT = new IconID((short) 929, Size.Sixteen, "zoom_out.png");

}
