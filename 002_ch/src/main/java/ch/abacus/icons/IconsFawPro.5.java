package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Icon identifiers of the {@link IconID.Size#FawPro} icon set.
 */
public final class IconsFawPro
{
    /**
     * Ids start here at 0x5382 and rise by exactly one per constant, in declaration order, with no
     * gaps and no repeats. Every value stays below 0x7FFF, so the (short) cast leaves it positive
     * and unchanged. The cast is still required because a constant int argument is not narrowed to
     * short in a constructor call. Each file name is the constant name in lower case plus ".png",
     * and every entry uses Size.FawPro.
     */
    public static final IconID SORT_SHAPES_DOWN = new IconID((short) 0x5382, Size.FawPro, "sort_shapes_down.png");
    public static final IconID SORT_SHAPES_DOWN_ALT = new IconID((short) 0x5383, Size.FawPro, "sort_shapes_down_alt.png");
    public static final IconID SORT_SHAPES_UP = new IconID((short) 0x5384, Size.FawPro, "sort_shapes_up.png");
    public static final IconID SORT_SHAPES_UP_ALT = new IconID((short) 0x5385, Size.FawPro, "sort_shapes_up_alt.png");
    public static final IconID SORT_SIZE_DOWN = new IconID((short) 0x5386, Size.FawPro, "sort_size_down.png");
    public static final IconID SORT_SIZE_DOWN_ALT = new IconID((short) 0x5387, Size.FawPro, "sort_size_down_alt.png");
    public static final IconID SORT_SIZE_UP = new IconID((short) 0x5388, Size.FawPro, "sort_size_up.png");
    public static final IconID SORT_SIZE_UP_ALT = new IconID((short) 0x5389, Size.FawPro, "sort_size_up_alt.png");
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
    public static final IconID SQUARE = new IconID((short) 0x539A, Size.FawPro, "square.png");
    public static final IconID SQUARE_FULL = new IconID((short) 0x539B, Size.FawPro, "square_full.png");
    public static final IconID SQUARE_ROOT = new IconID((short) 0x539C, Size.FawPro, "square_root.png");
    public static final IconID SQUARE_ROOT_ALT = new IconID((short) 0x539D, Size.FawPro, "square_root_alt.png");
    public static final IconID SQUIRREL = new IconID((short) 0x539E, Size.FawPro, "squirrel.png");
    public static final IconID STAFF = new IconID((short) 0x539F, Size.FawPro, "staff.png");
    public static final IconID STAMP = new IconID((short) 0x53A0, Size.FawPro, "stamp.png");
    public static final IconID STAR = new IconID((short) 0x53A1, Size.FawPro, "star.png");
    /**
     * Names are sorted by character code, not word by word. '_' is 0x5F and sorts after every
     * capital letter, so STARS comes before STAR_AND_CRESCENT. The ids follow that order, which is
     * why STAR_AND_CRESCENT gets 0x53A3 and not an id next to STAR's 0x53A1.
     */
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
    public static final IconID STOP = new IconID((short) 0x53B2, Size.FawPro, "stop.png");
    public static final IconID STOPWATCH = new IconID((short) 0x53B3, Size.FawPro, "stopwatch.png");
    /**
     * STOP_CIRCLE follows STOPWATCH because the underscore sorts after 'W'.
     */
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
    public static final IconID SUN = new IconID((short) 0x53C0, Size.FawPro, "sun.png");
    public static final IconID SUNGLASSES = new IconID((short) 0x53C1, Size.FawPro, "sunglasses.png");
    public static final IconID SUNRISE = new IconID((short) 0x53C2, Size.FawPro, "sunrise.png");
    public static final IconID SUNSET = new IconID((short) 0x53C3, Size.FawPro, "sunset.png");
    /**
     * SUN_CLOUD, SUN_DUST and SUN_HAZE come after SUNSET for the same reason, so the SUN group is
     * split by SUNGLASSES, SUNRISE and SUNSET.
     */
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
    public static final IconID TABLE = new IconID((short) 0x53D2, Size.FawPro, "table.png");
    public static final IconID TABLET = new IconID((short) 0x53D3, Size.FawPro, "tablet.png");
    /**
     * TABLETS precedes TABLET_ALT because 'S' sorts before '_'.
     */
    public static final IconID TABLETS = new IconID((short) 0x53D4, Size.FawPro, "tablets.png");
    public static final IconID TABLET_ALT = new IconID((short) 0x53D5, Size.FawPro, "tablet_alt.png");
    public static final IconID TABLET_ANDROID = new IconID((short) 0x53D6, Size.FawPro, "tablet_android.png");
    public static final IconID TABLET_ANDROID_ALT = new IconID((short) 0x53D7, Size.FawPro, "tablet_android_alt.png");
    public static final IconID TABLET_RUGGED = new IconID((short) 0x53D8, Size.FawPro, "tablet_rugged.png");
    /**
     * TABLE_TENNIS sorts after TABLET_RUGGED because "TABLE_" compares greater than "TABLET" at
     * the sixth character.
     */
    public static final IconID TABLE_TENNIS = new IconID((short) 0x53D9, Size.FawPro, "table_tennis.png");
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
    public static final IconID TH = new IconID((short) 0x53FC, Size.FawPro, "th.png");
    public static final IconID THEATER_MASKS = new IconID((short) 0x53FD, Size.FawPro, "theater_masks.png");
    public static final IconID THERMOMETER = new IconID((short) 0x53FE, Size.FawPro, "thermometer.png");
    public static final IconID THERMOMETER_EMPTY = new IconID((short) 0x53FF, Size.FawPro, "thermometer_empty.png");
    /**
     * THERMOMETER_EMPTY above is 0x53FF and this one is 0x5400. The sequence simply carries over,
     * so these ids do not all share one upper byte.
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
     * TH_LARGE and TH_LIST land after THUNDERSTORM_SUN (0x540A), not next to TH (0x53FC), because
     * of the same underscore-last order.
     */
    public static final IconID TH_LARGE = new IconID((short) 0x540B, Size.FawPro, "th_large.png");
    public static final IconID TH_LIST = new IconID((short) 0x540C, Size.FawPro, "th_list.png");
    public static final IconID TICKET = new IconID((short) 0x540D, Size.FawPro, "ticket.png");
    public static final IconID TICKET_ALT = new IconID((short) 0x540E, Size.FawPro, "ticket_alt.png");
    public static final IconID TILDE = new IconID((short) 0x540F, Size.FawPro, "tilde.png");
    public static final IconID TIMES = new IconID((short) 0x5410, Size.FawPro, "times.png");
    public static final IconID TIMES_CIRCLE = new IconID((short) 0x5411, Size.FawPro, "times_circle.png");
    public static final IconID TIMES_HEXAGON = new IconID((short) 0x5412, Size.FawPro, "times_hexagon.png");
    public static final IconID TIMES_OCTAGON = new IconID((short) 0x5413, Size.FawPro, "times_octagon.png");
    public static final IconID TIMES_SQUARE = new IconID((short) 0x5414, Size.FawPro, "times_square.png");
    public static final IconID TINT = new IconID((short) 0x5415, Size.FawPro, "tint.png");
    public static final IconID TINT_SLASH = new IconID((short) 0x5416, Size.FawPro, "tint_slash.png");
    public static final IconID TIRE = new IconID((short) 0x5417, Size.FawPro, "tire.png");
    public static final IconID TIRED = new IconID((short) 0x5418, Size.FawPro, "tired.png");
    /**
     * TIRE_FLAT follows TIRED because 'D' sorts before '_'. Its id, 0x5419, therefore sits one
     * above TIRED's 0x5418 and not next to TIRE's 0x5417.
     */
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
     * This is the last id in the file, 0x542E. The run from 0x5382 holds 0x542E - 0x5382 + 1 = 173
     * constants, one per line. A new name placed at its sorted position inside the run either
     * breaks the ascending order or forces every later constant to be renumbered, which changes
     * values those constants already carry. Appending after this line with 0x542F keeps every
     * existing value but leaves the name out of order.
     */
    public static final IconID TRAFFIC_LIGHT_GO = new IconID((short) 0x542E, Size.FawPro, "traffic_light_go.png");

}
