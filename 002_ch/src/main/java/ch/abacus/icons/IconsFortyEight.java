package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * IconsFortyEight icons with size 48x48.
 * <br>Contains <b>837</b> entries
 * <br>All the icon ids are declared in here for easy access throughout the code.
 */
public final class IconsFortyEight {
  
      /** Returns <b>abacus.png</b>
  * <br><img src="./abacus.png" />
  * 
  * */
      public static final IconID ABACUS = new IconID((short)13000, Size.FortyEight, "abacus.png");
    /** Returns <b>abacus_blue.png</b>
  * <br><img src="./abacus_blue.png" />
  * 
  * */
      public static final IconID ABACUS_BLUE = new IconID((short)13001, Size.FortyEight, "abacus_blue.png");
    /** Returns <b>abacus_disabled.png</b>
  * <br><img src="./abacus_disabled.png" />
  * 
  * */
      public static final IconID ABACUS_DISABLED = new IconID((short)13002, Size.FortyEight, "abacus_disabled.png");
    /** Returns <b>abacus_gray.png</b>
  * <br><img src="./abacus_gray.png" />
  * 
  * */
      public static final IconID ABACUS_GRAY = new IconID((short)13003, Size.FortyEight, "abacus_gray.png");
    /** Returns <b>abacus_search.png</b>
  * <br><img src="./abacus_search.png" />
  * 
  * */
      public static final IconID ABACUS_SEARCH = new IconID((short)13004, Size.FortyEight, "abacus_search.png");
    /** Returns <b>abacus_web.png</b>
  * <br><img src="./abacus_web.png" />
  * 
  * */
      public static final IconID ABACUS_WEB = new IconID((short)13005, Size.FortyEight, "abacus_web.png");
    /** Returns <b>abamenu_admin.png</b>
  * <br><img src="./abamenu_admin.png" />
  * 
  * */
      public static final IconID ABAMENU_ADMIN = new IconID((short)13006, Size.FortyEight, "abamenu_admin.png");
    /** Returns <b>abamenu_admin_blue.png</b>
  * <br><img src="./abamenu_admin_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_ADMIN_BLUE = new IconID((short)13007, Size.FortyEight, "abamenu_admin_blue.png");
    /** Returns <b>abamenu_archive.png</b>
  * <br><img src="./abamenu_archive.png" />
  * 
  * */
      public static final IconID ABAMENU_ARCHIVE = new IconID((short)13008, Size.FortyEight, "abamenu_archive.png");
    /** Returns <b>abamenu_archive_blue.png</b>
  * <br><img src="./abamenu_archive_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_ARCHIVE_BLUE = new IconID((short)13009, Size.FortyEight, "abamenu_archive_blue.png");
    /** Returns <b>abamenu_batch.png</b>
  * <br><img src="./abamenu_batch.png" />
  * 
  * */
      public static final IconID ABAMENU_BATCH = new IconID((short)13010, Size.FortyEight, "abamenu_batch.png");
    /** Returns <b>abamenu_batch_blue.png</b>
  * <br><img src="./abamenu_batch_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_BATCH_BLUE = new IconID((short)13011, Size.FortyEight, "abamenu_batch_blue.png");
    /** Returns <b>abamenu_bell.png</b>
  * <br><img src="./abamenu_bell.png" />
  * 
  * */
      public static final IconID ABAMENU_BELL = new IconID((short)13012, Size.FortyEight, "abamenu_bell.png");
    /** Returns <b>abamenu_bell_blue.png</b>
  * <br><img src="./abamenu_bell_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_BELL_BLUE = new IconID((short)13013, Size.FortyEight, "abamenu_bell_blue.png");
    /** Returns <b>abamenu_dossier.png</b>
  * <br><img src="./abamenu_dossier.png" />
  * 
  * */
      public static final IconID ABAMENU_DOSSIER = new IconID((short)13014, Size.FortyEight, "abamenu_dossier.png");
    /** Returns <b>abamenu_dossier_blue.png</b>
  * <br><img src="./abamenu_dossier_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_DOSSIER_BLUE = new IconID((short)13015, Size.FortyEight, "abamenu_dossier_blue.png");
    /** Returns <b>abamenu_link.png</b>
  * <br><img src="./abamenu_link.png" />
  * 
  * */
      public static final IconID ABAMENU_LINK = new IconID((short)13016, Size.FortyEight, "abamenu_link.png");
    /** Returns <b>abamenu_link_blue.png</b>
  * <br><img src="./abamenu_link_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_LINK_BLUE = new IconID((short)13017, Size.FortyEight, "abamenu_link_blue.png");
    /** Returns <b>abamenu_messages.png</b>
  * <br><img src="./abamenu_messages.png" />
  * 
  * */
      public static final IconID ABAMENU_MESSAGES = new IconID((short)13018, Size.FortyEight, "abamenu_messages.png");
    /** Returns <b>abamenu_messages_blue.png</b>
  * <br><img src="./abamenu_messages_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_MESSAGES_BLUE = new IconID((short)13019, Size.FortyEight, "abamenu_messages_blue.png");
    /** Returns <b>abamenu_multi.png</b>
  * <br><img src="./abamenu_multi.png" />
  * 
  * */
      public static final IconID ABAMENU_MULTI = new IconID((short)13020, Size.FortyEight, "abamenu_multi.png");
    /** Returns <b>abamenu_multi_blue.png</b>
  * <br><img src="./abamenu_multi_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_MULTI_BLUE = new IconID((short)13021, Size.FortyEight, "abamenu_multi_blue.png");
    /** Returns <b>abamenu_new_password.png</b>
  * <br><img src="./abamenu_new_password.png" />
  * 
  * */
      public static final IconID ABAMENU_NEW_PASSWORD = new IconID((short)13022, Size.FortyEight, "abamenu_new_password.png");
    /** Returns <b>abamenu_new_password_blue.png</b>
  * <br><img src="./abamenu_new_password_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_NEW_PASSWORD_BLUE = new IconID((short)13023, Size.FortyEight, "abamenu_new_password_blue.png");
    /** Returns <b>abamenu_organize.png</b>
  * <br><img src="./abamenu_organize.png" />
  * 
  * */
      public static final IconID ABAMENU_ORGANIZE = new IconID((short)13024, Size.FortyEight, "abamenu_organize.png");
    /** Returns <b>abamenu_organize_blue.png</b>
  * <br><img src="./abamenu_organize_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_ORGANIZE_BLUE = new IconID((short)13025, Size.FortyEight, "abamenu_organize_blue.png");
    /** Returns <b>abamenu_process.png</b>
  * <br><img src="./abamenu_process.png" />
  * 
  * */
      public static final IconID ABAMENU_PROCESS = new IconID((short)13026, Size.FortyEight, "abamenu_process.png");
    /** Returns <b>abamenu_process_blue.png</b>
  * <br><img src="./abamenu_process_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_PROCESS_BLUE = new IconID((short)13027, Size.FortyEight, "abamenu_process_blue.png");
    /** Returns <b>abamenu_program.png</b>
  * <br><img src="./abamenu_program.png" />
  * 
  * */
      public static final IconID ABAMENU_PROGRAM = new IconID((short)13028, Size.FortyEight, "abamenu_program.png");
    /** Returns <b>abamenu_program_blue.png</b>
  * <br><img src="./abamenu_program_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_PROGRAM_BLUE = new IconID((short)13029, Size.FortyEight, "abamenu_program_blue.png");
    /** Returns <b>abamenu_report.png</b>
  * <br><img src="./abamenu_report.png" />
  * 
  * */
      public static final IconID ABAMENU_REPORT = new IconID((short)13030, Size.FortyEight, "abamenu_report.png");
    /** Returns <b>abamenu_report_blue.png</b>
  * <br><img src="./abamenu_report_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_REPORT_BLUE = new IconID((short)13031, Size.FortyEight, "abamenu_report_blue.png");
    /** Returns <b>abamenu_tasks.png</b>
  * <br><img src="./abamenu_tasks.png" />
  * 
  * */
      public static final IconID ABAMENU_TASKS = new IconID((short)13032, Size.FortyEight, "abamenu_tasks.png");
    /** Returns <b>abamenu_tasks_blue.png</b>
  * <br><img src="./abamenu_tasks_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_TASKS_BLUE = new IconID((short)13033, Size.FortyEight, "abamenu_tasks_blue.png");
    /** Returns <b>abamenu_user.png</b>
  * <br><img src="./abamenu_user.png" />
  * 
  * */
      public static final IconID ABAMENU_USER = new IconID((short)13034, Size.FortyEight, "abamenu_user.png");
    /** Returns <b>abamenu_user_blue.png</b>
  * <br><img src="./abamenu_user_blue.png" />
  * 
  * */
      public static final IconID ABAMENU_USER_BLUE = new IconID((short)13035, Size.FortyEight, "abamenu_user_blue.png");
    /** Returns <b>accept.png</b>
  * <br><img src="./accept.png" />
  * 
  * */
      public static final IconID ACCEPT = new IconID((short)13036, Size.FortyEight, "accept.png");
    /** Returns <b>accept_disabled.png</b>
  * <br><img src="./accept_disabled.png" />
  * 
  * */
      public static final IconID ACCEPT_DISABLED = new IconID((short)13037, Size.FortyEight, "accept_disabled.png");
    /** Returns <b>account.png</b>
  * <br><img src="./account.png" />
  * 
  * */
      public static final IconID ACCOUNT = new IconID((short)13038, Size.FortyEight, "account.png");
    /** Returns <b>account_add.png</b>
  * <br><img src="./account_add.png" />
  * 
  * */
      public static final IconID ACCOUNT_ADD = new IconID((short)13039, Size.FortyEight, "account_add.png");
    /** Returns <b>account_edit.png</b>
  * <br><img src="./account_edit.png" />
  * 
  * */
      public static final IconID ACCOUNT_EDIT = new IconID((short)13040, Size.FortyEight, "account_edit.png");
    /** Returns <b>acrobat.png</b>
  * <br><img src="./acrobat.png" />
  * 
  * */
      public static final IconID ACROBAT = new IconID((short)13041, Size.FortyEight, "acrobat.png");
    /** Returns <b>add.png</b>
  * <br><img src="./add.png" />
  * 
  * */
      public static final IconID ADD = new IconID((short)13042, Size.FortyEight, "add.png");
    /** Returns <b>add_blue.png</b>
  * <br><img src="./add_blue.png" />
  * 
  * */
      public static final IconID ADD_BLUE = new IconID((short)13043, Size.FortyEight, "add_blue.png");
    /** Returns <b>alerts.png</b>
  * <br><img src="./alerts.png" />
  * 
  * */
      public static final IconID ALERTS = new IconID((short)13044, Size.FortyEight, "alerts.png");
    /** Returns <b>apartment.png</b>
  * <br><img src="./apartment.png" />
  * 
  * */
      public static final IconID APARTMENT = new IconID((short)13045, Size.FortyEight, "apartment.png");
    /** Returns <b>apple_icon.png</b>
  * <br><img src="./apple_icon.png" />
  * 
  * */
      public static final IconID APPLE_ICON = new IconID((short)13046, Size.FortyEight, "apple_icon.png");
    /** Returns <b>application.png</b>
  * <br><img src="./application.png" />
  * 
  * */
      public static final IconID APPLICATION = new IconID((short)13047, Size.FortyEight, "application.png");
    /** Returns <b>application_server_preferences.png</b>
  * <br><img src="./application_server_preferences.png" />
  * 
  * */
      public static final IconID APPLICATION_SERVER_PREFERENCES = new IconID((short)13048, Size.FortyEight, "application_server_preferences.png");
    /** Returns <b>application_server_run.png</b>
  * <br><img src="./application_server_run.png" />
  * 
  * */
      public static final IconID APPLICATION_SERVER_RUN = new IconID((short)13049, Size.FortyEight, "application_server_run.png");
    /** Returns <b>app_atk.png</b>
  * <br><img src="./app_atk.png" />
  * 
  * */
      public static final IconID APP_ATK = new IconID((short)13050, Size.FortyEight, "app_atk.png");
    /** Returns <b>arrow_blue_down.png</b>
  * <br><img src="./arrow_blue_down.png" />
  * 
  * */
      public static final IconID ARROW_BLUE_DOWN = new IconID((short)13051, Size.FortyEight, "arrow_blue_down.png");
    /** Returns <b>arrow_blue_left.png</b>
  * <br><img src="./arrow_blue_left.png" />
  * 
  * */
      public static final IconID ARROW_BLUE_LEFT = new IconID((short)13052, Size.FortyEight, "arrow_blue_left.png");
    /** Returns <b>arrow_blue_right.png</b>
  * <br><img src="./arrow_blue_right.png" />
  * 
  * */
      public static final IconID ARROW_BLUE_RIGHT = new IconID((short)13053, Size.FortyEight, "arrow_blue_right.png");
    /** Returns <b>arrow_blue_up.png</b>
  * <br><img src="./arrow_blue_up.png" />
  * 
  * */
      public static final IconID ARROW_BLUE_UP = new IconID((short)13054, Size.FortyEight, "arrow_blue_up.png");
    /** Returns <b>arrow_left_blue.png</b>
  * <br><img src="./arrow_left_blue.png" />
  * 
  * */
      public static final IconID ARROW_LEFT_BLUE = new IconID((short)13055, Size.FortyEight, "arrow_left_blue.png");
    /** Returns <b>arrow_left_green.png</b>
  * <br><img src="./arrow_left_green.png" />
  * 
  * */
      public static final IconID ARROW_LEFT_GREEN = new IconID((short)13056, Size.FortyEight, "arrow_left_green.png");
    /** Returns <b>arrow_merge.png</b>
  * <br><img src="./arrow_merge.png" />
  * 
  * */
      public static final IconID ARROW_MERGE = new IconID((short)13057, Size.FortyEight, "arrow_merge.png");
    /** Returns <b>arrow_redo.png</b>
  * <br><img src="./arrow_redo.png" />
  * 
  * */
      public static final IconID ARROW_REDO = new IconID((short)13058, Size.FortyEight, "arrow_redo.png");
    /** Returns <b>arrow_refresh.png</b>
  * <br><img src="./arrow_refresh.png" />
  * 
  * */
      public static final IconID ARROW_REFRESH = new IconID((short)13059, Size.FortyEight, "arrow_refresh.png");
    /** Returns <b>arrow_refresh_checked.png</b>
  * <br><img src="./arrow_refresh_checked.png" />
  * 
  * */
      public static final IconID ARROW_REFRESH_CHECKED = new IconID((short)13060, Size.FortyEight, "arrow_refresh_checked.png");
    /** Returns <b>arrow_right_blue.png</b>
  * <br><img src="./arrow_right_blue.png" />
  * 
  * */
      public static final IconID ARROW_RIGHT_BLUE = new IconID((short)13061, Size.FortyEight, "arrow_right_blue.png");
    /** Returns <b>arrow_right_green.png</b>
  * <br><img src="./arrow_right_green.png" />
  * 
  * */
      public static final IconID ARROW_RIGHT_GREEN = new IconID((short)13062, Size.FortyEight, "arrow_right_green.png");
    /** Returns <b>arrow_undo.png</b>
  * <br><img src="./arrow_undo.png" />
  * 
  * */
      public static final IconID ARROW_UNDO = new IconID((short)13063, Size.FortyEight, "arrow_undo.png");
    /** Returns <b>arrow_up_down_question.png</b>
  * <br><img src="./arrow_up_down_question.png" />
  * 
  * */
      public static final IconID ARROW_UP_DOWN_QUESTION = new IconID((short)13064, Size.FortyEight, "arrow_up_down_question.png");
    /** Returns <b>babelfish.png</b>
  * <br><img src="./babelfish.png" />
  * 
  * */
      public static final IconID BABELFISH = new IconID((short)13065, Size.FortyEight, "babelfish.png");
    /** Returns <b>bag_dollar.png</b>
  * <br><img src="./bag_dollar.png" />
  * 
  * */
      public static final IconID BAG_DOLLAR = new IconID((short)13066, Size.FortyEight, "bag_dollar.png");
    /** Returns <b>ball_blue.png</b>
  * <br><img src="./ball_blue.png" />
  * 
  * */
      public static final IconID BALL_BLUE = new IconID((short)13067, Size.FortyEight, "ball_blue.png");
    /** Returns <b>ball_green.png</b>
  * <br><img src="./ball_green.png" />
  * 
  * */
      public static final IconID BALL_GREEN = new IconID((short)13068, Size.FortyEight, "ball_green.png");
    /** Returns <b>ball_large_red.png</b>
  * <br><img src="./ball_large_red.png" />
  * 
  * */
      public static final IconID BALL_LARGE_RED = new IconID((short)13069, Size.FortyEight, "ball_large_red.png");
    /** Returns <b>ball_medium_gold.png</b>
  * <br><img src="./ball_medium_gold.png" />
  * 
  * */
      public static final IconID BALL_MEDIUM_GOLD = new IconID((short)13070, Size.FortyEight, "ball_medium_gold.png");
    /** Returns <b>ball_medium_gray.png</b>
  * <br><img src="./ball_medium_gray.png" />
  * 
  * */
      public static final IconID BALL_MEDIUM_GRAY = new IconID((short)13071, Size.FortyEight, "ball_medium_gray.png");
    /** Returns <b>ball_medium_green.png</b>
  * <br><img src="./ball_medium_green.png" />
  * 
  * */
      public static final IconID BALL_MEDIUM_GREEN = new IconID((short)13072, Size.FortyEight, "ball_medium_green.png");
    /** Returns <b>ball_red.png</b>
  * <br><img src="./ball_red.png" />
  * 
  * */
      public static final IconID BALL_RED = new IconID((short)13073, Size.FortyEight, "ball_red.png");
    /** Returns <b>bank_blue.png</b>
  * <br><img src="./bank_blue.png" />
  * 
  * */
      public static final IconID BANK_BLUE = new IconID((short)13074, Size.FortyEight, "bank_blue.png");
    /** Returns <b>bank_gray.png</b>
  * <br><img src="./bank_gray.png" />
  * 
  * */
      public static final IconID BANK_GRAY = new IconID((short)13075, Size.FortyEight, "bank_gray.png");
    /** Returns <b>barcode.png</b>
  * <br><img src="./barcode.png" />
  * 
  * */
      public static final IconID BARCODE = new IconID((short)13076, Size.FortyEight, "barcode.png");
    /** Returns <b>binders.png</b>
  * <br><img src="./binders.png" />
  * 
  * */
      public static final IconID BINDERS = new IconID((short)13077, Size.FortyEight, "binders.png");
    /** Returns <b>book_blue.png</b>
  * <br><img src="./book_blue.png" />
  * 
  * */
      public static final IconID BOOK_BLUE = new IconID((short)13078, Size.FortyEight, "book_blue.png");
    /** Returns <b>book_blue_add.png</b>
  * <br><img src="./book_blue_add.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_ADD = new IconID((short)13079, Size.FortyEight, "book_blue_add.png");
    /** Returns <b>book_blue_closed.png</b>
  * <br><img src="./book_blue_closed.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_CLOSED = new IconID((short)13080, Size.FortyEight, "book_blue_closed.png");
    /** Returns <b>book_blue_delete.png</b>
  * <br><img src="./book_blue_delete.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_DELETE = new IconID((short)13081, Size.FortyEight, "book_blue_delete.png");
    /** Returns <b>book_blue_find.png</b>
  * <br><img src="./book_blue_find.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_FIND = new IconID((short)13082, Size.FortyEight, "book_blue_find.png");
    /** Returns <b>book_blue_new.png</b>
  * <br><img src="./book_blue_new.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_NEW = new IconID((short)13083, Size.FortyEight, "book_blue_new.png");
    /** Returns <b>book_blue_next.png</b>
  * <br><img src="./book_blue_next.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_NEXT = new IconID((short)13084, Size.FortyEight, "book_blue_next.png");
    /** Returns <b>book_blue_open.png</b>
  * <br><img src="./book_blue_open.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_OPEN = new IconID((short)13085, Size.FortyEight, "book_blue_open.png");
    /** Returns <b>book_blue_preferences.png</b>
  * <br><img src="./book_blue_preferences.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_PREFERENCES = new IconID((short)13086, Size.FortyEight, "book_blue_preferences.png");
    /** Returns <b>book_blue_previous.png</b>
  * <br><img src="./book_blue_previous.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_PREVIOUS = new IconID((short)13087, Size.FortyEight, "book_blue_previous.png");
    /** Returns <b>book_blue_view.png</b>
  * <br><img src="./book_blue_view.png" />
  * 
  * */
      public static final IconID BOOK_BLUE_VIEW = new IconID((short)13088, Size.FortyEight, "book_blue_view.png");
    /** Returns <b>book_gray.png</b>
  * <br><img src="./book_gray.png" />
  * 
  * */
      public static final IconID BOOK_GRAY = new IconID((short)13089, Size.FortyEight, "book_gray.png");
    /** Returns <b>book_gray_add.png</b>
  * <br><img src="./book_gray_add.png" />
  * 
  * */
      public static final IconID BOOK_GRAY_ADD = new IconID((short)13090, Size.FortyEight, "book_gray_add.png");
    /** Returns <b>book_gray_delete.png</b>
  * <br><img src="./book_gray_delete.png" />
  * 
  * */
      public static final IconID BOOK_GRAY_DELETE = new IconID((short)13091, Size.FortyEight, "book_gray_delete.png");
    /** Returns <b>book_gray_edit.png</b>
  * <br><img src="./book_gray_edit.png" />
  * 
  * */
      public static final IconID BOOK_GRAY_EDIT = new IconID((short)13092, Size.FortyEight, "book_gray_edit.png");
    /** Returns <b>book_green.png</b>
  * <br><img src="./book_green.png" />
  * 
  * */
      public static final IconID BOOK_GREEN = new IconID((short)13093, Size.FortyEight, "book_green.png");
    /** Returns <b>book_green_open.png</b>
  * <br><img src="./book_green_open.png" />
  * 
  * */
      public static final IconID BOOK_GREEN_OPEN = new IconID((short)13094, Size.FortyEight, "book_green_open.png");
    /** Returns <b>book_house_gray.png</b>
  * <br><img src="./book_house_gray.png" />
  * 
  * */
      public static final IconID BOOK_HOUSE_GRAY = new IconID((short)13095, Size.FortyEight, "book_house_gray.png");
    /** Returns <b>book_open2.png</b>
  * <br><img src="./book_open2.png" />
  * 
  * */
      public static final IconID BOOK_OPEN2 = new IconID((short)13096, Size.FortyEight, "book_open2.png");
    /** Returns <b>book_red.png</b>
  * <br><img src="./book_red.png" />
  * 
  * */
      public static final IconID BOOK_RED = new IconID((short)13097, Size.FortyEight, "book_red.png");
    /** Returns <b>book_yellow.png</b>
  * <br><img src="./book_yellow.png" />
  * 
  * */
      public static final IconID BOOK_YELLOW = new IconID((short)13098, Size.FortyEight, "book_yellow.png");
    /** Returns <b>border.png</b>
  * <br><img src="./border.png" />
  * 
  * */
      public static final IconID BORDER = new IconID((short)13099, Size.FortyEight, "border.png");
    /** Returns <b>border_all.png</b>
  * <br><img src="./border_all.png" />
  * 
  * */
      public static final IconID BORDER_ALL = new IconID((short)13100, Size.FortyEight, "border_all.png");
    /** Returns <b>border_bottom.png</b>
  * <br><img src="./border_bottom.png" />
  * 
  * */
      public static final IconID BORDER_BOTTOM = new IconID((short)13101, Size.FortyEight, "border_bottom.png");
    /** Returns <b>border_left.png</b>
  * <br><img src="./border_left.png" />
  * 
  * */
      public static final IconID BORDER_LEFT = new IconID((short)13102, Size.FortyEight, "border_left.png");
    /** Returns <b>border_mid.png</b>
  * <br><img src="./border_mid.png" />
  * 
  * */
      public static final IconID BORDER_MID = new IconID((short)13103, Size.FortyEight, "border_mid.png");
    /** Returns <b>border_right.png</b>
  * <br><img src="./border_right.png" />
  * 
  * */
      public static final IconID BORDER_RIGHT = new IconID((short)13104, Size.FortyEight, "border_right.png");
    /** Returns <b>border_top.png</b>
  * <br><img src="./border_top.png" />
  * 
  * */
      public static final IconID BORDER_TOP = new IconID((short)13105, Size.FortyEight, "border_top.png");
    /** Returns <b>box_blue.png</b>
  * <br><img src="./box_blue.png" />
  * 
  * */
      public static final IconID BOX_BLUE = new IconID((short)13106, Size.FortyEight, "box_blue.png");
    /** Returns <b>box_gray.png</b>
  * <br><img src="./box_gray.png" />
  * 
  * */
      public static final IconID BOX_GRAY = new IconID((short)13107, Size.FortyEight, "box_gray.png");
    /** Returns <b>box_in_green.png</b>
  * <br><img src="./box_in_green.png" />
  * 
  * */
      public static final IconID BOX_IN_GREEN = new IconID((short)13108, Size.FortyEight, "box_in_green.png");
    /** Returns <b>box_orange.png</b>
  * <br><img src="./box_orange.png" />
  * 
  * */
      public static final IconID BOX_ORANGE = new IconID((short)13109, Size.FortyEight, "box_orange.png");
    /** Returns <b>box_out.png</b>
  * <br><img src="./box_out.png" />
  * 
  * */
      public static final IconID BOX_OUT = new IconID((short)13110, Size.FortyEight, "box_out.png");
    /** Returns <b>box_software.png</b>
  * <br><img src="./box_software.png" />
  * 
  * */
      public static final IconID BOX_SOFTWARE = new IconID((short)13111, Size.FortyEight, "box_software.png");
    /** Returns <b>brush.png</b>
  * <br><img src="./brush.png" />
  * 
  * */
      public static final IconID BRUSH = new IconID((short)13112, Size.FortyEight, "brush.png");
    /** Returns <b>button.png</b>
  * <br><img src="./button.png" />
  * 
  * */
      public static final IconID BUTTON = new IconID((short)13113, Size.FortyEight, "button.png");
    /** Returns <b>cabinet.png</b>
  * <br><img src="./cabinet.png" />
  * 
  * */
      public static final IconID CABINET = new IconID((short)13114, Size.FortyEight, "cabinet.png");
    /** Returns <b>calculator_blue.png</b>
  * <br><img src="./calculator_blue.png" />
  * 
  * */
      public static final IconID CALCULATOR_BLUE = new IconID((short)13115, Size.FortyEight, "calculator_blue.png");
    /** Returns <b>calculator_red.png</b>
  * <br><img src="./calculator_red.png" />
  * 
  * */
      public static final IconID CALCULATOR_RED = new IconID((short)13116, Size.FortyEight, "calculator_red.png");
    /** Returns <b>calendar.png</b>
  * <br><img src="./calendar.png" />
  * 
  * */
      public static final IconID CALENDAR = new IconID((short)13117, Size.FortyEight, "calendar.png");
    /** Returns <b>calendar_1.png</b>
  * <br><img src="./calendar_1.png" />
  * 
  * */
      public static final IconID CALENDAR_1 = new IconID((short)13118, Size.FortyEight, "calendar_1.png");
    /** Returns <b>calendar_7.png</b>
  * <br><img src="./calendar_7.png" />
  * 
  * */
      public static final IconID CALENDAR_7 = new IconID((short)13119, Size.FortyEight, "calendar_7.png");
    /** Returns <b>calendar_arrow_down.png</b>
  * <br><img src="./calendar_arrow_down.png" />
  * 
  * */
      public static final IconID CALENDAR_ARROW_DOWN = new IconID((short)13120, Size.FortyEight, "calendar_arrow_down.png");
    /** Returns <b>calendar_edit.png</b>
  * <br><img src="./calendar_edit.png" />
  * 
  * */
      public static final IconID CALENDAR_EDIT = new IconID((short)13121, Size.FortyEight, "calendar_edit.png");
    /** Returns <b>calendar_empty.png</b>
  * <br><img src="./calendar_empty.png" />
  * 
  * */
      public static final IconID CALENDAR_EMPTY = new IconID((short)13122, Size.FortyEight, "calendar_empty.png");
    /** Returns <b>calendar_empty_disabled.png</b>
  * <br><img src="./calendar_empty_disabled.png" />
  * 
  * */
      public static final IconID CALENDAR_EMPTY_DISABLED = new IconID((short)13123, Size.FortyEight, "calendar_empty_disabled.png");
    /** Returns <b>calendar_money.png</b>
  * <br><img src="./calendar_money.png" />
  * 
  * */
      public static final IconID CALENDAR_MONEY = new IconID((short)13124, Size.FortyEight, "calendar_money.png");
    /** Returns <b>calendar_user_grey.png</b>
  * <br><img src="./calendar_user_grey.png" />
  * 
  * */
      public static final IconID CALENDAR_USER_GREY = new IconID((short)13125, Size.FortyEight, "calendar_user_grey.png");
    /** Returns <b>cancel.png</b>
  * <br><img src="./cancel.png" />
  * 
  * */
      public static final IconID CANCEL = new IconID((short)13126, Size.FortyEight, "cancel.png");
    /** Returns <b>cancel_grayed.png</b>
  * <br><img src="./cancel_grayed.png" />
  * 
  * */
      public static final IconID CANCEL_GRAYED = new IconID((short)13127, Size.FortyEight, "cancel_grayed.png");
    /** Returns <b>cash_number.png</b>
  * <br><img src="./cash_number.png" />
  * 
  * */
      public static final IconID CASH_NUMBER = new IconID((short)13128, Size.FortyEight, "cash_number.png");
    /** Returns <b>cash_number_orange.png</b>
  * <br><img src="./cash_number_orange.png" />
  * 
  * */
      public static final IconID CASH_NUMBER_ORANGE = new IconID((short)13129, Size.FortyEight, "cash_number_orange.png");
    /** Returns <b>cash_register.png</b>
  * <br><img src="./cash_register.png" />
  * 
  * */
      public static final IconID CASH_REGISTER = new IconID((short)13130, Size.FortyEight, "cash_register.png");
    /** Returns <b>chart_column.png</b>
  * <br><img src="./chart_column.png" />
  * 
  * */
      public static final IconID CHART_COLUMN = new IconID((short)13131, Size.FortyEight, "chart_column.png");
    /** Returns <b>chart_dot.png</b>
  * <br><img src="./chart_dot.png" />
  * 
  * */
      public static final IconID CHART_DOT = new IconID((short)13132, Size.FortyEight, "chart_dot.png");
    /** Returns <b>chart_line.png</b>
  * <br><img src="./chart_line.png" />
  * 
  * */
      public static final IconID CHART_LINE = new IconID((short)13133, Size.FortyEight, "chart_line.png");
    /** Returns <b>chart_pie.png</b>
  * <br><img src="./chart_pie.png" />
  * 
  * */
      public static final IconID CHART_PIE = new IconID((short)13134, Size.FortyEight, "chart_pie.png");
    /** Returns <b>check.png</b>
  * <br><img src="./check.png" />
  * 
  * */
      public static final IconID CHECK = new IconID((short)13135, Size.FortyEight, "check.png");
    /** Returns <b>checkbox_checked.png</b>
  * <br><img src="./checkbox_checked.png" />
  * 
  * */
      public static final IconID CHECKBOX_CHECKED = new IconID((short)13136, Size.FortyEight, "checkbox_checked.png");
    /** Returns <b>checkbox_deleted.png</b>
  * <br><img src="./checkbox_deleted.png" />
  * 
  * */
      public static final IconID CHECKBOX_DELETED = new IconID((short)13137, Size.FortyEight, "checkbox_deleted.png");
    /** Returns <b>checkbox_empty.png</b>
  * <br><img src="./checkbox_empty.png" />
  * 
  * */
      public static final IconID CHECKBOX_EMPTY = new IconID((short)13138, Size.FortyEight, "checkbox_empty.png");
    /** Returns <b>check_disabled.png</b>
  * <br><img src="./check_disabled.png" />
  * 
  * */
      public static final IconID CHECK_DISABLED = new IconID((short)13139, Size.FortyEight, "check_disabled.png");
    /** Returns <b>chkbox_checked.png</b>
  * <br><img src="./chkbox_checked.png" />
  * 
  * */
      public static final IconID CHKBOX_CHECKED = new IconID((short)13140, Size.FortyEight, "chkbox_checked.png");
    /** Returns <b>chkbox_grayed.png</b>
  * <br><img src="./chkbox_grayed.png" />
  * 
  * */
      public static final IconID CHKBOX_GRAYED = new IconID((short)13141, Size.FortyEight, "chkbox_grayed.png");
    /** Returns <b>chkbox_unchecked.png</b>
  * <br><img src="./chkbox_unchecked.png" />
  * 
  * */
      public static final IconID CHKBOX_UNCHECKED = new IconID((short)13142, Size.FortyEight, "chkbox_unchecked.png");
    /** Returns <b>clipboard.png</b>
  * <br><img src="./clipboard.png" />
  * 
  * */
      public static final IconID CLIPBOARD = new IconID((short)13143, Size.FortyEight, "clipboard.png");
    /** Returns <b>clipboard_add.png</b>
  * <br><img src="./clipboard_add.png" />
  * 
  * */
      public static final IconID CLIPBOARD_ADD = new IconID((short)13144, Size.FortyEight, "clipboard_add.png");
    /** Returns <b>clipboard_checklist.png</b>
  * <br><img src="./clipboard_checklist.png" />
  * 
  * */
      public static final IconID CLIPBOARD_CHECKLIST = new IconID((short)13145, Size.FortyEight, "clipboard_checklist.png");
    /** Returns <b>clipboard_help.png</b>
  * <br><img src="./clipboard_help.png" />
  * 
  * */
      public static final IconID CLIPBOARD_HELP = new IconID((short)13146, Size.FortyEight, "clipboard_help.png");
    /** Returns <b>clipboard_send.png</b>
  * <br><img src="./clipboard_send.png" />
  * 
  * */
      public static final IconID CLIPBOARD_SEND = new IconID((short)13147, Size.FortyEight, "clipboard_send.png");
    /** Returns <b>clipboard_text.png</b>
  * <br><img src="./clipboard_text.png" />
  * 
  * */
      public static final IconID CLIPBOARD_TEXT = new IconID((short)13148, Size.FortyEight, "clipboard_text.png");
    /** Returns <b>clipboard_user.png</b>
  * <br><img src="./clipboard_user.png" />
  * 
  * */
      public static final IconID CLIPBOARD_USER = new IconID((short)13149, Size.FortyEight, "clipboard_user.png");
    /** Returns <b>clock.png</b>
  * <br><img src="./clock.png" />
  * 
  * */
      public static final IconID CLOCK = new IconID((short)13150, Size.FortyEight, "clock.png");
    /** Returns <b>clock_check.png</b>
  * <br><img src="./clock_check.png" />
  * 
  * */
      public static final IconID CLOCK_CHECK = new IconID((short)13151, Size.FortyEight, "clock_check.png");
    /** Returns <b>clock_new.png</b>
  * <br><img src="./clock_new.png" />
  * 
  * */
      public static final IconID CLOCK_NEW = new IconID((short)13152, Size.FortyEight, "clock_new.png");
    /** Returns <b>clock_pause.png</b>
  * <br><img src="./clock_pause.png" />
  * 
  * */
      public static final IconID CLOCK_PAUSE = new IconID((short)13153, Size.FortyEight, "clock_pause.png");
    /** Returns <b>clock_play.png</b>
  * <br><img src="./clock_play.png" />
  * 
  * */
      public static final IconID CLOCK_PLAY = new IconID((short)13154, Size.FortyEight, "clock_play.png");
    /** Returns <b>clock_stop.png</b>
  * <br><img src="./clock_stop.png" />
  * 
  * */
      public static final IconID CLOCK_STOP = new IconID((short)13155, Size.FortyEight, "clock_stop.png");
    /** Returns <b>clock_user.png</b>
  * <br><img src="./clock_user.png" />
  * 
  * */
      public static final IconID CLOCK_USER = new IconID((short)13156, Size.FortyEight, "clock_user.png");
    /** Returns <b>cloud_refresh.png</b>
  * <br><img src="./cloud_refresh.png" />
  * 
  * */
      public static final IconID CLOUD_REFRESH = new IconID((short)13157, Size.FortyEight, "cloud_refresh.png");
    /** Returns <b>component.png</b>
  * <br><img src="./component.png" />
  * 
  * */
      public static final IconID COMPONENT = new IconID((short)13158, Size.FortyEight, "component.png");
    /** Returns <b>component_green.png</b>
  * <br><img src="./component_green.png" />
  * 
  * */
      public static final IconID COMPONENT_GREEN = new IconID((short)13159, Size.FortyEight, "component_green.png");
    /** Returns <b>component_green_calculator.png</b>
  * <br><img src="./component_green_calculator.png" />
  * 
  * */
      public static final IconID COMPONENT_GREEN_CALCULATOR = new IconID((short)13160, Size.FortyEight, "component_green_calculator.png");
    /** Returns <b>component_green_cubes_blue.png</b>
  * <br><img src="./component_green_cubes_blue.png" />
  * 
  * */
      public static final IconID COMPONENT_GREEN_CUBES_BLUE = new IconID((short)13161, Size.FortyEight, "component_green_cubes_blue.png");
    /** Returns <b>component_green_money_bag.png</b>
  * <br><img src="./component_green_money_bag.png" />
  * 
  * */
      public static final IconID COMPONENT_GREEN_MONEY_BAG = new IconID((short)13162, Size.FortyEight, "component_green_money_bag.png");
    /** Returns <b>component_green_percent.png</b>
  * <br><img src="./component_green_percent.png" />
  * 
  * */
      public static final IconID COMPONENT_GREEN_PERCENT = new IconID((short)13163, Size.FortyEight, "component_green_percent.png");
    /** Returns <b>computer.png</b>
  * <br><img src="./computer.png" />
  * 
  * */
      public static final IconID COMPUTER = new IconID((short)13164, Size.FortyEight, "computer.png");
    /** Returns <b>computer_checked.png</b>
  * <br><img src="./computer_checked.png" />
  * 
  * */
      public static final IconID COMPUTER_CHECKED = new IconID((short)13165, Size.FortyEight, "computer_checked.png");
    /** Returns <b>computer_network.png</b>
  * <br><img src="./computer_network.png" />
  * 
  * */
      public static final IconID COMPUTER_NETWORK = new IconID((short)13166, Size.FortyEight, "computer_network.png");
    /** Returns <b>connecting_blue.png</b>
  * <br><img src="./connecting_blue.png" />
  * 
  * */
      public static final IconID CONNECTING_BLUE = new IconID((short)13167, Size.FortyEight, "connecting_blue.png");
    /** Returns <b>contact_add.png</b>
  * <br><img src="./contact_add.png" />
  * 
  * */
      public static final IconID CONTACT_ADD = new IconID((short)13168, Size.FortyEight, "contact_add.png");
    /** Returns <b>copy.png</b>
  * <br><img src="./copy.png" />
  * 
  * */
      public static final IconID COPY = new IconID((short)13169, Size.FortyEight, "copy.png");
    /** Returns <b>cpu.png</b>
  * <br><img src="./cpu.png" />
  * 
  * */
      public static final IconID CPU = new IconID((short)13170, Size.FortyEight, "cpu.png");
    /** Returns <b>credit_card.png</b>
  * <br><img src="./credit_card.png" />
  * 
  * */
      public static final IconID CREDIT_CARD = new IconID((short)13171, Size.FortyEight, "credit_card.png");
    /** Returns <b>credit_card_silver_check.png</b>
  * <br><img src="./credit_card_silver_check.png" />
  * 
  * */
      public static final IconID CREDIT_CARD_SILVER_CHECK = new IconID((short)13172, Size.FortyEight, "credit_card_silver_check.png");
    /** Returns <b>credit_card_silver_warning.png</b>
  * <br><img src="./credit_card_silver_warning.png" />
  * 
  * */
      public static final IconID CREDIT_CARD_SILVER_WARNING = new IconID((short)13173, Size.FortyEight, "credit_card_silver_warning.png");
    /** Returns <b>cubes.png</b>
  * <br><img src="./cubes.png" />
  * 
  * */
      public static final IconID CUBES = new IconID((short)13174, Size.FortyEight, "cubes.png");
    /** Returns <b>cubes_arrow_down.png</b>
  * <br><img src="./cubes_arrow_down.png" />
  * 
  * */
      public static final IconID CUBES_ARROW_DOWN = new IconID((short)13175, Size.FortyEight, "cubes_arrow_down.png");
    /** Returns <b>cubes_arrow_left.png</b>
  * <br><img src="./cubes_arrow_left.png" />
  * 
  * */
      public static final IconID CUBES_ARROW_LEFT = new IconID((short)13176, Size.FortyEight, "cubes_arrow_left.png");
    /** Returns <b>cubes_arrow_up.png</b>
  * <br><img src="./cubes_arrow_up.png" />
  * 
  * */
      public static final IconID CUBES_ARROW_UP = new IconID((short)13177, Size.FortyEight, "cubes_arrow_up.png");
    /** Returns <b>cubes_blue.png</b>
  * <br><img src="./cubes_blue.png" />
  * 
  * */
      public static final IconID CUBES_BLUE = new IconID((short)13178, Size.FortyEight, "cubes_blue.png");
    /** Returns <b>cubes_blue_clock.png</b>
  * <br><img src="./cubes_blue_clock.png" />
  * 
  * */
      public static final IconID CUBES_BLUE_CLOCK = new IconID((short)13179, Size.FortyEight, "cubes_blue_clock.png");
    /** Returns <b>cubes_clock.png</b>
  * <br><img src="./cubes_clock.png" />
  * 
  * */
      public static final IconID CUBES_CLOCK = new IconID((short)13180, Size.FortyEight, "cubes_clock.png");
    /** Returns <b>cubes_gray.png</b>
  * <br><img src="./cubes_gray.png" />
  * 
  * */
      public static final IconID CUBES_GRAY = new IconID((short)13181, Size.FortyEight, "cubes_gray.png");
    /** Returns <b>cubes_gray_add.png</b>
  * <br><img src="./cubes_gray_add.png" />
  * 
  * */
      public static final IconID CUBES_GRAY_ADD = new IconID((short)13182, Size.FortyEight, "cubes_gray_add.png");
    /** Returns <b>cubes_green.png</b>
  * <br><img src="./cubes_green.png" />
  * 
  * */
      public static final IconID CUBES_GREEN = new IconID((short)13183, Size.FortyEight, "cubes_green.png");
    /** Returns <b>cubes_left.png</b>
  * <br><img src="./cubes_left.png" />
  * 
  * */
      public static final IconID CUBES_LEFT = new IconID((short)13184, Size.FortyEight, "cubes_left.png");
    /** Returns <b>cubes_left_blue.png</b>
  * <br><img src="./cubes_left_blue.png" />
  * 
  * */
      public static final IconID CUBES_LEFT_BLUE = new IconID((short)13185, Size.FortyEight, "cubes_left_blue.png");
    /** Returns <b>cubes_left_green.png</b>
  * <br><img src="./cubes_left_green.png" />
  * 
  * */
      public static final IconID CUBES_LEFT_GREEN = new IconID((short)13186, Size.FortyEight, "cubes_left_green.png");
    /** Returns <b>cubes_left_orange.png</b>
  * <br><img src="./cubes_left_orange.png" />
  * 
  * */
      public static final IconID CUBES_LEFT_ORANGE = new IconID((short)13187, Size.FortyEight, "cubes_left_orange.png");
    /** Returns <b>cubes_left_red.png</b>
  * <br><img src="./cubes_left_red.png" />
  * 
  * */
      public static final IconID CUBES_LEFT_RED = new IconID((short)13188, Size.FortyEight, "cubes_left_red.png");
    /** Returns <b>cubes_right.png</b>
  * <br><img src="./cubes_right.png" />
  * 
  * */
      public static final IconID CUBES_RIGHT = new IconID((short)13189, Size.FortyEight, "cubes_right.png");
    /** Returns <b>cubes_right_blue.png</b>
  * <br><img src="./cubes_right_blue.png" />
  * 
  * */
      public static final IconID CUBES_RIGHT_BLUE = new IconID((short)13190, Size.FortyEight, "cubes_right_blue.png");
    /** Returns <b>cubes_right_green.png</b>
  * <br><img src="./cubes_right_green.png" />
  * 
  * */
      public static final IconID CUBES_RIGHT_GREEN = new IconID((short)13191, Size.FortyEight, "cubes_right_green.png");
    /** Returns <b>cubes_right_orange.png</b>
  * <br><img src="./cubes_right_orange.png" />
  * 
  * */
      public static final IconID CUBES_RIGHT_ORANGE = new IconID((short)13192, Size.FortyEight, "cubes_right_orange.png");
    /** Returns <b>cubes_right_red.png</b>
  * <br><img src="./cubes_right_red.png" />
  * 
  * */
      public static final IconID CUBES_RIGHT_RED = new IconID((short)13193, Size.FortyEight, "cubes_right_red.png");
    /** Returns <b>cubes_top.png</b>
  * <br><img src="./cubes_top.png" />
  * 
  * */
      public static final IconID CUBES_TOP = new IconID((short)13194, Size.FortyEight, "cubes_top.png");
    /** Returns <b>cubes_top_blue.png</b>
  * <br><img src="./cubes_top_blue.png" />
  * 
  * */
      public static final IconID CUBES_TOP_BLUE = new IconID((short)13195, Size.FortyEight, "cubes_top_blue.png");
    /** Returns <b>cubes_top_green.png</b>
  * <br><img src="./cubes_top_green.png" />
  * 
  * */
      public static final IconID CUBES_TOP_GREEN = new IconID((short)13196, Size.FortyEight, "cubes_top_green.png");
    /** Returns <b>cubes_top_orange.png</b>
  * <br><img src="./cubes_top_orange.png" />
  * 
  * */
      public static final IconID CUBES_TOP_ORANGE = new IconID((short)13197, Size.FortyEight, "cubes_top_orange.png");
    /** Returns <b>cubes_top_red.png</b>
  * <br><img src="./cubes_top_red.png" />
  * 
  * */
      public static final IconID CUBES_TOP_RED = new IconID((short)13198, Size.FortyEight, "cubes_top_red.png");
    /** Returns <b>cubes_two_blue.png</b>
  * <br><img src="./cubes_two_blue.png" />
  * 
  * */
      public static final IconID CUBES_TWO_BLUE = new IconID((short)13199, Size.FortyEight, "cubes_two_blue.png");
    /** Returns <b>cubes_two_blue_clock.png</b>
  * <br><img src="./cubes_two_blue_clock.png" />
  * 
  * */
      public static final IconID CUBES_TWO_BLUE_CLOCK = new IconID((short)13200, Size.FortyEight, "cubes_two_blue_clock.png");
    /** Returns <b>cubes_two_green.png</b>
  * <br><img src="./cubes_two_green.png" />
  * 
  * */
      public static final IconID CUBES_TWO_GREEN = new IconID((short)13201, Size.FortyEight, "cubes_two_green.png");
    /** Returns <b>cube_add.png</b>
  * <br><img src="./cube_add.png" />
  * 
  * */
      public static final IconID CUBE_ADD = new IconID((short)13202, Size.FortyEight, "cube_add.png");
    /** Returns <b>cube_blue.png</b>
  * <br><img src="./cube_blue.png" />
  * 
  * */
      public static final IconID CUBE_BLUE = new IconID((short)13203, Size.FortyEight, "cube_blue.png");
    /** Returns <b>cube_blue_adv.png</b>
  * <br><img src="./cube_blue_adv.png" />
  * 
  * */
      public static final IconID CUBE_BLUE_ADV = new IconID((short)13204, Size.FortyEight, "cube_blue_adv.png");
    /** Returns <b>cube_blue_big.png</b>
  * <br><img src="./cube_blue_big.png" />
  * 
  * */
      public static final IconID CUBE_BLUE_BIG = new IconID((short)13205, Size.FortyEight, "cube_blue_big.png");
    /** Returns <b>cube_blue_clock.png</b>
  * <br><img src="./cube_blue_clock.png" />
  * 
  * */
      public static final IconID CUBE_BLUE_CLOCK = new IconID((short)13206, Size.FortyEight, "cube_blue_clock.png");
    /** Returns <b>cube_blue_tot.png</b>
  * <br><img src="./cube_blue_tot.png" />
  * 
  * */
      public static final IconID CUBE_BLUE_TOT = new IconID((short)13207, Size.FortyEight, "cube_blue_tot.png");
    /** Returns <b>cube_green.png</b>
  * <br><img src="./cube_green.png" />
  * 
  * */
      public static final IconID CUBE_GREEN = new IconID((short)13208, Size.FortyEight, "cube_green.png");
    /** Returns <b>cube_green_clock.png</b>
  * <br><img src="./cube_green_clock.png" />
  * 
  * */
      public static final IconID CUBE_GREEN_CLOCK = new IconID((short)13209, Size.FortyEight, "cube_green_clock.png");
    /** Returns <b>cube_red.png</b>
  * <br><img src="./cube_red.png" />
  * 
  * */
      public static final IconID CUBE_RED = new IconID((short)13210, Size.FortyEight, "cube_red.png");
    /** Returns <b>cube_yellow.png</b>
  * <br><img src="./cube_yellow.png" />
  * 
  * */
      public static final IconID CUBE_YELLOW = new IconID((short)13211, Size.FortyEight, "cube_yellow.png");
    /** Returns <b>cube_yellow_clock.png</b>
  * <br><img src="./cube_yellow_clock.png" />
  * 
  * */
      public static final IconID CUBE_YELLOW_CLOCK = new IconID((short)13212, Size.FortyEight, "cube_yellow_clock.png");
    /** Returns <b>cut.png</b>
  * <br><img src="./cut.png" />
  * 
  * */
      public static final IconID CUT = new IconID((short)13213, Size.FortyEight, "cut.png");
    /** Returns <b>data.png</b>
  * <br><img src="./data.png" />
  * 
  * */
      public static final IconID DATA = new IconID((short)13214, Size.FortyEight, "data.png");
    /** Returns <b>dataconnection.png</b>
  * <br><img src="./dataconnection.png" />
  * 
  * */
      public static final IconID DATACONNECTION = new IconID((short)13215, Size.FortyEight, "dataconnection.png");
    /** Returns <b>data_abacus.png</b>
  * <br><img src="./data_abacus.png" />
  * 
  * */
      public static final IconID DATA_ABACUS = new IconID((short)13216, Size.FortyEight, "data_abacus.png");
    /** Returns <b>data_add.png</b>
  * <br><img src="./data_add.png" />
  * 
  * */
      public static final IconID DATA_ADD = new IconID((short)13217, Size.FortyEight, "data_add.png");
    /** Returns <b>data_clock.png</b>
  * <br><img src="./data_clock.png" />
  * 
  * */
      public static final IconID DATA_CLOCK = new IconID((short)13218, Size.FortyEight, "data_clock.png");
    /** Returns <b>data_connection.png</b>
  * <br><img src="./data_connection.png" />
  * 
  * */
      public static final IconID DATA_CONNECTION = new IconID((short)13219, Size.FortyEight, "data_connection.png");
    /** Returns <b>data_delete.png</b>
  * <br><img src="./data_delete.png" />
  * 
  * */
      public static final IconID DATA_DELETE = new IconID((short)13220, Size.FortyEight, "data_delete.png");
    /** Returns <b>data_disk.png</b>
  * <br><img src="./data_disk.png" />
  * 
  * */
      public static final IconID DATA_DISK = new IconID((short)13221, Size.FortyEight, "data_disk.png");
    /** Returns <b>data_edit.png</b>
  * <br><img src="./data_edit.png" />
  * 
  * */
      public static final IconID DATA_EDIT = new IconID((short)13222, Size.FortyEight, "data_edit.png");
    /** Returns <b>data_forbidden.png</b>
  * <br><img src="./data_forbidden.png" />
  * 
  * */
      public static final IconID DATA_FORBIDDEN = new IconID((short)13223, Size.FortyEight, "data_forbidden.png");
    /** Returns <b>data_history.png</b>
  * <br><img src="./data_history.png" />
  * 
  * */
      public static final IconID DATA_HISTORY = new IconID((short)13224, Size.FortyEight, "data_history.png");
    /** Returns <b>data_refresh.png</b>
  * <br><img src="./data_refresh.png" />
  * 
  * */
      public static final IconID DATA_REFRESH = new IconID((short)13225, Size.FortyEight, "data_refresh.png");
    /** Returns <b>data_search.png</b>
  * <br><img src="./data_search.png" />
  * 
  * */
      public static final IconID DATA_SEARCH = new IconID((short)13226, Size.FortyEight, "data_search.png");
    /** Returns <b>dbx.png</b>
  * <br><img src="./dbx.png" />
  * 
  * */
      public static final IconID DBX = new IconID((short)13227, Size.FortyEight, "dbx.png");
    /** Returns <b>deepbox.png</b>
  * <br><img src="./deepbox.png" />
  * 
  * */
      public static final IconID DEEPBOX = new IconID((short)13228, Size.FortyEight, "deepbox.png");
    /** Returns <b>deepsign.png</b>
  * <br><img src="./deepsign.png" />
  * 
  * */
      public static final IconID DEEPSIGN = new IconID((short)13229, Size.FortyEight, "deepsign.png");
    /** Returns <b>deepsign_checked.png</b>
  * <br><img src="./deepsign_checked.png" />
  * 
  * */
      public static final IconID DEEPSIGN_CHECKED = new IconID((short)13230, Size.FortyEight, "deepsign_checked.png");
    /** Returns <b>deepsign_question.png</b>
  * <br><img src="./deepsign_question.png" />
  * 
  * */
      public static final IconID DEEPSIGN_QUESTION = new IconID((short)13231, Size.FortyEight, "deepsign_question.png");
    /** Returns <b>deepsign_warning.png</b>
  * <br><img src="./deepsign_warning.png" />
  * 
  * */
      public static final IconID DEEPSIGN_WARNING = new IconID((short)13232, Size.FortyEight, "deepsign_warning.png");
    /** Returns <b>deepv.png</b>
  * <br><img src="./deepv.png" />
  * 
  * */
      public static final IconID DEEPV = new IconID((short)13233, Size.FortyEight, "deepv.png");
    /** Returns <b>delete.png</b>
  * <br><img src="./delete.png" />
  * 
  * */
      public static final IconID DELETE = new IconID((short)13234, Size.FortyEight, "delete.png");
    /** Returns <b>delete_blue.png</b>
  * <br><img src="./delete_blue.png" />
  * 
  * */
      public static final IconID DELETE_BLUE = new IconID((short)13235, Size.FortyEight, "delete_blue.png");
    /** Returns <b>delete_disabled.png</b>
  * <br><img src="./delete_disabled.png" />
  * 
  * */
      public static final IconID DELETE_DISABLED = new IconID((short)13236, Size.FortyEight, "delete_disabled.png");
    /** Returns <b>delete_gray.png</b>
  * <br><img src="./delete_gray.png" />
  * 
  * */
      public static final IconID DELETE_GRAY = new IconID((short)13237, Size.FortyEight, "delete_gray.png");
    /** Returns <b>deny.png</b>
  * <br><img src="./deny.png" />
  * 
  * */
      public static final IconID DENY = new IconID((short)13238, Size.FortyEight, "deny.png");
    /** Returns <b>deny_blue.png</b>
  * <br><img src="./deny_blue.png" />
  * 
  * */
      public static final IconID DENY_BLUE = new IconID((short)13239, Size.FortyEight, "deny_blue.png");
    /** Returns <b>deny_grayed.png</b>
  * <br><img src="./deny_grayed.png" />
  * 
  * */
      public static final IconID DENY_GRAYED = new IconID((short)13240, Size.FortyEight, "deny_grayed.png");
    /** Returns <b>disk.png</b>
  * <br><img src="./disk.png" />
  * 
  * */
      public static final IconID DISK = new IconID((short)13241, Size.FortyEight, "disk.png");
    /** Returns <b>disks.png</b>
  * <br><img src="./disks.png" />
  * 
  * */
      public static final IconID DISKS = new IconID((short)13242, Size.FortyEight, "disks.png");
    /** Returns <b>disk_change.png</b>
  * <br><img src="./disk_change.png" />
  * 
  * */
      public static final IconID DISK_CHANGE = new IconID((short)13243, Size.FortyEight, "disk_change.png");
    /** Returns <b>document.png</b>
  * <br><img src="./document.png" />
  * 
  * */
      public static final IconID DOCUMENT = new IconID((short)13244, Size.FortyEight, "document.png");
    /** Returns <b>document_account.png</b>
  * <br><img src="./document_account.png" />
  * 
  * */
      public static final IconID DOCUMENT_ACCOUNT = new IconID((short)13245, Size.FortyEight, "document_account.png");
    /** Returns <b>document_add.png</b>
  * <br><img src="./document_add.png" />
  * 
  * */
      public static final IconID DOCUMENT_ADD = new IconID((short)13246, Size.FortyEight, "document_add.png");
    /** Returns <b>document_apply.png</b>
  * <br><img src="./document_apply.png" />
  * 
  * */
      public static final IconID DOCUMENT_APPLY = new IconID((short)13247, Size.FortyEight, "document_apply.png");
    /** Returns <b>document_attach.png</b>
  * <br><img src="./document_attach.png" />
  * 
  * */
      public static final IconID DOCUMENT_ATTACH = new IconID((short)13248, Size.FortyEight, "document_attach.png");
    /** Returns <b>document_bar_graph.png</b>
  * <br><img src="./document_bar_graph.png" />
  * 
  * */
      public static final IconID DOCUMENT_BAR_GRAPH = new IconID((short)13249, Size.FortyEight, "document_bar_graph.png");
    /** Returns <b>document_blue.png</b>
  * <br><img src="./document_blue.png" />
  * 
  * */
      public static final IconID DOCUMENT_BLUE = new IconID((short)13250, Size.FortyEight, "document_blue.png");
    /** Returns <b>document_checked.png</b>
  * <br><img src="./document_checked.png" />
  * 
  * */
      public static final IconID DOCUMENT_CHECKED = new IconID((short)13251, Size.FortyEight, "document_checked.png");
    /** Returns <b>document_code.png</b>
  * <br><img src="./document_code.png" />
  * 
  * */
      public static final IconID DOCUMENT_CODE = new IconID((short)13252, Size.FortyEight, "document_code.png");
    /** Returns <b>document_columns.png</b>
  * <br><img src="./document_columns.png" />
  * 
  * */
      public static final IconID DOCUMENT_COLUMNS = new IconID((short)13253, Size.FortyEight, "document_columns.png");
    /** Returns <b>document_columns_delete.png</b>
  * <br><img src="./document_columns_delete.png" />
  * 
  * */
      public static final IconID DOCUMENT_COLUMNS_DELETE = new IconID((short)13254, Size.FortyEight, "document_columns_delete.png");
    /** Returns <b>document_copy.png</b>
  * <br><img src="./document_copy.png" />
  * 
  * */
      public static final IconID DOCUMENT_COPY = new IconID((short)13255, Size.FortyEight, "document_copy.png");
    /** Returns <b>document_copy_move.png</b>
  * <br><img src="./document_copy_move.png" />
  * 
  * */
      public static final IconID DOCUMENT_COPY_MOVE = new IconID((short)13256, Size.FortyEight, "document_copy_move.png");
    /** Returns <b>document_database.png</b>
  * <br><img src="./document_database.png" />
  * 
  * */
      public static final IconID DOCUMENT_DATABASE = new IconID((short)13257, Size.FortyEight, "document_database.png");
    /** Returns <b>document_delete.png</b>
  * <br><img src="./document_delete.png" />
  * 
  * */
      public static final IconID DOCUMENT_DELETE = new IconID((short)13258, Size.FortyEight, "document_delete.png");
    /** Returns <b>document_delete_bottom.png</b>
  * <br><img src="./document_delete_bottom.png" />
  * 
  * */
      public static final IconID DOCUMENT_DELETE_BOTTOM = new IconID((short)13259, Size.FortyEight, "document_delete_bottom.png");
    /** Returns <b>document_delete_top.png</b>
  * <br><img src="./document_delete_top.png" />
  * 
  * */
      public static final IconID DOCUMENT_DELETE_TOP = new IconID((short)13260, Size.FortyEight, "document_delete_top.png");
    /** Returns <b>document_edit.png</b>
  * <br><img src="./document_edit.png" />
  * 
  * */
      public static final IconID DOCUMENT_EDIT = new IconID((short)13261, Size.FortyEight, "document_edit.png");
    /** Returns <b>document_error.png</b>
  * <br><img src="./document_error.png" />
  * 
  * */
      public static final IconID DOCUMENT_ERROR = new IconID((short)13262, Size.FortyEight, "document_error.png");
    /** Returns <b>document_help.png</b>
  * <br><img src="./document_help.png" />
  * 
  * */
      public static final IconID DOCUMENT_HELP = new IconID((short)13263, Size.FortyEight, "document_help.png");
    /** Returns <b>document_in.png</b>
  * <br><img src="./document_in.png" />
  * 
  * */
      public static final IconID DOCUMENT_IN = new IconID((short)13264, Size.FortyEight, "document_in.png");
    /** Returns <b>document_left.png</b>
  * <br><img src="./document_left.png" />
  * 
  * */
      public static final IconID DOCUMENT_LEFT = new IconID((short)13265, Size.FortyEight, "document_left.png");
    /** Returns <b>document_line_graph.png</b>
  * <br><img src="./document_line_graph.png" />
  * 
  * */
      public static final IconID DOCUMENT_LINE_GRAPH = new IconID((short)13266, Size.FortyEight, "document_line_graph.png");
    /** Returns <b>document_move.png</b>
  * <br><img src="./document_move.png" />
  * 
  * */
      public static final IconID DOCUMENT_MOVE = new IconID((short)13267, Size.FortyEight, "document_move.png");
    /** Returns <b>document_new.png</b>
  * <br><img src="./document_new.png" />
  * 
  * */
      public static final IconID DOCUMENT_NEW = new IconID((short)13268, Size.FortyEight, "document_new.png");
    /** Returns <b>document_picture.png</b>
  * <br><img src="./document_picture.png" />
  * 
  * */
      public static final IconID DOCUMENT_PICTURE = new IconID((short)13269, Size.FortyEight, "document_picture.png");
    /** Returns <b>document_refresh.png</b>
  * <br><img src="./document_refresh.png" />
  * 
  * */
      public static final IconID DOCUMENT_REFRESH = new IconID((short)13270, Size.FortyEight, "document_refresh.png");
    /** Returns <b>document_search.png</b>
  * <br><img src="./document_search.png" />
  * 
  * */
      public static final IconID DOCUMENT_SEARCH = new IconID((short)13271, Size.FortyEight, "document_search.png");
    /** Returns <b>document_settings.png</b>
  * <br><img src="./document_settings.png" />
  * 
  * */
      public static final IconID DOCUMENT_SETTINGS = new IconID((short)13272, Size.FortyEight, "document_settings.png");
    /** Returns <b>document_terminal.png</b>
  * <br><img src="./document_terminal.png" />
  * 
  * */
      public static final IconID DOCUMENT_TERMINAL = new IconID((short)13273, Size.FortyEight, "document_terminal.png");
    /** Returns <b>document_text.png</b>
  * <br><img src="./document_text.png" />
  * 
  * */
      public static final IconID DOCUMENT_TEXT = new IconID((short)13274, Size.FortyEight, "document_text.png");
    /** Returns <b>document_text_blue.png</b>
  * <br><img src="./document_text_blue.png" />
  * 
  * */
      public static final IconID DOCUMENT_TEXT_BLUE = new IconID((short)13275, Size.FortyEight, "document_text_blue.png");
    /** Returns <b>document_xml.png</b>
  * <br><img src="./document_xml.png" />
  * 
  * */
      public static final IconID DOCUMENT_XML = new IconID((short)13276, Size.FortyEight, "document_xml.png");
    /** Returns <b>drawer.png</b>
  * <br><img src="./drawer.png" />
  * 
  * */
      public static final IconID DRAWER = new IconID((short)13277, Size.FortyEight, "drawer.png");
    /** Returns <b>drawer_document.png</b>
  * <br><img src="./drawer_document.png" />
  * 
  * */
      public static final IconID DRAWER_DOCUMENT = new IconID((short)13278, Size.FortyEight, "drawer_document.png");
    /** Returns <b>element.png</b>
  * <br><img src="./element.png" />
  * 
  * */
      public static final IconID ELEMENT = new IconID((short)13279, Size.FortyEight, "element.png");
    /** Returns <b>element_branch.png</b>
  * <br><img src="./element_branch.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH = new IconID((short)13280, Size.FortyEight, "element_branch.png");
    /** Returns <b>element_branch_arrow_right.png</b>
  * <br><img src="./element_branch_arrow_right.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_ARROW_RIGHT = new IconID((short)13281, Size.FortyEight, "element_branch_arrow_right.png");
    /** Returns <b>element_branch_delete.png</b>
  * <br><img src="./element_branch_delete.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_DELETE = new IconID((short)13282, Size.FortyEight, "element_branch_delete.png");
    /** Returns <b>element_branch_edit.png</b>
  * <br><img src="./element_branch_edit.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_EDIT = new IconID((short)13283, Size.FortyEight, "element_branch_edit.png");
    /** Returns <b>element_branch_green.png</b>
  * <br><img src="./element_branch_green.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_GREEN = new IconID((short)13284, Size.FortyEight, "element_branch_green.png");
    /** Returns <b>element_branch_new.png</b>
  * <br><img src="./element_branch_new.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_NEW = new IconID((short)13285, Size.FortyEight, "element_branch_new.png");
    /** Returns <b>element_branch_play.png</b>
  * <br><img src="./element_branch_play.png" />
  * 
  * */
      public static final IconID ELEMENT_BRANCH_PLAY = new IconID((short)13286, Size.FortyEight, "element_branch_play.png");
    /** Returns <b>element_delete.png</b>
  * <br><img src="./element_delete.png" />
  * 
  * */
      public static final IconID ELEMENT_DELETE = new IconID((short)13287, Size.FortyEight, "element_delete.png");
    /** Returns <b>element_move.png</b>
  * <br><img src="./element_move.png" />
  * 
  * */
      public static final IconID ELEMENT_MOVE = new IconID((short)13288, Size.FortyEight, "element_move.png");
    /** Returns <b>element_ok.png</b>
  * <br><img src="./element_ok.png" />
  * 
  * */
      public static final IconID ELEMENT_OK = new IconID((short)13289, Size.FortyEight, "element_ok.png");
    /** Returns <b>element_preferences.png</b>
  * <br><img src="./element_preferences.png" />
  * 
  * */
      public static final IconID ELEMENT_PREFERENCES = new IconID((short)13290, Size.FortyEight, "element_preferences.png");
    /** Returns <b>element_refresh.png</b>
  * <br><img src="./element_refresh.png" />
  * 
  * */
      public static final IconID ELEMENT_REFRESH = new IconID((short)13291, Size.FortyEight, "element_refresh.png");
    /** Returns <b>element_run.png</b>
  * <br><img src="./element_run.png" />
  * 
  * */
      public static final IconID ELEMENT_RUN = new IconID((short)13292, Size.FortyEight, "element_run.png");
    /** Returns <b>ellipsis.png</b>
  * <br><img src="./ellipsis.png" />
  * 
  * */
      public static final IconID ELLIPSIS = new IconID((short)13293, Size.FortyEight, "ellipsis.png");
    /** Returns <b>enter_left_green.png</b>
  * <br><img src="./enter_left_green.png" />
  * 
  * */
      public static final IconID ENTER_LEFT_GREEN = new IconID((short)13294, Size.FortyEight, "enter_left_green.png");
    /** Returns <b>envelope_gray.png</b>
  * <br><img src="./envelope_gray.png" />
  * 
  * */
      public static final IconID ENVELOPE_GRAY = new IconID((short)13295, Size.FortyEight, "envelope_gray.png");
    /** Returns <b>error.png</b>
  * <br><img src="./error.png" />
  * 
  * */
      public static final IconID ERROR = new IconID((short)13296, Size.FortyEight, "error.png");
    /** Returns <b>error_disabled.png</b>
  * <br><img src="./error_disabled.png" />
  * 
  * */
      public static final IconID ERROR_DISABLED = new IconID((short)13297, Size.FortyEight, "error_disabled.png");
    /** Returns <b>exchange.png</b>
  * <br><img src="./exchange.png" />
  * 
  * */
      public static final IconID EXCHANGE = new IconID((short)13298, Size.FortyEight, "exchange.png");
    /** Returns <b>exit.png</b>
  * <br><img src="./exit.png" />
  * 
  * */
      public static final IconID EXIT = new IconID((short)13299, Size.FortyEight, "exit.png");
    /** Returns <b>exit_right_green.png</b>
  * <br><img src="./exit_right_green.png" />
  * 
  * */
      public static final IconID EXIT_RIGHT_GREEN = new IconID((short)13300, Size.FortyEight, "exit_right_green.png");
    /** Returns <b>eye.png</b>
  * <br><img src="./eye.png" />
  * 
  * */
      public static final IconID EYE = new IconID((short)13301, Size.FortyEight, "eye.png");
    /** Returns <b>eyeglasses_text.png</b>
  * <br><img src="./eyeglasses_text.png" />
  * 
  * */
      public static final IconID EYEGLASSES_TEXT = new IconID((short)13302, Size.FortyEight, "eyeglasses_text.png");
    /** Returns <b>eye_blue_filter.png</b>
  * <br><img src="./eye_blue_filter.png" />
  * 
  * */
      public static final IconID EYE_BLUE_FILTER = new IconID((short)13303, Size.FortyEight, "eye_blue_filter.png");
    /** Returns <b>factory.png</b>
  * <br><img src="./factory.png" />
  * 
  * */
      public static final IconID FACTORY = new IconID((short)13304, Size.FortyEight, "factory.png");
    /** Returns <b>faws_arrow_circle_right.png</b>
  * <br><img src="./faws_arrow_circle_right.png" />
  * 
  * */
      public static final IconID FAWS_ARROW_CIRCLE_RIGHT = new IconID((short)13305, Size.FortyEight, "faws_arrow_circle_right.png");
    /** Returns <b>faws_bed.png</b>
  * <br><img src="./faws_bed.png" />
  * 
  * */
      public static final IconID FAWS_BED = new IconID((short)13306, Size.FortyEight, "faws_bed.png");
    /** Returns <b>faws_car_side.png</b>
  * <br><img src="./faws_car_side.png" />
  * 
  * */
      public static final IconID FAWS_CAR_SIDE = new IconID((short)13307, Size.FortyEight, "faws_car_side.png");
    /** Returns <b>faws_child.png</b>
  * <br><img src="./faws_child.png" />
  * 
  * */
      public static final IconID FAWS_CHILD = new IconID((short)13308, Size.FortyEight, "faws_child.png");
    /** Returns <b>faws_clock.png</b>
  * <br><img src="./faws_clock.png" />
  * 
  * */
      public static final IconID FAWS_CLOCK = new IconID((short)13309, Size.FortyEight, "faws_clock.png");
    /** Returns <b>faws_coffee.png</b>
  * <br><img src="./faws_coffee.png" />
  * 
  * */
      public static final IconID FAWS_COFFEE = new IconID((short)13310, Size.FortyEight, "faws_coffee.png");
    /** Returns <b>faws_comments.png</b>
  * <br><img src="./faws_comments.png" />
  * 
  * */
      public static final IconID FAWS_COMMENTS = new IconID((short)13311, Size.FortyEight, "faws_comments.png");
    /** Returns <b>faws_concierge_bell.png</b>
  * <br><img src="./faws_concierge_bell.png" />
  * 
  * */
      public static final IconID FAWS_CONCIERGE_BELL = new IconID((short)13312, Size.FortyEight, "faws_concierge_bell.png");
    /** Returns <b>faws_fighter_jet.png</b>
  * <br><img src="./faws_fighter_jet.png" />
  * 
  * */
      public static final IconID FAWS_FIGHTER_JET = new IconID((short)13313, Size.FortyEight, "faws_fighter_jet.png");
    /** Returns <b>faws_first_aid.png</b>
  * <br><img src="./faws_first_aid.png" />
  * 
  * */
      public static final IconID FAWS_FIRST_AID = new IconID((short)13314, Size.FortyEight, "faws_first_aid.png");
    /** Returns <b>faws_football_ball.png</b>
  * <br><img src="./faws_football_ball.png" />
  * 
  * */
      public static final IconID FAWS_FOOTBALL_BALL = new IconID((short)13315, Size.FortyEight, "faws_football_ball.png");
    /** Returns <b>faws_laptop.png</b>
  * <br><img src="./faws_laptop.png" />
  * 
  * */
      public static final IconID FAWS_LAPTOP = new IconID((short)13316, Size.FortyEight, "faws_laptop.png");
    /** Returns <b>faws_lightbulb.png</b>
  * <br><img src="./faws_lightbulb.png" />
  * 
  * */
      public static final IconID FAWS_LIGHTBULB = new IconID((short)13317, Size.FortyEight, "faws_lightbulb.png");
    /** Returns <b>faws_marker.png</b>
  * <br><img src="./faws_marker.png" />
  * 
  * */
      public static final IconID FAWS_MARKER = new IconID((short)13318, Size.FortyEight, "faws_marker.png");
    /** Returns <b>faws_moon.png</b>
  * <br><img src="./faws_moon.png" />
  * 
  * */
      public static final IconID FAWS_MOON = new IconID((short)13319, Size.FortyEight, "faws_moon.png");
    /** Returns <b>faws_mortar_pestle.png</b>
  * <br><img src="./faws_mortar_pestle.png" />
  * 
  * */
      public static final IconID FAWS_MORTAR_PESTLE = new IconID((short)13320, Size.FortyEight, "faws_mortar_pestle.png");
    /** Returns <b>faws_paperclip.png</b>
  * <br><img src="./faws_paperclip.png" />
  * 
  * */
      public static final IconID FAWS_PAPERCLIP = new IconID((short)13321, Size.FortyEight, "faws_paperclip.png");
    /** Returns <b>faws_shower.png</b>
  * <br><img src="./faws_shower.png" />
  * 
  * */
      public static final IconID FAWS_SHOWER = new IconID((short)13322, Size.FortyEight, "faws_shower.png");
    /** Returns <b>faws_star.png</b>
  * <br><img src="./faws_star.png" />
  * 
  * */
      public static final IconID FAWS_STAR = new IconID((short)13323, Size.FortyEight, "faws_star.png");
    /** Returns <b>faws_sun.png</b>
  * <br><img src="./faws_sun.png" />
  * 
  * */
      public static final IconID FAWS_SUN = new IconID((short)13324, Size.FortyEight, "faws_sun.png");
    /** Returns <b>faws_trash.png</b>
  * <br><img src="./faws_trash.png" />
  * 
  * */
      public static final IconID FAWS_TRASH = new IconID((short)13325, Size.FortyEight, "faws_trash.png");
    /** Returns <b>faws_tree.png</b>
  * <br><img src="./faws_tree.png" />
  * 
  * */
      public static final IconID FAWS_TREE = new IconID((short)13326, Size.FortyEight, "faws_tree.png");
    /** Returns <b>faws_umbrella_beach.png</b>
  * <br><img src="./faws_umbrella_beach.png" />
  * 
  * */
      public static final IconID FAWS_UMBRELLA_BEACH = new IconID((short)13327, Size.FortyEight, "faws_umbrella_beach.png");
    /** Returns <b>faws_users.png</b>
  * <br><img src="./faws_users.png" />
  * 
  * */
      public static final IconID FAWS_USERS = new IconID((short)13328, Size.FortyEight, "faws_users.png");
    /** Returns <b>faws_utensils.png</b>
  * <br><img src="./faws_utensils.png" />
  * 
  * */
      public static final IconID FAWS_UTENSILS = new IconID((short)13329, Size.FortyEight, "faws_utensils.png");
    /** Returns <b>filter.png</b>
  * <br><img src="./filter.png" />
  * 
  * */
      public static final IconID FILTER = new IconID((short)13330, Size.FortyEight, "filter.png");
    /** Returns <b>filter_add.png</b>
  * <br><img src="./filter_add.png" />
  * 
  * */
      public static final IconID FILTER_ADD = new IconID((short)13331, Size.FortyEight, "filter_add.png");
    /** Returns <b>filter_checked.png</b>
  * <br><img src="./filter_checked.png" />
  * 
  * */
      public static final IconID FILTER_CHECKED = new IconID((short)13332, Size.FortyEight, "filter_checked.png");
    /** Returns <b>filter_delete.png</b>
  * <br><img src="./filter_delete.png" />
  * 
  * */
      public static final IconID FILTER_DELETE = new IconID((short)13333, Size.FortyEight, "filter_delete.png");
    /** Returns <b>filter_down.png</b>
  * <br><img src="./filter_down.png" />
  * 
  * */
      public static final IconID FILTER_DOWN = new IconID((short)13334, Size.FortyEight, "filter_down.png");
    /** Returns <b>find.png</b>
  * <br><img src="./find.png" />
  * 
  * */
      public static final IconID FIND = new IconID((short)13335, Size.FortyEight, "find.png");
    /** Returns <b>find_again.png</b>
  * <br><img src="./find_again.png" />
  * 
  * */
      public static final IconID FIND_AGAIN = new IconID((short)13336, Size.FortyEight, "find_again.png");
    /** Returns <b>flash.png</b>
  * <br><img src="./flash.png" />
  * 
  * */
      public static final IconID FLASH = new IconID((short)13337, Size.FortyEight, "flash.png");
    /** Returns <b>flash_disabled.png</b>
  * <br><img src="./flash_disabled.png" />
  * 
  * */
      public static final IconID FLASH_DISABLED = new IconID((short)13338, Size.FortyEight, "flash_disabled.png");
    /** Returns <b>flow_chart.png</b>
  * <br><img src="./flow_chart.png" />
  * 
  * */
      public static final IconID FLOW_CHART = new IconID((short)13339, Size.FortyEight, "flow_chart.png");
    /** Returns <b>flow_chart2.png</b>
  * <br><img src="./flow_chart2.png" />
  * 
  * */
      public static final IconID FLOW_CHART2 = new IconID((short)13340, Size.FortyEight, "flow_chart2.png");
    /** Returns <b>folders.png</b>
  * <br><img src="./folders.png" />
  * 
  * */
      public static final IconID FOLDERS = new IconID((short)13341, Size.FortyEight, "folders.png");
    /** Returns <b>folders_gray.png</b>
  * <br><img src="./folders_gray.png" />
  * 
  * */
      public static final IconID FOLDERS_GRAY = new IconID((short)13342, Size.FortyEight, "folders_gray.png");
    /** Returns <b>folder_add.png</b>
  * <br><img src="./folder_add.png" />
  * 
  * */
      public static final IconID FOLDER_ADD = new IconID((short)13343, Size.FortyEight, "folder_add.png");
    /** Returns <b>folder_closed.png</b>
  * <br><img src="./folder_closed.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED = new IconID((short)13344, Size.FortyEight, "folder_closed.png");
    /** Returns <b>folder_closed_add.png</b>
  * <br><img src="./folder_closed_add.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_ADD = new IconID((short)13345, Size.FortyEight, "folder_closed_add.png");
    /** Returns <b>folder_closed_blue.png</b>
  * <br><img src="./folder_closed_blue.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_BLUE = new IconID((short)13346, Size.FortyEight, "folder_closed_blue.png");
    /** Returns <b>folder_closed_bright.png</b>
  * <br><img src="./folder_closed_bright.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_BRIGHT = new IconID((short)13347, Size.FortyEight, "folder_closed_bright.png");
    /** Returns <b>folder_closed_check.png</b>
  * <br><img src="./folder_closed_check.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_CHECK = new IconID((short)13348, Size.FortyEight, "folder_closed_check.png");
    /** Returns <b>folder_closed_check_disabled.png</b>
  * <br><img src="./folder_closed_check_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_CHECK_DISABLED = new IconID((short)13349, Size.FortyEight, "folder_closed_check_disabled.png");
    /** Returns <b>folder_closed_check_small.png</b>
  * <br><img src="./folder_closed_check_small.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_CHECK_SMALL = new IconID((short)13350, Size.FortyEight, "folder_closed_check_small.png");
    /** Returns <b>folder_closed_delete.png</b>
  * <br><img src="./folder_closed_delete.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_DELETE = new IconID((short)13351, Size.FortyEight, "folder_closed_delete.png");
    /** Returns <b>folder_closed_disabled.png</b>
  * <br><img src="./folder_closed_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_DISABLED = new IconID((short)13352, Size.FortyEight, "folder_closed_disabled.png");
    /** Returns <b>folder_closed_forbidden.png</b>
  * <br><img src="./folder_closed_forbidden.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_FORBIDDEN = new IconID((short)13353, Size.FortyEight, "folder_closed_forbidden.png");
    /** Returns <b>folder_closed_forbidden_small.png</b>
  * <br><img src="./folder_closed_forbidden_small.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_FORBIDDEN_SMALL = new IconID((short)13354, Size.FortyEight, "folder_closed_forbidden_small.png");
    /** Returns <b>folder_closed_gray.png</b>
  * <br><img src="./folder_closed_gray.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_GRAY = new IconID((short)13355, Size.FortyEight, "folder_closed_gray.png");
    /** Returns <b>folder_closed_gray_move.png</b>
  * <br><img src="./folder_closed_gray_move.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_GRAY_MOVE = new IconID((short)13356, Size.FortyEight, "folder_closed_gray_move.png");
    /** Returns <b>folder_closed_green.png</b>
  * <br><img src="./folder_closed_green.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_GREEN = new IconID((short)13357, Size.FortyEight, "folder_closed_green.png");
    /** Returns <b>folder_closed_move.png</b>
  * <br><img src="./folder_closed_move.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_MOVE = new IconID((short)13358, Size.FortyEight, "folder_closed_move.png");
    /** Returns <b>folder_closed_properties.png</b>
  * <br><img src="./folder_closed_properties.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_PROPERTIES = new IconID((short)13359, Size.FortyEight, "folder_closed_properties.png");
    /** Returns <b>folder_closed_properties_disabled.png</b>
  * <br><img src="./folder_closed_properties_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_PROPERTIES_DISABLED = new IconID((short)13360, Size.FortyEight, "folder_closed_properties_disabled.png");
    /** Returns <b>folder_closed_red.png</b>
  * <br><img src="./folder_closed_red.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_RED = new IconID((short)13361, Size.FortyEight, "folder_closed_red.png");
    /** Returns <b>folder_closed_search.png</b>
  * <br><img src="./folder_closed_search.png" />
  * 
  * */
      public static final IconID FOLDER_CLOSED_SEARCH = new IconID((short)13362, Size.FortyEight, "folder_closed_search.png");
    /** Returns <b>folder_delete.png</b>
  * <br><img src="./folder_delete.png" />
  * 
  * */
      public static final IconID FOLDER_DELETE = new IconID((short)13363, Size.FortyEight, "folder_delete.png");
    /** Returns <b>folder_document.png</b>
  * <br><img src="./folder_document.png" />
  * 
  * */
      public static final IconID FOLDER_DOCUMENT = new IconID((short)13364, Size.FortyEight, "folder_document.png");
    /** Returns <b>folder_document_gray.png</b>
  * <br><img src="./folder_document_gray.png" />
  * 
  * */
      public static final IconID FOLDER_DOCUMENT_GRAY = new IconID((short)13365, Size.FortyEight, "folder_document_gray.png");
    /** Returns <b>folder_new.png</b>
  * <br><img src="./folder_new.png" />
  * 
  * */
      public static final IconID FOLDER_NEW = new IconID((short)13366, Size.FortyEight, "folder_new.png");
    /** Returns <b>folder_open.png</b>
  * <br><img src="./folder_open.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN = new IconID((short)13367, Size.FortyEight, "folder_open.png");
    /** Returns <b>folder_open_blue_euro.png</b>
  * <br><img src="./folder_open_blue_euro.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_BLUE_EURO = new IconID((short)13368, Size.FortyEight, "folder_open_blue_euro.png");
    /** Returns <b>folder_open_bright.png</b>
  * <br><img src="./folder_open_bright.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_BRIGHT = new IconID((short)13369, Size.FortyEight, "folder_open_bright.png");
    /** Returns <b>folder_open_check.png</b>
  * <br><img src="./folder_open_check.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_CHECK = new IconID((short)13370, Size.FortyEight, "folder_open_check.png");
    /** Returns <b>folder_open_check_disabled.png</b>
  * <br><img src="./folder_open_check_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_CHECK_DISABLED = new IconID((short)13371, Size.FortyEight, "folder_open_check_disabled.png");
    /** Returns <b>folder_open_check_small.png</b>
  * <br><img src="./folder_open_check_small.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_CHECK_SMALL = new IconID((short)13372, Size.FortyEight, "folder_open_check_small.png");
    /** Returns <b>folder_open_disabled.png</b>
  * <br><img src="./folder_open_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_DISABLED = new IconID((short)13373, Size.FortyEight, "folder_open_disabled.png");
    /** Returns <b>folder_open_forbidden.png</b>
  * <br><img src="./folder_open_forbidden.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_FORBIDDEN = new IconID((short)13374, Size.FortyEight, "folder_open_forbidden.png");
    /** Returns <b>folder_open_forbidden_small.png</b>
  * <br><img src="./folder_open_forbidden_small.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_FORBIDDEN_SMALL = new IconID((short)13375, Size.FortyEight, "folder_open_forbidden_small.png");
    /** Returns <b>folder_open_properties.png</b>
  * <br><img src="./folder_open_properties.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_PROPERTIES = new IconID((short)13376, Size.FortyEight, "folder_open_properties.png");
    /** Returns <b>folder_open_properties_disabled.png</b>
  * <br><img src="./folder_open_properties_disabled.png" />
  * 
  * */
      public static final IconID FOLDER_OPEN_PROPERTIES_DISABLED = new IconID((short)13377, Size.FortyEight, "folder_open_properties_disabled.png");
    /** Returns <b>folder_refresh.png</b>
  * <br><img src="./folder_refresh.png" />
  * 
  * */
      public static final IconID FOLDER_REFRESH = new IconID((short)13378, Size.FortyEight, "folder_refresh.png");
    /** Returns <b>folder_text_gray.png</b>
  * <br><img src="./folder_text_gray.png" />
  * 
  * */
      public static final IconID FOLDER_TEXT_GRAY = new IconID((short)13379, Size.FortyEight, "folder_text_gray.png");
    /** Returns <b>folder_Up.png</b>
  * <br><img src="./folder_Up.png" />
  * 
  * */
      public static final IconID FOLDER_UP = new IconID((short)13380, Size.FortyEight, "folder_Up.png");
    /** Returns <b>font.png</b>
  * <br><img src="./font.png" />
  * 
  * */
      public static final IconID FONT = new IconID((short)13381, Size.FortyEight, "font.png");
    /** Returns <b>form.png</b>
  * <br><img src="./form.png" />
  * 
  * */
      public static final IconID FORM = new IconID((short)13382, Size.FortyEight, "form.png");
    /** Returns <b>formula.png</b>
  * <br><img src="./formula.png" />
  * 
  * */
      public static final IconID FORMULA = new IconID((short)13383, Size.FortyEight, "formula.png");
    /** Returns <b>formula_add.png</b>
  * <br><img src="./formula_add.png" />
  * 
  * */
      public static final IconID FORMULA_ADD = new IconID((short)13384, Size.FortyEight, "formula_add.png");
    /** Returns <b>formula_play.png</b>
  * <br><img src="./formula_play.png" />
  * 
  * */
      public static final IconID FORMULA_PLAY = new IconID((short)13385, Size.FortyEight, "formula_play.png");
    /** Returns <b>form_locked.png</b>
  * <br><img src="./form_locked.png" />
  * 
  * */
      public static final IconID FORM_LOCKED = new IconID((short)13386, Size.FortyEight, "form_locked.png");
    /** Returns <b>form_red.png</b>
  * <br><img src="./form_red.png" />
  * 
  * */
      public static final IconID FORM_RED = new IconID((short)13387, Size.FortyEight, "form_red.png");
    /** Returns <b>gear.png</b>
  * <br><img src="./gear.png" />
  * 
  * */
      public static final IconID GEAR = new IconID((short)13388, Size.FortyEight, "gear.png");
    /** Returns <b>gears.png</b>
  * <br><img src="./gears.png" />
  * 
  * */
      public static final IconID GEARS = new IconID((short)13389, Size.FortyEight, "gears.png");
    /** Returns <b>gears_add.png</b>
  * <br><img src="./gears_add.png" />
  * 
  * */
      public static final IconID GEARS_ADD = new IconID((short)13390, Size.FortyEight, "gears_add.png");
    /** Returns <b>gear_add.png</b>
  * <br><img src="./gear_add.png" />
  * 
  * */
      public static final IconID GEAR_ADD = new IconID((short)13391, Size.FortyEight, "gear_add.png");
    /** Returns <b>gear_blue.png</b>
  * <br><img src="./gear_blue.png" />
  * 
  * */
      public static final IconID GEAR_BLUE = new IconID((short)13392, Size.FortyEight, "gear_blue.png");
    /** Returns <b>gear_delete.png</b>
  * <br><img src="./gear_delete.png" />
  * 
  * */
      public static final IconID GEAR_DELETE = new IconID((short)13393, Size.FortyEight, "gear_delete.png");
    /** Returns <b>gear_play.png</b>
  * <br><img src="./gear_play.png" />
  * 
  * */
      public static final IconID GEAR_PLAY = new IconID((short)13394, Size.FortyEight, "gear_play.png");
    /** Returns <b>gear_stop.png</b>
  * <br><img src="./gear_stop.png" />
  * 
  * */
      public static final IconID GEAR_STOP = new IconID((short)13395, Size.FortyEight, "gear_stop.png");
    /** Returns <b>globe.png</b>
  * <br><img src="./globe.png" />
  * 
  * */
      public static final IconID GLOBE = new IconID((short)13396, Size.FortyEight, "globe.png");
    /** Returns <b>globe_checked.png</b>
  * <br><img src="./globe_checked.png" />
  * 
  * */
      public static final IconID GLOBE_CHECKED = new IconID((short)13397, Size.FortyEight, "globe_checked.png");
    /** Returns <b>globe_error.png</b>
  * <br><img src="./globe_error.png" />
  * 
  * */
      public static final IconID GLOBE_ERROR = new IconID((short)13398, Size.FortyEight, "globe_error.png");
    /** Returns <b>grid.png</b>
  * <br><img src="./grid.png" />
  * 
  * */
      public static final IconID GRID = new IconID((short)13399, Size.FortyEight, "grid.png");
    /** Returns <b>group.png</b>
  * <br><img src="./group.png" />
  * 
  * */
      public static final IconID GROUP = new IconID((short)13400, Size.FortyEight, "group.png");
    /** Returns <b>group_work_blue.png</b>
  * <br><img src="./group_work_blue.png" />
  * 
  * */
      public static final IconID GROUP_WORK_BLUE = new IconID((short)13401, Size.FortyEight, "group_work_blue.png");
    /** Returns <b>group_work_blue_checked.png</b>
  * <br><img src="./group_work_blue_checked.png" />
  * 
  * */
      public static final IconID GROUP_WORK_BLUE_CHECKED = new IconID((short)13402, Size.FortyEight, "group_work_blue_checked.png");
    /** Returns <b>help.png</b>
  * <br><img src="./help.png" />
  * 
  * */
      public static final IconID HELP = new IconID((short)13403, Size.FortyEight, "help.png");
    /** Returns <b>help_disabled.png</b>
  * <br><img src="./help_disabled.png" />
  * 
  * */
      public static final IconID HELP_DISABLED = new IconID((short)13404, Size.FortyEight, "help_disabled.png");
    /** Returns <b>help_gray.png</b>
  * <br><img src="./help_gray.png" />
  * 
  * */
      public static final IconID HELP_GRAY = new IconID((short)13405, Size.FortyEight, "help_gray.png");
    /** Returns <b>hierarchy_gray.png</b>
  * <br><img src="./hierarchy_gray.png" />
  * 
  * */
      public static final IconID HIERARCHY_GRAY = new IconID((short)13406, Size.FortyEight, "hierarchy_gray.png");
    /** Returns <b>hierarchy_gray_add.png</b>
  * <br><img src="./hierarchy_gray_add.png" />
  * 
  * */
      public static final IconID HIERARCHY_GRAY_ADD = new IconID((short)13407, Size.FortyEight, "hierarchy_gray_add.png");
    /** Returns <b>hierarchy_gray_edit.png</b>
  * <br><img src="./hierarchy_gray_edit.png" />
  * 
  * */
      public static final IconID HIERARCHY_GRAY_EDIT = new IconID((short)13408, Size.FortyEight, "hierarchy_gray_edit.png");
    /** Returns <b>home.png</b>
  * <br><img src="./home.png" />
  * 
  * */
      public static final IconID HOME = new IconID((short)13409, Size.FortyEight, "home.png");
    /** Returns <b>home_loan.png</b>
  * <br><img src="./home_loan.png" />
  * 
  * */
      public static final IconID HOME_LOAN = new IconID((short)13410, Size.FortyEight, "home_loan.png");
    /** Returns <b>home_settings.png</b>
  * <br><img src="./home_settings.png" />
  * 
  * */
      public static final IconID HOME_SETTINGS = new IconID((short)13411, Size.FortyEight, "home_settings.png");
    /** Returns <b>hospital.png</b>
  * <br><img src="./hospital.png" />
  * 
  * */
      public static final IconID HOSPITAL = new IconID((short)13412, Size.FortyEight, "hospital.png");
    /** Returns <b>house_blue.png</b>
  * <br><img src="./house_blue.png" />
  * 
  * */
      public static final IconID HOUSE_BLUE = new IconID((short)13413, Size.FortyEight, "house_blue.png");
    /** Returns <b>house_gray_location_pin.png</b>
  * <br><img src="./house_gray_location_pin.png" />
  * 
  * */
      public static final IconID HOUSE_GRAY_LOCATION_PIN = new IconID((short)13414, Size.FortyEight, "house_gray_location_pin.png");
    /** Returns <b>house_green.png</b>
  * <br><img src="./house_green.png" />
  * 
  * */
      public static final IconID HOUSE_GREEN = new IconID((short)13415, Size.FortyEight, "house_green.png");
    /** Returns <b>house_simple.png</b>
  * <br><img src="./house_simple.png" />
  * 
  * */
      public static final IconID HOUSE_SIMPLE = new IconID((short)13416, Size.FortyEight, "house_simple.png");
    /** Returns <b>html.png</b>
  * <br><img src="./html.png" />
  * 
  * */
      public static final IconID HTML = new IconID((short)13417, Size.FortyEight, "html.png");
    /** Returns <b>image.png</b>
  * <br><img src="./image.png" />
  * 
  * */
      public static final IconID IMAGE = new IconID((short)13418, Size.FortyEight, "image.png");
    /** Returns <b>information.png</b>
  * <br><img src="./information.png" />
  * 
  * */
      public static final IconID INFORMATION = new IconID((short)13419, Size.FortyEight, "information.png");
    /** Returns <b>information_gray.png</b>
  * <br><img src="./information_gray.png" />
  * 
  * */
      public static final IconID INFORMATION_GRAY = new IconID((short)13420, Size.FortyEight, "information_gray.png");
    /** Returns <b>invoice.png</b>
  * <br><img src="./invoice.png" />
  * 
  * */
      public static final IconID INVOICE = new IconID((short)13421, Size.FortyEight, "invoice.png");
    /** Returns <b>iphone.png</b>
  * <br><img src="./iphone.png" />
  * 
  * */
      public static final IconID IPHONE = new IconID((short)13422, Size.FortyEight, "iphone.png");
    /** Returns <b>java.png</b>
  * <br><img src="./java.png" />
  * 
  * */
      public static final IconID JAVA = new IconID((short)13423, Size.FortyEight, "java.png");
    /** Returns <b>key.png</b>
  * <br><img src="./key.png" />
  * 
  * */
      public static final IconID KEY = new IconID((short)13424, Size.FortyEight, "key.png");
    /** Returns <b>keywords.png</b>
  * <br><img src="./keywords.png" />
  * 
  * */
      public static final IconID KEYWORDS = new IconID((short)13425, Size.FortyEight, "keywords.png");
    /** Returns <b>keywords_gray.png</b>
  * <br><img src="./keywords_gray.png" />
  * 
  * */
      public static final IconID KEYWORDS_GRAY = new IconID((short)13426, Size.FortyEight, "keywords_gray.png");
    /** Returns <b>key_card_find.png</b>
  * <br><img src="./key_card_find.png" />
  * 
  * */
      public static final IconID KEY_CARD_FIND = new IconID((short)13427, Size.FortyEight, "key_card_find.png");
    /** Returns <b>key_hole.png</b>
  * <br><img src="./key_hole.png" />
  * 
  * */
      public static final IconID KEY_HOLE = new IconID((short)13428, Size.FortyEight, "key_hole.png");
    /** Returns <b>layers.png</b>
  * <br><img src="./layers.png" />
  * 
  * */
      public static final IconID LAYERS = new IconID((short)13429, Size.FortyEight, "layers.png");
    /** Returns <b>layout_header.png</b>
  * <br><img src="./layout_header.png" />
  * 
  * */
      public static final IconID LAYOUT_HEADER = new IconID((short)13430, Size.FortyEight, "layout_header.png");
    /** Returns <b>license_key.png</b>
  * <br><img src="./license_key.png" />
  * 
  * */
      public static final IconID LICENSE_KEY = new IconID((short)13431, Size.FortyEight, "license_key.png");
    /** Returns <b>link.png</b>
  * <br><img src="./link.png" />
  * 
  * */
      public static final IconID LINK = new IconID((short)13432, Size.FortyEight, "link.png");
    /** Returns <b>link_blue.png</b>
  * <br><img src="./link_blue.png" />
  * 
  * */
      public static final IconID LINK_BLUE = new IconID((short)13433, Size.FortyEight, "link_blue.png");
    /** Returns <b>list_ordered.png</b>
  * <br><img src="./list_ordered.png" />
  * 
  * */
      public static final IconID LIST_ORDERED = new IconID((short)13434, Size.FortyEight, "list_ordered.png");
    /** Returns <b>list_unordered.png</b>
  * <br><img src="./list_unordered.png" />
  * 
  * */
      public static final IconID LIST_UNORDERED = new IconID((short)13435, Size.FortyEight, "list_unordered.png");
    /** Returns <b>list_unordered_add.png</b>
  * <br><img src="./list_unordered_add.png" />
  * 
  * */
      public static final IconID LIST_UNORDERED_ADD = new IconID((short)13436, Size.FortyEight, "list_unordered_add.png");
    /** Returns <b>lock.png</b>
  * <br><img src="./lock.png" />
  * 
  * */
      public static final IconID LOCK = new IconID((short)13437, Size.FortyEight, "lock.png");
    /** Returns <b>lock_open.png</b>
  * <br><img src="./lock_open.png" />
  * 
  * */
      public static final IconID LOCK_OPEN = new IconID((short)13438, Size.FortyEight, "lock_open.png");
    /** Returns <b>mailbox_empty.png</b>
  * <br><img src="./mailbox_empty.png" />
  * 
  * */
      public static final IconID MAILBOX_EMPTY = new IconID((short)13439, Size.FortyEight, "mailbox_empty.png");
    /** Returns <b>mailbox_full.png</b>
  * <br><img src="./mailbox_full.png" />
  * 
  * */
      public static final IconID MAILBOX_FULL = new IconID((short)13440, Size.FortyEight, "mailbox_full.png");
    /** Returns <b>mail_attach.png</b>
  * <br><img src="./mail_attach.png" />
  * 
  * */
      public static final IconID MAIL_ATTACH = new IconID((short)13441, Size.FortyEight, "mail_attach.png");
    /** Returns <b>mail_closed.png</b>
  * <br><img src="./mail_closed.png" />
  * 
  * */
      public static final IconID MAIL_CLOSED = new IconID((short)13442, Size.FortyEight, "mail_closed.png");
    /** Returns <b>mail_closed_add.png</b>
  * <br><img src="./mail_closed_add.png" />
  * 
  * */
      public static final IconID MAIL_CLOSED_ADD = new IconID((short)13443, Size.FortyEight, "mail_closed_add.png");
    /** Returns <b>mail_closed_blue.png</b>
  * <br><img src="./mail_closed_blue.png" />
  * 
  * */
      public static final IconID MAIL_CLOSED_BLUE = new IconID((short)13444, Size.FortyEight, "mail_closed_blue.png");
    /** Returns <b>mail_forward.png</b>
  * <br><img src="./mail_forward.png" />
  * 
  * */
      public static final IconID MAIL_FORWARD = new IconID((short)13445, Size.FortyEight, "mail_forward.png");
    /** Returns <b>mail_new.png</b>
  * <br><img src="./mail_new.png" />
  * 
  * */
      public static final IconID MAIL_NEW = new IconID((short)13446, Size.FortyEight, "mail_new.png");
    /** Returns <b>mail_open.png</b>
  * <br><img src="./mail_open.png" />
  * 
  * */
      public static final IconID MAIL_OPEN = new IconID((short)13447, Size.FortyEight, "mail_open.png");
    /** Returns <b>mail_open_in.png</b>
  * <br><img src="./mail_open_in.png" />
  * 
  * */
      public static final IconID MAIL_OPEN_IN = new IconID((short)13448, Size.FortyEight, "mail_open_in.png");
    /** Returns <b>mail_open_out.png</b>
  * <br><img src="./mail_open_out.png" />
  * 
  * */
      public static final IconID MAIL_OPEN_OUT = new IconID((short)13449, Size.FortyEight, "mail_open_out.png");
    /** Returns <b>mail_reply.png</b>
  * <br><img src="./mail_reply.png" />
  * 
  * */
      public static final IconID MAIL_REPLY = new IconID((short)13450, Size.FortyEight, "mail_reply.png");
    /** Returns <b>mail_reply_all.png</b>
  * <br><img src="./mail_reply_all.png" />
  * 
  * */
      public static final IconID MAIL_REPLY_ALL = new IconID((short)13451, Size.FortyEight, "mail_reply_all.png");
    /** Returns <b>mail_send.png</b>
  * <br><img src="./mail_send.png" />
  * 
  * */
      public static final IconID MAIL_SEND = new IconID((short)13452, Size.FortyEight, "mail_send.png");
    /** Returns <b>mail_user.png</b>
  * <br><img src="./mail_user.png" />
  * 
  * */
      public static final IconID MAIL_USER = new IconID((short)13453, Size.FortyEight, "mail_user.png");
    /** Returns <b>mail_write.png</b>
  * <br><img src="./mail_write.png" />
  * 
  * */
      public static final IconID MAIL_WRITE = new IconID((short)13454, Size.FortyEight, "mail_write.png");
    /** Returns <b>medal.png</b>
  * <br><img src="./medal.png" />
  * 
  * */
      public static final IconID MEDAL = new IconID((short)13455, Size.FortyEight, "medal.png");
    /** Returns <b>media_pause.png</b>
  * <br><img src="./media_pause.png" />
  * 
  * */
      public static final IconID MEDIA_PAUSE = new IconID((short)13456, Size.FortyEight, "media_pause.png");
    /** Returns <b>media_play.png</b>
  * <br><img src="./media_play.png" />
  * 
  * */
      public static final IconID MEDIA_PLAY = new IconID((short)13457, Size.FortyEight, "media_play.png");
    /** Returns <b>media_stop.png</b>
  * <br><img src="./media_stop.png" />
  * 
  * */
      public static final IconID MEDIA_STOP = new IconID((short)13458, Size.FortyEight, "media_stop.png");
    /** Returns <b>media_stop_red.png</b>
  * <br><img src="./media_stop_red.png" />
  * 
  * */
      public static final IconID MEDIA_STOP_RED = new IconID((short)13459, Size.FortyEight, "media_stop_red.png");
    /** Returns <b>medical_report.png</b>
  * <br><img src="./medical_report.png" />
  * 
  * */
      public static final IconID MEDICAL_REPORT = new IconID((short)13460, Size.FortyEight, "medical_report.png");
    /** Returns <b>menu.png</b>
  * <br><img src="./menu.png" />
  * 
  * */
      public static final IconID MENU = new IconID((short)13461, Size.FortyEight, "menu.png");
    /** Returns <b>message.png</b>
  * <br><img src="./message.png" />
  * 
  * */
      public static final IconID MESSAGE = new IconID((short)13462, Size.FortyEight, "message.png");
    /** Returns <b>message_add.png</b>
  * <br><img src="./message_add.png" />
  * 
  * */
      public static final IconID MESSAGE_ADD = new IconID((short)13463, Size.FortyEight, "message_add.png");
    /** Returns <b>message_blue.png</b>
  * <br><img src="./message_blue.png" />
  * 
  * */
      public static final IconID MESSAGE_BLUE = new IconID((short)13464, Size.FortyEight, "message_blue.png");
    /** Returns <b>message_send.png</b>
  * <br><img src="./message_send.png" />
  * 
  * */
      public static final IconID MESSAGE_SEND = new IconID((short)13465, Size.FortyEight, "message_send.png");
    /** Returns <b>microsoft_excel.png</b>
  * <br><img src="./microsoft_excel.png" />
  * 
  * */
      public static final IconID MICROSOFT_EXCEL = new IconID((short)13466, Size.FortyEight, "microsoft_excel.png");
    /** Returns <b>microsoft_exchange.png</b>
  * <br><img src="./microsoft_exchange.png" />
  * 
  * */
      public static final IconID MICROSOFT_EXCHANGE = new IconID((short)13467, Size.FortyEight, "microsoft_exchange.png");
    /** Returns <b>microsoft_word.png</b>
  * <br><img src="./microsoft_word.png" />
  * 
  * */
      public static final IconID MICROSOFT_WORD = new IconID((short)13468, Size.FortyEight, "microsoft_word.png");
    /** Returns <b>microwave.png</b>
  * <br><img src="./microwave.png" />
  * 
  * */
      public static final IconID MICROWAVE = new IconID((short)13469, Size.FortyEight, "microwave.png");
    /** Returns <b>module.png</b>
  * <br><img src="./module.png" />
  * 
  * */
      public static final IconID MODULE = new IconID((short)13470, Size.FortyEight, "module.png");
    /** Returns <b>money2.png</b>
  * <br><img src="./money2.png" />
  * 
  * */
      public static final IconID MONEY2 = new IconID((short)13471, Size.FortyEight, "money2.png");
    /** Returns <b>move_all_left.png</b>
  * <br><img src="./move_all_left.png" />
  * 
  * */
      public static final IconID MOVE_ALL_LEFT = new IconID((short)13472, Size.FortyEight, "move_all_left.png");
    /** Returns <b>move_all_right.png</b>
  * <br><img src="./move_all_right.png" />
  * 
  * */
      public static final IconID MOVE_ALL_RIGHT = new IconID((short)13473, Size.FortyEight, "move_all_right.png");
    /** Returns <b>move_down.png</b>
  * <br><img src="./move_down.png" />
  * 
  * */
      public static final IconID MOVE_DOWN = new IconID((short)13474, Size.FortyEight, "move_down.png");
    /** Returns <b>move_first.png</b>
  * <br><img src="./move_first.png" />
  * 
  * */
      public static final IconID MOVE_FIRST = new IconID((short)13475, Size.FortyEight, "move_first.png");
    /** Returns <b>move_last.png</b>
  * <br><img src="./move_last.png" />
  * 
  * */
      public static final IconID MOVE_LAST = new IconID((short)13476, Size.FortyEight, "move_last.png");
    /** Returns <b>move_left.png</b>
  * <br><img src="./move_left.png" />
  * 
  * */
      public static final IconID MOVE_LEFT = new IconID((short)13477, Size.FortyEight, "move_left.png");
    /** Returns <b>move_right.png</b>
  * <br><img src="./move_right.png" />
  * 
  * */
      public static final IconID MOVE_RIGHT = new IconID((short)13478, Size.FortyEight, "move_right.png");
    /** Returns <b>move_up.png</b>
  * <br><img src="./move_up.png" />
  * 
  * */
      public static final IconID MOVE_UP = new IconID((short)13479, Size.FortyEight, "move_up.png");
    /** Returns <b>navigate_next.png</b>
  * <br><img src="./navigate_next.png" />
  * 
  * */
      public static final IconID NAVIGATE_NEXT = new IconID((short)13480, Size.FortyEight, "navigate_next.png");
    /** Returns <b>navigate_next_last.png</b>
  * <br><img src="./navigate_next_last.png" />
  * 
  * */
      public static final IconID NAVIGATE_NEXT_LAST = new IconID((short)13481, Size.FortyEight, "navigate_next_last.png");
    /** Returns <b>navigate_prior.png</b>
  * <br><img src="./navigate_prior.png" />
  * 
  * */
      public static final IconID NAVIGATE_PRIOR = new IconID((short)13482, Size.FortyEight, "navigate_prior.png");
    /** Returns <b>navigate_prior_last.png</b>
  * <br><img src="./navigate_prior_last.png" />
  * 
  * */
      public static final IconID NAVIGATE_PRIOR_LAST = new IconID((short)13483, Size.FortyEight, "navigate_prior_last.png");
    /** Returns <b>needle_disabled.png</b>
  * <br><img src="./needle_disabled.png" />
  * 
  * */
      public static final IconID NEEDLE_DISABLED = new IconID((short)13484, Size.FortyEight, "needle_disabled.png");
    /** Returns <b>needle_full_blue.png</b>
  * <br><img src="./needle_full_blue.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE = new IconID((short)13485, Size.FortyEight, "needle_full_blue.png");
    /** Returns <b>needle_full_blue_cube_gray.png</b>
  * <br><img src="./needle_full_blue_cube_gray.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE_CUBE_GRAY = new IconID((short)13486, Size.FortyEight, "needle_full_blue_cube_gray.png");
    /** Returns <b>needle_full_blue_cube_orange.png</b>
  * <br><img src="./needle_full_blue_cube_orange.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE_CUBE_ORANGE = new IconID((short)13487, Size.FortyEight, "needle_full_blue_cube_orange.png");
    /** Returns <b>needle_full_blue_execute.png</b>
  * <br><img src="./needle_full_blue_execute.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE_EXECUTE = new IconID((short)13488, Size.FortyEight, "needle_full_blue_execute.png");
    /** Returns <b>needle_full_blue_locked.png</b>
  * <br><img src="./needle_full_blue_locked.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE_LOCKED = new IconID((short)13489, Size.FortyEight, "needle_full_blue_locked.png");
    /** Returns <b>needle_full_blue_settings.png</b>
  * <br><img src="./needle_full_blue_settings.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_BLUE_SETTINGS = new IconID((short)13490, Size.FortyEight, "needle_full_blue_settings.png");
    /** Returns <b>needle_full_gray.png</b>
  * <br><img src="./needle_full_gray.png" />
  * 
  * */
      public static final IconID NEEDLE_FULL_GRAY = new IconID((short)13491, Size.FortyEight, "needle_full_gray.png");
    /** Returns <b>network.png</b>
  * <br><img src="./network.png" />
  * 
  * */
      public static final IconID NETWORK = new IconID((short)13492, Size.FortyEight, "network.png");
    /** Returns <b>node_leveltotal.png</b>
  * <br><img src="./node_leveltotal.png" />
  * 
  * */
      public static final IconID NODE_LEVELTOTAL = new IconID((short)13493, Size.FortyEight, "node_leveltotal.png");
    /** Returns <b>node_prozent.png</b>
  * <br><img src="./node_prozent.png" />
  * 
  * */
      public static final IconID NODE_PROZENT = new IconID((short)13494, Size.FortyEight, "node_prozent.png");
    /** Returns <b>node_subtotal.png</b>
  * <br><img src="./node_subtotal.png" />
  * 
  * */
      public static final IconID NODE_SUBTOTAL = new IconID((short)13495, Size.FortyEight, "node_subtotal.png");
    /** Returns <b>node_text.png</b>
  * <br><img src="./node_text.png" />
  * 
  * */
      public static final IconID NODE_TEXT = new IconID((short)13496, Size.FortyEight, "node_text.png");
    /** Returns <b>node_total.png</b>
  * <br><img src="./node_total.png" />
  * 
  * */
      public static final IconID NODE_TOTAL = new IconID((short)13497, Size.FortyEight, "node_total.png");
    /** Returns <b>node_total_red.png</b>
  * <br><img src="./node_total_red.png" />
  * 
  * */
      public static final IconID NODE_TOTAL_RED = new IconID((short)13498, Size.FortyEight, "node_total_red.png");
    /** Returns <b>notes.png</b>
  * <br><img src="./notes.png" />
  * 
  * */
      public static final IconID NOTES = new IconID((short)13499, Size.FortyEight, "notes.png");
    /** Returns <b>notes_add.png</b>
  * <br><img src="./notes_add.png" />
  * 
  * */
      public static final IconID NOTES_ADD = new IconID((short)13500, Size.FortyEight, "notes_add.png");
    /** Returns <b>notes_checked.png</b>
  * <br><img src="./notes_checked.png" />
  * 
  * */
      public static final IconID NOTES_CHECKED = new IconID((short)13501, Size.FortyEight, "notes_checked.png");
    /** Returns <b>notes_checked_disabled.png</b>
  * <br><img src="./notes_checked_disabled.png" />
  * 
  * */
      public static final IconID NOTES_CHECKED_DISABLED = new IconID((short)13502, Size.FortyEight, "notes_checked_disabled.png");
    /** Returns <b>notes_edit.png</b>
  * <br><img src="./notes_edit.png" />
  * 
  * */
      public static final IconID NOTES_EDIT = new IconID((short)13503, Size.FortyEight, "notes_edit.png");
    /** Returns <b>officeatwork_run.png</b>
  * <br><img src="./officeatwork_run.png" />
  * 
  * */
      public static final IconID OFFICEATWORK_RUN = new IconID((short)13504, Size.FortyEight, "officeatwork_run.png");
    /** Returns <b>office_building.png</b>
  * <br><img src="./office_building.png" />
  * 
  * */
      public static final IconID OFFICE_BUILDING = new IconID((short)13505, Size.FortyEight, "office_building.png");
    /** Returns <b>office_building_black.png</b>
  * <br><img src="./office_building_black.png" />
  * 
  * */
      public static final IconID OFFICE_BUILDING_BLACK = new IconID((short)13506, Size.FortyEight, "office_building_black.png");
    /** Returns <b>office_building_forbidden.png</b>
  * <br><img src="./office_building_forbidden.png" />
  * 
  * */
      public static final IconID OFFICE_BUILDING_FORBIDDEN = new IconID((short)13507, Size.FortyEight, "office_building_forbidden.png");
    /** Returns <b>office_chair.png</b>
  * <br><img src="./office_chair.png" />
  * 
  * */
      public static final IconID OFFICE_CHAIR = new IconID((short)13508, Size.FortyEight, "office_chair.png");
    /** Returns <b>one_two_three.png</b>
  * <br><img src="./one_two_three.png" />
  * 
  * */
      public static final IconID ONE_TWO_THREE = new IconID((short)13509, Size.FortyEight, "one_two_three.png");
    /** Returns <b>organize.png</b>
  * <br><img src="./organize.png" />
  * 
  * */
      public static final IconID ORGANIZE = new IconID((short)13510, Size.FortyEight, "organize.png");
    /** Returns <b>pageflow_horizontal.png</b>
  * <br><img src="./pageflow_horizontal.png" />
  * 
  * */
      public static final IconID PAGEFLOW_HORIZONTAL = new IconID((short)13511, Size.FortyEight, "pageflow_horizontal.png");
    /** Returns <b>pageflow_vertical.png</b>
  * <br><img src="./pageflow_vertical.png" />
  * 
  * */
      public static final IconID PAGEFLOW_VERTICAL = new IconID((short)13512, Size.FortyEight, "pageflow_vertical.png");
    /** Returns <b>page_1_single.png</b>
  * <br><img src="./page_1_single.png" />
  * 
  * */
      public static final IconID PAGE_1_SINGLE = new IconID((short)13513, Size.FortyEight, "page_1_single.png");
    /** Returns <b>page_2_new_top.png</b>
  * <br><img src="./page_2_new_top.png" />
  * 
  * */
      public static final IconID PAGE_2_NEW_TOP = new IconID((short)13514, Size.FortyEight, "page_2_new_top.png");
    /** Returns <b>page_2_search.png</b>
  * <br><img src="./page_2_search.png" />
  * 
  * */
      public static final IconID PAGE_2_SEARCH = new IconID((short)13515, Size.FortyEight, "page_2_search.png");
    /** Returns <b>page_4_checkall.png</b>
  * <br><img src="./page_4_checkall.png" />
  * 
  * */
      public static final IconID PAGE_4_CHECKALL = new IconID((short)13516, Size.FortyEight, "page_4_checkall.png");
    /** Returns <b>page_4_checknone.png</b>
  * <br><img src="./page_4_checknone.png" />
  * 
  * */
      public static final IconID PAGE_4_CHECKNONE = new IconID((short)13517, Size.FortyEight, "page_4_checknone.png");
    /** Returns <b>page_4_refresh.png</b>
  * <br><img src="./page_4_refresh.png" />
  * 
  * */
      public static final IconID PAGE_4_REFRESH = new IconID((short)13518, Size.FortyEight, "page_4_refresh.png");
    /** Returns <b>page_break.png</b>
  * <br><img src="./page_break.png" />
  * 
  * */
      public static final IconID PAGE_BREAK = new IconID((short)13519, Size.FortyEight, "page_break.png");
    /** Returns <b>page_zoom_fit_page.png</b>
  * <br><img src="./page_zoom_fit_page.png" />
  * 
  * */
      public static final IconID PAGE_ZOOM_FIT_PAGE = new IconID((short)13520, Size.FortyEight, "page_zoom_fit_page.png");
    /** Returns <b>page_zoom_fit_width.png</b>
  * <br><img src="./page_zoom_fit_width.png" />
  * 
  * */
      public static final IconID PAGE_ZOOM_FIT_WIDTH = new IconID((short)13521, Size.FortyEight, "page_zoom_fit_width.png");
    /** Returns <b>page_zoom_reset.png</b>
  * <br><img src="./page_zoom_reset.png" />
  * 
  * */
      public static final IconID PAGE_ZOOM_RESET = new IconID((short)13522, Size.FortyEight, "page_zoom_reset.png");
    /** Returns <b>palette.png</b>
  * <br><img src="./palette.png" />
  * 
  * */
      public static final IconID PALETTE = new IconID((short)13523, Size.FortyEight, "palette.png");
    /** Returns <b>palette_blue.png</b>
  * <br><img src="./palette_blue.png" />
  * 
  * */
      public static final IconID PALETTE_BLUE = new IconID((short)13524, Size.FortyEight, "palette_blue.png");
    /** Returns <b>palette_text.png</b>
  * <br><img src="./palette_text.png" />
  * 
  * */
      public static final IconID PALETTE_TEXT = new IconID((short)13525, Size.FortyEight, "palette_text.png");
    /** Returns <b>paperclip_disabled.png</b>
  * <br><img src="./paperclip_disabled.png" />
  * 
  * */
      public static final IconID PAPERCLIP_DISABLED = new IconID((short)13526, Size.FortyEight, "paperclip_disabled.png");
    /** Returns <b>paperclip_enabled.png</b>
  * <br><img src="./paperclip_enabled.png" />
  * 
  * */
      public static final IconID PAPERCLIP_ENABLED = new IconID((short)13527, Size.FortyEight, "paperclip_enabled.png");
    /** Returns <b>paste.png</b>
  * <br><img src="./paste.png" />
  * 
  * */
      public static final IconID PASTE = new IconID((short)13528, Size.FortyEight, "paste.png");
    /** Returns <b>pda_into.png</b>
  * <br><img src="./pda_into.png" />
  * 
  * */
      public static final IconID PDA_INTO = new IconID((short)13529, Size.FortyEight, "pda_into.png");
    /** Returns <b>pda_out.png</b>
  * <br><img src="./pda_out.png" />
  * 
  * */
      public static final IconID PDA_OUT = new IconID((short)13530, Size.FortyEight, "pda_out.png");
    /** Returns <b>percent.png</b>
  * <br><img src="./percent.png" />
  * 
  * */
      public static final IconID PERCENT = new IconID((short)13531, Size.FortyEight, "percent.png");
    /** Returns <b>percent_disabled.png</b>
  * <br><img src="./percent_disabled.png" />
  * 
  * */
      public static final IconID PERCENT_DISABLED = new IconID((short)13532, Size.FortyEight, "percent_disabled.png");
    /** Returns <b>phone_office_search.png</b>
  * <br><img src="./phone_office_search.png" />
  * 
  * */
      public static final IconID PHONE_OFFICE_SEARCH = new IconID((short)13533, Size.FortyEight, "phone_office_search.png");
    /** Returns <b>picture.png</b>
  * <br><img src="./picture.png" />
  * 
  * */
      public static final IconID PICTURE = new IconID((short)13534, Size.FortyEight, "picture.png");
    /** Returns <b>picture_warning.png</b>
  * <br><img src="./picture_warning.png" />
  * 
  * */
      public static final IconID PICTURE_WARNING = new IconID((short)13535, Size.FortyEight, "picture_warning.png");
    /** Returns <b>pin_off.png</b>
  * <br><img src="./pin_off.png" />
  * 
  * */
      public static final IconID PIN_OFF = new IconID((short)13536, Size.FortyEight, "pin_off.png");
    /** Returns <b>pin_on.png</b>
  * <br><img src="./pin_on.png" />
  * 
  * */
      public static final IconID PIN_ON = new IconID((short)13537, Size.FortyEight, "pin_on.png");
    /** Returns <b>placeholder.png</b>
  * <br><img src="./placeholder.png" />
  * 
  * */
      public static final IconID PLACEHOLDER = new IconID((short)13538, Size.FortyEight, "placeholder.png");
    /** Returns <b>play.png</b>
  * <br><img src="./play.png" />
  * 
  * */
      public static final IconID PLAY = new IconID((short)13539, Size.FortyEight, "play.png");
    /** Returns <b>play_fast_back.png</b>
  * <br><img src="./play_fast_back.png" />
  * 
  * */
      public static final IconID PLAY_FAST_BACK = new IconID((short)13540, Size.FortyEight, "play_fast_back.png");
    /** Returns <b>play_fast_forward.png</b>
  * <br><img src="./play_fast_forward.png" />
  * 
  * */
      public static final IconID PLAY_FAST_FORWARD = new IconID((short)13541, Size.FortyEight, "play_fast_forward.png");
    /** Returns <b>play_first.png</b>
  * <br><img src="./play_first.png" />
  * 
  * */
      public static final IconID PLAY_FIRST = new IconID((short)13542, Size.FortyEight, "play_first.png");
    /** Returns <b>play_forward.png</b>
  * <br><img src="./play_forward.png" />
  * 
  * */
      public static final IconID PLAY_FORWARD = new IconID((short)13543, Size.FortyEight, "play_forward.png");
    /** Returns <b>play_last.png</b>
  * <br><img src="./play_last.png" />
  * 
  * */
      public static final IconID PLAY_LAST = new IconID((short)13544, Size.FortyEight, "play_last.png");
    /** Returns <b>play_next.png</b>
  * <br><img src="./play_next.png" />
  * 
  * */
      public static final IconID PLAY_NEXT = new IconID((short)13545, Size.FortyEight, "play_next.png");
    /** Returns <b>play_prior.png</b>
  * <br><img src="./play_prior.png" />
  * 
  * */
      public static final IconID PLAY_PRIOR = new IconID((short)13546, Size.FortyEight, "play_prior.png");
    /** Returns <b>postit_disabled.png</b>
  * <br><img src="./postit_disabled.png" />
  * 
  * */
      public static final IconID POSTIT_DISABLED = new IconID((short)13547, Size.FortyEight, "postit_disabled.png");
    /** Returns <b>postit_enabled.png</b>
  * <br><img src="./postit_enabled.png" />
  * 
  * */
      public static final IconID POSTIT_ENABLED = new IconID((short)13548, Size.FortyEight, "postit_enabled.png");
    /** Returns <b>postit_note.png</b>
  * <br><img src="./postit_note.png" />
  * 
  * */
      public static final IconID POSTIT_NOTE = new IconID((short)13549, Size.FortyEight, "postit_note.png");
    /** Returns <b>postit_note_blue.png</b>
  * <br><img src="./postit_note_blue.png" />
  * 
  * */
      public static final IconID POSTIT_NOTE_BLUE = new IconID((short)13550, Size.FortyEight, "postit_note_blue.png");
    /** Returns <b>postit_note_disabled.png</b>
  * <br><img src="./postit_note_disabled.png" />
  * 
  * */
      public static final IconID POSTIT_NOTE_DISABLED = new IconID((short)13551, Size.FortyEight, "postit_note_disabled.png");
    /** Returns <b>postit_note_edit.png</b>
  * <br><img src="./postit_note_edit.png" />
  * 
  * */
      public static final IconID POSTIT_NOTE_EDIT = new IconID((short)13552, Size.FortyEight, "postit_note_edit.png");
    /** Returns <b>print.png</b>
  * <br><img src="./print.png" />
  * 
  * */
      public static final IconID PRINT = new IconID((short)13553, Size.FortyEight, "print.png");
    /** Returns <b>printer_information.png</b>
  * <br><img src="./printer_information.png" />
  * 
  * */
      public static final IconID PRINTER_INFORMATION = new IconID((short)13554, Size.FortyEight, "printer_information.png");
    /** Returns <b>print_add.png</b>
  * <br><img src="./print_add.png" />
  * 
  * */
      public static final IconID PRINT_ADD = new IconID((short)13555, Size.FortyEight, "print_add.png");
    /** Returns <b>print_preferences.png</b>
  * <br><img src="./print_preferences.png" />
  * 
  * */
      public static final IconID PRINT_PREFERENCES = new IconID((short)13556, Size.FortyEight, "print_preferences.png");
    /** Returns <b>properties.png</b>
  * <br><img src="./properties.png" />
  * 
  * */
      public static final IconID PROPERTIES = new IconID((short)13557, Size.FortyEight, "properties.png");
    /** Returns <b>query_full_join.png</b>
  * <br><img src="./query_full_join.png" />
  * 
  * */
      public static final IconID QUERY_FULL_JOIN = new IconID((short)13558, Size.FortyEight, "query_full_join.png");
    /** Returns <b>query_inner_join.png</b>
  * <br><img src="./query_inner_join.png" />
  * 
  * */
      public static final IconID QUERY_INNER_JOIN = new IconID((short)13559, Size.FortyEight, "query_inner_join.png");
    /** Returns <b>query_left_outer_join.png</b>
  * <br><img src="./query_left_outer_join.png" />
  * 
  * */
      public static final IconID QUERY_LEFT_OUTER_JOIN = new IconID((short)13560, Size.FortyEight, "query_left_outer_join.png");
    /** Returns <b>query_outer_join.png</b>
  * <br><img src="./query_outer_join.png" />
  * 
  * */
      public static final IconID QUERY_OUTER_JOIN = new IconID((short)13561, Size.FortyEight, "query_outer_join.png");
    /** Returns <b>question.png</b>
  * <br><img src="./question.png" />
  * 
  * */
      public static final IconID QUESTION = new IconID((short)13562, Size.FortyEight, "question.png");
    /** Returns <b>recycler.png</b>
  * <br><img src="./recycler.png" />
  * 
  * */
      public static final IconID RECYCLER = new IconID((short)13563, Size.FortyEight, "recycler.png");
    /** Returns <b>refresh.png</b>
  * <br><img src="./refresh.png" />
  * 
  * */
      public static final IconID REFRESH = new IconID((short)13564, Size.FortyEight, "refresh.png");
    /** Returns <b>role.png</b>
  * <br><img src="./role.png" />
  * 
  * */
      public static final IconID ROLE = new IconID((short)13565, Size.FortyEight, "role.png");
    /** Returns <b>rotate_90_left.png</b>
  * <br><img src="./rotate_90_left.png" />
  * 
  * */
      public static final IconID ROTATE_90_LEFT = new IconID((short)13566, Size.FortyEight, "rotate_90_left.png");
    /** Returns <b>rotate_90_right.png</b>
  * <br><img src="./rotate_90_right.png" />
  * 
  * */
      public static final IconID ROTATE_90_RIGHT = new IconID((short)13567, Size.FortyEight, "rotate_90_right.png");
    /** Returns <b>rtf.png</b>
  * <br><img src="./rtf.png" />
  * 
  * */
      public static final IconID RTF = new IconID((short)13568, Size.FortyEight, "rtf.png");
    /** Returns <b>ruler.png</b>
  * <br><img src="./ruler.png" />
  * 
  * */
      public static final IconID RULER = new IconID((short)13569, Size.FortyEight, "ruler.png");
    /** Returns <b>screw.png</b>
  * <br><img src="./screw.png" />
  * 
  * */
      public static final IconID SCREW = new IconID((short)13570, Size.FortyEight, "screw.png");
    /** Returns <b>screw_blue.png</b>
  * <br><img src="./screw_blue.png" />
  * 
  * */
      public static final IconID SCREW_BLUE = new IconID((short)13571, Size.FortyEight, "screw_blue.png");
    /** Returns <b>screw_execute.png</b>
  * <br><img src="./screw_execute.png" />
  * 
  * */
      public static final IconID SCREW_EXECUTE = new IconID((short)13572, Size.FortyEight, "screw_execute.png");
    /** Returns <b>scroll.png</b>
  * <br><img src="./scroll.png" />
  * 
  * */
      public static final IconID SCROLL = new IconID((short)13573, Size.FortyEight, "scroll.png");
    /** Returns <b>scroll_add.png</b>
  * <br><img src="./scroll_add.png" />
  * 
  * */
      public static final IconID SCROLL_ADD = new IconID((short)13574, Size.FortyEight, "scroll_add.png");
    /** Returns <b>scroll_arrow_left.png</b>
  * <br><img src="./scroll_arrow_left.png" />
  * 
  * */
      public static final IconID SCROLL_ARROW_LEFT = new IconID((short)13575, Size.FortyEight, "scroll_arrow_left.png");
    /** Returns <b>scroll_arrow_right.png</b>
  * <br><img src="./scroll_arrow_right.png" />
  * 
  * */
      public static final IconID SCROLL_ARROW_RIGHT = new IconID((short)13576, Size.FortyEight, "scroll_arrow_right.png");
    /** Returns <b>scroll_clock.png</b>
  * <br><img src="./scroll_clock.png" />
  * 
  * */
      public static final IconID SCROLL_CLOCK = new IconID((short)13577, Size.FortyEight, "scroll_clock.png");
    /** Returns <b>scroll_delete.png</b>
  * <br><img src="./scroll_delete.png" />
  * 
  * */
      public static final IconID SCROLL_DELETE = new IconID((short)13578, Size.FortyEight, "scroll_delete.png");
    /** Returns <b>scroll_edit.png</b>
  * <br><img src="./scroll_edit.png" />
  * 
  * */
      public static final IconID SCROLL_EDIT = new IconID((short)13579, Size.FortyEight, "scroll_edit.png");
    /** Returns <b>scroll_forbidden.png</b>
  * <br><img src="./scroll_forbidden.png" />
  * 
  * */
      public static final IconID SCROLL_FORBIDDEN = new IconID((short)13580, Size.FortyEight, "scroll_forbidden.png");
    /** Returns <b>scroll_locked.png</b>
  * <br><img src="./scroll_locked.png" />
  * 
  * */
      public static final IconID SCROLL_LOCKED = new IconID((short)13581, Size.FortyEight, "scroll_locked.png");
    /** Returns <b>scroll_pin.png</b>
  * <br><img src="./scroll_pin.png" />
  * 
  * */
      public static final IconID SCROLL_PIN = new IconID((short)13582, Size.FortyEight, "scroll_pin.png");
    /** Returns <b>scroll_play.png</b>
  * <br><img src="./scroll_play.png" />
  * 
  * */
      public static final IconID SCROLL_PLAY = new IconID((short)13583, Size.FortyEight, "scroll_play.png");
    /** Returns <b>search.png</b>
  * <br><img src="./search.png" />
  * 
  * */
      public static final IconID SEARCH = new IconID((short)13584, Size.FortyEight, "search.png");
    /** Returns <b>search_transparent.png</b>
  * <br><img src="./search_transparent.png" />
  * 
  * */
      public static final IconID SEARCH_TRANSPARENT = new IconID((short)13585, Size.FortyEight, "search_transparent.png");
    /** Returns <b>selection.png</b>
  * <br><img src="./selection.png" />
  * 
  * */
      public static final IconID SELECTION = new IconID((short)13586, Size.FortyEight, "selection.png");
    /** Returns <b>server.png</b>
  * <br><img src="./server.png" />
  * 
  * */
      public static final IconID SERVER = new IconID((short)13587, Size.FortyEight, "server.png");
    /** Returns <b>server_clock.png</b>
  * <br><img src="./server_clock.png" />
  * 
  * */
      public static final IconID SERVER_CLOCK = new IconID((short)13588, Size.FortyEight, "server_clock.png");
    /** Returns <b>shape_rhomb_gray.png</b>
  * <br><img src="./shape_rhomb_gray.png" />
  * 
  * */
      public static final IconID SHAPE_RHOMB_GRAY = new IconID((short)13589, Size.FortyEight, "shape_rhomb_gray.png");
    /** Returns <b>shape_rhomb_green.png</b>
  * <br><img src="./shape_rhomb_green.png" />
  * 
  * */
      public static final IconID SHAPE_RHOMB_GREEN = new IconID((short)13590, Size.FortyEight, "shape_rhomb_green.png");
    /** Returns <b>shape_rhomb_red.png</b>
  * <br><img src="./shape_rhomb_red.png" />
  * 
  * */
      public static final IconID SHAPE_RHOMB_RED = new IconID((short)13591, Size.FortyEight, "shape_rhomb_red.png");
    /** Returns <b>smartcard.png</b>
  * <br><img src="./smartcard.png" />
  * 
  * */
      public static final IconID SMARTCARD = new IconID((short)13592, Size.FortyEight, "smartcard.png");
    /** Returns <b>sort_calender_down.png</b>
  * <br><img src="./sort_calender_down.png" />
  * 
  * */
      public static final IconID SORT_CALENDER_DOWN = new IconID((short)13593, Size.FortyEight, "sort_calender_down.png");
    /** Returns <b>sort_calender_up.png</b>
  * <br><img src="./sort_calender_up.png" />
  * 
  * */
      public static final IconID SORT_CALENDER_UP = new IconID((short)13594, Size.FortyEight, "sort_calender_up.png");
    /** Returns <b>sort_down.png</b>
  * <br><img src="./sort_down.png" />
  * 
  * */
      public static final IconID SORT_DOWN = new IconID((short)13595, Size.FortyEight, "sort_down.png");
    /** Returns <b>sort_number_down.png</b>
  * <br><img src="./sort_number_down.png" />
  * 
  * */
      public static final IconID SORT_NUMBER_DOWN = new IconID((short)13596, Size.FortyEight, "sort_number_down.png");
    /** Returns <b>sort_number_up.png</b>
  * <br><img src="./sort_number_up.png" />
  * 
  * */
      public static final IconID SORT_NUMBER_UP = new IconID((short)13597, Size.FortyEight, "sort_number_up.png");
    /** Returns <b>sort_up.png</b>
  * <br><img src="./sort_up.png" />
  * 
  * */
      public static final IconID SORT_UP = new IconID((short)13598, Size.FortyEight, "sort_up.png");
    /** Returns <b>star_empty.png</b>
  * <br><img src="./star_empty.png" />
  * 
  * */
      public static final IconID STAR_EMPTY = new IconID((short)13599, Size.FortyEight, "star_empty.png");
    /** Returns <b>star_full.png</b>
  * <br><img src="./star_full.png" />
  * 
  * */
      public static final IconID STAR_FULL = new IconID((short)13600, Size.FortyEight, "star_full.png");
    /** Returns <b>star_half_full.png</b>
  * <br><img src="./star_half_full.png" />
  * 
  * */
      public static final IconID STAR_HALF_FULL = new IconID((short)13601, Size.FortyEight, "star_half_full.png");
    /** Returns <b>star_yellow.png</b>
  * <br><img src="./star_yellow.png" />
  * 
  * */
      public static final IconID STAR_YELLOW = new IconID((short)13602, Size.FortyEight, "star_yellow.png");
    /** Returns <b>switch.png</b>
  * <br><img src="./switch.png" />
  * 
  * */
      public static final IconID SWITCH = new IconID((short)13603, Size.FortyEight, "switch.png");
    /** Returns <b>symbol_block.png</b>
  * <br><img src="./symbol_block.png" />
  * 
  * */
      public static final IconID SYMBOL_BLOCK = new IconID((short)13604, Size.FortyEight, "symbol_block.png");
    /** Returns <b>symbol_block_disabled.png</b>
  * <br><img src="./symbol_block_disabled.png" />
  * 
  * */
      public static final IconID SYMBOL_BLOCK_DISABLED = new IconID((short)13605, Size.FortyEight, "symbol_block_disabled.png");
    /** Returns <b>symbol_edit.png</b>
  * <br><img src="./symbol_edit.png" />
  * 
  * */
      public static final IconID SYMBOL_EDIT = new IconID((short)13606, Size.FortyEight, "symbol_edit.png");
    /** Returns <b>table.png</b>
  * <br><img src="./table.png" />
  * 
  * */
      public static final IconID TABLE = new IconID((short)13607, Size.FortyEight, "table.png");
    /** Returns <b>tables_close.png</b>
  * <br><img src="./tables_close.png" />
  * 
  * */
      public static final IconID TABLES_CLOSE = new IconID((short)13608, Size.FortyEight, "tables_close.png");
    /** Returns <b>table_add.png</b>
  * <br><img src="./table_add.png" />
  * 
  * */
      public static final IconID TABLE_ADD = new IconID((short)13609, Size.FortyEight, "table_add.png");
    /** Returns <b>table_cell_properties.png</b>
  * <br><img src="./table_cell_properties.png" />
  * 
  * */
      public static final IconID TABLE_CELL_PROPERTIES = new IconID((short)13610, Size.FortyEight, "table_cell_properties.png");
    /** Returns <b>table_close.png</b>
  * <br><img src="./table_close.png" />
  * 
  * */
      public static final IconID TABLE_CLOSE = new IconID((short)13611, Size.FortyEight, "table_close.png");
    /** Returns <b>table_column.png</b>
  * <br><img src="./table_column.png" />
  * 
  * */
      public static final IconID TABLE_COLUMN = new IconID((short)13612, Size.FortyEight, "table_column.png");
    /** Returns <b>table_column_add.png</b>
  * <br><img src="./table_column_add.png" />
  * 
  * */
      public static final IconID TABLE_COLUMN_ADD = new IconID((short)13613, Size.FortyEight, "table_column_add.png");
    /** Returns <b>table_column_append.png</b>
  * <br><img src="./table_column_append.png" />
  * 
  * */
      public static final IconID TABLE_COLUMN_APPEND = new IconID((short)13614, Size.FortyEight, "table_column_append.png");
    /** Returns <b>table_column_delete.png</b>
  * <br><img src="./table_column_delete.png" />
  * 
  * */
      public static final IconID TABLE_COLUMN_DELETE = new IconID((short)13615, Size.FortyEight, "table_column_delete.png");
    /** Returns <b>table_copy.png</b>
  * <br><img src="./table_copy.png" />
  * 
  * */
      public static final IconID TABLE_COPY = new IconID((short)13616, Size.FortyEight, "table_copy.png");
    /** Returns <b>table_dat.png</b>
  * <br><img src="./table_dat.png" />
  * 
  * */
      public static final IconID TABLE_DAT = new IconID((short)13617, Size.FortyEight, "table_dat.png");
    /** Returns <b>table_delete.png</b>
  * <br><img src="./table_delete.png" />
  * 
  * */
      public static final IconID TABLE_DELETE = new IconID((short)13618, Size.FortyEight, "table_delete.png");
    /** Returns <b>table_edit.png</b>
  * <br><img src="./table_edit.png" />
  * 
  * */
      public static final IconID TABLE_EDIT = new IconID((short)13619, Size.FortyEight, "table_edit.png");
    /** Returns <b>table_empty.png</b>
  * <br><img src="./table_empty.png" />
  * 
  * */
      public static final IconID TABLE_EMPTY = new IconID((short)13620, Size.FortyEight, "table_empty.png");
    /** Returns <b>table_locked.png</b>
  * <br><img src="./table_locked.png" />
  * 
  * */
      public static final IconID TABLE_LOCKED = new IconID((short)13621, Size.FortyEight, "table_locked.png");
    /** Returns <b>table_new.png</b>
  * <br><img src="./table_new.png" />
  * 
  * */
      public static final IconID TABLE_NEW = new IconID((short)13622, Size.FortyEight, "table_new.png");
    /** Returns <b>table_properties.png</b>
  * <br><img src="./table_properties.png" />
  * 
  * */
      public static final IconID TABLE_PROPERTIES = new IconID((short)13623, Size.FortyEight, "table_properties.png");
    /** Returns <b>table_row.png</b>
  * <br><img src="./table_row.png" />
  * 
  * */
      public static final IconID TABLE_ROW = new IconID((short)13624, Size.FortyEight, "table_row.png");
    /** Returns <b>table_row_add.png</b>
  * <br><img src="./table_row_add.png" />
  * 
  * */
      public static final IconID TABLE_ROW_ADD = new IconID((short)13625, Size.FortyEight, "table_row_add.png");
    /** Returns <b>table_row_append.png</b>
  * <br><img src="./table_row_append.png" />
  * 
  * */
      public static final IconID TABLE_ROW_APPEND = new IconID((short)13626, Size.FortyEight, "table_row_append.png");
    /** Returns <b>table_row_checked.png</b>
  * <br><img src="./table_row_checked.png" />
  * 
  * */
      public static final IconID TABLE_ROW_CHECKED = new IconID((short)13627, Size.FortyEight, "table_row_checked.png");
    /** Returns <b>table_row_delete.png</b>
  * <br><img src="./table_row_delete.png" />
  * 
  * */
      public static final IconID TABLE_ROW_DELETE = new IconID((short)13628, Size.FortyEight, "table_row_delete.png");
    /** Returns <b>table_search.png</b>
  * <br><img src="./table_search.png" />
  * 
  * */
      public static final IconID TABLE_SEARCH = new IconID((short)13629, Size.FortyEight, "table_search.png");
    /** Returns <b>table_sort_asc.png</b>
  * <br><img src="./table_sort_asc.png" />
  * 
  * */
      public static final IconID TABLE_SORT_ASC = new IconID((short)13630, Size.FortyEight, "table_sort_asc.png");
    /** Returns <b>tabsheet.png</b>
  * <br><img src="./tabsheet.png" />
  * 
  * */
      public static final IconID TABSHEET = new IconID((short)13631, Size.FortyEight, "tabsheet.png");
    /** Returns <b>telephone.png</b>
  * <br><img src="./telephone.png" />
  * 
  * */
      public static final IconID TELEPHONE = new IconID((short)13632, Size.FortyEight, "telephone.png");
    /** Returns <b>text.png</b>
  * <br><img src="./text.png" />
  * 
  * */
      public static final IconID TEXT = new IconID((short)13633, Size.FortyEight, "text.png");
    /** Returns <b>text_align_center.png</b>
  * <br><img src="./text_align_center.png" />
  * 
  * */
      public static final IconID TEXT_ALIGN_CENTER = new IconID((short)13634, Size.FortyEight, "text_align_center.png");
    /** Returns <b>text_align_justified.png</b>
  * <br><img src="./text_align_justified.png" />
  * 
  * */
      public static final IconID TEXT_ALIGN_JUSTIFIED = new IconID((short)13635, Size.FortyEight, "text_align_justified.png");
    /** Returns <b>text_align_left.png</b>
  * <br><img src="./text_align_left.png" />
  * 
  * */
      public static final IconID TEXT_ALIGN_LEFT = new IconID((short)13636, Size.FortyEight, "text_align_left.png");
    /** Returns <b>text_align_right.png</b>
  * <br><img src="./text_align_right.png" />
  * 
  * */
      public static final IconID TEXT_ALIGN_RIGHT = new IconID((short)13637, Size.FortyEight, "text_align_right.png");
    /** Returns <b>text_bold.png</b>
  * <br><img src="./text_bold.png" />
  * 
  * */
      public static final IconID TEXT_BOLD = new IconID((short)13638, Size.FortyEight, "text_bold.png");
    /** Returns <b>text_bold2.png</b>
  * <br><img src="./text_bold2.png" />
  * 
  * */
      public static final IconID TEXT_BOLD2 = new IconID((short)13639, Size.FortyEight, "text_bold2.png");
    /** Returns <b>text_checked.png</b>
  * <br><img src="./text_checked.png" />
  * 
  * */
      public static final IconID TEXT_CHECKED = new IconID((short)13640, Size.FortyEight, "text_checked.png");
    /** Returns <b>text_hidden.png</b>
  * <br><img src="./text_hidden.png" />
  * 
  * */
      public static final IconID TEXT_HIDDEN = new IconID((short)13641, Size.FortyEight, "text_hidden.png");
    /** Returns <b>text_indent.png</b>
  * <br><img src="./text_indent.png" />
  * 
  * */
      public static final IconID TEXT_INDENT = new IconID((short)13642, Size.FortyEight, "text_indent.png");
    /** Returns <b>text_italics.png</b>
  * <br><img src="./text_italics.png" />
  * 
  * */
      public static final IconID TEXT_ITALICS = new IconID((short)13643, Size.FortyEight, "text_italics.png");
    /** Returns <b>text_question.png</b>
  * <br><img src="./text_question.png" />
  * 
  * */
      public static final IconID TEXT_QUESTION = new IconID((short)13644, Size.FortyEight, "text_question.png");
    /** Returns <b>text_rich.png</b>
  * <br><img src="./text_rich.png" />
  * 
  * */
      public static final IconID TEXT_RICH = new IconID((short)13645, Size.FortyEight, "text_rich.png");
    /** Returns <b>text_search.png</b>
  * <br><img src="./text_search.png" />
  * 
  * */
      public static final IconID TEXT_SEARCH = new IconID((short)13646, Size.FortyEight, "text_search.png");
    /** Returns <b>text_stack_blue.png</b>
  * <br><img src="./text_stack_blue.png" />
  * 
  * */
      public static final IconID TEXT_STACK_BLUE = new IconID((short)13647, Size.FortyEight, "text_stack_blue.png");
    /** Returns <b>text_strikethrough.png</b>
  * <br><img src="./text_strikethrough.png" />
  * 
  * */
      public static final IconID TEXT_STRIKETHROUGH = new IconID((short)13648, Size.FortyEight, "text_strikethrough.png");
    /** Returns <b>text_sub.png</b>
  * <br><img src="./text_sub.png" />
  * 
  * */
      public static final IconID TEXT_SUB = new IconID((short)13649, Size.FortyEight, "text_sub.png");
    /** Returns <b>text_super.png</b>
  * <br><img src="./text_super.png" />
  * 
  * */
      public static final IconID TEXT_SUPER = new IconID((short)13650, Size.FortyEight, "text_super.png");
    /** Returns <b>text_undent.png</b>
  * <br><img src="./text_undent.png" />
  * 
  * */
      public static final IconID TEXT_UNDENT = new IconID((short)13651, Size.FortyEight, "text_undent.png");
    /** Returns <b>text_underlined.png</b>
  * <br><img src="./text_underlined.png" />
  * 
  * */
      public static final IconID TEXT_UNDERLINED = new IconID((short)13652, Size.FortyEight, "text_underlined.png");
    /** Returns <b>text_warning.png</b>
  * <br><img src="./text_warning.png" />
  * 
  * */
      public static final IconID TEXT_WARNING = new IconID((short)13653, Size.FortyEight, "text_warning.png");
    /** Returns <b>tool.png</b>
  * <br><img src="./tool.png" />
  * 
  * */
      public static final IconID TOOL = new IconID((short)13654, Size.FortyEight, "tool.png");
    /** Returns <b>toolbox.png</b>
  * <br><img src="./toolbox.png" />
  * 
  * */
      public static final IconID TOOLBOX = new IconID((short)13655, Size.FortyEight, "toolbox.png");
    /** Returns <b>tools.png</b>
  * <br><img src="./tools.png" />
  * 
  * */
      public static final IconID TOOLS = new IconID((short)13656, Size.FortyEight, "tools.png");
    /** Returns <b>tree.png</b>
  * <br><img src="./tree.png" />
  * 
  * */
      public static final IconID TREE = new IconID((short)13657, Size.FortyEight, "tree.png");
    /** Returns <b>um_admin.png</b>
  * <br><img src="./um_admin.png" />
  * 
  * */
      public static final IconID UM_ADMIN = new IconID((short)13658, Size.FortyEight, "um_admin.png");
    /** Returns <b>um_admin_dis.png</b>
  * <br><img src="./um_admin_dis.png" />
  * 
  * */
      public static final IconID UM_ADMIN_DIS = new IconID((short)13659, Size.FortyEight, "um_admin_dis.png");
    /** Returns <b>um_app_access_policy_interrupt.png</b>
  * <br><img src="./um_app_access_policy_interrupt.png" />
  * 
  * */
      public static final IconID UM_APP_ACCESS_POLICY_INTERRUPT = new IconID((short)13660, Size.FortyEight, "um_app_access_policy_interrupt.png");
    /** Returns <b>um_app_proc_policy.png</b>
  * <br><img src="./um_app_proc_policy.png" />
  * 
  * */
      public static final IconID UM_APP_PROC_POLICY = new IconID((short)13661, Size.FortyEight, "um_app_proc_policy.png");
    /** Returns <b>um_app_proc_policy_dis.png</b>
  * <br><img src="./um_app_proc_policy_dis.png" />
  * 
  * */
      public static final IconID UM_APP_PROC_POLICY_DIS = new IconID((short)13662, Size.FortyEight, "um_app_proc_policy_dis.png");
    /** Returns <b>um_app_proc_policy_for.png</b>
  * <br><img src="./um_app_proc_policy_for.png" />
  * 
  * */
      public static final IconID UM_APP_PROC_POLICY_FOR = new IconID((short)13663, Size.FortyEight, "um_app_proc_policy_for.png");
    /** Returns <b>um_app_proc_policy_neg.png</b>
  * <br><img src="./um_app_proc_policy_neg.png" />
  * 
  * */
      public static final IconID UM_APP_PROC_POLICY_NEG = new IconID((short)13664, Size.FortyEight, "um_app_proc_policy_neg.png");
    /** Returns <b>um_app_proc_policy_root.png</b>
  * <br><img src="./um_app_proc_policy_root.png" />
  * 
  * */
      public static final IconID UM_APP_PROC_POLICY_ROOT = new IconID((short)13665, Size.FortyEight, "um_app_proc_policy_root.png");
    /** Returns <b>um_client_policy.png</b>
  * <br><img src="./um_client_policy.png" />
  * 
  * */
      public static final IconID UM_CLIENT_POLICY = new IconID((short)13666, Size.FortyEight, "um_client_policy.png");
    /** Returns <b>um_client_policy_dis.png</b>
  * <br><img src="./um_client_policy_dis.png" />
  * 
  * */
      public static final IconID UM_CLIENT_POLICY_DIS = new IconID((short)13667, Size.FortyEight, "um_client_policy_dis.png");
    /** Returns <b>um_client_policy_for.png</b>
  * <br><img src="./um_client_policy_for.png" />
  * 
  * */
      public static final IconID UM_CLIENT_POLICY_FOR = new IconID((short)13668, Size.FortyEight, "um_client_policy_for.png");
    /** Returns <b>um_client_policy_neg.png</b>
  * <br><img src="./um_client_policy_neg.png" />
  * 
  * */
      public static final IconID UM_CLIENT_POLICY_NEG = new IconID((short)13669, Size.FortyEight, "um_client_policy_neg.png");
    /** Returns <b>um_client_policy_root.png</b>
  * <br><img src="./um_client_policy_root.png" />
  * 
  * */
      public static final IconID UM_CLIENT_POLICY_ROOT = new IconID((short)13670, Size.FortyEight, "um_client_policy_root.png");
    /** Returns <b>um_ess.png</b>
  * <br><img src="./um_ess.png" />
  * 
  * */
      public static final IconID UM_ESS = new IconID((short)13671, Size.FortyEight, "um_ess.png");
    /** Returns <b>um_hideprg_policy.png</b>
  * <br><img src="./um_hideprg_policy.png" />
  * 
  * */
      public static final IconID UM_HIDEPRG_POLICY = new IconID((short)13672, Size.FortyEight, "um_hideprg_policy.png");
    /** Returns <b>um_policy_packet.png</b>
  * <br><img src="./um_policy_packet.png" />
  * 
  * */
      public static final IconID UM_POLICY_PACKET = new IconID((short)13673, Size.FortyEight, "um_policy_packet.png");
    /** Returns <b>um_policy_packet_dis.png</b>
  * <br><img src="./um_policy_packet_dis.png" />
  * 
  * */
      public static final IconID UM_POLICY_PACKET_DIS = new IconID((short)13674, Size.FortyEight, "um_policy_packet_dis.png");
    /** Returns <b>um_policy_packet_root.png</b>
  * <br><img src="./um_policy_packet_root.png" />
  * 
  * */
      public static final IconID UM_POLICY_PACKET_ROOT = new IconID((short)13675, Size.FortyEight, "um_policy_packet_root.png");
    /** Returns <b>um_prg_policy.png</b>
  * <br><img src="./um_prg_policy.png" />
  * 
  * */
      public static final IconID UM_PRG_POLICY = new IconID((short)13676, Size.FortyEight, "um_prg_policy.png");
    /** Returns <b>um_prg_policy_dis.png</b>
  * <br><img src="./um_prg_policy_dis.png" />
  * 
  * */
      public static final IconID UM_PRG_POLICY_DIS = new IconID((short)13677, Size.FortyEight, "um_prg_policy_dis.png");
    /** Returns <b>um_prg_policy_for.png</b>
  * <br><img src="./um_prg_policy_for.png" />
  * 
  * */
      public static final IconID UM_PRG_POLICY_FOR = new IconID((short)13678, Size.FortyEight, "um_prg_policy_for.png");
    /** Returns <b>um_prg_policy_neg.png</b>
  * <br><img src="./um_prg_policy_neg.png" />
  * 
  * */
      public static final IconID UM_PRG_POLICY_NEG = new IconID((short)13679, Size.FortyEight, "um_prg_policy_neg.png");
    /** Returns <b>um_prg_policy_root.png</b>
  * <br><img src="./um_prg_policy_root.png" />
  * 
  * */
      public static final IconID UM_PRG_POLICY_ROOT = new IconID((short)13680, Size.FortyEight, "um_prg_policy_root.png");
    /** Returns <b>um_role.png</b>
  * <br><img src="./um_role.png" />
  * 
  * */
      public static final IconID UM_ROLE = new IconID((short)13681, Size.FortyEight, "um_role.png");
    /** Returns <b>um_saas.png</b>
  * <br><img src="./um_saas.png" />
  * 
  * */
      public static final IconID UM_SAAS = new IconID((short)13682, Size.FortyEight, "um_saas.png");
    /** Returns <b>um_saas_dis.png</b>
  * <br><img src="./um_saas_dis.png" />
  * 
  * */
      public static final IconID UM_SAAS_DIS = new IconID((short)13683, Size.FortyEight, "um_saas_dis.png");
    /** Returns <b>um_supervisor.png</b>
  * <br><img src="./um_supervisor.png" />
  * 
  * */
      public static final IconID UM_SUPERVISOR = new IconID((short)13684, Size.FortyEight, "um_supervisor.png");
    /** Returns <b>um_supervisor_dis.png</b>
  * <br><img src="./um_supervisor_dis.png" />
  * 
  * */
      public static final IconID UM_SUPERVISOR_DIS = new IconID((short)13685, Size.FortyEight, "um_supervisor_dis.png");
    /** Returns <b>um_support.png</b>
  * <br><img src="./um_support.png" />
  * 
  * */
      public static final IconID UM_SUPPORT = new IconID((short)13686, Size.FortyEight, "um_support.png");
    /** Returns <b>um_support_dis.png</b>
  * <br><img src="./um_support_dis.png" />
  * 
  * */
      public static final IconID UM_SUPPORT_DIS = new IconID((short)13687, Size.FortyEight, "um_support_dis.png");
    /** Returns <b>um_support_template.png</b>
  * <br><img src="./um_support_template.png" />
  * 
  * */
      public static final IconID UM_SUPPORT_TEMPLATE = new IconID((short)13688, Size.FortyEight, "um_support_template.png");
    /** Returns <b>um_system.png</b>
  * <br><img src="./um_system.png" />
  * 
  * */
      public static final IconID UM_SYSTEM = new IconID((short)13689, Size.FortyEight, "um_system.png");
    /** Returns <b>um_system_dis.png</b>
  * <br><img src="./um_system_dis.png" />
  * 
  * */
      public static final IconID UM_SYSTEM_DIS = new IconID((short)13690, Size.FortyEight, "um_system_dis.png");
    /** Returns <b>um_user.png</b>
  * <br><img src="./um_user.png" />
  * 
  * */
      public static final IconID UM_USER = new IconID((short)13691, Size.FortyEight, "um_user.png");
    /** Returns <b>um_usercategory.png</b>
  * <br><img src="./um_usercategory.png" />
  * 
  * */
      public static final IconID UM_USERCATEGORY = new IconID((short)13692, Size.FortyEight, "um_usercategory.png");
    /** Returns <b>um_usercategory_dis.png</b>
  * <br><img src="./um_usercategory_dis.png" />
  * 
  * */
      public static final IconID UM_USERCATEGORY_DIS = new IconID((short)13693, Size.FortyEight, "um_usercategory_dis.png");
    /** Returns <b>um_usercategory_interrupt.png</b>
  * <br><img src="./um_usercategory_interrupt.png" />
  * 
  * */
      public static final IconID UM_USERCATEGORY_INTERRUPT = new IconID((short)13694, Size.FortyEight, "um_usercategory_interrupt.png");
    /** Returns <b>um_usercategory_nonaccess.png</b>
  * <br><img src="./um_usercategory_nonaccess.png" />
  * 
  * */
      public static final IconID UM_USERCATEGORY_NONACCESS = new IconID((short)13695, Size.FortyEight, "um_usercategory_nonaccess.png");
    /** Returns <b>um_usercategory_policy.png</b>
  * <br><img src="./um_usercategory_policy.png" />
  * 
  * */
      public static final IconID UM_USERCATEGORY_POLICY = new IconID((short)13696, Size.FortyEight, "um_usercategory_policy.png");
    /** Returns <b>um_user_add.png</b>
  * <br><img src="./um_user_add.png" />
  * 
  * */
      public static final IconID UM_USER_ADD = new IconID((short)13697, Size.FortyEight, "um_user_add.png");
    /** Returns <b>um_user_dis.png</b>
  * <br><img src="./um_user_dis.png" />
  * 
  * */
      public static final IconID UM_USER_DIS = new IconID((short)13698, Size.FortyEight, "um_user_dis.png");
    /** Returns <b>um_user_edit.png</b>
  * <br><img src="./um_user_edit.png" />
  * 
  * */
      public static final IconID UM_USER_EDIT = new IconID((short)13699, Size.FortyEight, "um_user_edit.png");
    /** Returns <b>um_user_filter.png</b>
  * <br><img src="./um_user_filter.png" />
  * 
  * */
      public static final IconID UM_USER_FILTER = new IconID((short)13700, Size.FortyEight, "um_user_filter.png");
    /** Returns <b>um_user_group.png</b>
  * <br><img src="./um_user_group.png" />
  * 
  * */
      public static final IconID UM_USER_GROUP = new IconID((short)13701, Size.FortyEight, "um_user_group.png");
    /** Returns <b>um_user_group_int.png</b>
  * <br><img src="./um_user_group_int.png" />
  * 
  * */
      public static final IconID UM_USER_GROUP_INT = new IconID((short)13702, Size.FortyEight, "um_user_group_int.png");
    /** Returns <b>um_user_group_int_rights.png</b>
  * <br><img src="./um_user_group_int_rights.png" />
  * 
  * */
      public static final IconID UM_USER_GROUP_INT_RIGHTS = new IconID((short)13703, Size.FortyEight, "um_user_group_int_rights.png");
    /** Returns <b>um_user_group_rights.png</b>
  * <br><img src="./um_user_group_rights.png" />
  * 
  * */
      public static final IconID UM_USER_GROUP_RIGHTS = new IconID((short)13704, Size.FortyEight, "um_user_group_rights.png");
    /** Returns <b>um_user_policy.png</b>
  * <br><img src="./um_user_policy.png" />
  * 
  * */
      public static final IconID UM_USER_POLICY = new IconID((short)13705, Size.FortyEight, "um_user_policy.png");
    /** Returns <b>um_user_search.png</b>
  * <br><img src="./um_user_search.png" />
  * 
  * */
      public static final IconID UM_USER_SEARCH = new IconID((short)13706, Size.FortyEight, "um_user_search.png");
    /** Returns <b>um_user_service.png</b>
  * <br><img src="./um_user_service.png" />
  * 
  * */
      public static final IconID UM_USER_SERVICE = new IconID((short)13707, Size.FortyEight, "um_user_service.png");
    /** Returns <b>um_user_shadowcat.png</b>
  * <br><img src="./um_user_shadowcat.png" />
  * 
  * */
      public static final IconID UM_USER_SHADOWCAT = new IconID((short)13708, Size.FortyEight, "um_user_shadowcat.png");
    /** Returns <b>um_user_warning.png</b>
  * <br><img src="./um_user_warning.png" />
  * 
  * */
      public static final IconID UM_USER_WARNING = new IconID((short)13709, Size.FortyEight, "um_user_warning.png");
    /** Returns <b>unknown.png</b>
  * <br><img src="./unknown.png" />
  * 
  * */
      public static final IconID UNKNOWN = new IconID((short)13710, Size.FortyEight, "unknown.png");
    /** Returns <b>user.png</b>
  * <br><img src="./user.png" />
  * 
  * */
      public static final IconID USER = new IconID((short)13711, Size.FortyEight, "user.png");
    /** Returns <b>usercategory.png</b>
  * <br><img src="./usercategory.png" />
  * 
  * */
      public static final IconID USERCATEGORY = new IconID((short)13712, Size.FortyEight, "usercategory.png");
    /** Returns <b>usercategory_checked.png</b>
  * <br><img src="./usercategory_checked.png" />
  * 
  * */
      public static final IconID USERCATEGORY_CHECKED = new IconID((short)13713, Size.FortyEight, "usercategory_checked.png");
    /** Returns <b>usercategory_refresh.png</b>
  * <br><img src="./usercategory_refresh.png" />
  * 
  * */
      public static final IconID USERCATEGORY_REFRESH = new IconID((short)13714, Size.FortyEight, "usercategory_refresh.png");
    /** Returns <b>users.png</b>
  * <br><img src="./users.png" />
  * 
  * */
      public static final IconID USERS = new IconID((short)13715, Size.FortyEight, "users.png");
    /** Returns <b>users_exchange.png</b>
  * <br><img src="./users_exchange.png" />
  * 
  * */
      public static final IconID USERS_EXCHANGE = new IconID((short)13716, Size.FortyEight, "users_exchange.png");
    /** Returns <b>users_text.png</b>
  * <br><img src="./users_text.png" />
  * 
  * */
      public static final IconID USERS_TEXT = new IconID((short)13717, Size.FortyEight, "users_text.png");
    /** Returns <b>user_add.png</b>
  * <br><img src="./user_add.png" />
  * 
  * */
      public static final IconID USER_ADD = new IconID((short)13718, Size.FortyEight, "user_add.png");
    /** Returns <b>user_assign.png</b>
  * <br><img src="./user_assign.png" />
  * 
  * */
      public static final IconID USER_ASSIGN = new IconID((short)13719, Size.FortyEight, "user_assign.png");
    /** Returns <b>user_blue.png</b>
  * <br><img src="./user_blue.png" />
  * 
  * */
      public static final IconID USER_BLUE = new IconID((short)13720, Size.FortyEight, "user_blue.png");
    /** Returns <b>user_blue_add.png</b>
  * <br><img src="./user_blue_add.png" />
  * 
  * */
      public static final IconID USER_BLUE_ADD = new IconID((short)13721, Size.FortyEight, "user_blue_add.png");
    /** Returns <b>user_blue_delete.png</b>
  * <br><img src="./user_blue_delete.png" />
  * 
  * */
      public static final IconID USER_BLUE_DELETE = new IconID((short)13722, Size.FortyEight, "user_blue_delete.png");
    /** Returns <b>user_checked.png</b>
  * <br><img src="./user_checked.png" />
  * 
  * */
      public static final IconID USER_CHECKED = new IconID((short)13723, Size.FortyEight, "user_checked.png");
    /** Returns <b>user_circle.png</b>
  * <br><img src="./user_circle.png" />
  * 
  * */
      public static final IconID USER_CIRCLE = new IconID((short)13724, Size.FortyEight, "user_circle.png");
    /** Returns <b>user_delete.png</b>
  * <br><img src="./user_delete.png" />
  * 
  * */
      public static final IconID USER_DELETE = new IconID((short)13725, Size.FortyEight, "user_delete.png");
    /** Returns <b>user_disabled.png</b>
  * <br><img src="./user_disabled.png" />
  * 
  * */
      public static final IconID USER_DISABLED = new IconID((short)13726, Size.FortyEight, "user_disabled.png");
    /** Returns <b>user_disabled_checked.png</b>
  * <br><img src="./user_disabled_checked.png" />
  * 
  * */
      public static final IconID USER_DISABLED_CHECKED = new IconID((short)13727, Size.FortyEight, "user_disabled_checked.png");
    /** Returns <b>user_doctor.png</b>
  * <br><img src="./user_doctor.png" />
  * 
  * */
      public static final IconID USER_DOCTOR = new IconID((short)13728, Size.FortyEight, "user_doctor.png");
    /** Returns <b>user_earth.png</b>
  * <br><img src="./user_earth.png" />
  * 
  * */
      public static final IconID USER_EARTH = new IconID((short)13729, Size.FortyEight, "user_earth.png");
    /** Returns <b>user_enabled_checked.png</b>
  * <br><img src="./user_enabled_checked.png" />
  * 
  * */
      public static final IconID USER_ENABLED_CHECKED = new IconID((short)13730, Size.FortyEight, "user_enabled_checked.png");
    /** Returns <b>user_graduate_blue.png</b>
  * <br><img src="./user_graduate_blue.png" />
  * 
  * */
      public static final IconID USER_GRADUATE_BLUE = new IconID((short)13731, Size.FortyEight, "user_graduate_blue.png");
    /** Returns <b>user_graduate_blue_filter.png</b>
  * <br><img src="./user_graduate_blue_filter.png" />
  * 
  * */
      public static final IconID USER_GRADUATE_BLUE_FILTER = new IconID((short)13732, Size.FortyEight, "user_graduate_blue_filter.png");
    /** Returns <b>user_green.png</b>
  * <br><img src="./user_green.png" />
  * 
  * */
      public static final IconID USER_GREEN = new IconID((short)13733, Size.FortyEight, "user_green.png");
    /** Returns <b>user_green_add.png</b>
  * <br><img src="./user_green_add.png" />
  * 
  * */
      public static final IconID USER_GREEN_ADD = new IconID((short)13734, Size.FortyEight, "user_green_add.png");
    /** Returns <b>user_green_delete.png</b>
  * <br><img src="./user_green_delete.png" />
  * 
  * */
      public static final IconID USER_GREEN_DELETE = new IconID((short)13735, Size.FortyEight, "user_green_delete.png");
    /** Returns <b>user_green_locked.png</b>
  * <br><img src="./user_green_locked.png" />
  * 
  * */
      public static final IconID USER_GREEN_LOCKED = new IconID((short)13736, Size.FortyEight, "user_green_locked.png");
    /** Returns <b>user_group_blue.png</b>
  * <br><img src="./user_group_blue.png" />
  * 
  * */
      public static final IconID USER_GROUP_BLUE = new IconID((short)13737, Size.FortyEight, "user_group_blue.png");
    /** Returns <b>user_group_blue_add.png</b>
  * <br><img src="./user_group_blue_add.png" />
  * 
  * */
      public static final IconID USER_GROUP_BLUE_ADD = new IconID((short)13738, Size.FortyEight, "user_group_blue_add.png");
    /** Returns <b>user_group_blue_forbidden.png</b>
  * <br><img src="./user_group_blue_forbidden.png" />
  * 
  * */
      public static final IconID USER_GROUP_BLUE_FORBIDDEN = new IconID((short)13739, Size.FortyEight, "user_group_blue_forbidden.png");
    /** Returns <b>user_group_disabled.png</b>
  * <br><img src="./user_group_disabled.png" />
  * 
  * */
      public static final IconID USER_GROUP_DISABLED = new IconID((short)13740, Size.FortyEight, "user_group_disabled.png");
    /** Returns <b>user_group_gray_blue.png</b>
  * <br><img src="./user_group_gray_blue.png" />
  * 
  * */
      public static final IconID USER_GROUP_GRAY_BLUE = new IconID((short)13741, Size.FortyEight, "user_group_gray_blue.png");
    /** Returns <b>user_group_gray_blue_add.png</b>
  * <br><img src="./user_group_gray_blue_add.png" />
  * 
  * */
      public static final IconID USER_GROUP_GRAY_BLUE_ADD = new IconID((short)13742, Size.FortyEight, "user_group_gray_blue_add.png");
    /** Returns <b>user_group_gray_forbidden.png</b>
  * <br><img src="./user_group_gray_forbidden.png" />
  * 
  * */
      public static final IconID USER_GROUP_GRAY_FORBIDDEN = new IconID((short)13743, Size.FortyEight, "user_group_gray_forbidden.png");
    /** Returns <b>user_group_green.png</b>
  * <br><img src="./user_group_green.png" />
  * 
  * */
      public static final IconID USER_GROUP_GREEN = new IconID((short)13744, Size.FortyEight, "user_group_green.png");
    /** Returns <b>user_group_green2.png</b>
  * <br><img src="./user_group_green2.png" />
  * 
  * */
      public static final IconID USER_GROUP_GREEN2 = new IconID((short)13745, Size.FortyEight, "user_group_green2.png");
    /** Returns <b>user_group_green_forbidden.png</b>
  * <br><img src="./user_group_green_forbidden.png" />
  * 
  * */
      public static final IconID USER_GROUP_GREEN_FORBIDDEN = new IconID((short)13746, Size.FortyEight, "user_group_green_forbidden.png");
    /** Returns <b>user_group_grey.png</b>
  * <br><img src="./user_group_grey.png" />
  * 
  * */
      public static final IconID USER_GROUP_GREY = new IconID((short)13747, Size.FortyEight, "user_group_grey.png");
    /** Returns <b>user_group_orange.png</b>
  * <br><img src="./user_group_orange.png" />
  * 
  * */
      public static final IconID USER_GROUP_ORANGE = new IconID((short)13748, Size.FortyEight, "user_group_orange.png");
    /** Returns <b>user_group_red.png</b>
  * <br><img src="./user_group_red.png" />
  * 
  * */
      public static final IconID USER_GROUP_RED = new IconID((short)13749, Size.FortyEight, "user_group_red.png");
    /** Returns <b>user_group_topaz.png</b>
  * <br><img src="./user_group_topaz.png" />
  * 
  * */
      public static final IconID USER_GROUP_TOPAZ = new IconID((short)13750, Size.FortyEight, "user_group_topaz.png");
    /** Returns <b>user_group_triple_blue_filter.png</b>
  * <br><img src="./user_group_triple_blue_filter.png" />
  * 
  * */
      public static final IconID USER_GROUP_TRIPLE_BLUE_FILTER = new IconID((short)13751, Size.FortyEight, "user_group_triple_blue_filter.png");
    /** Returns <b>user_hat.png</b>
  * <br><img src="./user_hat.png" />
  * 
  * */
      public static final IconID USER_HAT = new IconID((short)13752, Size.FortyEight, "user_hat.png");
    /** Returns <b>user_hierarchy_gray.png</b>
  * <br><img src="./user_hierarchy_gray.png" />
  * 
  * */
      public static final IconID USER_HIERARCHY_GRAY = new IconID((short)13753, Size.FortyEight, "user_hierarchy_gray.png");
    /** Returns <b>user_hierarchy_gray_add.png</b>
  * <br><img src="./user_hierarchy_gray_add.png" />
  * 
  * */
      public static final IconID USER_HIERARCHY_GRAY_ADD = new IconID((short)13754, Size.FortyEight, "user_hierarchy_gray_add.png");
    /** Returns <b>user_hierarchy_gray_edit.png</b>
  * <br><img src="./user_hierarchy_gray_edit.png" />
  * 
  * */
      public static final IconID USER_HIERARCHY_GRAY_EDIT = new IconID((short)13755, Size.FortyEight, "user_hierarchy_gray_edit.png");
    /** Returns <b>user_locked.png</b>
  * <br><img src="./user_locked.png" />
  * 
  * */
      public static final IconID USER_LOCKED = new IconID((short)13756, Size.FortyEight, "user_locked.png");
    /** Returns <b>user_refresh.png</b>
  * <br><img src="./user_refresh.png" />
  * 
  * */
      public static final IconID USER_REFRESH = new IconID((short)13757, Size.FortyEight, "user_refresh.png");
    /** Returns <b>user_single_blue.png</b>
  * <br><img src="./user_single_blue.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE = new IconID((short)13758, Size.FortyEight, "user_single_blue.png");
    /** Returns <b>user_single_blue_add.png</b>
  * <br><img src="./user_single_blue_add.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE_ADD = new IconID((short)13759, Size.FortyEight, "user_single_blue_add.png");
    /** Returns <b>user_single_blue_edit.png</b>
  * <br><img src="./user_single_blue_edit.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE_EDIT = new IconID((short)13760, Size.FortyEight, "user_single_blue_edit.png");
    /** Returns <b>user_single_blue_filter.png</b>
  * <br><img src="./user_single_blue_filter.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE_FILTER = new IconID((short)13761, Size.FortyEight, "user_single_blue_filter.png");
    /** Returns <b>user_single_blue_search.png</b>
  * <br><img src="./user_single_blue_search.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE_SEARCH = new IconID((short)13762, Size.FortyEight, "user_single_blue_search.png");
    /** Returns <b>user_single_blue_warning.png</b>
  * <br><img src="./user_single_blue_warning.png" />
  * 
  * */
      public static final IconID USER_SINGLE_BLUE_WARNING = new IconID((short)13763, Size.FortyEight, "user_single_blue_warning.png");
    /** Returns <b>user_single_disabled.png</b>
  * <br><img src="./user_single_disabled.png" />
  * 
  * */
      public static final IconID USER_SINGLE_DISABLED = new IconID((short)13764, Size.FortyEight, "user_single_disabled.png");
    /** Returns <b>user_single_disabled_warning.png</b>
  * <br><img src="./user_single_disabled_warning.png" />
  * 
  * */
      public static final IconID USER_SINGLE_DISABLED_WARNING = new IconID((short)13765, Size.FortyEight, "user_single_disabled_warning.png");
    /** Returns <b>user_single_green.png</b>
  * <br><img src="./user_single_green.png" />
  * 
  * */
      public static final IconID USER_SINGLE_GREEN = new IconID((short)13766, Size.FortyEight, "user_single_green.png");
    /** Returns <b>user_single_green2.png</b>
  * <br><img src="./user_single_green2.png" />
  * 
  * */
      public static final IconID USER_SINGLE_GREEN2 = new IconID((short)13767, Size.FortyEight, "user_single_green2.png");
    /** Returns <b>user_single_grey.png</b>
  * <br><img src="./user_single_grey.png" />
  * 
  * */
      public static final IconID USER_SINGLE_GREY = new IconID((short)13768, Size.FortyEight, "user_single_grey.png");
    /** Returns <b>user_single_orange.png</b>
  * <br><img src="./user_single_orange.png" />
  * 
  * */
      public static final IconID USER_SINGLE_ORANGE = new IconID((short)13769, Size.FortyEight, "user_single_orange.png");
    /** Returns <b>user_single_orange_settings.png</b>
  * <br><img src="./user_single_orange_settings.png" />
  * 
  * */
      public static final IconID USER_SINGLE_ORANGE_SETTINGS = new IconID((short)13770, Size.FortyEight, "user_single_orange_settings.png");
    /** Returns <b>user_single_red.png</b>
  * <br><img src="./user_single_red.png" />
  * 
  * */
      public static final IconID USER_SINGLE_RED = new IconID((short)13771, Size.FortyEight, "user_single_red.png");
    /** Returns <b>user_single_topaz.png</b>
  * <br><img src="./user_single_topaz.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ = new IconID((short)13772, Size.FortyEight, "user_single_topaz.png");
    /** Returns <b>user_single_topaz_cube_gray.png</b>
  * <br><img src="./user_single_topaz_cube_gray.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ_CUBE_GRAY = new IconID((short)13773, Size.FortyEight, "user_single_topaz_cube_gray.png");
    /** Returns <b>user_single_topaz_cube_orange.png</b>
  * <br><img src="./user_single_topaz_cube_orange.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ_CUBE_ORANGE = new IconID((short)13774, Size.FortyEight, "user_single_topaz_cube_orange.png");
    /** Returns <b>user_single_topaz_execute.png</b>
  * <br><img src="./user_single_topaz_execute.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ_EXECUTE = new IconID((short)13775, Size.FortyEight, "user_single_topaz_execute.png");
    /** Returns <b>user_single_topaz_locked.png</b>
  * <br><img src="./user_single_topaz_locked.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ_LOCKED = new IconID((short)13776, Size.FortyEight, "user_single_topaz_locked.png");
    /** Returns <b>user_single_topaz_settings.png</b>
  * <br><img src="./user_single_topaz_settings.png" />
  * 
  * */
      public static final IconID USER_SINGLE_TOPAZ_SETTINGS = new IconID((short)13777, Size.FortyEight, "user_single_topaz_settings.png");
    /** Returns <b>user_text.png</b>
  * <br><img src="./user_text.png" />
  * 
  * */
      public static final IconID USER_TEXT = new IconID((short)13778, Size.FortyEight, "user_text.png");
    /** Returns <b>wallet_blue_delete.png</b>
  * <br><img src="./wallet_blue_delete.png" />
  * 
  * */
      public static final IconID WALLET_BLUE_DELETE = new IconID((short)13779, Size.FortyEight, "wallet_blue_delete.png");
    /** Returns <b>wallet_blue_euro.png</b>
  * <br><img src="./wallet_blue_euro.png" />
  * 
  * */
      public static final IconID WALLET_BLUE_EURO = new IconID((short)13780, Size.FortyEight, "wallet_blue_euro.png");
    /** Returns <b>warning.png</b>
  * <br><img src="./warning.png" />
  * 
  * */
      public static final IconID WARNING = new IconID((short)13781, Size.FortyEight, "warning.png");
    /** Returns <b>warning_red.png</b>
  * <br><img src="./warning_red.png" />
  * 
  * */
      public static final IconID WARNING_RED = new IconID((short)13782, Size.FortyEight, "warning_red.png");
    /** Returns <b>window.png</b>
  * <br><img src="./window.png" />
  * 
  * */
      public static final IconID WINDOW = new IconID((short)13783, Size.FortyEight, "window.png");
    /** Returns <b>windows.png</b>
  * <br><img src="./windows.png" />
  * 
  * */
      public static final IconID WINDOWS = new IconID((short)13784, Size.FortyEight, "windows.png");
    /** Returns <b>windows_icon.png</b>
  * <br><img src="./windows_icon.png" />
  * 
  * */
      public static final IconID WINDOWS_ICON = new IconID((short)13785, Size.FortyEight, "windows_icon.png");
    /** Returns <b>windows_locked.png</b>
  * <br><img src="./windows_locked.png" />
  * 
  * */
      public static final IconID WINDOWS_LOCKED = new IconID((short)13786, Size.FortyEight, "windows_locked.png");
    /** Returns <b>window_add.png</b>
  * <br><img src="./window_add.png" />
  * 
  * */
      public static final IconID WINDOW_ADD = new IconID((short)13787, Size.FortyEight, "window_add.png");
    /** Returns <b>window_arrow_green.png</b>
  * <br><img src="./window_arrow_green.png" />
  * 
  * */
      public static final IconID WINDOW_ARROW_GREEN = new IconID((short)13788, Size.FortyEight, "window_arrow_green.png");
    /** Returns <b>window_arrow_green_right.png</b>
  * <br><img src="./window_arrow_green_right.png" />
  * 
  * */
      public static final IconID WINDOW_ARROW_GREEN_RIGHT = new IconID((short)13789, Size.FortyEight, "window_arrow_green_right.png");
    /** Returns <b>window_catalog.png</b>
  * <br><img src="./window_catalog.png" />
  * 
  * */
      public static final IconID WINDOW_CATALOG = new IconID((short)13790, Size.FortyEight, "window_catalog.png");
    /** Returns <b>window_delete.png</b>
  * <br><img src="./window_delete.png" />
  * 
  * */
      public static final IconID WINDOW_DELETE = new IconID((short)13791, Size.FortyEight, "window_delete.png");
    /** Returns <b>window_edit.png</b>
  * <br><img src="./window_edit.png" />
  * 
  * */
      public static final IconID WINDOW_EDIT = new IconID((short)13792, Size.FortyEight, "window_edit.png");
    /** Returns <b>window_execute.png</b>
  * <br><img src="./window_execute.png" />
  * 
  * */
      public static final IconID WINDOW_EXECUTE = new IconID((short)13793, Size.FortyEight, "window_execute.png");
    /** Returns <b>window_gear.png</b>
  * <br><img src="./window_gear.png" />
  * 
  * */
      public static final IconID WINDOW_GEAR = new IconID((short)13794, Size.FortyEight, "window_gear.png");
    /** Returns <b>window_grid.png</b>
  * <br><img src="./window_grid.png" />
  * 
  * */
      public static final IconID WINDOW_GRID = new IconID((short)13795, Size.FortyEight, "window_grid.png");
    /** Returns <b>window_grid_cell.png</b>
  * <br><img src="./window_grid_cell.png" />
  * 
  * */
      public static final IconID WINDOW_GRID_CELL = new IconID((short)13796, Size.FortyEight, "window_grid_cell.png");
    /** Returns <b>window_grid_red.png</b>
  * <br><img src="./window_grid_red.png" />
  * 
  * */
      public static final IconID WINDOW_GRID_RED = new IconID((short)13797, Size.FortyEight, "window_grid_red.png");
    /** Returns <b>window_help.png</b>
  * <br><img src="./window_help.png" />
  * 
  * */
      public static final IconID WINDOW_HELP = new IconID((short)13798, Size.FortyEight, "window_help.png");
    /** Returns <b>window_move.png</b>
  * <br><img src="./window_move.png" />
  * 
  * */
      public static final IconID WINDOW_MOVE = new IconID((short)13799, Size.FortyEight, "window_move.png");
    /** Returns <b>window_pinned.png</b>
  * <br><img src="./window_pinned.png" />
  * 
  * */
      public static final IconID WINDOW_PINNED = new IconID((short)13800, Size.FortyEight, "window_pinned.png");
    /** Returns <b>window_search.png</b>
  * <br><img src="./window_search.png" />
  * 
  * */
      public static final IconID WINDOW_SEARCH = new IconID((short)13801, Size.FortyEight, "window_search.png");
    /** Returns <b>window_search_2.png</b>
  * <br><img src="./window_search_2.png" />
  * 
  * */
      public static final IconID WINDOW_SEARCH_2 = new IconID((short)13802, Size.FortyEight, "window_search_2.png");
    /** Returns <b>window_setting.png</b>
  * <br><img src="./window_setting.png" />
  * 
  * */
      public static final IconID WINDOW_SETTING = new IconID((short)13803, Size.FortyEight, "window_setting.png");
    /** Returns <b>window_sidebar.png</b>
  * <br><img src="./window_sidebar.png" />
  * 
  * */
      public static final IconID WINDOW_SIDEBAR = new IconID((short)13804, Size.FortyEight, "window_sidebar.png");
    /** Returns <b>window_sidebar_left.png</b>
  * <br><img src="./window_sidebar_left.png" />
  * 
  * */
      public static final IconID WINDOW_SIDEBAR_LEFT = new IconID((short)13805, Size.FortyEight, "window_sidebar_left.png");
    /** Returns <b>window_split.png</b>
  * <br><img src="./window_split.png" />
  * 
  * */
      public static final IconID WINDOW_SPLIT = new IconID((short)13806, Size.FortyEight, "window_split.png");
    /** Returns <b>window_text.png</b>
  * <br><img src="./window_text.png" />
  * 
  * */
      public static final IconID WINDOW_TEXT = new IconID((short)13807, Size.FortyEight, "window_text.png");
    /** Returns <b>window_text2.png</b>
  * <br><img src="./window_text2.png" />
  * 
  * */
      public static final IconID WINDOW_TEXT2 = new IconID((short)13808, Size.FortyEight, "window_text2.png");
    /** Returns <b>window_text2_abacus.png</b>
  * <br><img src="./window_text2_abacus.png" />
  * 
  * */
      public static final IconID WINDOW_TEXT2_ABACUS = new IconID((short)13809, Size.FortyEight, "window_text2_abacus.png");
    /** Returns <b>window_tree.png</b>
  * <br><img src="./window_tree.png" />
  * 
  * */
      public static final IconID WINDOW_TREE = new IconID((short)13810, Size.FortyEight, "window_tree.png");
    /** Returns <b>window_tree_info.png</b>
  * <br><img src="./window_tree_info.png" />
  * 
  * */
      public static final IconID WINDOW_TREE_INFO = new IconID((short)13811, Size.FortyEight, "window_tree_info.png");
    /** Returns <b>window_view_large_icons.png</b>
  * <br><img src="./window_view_large_icons.png" />
  * 
  * */
      public static final IconID WINDOW_VIEW_LARGE_ICONS = new IconID((short)13812, Size.FortyEight, "window_view_large_icons.png");
    /** Returns <b>window_view_tiles.png</b>
  * <br><img src="./window_view_tiles.png" />
  * 
  * */
      public static final IconID WINDOW_VIEW_TILES = new IconID((short)13813, Size.FortyEight, "window_view_tiles.png");
    /** Returns <b>workflow_blue.png</b>
  * <br><img src="./workflow_blue.png" />
  * 
  * */
      public static final IconID WORKFLOW_BLUE = new IconID((short)13814, Size.FortyEight, "workflow_blue.png");
    /** Returns <b>workflow_blue_simple.png</b>
  * <br><img src="./workflow_blue_simple.png" />
  * 
  * */
      public static final IconID WORKFLOW_BLUE_SIMPLE = new IconID((short)13815, Size.FortyEight, "workflow_blue_simple.png");
    /** Returns <b>workflow_green.png</b>
  * <br><img src="./workflow_green.png" />
  * 
  * */
      public static final IconID WORKFLOW_GREEN = new IconID((short)13816, Size.FortyEight, "workflow_green.png");
    /** Returns <b>workflow_green_simple.png</b>
  * <br><img src="./workflow_green_simple.png" />
  * 
  * */
      public static final IconID WORKFLOW_GREEN_SIMPLE = new IconID((short)13817, Size.FortyEight, "workflow_green_simple.png");
    /** Returns <b>workflow_grey.png</b>
  * <br><img src="./workflow_grey.png" />
  * 
  * */
      public static final IconID WORKFLOW_GREY = new IconID((short)13818, Size.FortyEight, "workflow_grey.png");
    /** Returns <b>workflow_grey_simple.png</b>
  * <br><img src="./workflow_grey_simple.png" />
  * 
  * */
      public static final IconID WORKFLOW_GREY_SIMPLE = new IconID((short)13819, Size.FortyEight, "workflow_grey_simple.png");
    /** Returns <b>workflow_orange.png</b>
  * <br><img src="./workflow_orange.png" />
  * 
  * */
      public static final IconID WORKFLOW_ORANGE = new IconID((short)13820, Size.FortyEight, "workflow_orange.png");
    /** Returns <b>workflow_orange_add.png</b>
  * <br><img src="./workflow_orange_add.png" />
  * 
  * */
      public static final IconID WORKFLOW_ORANGE_ADD = new IconID((short)13821, Size.FortyEight, "workflow_orange_add.png");
    /** Returns <b>workflow_orange_simple.png</b>
  * <br><img src="./workflow_orange_simple.png" />
  * 
  * */
      public static final IconID WORKFLOW_ORANGE_SIMPLE = new IconID((short)13822, Size.FortyEight, "workflow_orange_simple.png");
    /** Returns <b>workflow_red.png</b>
  * <br><img src="./workflow_red.png" />
  * 
  * */
      public static final IconID WORKFLOW_RED = new IconID((short)13823, Size.FortyEight, "workflow_red.png");
    /** Returns <b>workflow_red_simple.png</b>
  * <br><img src="./workflow_red_simple.png" />
  * 
  * */
      public static final IconID WORKFLOW_RED_SIMPLE = new IconID((short)13824, Size.FortyEight, "workflow_red_simple.png");
    /** Returns <b>workstation_network.png</b>
  * <br><img src="./workstation_network.png" />
  * 
  * */
      public static final IconID WORKSTATION_NETWORK = new IconID((short)13825, Size.FortyEight, "workstation_network.png");
    /** Returns <b>world.png</b>
  * <br><img src="./world.png" />
  * 
  * */
      public static final IconID WORLD = new IconID((short)13826, Size.FortyEight, "world.png");
    /** Returns <b>world_add.png</b>
  * <br><img src="./world_add.png" />
  * 
  * */
      public static final IconID WORLD_ADD = new IconID((short)13827, Size.FortyEight, "world_add.png");
    /** Returns <b>world_checked.png</b>
  * <br><img src="./world_checked.png" />
  * 
  * */
      public static final IconID WORLD_CHECKED = new IconID((short)13828, Size.FortyEight, "world_checked.png");
    /** Returns <b>world_link.png</b>
  * <br><img src="./world_link.png" />
  * 
  * */
      public static final IconID WORLD_LINK = new IconID((short)13829, Size.FortyEight, "world_link.png");
    /** Returns <b>world_search.png</b>
  * <br><img src="./world_search.png" />
  * 
  * */
      public static final IconID WORLD_SEARCH = new IconID((short)13830, Size.FortyEight, "world_search.png");
    /** Returns <b>wrench_execute.png</b>
  * <br><img src="./wrench_execute.png" />
  * 
  * */
      public static final IconID WRENCH_EXECUTE = new IconID((short)13831, Size.FortyEight, "wrench_execute.png");
    /** Returns <b>wrench_gray.png</b>
  * <br><img src="./wrench_gray.png" />
  * 
  * */
      public static final IconID WRENCH_GRAY = new IconID((short)13832, Size.FortyEight, "wrench_gray.png");
    /** Returns <b>wrench_red.png</b>
  * <br><img src="./wrench_red.png" />
  * 
  * */
      public static final IconID WRENCH_RED = new IconID((short)13833, Size.FortyEight, "wrench_red.png");
    /** Returns <b>zoom_fit.png</b>
  * <br><img src="./zoom_fit.png" />
  * 
  * */
      public static final IconID ZOOM_FIT = new IconID((short)13834, Size.FortyEight, "zoom_fit.png");
    /** Returns <b>zoom_in.png</b>
  * <br><img src="./zoom_in.png" />
  * 
  * */
      public static final IconID ZOOM_IN = new IconID((short)13835, Size.FortyEight, "zoom_in.png");
    /** Returns <b>zoom_out.png</b>
  * <br><img src="./zoom_out.png" />
  * 
  * */
      public static final IconID ZOOM_OUT = new IconID((short)13836, Size.FortyEight, "zoom_out.png");
    }
