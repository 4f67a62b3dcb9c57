package ch.abacus.icons;

/**
 * Holds the IconID constants of size FawPro, one static final field per image. Every constant
 * follows the same pattern. The first argument is a numeric id, narrowed to short. The second is
 * IconID.Size.FawPro. The third is the file name, which is the constant's name in lower case with
 * ".png" appended. All fields are created together when the class is first initialized, in the
 * order they are written.
 */
final public class IconsFawPro {

	/**
	 * The ids run without gaps from 20166 here to 20337 on the last field, and each number appears
	 * once in this file. If a number were used twice, two constants here would carry the same
	 * numeric id while naming different files. The (short) cast is needed because an int literal
	 * does not narrow on its own when passed as an argument. Every value here is at most 32767, so
	 * the cast keeps it unchanged. A literal of 32768 or more would wrap to a negative short, for
	 * example (short) 32768 == -32768.
	 */
	public static final IconID BOOKMARK = new IconID((short) 20166, IconID.Size.FawPro, "bookmark.png");
	public static final IconID BOOKS = new IconID((short) 20167, IconID.Size.FawPro, "books.png");
	/**
	 * The fields are sorted by the character codes of their constant names, and the ids rise in
	 * that same order. Underscore (95) sorts after every upper-case letter (65 to 90). That is why
	 * BOOKS_MEDICAL comes before BOOK_ALT: at the fifth character, 'S' (83) is less than '_' (95).
	 */
	public static final IconID BOOKS_MEDICAL = new IconID((short) 20168, IconID.Size.FawPro, "books_medical.png");
	public static final IconID BOOK_ALT = new IconID((short) 20169, IconID.Size.FawPro, "book_alt.png");
	public static final IconID BOOK_DEAD = new IconID((short) 20170, IconID.Size.FawPro, "book_dead.png");
	public static final IconID BOOK_HEART = new IconID((short) 20171, IconID.Size.FawPro, "book_heart.png");
	public static final IconID BOOK_MEDICAL = new IconID((short) 20172, IconID.Size.FawPro, "book_medical.png");
	public static final IconID BOOK_OPEN = new IconID((short) 20173, IconID.Size.FawPro, "book_open.png");
	public static final IconID BOOK_READER = new IconID((short) 20174, IconID.Size.FawPro, "book_reader.png");
	public static final IconID BOOK_SPELLS = new IconID((short) 20175, IconID.Size.FawPro, "book_spells.png");
	public static final IconID BOOK_USER = new IconID((short) 20176, IconID.Size.FawPro, "book_user.png");
	public static final IconID BOOMBOX = new IconID((short) 20177, IconID.Size.FawPro, "boombox.png");
	public static final IconID BOOT = new IconID((short) 20178, IconID.Size.FawPro, "boot.png");
	public static final IconID BOOTH_CURTAIN = new IconID((short) 20179, IconID.Size.FawPro, "booth_curtain.png");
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
	public static final IconID BOWLING_BALL = new IconID((short) 20192, IconID.Size.FawPro, "bowling_ball.png");
	public static final IconID BOWLING_PINS = new IconID((short) 20193, IconID.Size.FawPro, "bowling_pins.png");
	public static final IconID BOW_ARROW = new IconID((short) 20194, IconID.Size.FawPro, "bow_arrow.png");
	/**
	 * The same ordering puts every BOX plus a letter before any BOX plus an underscore. BOX
	 * (20195) is followed by BOXES, BOXES_ALT and BOXING_GLOVE, and only then by BOX_ALT (20199).
	 */
	public static final IconID BOX = new IconID((short) 20195, IconID.Size.FawPro, "box.png");
	public static final IconID BOXES = new IconID((short) 20196, IconID.Size.FawPro, "boxes.png");
	public static final IconID BOXES_ALT = new IconID((short) 20197, IconID.Size.FawPro, "boxes_alt.png");
	public static final IconID BOXING_GLOVE = new IconID((short) 20198, IconID.Size.FawPro, "boxing_glove.png");
	public static final IconID BOX_ALT = new IconID((short) 20199, IconID.Size.FawPro, "box_alt.png");
	public static final IconID BOX_BALLOT = new IconID((short) 20200, IconID.Size.FawPro, "box_ballot.png");
	public static final IconID BOX_CHECK = new IconID((short) 20201, IconID.Size.FawPro, "box_check.png");
	public static final IconID BOX_FRAGILE = new IconID((short) 20202, IconID.Size.FawPro, "box_fragile.png");
	public static final IconID BOX_FULL = new IconID((short) 20203, IconID.Size.FawPro, "box_full.png");
	public static final IconID BOX_HEART = new IconID((short) 20204, IconID.Size.FawPro, "box_heart.png");
	public static final IconID BOX_OPEN = new IconID((short) 20205, IconID.Size.FawPro, "box_open.png");
	public static final IconID BOX_UP = new IconID((short) 20206, IconID.Size.FawPro, "box_up.png");
	public static final IconID BOX_USD = new IconID((short) 20207, IconID.Size.FawPro, "box_usd.png");
	public static final IconID BRACKETS = new IconID((short) 20208, IconID.Size.FawPro, "brackets.png");
	public static final IconID BRACKETS_CURLY = new IconID((short) 20209, IconID.Size.FawPro, "brackets_curly.png");
	public static final IconID BRAILLE = new IconID((short) 20210, IconID.Size.FawPro, "braille.png");
	public static final IconID BRAIN = new IconID((short) 20211, IconID.Size.FawPro, "brain.png");
	public static final IconID BREAD_LOAF = new IconID((short) 20212, IconID.Size.FawPro, "bread_loaf.png");
	public static final IconID BREAD_SLICE = new IconID((short) 20213, IconID.Size.FawPro, "bread_slice.png");
	public static final IconID BRIEFCASE = new IconID((short) 20214, IconID.Size.FawPro, "briefcase.png");
	public static final IconID BRIEFCASE_MEDICAL = new IconID((short) 20215, IconID.Size.FawPro, "briefcase_medical.png");
	public static final IconID BRING_FORWARD = new IconID((short) 20216, IconID.Size.FawPro, "bring_forward.png");
	public static final IconID BRING_FRONT = new IconID((short) 20217, IconID.Size.FawPro, "bring_front.png");
	public static final IconID BROADCAST_TOWER = new IconID((short) 20218, IconID.Size.FawPro, "broadcast_tower.png");
	public static final IconID BROOM = new IconID((short) 20219, IconID.Size.FawPro, "broom.png");
	public static final IconID BROWSER = new IconID((short) 20220, IconID.Size.FawPro, "browser.png");
	public static final IconID BRUSH = new IconID((short) 20221, IconID.Size.FawPro, "brush.png");
	public static final IconID BUG = new IconID((short) 20222, IconID.Size.FawPro, "bug.png");
	public static final IconID BUILDING = new IconID((short) 20223, IconID.Size.FawPro, "building.png");
	public static final IconID BULLHORN = new IconID((short) 20224, IconID.Size.FawPro, "bullhorn.png");
	public static final IconID BULLSEYE = new IconID((short) 20225, IconID.Size.FawPro, "bullseye.png");
	public static final IconID BULLSEYE_ARROW = new IconID((short) 20226, IconID.Size.FawPro, "bullseye_arrow.png");
	public static final IconID BULLSEYE_POINTER = new IconID((short) 20227, IconID.Size.FawPro, "bullseye_pointer.png");
	public static final IconID BURGER_SODA = new IconID((short) 20228, IconID.Size.FawPro, "burger_soda.png");
	public static final IconID BURN = new IconID((short) 20229, IconID.Size.FawPro, "burn.png");
	public static final IconID BURRITO = new IconID((short) 20230, IconID.Size.FawPro, "burrito.png");
	public static final IconID BUS = new IconID((short) 20231, IconID.Size.FawPro, "bus.png");
	public static final IconID BUSINESS_TIME = new IconID((short) 20232, IconID.Size.FawPro, "business_time.png");
	public static final IconID BUS_ALT = new IconID((short) 20233, IconID.Size.FawPro, "bus_alt.png");
	public static final IconID BUS_SCHOOL = new IconID((short) 20234, IconID.Size.FawPro, "bus_school.png");
	public static final IconID CABINET_FILING = new IconID((short) 20235, IconID.Size.FawPro, "cabinet_filing.png");
	public static final IconID CACTUS = new IconID((short) 20236, IconID.Size.FawPro, "cactus.png");
	public static final IconID CALCULATOR = new IconID((short) 20237, IconID.Size.FawPro, "calculator.png");
	public static final IconID CALCULATOR_ALT = new IconID((short) 20238, IconID.Size.FawPro, "calculator_alt.png");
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
	 * CAR (20263) is followed by the CARET, CARROT, CARS and CART entries before CAR_ALT (20280).
	 * Names that continue with a letter sort ahead of names that continue with an underscore. A
	 * new CAR_ entry placed by name therefore falls among the 20280 block, not next to CAR.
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
	 * Sorting and numbering are tied together. Inserting a name in sorted order would mean either
	 * breaking the rising sequence or shifting the id of every field after it.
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
	public static final IconID CCTV = new IconID((short) 20295, IconID.Size.FawPro, "cctv.png");
	public static final IconID CERTIFICATE = new IconID((short) 20296, IconID.Size.FawPro, "certificate.png");
	public static final IconID CHAIR = new IconID((short) 20297, IconID.Size.FawPro, "chair.png");
	public static final IconID CHAIR_OFFICE = new IconID((short) 20298, IconID.Size.FawPro, "chair_office.png");
	public static final IconID CHALKBOARD = new IconID((short) 20299, IconID.Size.FawPro, "chalkboard.png");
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
	public static final IconID CHECK = new IconID((short) 20310, IconID.Size.FawPro, "check.png");
	public static final IconID CHECK_CIRCLE = new IconID((short) 20311, IconID.Size.FawPro, "check_circle.png");
	public static final IconID CHECK_DOUBLE = new IconID((short) 20312, IconID.Size.FawPro, "check_double.png");
	public static final IconID CHECK_SQUARE = new IconID((short) 20313, IconID.Size.FawPro, "check_square.png");
	public static final IconID CHEESE = new IconID((short) 20314, IconID.Size.FawPro, "cheese.png");
	public static final IconID CHEESEBURGER = new IconID((short) 20315, IconID.Size.FawPro, "cheeseburger.png");
	public static final IconID CHEESE_SWISS = new IconID((short) 20316, IconID.Size.FawPro, "cheese_swiss.png");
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
	 * This is the last field and the highest number in this file, 20337. The sequence is
	 * consecutive, so the next value in it is 20338. It still fits in a short, far below 32767.
	 */
	public static final IconID CHEVRON_DOUBLE_DOWN = new IconID((short) 20337, IconID.Size.FawPro, "chevron_double_down.png");

}
