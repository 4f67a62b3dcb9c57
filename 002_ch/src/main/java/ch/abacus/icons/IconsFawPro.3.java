package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Catalogue of icon constants, each built from an IconID with a numeric code,
 * the FawPro size and an image file name.
 */
public final class IconsFawPro {

	/**
	 * Codes run consecutively from 20681, one per constant, in the order the constants are
	 * declared. The literal is an int, and Java does not narrow an int argument to a short
	 * parameter on its own, so the cast is needed for the call to compile. The cast also means a
	 * code above 32767 would wrap instead of failing. For example, (short) 32768 becomes -32768.
	 * Each file name is the constant name in lower case plus ".png", so renaming a constant
	 * without renaming its image breaks that match.
	 */
	public static final IconID FRAGILE = new IconID((short) 20681, Size.FawPro, "fragile.png");
	public static final IconID FRENCH_FRIES = new IconID((short) 20682, Size.FawPro, "french_fries.png");
	public static final IconID FROG = new IconID((short) 20683, Size.FawPro, "frog.png");
	public static final IconID FROSTY_HEAD = new IconID((short) 20684, Size.FawPro, "frosty_head.png");
	public static final IconID FROWN = new IconID((short) 20685, Size.FawPro, "frown.png");
	public static final IconID FROWN_OPEN = new IconID((short) 20686, Size.FawPro, "frown_open.png");
	public static final IconID FUNCTION = new IconID((short) 20687, Size.FawPro, "function.png");
	public static final IconID FUNNEL_DOLLAR = new IconID((short) 20688, Size.FawPro, "funnel_dollar.png");
	public static final IconID FUTBOL = new IconID((short) 20689, Size.FawPro, "futbol.png");
	/**
	 * Constants are sorted by the character codes of their names, and '_' sorts after every
	 * capital letter. That is why GAMEPAD and GAMEPAD_ALT come before GAME_BOARD even though
	 * GAME_BOARD is the shorter prefix.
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
	public static final IconID GHOST = new IconID((short) 20700, Size.FawPro, "ghost.png");
	public static final IconID GIFT = new IconID((short) 20701, Size.FawPro, "gift.png");
	public static final IconID GIFTS = new IconID((short) 20702, Size.FawPro, "gifts.png");
	public static final IconID GIFT_CARD = new IconID((short) 20703, Size.FawPro, "gift_card.png");
	public static final IconID GINGERBREAD_MAN = new IconID((short) 20704, Size.FawPro, "gingerbread_man.png");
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
	 * These four names are short but follow the same name-to-file rule as the others. H1 maps to
	 * "h1.png" with code 20750, and each of the next three adds one to both the digit and the
	 * code.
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
	 * HANDS and its longer forms come before every HAND_ entry because 'S' sorts before '_'. A new
	 * name starting with HAND_ belongs after HANDS_USD, and a new name starting with HANDS belongs
	 * before it.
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
	public static final IconID HAND_POINT_DOWN = new IconID((short) 20777, Size.FawPro, "hand_point_down.png");
	public static final IconID HAND_POINT_LEFT = new IconID((short) 20778, Size.FawPro, "hand_point_left.png");
	public static final IconID HAND_POINT_RIGHT = new IconID((short) 20779, Size.FawPro, "hand_point_right.png");
	public static final IconID HAND_POINT_UP = new IconID((short) 20780, Size.FawPro, "hand_point_up.png");
	public static final IconID HAND_RECEIVING = new IconID((short) 20781, Size.FawPro, "hand_receiving.png");
	public static final IconID HAND_ROCK = new IconID((short) 20782, Size.FawPro, "hand_rock.png");
	public static final IconID HAND_SCISSORS = new IconID((short) 20783, Size.FawPro, "hand_scissors.png");
	public static final IconID HAND_SPOCK = new IconID((short) 20784, Size.FawPro, "hand_spock.png");
	/**
	 * HANUKIAH follows the last HAND_ entry because "HAN" followed by 'U' sorts after every "HAND"
	 * name.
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
	/**
	 * HEADSET and the HEADPHONES pair sort before HEAD_SIDE for the same '_' rule. Here the codes
	 * pass 20800 with no gap, so the round number marks no group boundary.
	 */
	public static final IconID HEADSET = new IconID((short) 20800, Size.FawPro, "headset.png");
	public static final IconID HEAD_SIDE = new IconID((short) 20801, Size.FawPro, "head_side.png");
	public static final IconID HEAD_SIDE_BRAIN = new IconID((short) 20802, Size.FawPro, "head_side_brain.png");
	public static final IconID HEAD_SIDE_HEADPHONES = new IconID((short) 20803, Size.FawPro, "head_side_headphones.png");
	public static final IconID HEAD_SIDE_MEDICAL = new IconID((short) 20804, Size.FawPro, "head_side_medical.png");
	public static final IconID HEAD_VR = new IconID((short) 20805, Size.FawPro, "head_vr.png");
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
	public static final IconID HOSPITAL = new IconID((short) 20833, Size.FawPro, "hospital.png");
	public static final IconID HOSPITALS = new IconID((short) 20834, Size.FawPro, "hospitals.png");
	public static final IconID HOSPITAL_ALT = new IconID((short) 20835, Size.FawPro, "hospital_alt.png");
	public static final IconID HOSPITAL_SYMBOL = new IconID((short) 20836, Size.FawPro, "hospital_symbol.png");
	public static final IconID HOSPITAL_USER = new IconID((short) 20837, Size.FawPro, "hospital_user.png");
	public static final IconID HOTDOG = new IconID((short) 20838, Size.FawPro, "hotdog.png");
	public static final IconID HOTEL = new IconID((short) 20839, Size.FawPro, "hotel.png");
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
	 * H_SQUARE sits at the end of the H names, not beside H1 to H4 or the HA names, because '_'
	 * after 'H' sorts after every letter. Its code, 20850, is therefore higher than every other H
	 * entry's.
	 */
	public static final IconID H_SQUARE = new IconID((short) 20850, Size.FawPro, "h_square.png");
	public static final IconID ICE_CREAM = new IconID((short) 20851, Size.FawPro, "ice_cream.png");
	/**
	 * This is the highest code in the class, 20852, which leaves 32767 - 20852 = 11915 values
	 * before the short cast would wrap. The block spans 20852 - 20681 + 1 = 172 constants, which
	 * matches the 172 declarations. A gap or a repeated number would show up as a mismatch in that
	 * count.
	 */
	public static final IconID ICE_SKATE = new IconID((short) 20852, Size.FawPro, "ice_skate.png");
}
