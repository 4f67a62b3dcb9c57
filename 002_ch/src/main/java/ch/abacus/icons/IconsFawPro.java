/*
 * Declares a fixed catalogue of public static final IconID constants. Each constant pairs a
 * numeric code, cast to short, with the FawPro constant of IconID.Size and a bare PNG file name.
 * Nothing is computed: every field is built once, top to bottom, when the class is first
 * initialized, and callers only read the fields. Codes go up by one from each line to the next
 * within every run of constants, whether written in decimal or in hexadecimal, and the runs'
 * ranges do not overlap, so no two shown constants share a code. Each file name is the constant's
 * name in lower case with ".png" added.
 */
package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Declared final, so no subclass can add to or shadow these fields; all members are static and are
 * read as IconsFawPro.NAME. The first read of any of them triggers class initialization, which
 * runs every initializer below in textual order. All the IconID objects are therefore built
 * together at that first access, not one by one as each is used. Class initialization also
 * finishes before any thread can see the fields, so every reader gets the constructed objects and
 * never a null.
 */
final public class IconsFawPro {

	/**
	 * The first run uses decimal literals, starting at 20166. The (short) cast is required because
	 * Java does not narrow an int argument to short on its own in a constructor call. The highest
	 * code in the class is 21728, well below the short maximum of 32767, so the cast keeps every
	 * value exact: (short) 20166 stays 20166, whereas 32768 would wrap to -32768.
	 */
	public static final IconID BOOKMARK = new IconID((short) 20166, IconID.Size.FawPro, "bookmark.png");
	/**
	 * BOOKS gets 20167, ahead of BOOK_ALT at 20169, because names sort by character code. After
	 * the shared "BOOK", 'S' is 83 and '_' is 95, so BOOKS and BOOKS_MEDICAL are placed before
	 * every BOOK_ name. Codes are handed out in that sorted order.
	 */
	public static final IconID BOOKS = new IconID((short) 20167, IconID.Size.FawPro, "books.png");
	public static final IconID BOOKS_MEDICAL = new IconID((short) 20168, IconID.Size.FawPro, "books_medical.png");
	/**
	 * Once both BOOKS names are placed, the underscore family of BOOK starts here at 20169 and
	 * runs through BOOK_USER at 20176. That is eight consecutive codes, matching the eight lines
	 * it takes.
	 */
	public static final IconID BOOK_ALT = new IconID((short) 20169, IconID.Size.FawPro, "book_alt.png");
	public static final IconID BOOK_DEAD = new IconID((short) 20170, IconID.Size.FawPro, "book_dead.png");
	public static final IconID BOOK_HEART = new IconID((short) 20171, IconID.Size.FawPro, "book_heart.png");
	public static final IconID BOOK_MEDICAL = new IconID((short) 20172, IconID.Size.FawPro, "book_medical.png");
	public static final IconID BOOK_OPEN = new IconID((short) 20173, IconID.Size.FawPro, "book_open.png");
	public static final IconID BOOK_READER = new IconID((short) 20174, IconID.Size.FawPro, "book_reader.png");
	public static final IconID BOOK_SPELLS = new IconID((short) 20175, IconID.Size.FawPro, "book_spells.png");
	public static final IconID BOOK_USER = new IconID((short) 20176, IconID.Size.FawPro, "book_user.png");
	/**
	 * "BOOM" sorts after "BOOK_" because 'M' (77) is above 'K' (75). BOOMBOX therefore takes
	 * 20177, exactly one past BOOK_USER. The step of one per line is what keeps codes in this run
	 * distinct.
	 */
	public static final IconID BOOMBOX = new IconID((short) 20177, IconID.Size.FawPro, "boombox.png");
	public static final IconID BOOT = new IconID((short) 20178, IconID.Size.FawPro, "boot.png");
	public static final IconID BOOTH_CURTAIN = new IconID((short) 20179, IconID.Size.FawPro, "booth_curtain.png");
	/**
	 * The BORDER_ names hold twelve consecutive codes, 20180 to 20191. BORDER_STYLE_ALT, at 20190,
	 * sits between BORDER_STYLE and BORDER_TOP: it extends BORDER_STYLE, and 'S' comes before 'T'.
	 */
	public static final IconID BORDER_ALL = new IconID((short) 20180, IconID.Size.FawPro, "border_all.png");
	public static final IconID BORDER_BOTTOM = new IconID((short) 20181, IconID.Size.FawPro, "border_bottom.png");
	public static final IconID BORDER_CENTER_H = new IconID((short) 20182, IconID.Size.FawPro, "border_center_h.png");
	public static final IconID BORDER_CENTER_V = new IconID((short) 20183, IconID.Size.FawPro, "border_center_v.png");
	public static final IconID BORDER_INNER = new IconID((short) 20184, IconID.Size.FawPro, "border_inner.png");
	public static final IconID BORDER_LEFT = new IconID((short) 20185, IconID.Size.FawPro, "border_left.png");
	public static final IconID BORDER_NONE = new IconID((short) 20186, IconID.Size.FawPro, "border_none.png");
	public static final IconID BORDER_OUTER = new IconID((short) 20187, IconID.Size.FawPro, "border_outer.png");
	public static final IconID BORDER_RIGHT = new IconID((short) 20188, IconID.Size.FawPro, "border_right.png");
	public static final IconID BORDER_STYLE = new IconID((short) 20189, IconID.Size.FawPro, "border_style.png");
	public static final IconID BORDER_STYLE_ALT = new IconID((short) 20190, IconID.Size.FawPro, "border_style_alt.png");
	public static final IconID BORDER_TOP = new IconID((short) 20191, IconID.Size.FawPro, "border_top.png");
	/**
	 * BOWLING_BALL (20192) and BOWLING_PINS (20193) come before BOW_ARROW (20194). After "BOW",
	 * 'L' (76) is below '_' (95).
	 */
	public static final IconID BOWLING_BALL = new IconID((short) 20192, IconID.Size.FawPro, "bowling_ball.png");
	public static final IconID BOWLING_PINS = new IconID((short) 20193, IconID.Size.FawPro, "bowling_pins.png");
	public static final IconID BOW_ARROW = new IconID((short) 20194, IconID.Size.FawPro, "bow_arrow.png");
	/**
	 * BOX, the shortest name of its family, takes 20195 before BOXES and the BOX_ names, because a
	 * name sorts ahead of any longer name that starts with it.
	 */
	public static final IconID BOX = new IconID((short) 20195, IconID.Size.FawPro, "box.png");
	public static final IconID BOXES = new IconID((short) 20196, IconID.Size.FawPro, "boxes.png");
	public static final IconID BOXES_ALT = new IconID((short) 20197, IconID.Size.FawPro, "boxes_alt.png");
	public static final IconID BOXING_GLOVE = new IconID((short) 20198, IconID.Size.FawPro, "boxing_glove.png");
	/**
	 * BOX_ALT gets 20199, after BOXING_GLOVE at 20198, since "BOXI" outranks nothing past "BOX_":
	 * 'I' (73) is below '_'. The BOX_ variants then run to BOX_USD at 20207.
	 */
	public static final IconID BOX_ALT = new IconID((short) 20199, IconID.Size.FawPro, "box_alt.png");
	public static final IconID BOX_BALLOT = new IconID((short) 20200, IconID.Size.FawPro, "box_ballot.png");
	public static final IconID BOX_CHECK = new IconID((short) 20201, IconID.Size.FawPro, "box_check.png");
	public static final IconID BOX_FRAGILE = new IconID((short) 20202, IconID.Size.FawPro, "box_fragile.png");
	public static final IconID BOX_FULL = new IconID((short) 20203, IconID.Size.FawPro, "box_full.png");
	public static final IconID BOX_HEART = new IconID((short) 20204, IconID.Size.FawPro, "box_heart.png");
	public static final IconID BOX_OPEN = new IconID((short) 20205, IconID.Size.FawPro, "box_open.png");
	public static final IconID BOX_UP = new IconID((short) 20206, IconID.Size.FawPro, "box_up.png");
	public static final IconID BOX_USD = new IconID((short) 20207, IconID.Size.FawPro, "box_usd.png");
	/**
	 * Within this run the code equals 20166 plus the number of constants declared before it.
	 * BRACKETS is the 43rd constant, so it holds 20166 + 42 = 20208.
	 */
	public static final IconID BRACKETS = new IconID((short) 20208, IconID.Size.FawPro, "brackets.png");
	public static final IconID BRACKETS_CURLY = new IconID((short) 20209, IconID.Size.FawPro, "brackets_curly.png");
	public static final IconID BRAILLE = new IconID((short) 20210, IconID.Size.FawPro, "braille.png");
	public static final IconID BRAIN = new IconID((short) 20211, IconID.Size.FawPro, "brain.png");
	public static final IconID BREAD_LOAF = new IconID((short) 20212, IconID.Size.FawPro, "bread_loaf.png");
	public static final IconID BREAD_SLICE = new IconID((short) 20213, IconID.Size.FawPro, "bread_slice.png");
	/**
	 * BRIEFCASE is 20214 and BRIEFCASE_MEDICAL is 20215, which shows the prefix rule again: the
	 * bare name always takes the lower code.
	 */
	public static final IconID BRIEFCASE = new IconID((short) 20214, IconID.Size.FawPro, "briefcase.png");
	public static final IconID BRIEFCASE_MEDICAL = new IconID((short) 20215, IconID.Size.FawPro, "briefcase_medical.png");
	public static final IconID BRING_FORWARD = new IconID((short) 20216, IconID.Size.FawPro, "bring_forward.png");
	public static final IconID BRING_FRONT = new IconID((short) 20217, IconID.Size.FawPro, "bring_front.png");
	public static final IconID BROADCAST_TOWER = new IconID((short) 20218, IconID.Size.FawPro, "broadcast_tower.png");
	public static final IconID BROOM = new IconID((short) 20219, IconID.Size.FawPro, "broom.png");
	public static final IconID BROWSER = new IconID((short) 20220, IconID.Size.FawPro, "browser.png");
	public static final IconID BRUSH = new IconID((short) 20221, IconID.Size.FawPro, "brush.png");
	/**
	 * Changing a code here changes the value every caller sees at run time, with no need to
	 * recompile them. These fields hold objects, not primitive or String constant values, so the
	 * compiler cannot copy them into calling classes.
	 */
	public static final IconID BUG = new IconID((short) 20222, IconID.Size.FawPro, "bug.png");
	public static final IconID BUILDING = new IconID((short) 20223, IconID.Size.FawPro, "building.png");
	public static final IconID BULLHORN = new IconID((short) 20224, IconID.Size.FawPro, "bullhorn.png");
	public static final IconID BULLSEYE = new IconID((short) 20225, IconID.Size.FawPro, "bullseye.png");
	public static final IconID BULLSEYE_ARROW = new IconID((short) 20226, IconID.Size.FawPro, "bullseye_arrow.png");
	public static final IconID BULLSEYE_POINTER = new IconID((short) 20227, IconID.Size.FawPro, "bullseye_pointer.png");
	public static final IconID BURGER_SODA = new IconID((short) 20228, IconID.Size.FawPro, "burger_soda.png");
	public static final IconID BURN = new IconID((short) 20229, IconID.Size.FawPro, "burn.png");
	public static final IconID BURRITO = new IconID((short) 20230, IconID.Size.FawPro, "burrito.png");
	/**
	 * BUS takes 20231 and BUSINESS_TIME takes 20232, both before BUS_ALT at 20233, because 'I'
	 * (73) is below '_' (95).
	 */
	public static final IconID BUS = new IconID((short) 20231, IconID.Size.FawPro, "bus.png");
	public static final IconID BUSINESS_TIME = new IconID((short) 20232, IconID.Size.FawPro, "business_time.png");
	public static final IconID BUS_ALT = new IconID((short) 20233, IconID.Size.FawPro, "bus_alt.png");
	public static final IconID BUS_SCHOOL = new IconID((short) 20234, IconID.Size.FawPro, "bus_school.png");
	/**
	 * CABINET_FILING opens the C names at 20235. It simply follows BUS_SCHOOL at 20234, so the
	 * step of one continues across the change of first letter.
	 */
	public static final IconID CABINET_FILING = new IconID((short) 20235, IconID.Size.FawPro, "cabinet_filing.png");
	public static final IconID CACTUS = new IconID((short) 20236, IconID.Size.FawPro, "cactus.png");
	public static final IconID CALCULATOR = new IconID((short) 20237, IconID.Size.FawPro, "calculator.png");
	public static final IconID CALCULATOR_ALT = new IconID((short) 20238, IconID.Size.FawPro, "calculator_alt.png");
	/**
	 * The CALENDAR family holds eleven codes, 20239 to 20249. Each suffix after "CALENDAR_" is
	 * placed in letter order, from ALT through WEEK.
	 */
	public static final IconID CALENDAR = new IconID((short) 20239, IconID.Size.FawPro, "calendar.png");
	public static final IconID CALENDAR_ALT = new IconID((short) 20240, IconID.Size.FawPro, "calendar_alt.png");
	public static final IconID CALENDAR_CHECK = new IconID((short) 20241, IconID.Size.FawPro, "calendar_check.png");
	public static final IconID CALENDAR_DAY = new IconID((short) 20242, IconID.Size.FawPro, "calendar_day.png");
	public static final IconID CALENDAR_EDIT = new IconID((short) 20243, IconID.Size.FawPro, "calendar_edit.png");
	public static final IconID CALENDAR_EXCLAMATION = new IconID((short) 20244, IconID.Size.FawPro, "calendar_exclamation.png");
	public static final IconID CALENDAR_MINUS = new IconID((short) 20245, IconID.Size.FawPro, "calendar_minus.png");
	public static final IconID CALENDAR_PLUS = new IconID((short) 20246, IconID.Size.FawPro, "calendar_plus.png");
	public static final IconID CALENDAR_STAR = new IconID((short) 20247, IconID.Size.FawPro, "calendar_star.png");
	public static final IconID CALENDAR_TIMES = new IconID((short) 20248, IconID.Size.FawPro, "calendar_times.png");
	public static final IconID CALENDAR_WEEK = new IconID((short) 20249, IconID.Size.FawPro, "calendar_week.png");
	public static final IconID CAMCORDER = new IconID((short) 20250, IconID.Size.FawPro, "camcorder.png");
	public static final IconID CAMERA = new IconID((short) 20251, IconID.Size.FawPro, "camera.png");
	public static final IconID CAMERA_ALT = new IconID((short) 20252, IconID.Size.FawPro, "camera_alt.png");
	public static final IconID CAMERA_MOVIE = new IconID((short) 20253, IconID.Size.FawPro, "camera_movie.png");
	public static final IconID CAMERA_POLAROID = new IconID((short) 20254, IconID.Size.FawPro, "camera_polaroid.png");
	public static final IconID CAMERA_RETRO = new IconID((short) 20255, IconID.Size.FawPro, "camera_retro.png");
	public static final IconID CAMPFIRE = new IconID((short) 20256, IconID.Size.FawPro, "campfire.png");
	public static final IconID CAMPGROUND = new IconID((short) 20257, IconID.Size.FawPro, "campground.png");
	public static final IconID CANDLE_HOLDER = new IconID((short) 20258, IconID.Size.FawPro, "candle_holder.png");
	public static final IconID CANDY_CANE = new IconID((short) 20259, IconID.Size.FawPro, "candy_cane.png");
	public static final IconID CANDY_CORN = new IconID((short) 20260, IconID.Size.FawPro, "candy_corn.png");
	public static final IconID CANNABIS = new IconID((short) 20261, IconID.Size.FawPro, "cannabis.png");
	public static final IconID CAPSULES = new IconID((short) 20262, IconID.Size.FawPro, "capsules.png");
	/**
	 * CAR (20263) is followed first by CARET_ names (20264 to 20275), then CARROT (20276), CARS
	 * (20277) and the CART_ names (20278 and 20279). Only then comes CAR_ALT at 20280, since 'E',
	 * 'R', 'S' and 'T' all sort below '_'.
	 */
	public static final IconID CAR = new IconID((short) 20263, IconID.Size.FawPro, "car.png");
	public static final IconID CARET_CIRCLE_DOWN = new IconID((short) 20264, IconID.Size.FawPro, "caret_circle_down.png");
	public static final IconID CARET_CIRCLE_LEFT = new IconID((short) 20265, IconID.Size.FawPro, "caret_circle_left.png");
	public static final IconID CARET_CIRCLE_RIGHT = new IconID((short) 20266, IconID.Size.FawPro, "caret_circle_right.png");
	public static final IconID CARET_CIRCLE_UP = new IconID((short) 20267, IconID.Size.FawPro, "caret_circle_up.png");
	public static final IconID CARET_DOWN = new IconID((short) 20268, IconID.Size.FawPro, "caret_down.png");
	public static final IconID CARET_LEFT = new IconID((short) 20269, IconID.Size.FawPro, "caret_left.png");
	public static final IconID CARET_RIGHT = new IconID((short) 20270, IconID.Size.FawPro, "caret_right.png");
	public static final IconID CARET_SQUARE_DOWN = new IconID((short) 20271, IconID.Size.FawPro, "caret_square_down.png");
	public static final IconID CARET_SQUARE_LEFT = new IconID((short) 20272, IconID.Size.FawPro, "caret_square_left.png");
	public static final IconID CARET_SQUARE_RIGHT = new IconID((short) 20273, IconID.Size.FawPro, "caret_square_right.png");
	public static final IconID CARET_SQUARE_UP = new IconID((short) 20274, IconID.Size.FawPro, "caret_square_up.png");
	public static final IconID CARET_UP = new IconID((short) 20275, IconID.Size.FawPro, "caret_up.png");
	public static final IconID CARROT = new IconID((short) 20276, IconID.Size.FawPro, "carrot.png");
	public static final IconID CARS = new IconID((short) 20277, IconID.Size.FawPro, "cars.png");
	public static final IconID CART_ARROW_DOWN = new IconID((short) 20278, IconID.Size.FawPro, "cart_arrow_down.png");
	public static final IconID CART_PLUS = new IconID((short) 20279, IconID.Size.FawPro, "cart_plus.png");
	/**
	 * CAR_ALT starts the underscore family of CAR at 20280, which runs to CAR_WASH at 20290.
	 */
	public static final IconID CAR_ALT = new IconID((short) 20280, IconID.Size.FawPro, "car_alt.png");
	public static final IconID CAR_BATTERY = new IconID((short) 20281, IconID.Size.FawPro, "car_battery.png");
	public static final IconID CAR_BUILDING = new IconID((short) 20282, IconID.Size.FawPro, "car_building.png");
	public static final IconID CAR_BUMP = new IconID((short) 20283, IconID.Size.FawPro, "car_bump.png");
	public static final IconID CAR_BUS = new IconID((short) 20284, IconID.Size.FawPro, "car_bus.png");
	public static final IconID CAR_CRASH = new IconID((short) 20285, IconID.Size.FawPro, "car_crash.png");
	public static final IconID CAR_GARAGE = new IconID((short) 20286, IconID.Size.FawPro, "car_garage.png");
	public static final IconID CAR_MECHANIC = new IconID((short) 20287, IconID.Size.FawPro, "car_mechanic.png");
	public static final IconID CAR_SIDE = new IconID((short) 20288, IconID.Size.FawPro, "car_side.png");
	public static final IconID CAR_TILT = new IconID((short) 20289, IconID.Size.FawPro, "car_tilt.png");
	public static final IconID CAR_WASH = new IconID((short) 20290, IconID.Size.FawPro, "car_wash.png");
	public static final IconID CASH_REGISTER = new IconID((short) 20291, IconID.Size.FawPro, "cash_register.png");
	public static final IconID CASSETTE_TAPE = new IconID((short) 20292, IconID.Size.FawPro, "cassette_tape.png");
	public static final IconID CAT = new IconID((short) 20293, IconID.Size.FawPro, "cat.png");
	public static final IconID CAULDRON = new IconID((short) 20294, IconID.Size.FawPro, "cauldron.png");
	/**
	 * CCTV (20295) sorts after CAULDRON (20294) because its second letter 'C' is above 'A'. Only
	 * the first character that differs decides the order, not the length of the name.
	 */
	public static final IconID CCTV = new IconID((short) 20295, IconID.Size.FawPro, "cctv.png");
	public static final IconID CERTIFICATE = new IconID((short) 20296, IconID.Size.FawPro, "certificate.png");
	public static final IconID CHAIR = new IconID((short) 20297, IconID.Size.FawPro, "chair.png");
	public static final IconID CHAIR_OFFICE = new IconID((short) 20298, IconID.Size.FawPro, "chair_office.png");
	public static final IconID CHALKBOARD = new IconID((short) 20299, IconID.Size.FawPro, "chalkboard.png");
	/**
	 * CHALKBOARD_TEACHER lands on 20300: this is the 135th constant of the run, and 20166 + 134 =
	 * 20300.
	 */
	public static final IconID CHALKBOARD_TEACHER = new IconID((short) 20300, IconID.Size.FawPro, "chalkboard_teacher.png");
	public static final IconID CHARGING_STATION = new IconID((short) 20301, IconID.Size.FawPro, "charging_station.png");
	public static final IconID CHART_AREA = new IconID((short) 20302, IconID.Size.FawPro, "chart_area.png");
	public static final IconID CHART_BAR = new IconID((short) 20303, IconID.Size.FawPro, "chart_bar.png");
	public static final IconID CHART_LINE = new IconID((short) 20304, IconID.Size.FawPro, "chart_line.png");
	public static final IconID CHART_LINE_DOWN = new IconID((short) 20305, IconID.Size.FawPro, "chart_line_down.png");
	public static final IconID CHART_NETWORK = new IconID((short) 20306, IconID.Size.FawPro, "chart_network.png");
	public static final IconID CHART_PIE = new IconID((short) 20307, IconID.Size.FawPro, "chart_pie.png");
	public static final IconID CHART_PIE_ALT = new IconID((short) 20308, IconID.Size.FawPro, "chart_pie_alt.png");
	public static final IconID CHART_SCATTER = new IconID((short) 20309, IconID.Size.FawPro, "chart_scatter.png");
	/**
	 * CHECK takes 20310, and its three underscore variants follow at 20311 to 20313, before CHEESE
	 * at 20314.
	 */
	public static final IconID CHECK = new IconID((short) 20310, IconID.Size.FawPro, "check.png");
	public static final IconID CHECK_CIRCLE = new IconID((short) 20311, IconID.Size.FawPro, "check_circle.png");
	public static final IconID CHECK_DOUBLE = new IconID((short) 20312, IconID.Size.FawPro, "check_double.png");
	public static final IconID CHECK_SQUARE = new IconID((short) 20313, IconID.Size.FawPro, "check_square.png");
	/**
	 * CHEESE (20314) comes before CHEESEBURGER (20315), and CHEESEBURGER comes before CHEESE_SWISS
	 * (20316), because 'B' (66) is below '_'.
	 */
	public static final IconID CHEESE = new IconID((short) 20314, IconID.Size.FawPro, "cheese.png");
	public static final IconID CHEESEBURGER = new IconID((short) 20315, IconID.Size.FawPro, "cheeseburger.png");
	public static final IconID CHEESE_SWISS = new IconID((short) 20316, IconID.Size.FawPro, "cheese_swiss.png");
	/**
	 * CHESS takes 20317, and the CHESS_ names fill 20318 to 20332. Each piece name is directly
	 * followed by its _ALT partner, e.g. CHESS_KING 20323 and CHESS_KING_ALT 20324.
	 */
	public static final IconID CHESS = new IconID((short) 20317, IconID.Size.FawPro, "chess.png");
	public static final IconID CHESS_BISHOP = new IconID((short) 20318, IconID.Size.FawPro, "chess_bishop.png");
	public static final IconID CHESS_BISHOP_ALT = new IconID((short) 20319, IconID.Size.FawPro, "chess_bishop_alt.png");
	public static final IconID CHESS_BOARD = new IconID((short) 20320, IconID.Size.FawPro, "chess_board.png");
	public static final IconID CHESS_CLOCK = new IconID((short) 20321, IconID.Size.FawPro, "chess_clock.png");
	public static final IconID CHESS_CLOCK_ALT = new IconID((short) 20322, IconID.Size.FawPro, "chess_clock_alt.png");
	public static final IconID CHESS_KING = new IconID((short) 20323, IconID.Size.FawPro, "chess_king.png");
	public static final IconID CHESS_KING_ALT = new IconID((short) 20324, IconID.Size.FawPro, "chess_king_alt.png");
	public static final IconID CHESS_KNIGHT = new IconID((short) 20325, IconID.Size.FawPro, "chess_knight.png");
	public static final IconID CHESS_KNIGHT_ALT = new IconID((short) 20326, IconID.Size.FawPro, "chess_knight_alt.png");
	public static final IconID CHESS_PAWN = new IconID((short) 20327, IconID.Size.FawPro, "chess_pawn.png");
	public static final IconID CHESS_PAWN_ALT = new IconID((short) 20328, IconID.Size.FawPro, "chess_pawn_alt.png");
	public static final IconID CHESS_QUEEN = new IconID((short) 20329, IconID.Size.FawPro, "chess_queen.png");
	public static final IconID CHESS_QUEEN_ALT = new IconID((short) 20330, IconID.Size.FawPro, "chess_queen_alt.png");
	public static final IconID CHESS_ROOK = new IconID((short) 20331, IconID.Size.FawPro, "chess_rook.png");
	public static final IconID CHESS_ROOK_ALT = new IconID((short) 20332, IconID.Size.FawPro, "chess_rook_alt.png");
	public static final IconID CHEVRON_CIRCLE_DOWN = new IconID((short) 20333, IconID.Size.FawPro, "chevron_circle_down.png");
	public static final IconID CHEVRON_CIRCLE_LEFT = new IconID((short) 20334, IconID.Size.FawPro, "chevron_circle_left.png");
	public static final IconID CHEVRON_CIRCLE_RIGHT = new IconID((short) 20335, IconID.Size.FawPro, "chevron_circle_right.png");
	public static final IconID CHEVRON_CIRCLE_UP = new IconID((short) 20336, IconID.Size.FawPro, "chevron_circle_up.png");
	/**
	 * CHEVRON_DOUBLE_DOWN holds 20337, the highest code of this decimal run. This run's range,
	 * 20166 to 20337, does not meet any range of the runs below.
	 */
	public static final IconID CHEVRON_DOUBLE_DOWN = new IconID((short) 20337, IconID.Size.FawPro, "chevron_double_down.png");


	/**
	 * This run switches to lower-case hexadecimal literals. The compiler reads 0x501b as plain
	 * 20507 (0x5000 is 20480, plus 0x1b = 27), so the style of a literal does not change the
	 * value. The run goes up by one per line to 0x50c8, which is 20680.
	 */
	public static final IconID DISEASE = new IconID((short) 0x501b, IconID.Size.FawPro, "disease.png");
	public static final IconID DIVIDE = new IconID((short) 0x501c, IconID.Size.FawPro, "divide.png");
	public static final IconID DIZZY = new IconID((short) 0x501d, IconID.Size.FawPro, "dizzy.png");
	public static final IconID DNA = new IconID((short) 0x501e, IconID.Size.FawPro, "dna.png");
	public static final IconID DOG = new IconID((short) 0x501f, IconID.Size.FawPro, "dog.png");
	/**
	 * The hex digits roll over between DOG, at 0x501f (20511), and DOG_LEASHED, at 0x5020 (20512).
	 * That is still a step of one; only the way it is written changes.
	 */
	public static final IconID DOG_LEASHED = new IconID((short) 0x5020, IconID.Size.FawPro, "dog_leashed.png");
	public static final IconID DOLLAR_SIGN = new IconID((short) 0x5021, IconID.Size.FawPro, "dollar_sign.png");
	public static final IconID DOLLY = new IconID((short) 0x5022, IconID.Size.FawPro, "dolly.png");
	public static final IconID DOLLY_EMPTY = new IconID((short) 0x5023, IconID.Size.FawPro, "dolly_empty.png");
	public static final IconID DOLLY_FLATBED = new IconID((short) 0x5024, IconID.Size.FawPro, "dolly_flatbed.png");
	public static final IconID DOLLY_FLATBED_ALT = new IconID((short) 0x5025, IconID.Size.FawPro, "dolly_flatbed_alt.png");
	public static final IconID DOLLY_FLATBED_EMPTY = new IconID((short) 0x5026, IconID.Size.FawPro, "dolly_flatbed_empty.png");
	public static final IconID DONATE = new IconID((short) 0x5027, IconID.Size.FawPro, "donate.png");
	public static final IconID DOOR_CLOSED = new IconID((short) 0x5028, IconID.Size.FawPro, "door_closed.png");
	public static final IconID DOOR_OPEN = new IconID((short) 0x5029, IconID.Size.FawPro, "door_open.png");
	/**
	 * DOT_CIRCLE is 0x502a, i.e. 20522, since 0x2a is 42 and 20480 + 42 = 20522.
	 */
	public static final IconID DOT_CIRCLE = new IconID((short) 0x502a, IconID.Size.FawPro, "dot_circle.png");
	public static final IconID DOVE = new IconID((short) 0x502b, IconID.Size.FawPro, "dove.png");
	public static final IconID DOWNLOAD = new IconID((short) 0x502c, IconID.Size.FawPro, "download.png");
	/**
	 * DO_NOT_ENTER, at 0x502d (20525), follows DOWNLOAD, not DOG: after "DO", '_' (95) is above
	 * 'G', 'L', 'N', 'O', 'T', 'V' and 'W'. That sends it behind every other DO name.
	 */
	public static final IconID DO_NOT_ENTER = new IconID((short) 0x502d, IconID.Size.FawPro, "do_not_enter.png");
	public static final IconID DRAFTING_COMPASS = new IconID((short) 0x502e, IconID.Size.FawPro, "drafting_compass.png");
	public static final IconID DRAGON = new IconID((short) 0x502f, IconID.Size.FawPro, "dragon.png");
	public static final IconID DRAW_CIRCLE = new IconID((short) 0x5030, IconID.Size.FawPro, "draw_circle.png");
	public static final IconID DRAW_POLYGON = new IconID((short) 0x5031, IconID.Size.FawPro, "draw_polygon.png");
	public static final IconID DRAW_SQUARE = new IconID((short) 0x5032, IconID.Size.FawPro, "draw_square.png");
	public static final IconID DREIDEL = new IconID((short) 0x5033, IconID.Size.FawPro, "dreidel.png");
	public static final IconID DRONE = new IconID((short) 0x5034, IconID.Size.FawPro, "drone.png");
	public static final IconID DRONE_ALT = new IconID((short) 0x5035, IconID.Size.FawPro, "drone_alt.png");
	/**
	 * DRUM (0x5036, 20534) is followed by DRUMSTICK and DRUMSTICK_BITE, and only then by
	 * DRUM_STEELPAN at 0x5039. This is the same 'S' before '_' ordering as BOOKS and BOOK_ALT.
	 */
	public static final IconID DRUM = new IconID((short) 0x5036, IconID.Size.FawPro, "drum.png");
	public static final IconID DRUMSTICK = new IconID((short) 0x5037, IconID.Size.FawPro, "drumstick.png");
	public static final IconID DRUMSTICK_BITE = new IconID((short) 0x5038, IconID.Size.FawPro, "drumstick_bite.png");
	public static final IconID DRUM_STEELPAN = new IconID((short) 0x5039, IconID.Size.FawPro, "drum_steelpan.png");
	public static final IconID DRYER = new IconID((short) 0x503a, IconID.Size.FawPro, "dryer.png");
	public static final IconID DRYER_ALT = new IconID((short) 0x503b, IconID.Size.FawPro, "dryer_alt.png");
	public static final IconID DUCK = new IconID((short) 0x503c, IconID.Size.FawPro, "duck.png");
	public static final IconID DUMBBELL = new IconID((short) 0x503d, IconID.Size.FawPro, "dumbbell.png");
	public static final IconID DUMPSTER = new IconID((short) 0x503e, IconID.Size.FawPro, "dumpster.png");
	public static final IconID DUMPSTER_FIRE = new IconID((short) 0x503f, IconID.Size.FawPro, "dumpster_fire.png");
	/**
	 * DUNGEON takes 0x5040 (20544), and EAR begins the E names at 0x5041 (20545). The change of
	 * first letter does not skip a code.
	 */
	public static final IconID DUNGEON = new IconID((short) 0x5040, IconID.Size.FawPro, "dungeon.png");
	public static final IconID EAR = new IconID((short) 0x5041, IconID.Size.FawPro, "ear.png");
	public static final IconID EAR_MUFFS = new IconID((short) 0x5042, IconID.Size.FawPro, "ear_muffs.png");
	public static final IconID ECLIPSE = new IconID((short) 0x5043, IconID.Size.FawPro, "eclipse.png");
	public static final IconID ECLIPSE_ALT = new IconID((short) 0x5044, IconID.Size.FawPro, "eclipse_alt.png");
	public static final IconID EDIT = new IconID((short) 0x5045, IconID.Size.FawPro, "edit.png");
	public static final IconID EGG = new IconID((short) 0x5046, IconID.Size.FawPro, "egg.png");
	public static final IconID EGG_FRIED = new IconID((short) 0x5047, IconID.Size.FawPro, "egg_fried.png");
	public static final IconID EJECT = new IconID((short) 0x5048, IconID.Size.FawPro, "eject.png");
	public static final IconID ELEPHANT = new IconID((short) 0x5049, IconID.Size.FawPro, "elephant.png");
	public static final IconID ELLIPSIS_H = new IconID((short) 0x504a, IconID.Size.FawPro, "ellipsis_h.png");
	public static final IconID ELLIPSIS_H_ALT = new IconID((short) 0x504b, IconID.Size.FawPro, "ellipsis_h_alt.png");
	public static final IconID ELLIPSIS_V = new IconID((short) 0x504c, IconID.Size.FawPro, "ellipsis_v.png");
	public static final IconID ELLIPSIS_V_ALT = new IconID((short) 0x504d, IconID.Size.FawPro, "ellipsis_v_alt.png");
	public static final IconID EMPTY_SET = new IconID((short) 0x504e, IconID.Size.FawPro, "empty_set.png");
	public static final IconID ENGINE_WARNING = new IconID((short) 0x504f, IconID.Size.FawPro, "engine_warning.png");
	/**
	 * ENVELOPE is 0x5050, 20480 + 80 = 20560. Its four ENVELOPE_ variants follow at 0x5051 through
	 * 0x5054.
	 */
	public static final IconID ENVELOPE = new IconID((short) 0x5050, IconID.Size.FawPro, "envelope.png");
	public static final IconID ENVELOPE_OPEN = new IconID((short) 0x5051, IconID.Size.FawPro, "envelope_open.png");
	public static final IconID ENVELOPE_OPEN_DOLLAR = new IconID((short) 0x5052, IconID.Size.FawPro, "envelope_open_dollar.png");
	public static final IconID ENVELOPE_OPEN_TEXT = new IconID((short) 0x5053, IconID.Size.FawPro, "envelope_open_text.png");
	public static final IconID ENVELOPE_SQUARE = new IconID((short) 0x5054, IconID.Size.FawPro, "envelope_square.png");
	public static final IconID EQUALS = new IconID((short) 0x5055, IconID.Size.FawPro, "equals.png");
	public static final IconID ERASER = new IconID((short) 0x5056, IconID.Size.FawPro, "eraser.png");
	public static final IconID ETHERNET = new IconID((short) 0x5057, IconID.Size.FawPro, "ethernet.png");
	public static final IconID EURO_SIGN = new IconID((short) 0x5058, IconID.Size.FawPro, "euro_sign.png");
	/**
	 * EXCHANGE is 0x5059 (20569) and EXCHANGE_ALT is 0x505a (20570). The digit 9 rolls to the
	 * letter a, and the value still moves by exactly one.
	 */
	public static final IconID EXCHANGE = new IconID((short) 0x5059, IconID.Size.FawPro, "exchange.png");
	public static final IconID EXCHANGE_ALT = new IconID((short) 0x505a, IconID.Size.FawPro, "exchange_alt.png");
	public static final IconID EXCLAMATION = new IconID((short) 0x505b, IconID.Size.FawPro, "exclamation.png");
	public static final IconID EXCLAMATION_CIRCLE = new IconID((short) 0x505c, IconID.Size.FawPro, "exclamation_circle.png");
	public static final IconID EXCLAMATION_SQUARE = new IconID((short) 0x505d, IconID.Size.FawPro, "exclamation_square.png");
	public static final IconID EXCLAMATION_TRIANGLE = new IconID((short) 0x505e, IconID.Size.FawPro, "exclamation_triangle.png");
	public static final IconID EXPAND = new IconID((short) 0x505f, IconID.Size.FawPro, "expand.png");
	public static final IconID EXPAND_ALT = new IconID((short) 0x5060, IconID.Size.FawPro, "expand_alt.png");
	public static final IconID EXPAND_ARROWS = new IconID((short) 0x5061, IconID.Size.FawPro, "expand_arrows.png");
	public static final IconID EXPAND_ARROWS_ALT = new IconID((short) 0x5062, IconID.Size.FawPro, "expand_arrows_alt.png");
	public static final IconID EXPAND_WIDE = new IconID((short) 0x5063, IconID.Size.FawPro, "expand_wide.png");
	public static final IconID EXTERNAL_LINK = new IconID((short) 0x5064, IconID.Size.FawPro, "external_link.png");
	public static final IconID EXTERNAL_LINK_ALT = new IconID((short) 0x5065, IconID.Size.FawPro, "external_link_alt.png");
	public static final IconID EXTERNAL_LINK_SQUARE = new IconID((short) 0x5066, IconID.Size.FawPro, "external_link_square.png");
	public static final IconID EXTERNAL_LINK_SQUARE_ALT = new IconID((short) 0x5067, IconID.Size.FawPro, "external_link_square_alt.png");
	/**
	 * EYE is 0x5068, which is 20584 because 0x68 is 104. EYE_DROPPER, EYE_EVIL and EYE_SLASH take
	 * the next three codes.
	 */
	public static final IconID EYE = new IconID((short) 0x5068, IconID.Size.FawPro, "eye.png");
	public static final IconID EYE_DROPPER = new IconID((short) 0x5069, IconID.Size.FawPro, "eye_dropper.png");
	public static final IconID EYE_EVIL = new IconID((short) 0x506a, IconID.Size.FawPro, "eye_evil.png");
	public static final IconID EYE_SLASH = new IconID((short) 0x506b, IconID.Size.FawPro, "eye_slash.png");
	/**
	 * FAN opens the F names at 0x506c (20588), one past EYE_SLASH at 0x506b.
	 */
	public static final IconID FAN = new IconID((short) 0x506c, IconID.Size.FawPro, "fan.png");
	public static final IconID FARM = new IconID((short) 0x506d, IconID.Size.FawPro, "farm.png");
	public static final IconID FAST_BACKWARD = new IconID((short) 0x506e, IconID.Size.FawPro, "fast_backward.png");
	public static final IconID FAST_FORWARD = new IconID((short) 0x506f, IconID.Size.FawPro, "fast_forward.png");
	public static final IconID FAX = new IconID((short) 0x5070, IconID.Size.FawPro, "fax.png");
	public static final IconID FEATHER = new IconID((short) 0x5071, IconID.Size.FawPro, "feather.png");
	public static final IconID FEATHER_ALT = new IconID((short) 0x5072, IconID.Size.FawPro, "feather_alt.png");
	public static final IconID FEMALE = new IconID((short) 0x5073, IconID.Size.FawPro, "female.png");
	public static final IconID FIELD_HOCKEY = new IconID((short) 0x5074, IconID.Size.FawPro, "field_hockey.png");
	public static final IconID FIGHTER_JET = new IconID((short) 0x5075, IconID.Size.FawPro, "fighter_jet.png");
	/**
	 * FILE is 0x5076 (20598). FILES_MEDICAL takes 0x5077 before FILE_ALT at 0x5078, since 'S'
	 * sorts below '_'.
	 */
	public static final IconID FILE = new IconID((short) 0x5076, IconID.Size.FawPro, "file.png");
	public static final IconID FILES_MEDICAL = new IconID((short) 0x5077, IconID.Size.FawPro, "files_medical.png");
	public static final IconID FILE_ALT = new IconID((short) 0x5078, IconID.Size.FawPro, "file_alt.png");
	public static final IconID FILE_ARCHIVE = new IconID((short) 0x5079, IconID.Size.FawPro, "file_archive.png");
	public static final IconID FILE_AUDIO = new IconID((short) 0x507a, IconID.Size.FawPro, "file_audio.png");
	public static final IconID FILE_CERTIFICATE = new IconID((short) 0x507b, IconID.Size.FawPro, "file_certificate.png");
	public static final IconID FILE_CHART_LINE = new IconID((short) 0x507c, IconID.Size.FawPro, "file_chart_line.png");
	public static final IconID FILE_CHART_PIE = new IconID((short) 0x507d, IconID.Size.FawPro, "file_chart_pie.png");
	public static final IconID FILE_CHECK = new IconID((short) 0x507e, IconID.Size.FawPro, "file_check.png");
	public static final IconID FILE_CODE = new IconID((short) 0x507f, IconID.Size.FawPro, "file_code.png");
	/**
	 * FILE_CONTRACT is 0x5080, 20480 + 128 = 20608. It sits right after FILE_CODE at 0x507f, a
	 * step of one across the rollover of the low byte.
	 */
	public static final IconID FILE_CONTRACT = new IconID((short) 0x5080, IconID.Size.FawPro, "file_contract.png");
	public static final IconID FILE_CSV = new IconID((short) 0x5081, IconID.Size.FawPro, "file_csv.png");
	public static final IconID FILE_DOWNLOAD = new IconID((short) 0x5082, IconID.Size.FawPro, "file_download.png");
	public static final IconID FILE_EDIT = new IconID((short) 0x5083, IconID.Size.FawPro, "file_edit.png");
	public static final IconID FILE_EXCEL = new IconID((short) 0x5084, IconID.Size.FawPro, "file_excel.png");
	public static final IconID FILE_EXCLAMATION = new IconID((short) 0x5085, IconID.Size.FawPro, "file_exclamation.png");
	public static final IconID FILE_EXPORT = new IconID((short) 0x5086, IconID.Size.FawPro, "file_export.png");
	public static final IconID FILE_IMAGE = new IconID((short) 0x5087, IconID.Size.FawPro, "file_image.png");
	public static final IconID FILE_IMPORT = new IconID((short) 0x5088, IconID.Size.FawPro, "file_import.png");
	public static final IconID FILE_INVOICE = new IconID((short) 0x5089, IconID.Size.FawPro, "file_invoice.png");
	public static final IconID FILE_INVOICE_DOLLAR = new IconID((short) 0x508a, IconID.Size.FawPro, "file_invoice_dollar.png");
	public static final IconID FILE_MEDICAL = new IconID((short) 0x508b, IconID.Size.FawPro, "file_medical.png");
	public static final IconID FILE_MEDICAL_ALT = new IconID((short) 0x508c, IconID.Size.FawPro, "file_medical_alt.png");
	public static final IconID FILE_MINUS = new IconID((short) 0x508d, IconID.Size.FawPro, "file_minus.png");
	public static final IconID FILE_MUSIC = new IconID((short) 0x508e, IconID.Size.FawPro, "file_music.png");
	public static final IconID FILE_PDF = new IconID((short) 0x508f, IconID.Size.FawPro, "file_pdf.png");
	public static final IconID FILE_PLUS = new IconID((short) 0x5090, IconID.Size.FawPro, "file_plus.png");
	public static final IconID FILE_POWERPOINT = new IconID((short) 0x5091, IconID.Size.FawPro, "file_powerpoint.png");
	public static final IconID FILE_PRESCRIPTION = new IconID((short) 0x5092, IconID.Size.FawPro, "file_prescription.png");
	public static final IconID FILE_SEARCH = new IconID((short) 0x5093, IconID.Size.FawPro, "file_search.png");
	public static final IconID FILE_SIGNATURE = new IconID((short) 0x5094, IconID.Size.FawPro, "file_signature.png");
	public static final IconID FILE_SPREADSHEET = new IconID((short) 0x5095, IconID.Size.FawPro, "file_spreadsheet.png");
	public static final IconID FILE_TIMES = new IconID((short) 0x5096, IconID.Size.FawPro, "file_times.png");
	public static final IconID FILE_UPLOAD = new IconID((short) 0x5097, IconID.Size.FawPro, "file_upload.png");
	public static final IconID FILE_USER = new IconID((short) 0x5098, IconID.Size.FawPro, "file_user.png");
	public static final IconID FILE_VIDEO = new IconID((short) 0x5099, IconID.Size.FawPro, "file_video.png");
	/**
	 * FILE_WORD, at 0x509a (20634), closes the FILE_ family, which began at FILE_ALT (0x5078).
	 * That is 0x9a - 0x78 + 1 = 35 codes.
	 */
	public static final IconID FILE_WORD = new IconID((short) 0x509a, IconID.Size.FawPro, "file_word.png");
	public static final IconID FILL = new IconID((short) 0x509b, IconID.Size.FawPro, "fill.png");
	public static final IconID FILL_DRIP = new IconID((short) 0x509c, IconID.Size.FawPro, "fill_drip.png");
	public static final IconID FILM = new IconID((short) 0x509d, IconID.Size.FawPro, "film.png");
	public static final IconID FILM_ALT = new IconID((short) 0x509e, IconID.Size.FawPro, "film_alt.png");
	public static final IconID FILM_CANISTER = new IconID((short) 0x509f, IconID.Size.FawPro, "film_canister.png");
	/**
	 * FILTER is 0x50a0, i.e. 20640, since 0xa0 is 160.
	 */
	public static final IconID FILTER = new IconID((short) 0x50a0, IconID.Size.FawPro, "filter.png");
	public static final IconID FINGERPRINT = new IconID((short) 0x50a1, IconID.Size.FawPro, "fingerprint.png");
	public static final IconID FIRE = new IconID((short) 0x50a2, IconID.Size.FawPro, "fire.png");
	public static final IconID FIREPLACE = new IconID((short) 0x50a3, IconID.Size.FawPro, "fireplace.png");
	/**
	 * FIRE_ALT (0x50a4) follows FIREPLACE (0x50a3) because 'P' (80) is below '_'.
	 * FIRE_EXTINGUISHER and FIRE_SMOKE continue the underscore family after it.
	 */
	public static final IconID FIRE_ALT = new IconID((short) 0x50a4, IconID.Size.FawPro, "fire_alt.png");
	public static final IconID FIRE_EXTINGUISHER = new IconID((short) 0x50a5, IconID.Size.FawPro, "fire_extinguisher.png");
	public static final IconID FIRE_SMOKE = new IconID((short) 0x50a6, IconID.Size.FawPro, "fire_smoke.png");
	public static final IconID FIRST_AID = new IconID((short) 0x50a7, IconID.Size.FawPro, "first_aid.png");
	public static final IconID FISH = new IconID((short) 0x50a8, IconID.Size.FawPro, "fish.png");
	public static final IconID FISH_COOKED = new IconID((short) 0x50a9, IconID.Size.FawPro, "fish_cooked.png");
	public static final IconID FIST_RAISED = new IconID((short) 0x50aa, IconID.Size.FawPro, "fist_raised.png");
	public static final IconID FLAG = new IconID((short) 0x50ab, IconID.Size.FawPro, "flag.png");
	public static final IconID FLAG_ALT = new IconID((short) 0x50ac, IconID.Size.FawPro, "flag_alt.png");
	public static final IconID FLAG_CHECKERED = new IconID((short) 0x50ad, IconID.Size.FawPro, "flag_checkered.png");
	/**
	 * FLAG_USA is 0x50ae (20654). Its file name is lower-case like every other in the run, even
	 * though the suffix is written in capitals in the constant name.
	 */
	public static final IconID FLAG_USA = new IconID((short) 0x50ae, IconID.Size.FawPro, "flag_usa.png");
	public static final IconID FLAME = new IconID((short) 0x50af, IconID.Size.FawPro, "flame.png");
	public static final IconID FLASHLIGHT = new IconID((short) 0x50b0, IconID.Size.FawPro, "flashlight.png");
	public static final IconID FLASK = new IconID((short) 0x50b1, IconID.Size.FawPro, "flask.png");
	public static final IconID FLASK_POISON = new IconID((short) 0x50b2, IconID.Size.FawPro, "flask_poison.png");
	public static final IconID FLASK_POTION = new IconID((short) 0x50b3, IconID.Size.FawPro, "flask_potion.png");
	public static final IconID FLOWER = new IconID((short) 0x50b4, IconID.Size.FawPro, "flower.png");
	public static final IconID FLOWER_DAFFODIL = new IconID((short) 0x50b5, IconID.Size.FawPro, "flower_daffodil.png");
	public static final IconID FLOWER_TULIP = new IconID((short) 0x50b6, IconID.Size.FawPro, "flower_tulip.png");
	public static final IconID FLUSHED = new IconID((short) 0x50b7, IconID.Size.FawPro, "flushed.png");
	public static final IconID FLUTE = new IconID((short) 0x50b8, IconID.Size.FawPro, "flute.png");
	public static final IconID FLUX_CAPACITOR = new IconID((short) 0x50b9, IconID.Size.FawPro, "flux_capacitor.png");
	public static final IconID FOG = new IconID((short) 0x50ba, IconID.Size.FawPro, "fog.png");
	/**
	 * FOLDER (0x50bb, 20667) comes before FOLDERS (0x50bc), and FOLDERS before FOLDER_MINUS
	 * (0x50bd). A bare name comes first, then longer names by their next character.
	 */
	public static final IconID FOLDER = new IconID((short) 0x50bb, IconID.Size.FawPro, "folder.png");
	public static final IconID FOLDERS = new IconID((short) 0x50bc, IconID.Size.FawPro, "folders.png");
	public static final IconID FOLDER_MINUS = new IconID((short) 0x50bd, IconID.Size.FawPro, "folder_minus.png");
	public static final IconID FOLDER_OPEN = new IconID((short) 0x50be, IconID.Size.FawPro, "folder_open.png");
	public static final IconID FOLDER_PLUS = new IconID((short) 0x50bf, IconID.Size.FawPro, "folder_plus.png");
	public static final IconID FOLDER_TIMES = new IconID((short) 0x50c0, IconID.Size.FawPro, "folder_times.png");
	public static final IconID FOLDER_TREE = new IconID((short) 0x50c1, IconID.Size.FawPro, "folder_tree.png");
	public static final IconID FONT = new IconID((short) 0x50c2, IconID.Size.FawPro, "font.png");
	public static final IconID FONT_AWESOME_LOGO_FULL = new IconID((short) 0x50c3, IconID.Size.FawPro, "font_awesome_logo_full.png");
	public static final IconID FONT_CASE = new IconID((short) 0x50c4, IconID.Size.FawPro, "font_case.png");
	public static final IconID FOOTBALL_BALL = new IconID((short) 0x50c5, IconID.Size.FawPro, "football_ball.png");
	public static final IconID FOOTBALL_HELMET = new IconID((short) 0x50c6, IconID.Size.FawPro, "football_helmet.png");
	public static final IconID FORKLIFT = new IconID((short) 0x50c7, IconID.Size.FawPro, "forklift.png");
	/**
	 * FORWARD holds 0x50c8, which is 20680 because 0xc8 is 200. The decimal run that follows
	 * starts at 20681, so the two runs join with no gap and no overlap.
	 */
	public static final IconID FORWARD = new IconID((short) 0x50c8, IconID.Size.FawPro, "forward.png");

	/**
	 * Catalogue of icon constants, each built from an IconID with a numeric code,
	 * the FawPro size and an image file name.
	 */

	public static final IconID FRAGILE = new IconID((short) 20681, Size.FawPro, "fragile.png");
	/**
	 * FRAGILE, just above, holds 20681, the decimal form of 0x50c9, one past FORWARD. This run
	 * writes the size as Size.FawPro, through the import of IconID.Size, and that is the same enum
	 * constant as IconID.Size.FawPro in the lines above. The two spellings produce identical
	 * arguments.
	 */
	public static final IconID FRENCH_FRIES = new IconID((short) 20682, Size.FawPro, "french_fries.png");
	public static final IconID FROG = new IconID((short) 20683, Size.FawPro, "frog.png");
	public static final IconID FROSTY_HEAD = new IconID((short) 20684, Size.FawPro, "frosty_head.png");
	public static final IconID FROWN = new IconID((short) 20685, Size.FawPro, "frown.png");
	public static final IconID FROWN_OPEN = new IconID((short) 20686, Size.FawPro, "frown_open.png");
	public static final IconID FUNCTION = new IconID((short) 20687, Size.FawPro, "function.png");
	public static final IconID FUNNEL_DOLLAR = new IconID((short) 20688, Size.FawPro, "funnel_dollar.png");
	public static final IconID FUTBOL = new IconID((short) 20689, Size.FawPro, "futbol.png");
	/**
	 * GAMEPAD (20690) and GAMEPAD_ALT (20691) come before GAME_BOARD (20692): after "GAME", 'P'
	 * (80) is below '_'.
	 */
	public static final IconID GAMEPAD = new IconID((short) 20690, Size.FawPro, "gamepad.png");
	public static final IconID GAMEPAD_ALT = new IconID((short) 20691, Size.FawPro, "gamepad_alt.png");
	public static final IconID GAME_BOARD = new IconID((short) 20692, Size.FawPro, "game_board.png");
	public static final IconID GAME_BOARD_ALT = new IconID((short) 20693, Size.FawPro, "game_board_alt.png");
	public static final IconID GAME_CONSOLE_HANDHELD = new IconID((short) 20694, Size.FawPro, "game_console_handheld.png");
	public static final IconID GAS_PUMP = new IconID((short) 20695, Size.FawPro, "gas_pump.png");
	public static final IconID GAS_PUMP_SLASH = new IconID((short) 20696, Size.FawPro, "gas_pump_slash.png");
	public static final IconID GAVEL = new IconID((short) 20697, Size.FawPro, "gavel.png");
	public static final IconID GEM = new IconID((short) 20698, Size.FawPro, "gem.png");
	public static final IconID GENDERLESS = new IconID((short) 20699, Size.FawPro, "genderless.png");
	/**
	 * GHOST takes 20700. In this run the code is 20681 plus the number of constants above it here,
	 * and GHOST has 19 before it, counting FRAGILE.
	 */
	public static final IconID GHOST = new IconID((short) 20700, Size.FawPro, "ghost.png");
	public static final IconID GIFT = new IconID((short) 20701, Size.FawPro, "gift.png");
	public static final IconID GIFTS = new IconID((short) 20702, Size.FawPro, "gifts.png");
	public static final IconID GIFT_CARD = new IconID((short) 20703, Size.FawPro, "gift_card.png");
	public static final IconID GINGERBREAD_MAN = new IconID((short) 20704, Size.FawPro, "gingerbread_man.png");
	/**
	 * GLASS is 20705, and GLASSES and GLASSES_ALT follow at 20706 and 20707. GLASS_CHAMPAGNE comes
	 * only at 20708, after every name that extends GLASS with a letter.
	 */
	public static final IconID GLASS = new IconID((short) 20705, Size.FawPro, "glass.png");
	public static final IconID GLASSES = new IconID((short) 20706, Size.FawPro, "glasses.png");
	public static final IconID GLASSES_ALT = new IconID((short) 20707, Size.FawPro, "glasses_alt.png");
	public static final IconID GLASS_CHAMPAGNE = new IconID((short) 20708, Size.FawPro, "glass_champagne.png");
	public static final IconID GLASS_CHEERS = new IconID((short) 20709, Size.FawPro, "glass_cheers.png");
	public static final IconID GLASS_CITRUS = new IconID((short) 20710, Size.FawPro, "glass_citrus.png");
	public static final IconID GLASS_MARTINI = new IconID((short) 20711, Size.FawPro, "glass_martini.png");
	public static final IconID GLASS_MARTINI_ALT = new IconID((short) 20712, Size.FawPro, "glass_martini_alt.png");
	public static final IconID GLASS_WHISKEY = new IconID((short) 20713, Size.FawPro, "glass_whiskey.png");
	public static final IconID GLASS_WHISKEY_ROCKS = new IconID((short) 20714, Size.FawPro, "glass_whiskey_rocks.png");
	/**
	 * GLOBE takes 20715, and its six GLOBE_ variants run from 20716 to 20721, in letter order of
	 * their suffixes.
	 */
	public static final IconID GLOBE = new IconID((short) 20715, Size.FawPro, "globe.png");
	public static final IconID GLOBE_AFRICA = new IconID((short) 20716, Size.FawPro, "globe_africa.png");
	public static final IconID GLOBE_AMERICAS = new IconID((short) 20717, Size.FawPro, "globe_americas.png");
	public static final IconID GLOBE_ASIA = new IconID((short) 20718, Size.FawPro, "globe_asia.png");
	public static final IconID GLOBE_EUROPE = new IconID((short) 20719, Size.FawPro, "globe_europe.png");
	public static final IconID GLOBE_SNOW = new IconID((short) 20720, Size.FawPro, "globe_snow.png");
	public static final IconID GLOBE_STAND = new IconID((short) 20721, Size.FawPro, "globe_stand.png");
	public static final IconID GOLF_BALL = new IconID((short) 20722, Size.FawPro, "golf_ball.png");
	public static final IconID GOLF_CLUB = new IconID((short) 20723, Size.FawPro, "golf_club.png");
	public static final IconID GOPURAM = new IconID((short) 20724, Size.FawPro, "gopuram.png");
	public static final IconID GRADUATION_CAP = new IconID((short) 20725, Size.FawPro, "graduation_cap.png");
	public static final IconID GRAMOPHONE = new IconID((short) 20726, Size.FawPro, "gramophone.png");
	public static final IconID GREATER_THAN = new IconID((short) 20727, Size.FawPro, "greater_than.png");
	public static final IconID GREATER_THAN_EQUAL = new IconID((short) 20728, Size.FawPro, "greater_than_equal.png");
	public static final IconID GRIMACE = new IconID((short) 20729, Size.FawPro, "grimace.png");
	/**
	 * GRIN takes 20730, and the GRIN_ variants run to GRIN_WINK at 20742. Longer suffixes such as
	 * GRIN_TONGUE_SQUINT sit right after the shorter suffix they extend.
	 */
	public static final IconID GRIN = new IconID((short) 20730, Size.FawPro, "grin.png");
	public static final IconID GRIN_ALT = new IconID((short) 20731, Size.FawPro, "grin_alt.png");
	public static final IconID GRIN_BEAM = new IconID((short) 20732, Size.FawPro, "grin_beam.png");
	public static final IconID GRIN_BEAM_SWEAT = new IconID((short) 20733, Size.FawPro, "grin_beam_sweat.png");
	public static final IconID GRIN_HEARTS = new IconID((short) 20734, Size.FawPro, "grin_hearts.png");
	public static final IconID GRIN_SQUINT = new IconID((short) 20735, Size.FawPro, "grin_squint.png");
	public static final IconID GRIN_SQUINT_TEARS = new IconID((short) 20736, Size.FawPro, "grin_squint_tears.png");
	public static final IconID GRIN_STARS = new IconID((short) 20737, Size.FawPro, "grin_stars.png");
	public static final IconID GRIN_TEARS = new IconID((short) 20738, Size.FawPro, "grin_tears.png");
	public static final IconID GRIN_TONGUE = new IconID((short) 20739, Size.FawPro, "grin_tongue.png");
	public static final IconID GRIN_TONGUE_SQUINT = new IconID((short) 20740, Size.FawPro, "grin_tongue_squint.png");
	public static final IconID GRIN_TONGUE_WINK = new IconID((short) 20741, Size.FawPro, "grin_tongue_wink.png");
	public static final IconID GRIN_WINK = new IconID((short) 20742, Size.FawPro, "grin_wink.png");
	public static final IconID GRIP_HORIZONTAL = new IconID((short) 20743, Size.FawPro, "grip_horizontal.png");
	public static final IconID GRIP_LINES = new IconID((short) 20744, Size.FawPro, "grip_lines.png");
	public static final IconID GRIP_LINES_VERTICAL = new IconID((short) 20745, Size.FawPro, "grip_lines_vertical.png");
	public static final IconID GRIP_VERTICAL = new IconID((short) 20746, Size.FawPro, "grip_vertical.png");
	public static final IconID GUITAR = new IconID((short) 20747, Size.FawPro, "guitar.png");
	public static final IconID GUITARS = new IconID((short) 20748, Size.FawPro, "guitars.png");
	public static final IconID GUITAR_ELECTRIC = new IconID((short) 20749, Size.FawPro, "guitar_electric.png");
	/**
	 * H1 to H4 take 20750 to 20753, before HAMBURGER at 20754. Digits sort below capital letters:
	 * '1' is 49 and 'A' is 65.
	 */
	public static final IconID H1 = new IconID((short) 20750, Size.FawPro, "h1.png");
	public static final IconID H2 = new IconID((short) 20751, Size.FawPro, "h2.png");
	public static final IconID H3 = new IconID((short) 20752, Size.FawPro, "h3.png");
	public static final IconID H4 = new IconID((short) 20753, Size.FawPro, "h4.png");
	public static final IconID HAMBURGER = new IconID((short) 20754, Size.FawPro, "hamburger.png");
	public static final IconID HAMMER = new IconID((short) 20755, Size.FawPro, "hammer.png");
	public static final IconID HAMMER_WAR = new IconID((short) 20756, Size.FawPro, "hammer_war.png");
	public static final IconID HAMSA = new IconID((short) 20757, Size.FawPro, "hamsa.png");
	/**
	 * HANDS (20758), HANDSHAKE (20759), HANDSHAKE_ALT and HANDS_ names all come before HAND_HEART
	 * at 20764. After "HAND", 'S' (83) is below '_' (95).
	 */
	public static final IconID HANDS = new IconID((short) 20758, Size.FawPro, "hands.png");
	public static final IconID HANDSHAKE = new IconID((short) 20759, Size.FawPro, "handshake.png");
	public static final IconID HANDSHAKE_ALT = new IconID((short) 20760, Size.FawPro, "handshake_alt.png");
	public static final IconID HANDS_HEART = new IconID((short) 20761, Size.FawPro, "hands_heart.png");
	public static final IconID HANDS_HELPING = new IconID((short) 20762, Size.FawPro, "hands_helping.png");
	public static final IconID HANDS_USD = new IconID((short) 20763, Size.FawPro, "hands_usd.png");
	public static final IconID HAND_HEART = new IconID((short) 20764, Size.FawPro, "hand_heart.png");
	public static final IconID HAND_HOLDING = new IconID((short) 20765, Size.FawPro, "hand_holding.png");
	public static final IconID HAND_HOLDING_BOX = new IconID((short) 20766, Size.FawPro, "hand_holding_box.png");
	public static final IconID HAND_HOLDING_HEART = new IconID((short) 20767, Size.FawPro, "hand_holding_heart.png");
	public static final IconID HAND_HOLDING_MAGIC = new IconID((short) 20768, Size.FawPro, "hand_holding_magic.png");
	public static final IconID HAND_HOLDING_SEEDLING = new IconID((short) 20769, Size.FawPro, "hand_holding_seedling.png");
	public static final IconID HAND_HOLDING_USD = new IconID((short) 20770, Size.FawPro, "hand_holding_usd.png");
	public static final IconID HAND_HOLDING_WATER = new IconID((short) 20771, Size.FawPro, "hand_holding_water.png");
	public static final IconID HAND_LIZARD = new IconID((short) 20772, Size.FawPro, "hand_lizard.png");
	public static final IconID HAND_MIDDLE_FINGER = new IconID((short) 20773, Size.FawPro, "hand_middle_finger.png");
	public static final IconID HAND_PAPER = new IconID((short) 20774, Size.FawPro, "hand_paper.png");
	public static final IconID HAND_PEACE = new IconID((short) 20775, Size.FawPro, "hand_peace.png");
	public static final IconID HAND_POINTER = new IconID((short) 20776, Size.FawPro, "hand_pointer.png");
	/**
	 * HAND_POINT_DOWN (20777) follows HAND_POINTER (20776): at the first difference 'E' (69) is
	 * below '_'. The four direction names then run to 20780.
	 */
	public static final IconID HAND_POINT_DOWN = new IconID((short) 20777, Size.FawPro, "hand_point_down.png");
	public static final IconID HAND_POINT_LEFT = new IconID((short) 20778, Size.FawPro, "hand_point_left.png");
	public static final IconID HAND_POINT_RIGHT = new IconID((short) 20779, Size.FawPro, "hand_point_right.png");
	public static final IconID HAND_POINT_UP = new IconID((short) 20780, Size.FawPro, "hand_point_up.png");
	public static final IconID HAND_RECEIVING = new IconID((short) 20781, Size.FawPro, "hand_receiving.png");
	public static final IconID HAND_ROCK = new IconID((short) 20782, Size.FawPro, "hand_rock.png");
	public static final IconID HAND_SCISSORS = new IconID((short) 20783, Size.FawPro, "hand_scissors.png");
	public static final IconID HAND_SPOCK = new IconID((short) 20784, Size.FawPro, "hand_spock.png");
	/**
	 * HANUKIAH (20785) comes after every HAND name, because after "HAN", 'U' (85) is above 'D'
	 * (68).
	 */
	public static final IconID HANUKIAH = new IconID((short) 20785, Size.FawPro, "hanukiah.png");
	public static final IconID HARD_HAT = new IconID((short) 20786, Size.FawPro, "hard_hat.png");
	public static final IconID HASHTAG = new IconID((short) 20787, Size.FawPro, "hashtag.png");
	public static final IconID HAT_CHEF = new IconID((short) 20788, Size.FawPro, "hat_chef.png");
	public static final IconID HAT_COWBOY = new IconID((short) 20789, Size.FawPro, "hat_cowboy.png");
	public static final IconID HAT_COWBOY_SIDE = new IconID((short) 20790, Size.FawPro, "hat_cowboy_side.png");
	public static final IconID HAT_SANTA = new IconID((short) 20791, Size.FawPro, "hat_santa.png");
	public static final IconID HAT_WINTER = new IconID((short) 20792, Size.FawPro, "hat_winter.png");
	public static final IconID HAT_WITCH = new IconID((short) 20793, Size.FawPro, "hat_witch.png");
	public static final IconID HAT_WIZARD = new IconID((short) 20794, Size.FawPro, "hat_wizard.png");
	public static final IconID HAYKAL = new IconID((short) 20795, Size.FawPro, "haykal.png");
	public static final IconID HDD = new IconID((short) 20796, Size.FawPro, "hdd.png");
	public static final IconID HEADING = new IconID((short) 20797, Size.FawPro, "heading.png");
	public static final IconID HEADPHONES = new IconID((short) 20798, Size.FawPro, "headphones.png");
	public static final IconID HEADPHONES_ALT = new IconID((short) 20799, Size.FawPro, "headphones_alt.png");
	public static final IconID HEADSET = new IconID((short) 20800, Size.FawPro, "headset.png");
	/**
	 * HEAD_SIDE (20801) follows HEADSET (20800) and the HEADPHONES names, because after "HEAD" the
	 * letters 'I', 'P' and 'S' all sort below '_'.
	 */
	public static final IconID HEAD_SIDE = new IconID((short) 20801, Size.FawPro, "head_side.png");
	public static final IconID HEAD_SIDE_BRAIN = new IconID((short) 20802, Size.FawPro, "head_side_brain.png");
	public static final IconID HEAD_SIDE_HEADPHONES = new IconID((short) 20803, Size.FawPro, "head_side_headphones.png");
	public static final IconID HEAD_SIDE_MEDICAL = new IconID((short) 20804, Size.FawPro, "head_side_medical.png");
	public static final IconID HEAD_VR = new IconID((short) 20805, Size.FawPro, "head_vr.png");
	/**
	 * HEART takes 20806 and HEARTBEAT takes 20807, before HEART_BROKEN at 20808: a letter after
	 * HEART outranks nothing past "HEART_".
	 */
	public static final IconID HEART = new IconID((short) 20806, Size.FawPro, "heart.png");
	public static final IconID HEARTBEAT = new IconID((short) 20807, Size.FawPro, "heartbeat.png");
	public static final IconID HEART_BROKEN = new IconID((short) 20808, Size.FawPro, "heart_broken.png");
	public static final IconID HEART_CIRCLE = new IconID((short) 20809, Size.FawPro, "heart_circle.png");
	public static final IconID HEART_RATE = new IconID((short) 20810, Size.FawPro, "heart_rate.png");
	public static final IconID HEART_SQUARE = new IconID((short) 20811, Size.FawPro, "heart_square.png");
	public static final IconID HELICOPTER = new IconID((short) 20812, Size.FawPro, "helicopter.png");
	public static final IconID HELMET_BATTLE = new IconID((short) 20813, Size.FawPro, "helmet_battle.png");
	public static final IconID HEXAGON = new IconID((short) 20814, Size.FawPro, "hexagon.png");
	public static final IconID HIGHLIGHTER = new IconID((short) 20815, Size.FawPro, "highlighter.png");
	public static final IconID HIKING = new IconID((short) 20816, Size.FawPro, "hiking.png");
	public static final IconID HIPPO = new IconID((short) 20817, Size.FawPro, "hippo.png");
	public static final IconID HISTORY = new IconID((short) 20818, Size.FawPro, "history.png");
	public static final IconID HOCKEY_MASK = new IconID((short) 20819, Size.FawPro, "hockey_mask.png");
	public static final IconID HOCKEY_PUCK = new IconID((short) 20820, Size.FawPro, "hockey_puck.png");
	public static final IconID HOCKEY_STICKS = new IconID((short) 20821, Size.FawPro, "hockey_sticks.png");
	public static final IconID HOLLY_BERRY = new IconID((short) 20822, Size.FawPro, "holly_berry.png");
	/**
	 * HOME is 20823. HOME_LG (20826) precedes HOME_LG_ALT (20827), the same prefix-first rule
	 * applied one level deeper.
	 */
	public static final IconID HOME = new IconID((short) 20823, Size.FawPro, "home.png");
	public static final IconID HOME_ALT = new IconID((short) 20824, Size.FawPro, "home_alt.png");
	public static final IconID HOME_HEART = new IconID((short) 20825, Size.FawPro, "home_heart.png");
	public static final IconID HOME_LG = new IconID((short) 20826, Size.FawPro, "home_lg.png");
	public static final IconID HOME_LG_ALT = new IconID((short) 20827, Size.FawPro, "home_lg_alt.png");
	public static final IconID HOOD_CLOAK = new IconID((short) 20828, Size.FawPro, "hood_cloak.png");
	public static final IconID HORIZONTAL_RULE = new IconID((short) 20829, Size.FawPro, "horizontal_rule.png");
	public static final IconID HORSE = new IconID((short) 20830, Size.FawPro, "horse.png");
	public static final IconID HORSE_HEAD = new IconID((short) 20831, Size.FawPro, "horse_head.png");
	public static final IconID HORSE_SADDLE = new IconID((short) 20832, Size.FawPro, "horse_saddle.png");
	/**
	 * HOSPITAL (20833) is followed by HOSPITALS (20834), and only then by HOSPITAL_ALT (20835),
	 * since 'S' is below '_'.
	 */
	public static final IconID HOSPITAL = new IconID((short) 20833, Size.FawPro, "hospital.png");
	public static final IconID HOSPITALS = new IconID((short) 20834, Size.FawPro, "hospitals.png");
	public static final IconID HOSPITAL_ALT = new IconID((short) 20835, Size.FawPro, "hospital_alt.png");
	public static final IconID HOSPITAL_SYMBOL = new IconID((short) 20836, Size.FawPro, "hospital_symbol.png");
	public static final IconID HOSPITAL_USER = new IconID((short) 20837, Size.FawPro, "hospital_user.png");
	public static final IconID HOTDOG = new IconID((short) 20838, Size.FawPro, "hotdog.png");
	public static final IconID HOTEL = new IconID((short) 20839, Size.FawPro, "hotel.png");
	/**
	 * HOT_TUB (20840) sits after HOTDOG and HOTEL: after "HOT", 'D' and 'E' are both below '_'.
	 */
	public static final IconID HOT_TUB = new IconID((short) 20840, Size.FawPro, "hot_tub.png");
	public static final IconID HOURGLASS = new IconID((short) 20841, Size.FawPro, "hourglass.png");
	public static final IconID HOURGLASS_END = new IconID((short) 20842, Size.FawPro, "hourglass_end.png");
	public static final IconID HOURGLASS_HALF = new IconID((short) 20843, Size.FawPro, "hourglass_half.png");
	public static final IconID HOURGLASS_START = new IconID((short) 20844, Size.FawPro, "hourglass_start.png");
	public static final IconID HOUSE_DAMAGE = new IconID((short) 20845, Size.FawPro, "house_damage.png");
	public static final IconID HOUSE_FLOOD = new IconID((short) 20846, Size.FawPro, "house_flood.png");
	public static final IconID HRYVNIA = new IconID((short) 20847, Size.FawPro, "hryvnia.png");
	public static final IconID HUMIDITY = new IconID((short) 20848, Size.FawPro, "humidity.png");
	public static final IconID HURRICANE = new IconID((short) 20849, Size.FawPro, "hurricane.png");
	/**
	 * H_SQUARE (20850) comes after HURRICANE, not among the other H names. '_' is 95, above every
	 * capital letter, so it sorts after all HA to HU names.
	 */
	public static final IconID H_SQUARE = new IconID((short) 20850, Size.FawPro, "h_square.png");
	public static final IconID ICE_CREAM = new IconID((short) 20851, Size.FawPro, "ice_cream.png");
	/**
	 * ICE_SKATE holds 20852, the top of this decimal run. The run spans 20681 to 20852, 172 codes
	 * on 172 lines, so no code is repeated or skipped within it.
	 */
	public static final IconID ICE_SKATE = new IconID((short) 20852, Size.FawPro, "ice_skate.png");


    /**
     * This run uses upper-case hexadecimal. 0x52D4 is 21204 (0x5200 is 20992, plus 0xD4 = 212);
     * hex letter case never affects the value. The run climbs to 0x5381, which is 21377, and sits
     * above every code of the decimal run before it.
     */
    public static final IconID RECTANGLE_PORTRAIT =  new IconID((short) 0x52D4, Size.FawPro, "rectangle_portrait.png");
    public static final IconID RECTANGLE_WIDE =  new IconID((short) 0x52D5, Size.FawPro, "rectangle_wide.png");
    public static final IconID RECYCLE =  new IconID((short) 0x52D6, Size.FawPro, "recycle.png");
    public static final IconID REDO =  new IconID((short) 0x52D7, Size.FawPro, "redo.png");
    public static final IconID REDO_ALT =  new IconID((short) 0x52D8, Size.FawPro, "redo_alt.png");
    public static final IconID REGISTERED =  new IconID((short) 0x52D9, Size.FawPro, "registered.png");
    public static final IconID REMOVE_FORMAT =  new IconID((short) 0x52DA, Size.FawPro, "remove_format.png");
    public static final IconID REPEAT =  new IconID((short) 0x52DB, Size.FawPro, "repeat.png");
    /**
     * REPEAT_1 (0x52DC, 21212) and REPEAT_1_ALT (0x52DD) come before REPEAT_ALT (0x52DE). After
     * "REPEAT_", '1' (49) is below 'A' (65).
     */
    public static final IconID REPEAT_1 =  new IconID((short) 0x52DC, Size.FawPro, "repeat_1.png");
    public static final IconID REPEAT_1_ALT =  new IconID((short) 0x52DD, Size.FawPro, "repeat_1_alt.png");
    public static final IconID REPEAT_ALT =  new IconID((short) 0x52DE, Size.FawPro, "repeat_alt.png");
    public static final IconID REPLY =  new IconID((short) 0x52DF, Size.FawPro, "reply.png");
    public static final IconID REPLY_ALL =  new IconID((short) 0x52E0, Size.FawPro, "reply_all.png");
    /**
     * REPUBLICAN, at 0x52E1 (21217), follows REPLY_ALL because after "REP", 'U' is above 'L'.
     * Letters, not name length, decide the order.
     */
    public static final IconID REPUBLICAN =  new IconID((short) 0x52E1, Size.FawPro, "republican.png");
    public static final IconID RESTROOM =  new IconID((short) 0x52E2, Size.FawPro, "restroom.png");
    public static final IconID RETWEET =  new IconID((short) 0x52E3, Size.FawPro, "retweet.png");
    public static final IconID RETWEET_ALT =  new IconID((short) 0x52E4, Size.FawPro, "retweet_alt.png");
    public static final IconID RIBBON =  new IconID((short) 0x52E5, Size.FawPro, "ribbon.png");
    public static final IconID RING =  new IconID((short) 0x52E6, Size.FawPro, "ring.png");
    public static final IconID RINGS_WEDDING =  new IconID((short) 0x52E7, Size.FawPro, "rings_wedding.png");
    public static final IconID ROAD =  new IconID((short) 0x52E8, Size.FawPro, "road.png");
    public static final IconID ROBOT =  new IconID((short) 0x52E9, Size.FawPro, "robot.png");
    /**
     * ROCKET is 0x52EA, 20992 + 234 = 21226.
     */
    public static final IconID ROCKET =  new IconID((short) 0x52EA, Size.FawPro, "rocket.png");
    public static final IconID ROUTE =  new IconID((short) 0x52EB, Size.FawPro, "route.png");
    /**
     * ROUTER (0x52EC) precedes ROUTE_HIGHWAY (0x52ED), because after "ROUTE", 'R' (82) is below
     * '_'. ROUTE itself, at 0x52EB, comes first as the bare prefix.
     */
    public static final IconID ROUTER =  new IconID((short) 0x52EC, Size.FawPro, "router.png");
    public static final IconID ROUTE_HIGHWAY =  new IconID((short) 0x52ED, Size.FawPro, "route_highway.png");
    public static final IconID ROUTE_INTERSTATE =  new IconID((short) 0x52EE, Size.FawPro, "route_interstate.png");
    public static final IconID RSS =  new IconID((short) 0x52EF, Size.FawPro, "rss.png");
    public static final IconID RSS_SQUARE =  new IconID((short) 0x52F0, Size.FawPro, "rss_square.png");
    public static final IconID RUBLE_SIGN =  new IconID((short) 0x52F1, Size.FawPro, "ruble_sign.png");
    public static final IconID RULER =  new IconID((short) 0x52F2, Size.FawPro, "ruler.png");
    public static final IconID RULER_COMBINED =  new IconID((short) 0x52F3, Size.FawPro, "ruler_combined.png");
    public static final IconID RULER_HORIZONTAL =  new IconID((short) 0x52F4, Size.FawPro, "ruler_horizontal.png");
    public static final IconID RULER_TRIANGLE =  new IconID((short) 0x52F5, Size.FawPro, "ruler_triangle.png");
    public static final IconID RULER_VERTICAL =  new IconID((short) 0x52F6, Size.FawPro, "ruler_vertical.png");
    public static final IconID RUNNING =  new IconID((short) 0x52F7, Size.FawPro, "running.png");
    public static final IconID RUPEE_SIGN =  new IconID((short) 0x52F8, Size.FawPro, "rupee_sign.png");
    /**
     * RV is 0x52F9 (21241), the last R name. SACK follows at 0x52FA, so the first S code follows
     * the last R code directly.
     */
    public static final IconID RV =  new IconID((short) 0x52F9, Size.FawPro, "rv.png");
    public static final IconID SACK =  new IconID((short) 0x52FA, Size.FawPro, "sack.png");
    public static final IconID SACK_DOLLAR =  new IconID((short) 0x52FB, Size.FawPro, "sack_dollar.png");
    public static final IconID SAD_CRY =  new IconID((short) 0x52FC, Size.FawPro, "sad_cry.png");
    public static final IconID SAD_TEAR =  new IconID((short) 0x52FD, Size.FawPro, "sad_tear.png");
    public static final IconID SALAD =  new IconID((short) 0x52FE, Size.FawPro, "salad.png");
    public static final IconID SANDWICH =  new IconID((short) 0x52FF, Size.FawPro, "sandwich.png");
    /**
     * SATELLITE is 0x5300, 21248, right after SANDWICH at 0x52FF (21247). The rollover changes two
     * hex digits but still adds only one.
     */
    public static final IconID SATELLITE =  new IconID((short) 0x5300, Size.FawPro, "satellite.png");
    public static final IconID SATELLITE_DISH =  new IconID((short) 0x5301, Size.FawPro, "satellite_dish.png");
    public static final IconID SAUSAGE =  new IconID((short) 0x5302, Size.FawPro, "sausage.png");
    public static final IconID SAVE =  new IconID((short) 0x5303, Size.FawPro, "save.png");
    /**
     * SAXOPHONE (0x5304) precedes SAX_HOT (0x5305), because after "SAX", 'O' (79) is below '_'.
     */
    public static final IconID SAXOPHONE =  new IconID((short) 0x5304, Size.FawPro, "saxophone.png");
    public static final IconID SAX_HOT =  new IconID((short) 0x5305, Size.FawPro, "sax_hot.png");
    public static final IconID SCALPEL =  new IconID((short) 0x5306, Size.FawPro, "scalpel.png");
    public static final IconID SCALPEL_PATH =  new IconID((short) 0x5307, Size.FawPro, "scalpel_path.png");
    public static final IconID SCANNER =  new IconID((short) 0x5308, Size.FawPro, "scanner.png");
    public static final IconID SCANNER_IMAGE =  new IconID((short) 0x5309, Size.FawPro, "scanner_image.png");
    public static final IconID SCANNER_KEYBOARD =  new IconID((short) 0x530A, Size.FawPro, "scanner_keyboard.png");
    public static final IconID SCANNER_TOUCHSCREEN =  new IconID((short) 0x530B, Size.FawPro, "scanner_touchscreen.png");
    public static final IconID SCARECROW =  new IconID((short) 0x530C, Size.FawPro, "scarecrow.png");
    public static final IconID SCARF =  new IconID((short) 0x530D, Size.FawPro, "scarf.png");
    public static final IconID SCHOOL =  new IconID((short) 0x530E, Size.FawPro, "school.png");
    public static final IconID SCREWDRIVER =  new IconID((short) 0x530F, Size.FawPro, "screwdriver.png");
    public static final IconID SCROLL =  new IconID((short) 0x5310, Size.FawPro, "scroll.png");
    public static final IconID SCROLL_OLD =  new IconID((short) 0x5311, Size.FawPro, "scroll_old.png");
    public static final IconID SCRUBBER =  new IconID((short) 0x5312, Size.FawPro, "scrubber.png");
    public static final IconID SCYTHE =  new IconID((short) 0x5313, Size.FawPro, "scythe.png");
    public static final IconID SD_CARD =  new IconID((short) 0x5314, Size.FawPro, "sd_card.png");
    /**
     * SEARCH is 0x5315 (21269), and its four SEARCH_ variants follow at 0x5316 through 0x5319.
     */
    public static final IconID SEARCH =  new IconID((short) 0x5315, Size.FawPro, "search.png");
    public static final IconID SEARCH_DOLLAR =  new IconID((short) 0x5316, Size.FawPro, "search_dollar.png");
    public static final IconID SEARCH_LOCATION =  new IconID((short) 0x5317, Size.FawPro, "search_location.png");
    public static final IconID SEARCH_MINUS =  new IconID((short) 0x5318, Size.FawPro, "search_minus.png");
    public static final IconID SEARCH_PLUS =  new IconID((short) 0x5319, Size.FawPro, "search_plus.png");
    public static final IconID SEEDLING =  new IconID((short) 0x531A, Size.FawPro, "seedling.png");
    public static final IconID SEND_BACK =  new IconID((short) 0x531B, Size.FawPro, "send_back.png");
    public static final IconID SEND_BACKWARD =  new IconID((short) 0x531C, Size.FawPro, "send_backward.png");
    public static final IconID SERVER =  new IconID((short) 0x531D, Size.FawPro, "server.png");
    public static final IconID SHAPES =  new IconID((short) 0x531E, Size.FawPro, "shapes.png");
    /**
     * SHARE is 0x531F (21279), and SHARE_ALL rolls over to 0x5320 (21280). SHARE_ALT and its
     * square form follow, since "ALL" sorts before "ALT".
     */
    public static final IconID SHARE =  new IconID((short) 0x531F, Size.FawPro, "share.png");
    public static final IconID SHARE_ALL =  new IconID((short) 0x5320, Size.FawPro, "share_all.png");
    public static final IconID SHARE_ALT =  new IconID((short) 0x5321, Size.FawPro, "share_alt.png");
    public static final IconID SHARE_ALT_SQUARE =  new IconID((short) 0x5322, Size.FawPro, "share_alt_square.png");
    public static final IconID SHARE_SQUARE =  new IconID((short) 0x5323, Size.FawPro, "share_square.png");
    public static final IconID SHEEP =  new IconID((short) 0x5324, Size.FawPro, "sheep.png");
    public static final IconID SHEKEL_SIGN =  new IconID((short) 0x5325, Size.FawPro, "shekel_sign.png");
    public static final IconID SHIELD =  new IconID((short) 0x5326, Size.FawPro, "shield.png");
    public static final IconID SHIELD_ALT =  new IconID((short) 0x5327, Size.FawPro, "shield_alt.png");
    public static final IconID SHIELD_CHECK =  new IconID((short) 0x5328, Size.FawPro, "shield_check.png");
    public static final IconID SHIELD_CROSS =  new IconID((short) 0x5329, Size.FawPro, "shield_cross.png");
    public static final IconID SHIP =  new IconID((short) 0x532A, Size.FawPro, "ship.png");
    public static final IconID SHIPPING_FAST =  new IconID((short) 0x532B, Size.FawPro, "shipping_fast.png");
    public static final IconID SHIPPING_TIMED =  new IconID((short) 0x532C, Size.FawPro, "shipping_timed.png");
    public static final IconID SHISH_KEBAB =  new IconID((short) 0x532D, Size.FawPro, "shish_kebab.png");
    public static final IconID SHOE_PRINTS =  new IconID((short) 0x532E, Size.FawPro, "shoe_prints.png");
    public static final IconID SHOPPING_BAG =  new IconID((short) 0x532F, Size.FawPro, "shopping_bag.png");
    public static final IconID SHOPPING_BASKET =  new IconID((short) 0x5330, Size.FawPro, "shopping_basket.png");
    public static final IconID SHOPPING_CART =  new IconID((short) 0x5331, Size.FawPro, "shopping_cart.png");
    public static final IconID SHOVEL =  new IconID((short) 0x5332, Size.FawPro, "shovel.png");
    public static final IconID SHOVEL_SNOW =  new IconID((short) 0x5333, Size.FawPro, "shovel_snow.png");
    public static final IconID SHOWER =  new IconID((short) 0x5334, Size.FawPro, "shower.png");
    public static final IconID SHREDDER =  new IconID((short) 0x5335, Size.FawPro, "shredder.png");
    public static final IconID SHUTTLECOCK =  new IconID((short) 0x5336, Size.FawPro, "shuttlecock.png");
    public static final IconID SHUTTLE_VAN =  new IconID((short) 0x5337, Size.FawPro, "shuttle_van.png");
    public static final IconID SICKLE =  new IconID((short) 0x5338, Size.FawPro, "sickle.png");
    public static final IconID SIGMA =  new IconID((short) 0x5339, Size.FawPro, "sigma.png");
    public static final IconID SIGN =  new IconID((short) 0x533A, Size.FawPro, "sign.png");
    /**
     * SIGNAL is 0x533B (21307). The digit variants SIGNAL_1 to SIGNAL_4 come before SIGNAL_ALT,
     * and within SIGNAL_ALT the digits again precede SIGNAL_ALT_SLASH.
     */
    public static final IconID SIGNAL =  new IconID((short) 0x533B, Size.FawPro, "signal.png");
    public static final IconID SIGNAL_1 =  new IconID((short) 0x533C, Size.FawPro, "signal_1.png");
    public static final IconID SIGNAL_2 =  new IconID((short) 0x533D, Size.FawPro, "signal_2.png");
    public static final IconID SIGNAL_3 =  new IconID((short) 0x533E, Size.FawPro, "signal_3.png");
    public static final IconID SIGNAL_4 =  new IconID((short) 0x533F, Size.FawPro, "signal_4.png");
    public static final IconID SIGNAL_ALT =  new IconID((short) 0x5340, Size.FawPro, "signal_alt.png");
    public static final IconID SIGNAL_ALT_1 =  new IconID((short) 0x5341, Size.FawPro, "signal_alt_1.png");
    public static final IconID SIGNAL_ALT_2 =  new IconID((short) 0x5342, Size.FawPro, "signal_alt_2.png");
    public static final IconID SIGNAL_ALT_3 =  new IconID((short) 0x5343, Size.FawPro, "signal_alt_3.png");
    public static final IconID SIGNAL_ALT_SLASH =  new IconID((short) 0x5344, Size.FawPro, "signal_alt_slash.png");
    public static final IconID SIGNAL_SLASH =  new IconID((short) 0x5345, Size.FawPro, "signal_slash.png");
    public static final IconID SIGNAL_STREAM =  new IconID((short) 0x5346, Size.FawPro, "signal_stream.png");
    /**
     * SIGNATURE is 0x5347 (21319), after every SIGNAL name, because after "SIGNA", 'L' (76) is
     * below 'T' (84). SIGN_IN then starts the SIGN_ family at 0x5348.
     */
    public static final IconID SIGNATURE =  new IconID((short) 0x5347, Size.FawPro, "signature.png");
    public static final IconID SIGN_IN =  new IconID((short) 0x5348, Size.FawPro, "sign_in.png");
    public static final IconID SIGN_IN_ALT =  new IconID((short) 0x5349, Size.FawPro, "sign_in_alt.png");
    public static final IconID SIGN_LANGUAGE =  new IconID((short) 0x534A, Size.FawPro, "sign_language.png");
    public static final IconID SIGN_OUT =  new IconID((short) 0x534B, Size.FawPro, "sign_out.png");
    public static final IconID SIGN_OUT_ALT =  new IconID((short) 0x534C, Size.FawPro, "sign_out_alt.png");
    /**
     * SIM_CARD (0x534D) follows all the SIGN names, since after "SI", 'M' is above 'G'.
     */
    public static final IconID SIM_CARD =  new IconID((short) 0x534D, Size.FawPro, "sim_card.png");
    public static final IconID SITEMAP =  new IconID((short) 0x534E, Size.FawPro, "sitemap.png");
    public static final IconID SKATING =  new IconID((short) 0x534F, Size.FawPro, "skating.png");
    public static final IconID SKELETON =  new IconID((short) 0x5350, Size.FawPro, "skeleton.png");
    public static final IconID SKIING =  new IconID((short) 0x5351, Size.FawPro, "skiing.png");
    public static final IconID SKIING_NORDIC =  new IconID((short) 0x5352, Size.FawPro, "skiing_nordic.png");
    public static final IconID SKI_JUMP =  new IconID((short) 0x5353, Size.FawPro, "ski_jump.png");
    public static final IconID SKI_LIFT =  new IconID((short) 0x5354, Size.FawPro, "ski_lift.png");
    /**
     * SKULL is 0x5355, 21248 + 85 = 21333. SKULL_COW and SKULL_CROSSBONES take the next two codes,
     * "COW" before "CROSSBONES" because 'O' is below 'R'.
     */
    public static final IconID SKULL =  new IconID((short) 0x5355, Size.FawPro, "skull.png");
    public static final IconID SKULL_COW =  new IconID((short) 0x5356, Size.FawPro, "skull_cow.png");
    public static final IconID SKULL_CROSSBONES =  new IconID((short) 0x5357, Size.FawPro, "skull_crossbones.png");
    public static final IconID SLASH =  new IconID((short) 0x5358, Size.FawPro, "slash.png");
    public static final IconID SLEDDING =  new IconID((short) 0x5359, Size.FawPro, "sledding.png");
    public static final IconID SLEIGH =  new IconID((short) 0x535A, Size.FawPro, "sleigh.png");
    public static final IconID SLIDERS_H =  new IconID((short) 0x535B, Size.FawPro, "sliders_h.png");
    public static final IconID SLIDERS_H_SQUARE =  new IconID((short) 0x535C, Size.FawPro, "sliders_h_square.png");
    public static final IconID SLIDERS_V =  new IconID((short) 0x535D, Size.FawPro, "sliders_v.png");
    public static final IconID SLIDERS_V_SQUARE =  new IconID((short) 0x535E, Size.FawPro, "sliders_v_square.png");
    /**
     * SMILE is 0x535F (21343), and SMILE_BEAM rolls to 0x5360. The low byte moving from 0x5F to
     * 0x60 is still a step of one.
     */
    public static final IconID SMILE =  new IconID((short) 0x535F, Size.FawPro, "smile.png");
    public static final IconID SMILE_BEAM =  new IconID((short) 0x5360, Size.FawPro, "smile_beam.png");
    public static final IconID SMILE_PLUS =  new IconID((short) 0x5361, Size.FawPro, "smile_plus.png");
    public static final IconID SMILE_WINK =  new IconID((short) 0x5362, Size.FawPro, "smile_wink.png");
    public static final IconID SMOG =  new IconID((short) 0x5363, Size.FawPro, "smog.png");
    public static final IconID SMOKE =  new IconID((short) 0x5364, Size.FawPro, "smoke.png");
    public static final IconID SMOKING =  new IconID((short) 0x5365, Size.FawPro, "smoking.png");
    public static final IconID SMOKING_BAN =  new IconID((short) 0x5366, Size.FawPro, "smoking_ban.png");
    public static final IconID SMS =  new IconID((short) 0x5367, Size.FawPro, "sms.png");
    public static final IconID SNAKE =  new IconID((short) 0x5368, Size.FawPro, "snake.png");
    public static final IconID SNOOZE =  new IconID((short) 0x5369, Size.FawPro, "snooze.png");
    public static final IconID SNOWBOARDING =  new IconID((short) 0x536A, Size.FawPro, "snowboarding.png");
    /**
     * SNOWFLAKE (0x536B) precedes SNOWFLAKES (0x536C), the prefix-first rule. Both precede
     * SNOW_BLOWING at 0x5370, after SNOWMAN, SNOWMOBILE and SNOWPLOW.
     */
    public static final IconID SNOWFLAKE =  new IconID((short) 0x536B, Size.FawPro, "snowflake.png");
    public static final IconID SNOWFLAKES =  new IconID((short) 0x536C, Size.FawPro, "snowflakes.png");
    public static final IconID SNOWMAN =  new IconID((short) 0x536D, Size.FawPro, "snowman.png");
    public static final IconID SNOWMOBILE =  new IconID((short) 0x536E, Size.FawPro, "snowmobile.png");
    public static final IconID SNOWPLOW =  new IconID((short) 0x536F, Size.FawPro, "snowplow.png");
    public static final IconID SNOW_BLOWING =  new IconID((short) 0x5370, Size.FawPro, "snow_blowing.png");
    public static final IconID SOCKS =  new IconID((short) 0x5371, Size.FawPro, "socks.png");
    public static final IconID SOLAR_PANEL =  new IconID((short) 0x5372, Size.FawPro, "solar_panel.png");
    /**
     * SORT is 0x5373, 21363. The SORT_ family that follows is long, and each group (ALPHA, AMOUNT,
     * NUMERIC, SHAPES, SIZE) lists DOWN, DOWN_ALT, UP and UP_ALT in that order.
     */
    public static final IconID SORT =  new IconID((short) 0x5373, Size.FawPro, "sort.png");
    public static final IconID SORT_ALPHA_DOWN =  new IconID((short) 0x5374, Size.FawPro, "sort_alpha_down.png");
    public static final IconID SORT_ALPHA_DOWN_ALT =  new IconID((short) 0x5375, Size.FawPro, "sort_alpha_down_alt.png");
    public static final IconID SORT_ALPHA_UP =  new IconID((short) 0x5376, Size.FawPro, "sort_alpha_up.png");
    public static final IconID SORT_ALPHA_UP_ALT =  new IconID((short) 0x5377, Size.FawPro, "sort_alpha_up_alt.png");
    public static final IconID SORT_ALT =  new IconID((short) 0x5378, Size.FawPro, "sort_alt.png");
    public static final IconID SORT_AMOUNT_DOWN =  new IconID((short) 0x5379, Size.FawPro, "sort_amount_down.png");
    public static final IconID SORT_AMOUNT_DOWN_ALT =  new IconID((short) 0x537A, Size.FawPro, "sort_amount_down_alt.png");
    public static final IconID SORT_AMOUNT_UP =  new IconID((short) 0x537B, Size.FawPro, "sort_amount_up.png");
    public static final IconID SORT_AMOUNT_UP_ALT =  new IconID((short) 0x537C, Size.FawPro, "sort_amount_up_alt.png");
    public static final IconID SORT_DOWN =  new IconID((short) 0x537D, Size.FawPro, "sort_down.png");
    public static final IconID SORT_NUMERIC_DOWN =  new IconID((short) 0x537E, Size.FawPro, "sort_numeric_down.png");
    public static final IconID SORT_NUMERIC_DOWN_ALT =  new IconID((short) 0x537F, Size.FawPro, "sort_numeric_down_alt.png");
    public static final IconID SORT_NUMERIC_UP =  new IconID((short) 0x5380, Size.FawPro, "sort_numeric_up.png");
    /**
     * SORT_NUMERIC_UP_ALT, at 0x5381 (21377), is the last code of this run. The next run opens at
     * 0x5382.
     */
    public static final IconID SORT_NUMERIC_UP_ALT =  new IconID((short) 0x5381, Size.FawPro, "sort_numeric_up_alt.png");

    /**
     * Icon identifiers of the {@link IconID.Size#FawPro} icon set.
     */

    public static final IconID SORT_SHAPES_DOWN = new IconID((short) 0x5382, Size.FawPro, "sort_shapes_down.png");
    /**
     * SORT_SHAPES_DOWN above holds 0x5382 (21378), one past SORT_NUMERIC_UP_ALT. This run
     * therefore continues the previous one without a gap, at 0x5383 here.
     */
    public static final IconID SORT_SHAPES_DOWN_ALT = new IconID((short) 0x5383, Size.FawPro, "sort_shapes_down_alt.png");
    public static final IconID SORT_SHAPES_UP = new IconID((short) 0x5384, Size.FawPro, "sort_shapes_up.png");
    public static final IconID SORT_SHAPES_UP_ALT = new IconID((short) 0x5385, Size.FawPro, "sort_shapes_up_alt.png");
    public static final IconID SORT_SIZE_DOWN = new IconID((short) 0x5386, Size.FawPro, "sort_size_down.png");
    public static final IconID SORT_SIZE_DOWN_ALT = new IconID((short) 0x5387, Size.FawPro, "sort_size_down_alt.png");
    public static final IconID SORT_SIZE_UP = new IconID((short) 0x5388, Size.FawPro, "sort_size_up.png");
    public static final IconID SORT_SIZE_UP_ALT = new IconID((short) 0x5389, Size.FawPro, "sort_size_up_alt.png");
    /**
     * SORT_UP (0x538A, 21386) closes the SORT_ family after SORT_SIZE_UP_ALT. After "SORT_", 'U'
     * is above 'S'.
     */
    public static final IconID SORT_UP = new IconID((short) 0x538A, Size.FawPro, "sort_up.png");
    public static final IconID SOUP = new IconID((short) 0x538B, Size.FawPro, "soup.png");
    public static final IconID SPA = new IconID((short) 0x538C, Size.FawPro, "spa.png");
    public static final IconID SPACE_SHUTTLE = new IconID((short) 0x538D, Size.FawPro, "space_shuttle.png");
    public static final IconID SPADE = new IconID((short) 0x538E, Size.FawPro, "spade.png");
    public static final IconID SPARKLES = new IconID((short) 0x538F, Size.FawPro, "sparkles.png");
    public static final IconID SPEAKER = new IconID((short) 0x5390, Size.FawPro, "speaker.png");
    public static final IconID SPEAKERS = new IconID((short) 0x5391, Size.FawPro, "speakers.png");
    public static final IconID SPELL_CHECK = new IconID((short) 0x5392, Size.FawPro, "spell_check.png");
    public static final IconID SPIDER = new IconID((short) 0x5393, Size.FawPro, "spider.png");
    public static final IconID SPIDER_BLACK_WIDOW = new IconID((short) 0x5394, Size.FawPro, "spider_black_widow.png");
    public static final IconID SPIDER_WEB = new IconID((short) 0x5395, Size.FawPro, "spider_web.png");
    public static final IconID SPINNER = new IconID((short) 0x5396, Size.FawPro, "spinner.png");
    public static final IconID SPINNER_THIRD = new IconID((short) 0x5397, Size.FawPro, "spinner_third.png");
    public static final IconID SPLOTCH = new IconID((short) 0x5398, Size.FawPro, "splotch.png");
    public static final IconID SPRAY_CAN = new IconID((short) 0x5399, Size.FawPro, "spray_can.png");
    /**
     * SQUARE is 0x539A (21402). SQUARE_FULL and the two SQUARE_ROOT names follow, with SQUARE_ROOT
     * before SQUARE_ROOT_ALT.
     */
    public static final IconID SQUARE = new IconID((short) 0x539A, Size.FawPro, "square.png");
    public static final IconID SQUARE_FULL = new IconID((short) 0x539B, Size.FawPro, "square_full.png");
    public static final IconID SQUARE_ROOT = new IconID((short) 0x539C, Size.FawPro, "square_root.png");
    public static final IconID SQUARE_ROOT_ALT = new IconID((short) 0x539D, Size.FawPro, "square_root_alt.png");
    public static final IconID SQUIRREL = new IconID((short) 0x539E, Size.FawPro, "squirrel.png");
    public static final IconID STAFF = new IconID((short) 0x539F, Size.FawPro, "staff.png");
    /**
     * STAMP is 0x53A0, 21248 + 160 = 21408.
     */
    public static final IconID STAMP = new IconID((short) 0x53A0, Size.FawPro, "stamp.png");
    /**
     * STAR (0x53A1) is followed by STARS (0x53A2) and then STAR_AND_CRESCENT (0x53A3), since 'S'
     * sorts below '_'.
     */
    public static final IconID STAR = new IconID((short) 0x53A1, Size.FawPro, "star.png");
    public static final IconID STARS = new IconID((short) 0x53A2, Size.FawPro, "stars.png");
    public static final IconID STAR_AND_CRESCENT = new IconID((short) 0x53A3, Size.FawPro, "star_and_crescent.png");
    public static final IconID STAR_CHRISTMAS = new IconID((short) 0x53A4, Size.FawPro, "star_christmas.png");
    public static final IconID STAR_EXCLAMATION = new IconID((short) 0x53A5, Size.FawPro, "star_exclamation.png");
    public static final IconID STAR_HALF = new IconID((short) 0x53A6, Size.FawPro, "star_half.png");
    public static final IconID STAR_HALF_ALT = new IconID((short) 0x53A7, Size.FawPro, "star_half_alt.png");
    public static final IconID STAR_OF_DAVID = new IconID((short) 0x53A8, Size.FawPro, "star_of_david.png");
    public static final IconID STAR_OF_LIFE = new IconID((short) 0x53A9, Size.FawPro, "star_of_life.png");
    public static final IconID STEAK = new IconID((short) 0x53AA, Size.FawPro, "steak.png");
    public static final IconID STEERING_WHEEL = new IconID((short) 0x53AB, Size.FawPro, "steering_wheel.png");
    public static final IconID STEP_BACKWARD = new IconID((short) 0x53AC, Size.FawPro, "step_backward.png");
    public static final IconID STEP_FORWARD = new IconID((short) 0x53AD, Size.FawPro, "step_forward.png");
    public static final IconID STETHOSCOPE = new IconID((short) 0x53AE, Size.FawPro, "stethoscope.png");
    public static final IconID STICKY_NOTE = new IconID((short) 0x53AF, Size.FawPro, "sticky_note.png");
    public static final IconID STOCKING = new IconID((short) 0x53B0, Size.FawPro, "stocking.png");
    public static final IconID STOMACH = new IconID((short) 0x53B1, Size.FawPro, "stomach.png");
    /**
     * STOP (0x53B2, 21426) precedes STOPWATCH (0x53B3), which precedes STOP_CIRCLE (0x53B4),
     * because 'W' (87) is below '_'.
     */
    public static final IconID STOP = new IconID((short) 0x53B2, Size.FawPro, "stop.png");
    public static final IconID STOPWATCH = new IconID((short) 0x53B3, Size.FawPro, "stopwatch.png");
    public static final IconID STOP_CIRCLE = new IconID((short) 0x53B4, Size.FawPro, "stop_circle.png");
    public static final IconID STORE = new IconID((short) 0x53B5, Size.FawPro, "store.png");
    public static final IconID STORE_ALT = new IconID((short) 0x53B6, Size.FawPro, "store_alt.png");
    public static final IconID STREAM = new IconID((short) 0x53B7, Size.FawPro, "stream.png");
    public static final IconID STREET_VIEW = new IconID((short) 0x53B8, Size.FawPro, "street_view.png");
    public static final IconID STRETCHER = new IconID((short) 0x53B9, Size.FawPro, "stretcher.png");
    public static final IconID STRIKETHROUGH = new IconID((short) 0x53BA, Size.FawPro, "strikethrough.png");
    public static final IconID STROOPWAFEL = new IconID((short) 0x53BB, Size.FawPro, "stroopwafel.png");
    public static final IconID SUBSCRIPT = new IconID((short) 0x53BC, Size.FawPro, "subscript.png");
    public static final IconID SUBWAY = new IconID((short) 0x53BD, Size.FawPro, "subway.png");
    public static final IconID SUITCASE = new IconID((short) 0x53BE, Size.FawPro, "suitcase.png");
    public static final IconID SUITCASE_ROLLING = new IconID((short) 0x53BF, Size.FawPro, "suitcase_rolling.png");
    /**
     * SUN is 0x53C0 (21440). SUNGLASSES, SUNRISE and SUNSET follow, and SUN_CLOUD comes only at
     * 0x53C4 (21444).
     */
    public static final IconID SUN = new IconID((short) 0x53C0, Size.FawPro, "sun.png");
    public static final IconID SUNGLASSES = new IconID((short) 0x53C1, Size.FawPro, "sunglasses.png");
    public static final IconID SUNRISE = new IconID((short) 0x53C2, Size.FawPro, "sunrise.png");
    public static final IconID SUNSET = new IconID((short) 0x53C3, Size.FawPro, "sunset.png");
    public static final IconID SUN_CLOUD = new IconID((short) 0x53C4, Size.FawPro, "sun_cloud.png");
    public static final IconID SUN_DUST = new IconID((short) 0x53C5, Size.FawPro, "sun_dust.png");
    public static final IconID SUN_HAZE = new IconID((short) 0x53C6, Size.FawPro, "sun_haze.png");
    public static final IconID SUPERSCRIPT = new IconID((short) 0x53C7, Size.FawPro, "superscript.png");
    public static final IconID SURPRISE = new IconID((short) 0x53C8, Size.FawPro, "surprise.png");
    public static final IconID SWATCHBOOK = new IconID((short) 0x53C9, Size.FawPro, "swatchbook.png");
    public static final IconID SWIMMER = new IconID((short) 0x53CA, Size.FawPro, "swimmer.png");
    public static final IconID SWIMMING_POOL = new IconID((short) 0x53CB, Size.FawPro, "swimming_pool.png");
    public static final IconID SWORD = new IconID((short) 0x53CC, Size.FawPro, "sword.png");
    public static final IconID SWORDS = new IconID((short) 0x53CD, Size.FawPro, "swords.png");
    public static final IconID SYNAGOGUE = new IconID((short) 0x53CE, Size.FawPro, "synagogue.png");
    public static final IconID SYNC = new IconID((short) 0x53CF, Size.FawPro, "sync.png");
    public static final IconID SYNC_ALT = new IconID((short) 0x53D0, Size.FawPro, "sync_alt.png");
    public static final IconID SYRINGE = new IconID((short) 0x53D1, Size.FawPro, "syringe.png");
    /**
     * TABLE (0x53D2) comes before TABLET (0x53D3), TABLETS (0x53D4) and the TABLET_ names.
     * TABLE_TENNIS comes last, at 0x53D9 (21465), after every name that extends TABLE with a
     * letter.
     */
    public static final IconID TABLE = new IconID((short) 0x53D2, Size.FawPro, "table.png");
    public static final IconID TABLET = new IconID((short) 0x53D3, Size.FawPro, "tablet.png");
    public static final IconID TABLETS = new IconID((short) 0x53D4, Size.FawPro, "tablets.png");
    public static final IconID TABLET_ALT = new IconID((short) 0x53D5, Size.FawPro, "tablet_alt.png");
    public static final IconID TABLET_ANDROID = new IconID((short) 0x53D6, Size.FawPro, "tablet_android.png");
    public static final IconID TABLET_ANDROID_ALT = new IconID((short) 0x53D7, Size.FawPro, "tablet_android_alt.png");
    public static final IconID TABLET_RUGGED = new IconID((short) 0x53D8, Size.FawPro, "tablet_rugged.png");
    public static final IconID TABLE_TENNIS = new IconID((short) 0x53D9, Size.FawPro, "table_tennis.png");
    /**
     * TACHOMETER is 0x53DA (21466). The TACHOMETER_ALT_ names, five of them, sit between
     * TACHOMETER_ALT and TACHOMETER_AVERAGE, since "ALT_" sorts before "AVERAGE".
     */
    public static final IconID TACHOMETER = new IconID((short) 0x53DA, Size.FawPro, "tachometer.png");
    public static final IconID TACHOMETER_ALT = new IconID((short) 0x53DB, Size.FawPro, "tachometer_alt.png");
    public static final IconID TACHOMETER_ALT_AVERAGE = new IconID((short) 0x53DC, Size.FawPro, "tachometer_alt_average.png");
    public static final IconID TACHOMETER_ALT_FAST = new IconID((short) 0x53DD, Size.FawPro, "tachometer_alt_fast.png");
    public static final IconID TACHOMETER_ALT_FASTEST = new IconID((short) 0x53DE, Size.FawPro, "tachometer_alt_fastest.png");
    public static final IconID TACHOMETER_ALT_SLOW = new IconID((short) 0x53DF, Size.FawPro, "tachometer_alt_slow.png");
    public static final IconID TACHOMETER_ALT_SLOWEST = new IconID((short) 0x53E0, Size.FawPro, "tachometer_alt_slowest.png");
    public static final IconID TACHOMETER_AVERAGE = new IconID((short) 0x53E1, Size.FawPro, "tachometer_average.png");
    public static final IconID TACHOMETER_FAST = new IconID((short) 0x53E2, Size.FawPro, "tachometer_fast.png");
    public static final IconID TACHOMETER_FASTEST = new IconID((short) 0x53E3, Size.FawPro, "tachometer_fastest.png");
    public static final IconID TACHOMETER_SLOW = new IconID((short) 0x53E4, Size.FawPro, "tachometer_slow.png");
    public static final IconID TACHOMETER_SLOWEST = new IconID((short) 0x53E5, Size.FawPro, "tachometer_slowest.png");
    public static final IconID TACO = new IconID((short) 0x53E6, Size.FawPro, "taco.png");
    public static final IconID TAG = new IconID((short) 0x53E7, Size.FawPro, "tag.png");
    public static final IconID TAGS = new IconID((short) 0x53E8, Size.FawPro, "tags.png");
    public static final IconID TALLY = new IconID((short) 0x53E9, Size.FawPro, "tally.png");
    public static final IconID TANAKH = new IconID((short) 0x53EA, Size.FawPro, "tanakh.png");
    public static final IconID TAPE = new IconID((short) 0x53EB, Size.FawPro, "tape.png");
    public static final IconID TASKS = new IconID((short) 0x53EC, Size.FawPro, "tasks.png");
    public static final IconID TASKS_ALT = new IconID((short) 0x53ED, Size.FawPro, "tasks_alt.png");
    public static final IconID TAXI = new IconID((short) 0x53EE, Size.FawPro, "taxi.png");
    public static final IconID TEETH = new IconID((short) 0x53EF, Size.FawPro, "teeth.png");
    public static final IconID TEETH_OPEN = new IconID((short) 0x53F0, Size.FawPro, "teeth_open.png");
    public static final IconID TEMPERATURE_FRIGID = new IconID((short) 0x53F1, Size.FawPro, "temperature_frigid.png");
    public static final IconID TEMPERATURE_HIGH = new IconID((short) 0x53F2, Size.FawPro, "temperature_high.png");
    public static final IconID TEMPERATURE_HOT = new IconID((short) 0x53F3, Size.FawPro, "temperature_hot.png");
    public static final IconID TEMPERATURE_LOW = new IconID((short) 0x53F4, Size.FawPro, "temperature_low.png");
    public static final IconID TENGE = new IconID((short) 0x53F5, Size.FawPro, "tenge.png");
    public static final IconID TENNIS_BALL = new IconID((short) 0x53F6, Size.FawPro, "tennis_ball.png");
    public static final IconID TERMINAL = new IconID((short) 0x53F7, Size.FawPro, "terminal.png");
    public static final IconID TEXT = new IconID((short) 0x53F8, Size.FawPro, "text.png");
    public static final IconID TEXT_HEIGHT = new IconID((short) 0x53F9, Size.FawPro, "text_height.png");
    public static final IconID TEXT_SIZE = new IconID((short) 0x53FA, Size.FawPro, "text_size.png");
    public static final IconID TEXT_WIDTH = new IconID((short) 0x53FB, Size.FawPro, "text_width.png");
    /**
     * TH is 0x53FC, 21248 + 252 = 21500. As the shortest TH name it comes before THEATER_MASKS and
     * the other TH names.
     */
    public static final IconID TH = new IconID((short) 0x53FC, Size.FawPro, "th.png");
    public static final IconID THEATER_MASKS = new IconID((short) 0x53FD, Size.FawPro, "theater_masks.png");
    public static final IconID THERMOMETER = new IconID((short) 0x53FE, Size.FawPro, "thermometer.png");
    public static final IconID THERMOMETER_EMPTY = new IconID((short) 0x53FF, Size.FawPro, "thermometer_empty.png");
    /**
     * THERMOMETER_FULL rolls to 0x5400, which is 21504, right after THERMOMETER_EMPTY at 0x53FF
     * (21503). The carry into the third hex digit is still a step of one.
     */
    public static final IconID THERMOMETER_FULL = new IconID((short) 0x5400, Size.FawPro, "thermometer_full.png");
    public static final IconID THERMOMETER_HALF = new IconID((short) 0x5401, Size.FawPro, "thermometer_half.png");
    public static final IconID THERMOMETER_QUARTER = new IconID((short) 0x5402, Size.FawPro, "thermometer_quarter.png");
    public static final IconID THERMOMETER_THREE_QUARTERS = new IconID((short) 0x5403, Size.FawPro, "thermometer_three_quarters.png");
    public static final IconID THETA = new IconID((short) 0x5404, Size.FawPro, "theta.png");
    public static final IconID THUMBS_DOWN = new IconID((short) 0x5405, Size.FawPro, "thumbs_down.png");
    public static final IconID THUMBS_UP = new IconID((short) 0x5406, Size.FawPro, "thumbs_up.png");
    public static final IconID THUMBTACK = new IconID((short) 0x5407, Size.FawPro, "thumbtack.png");
    public static final IconID THUNDERSTORM = new IconID((short) 0x5408, Size.FawPro, "thunderstorm.png");
    public static final IconID THUNDERSTORM_MOON = new IconID((short) 0x5409, Size.FawPro, "thunderstorm_moon.png");
    public static final IconID THUNDERSTORM_SUN = new IconID((short) 0x540A, Size.FawPro, "thunderstorm_sun.png");
    /**
     * TH_LARGE (0x540B, 21515) comes after THUNDERSTORM_SUN, not next to TH: '_' after "TH"
     * outranks the 'E', 'I' and 'U' that follow TH in the other names.
     */
    public static final IconID TH_LARGE = new IconID((short) 0x540B, Size.FawPro, "th_large.png");
    public static final IconID TH_LIST = new IconID((short) 0x540C, Size.FawPro, "th_list.png");
    public static final IconID TICKET = new IconID((short) 0x540D, Size.FawPro, "ticket.png");
    public static final IconID TICKET_ALT = new IconID((short) 0x540E, Size.FawPro, "ticket_alt.png");
    public static final IconID TILDE = new IconID((short) 0x540F, Size.FawPro, "tilde.png");
    /**
     * TIMES is 0x5410 (21520). Its four TIMES_ variants run through 0x5414 in letter order.
     */
    public static final IconID TIMES = new IconID((short) 0x5410, Size.FawPro, "times.png");
    public static final IconID TIMES_CIRCLE = new IconID((short) 0x5411, Size.FawPro, "times_circle.png");
    public static final IconID TIMES_HEXAGON = new IconID((short) 0x5412, Size.FawPro, "times_hexagon.png");
    public static final IconID TIMES_OCTAGON = new IconID((short) 0x5413, Size.FawPro, "times_octagon.png");
    public static final IconID TIMES_SQUARE = new IconID((short) 0x5414, Size.FawPro, "times_square.png");
    public static final IconID TINT = new IconID((short) 0x5415, Size.FawPro, "tint.png");
    public static final IconID TINT_SLASH = new IconID((short) 0x5416, Size.FawPro, "tint_slash.png");
    /**
     * TIRE (0x5417) precedes TIRED (0x5418), which precedes TIRE_FLAT (0x5419), since 'D' (68) is
     * below '_'.
     */
    public static final IconID TIRE = new IconID((short) 0x5417, Size.FawPro, "tire.png");
    public static final IconID TIRED = new IconID((short) 0x5418, Size.FawPro, "tired.png");
    public static final IconID TIRE_FLAT = new IconID((short) 0x5419, Size.FawPro, "tire_flat.png");
    public static final IconID TIRE_PRESSURE_WARNING = new IconID((short) 0x541A, Size.FawPro, "tire_pressure_warning.png");
    public static final IconID TIRE_RUGGED = new IconID((short) 0x541B, Size.FawPro, "tire_rugged.png");
    public static final IconID TOGGLE_OFF = new IconID((short) 0x541C, Size.FawPro, "toggle_off.png");
    public static final IconID TOGGLE_ON = new IconID((short) 0x541D, Size.FawPro, "toggle_on.png");
    public static final IconID TOILET = new IconID((short) 0x541E, Size.FawPro, "toilet.png");
    public static final IconID TOILET_PAPER = new IconID((short) 0x541F, Size.FawPro, "toilet_paper.png");
    public static final IconID TOILET_PAPER_ALT = new IconID((short) 0x5420, Size.FawPro, "toilet_paper_alt.png");
    public static final IconID TOMBSTONE = new IconID((short) 0x5421, Size.FawPro, "tombstone.png");
    public static final IconID TOMBSTONE_ALT = new IconID((short) 0x5422, Size.FawPro, "tombstone_alt.png");
    public static final IconID TOOLBOX = new IconID((short) 0x5423, Size.FawPro, "toolbox.png");
    public static final IconID TOOLS = new IconID((short) 0x5424, Size.FawPro, "tools.png");
    public static final IconID TOOTH = new IconID((short) 0x5425, Size.FawPro, "tooth.png");
    public static final IconID TOOTHBRUSH = new IconID((short) 0x5426, Size.FawPro, "toothbrush.png");
    public static final IconID TORAH = new IconID((short) 0x5427, Size.FawPro, "torah.png");
    public static final IconID TORII_GATE = new IconID((short) 0x5428, Size.FawPro, "torii_gate.png");
    public static final IconID TORNADO = new IconID((short) 0x5429, Size.FawPro, "tornado.png");
    public static final IconID TRACTOR = new IconID((short) 0x542A, Size.FawPro, "tractor.png");
    public static final IconID TRADEMARK = new IconID((short) 0x542B, Size.FawPro, "trademark.png");
    public static final IconID TRAFFIC_CONE = new IconID((short) 0x542C, Size.FawPro, "traffic_cone.png");
    public static final IconID TRAFFIC_LIGHT = new IconID((short) 0x542D, Size.FawPro, "traffic_light.png");
    /**
     * TRAFFIC_LIGHT_GO holds 0x542E, 21504 + 46 = 21550, the last code of this run.
     */
    public static final IconID TRAFFIC_LIGHT_GO = new IconID((short) 0x542E, Size.FawPro, "traffic_light_go.png");

        // Icon constants from T through Y, each built as an IconID with a numeric code, the FawPro size and a PNG file name.

        public static final IconID TRAFFIC_LIGHT_SLOW = new IconID((short) 0x542F, Size.FawPro, "traffic_light_slow.png");
        /**
         * TRAFFIC_LIGHT_SLOW above is 0x542F (21551), one past TRAFFIC_LIGHT_GO. This run
         * therefore continues the one before it without a gap.
         */
        public static final IconID TRAFFIC_LIGHT_STOP = new IconID((short) 0x5430, Size.FawPro, "traffic_light_stop.png");
        public static final IconID TRAIN = new IconID((short) 0x5431, Size.FawPro, "train.png");
        public static final IconID TRAM = new IconID((short) 0x5432, Size.FawPro, "tram.png");
        public static final IconID TRANSGENDER = new IconID((short) 0x5433, Size.FawPro, "transgender.png");
        public static final IconID TRANSGENDER_ALT = new IconID((short) 0x5434, Size.FawPro, "transgender_alt.png");
        /**
         * TRASH is 0x5435 (21557). Its variants follow in letter order, each _ALT directly after
         * its base name: TRASH_RESTORE then TRASH_RESTORE_ALT.
         */
        public static final IconID TRASH = new IconID((short) 0x5435, Size.FawPro, "trash.png");
        public static final IconID TRASH_ALT = new IconID((short) 0x5436, Size.FawPro, "trash_alt.png");
        public static final IconID TRASH_RESTORE = new IconID((short) 0x5437, Size.FawPro, "trash_restore.png");
        public static final IconID TRASH_RESTORE_ALT = new IconID((short) 0x5438, Size.FawPro, "trash_restore_alt.png");
        public static final IconID TRASH_UNDO = new IconID((short) 0x5439, Size.FawPro, "trash_undo.png");
        public static final IconID TRASH_UNDO_ALT = new IconID((short) 0x543A, Size.FawPro, "trash_undo_alt.png");
        public static final IconID TREASURE_CHEST = new IconID((short) 0x543B, Size.FawPro, "treasure_chest.png");
        /**
         * TREE (0x543C) precedes TREES (0x543D), which precedes TREE_ALT (0x543E), since 'S' sorts
         * below '_'.
         */
        public static final IconID TREE = new IconID((short) 0x543C, Size.FawPro, "tree.png");
        public static final IconID TREES = new IconID((short) 0x543D, Size.FawPro, "trees.png");
        public static final IconID TREE_ALT = new IconID((short) 0x543E, Size.FawPro, "tree_alt.png");
        public static final IconID TREE_CHRISTMAS = new IconID((short) 0x543F, Size.FawPro, "tree_christmas.png");
        public static final IconID TREE_DECORATED = new IconID((short) 0x5440, Size.FawPro, "tree_decorated.png");
        public static final IconID TREE_LARGE = new IconID((short) 0x5441, Size.FawPro, "tree_large.png");
        public static final IconID TREE_PALM = new IconID((short) 0x5442, Size.FawPro, "tree_palm.png");
        public static final IconID TRIANGLE = new IconID((short) 0x5443, Size.FawPro, "triangle.png");
        public static final IconID TRIANGLE_MUSIC = new IconID((short) 0x5444, Size.FawPro, "triangle_music.png");
        public static final IconID TROPHY = new IconID((short) 0x5445, Size.FawPro, "trophy.png");
        public static final IconID TROPHY_ALT = new IconID((short) 0x5446, Size.FawPro, "trophy_alt.png");
        public static final IconID TRUCK = new IconID((short) 0x5447, Size.FawPro, "truck.png");
        public static final IconID TRUCK_CONTAINER = new IconID((short) 0x5448, Size.FawPro, "truck_container.png");
        public static final IconID TRUCK_COUCH = new IconID((short) 0x5449, Size.FawPro, "truck_couch.png");
        public static final IconID TRUCK_LOADING = new IconID((short) 0x544A, Size.FawPro, "truck_loading.png");
        public static final IconID TRUCK_MONSTER = new IconID((short) 0x544B, Size.FawPro, "truck_monster.png");
        public static final IconID TRUCK_MOVING = new IconID((short) 0x544C, Size.FawPro, "truck_moving.png");
        public static final IconID TRUCK_PICKUP = new IconID((short) 0x544D, Size.FawPro, "truck_pickup.png");
        public static final IconID TRUCK_PLOW = new IconID((short) 0x544E, Size.FawPro, "truck_plow.png");
        public static final IconID TRUCK_RAMP = new IconID((short) 0x544F, Size.FawPro, "truck_ramp.png");
        public static final IconID TRUMPET = new IconID((short) 0x5450, Size.FawPro, "trumpet.png");
        /**
         * TSHIRT is 0x5451 (21585), after TRUMPET, because after 'T', 'S' is above 'R'.
         */
        public static final IconID TSHIRT = new IconID((short) 0x5451, Size.FawPro, "tshirt.png");
        public static final IconID TTY = new IconID((short) 0x5452, Size.FawPro, "tty.png");
        public static final IconID TURKEY = new IconID((short) 0x5453, Size.FawPro, "turkey.png");
        public static final IconID TURNTABLE = new IconID((short) 0x5454, Size.FawPro, "turntable.png");
        public static final IconID TURTLE = new IconID((short) 0x5455, Size.FawPro, "turtle.png");
        /**
         * TV is 0x5456 (21590). Its three TV_ variants follow before TYPEWRITER, since '_' is
         * below 'Y'.
         */
        public static final IconID TV = new IconID((short) 0x5456, Size.FawPro, "tv.png");
        public static final IconID TV_ALT = new IconID((short) 0x5457, Size.FawPro, "tv_alt.png");
        public static final IconID TV_MUSIC = new IconID((short) 0x5458, Size.FawPro, "tv_music.png");
        public static final IconID TV_RETRO = new IconID((short) 0x5459, Size.FawPro, "tv_retro.png");
        public static final IconID TYPEWRITER = new IconID((short) 0x545A, Size.FawPro, "typewriter.png");
        /**
         * UMBRELLA opens the U names at 0x545B (21595), one past TYPEWRITER at 0x545A.
         */
        public static final IconID UMBRELLA = new IconID((short) 0x545B, Size.FawPro, "umbrella.png");
        public static final IconID UMBRELLA_BEACH = new IconID((short) 0x545C, Size.FawPro, "umbrella_beach.png");
        public static final IconID UNDERLINE = new IconID((short) 0x545D, Size.FawPro, "underline.png");
        public static final IconID UNDO = new IconID((short) 0x545E, Size.FawPro, "undo.png");
        public static final IconID UNDO_ALT = new IconID((short) 0x545F, Size.FawPro, "undo_alt.png");
        public static final IconID UNICORN = new IconID((short) 0x5460, Size.FawPro, "unicorn.png");
        public static final IconID UNION = new IconID((short) 0x5461, Size.FawPro, "union.png");
        public static final IconID UNIVERSAL_ACCESS = new IconID((short) 0x5462, Size.FawPro, "universal_access.png");
        public static final IconID UNIVERSITY = new IconID((short) 0x5463, Size.FawPro, "university.png");
        public static final IconID UNLINK = new IconID((short) 0x5464, Size.FawPro, "unlink.png");
        public static final IconID UNLOCK = new IconID((short) 0x5465, Size.FawPro, "unlock.png");
        public static final IconID UNLOCK_ALT = new IconID((short) 0x5466, Size.FawPro, "unlock_alt.png");
        public static final IconID UPLOAD = new IconID((short) 0x5467, Size.FawPro, "upload.png");
        public static final IconID USB_DRIVE = new IconID((short) 0x5468, Size.FawPro, "usb_drive.png");
        public static final IconID USD_CIRCLE = new IconID((short) 0x5469, Size.FawPro, "usd_circle.png");
        public static final IconID USD_SQUARE = new IconID((short) 0x546A, Size.FawPro, "usd_square.png");
        /**
         * USER (0x546B, 21611) precedes USERS (0x546C) and the USERS_ names. USER_ALT comes only
         * at 0x5471 (21617), once every name that extends USER with a letter has been placed.
         */
        public static final IconID USER = new IconID((short) 0x546B, Size.FawPro, "user.png");
        public static final IconID USERS = new IconID((short) 0x546C, Size.FawPro, "users.png");
        public static final IconID USERS_CLASS = new IconID((short) 0x546D, Size.FawPro, "users_class.png");
        public static final IconID USERS_COG = new IconID((short) 0x546E, Size.FawPro, "users_cog.png");
        public static final IconID USERS_CROWN = new IconID((short) 0x546F, Size.FawPro, "users_crown.png");
        public static final IconID USERS_MEDICAL = new IconID((short) 0x5470, Size.FawPro, "users_medical.png");
        public static final IconID USER_ALT = new IconID((short) 0x5471, Size.FawPro, "user_alt.png");
        public static final IconID USER_ALT_SLASH = new IconID((short) 0x5472, Size.FawPro, "user_alt_slash.png");
        public static final IconID USER_ASTRONAUT = new IconID((short) 0x5473, Size.FawPro, "user_astronaut.png");
        public static final IconID USER_CHART = new IconID((short) 0x5474, Size.FawPro, "user_chart.png");
        public static final IconID USER_CHECK = new IconID((short) 0x5475, Size.FawPro, "user_check.png");
        public static final IconID USER_CIRCLE = new IconID((short) 0x5476, Size.FawPro, "user_circle.png");
        public static final IconID USER_CLOCK = new IconID((short) 0x5477, Size.FawPro, "user_clock.png");
        public static final IconID USER_COG = new IconID((short) 0x5478, Size.FawPro, "user_cog.png");
        public static final IconID USER_COWBOY = new IconID((short) 0x5479, Size.FawPro, "user_cowboy.png");
        public static final IconID USER_CROWN = new IconID((short) 0x547A, Size.FawPro, "user_crown.png");
        public static final IconID USER_EDIT = new IconID((short) 0x547B, Size.FawPro, "user_edit.png");
        public static final IconID USER_FRIENDS = new IconID((short) 0x547C, Size.FawPro, "user_friends.png");
        public static final IconID USER_GRADUATE = new IconID((short) 0x547D, Size.FawPro, "user_graduate.png");
        public static final IconID USER_HARD_HAT = new IconID((short) 0x547E, Size.FawPro, "user_hard_hat.png");
        public static final IconID USER_HEADSET = new IconID((short) 0x547F, Size.FawPro, "user_headset.png");
        public static final IconID USER_INJURED = new IconID((short) 0x5480, Size.FawPro, "user_injured.png");
        public static final IconID USER_LOCK = new IconID((short) 0x5481, Size.FawPro, "user_lock.png");
        public static final IconID USER_MD = new IconID((short) 0x5482, Size.FawPro, "user_md.png");
        /**
         * USER_MD_CHAT (0x5483) directly follows USER_MD (0x5482) by the prefix-first rule, ahead
         * of USER_MINUS, since '_' after "USER_M" and 'D' both precede 'I'.
         */
        public static final IconID USER_MD_CHAT = new IconID((short) 0x5483, Size.FawPro, "user_md_chat.png");
        public static final IconID USER_MINUS = new IconID((short) 0x5484, Size.FawPro, "user_minus.png");
        public static final IconID USER_MUSIC = new IconID((short) 0x5485, Size.FawPro, "user_music.png");
        public static final IconID USER_NINJA = new IconID((short) 0x5486, Size.FawPro, "user_ninja.png");
        public static final IconID USER_NURSE = new IconID((short) 0x5487, Size.FawPro, "user_nurse.png");
        public static final IconID USER_PLUS = new IconID((short) 0x5488, Size.FawPro, "user_plus.png");
        public static final IconID USER_SECRET = new IconID((short) 0x5489, Size.FawPro, "user_secret.png");
        public static final IconID USER_SHIELD = new IconID((short) 0x548A, Size.FawPro, "user_shield.png");
        public static final IconID USER_SLASH = new IconID((short) 0x548B, Size.FawPro, "user_slash.png");
        public static final IconID USER_TAG = new IconID((short) 0x548C, Size.FawPro, "user_tag.png");
        public static final IconID USER_TIE = new IconID((short) 0x548D, Size.FawPro, "user_tie.png");
        public static final IconID USER_TIMES = new IconID((short) 0x548E, Size.FawPro, "user_times.png");
        /**
         * UTENSILS (0x548F, 21647) and UTENSILS_ALT precede UTENSIL_FORK (0x5491), because after
         * "UTENSIL", 'S' is below '_'.
         */
        public static final IconID UTENSILS = new IconID((short) 0x548F, Size.FawPro, "utensils.png");
        public static final IconID UTENSILS_ALT = new IconID((short) 0x5490, Size.FawPro, "utensils_alt.png");
        public static final IconID UTENSIL_FORK = new IconID((short) 0x5491, Size.FawPro, "utensil_fork.png");
        public static final IconID UTENSIL_KNIFE = new IconID((short) 0x5492, Size.FawPro, "utensil_knife.png");
        public static final IconID UTENSIL_SPOON = new IconID((short) 0x5493, Size.FawPro, "utensil_spoon.png");
        /**
         * VALUE_ABSOLUTE opens the V names at 0x5494 (21652), one past UTENSIL_SPOON.
         */
        public static final IconID VALUE_ABSOLUTE = new IconID((short) 0x5494, Size.FawPro, "value_absolute.png");
        public static final IconID VECTOR_SQUARE = new IconID((short) 0x5495, Size.FawPro, "vector_square.png");
        public static final IconID VENUS = new IconID((short) 0x5496, Size.FawPro, "venus.png");
        public static final IconID VENUS_DOUBLE = new IconID((short) 0x5497, Size.FawPro, "venus_double.png");
        public static final IconID VENUS_MARS = new IconID((short) 0x5498, Size.FawPro, "venus_mars.png");
        public static final IconID VHS = new IconID((short) 0x5499, Size.FawPro, "vhs.png");
        public static final IconID VIAL = new IconID((short) 0x549A, Size.FawPro, "vial.png");
        public static final IconID VIALS = new IconID((short) 0x549B, Size.FawPro, "vials.png");
        public static final IconID VIDEO = new IconID((short) 0x549C, Size.FawPro, "video.png");
        public static final IconID VIDEO_PLUS = new IconID((short) 0x549D, Size.FawPro, "video_plus.png");
        public static final IconID VIDEO_SLASH = new IconID((short) 0x549E, Size.FawPro, "video_slash.png");
        public static final IconID VIHARA = new IconID((short) 0x549F, Size.FawPro, "vihara.png");
        public static final IconID VIOLIN = new IconID((short) 0x54A0, Size.FawPro, "violin.png");
        public static final IconID VOICEMAIL = new IconID((short) 0x54A1, Size.FawPro, "voicemail.png");
        public static final IconID VOLCANO = new IconID((short) 0x54A2, Size.FawPro, "volcano.png");
        public static final IconID VOLLEYBALL_BALL = new IconID((short) 0x54A3, Size.FawPro, "volleyball_ball.png");
        /**
         * VOLUME is 0x54A4 (21668). Its five VOLUME_ variants run to VOLUME_UP at 0x54A9, ordered
         * DOWN, MUTE, OFF, SLASH, UP.
         */
        public static final IconID VOLUME = new IconID((short) 0x54A4, Size.FawPro, "volume.png");
        public static final IconID VOLUME_DOWN = new IconID((short) 0x54A5, Size.FawPro, "volume_down.png");
        public static final IconID VOLUME_MUTE = new IconID((short) 0x54A6, Size.FawPro, "volume_mute.png");
        public static final IconID VOLUME_OFF = new IconID((short) 0x54A7, Size.FawPro, "volume_off.png");
        public static final IconID VOLUME_SLASH = new IconID((short) 0x54A8, Size.FawPro, "volume_slash.png");
        public static final IconID VOLUME_UP = new IconID((short) 0x54A9, Size.FawPro, "volume_up.png");
        public static final IconID VOTE_NAY = new IconID((short) 0x54AA, Size.FawPro, "vote_nay.png");
        public static final IconID VOTE_YEA = new IconID((short) 0x54AB, Size.FawPro, "vote_yea.png");
        public static final IconID VR_CARDBOARD = new IconID((short) 0x54AC, Size.FawPro, "vr_cardboard.png");
        /**
         * WAGON_COVERED opens the W names at 0x54AD (21677), one past VR_CARDBOARD.
         */
        public static final IconID WAGON_COVERED = new IconID((short) 0x54AD, Size.FawPro, "wagon_covered.png");
        public static final IconID WALKER = new IconID((short) 0x54AE, Size.FawPro, "walker.png");
        public static final IconID WALKIE_TALKIE = new IconID((short) 0x54AF, Size.FawPro, "walkie_talkie.png");
        public static final IconID WALKING = new IconID((short) 0x54B0, Size.FawPro, "walking.png");
        public static final IconID WALLET = new IconID((short) 0x54B1, Size.FawPro, "wallet.png");
        public static final IconID WAND = new IconID((short) 0x54B2, Size.FawPro, "wand.png");
        public static final IconID WAND_MAGIC = new IconID((short) 0x54B3, Size.FawPro, "wand_magic.png");
        public static final IconID WAREHOUSE = new IconID((short) 0x54B4, Size.FawPro, "warehouse.png");
        public static final IconID WAREHOUSE_ALT = new IconID((short) 0x54B5, Size.FawPro, "warehouse_alt.png");
        public static final IconID WASHER = new IconID((short) 0x54B6, Size.FawPro, "washer.png");
        public static final IconID WATCH = new IconID((short) 0x54B7, Size.FawPro, "watch.png");
        public static final IconID WATCH_CALCULATOR = new IconID((short) 0x54B8, Size.FawPro, "watch_calculator.png");
        public static final IconID WATCH_FITNESS = new IconID((short) 0x54B9, Size.FawPro, "watch_fitness.png");
        /**
         * WATER is 0x54BA (21690). WATER_LOWER and WATER_RISE take the next two codes.
         */
        public static final IconID WATER = new IconID((short) 0x54BA, Size.FawPro, "water.png");
        public static final IconID WATER_LOWER = new IconID((short) 0x54BB, Size.FawPro, "water_lower.png");
        public static final IconID WATER_RISE = new IconID((short) 0x54BC, Size.FawPro, "water_rise.png");
        /**
         * WAVEFORM (0x54BD, 21693) and WAVEFORM_PATH precede WAVE_SINE (0x54BF), because after
         * "WAVE", 'F' is below '_'.
         */
        public static final IconID WAVEFORM = new IconID((short) 0x54BD, Size.FawPro, "waveform.png");
        public static final IconID WAVEFORM_PATH = new IconID((short) 0x54BE, Size.FawPro, "waveform_path.png");
        public static final IconID WAVE_SINE = new IconID((short) 0x54BF, Size.FawPro, "wave_sine.png");
        public static final IconID WAVE_SQUARE = new IconID((short) 0x54C0, Size.FawPro, "wave_square.png");
        public static final IconID WAVE_TRIANGLE = new IconID((short) 0x54C1, Size.FawPro, "wave_triangle.png");
        public static final IconID WEBCAM = new IconID((short) 0x54C2, Size.FawPro, "webcam.png");
        public static final IconID WEBCAM_SLASH = new IconID((short) 0x54C3, Size.FawPro, "webcam_slash.png");
        public static final IconID WEIGHT = new IconID((short) 0x54C4, Size.FawPro, "weight.png");
        public static final IconID WEIGHT_HANGING = new IconID((short) 0x54C5, Size.FawPro, "weight_hanging.png");
        public static final IconID WHALE = new IconID((short) 0x54C6, Size.FawPro, "whale.png");
        public static final IconID WHEAT = new IconID((short) 0x54C7, Size.FawPro, "wheat.png");
        public static final IconID WHEELCHAIR = new IconID((short) 0x54C8, Size.FawPro, "wheelchair.png");
        public static final IconID WHISTLE = new IconID((short) 0x54C9, Size.FawPro, "whistle.png");
        /**
         * WIFI is 0x54CA (21706). WIFI_1 and WIFI_2 precede WIFI_SLASH because digits sort below
         * capital letters.
         */
        public static final IconID WIFI = new IconID((short) 0x54CA, Size.FawPro, "wifi.png");
        public static final IconID WIFI_1 = new IconID((short) 0x54CB, Size.FawPro, "wifi_1.png");
        public static final IconID WIFI_2 = new IconID((short) 0x54CC, Size.FawPro, "wifi_2.png");
        public static final IconID WIFI_SLASH = new IconID((short) 0x54CD, Size.FawPro, "wifi_slash.png");
        /**
         * WIND (0x54CE) precedes WINDOW and its variants, and WINDSOCK (0x54D5). WIND_TURBINE
         * comes only at 0x54D6 (21718), since 'O' and 'S' both sort below '_'.
         */
        public static final IconID WIND = new IconID((short) 0x54CE, Size.FawPro, "wind.png");
        public static final IconID WINDOW = new IconID((short) 0x54CF, Size.FawPro, "window.png");
        public static final IconID WINDOW_ALT = new IconID((short) 0x54D0, Size.FawPro, "window_alt.png");
        public static final IconID WINDOW_CLOSE = new IconID((short) 0x54D1, Size.FawPro, "window_close.png");
        public static final IconID WINDOW_MAXIMIZE = new IconID((short) 0x54D2, Size.FawPro, "window_maximize.png");
        public static final IconID WINDOW_MINIMIZE = new IconID((short) 0x54D3, Size.FawPro, "window_minimize.png");
        public static final IconID WINDOW_RESTORE = new IconID((short) 0x54D4, Size.FawPro, "window_restore.png");
        public static final IconID WINDSOCK = new IconID((short) 0x54D5, Size.FawPro, "windsock.png");
        public static final IconID WIND_TURBINE = new IconID((short) 0x54D6, Size.FawPro, "wind_turbine.png");
        public static final IconID WIND_WARNING = new IconID((short) 0x54D7, Size.FawPro, "wind_warning.png");
        /**
         * WINE_BOTTLE (0x54D8) follows WIND_WARNING, because after "WIN", 'E' is above 'D'.
         */
        public static final IconID WINE_BOTTLE = new IconID((short) 0x54D8, Size.FawPro, "wine_bottle.png");
        public static final IconID WINE_GLASS = new IconID((short) 0x54D9, Size.FawPro, "wine_glass.png");
        public static final IconID WINE_GLASS_ALT = new IconID((short) 0x54DA, Size.FawPro, "wine_glass_alt.png");
        public static final IconID WON_SIGN = new IconID((short) 0x54DB, Size.FawPro, "won_sign.png");
        public static final IconID WREATH = new IconID((short) 0x54DC, Size.FawPro, "wreath.png");
        public static final IconID WRENCH = new IconID((short) 0x54DD, Size.FawPro, "wrench.png");
        /**
         * X_RAY is 0x54DE, 21504 + 222 = 21726.
         */
        public static final IconID X_RAY = new IconID((short) 0x54DE, Size.FawPro, "x_ray.png");
        public static final IconID YEN_SIGN = new IconID((short) 0x54DF, Size.FawPro, "yen_sign.png");
        /**
         * YIN_YANG holds 0x54E0, 21504 + 224 = 21728, the largest code in the class. It still fits
         * a short with room to spare, since the maximum is 32767, so the (short) cast leaves it
         * unchanged like every other code here.
         */
        public static final IconID YIN_YANG = new IconID((short) 0x54E0, Size.FawPro, "yin_yang.png");

}
