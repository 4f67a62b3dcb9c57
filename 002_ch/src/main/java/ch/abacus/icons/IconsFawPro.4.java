package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * Holds only static IconID constants, each built with Size.FawPro and a file name equal to the
 * lower-cased constant name plus ".png". For example, SORT_ALPHA_DOWN maps to
 * "sort_alpha_down.png". Constants are ordered by the character codes of their names, and each
 * numeric ID is exactly one more than the ID on the line before it. The shown block runs from
 * 0x52D4 to 0x5381, which is 174 constants with no gaps and no repeats.
 */
public final class IconsFawPro {

    /**
     * First ID of this block. If a constant is inserted anywhere except the end, every later ID
     * must move up by one to keep the sequence gap-free. Otherwise two constants share one numeric
     * value.
     */
    public static final IconID RECTANGLE_PORTRAIT =  new IconID((short) 0x52D4, Size.FawPro, "rectangle_portrait.png");
    public static final IconID RECTANGLE_WIDE =  new IconID((short) 0x52D5, Size.FawPro, "rectangle_wide.png");
    public static final IconID RECYCLE =  new IconID((short) 0x52D6, Size.FawPro, "recycle.png");
    public static final IconID REDO =  new IconID((short) 0x52D7, Size.FawPro, "redo.png");
    public static final IconID REDO_ALT =  new IconID((short) 0x52D8, Size.FawPro, "redo_alt.png");
    public static final IconID REGISTERED =  new IconID((short) 0x52D9, Size.FawPro, "registered.png");
    public static final IconID REMOVE_FORMAT =  new IconID((short) 0x52DA, Size.FawPro, "remove_format.png");
    public static final IconID REPEAT =  new IconID((short) 0x52DB, Size.FawPro, "repeat.png");
    public static final IconID REPEAT_1 =  new IconID((short) 0x52DC, Size.FawPro, "repeat_1.png");
    public static final IconID REPEAT_1_ALT =  new IconID((short) 0x52DD, Size.FawPro, "repeat_1_alt.png");
    public static final IconID REPEAT_ALT =  new IconID((short) 0x52DE, Size.FawPro, "repeat_alt.png");
    public static final IconID REPLY =  new IconID((short) 0x52DF, Size.FawPro, "reply.png");
    public static final IconID REPLY_ALL =  new IconID((short) 0x52E0, Size.FawPro, "reply_all.png");
    public static final IconID REPUBLICAN =  new IconID((short) 0x52E1, Size.FawPro, "republican.png");
    public static final IconID RESTROOM =  new IconID((short) 0x52E2, Size.FawPro, "restroom.png");
    public static final IconID RETWEET =  new IconID((short) 0x52E3, Size.FawPro, "retweet.png");
    public static final IconID RETWEET_ALT =  new IconID((short) 0x52E4, Size.FawPro, "retweet_alt.png");
    public static final IconID RIBBON =  new IconID((short) 0x52E5, Size.FawPro, "ribbon.png");
    public static final IconID RING =  new IconID((short) 0x52E6, Size.FawPro, "ring.png");
    public static final IconID RINGS_WEDDING =  new IconID((short) 0x52E7, Size.FawPro, "rings_wedding.png");
    public static final IconID ROAD =  new IconID((short) 0x52E8, Size.FawPro, "road.png");
    public static final IconID ROBOT =  new IconID((short) 0x52E9, Size.FawPro, "robot.png");
    public static final IconID ROCKET =  new IconID((short) 0x52EA, Size.FawPro, "rocket.png");
    public static final IconID ROUTE =  new IconID((short) 0x52EB, Size.FawPro, "route.png");
    /**
     * ROUTER comes before ROUTE_HIGHWAY because the ordering compares character codes. 'R' (0x52)
     * sorts before '_' (0x5F), so a name that continues with a letter precedes one that continues
     * with an underscore. SAXOPHONE before SAX_HOT, SHUTTLECOCK before SHUTTLE_VAN and SIGNATURE
     * before SIGN_IN follow the same rule.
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
    public static final IconID RV =  new IconID((short) 0x52F9, Size.FawPro, "rv.png");
    public static final IconID SACK =  new IconID((short) 0x52FA, Size.FawPro, "sack.png");
    public static final IconID SACK_DOLLAR =  new IconID((short) 0x52FB, Size.FawPro, "sack_dollar.png");
    public static final IconID SAD_CRY =  new IconID((short) 0x52FC, Size.FawPro, "sad_cry.png");
    public static final IconID SAD_TEAR =  new IconID((short) 0x52FD, Size.FawPro, "sad_tear.png");
    public static final IconID SALAD =  new IconID((short) 0x52FE, Size.FawPro, "salad.png");
    public static final IconID SANDWICH =  new IconID((short) 0x52FF, Size.FawPro, "sandwich.png");
    /**
     * The sequence continues straight from 0x52FF on the previous line to 0x5300 here. This is
     * ordinary hexadecimal carry, not a skipped range.
     */
    public static final IconID SATELLITE =  new IconID((short) 0x5300, Size.FawPro, "satellite.png");
    public static final IconID SATELLITE_DISH =  new IconID((short) 0x5301, Size.FawPro, "satellite_dish.png");
    public static final IconID SAUSAGE =  new IconID((short) 0x5302, Size.FawPro, "sausage.png");
    public static final IconID SAVE =  new IconID((short) 0x5303, Size.FawPro, "save.png");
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
    /**
     * SIGN is followed by all SIGNAL names and SIGNATURE before any SIGN_ name, because 'A' sorts
     * before '_'. A new SIGN_ entry therefore belongs after SIGNATURE, not directly after SIGN.
     */
    public static final IconID SIGN =  new IconID((short) 0x533A, Size.FawPro, "sign.png");
    public static final IconID SIGNAL =  new IconID((short) 0x533B, Size.FawPro, "signal.png");
    public static final IconID SIGNAL_1 =  new IconID((short) 0x533C, Size.FawPro, "signal_1.png");
    public static final IconID SIGNAL_2 =  new IconID((short) 0x533D, Size.FawPro, "signal_2.png");
    public static final IconID SIGNAL_3 =  new IconID((short) 0x533E, Size.FawPro, "signal_3.png");
    public static final IconID SIGNAL_4 =  new IconID((short) 0x533F, Size.FawPro, "signal_4.png");
    /**
     * The numbered variants SIGNAL_1 to SIGNAL_4 sit before SIGNAL_ALT, because digits sort before
     * letters. SIGNAL_ALT_SLASH follows SIGNAL_ALT_3 for the same reason.
     */
    public static final IconID SIGNAL_ALT =  new IconID((short) 0x5340, Size.FawPro, "signal_alt.png");
    public static final IconID SIGNAL_ALT_1 =  new IconID((short) 0x5341, Size.FawPro, "signal_alt_1.png");
    public static final IconID SIGNAL_ALT_2 =  new IconID((short) 0x5342, Size.FawPro, "signal_alt_2.png");
    public static final IconID SIGNAL_ALT_3 =  new IconID((short) 0x5343, Size.FawPro, "signal_alt_3.png");
    public static final IconID SIGNAL_ALT_SLASH =  new IconID((short) 0x5344, Size.FawPro, "signal_alt_slash.png");
    public static final IconID SIGNAL_SLASH =  new IconID((short) 0x5345, Size.FawPro, "signal_slash.png");
    public static final IconID SIGNAL_STREAM =  new IconID((short) 0x5346, Size.FawPro, "signal_stream.png");
    public static final IconID SIGNATURE =  new IconID((short) 0x5347, Size.FawPro, "signature.png");
    public static final IconID SIGN_IN =  new IconID((short) 0x5348, Size.FawPro, "sign_in.png");
    public static final IconID SIGN_IN_ALT =  new IconID((short) 0x5349, Size.FawPro, "sign_in_alt.png");
    public static final IconID SIGN_LANGUAGE =  new IconID((short) 0x534A, Size.FawPro, "sign_language.png");
    public static final IconID SIGN_OUT =  new IconID((short) 0x534B, Size.FawPro, "sign_out.png");
    public static final IconID SIGN_OUT_ALT =  new IconID((short) 0x534C, Size.FawPro, "sign_out_alt.png");
    public static final IconID SIM_CARD =  new IconID((short) 0x534D, Size.FawPro, "sim_card.png");
    public static final IconID SITEMAP =  new IconID((short) 0x534E, Size.FawPro, "sitemap.png");
    public static final IconID SKATING =  new IconID((short) 0x534F, Size.FawPro, "skating.png");
    public static final IconID SKELETON =  new IconID((short) 0x5350, Size.FawPro, "skeleton.png");
    public static final IconID SKIING =  new IconID((short) 0x5351, Size.FawPro, "skiing.png");
    public static final IconID SKIING_NORDIC =  new IconID((short) 0x5352, Size.FawPro, "skiing_nordic.png");
    public static final IconID SKI_JUMP =  new IconID((short) 0x5353, Size.FawPro, "ski_jump.png");
    public static final IconID SKI_LIFT =  new IconID((short) 0x5354, Size.FawPro, "ski_lift.png");
    public static final IconID SKULL =  new IconID((short) 0x5355, Size.FawPro, "skull.png");
    public static final IconID SKULL_COW =  new IconID((short) 0x5356, Size.FawPro, "skull_cow.png");
    public static final IconID SKULL_CROSSBONES =  new IconID((short) 0x5357, Size.FawPro, "skull_crossbones.png");
    public static final IconID SLASH =  new IconID((short) 0x5358, Size.FawPro, "slash.png");
    public static final IconID SLEDDING =  new IconID((short) 0x5359, Size.FawPro, "sledding.png");
    public static final IconID SLEIGH =  new IconID((short) 0x535A, Size.FawPro, "sleigh.png");
    /**
     * The H and V suffixes each pair a base icon with a _SQUARE variant, and each base directly
     * precedes its variant. Adding another suffix letter between H and V would shift the IDs of
     * the V pair.
     */
    public static final IconID SLIDERS_H =  new IconID((short) 0x535B, Size.FawPro, "sliders_h.png");
    public static final IconID SLIDERS_H_SQUARE =  new IconID((short) 0x535C, Size.FawPro, "sliders_h_square.png");
    public static final IconID SLIDERS_V =  new IconID((short) 0x535D, Size.FawPro, "sliders_v.png");
    public static final IconID SLIDERS_V_SQUARE =  new IconID((short) 0x535E, Size.FawPro, "sliders_v_square.png");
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
    public static final IconID SNOWFLAKE =  new IconID((short) 0x536B, Size.FawPro, "snowflake.png");
    public static final IconID SNOWFLAKES =  new IconID((short) 0x536C, Size.FawPro, "snowflakes.png");
    public static final IconID SNOWMAN =  new IconID((short) 0x536D, Size.FawPro, "snowman.png");
    public static final IconID SNOWMOBILE =  new IconID((short) 0x536E, Size.FawPro, "snowmobile.png");
    public static final IconID SNOWPLOW =  new IconID((short) 0x536F, Size.FawPro, "snowplow.png");
    /**
     * SNOW_BLOWING comes after SNOWPLOW and the other SNOW names that continue with a letter,
     * because of the underscore rule. A name such as SNOWDROP would fall before SNOW_BLOWING and
     * push its ID and all later ones up by one.
     */
    public static final IconID SNOW_BLOWING =  new IconID((short) 0x5370, Size.FawPro, "snow_blowing.png");
    public static final IconID SOCKS =  new IconID((short) 0x5371, Size.FawPro, "socks.png");
    public static final IconID SOLAR_PANEL =  new IconID((short) 0x5372, Size.FawPro, "solar_panel.png");
    /**
     * SORT opens a long family whose variants differ only by suffix. Within it, _DOWN sorts before
     * _UP and each plain form sorts before its _ALT form. SORT_DOWN sits between the AMOUNT and
     * NUMERIC groups because 'D' falls between 'A' and 'N'.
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
     * Last ID of this block, 0x5381. A new entry whose name sorts after SORT_NUMERIC_UP_ALT can
     * take 0x5382 without renumbering any existing constant.
     */
    public static final IconID SORT_NUMERIC_UP_ALT =  new IconID((short) 0x5381, Size.FawPro, "sort_numeric_up_alt.png");
}
