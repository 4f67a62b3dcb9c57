package ch.abacus.icons;

/**
 * Holds one constant per Pro icon, all built with IconID.Size.FawPro. The numeric codes run
 * without gaps from 0x501b to 0x50c8, which is 0xc8 - 0x1b + 1 = 174 entries, one per line below.
 * Each code appears exactly once in this class.
 */
public final class IconsFawPro {
	/**
	 * The literal is an int, so the (short) cast is needed to match the constructor. Every code
	 * here stays below 0x7fff (32767), so the cast leaves the value unchanged: 0x501b is 20507. A
	 * code of 0x8000 or above would wrap to a negative short.
	 */
	public static final IconID DISEASE = new IconID((short) 0x501b, IconID.Size.FawPro, "disease.png");
	public static final IconID DIVIDE = new IconID((short) 0x501c, IconID.Size.FawPro, "divide.png");
	public static final IconID DIZZY = new IconID((short) 0x501d, IconID.Size.FawPro, "dizzy.png");
	public static final IconID DNA = new IconID((short) 0x501e, IconID.Size.FawPro, "dna.png");
	public static final IconID DOG = new IconID((short) 0x501f, IconID.Size.FawPro, "dog.png");
	/**
	 * The file name is the constant name in lower case with ".png" appended, with underscores
	 * kept. For example, DOG_LEASHED becomes "dog_leashed.png". Every entry here follows this
	 * pattern, so a new entry's name and file can be checked against each other.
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
	public static final IconID DOT_CIRCLE = new IconID((short) 0x502a, IconID.Size.FawPro, "dot_circle.png");
	public static final IconID DOVE = new IconID((short) 0x502b, IconID.Size.FawPro, "dove.png");
	public static final IconID DOWNLOAD = new IconID((short) 0x502c, IconID.Size.FawPro, "download.png");
	/**
	 * Constants are ordered by the plain character codes of their names, not by word. '_' (0x5f)
	 * sorts after every capital letter, so DO_NOT_ENTER comes after DOWNLOAD ('W' is 0x57) and
	 * gets the next code, 0x502d.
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
	public static final IconID DRUM = new IconID((short) 0x5036, IconID.Size.FawPro, "drum.png");
	public static final IconID DRUMSTICK = new IconID((short) 0x5037, IconID.Size.FawPro, "drumstick.png");
	/**
	 * The same character-code ordering puts DRUMSTICK and DRUMSTICK_BITE ahead of DRUM_STEELPAN,
	 * because 'S' (0x53) sorts before '_' (0x5f). The codes follow the list order, not the
	 * grouping a reader might expect.
	 */
	public static final IconID DRUMSTICK_BITE = new IconID((short) 0x5038, IconID.Size.FawPro, "drumstick_bite.png");
	public static final IconID DRUM_STEELPAN = new IconID((short) 0x5039, IconID.Size.FawPro, "drum_steelpan.png");
	public static final IconID DRYER = new IconID((short) 0x503a, IconID.Size.FawPro, "dryer.png");
	public static final IconID DRYER_ALT = new IconID((short) 0x503b, IconID.Size.FawPro, "dryer_alt.png");
	public static final IconID DUCK = new IconID((short) 0x503c, IconID.Size.FawPro, "duck.png");
	public static final IconID DUMBBELL = new IconID((short) 0x503d, IconID.Size.FawPro, "dumbbell.png");
	public static final IconID DUMPSTER = new IconID((short) 0x503e, IconID.Size.FawPro, "dumpster.png");
	public static final IconID DUMPSTER_FIRE = new IconID((short) 0x503f, IconID.Size.FawPro, "dumpster_fire.png");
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
	public static final IconID ENVELOPE = new IconID((short) 0x5050, IconID.Size.FawPro, "envelope.png");
	public static final IconID ENVELOPE_OPEN = new IconID((short) 0x5051, IconID.Size.FawPro, "envelope_open.png");
	public static final IconID ENVELOPE_OPEN_DOLLAR = new IconID((short) 0x5052, IconID.Size.FawPro, "envelope_open_dollar.png");
	public static final IconID ENVELOPE_OPEN_TEXT = new IconID((short) 0x5053, IconID.Size.FawPro, "envelope_open_text.png");
	public static final IconID ENVELOPE_SQUARE = new IconID((short) 0x5054, IconID.Size.FawPro, "envelope_square.png");
	public static final IconID EQUALS = new IconID((short) 0x5055, IconID.Size.FawPro, "equals.png");
	public static final IconID ERASER = new IconID((short) 0x5056, IconID.Size.FawPro, "eraser.png");
	public static final IconID ETHERNET = new IconID((short) 0x5057, IconID.Size.FawPro, "ethernet.png");
	public static final IconID EURO_SIGN = new IconID((short) 0x5058, IconID.Size.FawPro, "euro_sign.png");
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
	public static final IconID EYE = new IconID((short) 0x5068, IconID.Size.FawPro, "eye.png");
	public static final IconID EYE_DROPPER = new IconID((short) 0x5069, IconID.Size.FawPro, "eye_dropper.png");
	public static final IconID EYE_EVIL = new IconID((short) 0x506a, IconID.Size.FawPro, "eye_evil.png");
	public static final IconID EYE_SLASH = new IconID((short) 0x506b, IconID.Size.FawPro, "eye_slash.png");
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
	public static final IconID FILE = new IconID((short) 0x5076, IconID.Size.FawPro, "file.png");
	/**
	 * FILES_MEDICAL sits before FILE_ALT and takes 0x5077, for the same reason: 'S' sorts before
	 * '_'. Moving it next to FILE_MEDICAL would break the rule that codes rise in name order.
	 */
	public static final IconID FILES_MEDICAL = new IconID((short) 0x5077, IconID.Size.FawPro, "files_medical.png");
	public static final IconID FILE_ALT = new IconID((short) 0x5078, IconID.Size.FawPro, "file_alt.png");
	public static final IconID FILE_ARCHIVE = new IconID((short) 0x5079, IconID.Size.FawPro, "file_archive.png");
	public static final IconID FILE_AUDIO = new IconID((short) 0x507a, IconID.Size.FawPro, "file_audio.png");
	public static final IconID FILE_CERTIFICATE = new IconID((short) 0x507b, IconID.Size.FawPro, "file_certificate.png");
	public static final IconID FILE_CHART_LINE = new IconID((short) 0x507c, IconID.Size.FawPro, "file_chart_line.png");
	public static final IconID FILE_CHART_PIE = new IconID((short) 0x507d, IconID.Size.FawPro, "file_chart_pie.png");
	public static final IconID FILE_CHECK = new IconID((short) 0x507e, IconID.Size.FawPro, "file_check.png");
	public static final IconID FILE_CODE = new IconID((short) 0x507f, IconID.Size.FawPro, "file_code.png");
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
	public static final IconID FILE_WORD = new IconID((short) 0x509a, IconID.Size.FawPro, "file_word.png");
	public static final IconID FILL = new IconID((short) 0x509b, IconID.Size.FawPro, "fill.png");
	public static final IconID FILL_DRIP = new IconID((short) 0x509c, IconID.Size.FawPro, "fill_drip.png");
	public static final IconID FILM = new IconID((short) 0x509d, IconID.Size.FawPro, "film.png");
	public static final IconID FILM_ALT = new IconID((short) 0x509e, IconID.Size.FawPro, "film_alt.png");
	public static final IconID FILM_CANISTER = new IconID((short) 0x509f, IconID.Size.FawPro, "film_canister.png");
	public static final IconID FILTER = new IconID((short) 0x50a0, IconID.Size.FawPro, "filter.png");
	public static final IconID FINGERPRINT = new IconID((short) 0x50a1, IconID.Size.FawPro, "fingerprint.png");
	public static final IconID FIRE = new IconID((short) 0x50a2, IconID.Size.FawPro, "fire.png");
	public static final IconID FIREPLACE = new IconID((short) 0x50a3, IconID.Size.FawPro, "fireplace.png");
	/**
	 * FIRE_ALT comes after FIREPLACE, and FIREPLACE after FIRE, because 'P' sorts before '_'. The
	 * codes are 0x50a2, 0x50a3 and 0x50a4 in that order.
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
	public static final IconID FOLDER = new IconID((short) 0x50bb, IconID.Size.FawPro, "folder.png");
	/**
	 * FOLDERS precedes FOLDER_MINUS for the same ordering reason. Note that the plural name maps
	 * to its own file, "folders.png", and is a separate entry from FOLDER.
	 */
	public static final IconID FOLDERS = new IconID((short) 0x50bc, IconID.Size.FawPro, "folders.png");
	public static final IconID FOLDER_MINUS = new IconID((short) 0x50bd, IconID.Size.FawPro, "folder_minus.png");
	public static final IconID FOLDER_OPEN = new IconID((short) 0x50be, IconID.Size.FawPro, "folder_open.png");
	public static final IconID FOLDER_PLUS = new IconID((short) 0x50bf, IconID.Size.FawPro, "folder_plus.png");
	public static final IconID FOLDER_TIMES = new IconID((short) 0x50c0, IconID.Size.FawPro, "folder_times.png");
	public static final IconID FOLDER_TREE = new IconID((short) 0x50c1, IconID.Size.FawPro, "folder_tree.png");
	public static final IconID FONT = new IconID((short) 0x50c2, IconID.Size.FawPro, "font.png");
	/**
	 * The file name keeps the full constant name, "font_awesome_logo_full.png", even though it is
	 * longer than the rest. The name-to-file pattern has no shortening.
	 */
	public static final IconID FONT_AWESOME_LOGO_FULL = new IconID((short) 0x50c3, IconID.Size.FawPro, "font_awesome_logo_full.png");
	public static final IconID FONT_CASE = new IconID((short) 0x50c4, IconID.Size.FawPro, "font_case.png");
	public static final IconID FOOTBALL_BALL = new IconID((short) 0x50c5, IconID.Size.FawPro, "football_ball.png");
	public static final IconID FOOTBALL_HELMET = new IconID((short) 0x50c6, IconID.Size.FawPro, "football_helmet.png");
	public static final IconID FORKLIFT = new IconID((short) 0x50c7, IconID.Size.FawPro, "forklift.png");
	/**
	 * This is the last code in the run, 0x50c8 (20680). Appending a constant after FORWARD in name
	 * order would take 0x50c9 and keep the run contiguous. Inserting one earlier in the alphabet
	 * has no free code between its neighbours unless every code after it is shifted.
	 */
	public static final IconID FORWARD = new IconID((short) 0x50c8, IconID.Size.FawPro, "forward.png");
}
