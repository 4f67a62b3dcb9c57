package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

// Icon constants from T through Y, each built as an IconID with a numeric code, the FawPro size and a PNG file name.
public final class IconsFawPro {

        /**
         * The cast to short is needed. Java narrows an int literal implicitly only in an
         * assignment, not when it is passed as a constructor argument, so without the cast this
         * line would not compile against a short parameter. Every code in this run lies between
         * 0x542F (21551) and 0x54E0 (21728). That is well under the short maximum of 0x7FFF
         * (32767), so the cast never turns a value negative. The run starts here, and each later
         * constant takes the previous code plus one, in declaration order.
         */
        public static final IconID TRAFFIC_LIGHT_SLOW = new IconID((short) 0x542F, Size.FawPro, "traffic_light_slow.png");
        /**
         * Every entry passes Size.FawPro and a file name equal to its constant name in lower case
         * with ".png" appended. For example, TRAFFIC_LIGHT_STOP uses traffic_light_stop.png. No
         * entry here departs from that pattern.
         */
        public static final IconID TRAFFIC_LIGHT_STOP = new IconID((short) 0x5430, Size.FawPro, "traffic_light_stop.png");
        public static final IconID TRAIN = new IconID((short) 0x5431, Size.FawPro, "train.png");
        public static final IconID TRAM = new IconID((short) 0x5432, Size.FawPro, "tram.png");
        public static final IconID TRANSGENDER = new IconID((short) 0x5433, Size.FawPro, "transgender.png");
        public static final IconID TRANSGENDER_ALT = new IconID((short) 0x5434, Size.FawPro, "transgender_alt.png");
        public static final IconID TRASH = new IconID((short) 0x5435, Size.FawPro, "trash.png");
        public static final IconID TRASH_ALT = new IconID((short) 0x5436, Size.FawPro, "trash_alt.png");
        public static final IconID TRASH_RESTORE = new IconID((short) 0x5437, Size.FawPro, "trash_restore.png");
        public static final IconID TRASH_RESTORE_ALT = new IconID((short) 0x5438, Size.FawPro, "trash_restore_alt.png");
        public static final IconID TRASH_UNDO = new IconID((short) 0x5439, Size.FawPro, "trash_undo.png");
        public static final IconID TRASH_UNDO_ALT = new IconID((short) 0x543A, Size.FawPro, "trash_undo_alt.png");
        public static final IconID TREASURE_CHEST = new IconID((short) 0x543B, Size.FawPro, "treasure_chest.png");
        public static final IconID TREE = new IconID((short) 0x543C, Size.FawPro, "tree.png");
        /**
         * In this list an underscore sorts after letters, so TREES (0x543D) comes before TREE_ALT
         * (0x543E). Plain ASCII order would differ, because '_' (0x5F) precedes 's'. Each line
         * carries its own literal, so moving lines keeps every name's code but breaks the one-step
         * sequence. Numbering a freshly sorted list from 0x542F would give many existing names
         * different codes.
         */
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
         * Where the constant name has no underscore, the file name has none either, so TSHIRT maps
         * to tshirt.png.
         */
        public static final IconID TSHIRT = new IconID((short) 0x5451, Size.FawPro, "tshirt.png");
        public static final IconID TTY = new IconID((short) 0x5452, Size.FawPro, "tty.png");
        public static final IconID TURKEY = new IconID((short) 0x5453, Size.FawPro, "turkey.png");
        public static final IconID TURNTABLE = new IconID((short) 0x5454, Size.FawPro, "turntable.png");
        public static final IconID TURTLE = new IconID((short) 0x5455, Size.FawPro, "turtle.png");
        public static final IconID TV = new IconID((short) 0x5456, Size.FawPro, "tv.png");
        public static final IconID TV_ALT = new IconID((short) 0x5457, Size.FawPro, "tv_alt.png");
        public static final IconID TV_MUSIC = new IconID((short) 0x5458, Size.FawPro, "tv_music.png");
        public static final IconID TV_RETRO = new IconID((short) 0x5459, Size.FawPro, "tv_retro.png");
        public static final IconID TYPEWRITER = new IconID((short) 0x545A, Size.FawPro, "typewriter.png");
        /**
         * Codes run on without a gap from one initial letter to the next. The T names end at
         * 0x545A and the U names begin here at 0x545B. Likewise V begins at 0x5494, W at 0x54AD, X
         * at 0x54DE and Y at 0x54DF.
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
        public static final IconID USER = new IconID((short) 0x546B, Size.FawPro, "user.png");
        /**
         * The same ordering rule applies here. USER at 0x546B comes first, then USERS and its
         * USERS_ names take 0x546C to 0x5470, and only then does USER_ALT follow at 0x5471.
         */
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
         * UTENSILS and UTENSILS_ALT take 0x548F and 0x5490, ahead of the singular UTENSIL_ names.
         * This again follows from the underscore sorting after letters.
         */
        public static final IconID UTENSILS = new IconID((short) 0x548F, Size.FawPro, "utensils.png");
        public static final IconID UTENSILS_ALT = new IconID((short) 0x5490, Size.FawPro, "utensils_alt.png");
        public static final IconID UTENSIL_FORK = new IconID((short) 0x5491, Size.FawPro, "utensil_fork.png");
        public static final IconID UTENSIL_KNIFE = new IconID((short) 0x5492, Size.FawPro, "utensil_knife.png");
        public static final IconID UTENSIL_SPOON = new IconID((short) 0x5493, Size.FawPro, "utensil_spoon.png");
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
        public static final IconID VOLUME = new IconID((short) 0x54A4, Size.FawPro, "volume.png");
        public static final IconID VOLUME_DOWN = new IconID((short) 0x54A5, Size.FawPro, "volume_down.png");
        public static final IconID VOLUME_MUTE = new IconID((short) 0x54A6, Size.FawPro, "volume_mute.png");
        public static final IconID VOLUME_OFF = new IconID((short) 0x54A7, Size.FawPro, "volume_off.png");
        public static final IconID VOLUME_SLASH = new IconID((short) 0x54A8, Size.FawPro, "volume_slash.png");
        public static final IconID VOLUME_UP = new IconID((short) 0x54A9, Size.FawPro, "volume_up.png");
        public static final IconID VOTE_NAY = new IconID((short) 0x54AA, Size.FawPro, "vote_nay.png");
        public static final IconID VOTE_YEA = new IconID((short) 0x54AB, Size.FawPro, "vote_yea.png");
        public static final IconID VR_CARDBOARD = new IconID((short) 0x54AC, Size.FawPro, "vr_cardboard.png");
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
        public static final IconID WATER = new IconID((short) 0x54BA, Size.FawPro, "water.png");
        public static final IconID WATER_LOWER = new IconID((short) 0x54BB, Size.FawPro, "water_lower.png");
        public static final IconID WATER_RISE = new IconID((short) 0x54BC, Size.FawPro, "water_rise.png");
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
        public static final IconID WIFI = new IconID((short) 0x54CA, Size.FawPro, "wifi.png");
        /**
         * Digit suffixes sort before letter suffixes, so WIFI_1 and WIFI_2 precede WIFI_SLASH. The
         * digit passes into the file name unchanged.
         */
        public static final IconID WIFI_1 = new IconID((short) 0x54CB, Size.FawPro, "wifi_1.png");
        public static final IconID WIFI_2 = new IconID((short) 0x54CC, Size.FawPro, "wifi_2.png");
        public static final IconID WIFI_SLASH = new IconID((short) 0x54CD, Size.FawPro, "wifi_slash.png");
        /**
         * WIND at 0x54CE is followed by WINDOW, its WINDOW_ variants and WINDSOCK, and only then
         * by WIND_TURBINE and WIND_WARNING. A new WIND_ name would therefore fall after WINDSOCK
         * in this ordering.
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
        public static final IconID WINE_BOTTLE = new IconID((short) 0x54D8, Size.FawPro, "wine_bottle.png");
        public static final IconID WINE_GLASS = new IconID((short) 0x54D9, Size.FawPro, "wine_glass.png");
        public static final IconID WINE_GLASS_ALT = new IconID((short) 0x54DA, Size.FawPro, "wine_glass_alt.png");
        public static final IconID WON_SIGN = new IconID((short) 0x54DB, Size.FawPro, "won_sign.png");
        public static final IconID WREATH = new IconID((short) 0x54DC, Size.FawPro, "wreath.png");
        public static final IconID WRENCH = new IconID((short) 0x54DD, Size.FawPro, "wrench.png");
        /**
         * The underscore after a one-letter first word is kept in the file name, giving x_ray.png,
         * as the lower-case rule requires.
         */
        public static final IconID X_RAY = new IconID((short) 0x54DE, Size.FawPro, "x_ray.png");
        public static final IconID YEN_SIGN = new IconID((short) 0x54DF, Size.FawPro, "yen_sign.png");
        /**
         * This is the last code of this run, 0x54E0. From 0x542F to here there are 0xB1 + 1 = 178
         * constants, one per line, with no gaps or repeats. A name inserted in the middle by the
         * ordering rule has no free code next to it, since every value in between is taken. It
         * needs a code outside this range, or else every later code must shift by one.
         */
        public static final IconID YIN_YANG = new IconID((short) 0x54E0, Size.FawPro, "yin_yang.png");
}
