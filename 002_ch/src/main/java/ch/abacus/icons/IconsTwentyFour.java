/*
 * Declares a fixed catalogue of 882 icon handles for a single size, each built from a short
 * numeric ID, the shared size value Size.TwentyFour and a PNG file name. Every handle is a public
 * static final field holding an object created with new, so none of them is a compile-time
 * constant. The first read of any one of them therefore initializes the class, and all 882 objects
 * are built together in declaration order and then shared by every caller. The fields appear in
 * name order, and their IDs rise by exactly one from 16000 to 16881 in that same order. Nothing
 * here loads an image; the class only hands the three values to the IconID constructor.
 */
package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Holds no instance state and declares no methods; it exists only to own the static constants
 * below, which are read as IconsTwentyFour.NAME, and being final it cannot be subclassed.
 */
public final class IconsTwentyFour {

    /**
     * First field and base of the numbering: ID 16000 is position 0, and every later ID equals
     * 16000 plus the field's position, so BOOK_YELLOW, 100 places down, carries 16100. The int
     * literal is cast to short, and values up to 32767 pass through the cast unchanged, which
     * covers the whole span from 16000 to 16881; a literal of 32768 would wrap to −32768 instead.
     */
    public static final IconID ABACUS =                                 new IconID((short) 16000, Size.TwentyFour, "abacus.png");
    /**
     * Colour and state variants such as _BLUE, _DISABLED and _GRAY are independent constants with
     * their own IDs and files. Nothing in this class ties ABACUS_BLUE (16001) to ABACUS (16000)
     * except the shared name prefix, and their IDs are neighbours only because the name order puts
     * them side by side.
     */
    public static final IconID ABACUS_BLUE =                            new IconID((short) 16001, Size.TwentyFour, "abacus_blue.png");
    /**
     * In name order _DISABLED (D) falls after _BLUE (B) and before _GRAY (G), which gives it
     * 16002, between 16001 and 16003. If another ABACUS_ variant were placed in sorted order and
     * the IDs kept consecutive, these numbers and every later one would move up by one.
     */
    public static final IconID ABACUS_DISABLED =                        new IconID((short) 16002, Size.TwentyFour, "abacus_disabled.png");
    public static final IconID ABACUS_GRAY =                            new IconID((short) 16003, Size.TwentyFour, "abacus_gray.png");
    public static final IconID ABACUS_SEARCH =                          new IconID((short) 16004, Size.TwentyFour, "abacus_search.png");
    /**
     * This is the last of the six ABACUS entries, which span 16000 to 16005. The ABAMENU block
     * follows immediately at 16006 because ABAC sorts before ABAM.
     */
    public static final IconID ABACUS_WEB =                             new IconID((short) 16005, Size.TwentyFour, "abacus_web.png");
    /**
     * This field opens fifteen plain and _BLUE pairs that run to 16035. Each plain entry has an
     * even ID and its blue twin the next odd one, for example ABAMENU_TASKS at 16032 and
     * ABAMENU_TASKS_BLUE at 16033. The even/odd split holds only because each X_BLUE sorts
     * directly after X and the block starts on the even number 16006.
     */
    public static final IconID ABAMENU_ADMIN =                          new IconID((short) 16006, Size.TwentyFour, "abamenu_admin.png");
    public static final IconID ABAMENU_ADMIN_BLUE =                     new IconID((short) 16007, Size.TwentyFour, "abamenu_admin_blue.png");
    public static final IconID ABAMENU_ARCHIVE =                        new IconID((short) 16008, Size.TwentyFour, "abamenu_archive.png");
    public static final IconID ABAMENU_ARCHIVE_BLUE =                   new IconID((short) 16009, Size.TwentyFour, "abamenu_archive_blue.png");
    public static final IconID ABAMENU_BATCH =                          new IconID((short) 16010, Size.TwentyFour, "abamenu_batch.png");
    public static final IconID ABAMENU_BATCH_BLUE =                     new IconID((short) 16011, Size.TwentyFour, "abamenu_batch_blue.png");
    public static final IconID ABAMENU_BELL =                           new IconID((short) 16012, Size.TwentyFour, "abamenu_bell.png");
    public static final IconID ABAMENU_BELL_BLUE =                      new IconID((short) 16013, Size.TwentyFour, "abamenu_bell_blue.png");
    public static final IconID ABAMENU_DOSSIER =                        new IconID((short) 16014, Size.TwentyFour, "abamenu_dossier.png");
    public static final IconID ABAMENU_DOSSIER_BLUE =                   new IconID((short) 16015, Size.TwentyFour, "abamenu_dossier_blue.png");
    public static final IconID ABAMENU_LINK =                           new IconID((short) 16016, Size.TwentyFour, "abamenu_link.png");
    public static final IconID ABAMENU_LINK_BLUE =                      new IconID((short) 16017, Size.TwentyFour, "abamenu_link_blue.png");
    public static final IconID ABAMENU_MESSAGES =                       new IconID((short) 16018, Size.TwentyFour, "abamenu_messages.png");
    public static final IconID ABAMENU_MESSAGES_BLUE =                  new IconID((short) 16019, Size.TwentyFour, "abamenu_messages_blue.png");
    public static final IconID ABAMENU_MULTI =                          new IconID((short) 16020, Size.TwentyFour, "abamenu_multi.png");
    public static final IconID ABAMENU_MULTI_BLUE =                     new IconID((short) 16021, Size.TwentyFour, "abamenu_multi_blue.png");
    /**
     * A name that is a prefix of another sorts before it, so NEW_PASSWORD comes ahead of
     * NEW_PASSWORD_BLUE and the pair keeps the even/odd IDs 16022 and 16023, like the one-word
     * pairs around it.
     */
    public static final IconID ABAMENU_NEW_PASSWORD =                   new IconID((short) 16022, Size.TwentyFour, "abamenu_new_password.png");
    public static final IconID ABAMENU_NEW_PASSWORD_BLUE =              new IconID((short) 16023, Size.TwentyFour, "abamenu_new_password_blue.png");
    public static final IconID ABAMENU_ORGANIZE =                       new IconID((short) 16024, Size.TwentyFour, "abamenu_organize.png");
    public static final IconID ABAMENU_ORGANIZE_BLUE =                  new IconID((short) 16025, Size.TwentyFour, "abamenu_organize_blue.png");
    public static final IconID ABAMENU_PROCESS =                        new IconID((short) 16026, Size.TwentyFour, "abamenu_process.png");
    public static final IconID ABAMENU_PROCESS_BLUE =                   new IconID((short) 16027, Size.TwentyFour, "abamenu_process_blue.png");
    public static final IconID ABAMENU_PROGRAM =                        new IconID((short) 16028, Size.TwentyFour, "abamenu_program.png");
    public static final IconID ABAMENU_PROGRAM_BLUE =                   new IconID((short) 16029, Size.TwentyFour, "abamenu_program_blue.png");
    public static final IconID ABAMENU_REPORT =                         new IconID((short) 16030, Size.TwentyFour, "abamenu_report.png");
    public static final IconID ABAMENU_REPORT_BLUE =                    new IconID((short) 16031, Size.TwentyFour, "abamenu_report_blue.png");
    public static final IconID ABAMENU_TASKS =                          new IconID((short) 16032, Size.TwentyFour, "abamenu_tasks.png");
    public static final IconID ABAMENU_TASKS_BLUE =                     new IconID((short) 16033, Size.TwentyFour, "abamenu_tasks_blue.png");
    public static final IconID ABAMENU_USER =                           new IconID((short) 16034, Size.TwentyFour, "abamenu_user.png");
    /**
     * This field closes the paired block: the fifteenth plain entry is 16006 + 2 × 14 = 16034, and
     * its blue twin is one more, 16035.
     */
    public static final IconID ABAMENU_USER_BLUE =                      new IconID((short) 16035, Size.TwentyFour, "abamenu_user_blue.png");
    /**
     * ACC sorts after ABA, so ACCEPT follows the whole ABAMENU block and takes 16036, which makes
     * it position 36 in the list.
     */
    public static final IconID ACCEPT =                                 new IconID((short) 16036, Size.TwentyFour, "accept.png");
    /**
     * This is the only _DISABLED form of ACCEPT. As with every state variant here, it is a
     * separate file, accept_disabled.png, and a separate ID, 16037, not a setting applied to
     * ACCEPT.
     */
    public static final IconID ACCEPT_DISABLED =                        new IconID((short) 16037, Size.TwentyFour, "accept_disabled.png");
    public static final IconID ACCOUNT =                                new IconID((short) 16038, Size.TwentyFour, "account.png");
    public static final IconID ACCOUNT_ADD =                            new IconID((short) 16039, Size.TwentyFour, "account_add.png");
    public static final IconID ACCOUNT_EDIT =                           new IconID((short) 16040, Size.TwentyFour, "account_edit.png");
    public static final IconID ACROBAT =                                new IconID((short) 16041, Size.TwentyFour, "acrobat.png");
    public static final IconID ADD =                                    new IconID((short) 16042, Size.TwentyFour, "add.png");
    public static final IconID ADD_BLUE =                               new IconID((short) 16043, Size.TwentyFour, "add_blue.png");
    public static final IconID ALERTS =                                 new IconID((short) 16044, Size.TwentyFour, "alerts.png");
    public static final IconID APARTMENT =                              new IconID((short) 16045, Size.TwentyFour, "apartment.png");
    public static final IconID APPLE_ICON =                             new IconID((short) 16046, Size.TwentyFour, "apple_icon.png");
    /**
     * APPLICATION, its two APPLICATION_SERVER_ entries and APP_ATK show how the names compare: by
     * character code, as String.compareTo does, where '_' (95) is above every capital letter (65
     * to 90). That is why APPLICATION at 16047 comes before APP_ATK at 16050, even though APP_ is
     * the shorter prefix.
     */
    public static final IconID APPLICATION =                            new IconID((short) 16047, Size.TwentyFour, "application.png");
    public static final IconID APPLICATION_SERVER_PREFERENCES =         new IconID((short) 16048, Size.TwentyFour, "application_server_preferences.png");
    public static final IconID APPLICATION_SERVER_RUN =                 new IconID((short) 16049, Size.TwentyFour, "application_server_run.png");
    /**
     * APP_ATK takes 16050, after the APPLICATION entries. In file-name order, where '_' (95) is
     * below the lowercase letters (97 to 122), app_atk.png would come before application.png. The
     * numbering therefore follows the field names, not the file names.
     */
    public static final IconID APP_ATK =                                new IconID((short) 16050, Size.TwentyFour, "app_atk.png");
    /**
     * ARROW entries are ordered by the words after ARROW_, not grouped by colour or direction.
     * ARROW_BLUE_LEFT (16052) and ARROW_LEFT_BLUE (16056) are unrelated fields that each take the
     * next free ID in name order.
     */
    public static final IconID ARROW_BLUE_DOWN =                        new IconID((short) 16051, Size.TwentyFour, "arrow_blue_down.png");
    public static final IconID ARROW_BLUE_LEFT =                        new IconID((short) 16052, Size.TwentyFour, "arrow_blue_left.png");
    public static final IconID ARROW_BLUE_RIGHT =                       new IconID((short) 16053, Size.TwentyFour, "arrow_blue_right.png");
    public static final IconID ARROW_BLUE_UP =                          new IconID((short) 16054, Size.TwentyFour, "arrow_blue_up.png");
    public static final IconID ARROW_DOWN_BLACK =                       new IconID((short) 16055, Size.TwentyFour, "arrow_down_black.png");
    public static final IconID ARROW_LEFT_BLUE =                        new IconID((short) 16056, Size.TwentyFour, "arrow_left_blue.png");
    public static final IconID ARROW_LEFT_GREEN =                       new IconID((short) 16057, Size.TwentyFour, "arrow_left_green.png");
    public static final IconID ARROW_MERGE =                            new IconID((short) 16058, Size.TwentyFour, "arrow_merge.png");
    public static final IconID ARROW_REDO =                             new IconID((short) 16059, Size.TwentyFour, "arrow_redo.png");
    /**
     * ARROW_REFRESH (16060) and REFRESH (16601) are separate constants backed by separate files.
     * Their IDs are 541 apart purely because of where each name falls in the alphabet.
     */
    public static final IconID ARROW_REFRESH =                          new IconID((short) 16060, Size.TwentyFour, "arrow_refresh.png");
    public static final IconID ARROW_REFRESH_CHECKED =                  new IconID((short) 16061, Size.TwentyFour, "arrow_refresh_checked.png");
    public static final IconID ARROW_RIGHT_BLACK =                      new IconID((short) 16062, Size.TwentyFour, "arrow_right_black.png");
    public static final IconID ARROW_RIGHT_BLUE =                       new IconID((short) 16063, Size.TwentyFour, "arrow_right_blue.png");
    public static final IconID ARROW_RIGHT_GREEN =                      new IconID((short) 16064, Size.TwentyFour, "arrow_right_green.png");
    public static final IconID ARROW_UNDO =                             new IconID((short) 16065, Size.TwentyFour, "arrow_undo.png");
    public static final IconID ARROW_UP_DOWN_QUESTION =                 new IconID((short) 16066, Size.TwentyFour, "arrow_up_down_question.png");
    /**
     * This is the first B entry, at 16067, so the A entries fill positions 0 to 66, 67 fields in
     * all.
     */
    public static final IconID BABELFISH =                              new IconID((short) 16067, Size.TwentyFour, "babelfish.png");
    public static final IconID BAG_DOLLAR =                             new IconID((short) 16068, Size.TwentyFour, "bag_dollar.png");
    /**
     * BALL_ entries mix names with a colour only, such as BALL_BLUE at 16069, with names that give
     * a size and a colour, such as BALL_MEDIUM_GOLD at 16072. Sorting on the second word
     * interleaves the two kinds, so there is no fixed offset between a size and a colour.
     */
    public static final IconID BALL_BLUE =                              new IconID((short) 16069, Size.TwentyFour, "ball_blue.png");
    public static final IconID BALL_GREEN =                             new IconID((short) 16070, Size.TwentyFour, "ball_green.png");
    public static final IconID BALL_LARGE_RED =                         new IconID((short) 16071, Size.TwentyFour, "ball_large_red.png");
    public static final IconID BALL_MEDIUM_GOLD =                       new IconID((short) 16072, Size.TwentyFour, "ball_medium_gold.png");
    public static final IconID BALL_MEDIUM_GRAY =                       new IconID((short) 16073, Size.TwentyFour, "ball_medium_gray.png");
    public static final IconID BALL_MEDIUM_GREEN =                      new IconID((short) 16074, Size.TwentyFour, "ball_medium_green.png");
    public static final IconID BALL_RED =                               new IconID((short) 16075, Size.TwentyFour, "ball_red.png");
    public static final IconID BANK_BLUE =                              new IconID((short) 16076, Size.TwentyFour, "bank_blue.png");
    public static final IconID BANK_GRAY =                              new IconID((short) 16077, Size.TwentyFour, "bank_gray.png");
    public static final IconID BARCODE =                                new IconID((short) 16078, Size.TwentyFour, "barcode.png");
    public static final IconID BINDERS =                                new IconID((short) 16079, Size.TwentyFour, "binders.png");
    /**
     * BOOK_BLUE heads a family of eleven fields, from 16080 to BOOK_BLUE_VIEW at 16090. The plain
     * name sorts first because it is a prefix of every BOOK_BLUE_ name.
     */
    public static final IconID BOOK_BLUE =                              new IconID((short) 16080, Size.TwentyFour, "book_blue.png");
    public static final IconID BOOK_BLUE_ADD =                          new IconID((short) 16081, Size.TwentyFour, "book_blue_add.png");
    public static final IconID BOOK_BLUE_CLOSED =                       new IconID((short) 16082, Size.TwentyFour, "book_blue_closed.png");
    public static final IconID BOOK_BLUE_DELETE =                       new IconID((short) 16083, Size.TwentyFour, "book_blue_delete.png");
    public static final IconID BOOK_BLUE_FIND =                         new IconID((short) 16084, Size.TwentyFour, "book_blue_find.png");
    public static final IconID BOOK_BLUE_NEW =                          new IconID((short) 16085, Size.TwentyFour, "book_blue_new.png");
    public static final IconID BOOK_BLUE_NEXT =                         new IconID((short) 16086, Size.TwentyFour, "book_blue_next.png");
    public static final IconID BOOK_BLUE_OPEN =                         new IconID((short) 16087, Size.TwentyFour, "book_blue_open.png");
    public static final IconID BOOK_BLUE_PREFERENCES =                  new IconID((short) 16088, Size.TwentyFour, "book_blue_preferences.png");
    public static final IconID BOOK_BLUE_PREVIOUS =                     new IconID((short) 16089, Size.TwentyFour, "book_blue_previous.png");
    public static final IconID BOOK_BLUE_VIEW =                         new IconID((short) 16090, Size.TwentyFour, "book_blue_view.png");
    public static final IconID BOOK_GRAY =                              new IconID((short) 16091, Size.TwentyFour, "book_gray.png");
    public static final IconID BOOK_GRAY_ADD =                          new IconID((short) 16092, Size.TwentyFour, "book_gray_add.png");
    public static final IconID BOOK_GRAY_DELETE =                       new IconID((short) 16093, Size.TwentyFour, "book_gray_delete.png");
    public static final IconID BOOK_GRAY_EDIT =                         new IconID((short) 16094, Size.TwentyFour, "book_gray_edit.png");
    public static final IconID BOOK_GREEN =                             new IconID((short) 16095, Size.TwentyFour, "book_green.png");
    public static final IconID BOOK_GREEN_OPEN =                        new IconID((short) 16096, Size.TwentyFour, "book_green_open.png");
    public static final IconID BOOK_HOUSE_GRAY =                        new IconID((short) 16097, Size.TwentyFour, "book_house_gray.png");
    public static final IconID BOOK_OPEN2 =                             new IconID((short) 16098, Size.TwentyFour, "book_open2.png");
    public static final IconID BOOK_RED =                               new IconID((short) 16099, Size.TwentyFour, "book_red.png");
    public static final IconID BOOK_YELLOW =                            new IconID((short) 16100, Size.TwentyFour, "book_yellow.png");
    /**
     * BORDER (16101) comes before its six side variants, which end at BORDER_TOP (16107). Their
     * order ALL, BOTTOM, LEFT, MID, RIGHT, TOP is the order of the names, not a layout order, so
     * no side can be worked out from its offset.
     */
    public static final IconID BORDER =                                 new IconID((short) 16101, Size.TwentyFour, "border.png");
    public static final IconID BORDER_ALL =                             new IconID((short) 16102, Size.TwentyFour, "border_all.png");
    public static final IconID BORDER_BOTTOM =                          new IconID((short) 16103, Size.TwentyFour, "border_bottom.png");
    public static final IconID BORDER_LEFT =                            new IconID((short) 16104, Size.TwentyFour, "border_left.png");
    public static final IconID BORDER_MID =                             new IconID((short) 16105, Size.TwentyFour, "border_mid.png");
    public static final IconID BORDER_RIGHT =                           new IconID((short) 16106, Size.TwentyFour, "border_right.png");
    public static final IconID BORDER_TOP =                             new IconID((short) 16107, Size.TwentyFour, "border_top.png");
    public static final IconID BOX_BLUE =                               new IconID((short) 16108, Size.TwentyFour, "box_blue.png");
    public static final IconID BOX_GRAY =                               new IconID((short) 16109, Size.TwentyFour, "box_gray.png");
    public static final IconID BOX_IN_GREEN =                           new IconID((short) 16110, Size.TwentyFour, "box_in_green.png");
    public static final IconID BOX_ORANGE =                             new IconID((short) 16111, Size.TwentyFour, "box_orange.png");
    public static final IconID BOX_OUT =                                new IconID((short) 16112, Size.TwentyFour, "box_out.png");
    public static final IconID BOX_SOFTWARE =                           new IconID((short) 16113, Size.TwentyFour, "box_software.png");
    public static final IconID BRUSH =                                  new IconID((short) 16114, Size.TwentyFour, "brush.png");
    public static final IconID BUTTON =                                 new IconID((short) 16115, Size.TwentyFour, "button.png");
    /**
     * This is the first C entry, at 16116. The B entries therefore span 16067 to 16115, 49 fields
     * in all.
     */
    public static final IconID CALCULATOR_BLUE =                        new IconID((short) 16116, Size.TwentyFour, "calculator_blue.png");
    public static final IconID CALCULATOR_RED =                         new IconID((short) 16117, Size.TwentyFour, "calculator_red.png");
    public static final IconID CALENDAR =                               new IconID((short) 16118, Size.TwentyFour, "calendar.png");
    /**
     * Digits (codes 48 to 57) sort before capital letters, so CALENDAR_1 (16119) and CALENDAR_7
     * (16120) come ahead of CALENDAR_ARROW_DOWN (16121). The digits are only characters of the
     * name and play no other part in the ID.
     */
    public static final IconID CALENDAR_1 =                             new IconID((short) 16119, Size.TwentyFour, "calendar_1.png");
    public static final IconID CALENDAR_7 =                             new IconID((short) 16120, Size.TwentyFour, "calendar_7.png");
    public static final IconID CALENDAR_ARROW_DOWN =                    new IconID((short) 16121, Size.TwentyFour, "calendar_arrow_down.png");
    public static final IconID CALENDAR_EDIT =                          new IconID((short) 16122, Size.TwentyFour, "calendar_edit.png");
    /**
     * CALENDAR_EMPTY is a prefix of CALENDAR_EMPTY_DISABLED, so it takes 16123 and the disabled
     * form takes the next number, 16124.
     */
    public static final IconID CALENDAR_EMPTY =                         new IconID((short) 16123, Size.TwentyFour, "calendar_empty.png");
    public static final IconID CALENDAR_EMPTY_DISABLED =                new IconID((short) 16124, Size.TwentyFour, "calendar_empty_disabled.png");
    public static final IconID CALENDAR_MONEY =                         new IconID((short) 16125, Size.TwentyFour, "calendar_money.png");
    public static final IconID CALENDAR_USER_GREY =                     new IconID((short) 16126, Size.TwentyFour, "calendar_user_grey.png");
    public static final IconID CANCEL =                                 new IconID((short) 16127, Size.TwentyFour, "cancel.png");
    /**
     * Families mark an inactive look with different suffixes: CANCEL_GRAYED here, ACCEPT_DISABLED
     * and UM_ADMIN_DIS elsewhere. Each is just a name and a file, so no rule in this class maps a
     * base icon to its inactive form.
     */
    public static final IconID CANCEL_GRAYED =                          new IconID((short) 16128, Size.TwentyFour, "cancel_grayed.png");
    public static final IconID CASH_NUMBER =                            new IconID((short) 16129, Size.TwentyFour, "cash_number.png");
    public static final IconID CASH_NUMBER_ORANGE =                     new IconID((short) 16130, Size.TwentyFour, "cash_number_orange.png");
    public static final IconID CASH_REGISTER =                          new IconID((short) 16131, Size.TwentyFour, "cash_register.png");
    public static final IconID CHART_COLUMN =                           new IconID((short) 16132, Size.TwentyFour, "chart_column.png");
    public static final IconID CHART_DOT =                              new IconID((short) 16133, Size.TwentyFour, "chart_dot.png");
    public static final IconID CHART_LINE =                             new IconID((short) 16134, Size.TwentyFour, "chart_line.png");
    public static final IconID CHART_PIE =                              new IconID((short) 16135, Size.TwentyFour, "chart_pie.png");
    /**
     * CHECK takes 16136, but the next three fields are the CHECKBOX_ names (16137 to 16139), and
     * CHECK_DISABLED only follows at 16140. This is because 'B' (66) sorts below '_' (95), so
     * CHECK and its disabled form are four IDs apart rather than neighbours.
     */
    public static final IconID CHECK =                                  new IconID((short) 16136, Size.TwentyFour, "check.png");
    public static final IconID CHECKBOX_CHECKED =                       new IconID((short) 16137, Size.TwentyFour, "checkbox_checked.png");
    public static final IconID CHECKBOX_DELETED =                       new IconID((short) 16138, Size.TwentyFour, "checkbox_deleted.png");
    public static final IconID CHECKBOX_EMPTY =                         new IconID((short) 16139, Size.TwentyFour, "checkbox_empty.png");
    public static final IconID CHECK_DISABLED =                         new IconID((short) 16140, Size.TwentyFour, "check_disabled.png");
    /**
     * The CHKBOX_ fields (16141 to 16143) are separate from the CHECKBOX_ fields (16137 to 16139).
     * They have different names, files and IDs, and different suffixes: GRAYED and UNCHECKED here,
     * DELETED and EMPTY there.
     */
    public static final IconID CHKBOX_CHECKED =                         new IconID((short) 16141, Size.TwentyFour, "chkbox_checked.png");
    public static final IconID CHKBOX_GRAYED =                          new IconID((short) 16142, Size.TwentyFour, "chkbox_grayed.png");
    public static final IconID CHKBOX_UNCHECKED =                       new IconID((short) 16143, Size.TwentyFour, "chkbox_unchecked.png");
    public static final IconID CLIPBOARD =                              new IconID((short) 16144, Size.TwentyFour, "clipboard.png");
    public static final IconID CLIPBOARD_ADD =                          new IconID((short) 16145, Size.TwentyFour, "clipboard_add.png");
    public static final IconID CLIPBOARD_CHECKLIST =                    new IconID((short) 16146, Size.TwentyFour, "clipboard_checklist.png");
    public static final IconID CLIPBOARD_HELP =                         new IconID((short) 16147, Size.TwentyFour, "clipboard_help.png");
    public static final IconID CLIPBOARD_SEND =                         new IconID((short) 16148, Size.TwentyFour, "clipboard_send.png");
    public static final IconID CLIPBOARD_TEXT =                         new IconID((short) 16149, Size.TwentyFour, "clipboard_text.png");
    public static final IconID CLIPBOARD_USER =                         new IconID((short) 16150, Size.TwentyFour, "clipboard_user.png");
    /**
     * Verbs such as PLAY appear in several families: CLOCK_PLAY at 16155, GEAR_PLAY at 16407,
     * MEDIA_PLAY at 16470 and plain PLAY at 16576. Each is a separate image and ID, and the
     * alphabet spreads them across the range.
     */
    public static final IconID CLOCK =                                  new IconID((short) 16151, Size.TwentyFour, "clock.png");
    public static final IconID CLOCK_CHECK =                            new IconID((short) 16152, Size.TwentyFour, "clock_check.png");
    public static final IconID CLOCK_NEW =                              new IconID((short) 16153, Size.TwentyFour, "clock_new.png");
    public static final IconID CLOCK_PAUSE =                            new IconID((short) 16154, Size.TwentyFour, "clock_pause.png");
    public static final IconID CLOCK_PLAY =                             new IconID((short) 16155, Size.TwentyFour, "clock_play.png");
    public static final IconID CLOCK_STOP =                             new IconID((short) 16156, Size.TwentyFour, "clock_stop.png");
    public static final IconID CLOCK_USER =                             new IconID((short) 16157, Size.TwentyFour, "clock_user.png");
    public static final IconID CLOUD_REFRESH =                          new IconID((short) 16158, Size.TwentyFour, "cloud_refresh.png");
    public static final IconID COG_BLUE =                               new IconID((short) 16159, Size.TwentyFour, "cog_blue.png");
    public static final IconID COG_GRAY =                               new IconID((short) 16160, Size.TwentyFour, "cog_gray.png");
    public static final IconID COMPONENT =                              new IconID((short) 16161, Size.TwentyFour, "component.png");
    /**
     * COMPONENT_GREEN (16162) is a prefix of four longer COMPONENT_GREEN_ names. These follow it
     * directly up to 16166, ordered by their last word.
     */
    public static final IconID COMPONENT_GREEN =                        new IconID((short) 16162, Size.TwentyFour, "component_green.png");
    public static final IconID COMPONENT_GREEN_CALCULATOR =             new IconID((short) 16163, Size.TwentyFour, "component_green_calculator.png");
    public static final IconID COMPONENT_GREEN_CUBES_BLUE =             new IconID((short) 16164, Size.TwentyFour, "component_green_cubes_blue.png");
    public static final IconID COMPONENT_GREEN_MONEY_BAG =              new IconID((short) 16165, Size.TwentyFour, "component_green_money_bag.png");
    public static final IconID COMPONENT_GREEN_PERCENT =                new IconID((short) 16166, Size.TwentyFour, "component_green_percent.png");
    public static final IconID COMPUTER =                               new IconID((short) 16167, Size.TwentyFour, "computer.png");
    public static final IconID COMPUTER_CHECKED =                       new IconID((short) 16168, Size.TwentyFour, "computer_checked.png");
    public static final IconID CONNECTING_BLUE =                        new IconID((short) 16169, Size.TwentyFour, "connecting_blue.png");
    public static final IconID CONTACT_ADD =                            new IconID((short) 16170, Size.TwentyFour, "contact_add.png");
    public static final IconID CONTRACT =                               new IconID((short) 16171, Size.TwentyFour, "contract.png");
    public static final IconID COPY =                                   new IconID((short) 16172, Size.TwentyFour, "copy.png");
    public static final IconID CPU =                                    new IconID((short) 16173, Size.TwentyFour, "cpu.png");
    public static final IconID CREDIT_CARD =                            new IconID((short) 16174, Size.TwentyFour, "credit_card.png");
    public static final IconID CREDIT_CARD_SILVER_CHECK =               new IconID((short) 16175, Size.TwentyFour, "credit_card_silver_check.png");
    public static final IconID CREDIT_CARD_SILVER_WARNING =             new IconID((short) 16176, Size.TwentyFour, "credit_card_silver_warning.png");
    /**
     * CUBES and all its variants (16177 to 16204) come before CUBE_ADD (16205), even though CUBE
     * is the shorter word. 'S' (83) is below '_' (95), so every name starting CUBES sorts before
     * every name starting CUBE_.
     */
    public static final IconID CUBES =                                  new IconID((short) 16177, Size.TwentyFour, "cubes.png");
    public static final IconID CUBES_ARROW_DOWN =                       new IconID((short) 16178, Size.TwentyFour, "cubes_arrow_down.png");
    public static final IconID CUBES_ARROW_LEFT =                       new IconID((short) 16179, Size.TwentyFour, "cubes_arrow_left.png");
    public static final IconID CUBES_ARROW_UP =                         new IconID((short) 16180, Size.TwentyFour, "cubes_arrow_up.png");
    public static final IconID CUBES_BLUE =                             new IconID((short) 16181, Size.TwentyFour, "cubes_blue.png");
    public static final IconID CUBES_BLUE_CLOCK =                       new IconID((short) 16182, Size.TwentyFour, "cubes_blue_clock.png");
    public static final IconID CUBES_CLOCK =                            new IconID((short) 16183, Size.TwentyFour, "cubes_clock.png");
    public static final IconID CUBES_GRAY =                             new IconID((short) 16184, Size.TwentyFour, "cubes_gray.png");
    public static final IconID CUBES_GRAY_ADD =                         new IconID((short) 16185, Size.TwentyFour, "cubes_gray_add.png");
    public static final IconID CUBES_GREEN =                            new IconID((short) 16186, Size.TwentyFour, "cubes_green.png");
    /**
     * CUBES_LEFT, CUBES_RIGHT and CUBES_TOP each come in a plain form followed by BLUE, GREEN,
     * ORANGE and RED, which gives five consecutive IDs per direction: LEFT 16187 to 16191, RIGHT
     * 16192 to 16196 and TOP 16197 to 16201.
     */
    public static final IconID CUBES_LEFT =                             new IconID((short) 16187, Size.TwentyFour, "cubes_left.png");
    public static final IconID CUBES_LEFT_BLUE =                        new IconID((short) 16188, Size.TwentyFour, "cubes_left_blue.png");
    public static final IconID CUBES_LEFT_GREEN =                       new IconID((short) 16189, Size.TwentyFour, "cubes_left_green.png");
    public static final IconID CUBES_LEFT_ORANGE =                      new IconID((short) 16190, Size.TwentyFour, "cubes_left_orange.png");
    public static final IconID CUBES_LEFT_RED =                         new IconID((short) 16191, Size.TwentyFour, "cubes_left_red.png");
    /**
     * Within a direction the colour offset is set by name order: BLUE +1, GREEN +2, ORANGE +3, RED
     * +4. So CUBES_RIGHT_ORANGE is 16192 + 3 = 16195, a relation that lasts only while no other
     * colour is sorted into these three groups.
     */
    public static final IconID CUBES_RIGHT =                            new IconID((short) 16192, Size.TwentyFour, "cubes_right.png");
    public static final IconID CUBES_RIGHT_BLUE =                       new IconID((short) 16193, Size.TwentyFour, "cubes_right_blue.png");
    public static final IconID CUBES_RIGHT_GREEN =                      new IconID((short) 16194, Size.TwentyFour, "cubes_right_green.png");
    public static final IconID CUBES_RIGHT_ORANGE =                     new IconID((short) 16195, Size.TwentyFour, "cubes_right_orange.png");
    public static final IconID CUBES_RIGHT_RED =                        new IconID((short) 16196, Size.TwentyFour, "cubes_right_red.png");
    public static final IconID CUBES_TOP =                              new IconID((short) 16197, Size.TwentyFour, "cubes_top.png");
    public static final IconID CUBES_TOP_BLUE =                         new IconID((short) 16198, Size.TwentyFour, "cubes_top_blue.png");
    public static final IconID CUBES_TOP_GREEN =                        new IconID((short) 16199, Size.TwentyFour, "cubes_top_green.png");
    public static final IconID CUBES_TOP_ORANGE =                       new IconID((short) 16200, Size.TwentyFour, "cubes_top_orange.png");
    public static final IconID CUBES_TOP_RED =                          new IconID((short) 16201, Size.TwentyFour, "cubes_top_red.png");
    public static final IconID CUBES_TWO_BLUE =                         new IconID((short) 16202, Size.TwentyFour, "cubes_two_blue.png");
    public static final IconID CUBES_TWO_BLUE_CLOCK =                   new IconID((short) 16203, Size.TwentyFour, "cubes_two_blue_clock.png");
    public static final IconID CUBES_TWO_GREEN =                        new IconID((short) 16204, Size.TwentyFour, "cubes_two_green.png");
    /**
     * This is the first CUBE_ entry. The eleven CUBE_ fields run from 16205 to CUBE_YELLOW_CLOCK
     * at 16215, right after the last CUBES field.
     */
    public static final IconID CUBE_ADD =                               new IconID((short) 16205, Size.TwentyFour, "cube_add.png");
    public static final IconID CUBE_BLUE =                              new IconID((short) 16206, Size.TwentyFour, "cube_blue.png");
    public static final IconID CUBE_BLUE_ADV =                          new IconID((short) 16207, Size.TwentyFour, "cube_blue_adv.png");
    public static final IconID CUBE_BLUE_BIG =                          new IconID((short) 16208, Size.TwentyFour, "cube_blue_big.png");
    public static final IconID CUBE_BLUE_CLOCK =                        new IconID((short) 16209, Size.TwentyFour, "cube_blue_clock.png");
    public static final IconID CUBE_BLUE_TOT =                          new IconID((short) 16210, Size.TwentyFour, "cube_blue_tot.png");
    public static final IconID CUBE_GREEN =                             new IconID((short) 16211, Size.TwentyFour, "cube_green.png");
    public static final IconID CUBE_GREEN_CLOCK =                       new IconID((short) 16212, Size.TwentyFour, "cube_green_clock.png");
    public static final IconID CUBE_RED =                               new IconID((short) 16213, Size.TwentyFour, "cube_red.png");
    public static final IconID CUBE_YELLOW =                            new IconID((short) 16214, Size.TwentyFour, "cube_yellow.png");
    public static final IconID CUBE_YELLOW_CLOCK =                      new IconID((short) 16215, Size.TwentyFour, "cube_yellow_clock.png");
    public static final IconID CUT =                                    new IconID((short) 16216, Size.TwentyFour, "cut.png");
    /**
     * This is the first D entry, at 16217, so the C entries span 16116 to 16216, 101 fields. DATA
     * is a prefix of DATACONNECTION (16218) and of every DATA_ name, and DATACONNECTION sorts
     * before DATA_ABACUS (16219) because 'C' (67) is below '_' (95).
     */
    public static final IconID DATA =                                   new IconID((short) 16217, Size.TwentyFour, "data.png");
    /**
     * DATACONNECTION and DATA_CONNECTION (16222) are two different fields backed by two files,
     * dataconnection.png and data_connection.png. Using one in place of the other gives a
     * different ID and a different image.
     */
    public static final IconID DATACONNECTION =                         new IconID((short) 16218, Size.TwentyFour, "dataconnection.png");
    public static final IconID DATA_ABACUS =                            new IconID((short) 16219, Size.TwentyFour, "data_abacus.png");
    public static final IconID DATA_ADD =                               new IconID((short) 16220, Size.TwentyFour, "data_add.png");
    public static final IconID DATA_CLOCK =                             new IconID((short) 16221, Size.TwentyFour, "data_clock.png");
    public static final IconID DATA_CONNECTION =                        new IconID((short) 16222, Size.TwentyFour, "data_connection.png");
    public static final IconID DATA_DELETE =                            new IconID((short) 16223, Size.TwentyFour, "data_delete.png");
    public static final IconID DATA_DISK =                              new IconID((short) 16224, Size.TwentyFour, "data_disk.png");
    public static final IconID DATA_EDIT =                              new IconID((short) 16225, Size.TwentyFour, "data_edit.png");
    public static final IconID DATA_FORBIDDEN =                         new IconID((short) 16226, Size.TwentyFour, "data_forbidden.png");
    public static final IconID DATA_HISTORY =                           new IconID((short) 16227, Size.TwentyFour, "data_history.png");
    public static final IconID DATA_REFRESH =                           new IconID((short) 16228, Size.TwentyFour, "data_refresh.png");
    public static final IconID DATA_SEARCH =                            new IconID((short) 16229, Size.TwentyFour, "data_search.png");
    public static final IconID DBX =                                    new IconID((short) 16230, Size.TwentyFour, "dbx.png");
    public static final IconID DEEPBOX =                                new IconID((short) 16231, Size.TwentyFour, "deepbox.png");
    /**
     * DEEPSIGN (16232) is followed by three status variants, CHECKED, QUESTION and WARNING, at
     * 16233 to 16235 in alphabetical order.
     */
    public static final IconID DEEPSIGN =                               new IconID((short) 16232, Size.TwentyFour, "deepsign.png");
    public static final IconID DEEPSIGN_CHECKED =                       new IconID((short) 16233, Size.TwentyFour, "deepsign_checked.png");
    public static final IconID DEEPSIGN_QUESTION =                      new IconID((short) 16234, Size.TwentyFour, "deepsign_question.png");
    public static final IconID DEEPSIGN_WARNING =                       new IconID((short) 16235, Size.TwentyFour, "deepsign_warning.png");
    public static final IconID DEEPV =                                  new IconID((short) 16236, Size.TwentyFour, "deepv.png");
    /**
     * DELETE (16237) heads four colour and state variants that end at DELETE_GRAY (16241).
     * DELETE_DISABLED at 16240 sits between DELETE_BLUE and DELETE_GRAY only because of name
     * order.
     */
    public static final IconID DELETE =                                 new IconID((short) 16237, Size.TwentyFour, "delete.png");
    public static final IconID DELETE_BLACK =                           new IconID((short) 16238, Size.TwentyFour, "delete_black.png");
    public static final IconID DELETE_BLUE =                            new IconID((short) 16239, Size.TwentyFour, "delete_blue.png");
    public static final IconID DELETE_DISABLED =                        new IconID((short) 16240, Size.TwentyFour, "delete_disabled.png");
    public static final IconID DELETE_GRAY =                            new IconID((short) 16241, Size.TwentyFour, "delete_gray.png");
    public static final IconID DENY =                                   new IconID((short) 16242, Size.TwentyFour, "deny.png");
    public static final IconID DENY_BLUE =                              new IconID((short) 16243, Size.TwentyFour, "deny_blue.png");
    public static final IconID DENY_GRAYED =                            new IconID((short) 16244, Size.TwentyFour, "deny_grayed.png");
    /**
     * DISK (16245) comes before DISKS (16246) and DISK_CHANGE (16247): the shortest name goes
     * first, then a following letter sorts ahead of an underscore.
     */
    public static final IconID DISK =                                   new IconID((short) 16245, Size.TwentyFour, "disk.png");
    public static final IconID DISKS =                                  new IconID((short) 16246, Size.TwentyFour, "disks.png");
    public static final IconID DISK_CHANGE =                            new IconID((short) 16247, Size.TwentyFour, "disk_change.png");
    /**
     * DOCUMENT and its 32 DOCUMENT_ variants fill 16248 to DOCUMENT_XML at 16280. A new DOCUMENT_
     * name sorted into this run would push every ID after it up by one, if the numbers stay
     * consecutive.
     */
    public static final IconID DOCUMENT =                               new IconID((short) 16248, Size.TwentyFour, "document.png");
    public static final IconID DOCUMENT_ACCOUNT =                       new IconID((short) 16249, Size.TwentyFour, "document_account.png");
    public static final IconID DOCUMENT_ADD =                           new IconID((short) 16250, Size.TwentyFour, "document_add.png");
    public static final IconID DOCUMENT_APPLY =                         new IconID((short) 16251, Size.TwentyFour, "document_apply.png");
    public static final IconID DOCUMENT_ATTACH =                        new IconID((short) 16252, Size.TwentyFour, "document_attach.png");
    public static final IconID DOCUMENT_BAR_GRAPH =                     new IconID((short) 16253, Size.TwentyFour, "document_bar_graph.png");
    public static final IconID DOCUMENT_BLUE =                          new IconID((short) 16254, Size.TwentyFour, "document_blue.png");
    public static final IconID DOCUMENT_CHECKED =                       new IconID((short) 16255, Size.TwentyFour, "document_checked.png");
    public static final IconID DOCUMENT_CODE =                          new IconID((short) 16256, Size.TwentyFour, "document_code.png");
    public static final IconID DOCUMENT_COLUMNS =                       new IconID((short) 16257, Size.TwentyFour, "document_columns.png");
    public static final IconID DOCUMENT_COLUMNS_DELETE =                new IconID((short) 16258, Size.TwentyFour, "document_columns_delete.png");
    public static final IconID DOCUMENT_COPY =                          new IconID((short) 16259, Size.TwentyFour, "document_copy.png");
    public static final IconID DOCUMENT_COPY_MOVE =                     new IconID((short) 16260, Size.TwentyFour, "document_copy_move.png");
    public static final IconID DOCUMENT_DATABASE =                      new IconID((short) 16261, Size.TwentyFour, "document_database.png");
    /**
     * DOCUMENT_DELETE (16262) is a prefix of DOCUMENT_DELETE_BOTTOM and DOCUMENT_DELETE_TOP, which
     * follow at 16263 and 16264.
     */
    public static final IconID DOCUMENT_DELETE =                        new IconID((short) 16262, Size.TwentyFour, "document_delete.png");
    public static final IconID DOCUMENT_DELETE_BOTTOM =                 new IconID((short) 16263, Size.TwentyFour, "document_delete_bottom.png");
    public static final IconID DOCUMENT_DELETE_TOP =                    new IconID((short) 16264, Size.TwentyFour, "document_delete_top.png");
    public static final IconID DOCUMENT_EDIT =                          new IconID((short) 16265, Size.TwentyFour, "document_edit.png");
    public static final IconID DOCUMENT_ERROR =                         new IconID((short) 16266, Size.TwentyFour, "document_error.png");
    public static final IconID DOCUMENT_HELP =                          new IconID((short) 16267, Size.TwentyFour, "document_help.png");
    public static final IconID DOCUMENT_IN =                            new IconID((short) 16268, Size.TwentyFour, "document_in.png");
    public static final IconID DOCUMENT_LEFT =                          new IconID((short) 16269, Size.TwentyFour, "document_left.png");
    public static final IconID DOCUMENT_LINE_GRAPH =                    new IconID((short) 16270, Size.TwentyFour, "document_line_graph.png");
    public static final IconID DOCUMENT_MOVE =                          new IconID((short) 16271, Size.TwentyFour, "document_move.png");
    public static final IconID DOCUMENT_NEW =                           new IconID((short) 16272, Size.TwentyFour, "document_new.png");
    public static final IconID DOCUMENT_PICTURE =                       new IconID((short) 16273, Size.TwentyFour, "document_picture.png");
    public static final IconID DOCUMENT_REFRESH =                       new IconID((short) 16274, Size.TwentyFour, "document_refresh.png");
    public static final IconID DOCUMENT_SEARCH =                        new IconID((short) 16275, Size.TwentyFour, "document_search.png");
    public static final IconID DOCUMENT_SETTINGS =                      new IconID((short) 16276, Size.TwentyFour, "document_settings.png");
    public static final IconID DOCUMENT_TERMINAL =                      new IconID((short) 16277, Size.TwentyFour, "document_terminal.png");
    public static final IconID DOCUMENT_TEXT =                          new IconID((short) 16278, Size.TwentyFour, "document_text.png");
    public static final IconID DOCUMENT_TEXT_BLUE =                     new IconID((short) 16279, Size.TwentyFour, "document_text_blue.png");
    public static final IconID DOCUMENT_XML =                           new IconID((short) 16280, Size.TwentyFour, "document_xml.png");
    public static final IconID DRAWER =                                 new IconID((short) 16281, Size.TwentyFour, "drawer.png");
    public static final IconID DRAWER_DOCUMENT =                        new IconID((short) 16282, Size.TwentyFour, "drawer_document.png");
    /**
     * This is the first E entry, at 16283, so the D entries span 16217 to 16282, 66 fields.
     * ELEMENT and ELEMENT_BRANCH (16284) each come before their longer variants, and the six
     * ELEMENT_BRANCH_ names fill 16285 to 16290 before ELEMENT_DELETE at 16291.
     */
    public static final IconID ELEMENT =                                new IconID((short) 16283, Size.TwentyFour, "element.png");
    public static final IconID ELEMENT_BRANCH =                         new IconID((short) 16284, Size.TwentyFour, "element_branch.png");
    public static final IconID ELEMENT_BRANCH_ARROW_RIGHT =             new IconID((short) 16285, Size.TwentyFour, "element_branch_arrow_right.png");
    public static final IconID ELEMENT_BRANCH_DELETE =                  new IconID((short) 16286, Size.TwentyFour, "element_branch_delete.png");
    public static final IconID ELEMENT_BRANCH_EDIT =                    new IconID((short) 16287, Size.TwentyFour, "element_branch_edit.png");
    public static final IconID ELEMENT_BRANCH_GREEN =                   new IconID((short) 16288, Size.TwentyFour, "element_branch_green.png");
    public static final IconID ELEMENT_BRANCH_NEW =                     new IconID((short) 16289, Size.TwentyFour, "element_branch_new.png");
    public static final IconID ELEMENT_BRANCH_PLAY =                    new IconID((short) 16290, Size.TwentyFour, "element_branch_play.png");
    public static final IconID ELEMENT_DELETE =                         new IconID((short) 16291, Size.TwentyFour, "element_delete.png");
    public static final IconID ELEMENT_MOVE =                           new IconID((short) 16292, Size.TwentyFour, "element_move.png");
    public static final IconID ELEMENT_OK =                             new IconID((short) 16293, Size.TwentyFour, "element_ok.png");
    public static final IconID ELEMENT_PREFERENCES =                    new IconID((short) 16294, Size.TwentyFour, "element_preferences.png");
    public static final IconID ELEMENT_REFRESH =                        new IconID((short) 16295, Size.TwentyFour, "element_refresh.png");
    public static final IconID ELEMENT_RUN =                            new IconID((short) 16296, Size.TwentyFour, "element_run.png");
    public static final IconID ELLIPSIS =                               new IconID((short) 16297, Size.TwentyFour, "ellipsis.png");
    public static final IconID ENTER_LEFT_GREEN =                       new IconID((short) 16298, Size.TwentyFour, "enter_left_green.png");
    public static final IconID ENVELOPE_GRAY =                          new IconID((short) 16299, Size.TwentyFour, "envelope_gray.png");
    public static final IconID ERROR =                                  new IconID((short) 16300, Size.TwentyFour, "error.png");
    public static final IconID ERROR_DISABLED =                         new IconID((short) 16301, Size.TwentyFour, "error_disabled.png");
    public static final IconID EXCHANGE =                               new IconID((short) 16302, Size.TwentyFour, "exchange.png");
    public static final IconID EXIT =                                   new IconID((short) 16303, Size.TwentyFour, "exit.png");
    public static final IconID EXIT_RIGHT_GREEN =                       new IconID((short) 16304, Size.TwentyFour, "exit_right_green.png");
    /**
     * EYE (16305) comes before EYEGLASSES_TEXT (16306) and EYE_BLUE_FILTER (16307), for the same
     * reason as DISKS and DISK_: a letter after EYE sorts below an underscore.
     */
    public static final IconID EYE =                                    new IconID((short) 16305, Size.TwentyFour, "eye.png");
    public static final IconID EYEGLASSES_TEXT =                        new IconID((short) 16306, Size.TwentyFour, "eyeglasses_text.png");
    public static final IconID EYE_BLUE_FILTER =                        new IconID((short) 16307, Size.TwentyFour, "eye_blue_filter.png");
    /**
     * This is the first F entry, at 16308, so the E entries span 16283 to 16307, 25 fields. The F
     * entries reach FORM_RED at 16400, 93 fields in all.
     */
    public static final IconID FACTORY =                                new IconID((short) 16308, Size.TwentyFour, "factory.png");
    /**
     * The FAWS_ fields form a run of 25 consecutive IDs, 16309 to 16333. A new FAWS_ name sorted
     * into the run would renumber every later field, starting with FILTER, now at 16334, if the
     * IDs stay consecutive.
     */
    public static final IconID FAWS_ARROW_CIRCLE_RIGHT =                new IconID((short) 16309, Size.TwentyFour, "faws_arrow_circle_right.png");
    public static final IconID FAWS_BED =                               new IconID((short) 16310, Size.TwentyFour, "faws_bed.png");
    public static final IconID FAWS_CAR_SIDE =                          new IconID((short) 16311, Size.TwentyFour, "faws_car_side.png");
    public static final IconID FAWS_CHILD =                             new IconID((short) 16312, Size.TwentyFour, "faws_child.png");
    public static final IconID FAWS_CLOCK =                             new IconID((short) 16313, Size.TwentyFour, "faws_clock.png");
    public static final IconID FAWS_COFFEE =                            new IconID((short) 16314, Size.TwentyFour, "faws_coffee.png");
    public static final IconID FAWS_COMMENTS =                          new IconID((short) 16315, Size.TwentyFour, "faws_comments.png");
    public static final IconID FAWS_CONCIERGE_BELL =                    new IconID((short) 16316, Size.TwentyFour, "faws_concierge_bell.png");
    public static final IconID FAWS_FIGHTER_JET =                       new IconID((short) 16317, Size.TwentyFour, "faws_fighter_jet.png");
    public static final IconID FAWS_FIRST_AID =                         new IconID((short) 16318, Size.TwentyFour, "faws_first_aid.png");
    public static final IconID FAWS_FOOTBALL_BALL =                     new IconID((short) 16319, Size.TwentyFour, "faws_football_ball.png");
    public static final IconID FAWS_LAPTOP =                            new IconID((short) 16320, Size.TwentyFour, "faws_laptop.png");
    public static final IconID FAWS_LIGHTBULB =                         new IconID((short) 16321, Size.TwentyFour, "faws_lightbulb.png");
    public static final IconID FAWS_MARKER =                            new IconID((short) 16322, Size.TwentyFour, "faws_marker.png");
    public static final IconID FAWS_MOON =                              new IconID((short) 16323, Size.TwentyFour, "faws_moon.png");
    public static final IconID FAWS_MORTAR_PESTLE =                     new IconID((short) 16324, Size.TwentyFour, "faws_mortar_pestle.png");
    public static final IconID FAWS_PAPERCLIP =                         new IconID((short) 16325, Size.TwentyFour, "faws_paperclip.png");
    public static final IconID FAWS_SHOWER =                            new IconID((short) 16326, Size.TwentyFour, "faws_shower.png");
    public static final IconID FAWS_STAR =                              new IconID((short) 16327, Size.TwentyFour, "faws_star.png");
    public static final IconID FAWS_SUN =                               new IconID((short) 16328, Size.TwentyFour, "faws_sun.png");
    public static final IconID FAWS_TRASH =                             new IconID((short) 16329, Size.TwentyFour, "faws_trash.png");
    public static final IconID FAWS_TREE =                              new IconID((short) 16330, Size.TwentyFour, "faws_tree.png");
    public static final IconID FAWS_UMBRELLA_BEACH =                    new IconID((short) 16331, Size.TwentyFour, "faws_umbrella_beach.png");
    public static final IconID FAWS_USERS =                             new IconID((short) 16332, Size.TwentyFour, "faws_users.png");
    public static final IconID FAWS_UTENSILS =                          new IconID((short) 16333, Size.TwentyFour, "faws_utensils.png");
    public static final IconID FILTER =                                 new IconID((short) 16334, Size.TwentyFour, "filter.png");
    public static final IconID FILTER_ADD =                             new IconID((short) 16335, Size.TwentyFour, "filter_add.png");
    public static final IconID FILTER_CHECKED =                         new IconID((short) 16336, Size.TwentyFour, "filter_checked.png");
    public static final IconID FILTER_DELETE =                          new IconID((short) 16337, Size.TwentyFour, "filter_delete.png");
    public static final IconID FILTER_DOWN =                            new IconID((short) 16338, Size.TwentyFour, "filter_down.png");
    public static final IconID FIND =                                   new IconID((short) 16339, Size.TwentyFour, "find.png");
    public static final IconID FIND_AGAIN =                             new IconID((short) 16340, Size.TwentyFour, "find_again.png");
    public static final IconID FIND_TEXT =                              new IconID((short) 16341, Size.TwentyFour, "find_text.png");
    /**
     * This is the first of six FLAG_ fields, 16342 to 16347. The file name repeats the field name
     * exactly, flag_enland.png, so the field and the resource file must keep the same spelling.
     */
    public static final IconID FLAG_ENLAND =                            new IconID((short) 16342, Size.TwentyFour, "flag_enland.png");
    public static final IconID FLAG_FRANCE =                            new IconID((short) 16343, Size.TwentyFour, "flag_france.png");
    public static final IconID FLAG_GERMANY =                           new IconID((short) 16344, Size.TwentyFour, "flag_germany.png");
    public static final IconID FLAG_ITALY =                             new IconID((short) 16345, Size.TwentyFour, "flag_italy.png");
    public static final IconID FLAG_SPAIN =                             new IconID((short) 16346, Size.TwentyFour, "flag_spain.png");
    public static final IconID FLAG_SWITZERLAND =                       new IconID((short) 16347, Size.TwentyFour, "flag_switzerland.png");
    public static final IconID FLASH =                                  new IconID((short) 16348, Size.TwentyFour, "flash.png");
    public static final IconID FLASH_DISABLED =                         new IconID((short) 16349, Size.TwentyFour, "flash_disabled.png");
    /**
     * FLOW_CHART (16350) is a prefix of FLOW_CHART2 (16351), so the version with the digit follows
     * directly.
     */
    public static final IconID FLOW_CHART =                             new IconID((short) 16350, Size.TwentyFour, "flow_chart.png");
    public static final IconID FLOW_CHART2 =                            new IconID((short) 16351, Size.TwentyFour, "flow_chart2.png");
    /**
     * FOLDERS (16352) and FOLDERS_GRAY (16353) come before FOLDER_ADD (16354), because 'S' sorts
     * below '_', as with CUBES and CUBE_.
     */
    public static final IconID FOLDERS =                                new IconID((short) 16352, Size.TwentyFour, "folders.png");
    public static final IconID FOLDERS_GRAY =                           new IconID((short) 16353, Size.TwentyFour, "folders_gray.png");
    public static final IconID FOLDER_ADD =                             new IconID((short) 16354, Size.TwentyFour, "folder_add.png");
    /**
     * FOLDER_CLOSED heads 19 closed-folder fields, from 16355 to 16373, and FOLDER_OPEN later
     * heads its own run. A closed form and its open counterpart are not a fixed distance apart:
     * the CHECK forms (16359 and 16381) are 22 apart, but the DISABLED forms (16363 and 16384) are
     * 21 apart, because different names lie between them.
     */
    public static final IconID FOLDER_CLOSED =                          new IconID((short) 16355, Size.TwentyFour, "folder_closed.png");
    public static final IconID FOLDER_CLOSED_ADD =                      new IconID((short) 16356, Size.TwentyFour, "folder_closed_add.png");
    public static final IconID FOLDER_CLOSED_BLUE =                     new IconID((short) 16357, Size.TwentyFour, "folder_closed_blue.png");
    public static final IconID FOLDER_CLOSED_BRIGHT =                   new IconID((short) 16358, Size.TwentyFour, "folder_closed_bright.png");
    /**
     * FOLDER_CLOSED_CHECK is a prefix of its _DISABLED and _SMALL forms, which follow at 16360 and
     * 16361 with D before S.
     */
    public static final IconID FOLDER_CLOSED_CHECK =                    new IconID((short) 16359, Size.TwentyFour, "folder_closed_check.png");
    public static final IconID FOLDER_CLOSED_CHECK_DISABLED =           new IconID((short) 16360, Size.TwentyFour, "folder_closed_check_disabled.png");
    public static final IconID FOLDER_CLOSED_CHECK_SMALL =              new IconID((short) 16361, Size.TwentyFour, "folder_closed_check_small.png");
    public static final IconID FOLDER_CLOSED_DELETE =                   new IconID((short) 16362, Size.TwentyFour, "folder_closed_delete.png");
    public static final IconID FOLDER_CLOSED_DISABLED =                 new IconID((short) 16363, Size.TwentyFour, "folder_closed_disabled.png");
    public static final IconID FOLDER_CLOSED_FORBIDDEN =                new IconID((short) 16364, Size.TwentyFour, "folder_closed_forbidden.png");
    public static final IconID FOLDER_CLOSED_FORBIDDEN_SMALL =          new IconID((short) 16365, Size.TwentyFour, "folder_closed_forbidden_small.png");
    public static final IconID FOLDER_CLOSED_GRAY =                     new IconID((short) 16366, Size.TwentyFour, "folder_closed_gray.png");
    public static final IconID FOLDER_CLOSED_GRAY_MOVE =                new IconID((short) 16367, Size.TwentyFour, "folder_closed_gray_move.png");
    public static final IconID FOLDER_CLOSED_GREEN =                    new IconID((short) 16368, Size.TwentyFour, "folder_closed_green.png");
    public static final IconID FOLDER_CLOSED_MOVE =                     new IconID((short) 16369, Size.TwentyFour, "folder_closed_move.png");
    public static final IconID FOLDER_CLOSED_PROPERTIES =               new IconID((short) 16370, Size.TwentyFour, "folder_closed_properties.png");
    public static final IconID FOLDER_CLOSED_PROPERTIES_DISABLED =      new IconID((short) 16371, Size.TwentyFour, "folder_closed_properties_disabled.png");
    public static final IconID FOLDER_CLOSED_RED =                      new IconID((short) 16372, Size.TwentyFour, "folder_closed_red.png");
    public static final IconID FOLDER_CLOSED_SEARCH =                   new IconID((short) 16373, Size.TwentyFour, "folder_closed_search.png");
    public static final IconID FOLDER_DELETE =                          new IconID((short) 16374, Size.TwentyFour, "folder_delete.png");
    public static final IconID FOLDER_DOCUMENT =                        new IconID((short) 16375, Size.TwentyFour, "folder_document.png");
    public static final IconID FOLDER_DOCUMENT_GRAY =                   new IconID((short) 16376, Size.TwentyFour, "folder_document_gray.png");
    public static final IconID FOLDER_NEW =                             new IconID((short) 16377, Size.TwentyFour, "folder_new.png");
    /**
     * FOLDER_OPEN (16378) starts the open-folder run, which ends at
     * FOLDER_OPEN_PROPERTIES_DISABLED (16388). This run has fewer members than the closed one
     * (there is no FOLDER_OPEN_GRAY, for instance), which is why the offsets between closed and
     * open forms drift.
     */
    public static final IconID FOLDER_OPEN =                            new IconID((short) 16378, Size.TwentyFour, "folder_open.png");
    public static final IconID FOLDER_OPEN_BLUE_EURO =                  new IconID((short) 16379, Size.TwentyFour, "folder_open_blue_euro.png");
    public static final IconID FOLDER_OPEN_BRIGHT =                     new IconID((short) 16380, Size.TwentyFour, "folder_open_bright.png");
    public static final IconID FOLDER_OPEN_CHECK =                      new IconID((short) 16381, Size.TwentyFour, "folder_open_check.png");
    public static final IconID FOLDER_OPEN_CHECK_DISABLED =             new IconID((short) 16382, Size.TwentyFour, "folder_open_check_disabled.png");
    public static final IconID FOLDER_OPEN_CHECK_SMALL =                new IconID((short) 16383, Size.TwentyFour, "folder_open_check_small.png");
    public static final IconID FOLDER_OPEN_DISABLED =                   new IconID((short) 16384, Size.TwentyFour, "folder_open_disabled.png");
    public static final IconID FOLDER_OPEN_FORBIDDEN =                  new IconID((short) 16385, Size.TwentyFour, "folder_open_forbidden.png");
    public static final IconID FOLDER_OPEN_FORBIDDEN_SMALL =            new IconID((short) 16386, Size.TwentyFour, "folder_open_forbidden_small.png");
    public static final IconID FOLDER_OPEN_PROPERTIES =                 new IconID((short) 16387, Size.TwentyFour, "folder_open_properties.png");
    public static final IconID FOLDER_OPEN_PROPERTIES_DISABLED =        new IconID((short) 16388, Size.TwentyFour, "folder_open_properties_disabled.png");
    public static final IconID FOLDER_REFRESH =                         new IconID((short) 16389, Size.TwentyFour, "folder_refresh.png");
    public static final IconID FOLDER_TEXT_GRAY =                       new IconID((short) 16390, Size.TwentyFour, "folder_text_gray.png");
    /**
     * This is the only field whose file name is not the field name in lower case plus .png: it
     * keeps a capital U, folder_Up.png. Resource names inside a jar and on many file systems are
     * case-sensitive, so lower-casing the field name would give folder_up.png, which is a
     * different name.
     */
    public static final IconID FOLDER_UP =                              new IconID((short) 16391, Size.TwentyFour, "folder_Up.png");
    public static final IconID FONT =                                   new IconID((short) 16392, Size.TwentyFour, "font.png");
    /**
     * FORM (16393) is separated from FORM_LOCKED (16399) by FORMAT_NUMBERING, FORMS and the three
     * FORMULA fields, because each of those continues with a letter, and letters sort below '_'.
     */
    public static final IconID FORM =                                   new IconID((short) 16393, Size.TwentyFour, "form.png");
    public static final IconID FORMAT_NUMBERING =                       new IconID((short) 16394, Size.TwentyFour, "format_numbering.png");
    public static final IconID FORMS =                                  new IconID((short) 16395, Size.TwentyFour, "forms.png");
    public static final IconID FORMULA =                                new IconID((short) 16396, Size.TwentyFour, "formula.png");
    public static final IconID FORMULA_ADD =                            new IconID((short) 16397, Size.TwentyFour, "formula_add.png");
    public static final IconID FORMULA_PLAY =                           new IconID((short) 16398, Size.TwentyFour, "formula_play.png");
    public static final IconID FORM_LOCKED =                            new IconID((short) 16399, Size.TwentyFour, "form_locked.png");
    public static final IconID FORM_RED =                               new IconID((short) 16400, Size.TwentyFour, "form_red.png");
    /**
     * This is the first G entry, at 16401, and the G entries run to 16415, 15 fields. GEAR and
     * GEARS (16402) come before GEARS_ADD (16403), which comes before GEAR_ADD (16404), because
     * every name that continues GEAR with a letter sorts ahead of any GEAR_ name.
     */
    public static final IconID GEAR =                                   new IconID((short) 16401, Size.TwentyFour, "gear.png");
    public static final IconID GEARS =                                  new IconID((short) 16402, Size.TwentyFour, "gears.png");
    public static final IconID GEARS_ADD =                              new IconID((short) 16403, Size.TwentyFour, "gears_add.png");
    public static final IconID GEAR_ADD =                               new IconID((short) 16404, Size.TwentyFour, "gear_add.png");
    public static final IconID GEAR_BLUE =                              new IconID((short) 16405, Size.TwentyFour, "gear_blue.png");
    public static final IconID GEAR_DELETE =                            new IconID((short) 16406, Size.TwentyFour, "gear_delete.png");
    public static final IconID GEAR_PLAY =                              new IconID((short) 16407, Size.TwentyFour, "gear_play.png");
    public static final IconID GEAR_STOP =                              new IconID((short) 16408, Size.TwentyFour, "gear_stop.png");
    public static final IconID GLOBE =                                  new IconID((short) 16409, Size.TwentyFour, "globe.png");
    public static final IconID GLOBE_CHECKED =                          new IconID((short) 16410, Size.TwentyFour, "globe_checked.png");
    public static final IconID GLOBE_ERROR =                            new IconID((short) 16411, Size.TwentyFour, "globe_error.png");
    public static final IconID GRID =                                   new IconID((short) 16412, Size.TwentyFour, "grid.png");
    public static final IconID GROUP =                                  new IconID((short) 16413, Size.TwentyFour, "group.png");
    public static final IconID GROUP_WORK_BLUE =                        new IconID((short) 16414, Size.TwentyFour, "group_work_blue.png");
    public static final IconID GROUP_WORK_BLUE_CHECKED =                new IconID((short) 16415, Size.TwentyFour, "group_work_blue_checked.png");
    /**
     * This is the first H entry, at 16416, and the H entries run to HTML at 16430, 15 fields.
     * HELP_DISABLED (16417) and HELP_GRAY (16418) are two inactive-looking variants with separate
     * files.
     */
    public static final IconID HELP =                                   new IconID((short) 16416, Size.TwentyFour, "help.png");
    public static final IconID HELP_DISABLED =                          new IconID((short) 16417, Size.TwentyFour, "help_disabled.png");
    public static final IconID HELP_GRAY =                              new IconID((short) 16418, Size.TwentyFour, "help_gray.png");
    /**
     * HIERARCHY_GRAY (16419) and USER_HIERARCHY_GRAY (16793) are independent entries. Each has ADD
     * and EDIT forms directly after it, so the offsets +1 and +2 hold in both places (16420 and
     * 16421, and 16794 and 16795).
     */
    public static final IconID HIERARCHY_GRAY =                         new IconID((short) 16419, Size.TwentyFour, "hierarchy_gray.png");
    public static final IconID HIERARCHY_GRAY_ADD =                     new IconID((short) 16420, Size.TwentyFour, "hierarchy_gray_add.png");
    public static final IconID HIERARCHY_GRAY_EDIT =                    new IconID((short) 16421, Size.TwentyFour, "hierarchy_gray_edit.png");
    public static final IconID HOME =                                   new IconID((short) 16422, Size.TwentyFour, "home.png");
    public static final IconID HOME_LOAN =                              new IconID((short) 16423, Size.TwentyFour, "home_loan.png");
    public static final IconID HOME_SETTINGS =                          new IconID((short) 16424, Size.TwentyFour, "home_settings.png");
    public static final IconID HOSPITAL =                               new IconID((short) 16425, Size.TwentyFour, "hospital.png");
    public static final IconID HOUSE_BLUE =                             new IconID((short) 16426, Size.TwentyFour, "house_blue.png");
    public static final IconID HOUSE_GRAY_LOCATION_PIN =                new IconID((short) 16427, Size.TwentyFour, "house_gray_location_pin.png");
    public static final IconID HOUSE_GREEN =                            new IconID((short) 16428, Size.TwentyFour, "house_green.png");
    public static final IconID HOUSE_SIMPLE =                           new IconID((short) 16429, Size.TwentyFour, "house_simple.png");
    public static final IconID HTML =                                   new IconID((short) 16430, Size.TwentyFour, "html.png");
    public static final IconID IMAGE =                                  new IconID((short) 16431, Size.TwentyFour, "image.png");
    public static final IconID INCAMAIL =                               new IconID((short) 16432, Size.TwentyFour, "incamail.png");
    public static final IconID INFORMATION =                            new IconID((short) 16433, Size.TwentyFour, "information.png");
    public static final IconID INFORMATION_GRAY =                       new IconID((short) 16434, Size.TwentyFour, "information_gray.png");
    public static final IconID INVOICE =                                new IconID((short) 16435, Size.TwentyFour, "invoice.png");
    public static final IconID IPHONE =                                 new IconID((short) 16436, Size.TwentyFour, "iphone.png");
    /**
     * This is the only J entry, at 16437, so it is both the first and the last field for that
     * letter.
     */
    public static final IconID JAVA =                                   new IconID((short) 16437, Size.TwentyFour, "java.png");
    /**
     * The K entries are four fields, from 16438 to 16441. KEY is followed by KEYWORDS and
     * KEYWORDS_GRAY before KEY_HOLE, by the same rule that puts a letter ahead of an underscore.
     */
    public static final IconID KEY =                                    new IconID((short) 16438, Size.TwentyFour, "key.png");
    public static final IconID KEYWORDS =                               new IconID((short) 16439, Size.TwentyFour, "keywords.png");
    public static final IconID KEYWORDS_GRAY =                          new IconID((short) 16440, Size.TwentyFour, "keywords_gray.png");
    public static final IconID KEY_HOLE =                               new IconID((short) 16441, Size.TwentyFour, "key_hole.png");
    /**
     * This is the first L entry, at 16442. The ten L entries run to LOCK_OPEN at 16451.
     */
    public static final IconID LAYERS =                                 new IconID((short) 16442, Size.TwentyFour, "layers.png");
    public static final IconID LAYOUT_HEADER =                          new IconID((short) 16443, Size.TwentyFour, "layout_header.png");
    public static final IconID LICENSE_KEY =                            new IconID((short) 16444, Size.TwentyFour, "license_key.png");
    /**
     * LINK and LINK_BLUE (16445 and 16446) are separate from ABAMENU_LINK and ABAMENU_LINK_BLUE
     * (16016 and 16017) and from WORLD_LINK (16874). The shared word carries no relation between
     * their IDs.
     */
    public static final IconID LINK =                                   new IconID((short) 16445, Size.TwentyFour, "link.png");
    public static final IconID LINK_BLUE =                              new IconID((short) 16446, Size.TwentyFour, "link_blue.png");
    public static final IconID LIST_ORDERED =                           new IconID((short) 16447, Size.TwentyFour, "list_ordered.png");
    public static final IconID LIST_UNORDERED =                         new IconID((short) 16448, Size.TwentyFour, "list_unordered.png");
    public static final IconID LIST_UNORDERED_ADD =                     new IconID((short) 16449, Size.TwentyFour, "list_unordered_add.png");
    public static final IconID LOCK =                                   new IconID((short) 16450, Size.TwentyFour, "lock.png");
    public static final IconID LOCK_OPEN =                              new IconID((short) 16451, Size.TwentyFour, "lock_open.png");
    /**
     * This is the first M entry, at 16452, and the M entries run to MOVE_UP at 16493, 42 fields.
     * MAILBOX_ sorts before MAIL_ because 'B' is below '_', so the two mailbox fields come ahead
     * of MAIL_ATTACH at 16454.
     */
    public static final IconID MAILBOX_EMPTY =                          new IconID((short) 16452, Size.TwentyFour, "mailbox_empty.png");
    public static final IconID MAILBOX_FULL =                           new IconID((short) 16453, Size.TwentyFour, "mailbox_full.png");
    public static final IconID MAIL_ATTACH =                            new IconID((short) 16454, Size.TwentyFour, "mail_attach.png");
    public static final IconID MAIL_CLOSED =                            new IconID((short) 16455, Size.TwentyFour, "mail_closed.png");
    public static final IconID MAIL_CLOSED_ADD =                        new IconID((short) 16456, Size.TwentyFour, "mail_closed_add.png");
    public static final IconID MAIL_CLOSED_BLUE =                       new IconID((short) 16457, Size.TwentyFour, "mail_closed_blue.png");
    public static final IconID MAIL_FORWARD =                           new IconID((short) 16458, Size.TwentyFour, "mail_forward.png");
    public static final IconID MAIL_NEW =                               new IconID((short) 16459, Size.TwentyFour, "mail_new.png");
    public static final IconID MAIL_OPEN =                              new IconID((short) 16460, Size.TwentyFour, "mail_open.png");
    public static final IconID MAIL_OPEN_IN =                           new IconID((short) 16461, Size.TwentyFour, "mail_open_in.png");
    public static final IconID MAIL_OPEN_OUT =                          new IconID((short) 16462, Size.TwentyFour, "mail_open_out.png");
    /**
     * MAIL_REPLY (16463) is a prefix of MAIL_REPLY_ALL, which follows at 16464.
     */
    public static final IconID MAIL_REPLY =                             new IconID((short) 16463, Size.TwentyFour, "mail_reply.png");
    public static final IconID MAIL_REPLY_ALL =                         new IconID((short) 16464, Size.TwentyFour, "mail_reply_all.png");
    public static final IconID MAIL_SEND =                              new IconID((short) 16465, Size.TwentyFour, "mail_send.png");
    public static final IconID MAIL_USER =                              new IconID((short) 16466, Size.TwentyFour, "mail_user.png");
    public static final IconID MAIL_WRITE =                             new IconID((short) 16467, Size.TwentyFour, "mail_write.png");
    public static final IconID MEDAL =                                  new IconID((short) 16468, Size.TwentyFour, "medal.png");
    /**
     * The MEDIA_ controls take 16469 to 16473. MEDIA_STOP and MEDIA_STOP_RED are neighbours
     * because one name is a prefix of the other.
     */
    public static final IconID MEDIA_PAUSE =                            new IconID((short) 16469, Size.TwentyFour, "media_pause.png");
    public static final IconID MEDIA_PLAY =                             new IconID((short) 16470, Size.TwentyFour, "media_play.png");
    public static final IconID MEDIA_RECORD =                           new IconID((short) 16471, Size.TwentyFour, "media_record.png");
    public static final IconID MEDIA_STOP =                             new IconID((short) 16472, Size.TwentyFour, "media_stop.png");
    public static final IconID MEDIA_STOP_RED =                         new IconID((short) 16473, Size.TwentyFour, "media_stop_red.png");
    public static final IconID MEDICAL_REPORT =                         new IconID((short) 16474, Size.TwentyFour, "medical_report.png");
    public static final IconID MENU =                                   new IconID((short) 16475, Size.TwentyFour, "menu.png");
    public static final IconID MESSAGE =                                new IconID((short) 16476, Size.TwentyFour, "message.png");
    public static final IconID MESSAGE_ADD =                            new IconID((short) 16477, Size.TwentyFour, "message_add.png");
    public static final IconID MESSAGE_BLUE =                           new IconID((short) 16478, Size.TwentyFour, "message_blue.png");
    public static final IconID MESSAGE_SEND =                           new IconID((short) 16479, Size.TwentyFour, "message_send.png");
    public static final IconID MICROSOFT_EXCEL =                        new IconID((short) 16480, Size.TwentyFour, "microsoft_excel.png");
    public static final IconID MICROSOFT_EXCHANGE =                     new IconID((short) 16481, Size.TwentyFour, "microsoft_exchange.png");
    public static final IconID MICROSOFT_WORD =                         new IconID((short) 16482, Size.TwentyFour, "microsoft_word.png");
    public static final IconID MICROWAVE =                              new IconID((short) 16483, Size.TwentyFour, "microwave.png");
    public static final IconID MODULE =                                 new IconID((short) 16484, Size.TwentyFour, "module.png");
    public static final IconID MONEY2 =                                 new IconID((short) 16485, Size.TwentyFour, "money2.png");
    /**
     * The eight MOVE_ fields, 16486 to 16493, follow name order: ALL_LEFT, ALL_RIGHT, DOWN, FIRST,
     * LAST, LEFT, RIGHT, UP. Opposite directions are not paired by ID; MOVE_LEFT and MOVE_RIGHT
     * are 16491 and 16492 only because no name sorts between them.
     */
    public static final IconID MOVE_ALL_LEFT =                          new IconID((short) 16486, Size.TwentyFour, "move_all_left.png");
    public static final IconID MOVE_ALL_RIGHT =                         new IconID((short) 16487, Size.TwentyFour, "move_all_right.png");
    public static final IconID MOVE_DOWN =                              new IconID((short) 16488, Size.TwentyFour, "move_down.png");
    public static final IconID MOVE_FIRST =                             new IconID((short) 16489, Size.TwentyFour, "move_first.png");
    public static final IconID MOVE_LAST =                              new IconID((short) 16490, Size.TwentyFour, "move_last.png");
    public static final IconID MOVE_LEFT =                              new IconID((short) 16491, Size.TwentyFour, "move_left.png");
    public static final IconID MOVE_RIGHT =                             new IconID((short) 16492, Size.TwentyFour, "move_right.png");
    public static final IconID MOVE_UP =                                new IconID((short) 16493, Size.TwentyFour, "move_up.png");
    /**
     * This is the first N entry, at 16494. The N entries run to NUMBER_X at 16534, 41 fields.
     */
    public static final IconID NAVIGATE_NEXT =                          new IconID((short) 16494, Size.TwentyFour, "navigate_next.png");
    public static final IconID NAVIGATE_NEXT_LAST =                     new IconID((short) 16495, Size.TwentyFour, "navigate_next_last.png");
    public static final IconID NAVIGATE_PRIOR =                         new IconID((short) 16496, Size.TwentyFour, "navigate_prior.png");
    public static final IconID NAVIGATE_PRIOR_LAST =                    new IconID((short) 16497, Size.TwentyFour, "navigate_prior_last.png");
    public static final IconID NEEDLE_DISABLED =                        new IconID((short) 16498, Size.TwentyFour, "needle_disabled.png");
    /**
     * NEEDLE_FULL_BLUE (16499) heads seven longer names with the suffixes BOX_GRAY, BOX_ORANGE,
     * CUBE_GRAY, CUBE_ORANGE, EXECUTE, LOCKED and SETTINGS, at +1 to +7 up to 16506. The same
     * seven suffixes follow USER_SINGLE_TOPAZ in the same order, so EXECUTE is +5 in both groups
     * (16504 and 16817).
     */
    public static final IconID NEEDLE_FULL_BLUE =                       new IconID((short) 16499, Size.TwentyFour, "needle_full_blue.png");
    public static final IconID NEEDLE_FULL_BLUE_BOX_GRAY =              new IconID((short) 16500, Size.TwentyFour, "needle_full_blue_box_gray.png");
    public static final IconID NEEDLE_FULL_BLUE_BOX_ORANGE =            new IconID((short) 16501, Size.TwentyFour, "needle_full_blue_box_orange.png");
    public static final IconID NEEDLE_FULL_BLUE_CUBE_GRAY =             new IconID((short) 16502, Size.TwentyFour, "needle_full_blue_cube_gray.png");
    public static final IconID NEEDLE_FULL_BLUE_CUBE_ORANGE =           new IconID((short) 16503, Size.TwentyFour, "needle_full_blue_cube_orange.png");
    public static final IconID NEEDLE_FULL_BLUE_EXECUTE =               new IconID((short) 16504, Size.TwentyFour, "needle_full_blue_execute.png");
    public static final IconID NEEDLE_FULL_BLUE_LOCKED =                new IconID((short) 16505, Size.TwentyFour, "needle_full_blue_locked.png");
    public static final IconID NEEDLE_FULL_BLUE_SETTINGS =              new IconID((short) 16506, Size.TwentyFour, "needle_full_blue_settings.png");
    public static final IconID NEEDLE_FULL_GRAY =                       new IconID((short) 16507, Size.TwentyFour, "needle_full_gray.png");
    public static final IconID NETWORK =                                new IconID((short) 16508, Size.TwentyFour, "network.png");
    /**
     * The NODE_ fields take 16509 to 16514. NODE_SUBTOTAL comes before NODE_TOTAL and
     * NODE_TOTAL_RED because 'S' precedes 'T', and the last two are neighbours because one is a
     * prefix of the other.
     */
    public static final IconID NODE_LEVELTOTAL =                        new IconID((short) 16509, Size.TwentyFour, "node_leveltotal.png");
    public static final IconID NODE_PROZENT =                           new IconID((short) 16510, Size.TwentyFour, "node_prozent.png");
    public static final IconID NODE_SUBTOTAL =                          new IconID((short) 16511, Size.TwentyFour, "node_subtotal.png");
    public static final IconID NODE_TEXT =                              new IconID((short) 16512, Size.TwentyFour, "node_text.png");
    public static final IconID NODE_TOTAL =                             new IconID((short) 16513, Size.TwentyFour, "node_total.png");
    public static final IconID NODE_TOTAL_RED =                         new IconID((short) 16514, Size.TwentyFour, "node_total_red.png");
    public static final IconID NOTES =                                  new IconID((short) 16515, Size.TwentyFour, "notes.png");
    public static final IconID NOTES_ADD =                              new IconID((short) 16516, Size.TwentyFour, "notes_add.png");
    public static final IconID NOTES_CHECKED =                          new IconID((short) 16517, Size.TwentyFour, "notes_checked.png");
    public static final IconID NOTES_CHECKED_DISABLED =                 new IconID((short) 16518, Size.TwentyFour, "notes_checked_disabled.png");
    public static final IconID NOTES_EDIT =                             new IconID((short) 16519, Size.TwentyFour, "notes_edit.png");
    /**
     * NUMBER_0 to NUMBER_9 take 16520 to 16529, so within this run the digit equals the ID minus
     * 16520; NUMBER_7, for example, is 16527. The relation lasts only while nothing sorts between
     * NUMBER_ and NUMBER_0.
     */
    public static final IconID NUMBER_0 =                               new IconID((short) 16520, Size.TwentyFour, "number_0.png");
    public static final IconID NUMBER_1 =                               new IconID((short) 16521, Size.TwentyFour, "number_1.png");
    public static final IconID NUMBER_2 =                               new IconID((short) 16522, Size.TwentyFour, "number_2.png");
    public static final IconID NUMBER_3 =                               new IconID((short) 16523, Size.TwentyFour, "number_3.png");
    public static final IconID NUMBER_4 =                               new IconID((short) 16524, Size.TwentyFour, "number_4.png");
    public static final IconID NUMBER_5 =                               new IconID((short) 16525, Size.TwentyFour, "number_5.png");
    public static final IconID NUMBER_6 =                               new IconID((short) 16526, Size.TwentyFour, "number_6.png");
    public static final IconID NUMBER_7 =                               new IconID((short) 16527, Size.TwentyFour, "number_7.png");
    public static final IconID NUMBER_8 =                               new IconID((short) 16528, Size.TwentyFour, "number_8.png");
    public static final IconID NUMBER_9 =                               new IconID((short) 16529, Size.TwentyFour, "number_9.png");
    /**
     * After the digits come the letter forms EMPTY, GT, LT, N and X, at 16530 to 16534. The digits
     * go first because their character codes are lower than any capital letter.
     */
    public static final IconID NUMBER_EMPTY =                           new IconID((short) 16530, Size.TwentyFour, "number_empty.png");
    public static final IconID NUMBER_GT =                              new IconID((short) 16531, Size.TwentyFour, "number_gt.png");
    public static final IconID NUMBER_LT =                              new IconID((short) 16532, Size.TwentyFour, "number_lt.png");
    public static final IconID NUMBER_N =                               new IconID((short) 16533, Size.TwentyFour, "number_n.png");
    public static final IconID NUMBER_X =                               new IconID((short) 16534, Size.TwentyFour, "number_x.png");
    /**
     * This is the first O entry, at 16535, and the seven O entries run to ORGANIZE at 16541.
     * OFFICEATWORK_RUN comes before OFFICE_BUILDING (16536) because 'A' sorts below '_'.
     */
    public static final IconID OFFICEATWORK_RUN =                       new IconID((short) 16535, Size.TwentyFour, "officeatwork_run.png");
    public static final IconID OFFICE_BUILDING =                        new IconID((short) 16536, Size.TwentyFour, "office_building.png");
    public static final IconID OFFICE_BUILDING_BLACK =                  new IconID((short) 16537, Size.TwentyFour, "office_building_black.png");
    public static final IconID OFFICE_BUILDING_FORBIDDEN =              new IconID((short) 16538, Size.TwentyFour, "office_building_forbidden.png");
    public static final IconID OFFICE_CHAIR =                           new IconID((short) 16539, Size.TwentyFour, "office_chair.png");
    public static final IconID ONE_TWO_THREE =                          new IconID((short) 16540, Size.TwentyFour, "one_two_three.png");
    public static final IconID ORGANIZE =                               new IconID((short) 16541, Size.TwentyFour, "organize.png");
    /**
     * This is the first P entry, at 16542, and the P entries run to PROPERTIES at 16594, 53
     * fields. PAGEFLOW_ (16542 and 16543) sorts before PAGE_ because 'F' is below '_'. The PAGE_
     * names then order by the digit that follows, 1, 2 and 4, before PAGE_BREAK at 16550.
     */
    public static final IconID PAGEFLOW_HORIZONTAL =                    new IconID((short) 16542, Size.TwentyFour, "pageflow_horizontal.png");
    public static final IconID PAGEFLOW_VERTICAL =                      new IconID((short) 16543, Size.TwentyFour, "pageflow_vertical.png");
    public static final IconID PAGE_1_SINGLE =                          new IconID((short) 16544, Size.TwentyFour, "page_1_single.png");
    public static final IconID PAGE_2_NEW_TOP =                         new IconID((short) 16545, Size.TwentyFour, "page_2_new_top.png");
    public static final IconID PAGE_2_SEARCH =                          new IconID((short) 16546, Size.TwentyFour, "page_2_search.png");
    public static final IconID PAGE_4_CHECKALL =                        new IconID((short) 16547, Size.TwentyFour, "page_4_checkall.png");
    public static final IconID PAGE_4_CHECKNONE =                       new IconID((short) 16548, Size.TwentyFour, "page_4_checknone.png");
    public static final IconID PAGE_4_REFRESH =                         new IconID((short) 16549, Size.TwentyFour, "page_4_refresh.png");
    public static final IconID PAGE_BREAK =                             new IconID((short) 16550, Size.TwentyFour, "page_break.png");
    public static final IconID PAGE_ZOOM_FIT_PAGE =                     new IconID((short) 16551, Size.TwentyFour, "page_zoom_fit_page.png");
    public static final IconID PAGE_ZOOM_FIT_WIDTH =                    new IconID((short) 16552, Size.TwentyFour, "page_zoom_fit_width.png");
    public static final IconID PAGE_ZOOM_RESET =                        new IconID((short) 16553, Size.TwentyFour, "page_zoom_reset.png");
    public static final IconID PALETTE =                                new IconID((short) 16554, Size.TwentyFour, "palette.png");
    public static final IconID PALETTE_BLUE =                           new IconID((short) 16555, Size.TwentyFour, "palette_blue.png");
    public static final IconID PALETTE_TEXT =                           new IconID((short) 16556, Size.TwentyFour, "palette_text.png");
    /**
     * PAPERCLIP_DISABLED (16557) comes before PAPERCLIP_ENABLED (16558) because D precedes E.
     * POSTIT_DISABLED and POSTIT_ENABLED (16584 and 16585) follow the same order, so in both pairs
     * the disabled form has the lower ID.
     */
    public static final IconID PAPERCLIP_DISABLED =                     new IconID((short) 16557, Size.TwentyFour, "paperclip_disabled.png");
    public static final IconID PAPERCLIP_ENABLED =                      new IconID((short) 16558, Size.TwentyFour, "paperclip_enabled.png");
    public static final IconID PASTE =                                  new IconID((short) 16559, Size.TwentyFour, "paste.png");
    /**
     * The eight PAYMENT_ fields, 16560 to 16567, mix short codes with colours. In name order
     * PAYMENT_ORANGE (16565) and PAYMENT_RED (16566) fall between PAYMENT_KTO and PAYMENT_WIR.
     */
    public static final IconID PAYMENT_AZV =                            new IconID((short) 16560, Size.TwentyFour, "payment_azv.png");
    public static final IconID PAYMENT_BANK_CH =                        new IconID((short) 16561, Size.TwentyFour, "payment_bank_ch.png");
    public static final IconID PAYMENT_IPI =                            new IconID((short) 16562, Size.TwentyFour, "payment_ipi.png");
    public static final IconID PAYMENT_IZV =                            new IconID((short) 16563, Size.TwentyFour, "payment_izv.png");
    public static final IconID PAYMENT_KTO =                            new IconID((short) 16564, Size.TwentyFour, "payment_kto.png");
    public static final IconID PAYMENT_ORANGE =                         new IconID((short) 16565, Size.TwentyFour, "payment_orange.png");
    public static final IconID PAYMENT_RED =                            new IconID((short) 16566, Size.TwentyFour, "payment_red.png");
    public static final IconID PAYMENT_WIR =                            new IconID((short) 16567, Size.TwentyFour, "payment_wir.png");
    public static final IconID PDA_INTO =                               new IconID((short) 16568, Size.TwentyFour, "pda_into.png");
    public static final IconID PDA_OUT =                                new IconID((short) 16569, Size.TwentyFour, "pda_out.png");
    public static final IconID PERCENT =                                new IconID((short) 16570, Size.TwentyFour, "percent.png");
    public static final IconID PERCENT_DISABLED =                       new IconID((short) 16571, Size.TwentyFour, "percent_disabled.png");
    public static final IconID PHONE_OFFICE_SEARCH =                    new IconID((short) 16572, Size.TwentyFour, "phone_office_search.png");
    public static final IconID PIN_OFF =                                new IconID((short) 16573, Size.TwentyFour, "pin_off.png");
    public static final IconID PIN_ON =                                 new IconID((short) 16574, Size.TwentyFour, "pin_on.png");
    public static final IconID PLACEHOLDER =                            new IconID((short) 16575, Size.TwentyFour, "placeholder.png");
    /**
     * PLAY heads eight playback fields that end at PLAY_PRIOR (16583). They follow name order, so
     * PLAY_FIRST (16579) and PLAY_LAST (16581) are not at the ends of the run.
     */
    public static final IconID PLAY =                                   new IconID((short) 16576, Size.TwentyFour, "play.png");
    public static final IconID PLAY_FAST_BACK =                         new IconID((short) 16577, Size.TwentyFour, "play_fast_back.png");
    public static final IconID PLAY_FAST_FORWARD =                      new IconID((short) 16578, Size.TwentyFour, "play_fast_forward.png");
    public static final IconID PLAY_FIRST =                             new IconID((short) 16579, Size.TwentyFour, "play_first.png");
    public static final IconID PLAY_FORWARD =                           new IconID((short) 16580, Size.TwentyFour, "play_forward.png");
    public static final IconID PLAY_LAST =                              new IconID((short) 16581, Size.TwentyFour, "play_last.png");
    public static final IconID PLAY_NEXT =                              new IconID((short) 16582, Size.TwentyFour, "play_next.png");
    public static final IconID PLAY_PRIOR =                             new IconID((short) 16583, Size.TwentyFour, "play_prior.png");
    public static final IconID POSTIT_DISABLED =                        new IconID((short) 16584, Size.TwentyFour, "postit_disabled.png");
    public static final IconID POSTIT_ENABLED =                         new IconID((short) 16585, Size.TwentyFour, "postit_enabled.png");
    /**
     * POSTIT_NOTE (16586) heads its BLUE, DISABLED and EDIT forms, up to 16589. It comes after
     * POSTIT_DISABLED and POSTIT_ENABLED because 'N' follows 'E'.
     */
    public static final IconID POSTIT_NOTE =                            new IconID((short) 16586, Size.TwentyFour, "postit_note.png");
    public static final IconID POSTIT_NOTE_BLUE =                       new IconID((short) 16587, Size.TwentyFour, "postit_note_blue.png");
    public static final IconID POSTIT_NOTE_DISABLED =                   new IconID((short) 16588, Size.TwentyFour, "postit_note_disabled.png");
    public static final IconID POSTIT_NOTE_EDIT =                       new IconID((short) 16589, Size.TwentyFour, "postit_note_edit.png");
    /**
     * PRINT (16590) comes before PRINTER_INFORMATION (16591), and only then PRINT_ADD (16592),
     * again because a letter sorts below '_'.
     */
    public static final IconID PRINT =                                  new IconID((short) 16590, Size.TwentyFour, "print.png");
    public static final IconID PRINTER_INFORMATION =                    new IconID((short) 16591, Size.TwentyFour, "printer_information.png");
    public static final IconID PRINT_ADD =                              new IconID((short) 16592, Size.TwentyFour, "print_add.png");
    public static final IconID PRINT_PREFERENCES =                      new IconID((short) 16593, Size.TwentyFour, "print_preferences.png");
    public static final IconID PROPERTIES =                             new IconID((short) 16594, Size.TwentyFour, "properties.png");
    /**
     * This is the first Q entry, at 16595. The five Q entries run to QUESTION at 16599.
     */
    public static final IconID QUERY_FULL_JOIN =                        new IconID((short) 16595, Size.TwentyFour, "query_full_join.png");
    public static final IconID QUERY_INNER_JOIN =                       new IconID((short) 16596, Size.TwentyFour, "query_inner_join.png");
    public static final IconID QUERY_LEFT_OUTER_JOIN =                  new IconID((short) 16597, Size.TwentyFour, "query_left_outer_join.png");
    public static final IconID QUERY_OUTER_JOIN =                       new IconID((short) 16598, Size.TwentyFour, "query_outer_join.png");
    public static final IconID QUESTION =                               new IconID((short) 16599, Size.TwentyFour, "question.png");
    /**
     * This is the first R entry, at 16600. The seven R entries run to RTF at 16606.
     */
    public static final IconID RECYCLER =                               new IconID((short) 16600, Size.TwentyFour, "recycler.png");
    /**
     * REFRESH is one of many fields containing the word, along with ARROW_REFRESH (16060),
     * DATA_REFRESH (16228) and USER_REFRESH (16797). Each is its own field and file, and their IDs
     * share nothing but the word.
     */
    public static final IconID REFRESH =                                new IconID((short) 16601, Size.TwentyFour, "refresh.png");
    public static final IconID ROLE =                                   new IconID((short) 16602, Size.TwentyFour, "role.png");
    public static final IconID ROOM =                                   new IconID((short) 16603, Size.TwentyFour, "room.png");
    public static final IconID ROTATE_90_LEFT =                         new IconID((short) 16604, Size.TwentyFour, "rotate_90_left.png");
    public static final IconID ROTATE_90_RIGHT =                        new IconID((short) 16605, Size.TwentyFour, "rotate_90_right.png");
    public static final IconID RTF =                                    new IconID((short) 16606, Size.TwentyFour, "rtf.png");
    /**
     * This is the first S entry, at 16607. The S entries run to SYMBOL_EDIT at 16644, 38 fields.
     */
    public static final IconID SCREW =                                  new IconID((short) 16607, Size.TwentyFour, "screw.png");
    public static final IconID SCREW_BLUE =                             new IconID((short) 16608, Size.TwentyFour, "screw_blue.png");
    public static final IconID SCREW_EXECUTE =                          new IconID((short) 16609, Size.TwentyFour, "screw_execute.png");
    /**
     * SCROLL (16610) and its ten variants fill 16610 to 16620. SCROLL_ARROW_LEFT and
     * SCROLL_ARROW_RIGHT are neighbours at 16612 and 16613.
     */
    public static final IconID SCROLL =                                 new IconID((short) 16610, Size.TwentyFour, "scroll.png");
    public static final IconID SCROLL_ADD =                             new IconID((short) 16611, Size.TwentyFour, "scroll_add.png");
    public static final IconID SCROLL_ARROW_LEFT =                      new IconID((short) 16612, Size.TwentyFour, "scroll_arrow_left.png");
    public static final IconID SCROLL_ARROW_RIGHT =                     new IconID((short) 16613, Size.TwentyFour, "scroll_arrow_right.png");
    public static final IconID SCROLL_CLOCK =                           new IconID((short) 16614, Size.TwentyFour, "scroll_clock.png");
    public static final IconID SCROLL_DELETE =                          new IconID((short) 16615, Size.TwentyFour, "scroll_delete.png");
    public static final IconID SCROLL_EDIT =                            new IconID((short) 16616, Size.TwentyFour, "scroll_edit.png");
    public static final IconID SCROLL_FORBIDDEN =                       new IconID((short) 16617, Size.TwentyFour, "scroll_forbidden.png");
    public static final IconID SCROLL_LOCKED =                          new IconID((short) 16618, Size.TwentyFour, "scroll_locked.png");
    public static final IconID SCROLL_PIN =                             new IconID((short) 16619, Size.TwentyFour, "scroll_pin.png");
    public static final IconID SCROLL_PLAY =                            new IconID((short) 16620, Size.TwentyFour, "scroll_play.png");
    public static final IconID SEARCH =                                 new IconID((short) 16621, Size.TwentyFour, "search.png");
    public static final IconID SEARCH_TRANSPARENT =                     new IconID((short) 16622, Size.TwentyFour, "search_transparent.png");
    public static final IconID SELECTION =                              new IconID((short) 16623, Size.TwentyFour, "selection.png");
    public static final IconID SELECTION_INVERT =                       new IconID((short) 16624, Size.TwentyFour, "selection_invert.png");
    public static final IconID SERVER =                                 new IconID((short) 16625, Size.TwentyFour, "server.png");
    public static final IconID SERVER_CLOCK =                           new IconID((short) 16626, Size.TwentyFour, "server_clock.png");
    /**
     * The three SHAPE_RHOMB_ colours sit at 16627 to 16629 in name order: GRAY, GREEN, RED.
     */
    public static final IconID SHAPE_RHOMB_GRAY =                       new IconID((short) 16627, Size.TwentyFour, "shape_rhomb_gray.png");
    public static final IconID SHAPE_RHOMB_GREEN =                      new IconID((short) 16628, Size.TwentyFour, "shape_rhomb_green.png");
    public static final IconID SHAPE_RHOMB_RED =                        new IconID((short) 16629, Size.TwentyFour, "shape_rhomb_red.png");
    /**
     * Within each SORT_ pair DOWN comes before UP, for example SORT_NUMBER_DOWN at 16633 and
     * SORT_NUMBER_UP at 16634. Plain SORT_DOWN (16632) and SORT_UP (16635), however, are split by
     * the SORT_NUMBER_ pair, because N falls between D and U.
     */
    public static final IconID SORT_CALENDER_DOWN =                     new IconID((short) 16630, Size.TwentyFour, "sort_calender_down.png");
    public static final IconID SORT_CALENDER_UP =                       new IconID((short) 16631, Size.TwentyFour, "sort_calender_up.png");
    public static final IconID SORT_DOWN =                              new IconID((short) 16632, Size.TwentyFour, "sort_down.png");
    public static final IconID SORT_NUMBER_DOWN =                       new IconID((short) 16633, Size.TwentyFour, "sort_number_down.png");
    public static final IconID SORT_NUMBER_UP =                         new IconID((short) 16634, Size.TwentyFour, "sort_number_up.png");
    public static final IconID SORT_UP =                                new IconID((short) 16635, Size.TwentyFour, "sort_up.png");
    public static final IconID STAR_EMPTY =                             new IconID((short) 16636, Size.TwentyFour, "star_empty.png");
    public static final IconID STAR_FULL =                              new IconID((short) 16637, Size.TwentyFour, "star_full.png");
    public static final IconID STAR_HALF_FULL =                         new IconID((short) 16638, Size.TwentyFour, "star_half_full.png");
    public static final IconID STAR_YELLOW =                            new IconID((short) 16639, Size.TwentyFour, "star_yellow.png");
    public static final IconID SUM =                                    new IconID((short) 16640, Size.TwentyFour, "sum.png");
    public static final IconID SWITCH =                                 new IconID((short) 16641, Size.TwentyFour, "switch.png");
    public static final IconID SYMBOL_BLOCK =                           new IconID((short) 16642, Size.TwentyFour, "symbol_block.png");
    public static final IconID SYMBOL_BLOCK_DISABLED =                  new IconID((short) 16643, Size.TwentyFour, "symbol_block_disabled.png");
    public static final IconID SYMBOL_EDIT =                            new IconID((short) 16644, Size.TwentyFour, "symbol_edit.png");
    /**
     * This is the first T entry, at 16645, and the T entries run to TREE at 16697, 53 fields.
     * TABLE is followed by TABLES_CLOSE (16646) before TABLE_ADD (16647). TABLES_CLOSE and
     * TABLE_CLOSE (16649) are different fields, with the files tables_close.png and
     * table_close.png.
     */
    public static final IconID TABLE =                                  new IconID((short) 16645, Size.TwentyFour, "table.png");
    public static final IconID TABLES_CLOSE =                           new IconID((short) 16646, Size.TwentyFour, "tables_close.png");
    public static final IconID TABLE_ADD =                              new IconID((short) 16647, Size.TwentyFour, "table_add.png");
    public static final IconID TABLE_CELL_PROPERTIES =                  new IconID((short) 16648, Size.TwentyFour, "table_cell_properties.png");
    public static final IconID TABLE_CLOSE =                            new IconID((short) 16649, Size.TwentyFour, "table_close.png");
    /**
     * TABLE_COLUMN and TABLE_ROW each have ADD, APPEND and DELETE forms in that order directly
     * after them: COLUMN at 16650 to 16653, and ROW at 16662 to 16666. ROW also has CHECKED
     * between APPEND and DELETE, so its DELETE is at +4 rather than +3.
     */
    public static final IconID TABLE_COLUMN =                           new IconID((short) 16650, Size.TwentyFour, "table_column.png");
    public static final IconID TABLE_COLUMN_ADD =                       new IconID((short) 16651, Size.TwentyFour, "table_column_add.png");
    public static final IconID TABLE_COLUMN_APPEND =                    new IconID((short) 16652, Size.TwentyFour, "table_column_append.png");
    public static final IconID TABLE_COLUMN_DELETE =                    new IconID((short) 16653, Size.TwentyFour, "table_column_delete.png");
    public static final IconID TABLE_COPY =                             new IconID((short) 16654, Size.TwentyFour, "table_copy.png");
    public static final IconID TABLE_DAT =                              new IconID((short) 16655, Size.TwentyFour, "table_dat.png");
    public static final IconID TABLE_DELETE =                           new IconID((short) 16656, Size.TwentyFour, "table_delete.png");
    public static final IconID TABLE_EDIT =                             new IconID((short) 16657, Size.TwentyFour, "table_edit.png");
    public static final IconID TABLE_EMPTY =                            new IconID((short) 16658, Size.TwentyFour, "table_empty.png");
    public static final IconID TABLE_LOCKED =                           new IconID((short) 16659, Size.TwentyFour, "table_locked.png");
    public static final IconID TABLE_NEW =                              new IconID((short) 16660, Size.TwentyFour, "table_new.png");
    public static final IconID TABLE_PROPERTIES =                       new IconID((short) 16661, Size.TwentyFour, "table_properties.png");
    public static final IconID TABLE_ROW =                              new IconID((short) 16662, Size.TwentyFour, "table_row.png");
    public static final IconID TABLE_ROW_ADD =                          new IconID((short) 16663, Size.TwentyFour, "table_row_add.png");
    public static final IconID TABLE_ROW_APPEND =                       new IconID((short) 16664, Size.TwentyFour, "table_row_append.png");
    public static final IconID TABLE_ROW_CHECKED =                      new IconID((short) 16665, Size.TwentyFour, "table_row_checked.png");
    public static final IconID TABLE_ROW_DELETE =                       new IconID((short) 16666, Size.TwentyFour, "table_row_delete.png");
    public static final IconID TABLE_SEARCH =                           new IconID((short) 16667, Size.TwentyFour, "table_search.png");
    public static final IconID TABLE_SORT_ASC =                         new IconID((short) 16668, Size.TwentyFour, "table_sort_asc.png");
    /**
     * TABSHEET (16669) comes after every TABLE field because TABS sorts after TABL.
     */
    public static final IconID TABSHEET =                               new IconID((short) 16669, Size.TwentyFour, "tabsheet.png");
    public static final IconID TELEPHONE =                              new IconID((short) 16670, Size.TwentyFour, "telephone.png");
    /**
     * TEXT (16671) heads 21 TEXT_ fields that end at TEXT_WARNING (16692). TEXT_BOLD and
     * TEXT_BOLD2 are neighbours (16676 and 16677) because one is a prefix of the other.
     */
    public static final IconID TEXT =                                   new IconID((short) 16671, Size.TwentyFour, "text.png");
    public static final IconID TEXT_ALIGN_CENTER =                      new IconID((short) 16672, Size.TwentyFour, "text_align_center.png");
    public static final IconID TEXT_ALIGN_JUSTIFIED =                   new IconID((short) 16673, Size.TwentyFour, "text_align_justified.png");
    public static final IconID TEXT_ALIGN_LEFT =                        new IconID((short) 16674, Size.TwentyFour, "text_align_left.png");
    public static final IconID TEXT_ALIGN_RIGHT =                       new IconID((short) 16675, Size.TwentyFour, "text_align_right.png");
    public static final IconID TEXT_BOLD =                              new IconID((short) 16676, Size.TwentyFour, "text_bold.png");
    public static final IconID TEXT_BOLD2 =                             new IconID((short) 16677, Size.TwentyFour, "text_bold2.png");
    public static final IconID TEXT_CHECKED =                           new IconID((short) 16678, Size.TwentyFour, "text_checked.png");
    public static final IconID TEXT_FORMATTED =                         new IconID((short) 16679, Size.TwentyFour, "text_formatted.png");
    public static final IconID TEXT_HIDDEN =                            new IconID((short) 16680, Size.TwentyFour, "text_hidden.png");
    public static final IconID TEXT_INDENT =                            new IconID((short) 16681, Size.TwentyFour, "text_indent.png");
    public static final IconID TEXT_ITALICS =                           new IconID((short) 16682, Size.TwentyFour, "text_italics.png");
    public static final IconID TEXT_QUESTION =                          new IconID((short) 16683, Size.TwentyFour, "text_question.png");
    public static final IconID TEXT_RICH =                              new IconID((short) 16684, Size.TwentyFour, "text_rich.png");
    public static final IconID TEXT_SEARCH =                            new IconID((short) 16685, Size.TwentyFour, "text_search.png");
    public static final IconID TEXT_STACK_BLUE =                        new IconID((short) 16686, Size.TwentyFour, "text_stack_blue.png");
    public static final IconID TEXT_STRIKETHROUGH =                     new IconID((short) 16687, Size.TwentyFour, "text_strikethrough.png");
    public static final IconID TEXT_SUB =                               new IconID((short) 16688, Size.TwentyFour, "text_sub.png");
    public static final IconID TEXT_SUPER =                             new IconID((short) 16689, Size.TwentyFour, "text_super.png");
    public static final IconID TEXT_UNDENT =                            new IconID((short) 16690, Size.TwentyFour, "text_undent.png");
    public static final IconID TEXT_UNDERLINED =                        new IconID((short) 16691, Size.TwentyFour, "text_underlined.png");
    public static final IconID TEXT_WARNING =                           new IconID((short) 16692, Size.TwentyFour, "text_warning.png");
    /**
     * TOOL, TOOLBOX and TOOLS take 16693 to 16695: the bare name first, then B before S.
     */
    public static final IconID TOOL =                                   new IconID((short) 16693, Size.TwentyFour, "tool.png");
    public static final IconID TOOLBOX =                                new IconID((short) 16694, Size.TwentyFour, "toolbox.png");
    public static final IconID TOOLS =                                  new IconID((short) 16695, Size.TwentyFour, "tools.png");
    public static final IconID TRAFFICLIGHT_GREEN =                     new IconID((short) 16696, Size.TwentyFour, "trafficlight_green.png");
    public static final IconID TREE =                                   new IconID((short) 16697, Size.TwentyFour, "tree.png");
    /**
     * This is the first U entry, at 16698, and the U entries run to USER_TEXT at 16820, 123
     * fields. The UM_ fields take 16698 to 16749. Many UM_ policy names have a base form followed
     * by the suffixes _DIS, _FOR, _NEG and _ROOT in alphabetical order, so UM_PRG_POLICY is 16716
     * and its _ROOT form is 16720, four places later.
     */
    public static final IconID UM_ADMIN =                               new IconID((short) 16698, Size.TwentyFour, "um_admin.png");
    public static final IconID UM_ADMIN_DIS =                           new IconID((short) 16699, Size.TwentyFour, "um_admin_dis.png");
    public static final IconID UM_APP_ACCESS_POLICY_INTERRUPT =         new IconID((short) 16700, Size.TwentyFour, "um_app_access_policy_interrupt.png");
    public static final IconID UM_APP_PROC_POLICY =                     new IconID((short) 16701, Size.TwentyFour, "um_app_proc_policy.png");
    public static final IconID UM_APP_PROC_POLICY_DIS =                 new IconID((short) 16702, Size.TwentyFour, "um_app_proc_policy_dis.png");
    public static final IconID UM_APP_PROC_POLICY_FOR =                 new IconID((short) 16703, Size.TwentyFour, "um_app_proc_policy_for.png");
    public static final IconID UM_APP_PROC_POLICY_NEG =                 new IconID((short) 16704, Size.TwentyFour, "um_app_proc_policy_neg.png");
    public static final IconID UM_APP_PROC_POLICY_ROOT =                new IconID((short) 16705, Size.TwentyFour, "um_app_proc_policy_root.png");
    /**
     * UM_CLIENT_POLICY repeats the five-step pattern of UM_APP_PROC_POLICY: base 16706, DIS +1,
     * FOR +2, NEG +3 and ROOT +4, giving 16710.
     */
    public static final IconID UM_CLIENT_POLICY =                       new IconID((short) 16706, Size.TwentyFour, "um_client_policy.png");
    public static final IconID UM_CLIENT_POLICY_DIS =                   new IconID((short) 16707, Size.TwentyFour, "um_client_policy_dis.png");
    public static final IconID UM_CLIENT_POLICY_FOR =                   new IconID((short) 16708, Size.TwentyFour, "um_client_policy_for.png");
    public static final IconID UM_CLIENT_POLICY_NEG =                   new IconID((short) 16709, Size.TwentyFour, "um_client_policy_neg.png");
    public static final IconID UM_CLIENT_POLICY_ROOT =                  new IconID((short) 16710, Size.TwentyFour, "um_client_policy_root.png");
    public static final IconID UM_ESS =                                 new IconID((short) 16711, Size.TwentyFour, "um_ess.png");
    public static final IconID UM_HIDEPRG_POLICY =                      new IconID((short) 16712, Size.TwentyFour, "um_hideprg_policy.png");
    /**
     * UM_POLICY_PACKET has only DIS and ROOT forms, so its ROOT is at +2 (16715), not +4 as in the
     * policy groups. Offsets from a base name therefore cannot be assumed to carry over from one
     * group to another.
     */
    public static final IconID UM_POLICY_PACKET =                       new IconID((short) 16713, Size.TwentyFour, "um_policy_packet.png");
    public static final IconID UM_POLICY_PACKET_DIS =                   new IconID((short) 16714, Size.TwentyFour, "um_policy_packet_dis.png");
    public static final IconID UM_POLICY_PACKET_ROOT =                  new IconID((short) 16715, Size.TwentyFour, "um_policy_packet_root.png");
    public static final IconID UM_PRG_POLICY =                          new IconID((short) 16716, Size.TwentyFour, "um_prg_policy.png");
    public static final IconID UM_PRG_POLICY_DIS =                      new IconID((short) 16717, Size.TwentyFour, "um_prg_policy_dis.png");
    public static final IconID UM_PRG_POLICY_FOR =                      new IconID((short) 16718, Size.TwentyFour, "um_prg_policy_for.png");
    public static final IconID UM_PRG_POLICY_NEG =                      new IconID((short) 16719, Size.TwentyFour, "um_prg_policy_neg.png");
    public static final IconID UM_PRG_POLICY_ROOT =                     new IconID((short) 16720, Size.TwentyFour, "um_prg_policy_root.png");
    /**
     * UM_ROLE (16721) and ROLE (16602) are separate fields with separate files.
     */
    public static final IconID UM_ROLE =                                new IconID((short) 16721, Size.TwentyFour, "um_role.png");
    public static final IconID UM_SAAS =                                new IconID((short) 16722, Size.TwentyFour, "um_saas.png");
    public static final IconID UM_SAAS_DIS =                            new IconID((short) 16723, Size.TwentyFour, "um_saas_dis.png");
    public static final IconID UM_SUPERVISOR =                          new IconID((short) 16724, Size.TwentyFour, "um_supervisor.png");
    public static final IconID UM_SUPERVISOR_DIS =                      new IconID((short) 16725, Size.TwentyFour, "um_supervisor_dis.png");
    public static final IconID UM_SUPPORT =                             new IconID((short) 16726, Size.TwentyFour, "um_support.png");
    public static final IconID UM_SUPPORT_DIS =                         new IconID((short) 16727, Size.TwentyFour, "um_support_dis.png");
    public static final IconID UM_SUPPORT_TEMPLATE =                    new IconID((short) 16728, Size.TwentyFour, "um_support_template.png");
    public static final IconID UM_SYSTEM =                              new IconID((short) 16729, Size.TwentyFour, "um_system.png");
    public static final IconID UM_SYSTEM_DIS =                          new IconID((short) 16730, Size.TwentyFour, "um_system_dis.png");
    /**
     * UM_USER (16731) is followed by the UM_USERCATEGORY fields (16732 to 16736) before
     * UM_USER_ADD (16737), because 'C' sorts below '_'.
     */
    public static final IconID UM_USER =                                new IconID((short) 16731, Size.TwentyFour, "um_user.png");
    public static final IconID UM_USERCATEGORY =                        new IconID((short) 16732, Size.TwentyFour, "um_usercategory.png");
    public static final IconID UM_USERCATEGORY_DIS =                    new IconID((short) 16733, Size.TwentyFour, "um_usercategory_dis.png");
    public static final IconID UM_USERCATEGORY_INTERRUPT =              new IconID((short) 16734, Size.TwentyFour, "um_usercategory_interrupt.png");
    public static final IconID UM_USERCATEGORY_NONACCESS =              new IconID((short) 16735, Size.TwentyFour, "um_usercategory_nonaccess.png");
    public static final IconID UM_USERCATEGORY_POLICY =                 new IconID((short) 16736, Size.TwentyFour, "um_usercategory_policy.png");
    public static final IconID UM_USER_ADD =                            new IconID((short) 16737, Size.TwentyFour, "um_user_add.png");
    public static final IconID UM_USER_DIS =                            new IconID((short) 16738, Size.TwentyFour, "um_user_dis.png");
    public static final IconID UM_USER_EDIT =                           new IconID((short) 16739, Size.TwentyFour, "um_user_edit.png");
    public static final IconID UM_USER_FILTER =                         new IconID((short) 16740, Size.TwentyFour, "um_user_filter.png");
    /**
     * UM_USER_GROUP (16741) comes before UM_USER_GROUP_INT (16742) and UM_USER_GROUP_INT_RIGHTS
     * (16743), and then UM_USER_GROUP_RIGHTS (16744). Each name comes before every name it is a
     * prefix of.
     */
    public static final IconID UM_USER_GROUP =                          new IconID((short) 16741, Size.TwentyFour, "um_user_group.png");
    public static final IconID UM_USER_GROUP_INT =                      new IconID((short) 16742, Size.TwentyFour, "um_user_group_int.png");
    public static final IconID UM_USER_GROUP_INT_RIGHTS =               new IconID((short) 16743, Size.TwentyFour, "um_user_group_int_rights.png");
    public static final IconID UM_USER_GROUP_RIGHTS =                   new IconID((short) 16744, Size.TwentyFour, "um_user_group_rights.png");
    public static final IconID UM_USER_POLICY =                         new IconID((short) 16745, Size.TwentyFour, "um_user_policy.png");
    public static final IconID UM_USER_SEARCH =                         new IconID((short) 16746, Size.TwentyFour, "um_user_search.png");
    public static final IconID UM_USER_SERVICE =                        new IconID((short) 16747, Size.TwentyFour, "um_user_service.png");
    public static final IconID UM_USER_SHADOWCAT =                      new IconID((short) 16748, Size.TwentyFour, "um_user_shadowcat.png");
    public static final IconID UM_USER_WARNING =                        new IconID((short) 16749, Size.TwentyFour, "um_user_warning.png");
    public static final IconID UNKNOWN =                                new IconID((short) 16750, Size.TwentyFour, "unknown.png");
    /**
     * USER (16751) is followed by USERCATEGORY (16752) and USERS (16755), and only then by
     * USER_ADD (16758), because 'C' and 'S' both sort below '_'. From USER_ADD to USER_TEXT at
     * 16820 there are 63 USER_ fields.
     */
    public static final IconID USER =                                   new IconID((short) 16751, Size.TwentyFour, "user.png");
    /**
     * USERCATEGORY and UM_USERCATEGORY (16732) are separate fields and files. The three
     * USERCATEGORY fields take 16752 to 16754.
     */
    public static final IconID USERCATEGORY =                           new IconID((short) 16752, Size.TwentyFour, "usercategory.png");
    public static final IconID USERCATEGORY_CHECKED =                   new IconID((short) 16753, Size.TwentyFour, "usercategory_checked.png");
    public static final IconID USERCATEGORY_REFRESH =                   new IconID((short) 16754, Size.TwentyFour, "usercategory_refresh.png");
    public static final IconID USERS =                                  new IconID((short) 16755, Size.TwentyFour, "users.png");
    public static final IconID USERS_EXCHANGE =                         new IconID((short) 16756, Size.TwentyFour, "users_exchange.png");
    public static final IconID USERS_TEXT =                             new IconID((short) 16757, Size.TwentyFour, "users_text.png");
    public static final IconID USER_ADD =                               new IconID((short) 16758, Size.TwentyFour, "user_add.png");
    public static final IconID USER_ASSIGN =                            new IconID((short) 16759, Size.TwentyFour, "user_assign.png");
    /**
     * USER_BLUE, USER_GREEN and USER_SINGLE_BLUE are separate families. USER_BLUE has ADD and
     * DELETE at +1 and +2 (16761 and 16762), while USER_GREEN has ADD, DELETE and LOCKED at 16774
     * to 16776.
     */
    public static final IconID USER_BLUE =                              new IconID((short) 16760, Size.TwentyFour, "user_blue.png");
    public static final IconID USER_BLUE_ADD =                          new IconID((short) 16761, Size.TwentyFour, "user_blue_add.png");
    public static final IconID USER_BLUE_DELETE =                       new IconID((short) 16762, Size.TwentyFour, "user_blue_delete.png");
    public static final IconID USER_CHECKED =                           new IconID((short) 16763, Size.TwentyFour, "user_checked.png");
    public static final IconID USER_CIRCLE =                            new IconID((short) 16764, Size.TwentyFour, "user_circle.png");
    public static final IconID USER_DELETE =                            new IconID((short) 16765, Size.TwentyFour, "user_delete.png");
    /**
     * USER_DISABLED (16766) is a prefix of USER_DISABLED_CHECKED (16767). USER_ENABLED_CHECKED
     * sits three places further on, at 16770, after USER_DOCTOR and USER_EARTH, so the enabled and
     * disabled checked forms are not neighbours.
     */
    public static final IconID USER_DISABLED =                          new IconID((short) 16766, Size.TwentyFour, "user_disabled.png");
    public static final IconID USER_DISABLED_CHECKED =                  new IconID((short) 16767, Size.TwentyFour, "user_disabled_checked.png");
    public static final IconID USER_DOCTOR =                            new IconID((short) 16768, Size.TwentyFour, "user_doctor.png");
    public static final IconID USER_EARTH =                             new IconID((short) 16769, Size.TwentyFour, "user_earth.png");
    public static final IconID USER_ENABLED_CHECKED =                   new IconID((short) 16770, Size.TwentyFour, "user_enabled_checked.png");
    public static final IconID USER_GRADUATE_BLUE =                     new IconID((short) 16771, Size.TwentyFour, "user_graduate_blue.png");
    public static final IconID USER_GRADUATE_BLUE_FILTER =              new IconID((short) 16772, Size.TwentyFour, "user_graduate_blue_filter.png");
    public static final IconID USER_GREEN =                             new IconID((short) 16773, Size.TwentyFour, "user_green.png");
    public static final IconID USER_GREEN_ADD =                         new IconID((short) 16774, Size.TwentyFour, "user_green_add.png");
    public static final IconID USER_GREEN_DELETE =                      new IconID((short) 16775, Size.TwentyFour, "user_green_delete.png");
    public static final IconID USER_GREEN_LOCKED =                      new IconID((short) 16776, Size.TwentyFour, "user_green_locked.png");
    /**
     * The USER_GROUP_ fields (16777 to 16791) mix colours with state suffixes. USER_GROUP_GREEN
     * (16784) and USER_GROUP_GREEN2 (16785) are neighbours because the digit sorts below '_',
     * which puts them ahead of USER_GROUP_GREEN_FORBIDDEN at 16786.
     */
    public static final IconID USER_GROUP_BLUE =                        new IconID((short) 16777, Size.TwentyFour, "user_group_blue.png");
    public static final IconID USER_GROUP_BLUE_ADD =                    new IconID((short) 16778, Size.TwentyFour, "user_group_blue_add.png");
    public static final IconID USER_GROUP_BLUE_FORBIDDEN =              new IconID((short) 16779, Size.TwentyFour, "user_group_blue_forbidden.png");
    public static final IconID USER_GROUP_DISABLED =                    new IconID((short) 16780, Size.TwentyFour, "user_group_disabled.png");
    public static final IconID USER_GROUP_GRAY_BLUE =                   new IconID((short) 16781, Size.TwentyFour, "user_group_gray_blue.png");
    public static final IconID USER_GROUP_GRAY_BLUE_ADD =               new IconID((short) 16782, Size.TwentyFour, "user_group_gray_blue_add.png");
    public static final IconID USER_GROUP_GRAY_FORBIDDEN =              new IconID((short) 16783, Size.TwentyFour, "user_group_gray_forbidden.png");
    public static final IconID USER_GROUP_GREEN =                       new IconID((short) 16784, Size.TwentyFour, "user_group_green.png");
    public static final IconID USER_GROUP_GREEN2 =                      new IconID((short) 16785, Size.TwentyFour, "user_group_green2.png");
    public static final IconID USER_GROUP_GREEN_FORBIDDEN =             new IconID((short) 16786, Size.TwentyFour, "user_group_green_forbidden.png");
    /**
     * Both spellings GRAY and GREY appear, as in USER_GROUP_GRAY_BLUE (16781) and USER_GROUP_GREY
     * (16787). They are different names and files, and they sort apart because 'A' and 'E' differ
     * at that position.
     */
    public static final IconID USER_GROUP_GREY =                        new IconID((short) 16787, Size.TwentyFour, "user_group_grey.png");
    public static final IconID USER_GROUP_ORANGE =                      new IconID((short) 16788, Size.TwentyFour, "user_group_orange.png");
    public static final IconID USER_GROUP_RED =                         new IconID((short) 16789, Size.TwentyFour, "user_group_red.png");
    public static final IconID USER_GROUP_TOPAZ =                       new IconID((short) 16790, Size.TwentyFour, "user_group_topaz.png");
    public static final IconID USER_GROUP_TRIPLE_BLUE_FILTER =          new IconID((short) 16791, Size.TwentyFour, "user_group_triple_blue_filter.png");
    public static final IconID USER_HAT =                               new IconID((short) 16792, Size.TwentyFour, "user_hat.png");
    public static final IconID USER_HIERARCHY_GRAY =                    new IconID((short) 16793, Size.TwentyFour, "user_hierarchy_gray.png");
    public static final IconID USER_HIERARCHY_GRAY_ADD =                new IconID((short) 16794, Size.TwentyFour, "user_hierarchy_gray_add.png");
    public static final IconID USER_HIERARCHY_GRAY_EDIT =               new IconID((short) 16795, Size.TwentyFour, "user_hierarchy_gray_edit.png");
    public static final IconID USER_LOCKED =                            new IconID((short) 16796, Size.TwentyFour, "user_locked.png");
    public static final IconID USER_REFRESH =                           new IconID((short) 16797, Size.TwentyFour, "user_refresh.png");
    /**
     * USER_SINGLE_BLUE (16798) heads five variants, ADD, EDIT, FILTER, SEARCH and WARNING, at
     * 16799 to 16803.
     */
    public static final IconID USER_SINGLE_BLUE =                       new IconID((short) 16798, Size.TwentyFour, "user_single_blue.png");
    public static final IconID USER_SINGLE_BLUE_ADD =                   new IconID((short) 16799, Size.TwentyFour, "user_single_blue_add.png");
    public static final IconID USER_SINGLE_BLUE_EDIT =                  new IconID((short) 16800, Size.TwentyFour, "user_single_blue_edit.png");
    public static final IconID USER_SINGLE_BLUE_FILTER =                new IconID((short) 16801, Size.TwentyFour, "user_single_blue_filter.png");
    public static final IconID USER_SINGLE_BLUE_SEARCH =                new IconID((short) 16802, Size.TwentyFour, "user_single_blue_search.png");
    public static final IconID USER_SINGLE_BLUE_WARNING =               new IconID((short) 16803, Size.TwentyFour, "user_single_blue_warning.png");
    public static final IconID USER_SINGLE_DISABLED =                   new IconID((short) 16804, Size.TwentyFour, "user_single_disabled.png");
    public static final IconID USER_SINGLE_DISABLED_WARNING =           new IconID((short) 16805, Size.TwentyFour, "user_single_disabled_warning.png");
    public static final IconID USER_SINGLE_GREEN =                      new IconID((short) 16806, Size.TwentyFour, "user_single_green.png");
    public static final IconID USER_SINGLE_GREEN2 =                     new IconID((short) 16807, Size.TwentyFour, "user_single_green2.png");
    public static final IconID USER_SINGLE_GREY =                       new IconID((short) 16808, Size.TwentyFour, "user_single_grey.png");
    public static final IconID USER_SINGLE_ORANGE =                     new IconID((short) 16809, Size.TwentyFour, "user_single_orange.png");
    public static final IconID USER_SINGLE_ORANGE_SETTINGS =            new IconID((short) 16810, Size.TwentyFour, "user_single_orange_settings.png");
    public static final IconID USER_SINGLE_RED =                        new IconID((short) 16811, Size.TwentyFour, "user_single_red.png");
    /**
     * USER_SINGLE_TOPAZ (16812) is the base for seven suffixes at +1 to +7 (16813 to 16819). They
     * are the same suffixes, in the same order, as those after NEEDLE_FULL_BLUE.
     */
    public static final IconID USER_SINGLE_TOPAZ =                      new IconID((short) 16812, Size.TwentyFour, "user_single_topaz.png");
    public static final IconID USER_SINGLE_TOPAZ_BOX_GRAY =             new IconID((short) 16813, Size.TwentyFour, "user_single_topaz_box_gray.png");
    public static final IconID USER_SINGLE_TOPAZ_BOX_ORANGE =           new IconID((short) 16814, Size.TwentyFour, "user_single_topaz_box_orange.png");
    public static final IconID USER_SINGLE_TOPAZ_CUBE_GRAY =            new IconID((short) 16815, Size.TwentyFour, "user_single_topaz_cube_gray.png");
    public static final IconID USER_SINGLE_TOPAZ_CUBE_ORANGE =          new IconID((short) 16816, Size.TwentyFour, "user_single_topaz_cube_orange.png");
    public static final IconID USER_SINGLE_TOPAZ_EXECUTE =              new IconID((short) 16817, Size.TwentyFour, "user_single_topaz_execute.png");
    public static final IconID USER_SINGLE_TOPAZ_LOCKED =               new IconID((short) 16818, Size.TwentyFour, "user_single_topaz_locked.png");
    public static final IconID USER_SINGLE_TOPAZ_SETTINGS =             new IconID((short) 16819, Size.TwentyFour, "user_single_topaz_settings.png");
    public static final IconID USER_TEXT =                              new IconID((short) 16820, Size.TwentyFour, "user_text.png");
    /**
     * This is the first of the two V entries. DEC (16821) sorts before INC (16822), so the
     * decrease form has the lower ID.
     */
    public static final IconID VISIBLE_DEPTH_DEC =                      new IconID((short) 16821, Size.TwentyFour, "visible_depth_dec.png");
    public static final IconID VISIBLE_DEPTH_INC =                      new IconID((short) 16822, Size.TwentyFour, "visible_depth_inc.png");
    /**
     * This is the first W entry, at 16823. The W entries run to WRENCH_RED at 16878, 56 fields.
     */
    public static final IconID WALLET_BLUE_DELETE =                     new IconID((short) 16823, Size.TwentyFour, "wallet_blue_delete.png");
    public static final IconID WALLET_BLUE_EURO =                       new IconID((short) 16824, Size.TwentyFour, "wallet_blue_euro.png");
    public static final IconID WAREHOUSE =                              new IconID((short) 16825, Size.TwentyFour, "warehouse.png");
    /**
     * WARNING (16826) and WARNING_RED (16827) are neighbours. Warning variants such as
     * TEXT_WARNING (16692) and USER_SINGLE_BLUE_WARNING (16803) sit in their own families.
     */
    public static final IconID WARNING =                                new IconID((short) 16826, Size.TwentyFour, "warning.png");
    public static final IconID WARNING_RED =                            new IconID((short) 16827, Size.TwentyFour, "warning_red.png");
    /**
     * WINDOW (16828) comes first, then WINDOWS and its two variants (16829 to 16831), then the
     * WINDOW_ fields from WINDOW_ADD (16832) to WINDOW_VIEW_TILES (16858), 27 in all.
     */
    public static final IconID WINDOW =                                 new IconID((short) 16828, Size.TwentyFour, "window.png");
    public static final IconID WINDOWS =                                new IconID((short) 16829, Size.TwentyFour, "windows.png");
    public static final IconID WINDOWS_ICON =                           new IconID((short) 16830, Size.TwentyFour, "windows_icon.png");
    public static final IconID WINDOWS_LOCKED =                         new IconID((short) 16831, Size.TwentyFour, "windows_locked.png");
    public static final IconID WINDOW_ADD =                             new IconID((short) 16832, Size.TwentyFour, "window_add.png");
    /**
     * WINDOW_ARROW_GREEN is a prefix of WINDOW_ARROW_GREEN_RIGHT, so the two take 16833 and 16834.
     */
    public static final IconID WINDOW_ARROW_GREEN =                     new IconID((short) 16833, Size.TwentyFour, "window_arrow_green.png");
    public static final IconID WINDOW_ARROW_GREEN_RIGHT =               new IconID((short) 16834, Size.TwentyFour, "window_arrow_green_right.png");
    public static final IconID WINDOW_CATALOG =                         new IconID((short) 16835, Size.TwentyFour, "window_catalog.png");
    public static final IconID WINDOW_DELETE =                          new IconID((short) 16836, Size.TwentyFour, "window_delete.png");
    public static final IconID WINDOW_EDIT =                            new IconID((short) 16837, Size.TwentyFour, "window_edit.png");
    public static final IconID WINDOW_EXECUTE =                         new IconID((short) 16838, Size.TwentyFour, "window_execute.png");
    public static final IconID WINDOW_GEAR =                            new IconID((short) 16839, Size.TwentyFour, "window_gear.png");
    /**
     * WINDOW_GRID (16840) comes before WINDOW_GRID_CELL and WINDOW_GRID_RED (16841 and 16842),
     * with C before R.
     */
    public static final IconID WINDOW_GRID =                            new IconID((short) 16840, Size.TwentyFour, "window_grid.png");
    public static final IconID WINDOW_GRID_CELL =                       new IconID((short) 16841, Size.TwentyFour, "window_grid_cell.png");
    public static final IconID WINDOW_GRID_RED =                        new IconID((short) 16842, Size.TwentyFour, "window_grid_red.png");
    public static final IconID WINDOW_HELP =                            new IconID((short) 16843, Size.TwentyFour, "window_help.png");
    public static final IconID WINDOW_MOVE =                            new IconID((short) 16844, Size.TwentyFour, "window_move.png");
    public static final IconID WINDOW_PINNED =                          new IconID((short) 16845, Size.TwentyFour, "window_pinned.png");
    public static final IconID WINDOW_SEARCH =                          new IconID((short) 16846, Size.TwentyFour, "window_search.png");
    /**
     * Here the digit follows an underscore, as in window_search_2.png, whereas TEXT_BOLD2 and
     * WINDOW_TEXT2 attach it directly. The field name and the file name match character for
     * character either way, so the two spellings cannot be swapped.
     */
    public static final IconID WINDOW_SEARCH_2 =                        new IconID((short) 16847, Size.TwentyFour, "window_search_2.png");
    public static final IconID WINDOW_SETTING =                         new IconID((short) 16848, Size.TwentyFour, "window_setting.png");
    public static final IconID WINDOW_SIDEBAR =                         new IconID((short) 16849, Size.TwentyFour, "window_sidebar.png");
    public static final IconID WINDOW_SIDEBAR_LEFT =                    new IconID((short) 16850, Size.TwentyFour, "window_sidebar_left.png");
    public static final IconID WINDOW_SPLIT =                           new IconID((short) 16851, Size.TwentyFour, "window_split.png");
    public static final IconID WINDOW_TEXT =                            new IconID((short) 16852, Size.TwentyFour, "window_text.png");
    /**
     * WINDOW_TEXT (16852) comes before WINDOW_TEXT2 (16853) and WINDOW_TEXT2_ABACUS (16854), each
     * name ahead of the names it is a prefix of.
     */
    public static final IconID WINDOW_TEXT2 =                           new IconID((short) 16853, Size.TwentyFour, "window_text2.png");
    public static final IconID WINDOW_TEXT2_ABACUS =                    new IconID((short) 16854, Size.TwentyFour, "window_text2_abacus.png");
    public static final IconID WINDOW_TREE =                            new IconID((short) 16855, Size.TwentyFour, "window_tree.png");
    public static final IconID WINDOW_TREE_INFO =                       new IconID((short) 16856, Size.TwentyFour, "window_tree_info.png");
    public static final IconID WINDOW_VIEW_LARGE_ICONS =                new IconID((short) 16857, Size.TwentyFour, "window_view_large_icons.png");
    public static final IconID WINDOW_VIEW_TILES =                      new IconID((short) 16858, Size.TwentyFour, "window_view_tiles.png");
    /**
     * Each WORKFLOW_ colour has a plain form followed by a _SIMPLE form, with consecutive IDs from
     * 16859 to 16869. ORANGE also has ADD between its two forms (16865 to 16867), so the plain
     * forms have odd IDs up to ORANGE, while RED, the only colour after it, starts on the even
     * 16868.
     */
    public static final IconID WORKFLOW_BLUE =                          new IconID((short) 16859, Size.TwentyFour, "workflow_blue.png");
    public static final IconID WORKFLOW_BLUE_SIMPLE =                   new IconID((short) 16860, Size.TwentyFour, "workflow_blue_simple.png");
    public static final IconID WORKFLOW_GREEN =                         new IconID((short) 16861, Size.TwentyFour, "workflow_green.png");
    public static final IconID WORKFLOW_GREEN_SIMPLE =                  new IconID((short) 16862, Size.TwentyFour, "workflow_green_simple.png");
    public static final IconID WORKFLOW_GREY =                          new IconID((short) 16863, Size.TwentyFour, "workflow_grey.png");
    public static final IconID WORKFLOW_GREY_SIMPLE =                   new IconID((short) 16864, Size.TwentyFour, "workflow_grey_simple.png");
    public static final IconID WORKFLOW_ORANGE =                        new IconID((short) 16865, Size.TwentyFour, "workflow_orange.png");
    public static final IconID WORKFLOW_ORANGE_ADD =                    new IconID((short) 16866, Size.TwentyFour, "workflow_orange_add.png");
    public static final IconID WORKFLOW_ORANGE_SIMPLE =                 new IconID((short) 16867, Size.TwentyFour, "workflow_orange_simple.png");
    public static final IconID WORKFLOW_RED =                           new IconID((short) 16868, Size.TwentyFour, "workflow_red.png");
    public static final IconID WORKFLOW_RED_SIMPLE =                    new IconID((short) 16869, Size.TwentyFour, "workflow_red_simple.png");
    public static final IconID WORKSTATION_NETWORK =                    new IconID((short) 16870, Size.TwentyFour, "workstation_network.png");
    /**
     * WORLD (16871) heads four variants, at 16872 to 16875.
     */
    public static final IconID WORLD =                                  new IconID((short) 16871, Size.TwentyFour, "world.png");
    public static final IconID WORLD_ADD =                              new IconID((short) 16872, Size.TwentyFour, "world_add.png");
    public static final IconID WORLD_CHECKED =                          new IconID((short) 16873, Size.TwentyFour, "world_checked.png");
    public static final IconID WORLD_LINK =                             new IconID((short) 16874, Size.TwentyFour, "world_link.png");
    public static final IconID WORLD_SEARCH =                           new IconID((short) 16875, Size.TwentyFour, "world_search.png");
    public static final IconID WRENCH_EXECUTE =                         new IconID((short) 16876, Size.TwentyFour, "wrench_execute.png");
    public static final IconID WRENCH_GRAY =                            new IconID((short) 16877, Size.TwentyFour, "wrench_gray.png");
    public static final IconID WRENCH_RED =                             new IconID((short) 16878, Size.TwentyFour, "wrench_red.png");
    /**
     * This is the first of the three Z entries. ZOOM_FIT, ZOOM_IN and ZOOM_OUT are separate from
     * the PAGE_ZOOM_ fields at 16551 to 16553.
     */
    public static final IconID ZOOM_FIT =                               new IconID((short) 16879, Size.TwentyFour, "zoom_fit.png");
    public static final IconID ZOOM_IN =                                new IconID((short) 16880, Size.TwentyFour, "zoom_in.png");
    /**
     * This is the last field, at 16881, so the class holds 16881 − 16000 + 1 = 882 constants.
     * Placing a new name in sorted order while keeping the IDs consecutive would raise every later
     * ID by one. Giving a new name 16882 instead keeps the current numbers but breaks the match
     * between name order and ID. The short cast stays exact up to 32767, which leaves room for
     * 15886 more IDs.
     */
    public static final IconID ZOOM_OUT =                               new IconID((short) 16881, Size.TwentyFour, "zoom_out.png");

}
