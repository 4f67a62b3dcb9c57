/*
 * The parse method drives one pass over the string. Each '{' saves a copy of the group state
 * (SState) on a stack, and each '}' restores it. Control words go through controlWord to keyword,
 * which dispatches by the current destination (m_rds) to the picture, colour, font, list,
 * override, style sheet or body handler. Plain characters go through character, which routes them
 * by destination. Body text is collected in m_sbText until its text properties change, and
 * flushText then emits it as one token. Paragraph, cell, row and table-depth calls are derived
 * from the paragraph's table flags. Styles, lists and field state live in fields, and parse resets
 * only the position, group state, table depth and paragraph flag, so an instance serves one parse
 * at a time.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Parses RTF and hands its content to an IParserOutput: fonts, colours, paragraphs with their
 * text runs, tables (also nested), hyperlinks and pictures. Measures are converted from twips to
 * the renderer's units (25400 per inch), font sizes to points.
 */
public class RtfParser {

	/**
	 * Decodes the byte of a \'hh escape into a character.
	 */
	private static final Charset CP1252 = Charset.forName("windows-1252");

	/**
	 * Output of the parse in progress; set by parse before any callback.
	 */
	private IParserOutput m_out;
	private String m_strRtf;
	/**
	 * Cursor into m_strRtf; the control-word readers move it past what they consume.
	 */
	private int m_iPos;

	private SState m_state;
	private Stack<SState> m_stack;

	/** Font numbers and colour table as read. */
	private final HashMap<Integer, SStyleSheet> m_mapStyles = new HashMap<Integer, SStyleSheet>();
	/**
	 * Components of the colour table entry being read; they are reset after each ';'.
	 */
	private int m_iColorRed, m_iColorGreen, m_iColorBlue;
	/**
	 * Stays false for an entry with no component, which is then added as black.
	 */
	private boolean m_bColorSet;
	private int m_iFontNr;
	/**
	 * Shared buffer for the font name, style name or level text being read; each reader clears it
	 * when it starts.
	 */
	private StringBuilder m_sbDest = new StringBuilder();

	/** The style being read in the style sheet. */
	private SStyleSheet m_pReadStyle;
	private int m_iReadStyleNr;
	/**
	 * -1 when the style being read names no base style.
	 */
	private int m_iReadStyleBasedOn;

	/** Lists: list id to its levels, override number to list id, running numbers per override. */
	private final HashMap<Integer, SListTableList> m_mapLists = new HashMap<Integer, SListTableList>();
	private final HashMap<Integer, SListOverride> m_mapListOverrides = new HashMap<Integer, SListOverride>();
	private final HashMap<Integer, ArrayList<Integer>> m_mapListState = new HashMap<Integer, ArrayList<Integer>>();
	private SListTableList m_pReadList;
	private SListLevel m_pReadLevel;
	private SListOverride m_pReadOverride;

	private SPict m_pict;
	/**
	 * The first hex digit of a pending byte, or -1 when no digit is pending.
	 */
	private int m_iPictHexHigh;

	/** Open fields (a field inside a field is possible); the result text is collected in one run. */
	private final Stack<SField> m_stackFields = new Stack<SField>();
	/**
	 * Instruction text of the current field, read when \fldrslt starts.
	 */
	private StringBuilder m_sbFieldInst = new StringBuilder();
	/**
	 * Null outside a field result; while set, result characters go here instead of into body runs.
	 */
	private StringBuilder m_sbFieldResult;
	private STextProp m_fieldResultProp;

	private int m_iSkipChars;
	private boolean m_bParagraphOpen;
	/**
	 * Set when a \pntext or \listtext group has given the label, so openParagraph does not
	 * generate another one.
	 */
	private boolean m_bListLabelDone;
	/**
	 * Number of tableStart calls not yet ended by tableEnd.
	 */
	private int m_iTableDepth;
	/**
	 * Paragraphs ended since the current cell started; zero means the cell is still empty.
	 */
	private int m_iParasInCell;
	/**
	 * Cell being defined; \cellx completes it and starts a new one.
	 */
	private STableCellProp m_cellDef = new STableCellProp();
	private final StringBuilder m_sbText = new StringBuilder();
	/**
	 * Properties of the run in m_sbText, taken from its first character.
	 */
	private STextProp m_textProp;

	/**
	 * Parses the RTF text into the output. Throws when the text is no RTF or its tables are
	 * inconsistent.
	 */
	public void parse(String strRtf, IParserOutput out) throws RtfParserException {
		// Leading whitespace is allowed; parsing starts at the first '{'.
		if (strRtf == null || !strRtf.trim().startsWith("{\\rtf")) {
			throw new RtfParserException("no RTF");
		}
		m_out = out;
		m_strRtf = strRtf;
		m_iPos = strRtf.indexOf('{');
		m_state = new SState();
		m_stack = new Stack<SState>();
		m_iTableDepth = 0;
		m_bParagraphOpen = false;
		m_out.start();

		int len = m_strRtf.length();
		while (m_iPos < len) {
			char c = m_strRtf.charAt(m_iPos++);
			switch (c) {
				case '{':
					// Pending text is flushed before the state is copied, so a run never takes on
					// an inner group's formatting.
					flushText();
					m_stack.push(m_state);
					m_state = m_state.copy();
					m_state.m_pStyle = m_stack.peek().m_pStyle;
					break;
				case '}':
					// endGroup runs while the inner state is still current, so it sees the closing
					// group's destination and the field depth it opened at.
					flushText();
					endGroup();
					if (m_stack.isEmpty()) {
						// Closing the outermost group ends parsing; anything after the last '}' is
						// ignored.
						m_iPos = len;
					} else {
						SState inner = m_state;
						m_state = m_stack.pop();
						groupClosed(inner);
					}
					break;
				case '\\':
					controlWord();
					break;
				// A bare line break is only source formatting; only a backslash before it makes a
				// paragraph.
				case '\r':
				case '\n':
					break;
				default:
					if (m_iSkipChars > 0) {
						m_iSkipChars--;
					} else {
						character(c);
					}
			}
		}
		// End of input, balanced or not: the last run is flushed, an open paragraph is ended and
		// every open table is closed.
		flushText();
		if (m_bParagraphOpen) {
			endParagraph();
		}
		setTableDepth(0);
	}

	/**
	 * Entered with the cursor just after the backslash.
	 */
	private void controlWord() throws RtfParserException {
		if (m_iPos >= m_strRtf.length()) {
			return;
		}
		char c = m_strRtf.charAt(m_iPos);
		if (!Character.isLetter(c)) {
			m_iPos++;
			switch (c) {
				case '\'': {
					// Reads at most two hex digits: \'41 gives 'A'. A single digit at the end of
					// input parses as that digit. Non-hex input throws RtfParserException.
					int end = Math.min(m_iPos + 2, m_strRtf.length());
					int v;
					try {
						v = Integer.parseInt(m_strRtf.substring(m_iPos, end), 16);
					} catch (NumberFormatException e) {
						throw new RtfParserException("invalid hex character at " + m_iPos);
					}
					m_iPos = end;
					// Level text keeps the raw byte value, not mapped through the code page,
					// because its bytes are numbers, not printable text.
					if (m_iSkipChars > 0) {
						m_iSkipChars--;
					} else if (m_state.m_rds == SState.rdsListTableListLevelText) {
						m_sbDest.append((char) v);
					} else {
						character(new String(new byte[]{(byte) v}, CP1252).charAt(0));
					}
					return;
				}
				case '*':
					// an ignorable destination unless it is one the parser knows
					if (!isKnownStarred()) {
						// The skip is set on the current group's state, so it ends when that
						// group's '}' restores the outer state.
						m_state.m_rds = SState.rdsSkip;
					}
					return;
				// \~ is a non-breaking space and \_ a hyphen; \- (optional hyphen) produces
				// nothing.
				case '~':
					character('\u00a0');
					return;
				case '_':
					character('-');
					return;
				case '-':
					return;
				// A backslash before a line break counts as \par.
				case '\r':
				case '\n':
					keyword("par", 0, false);
					return;
				// Escaped \\, \{ and \} become literal characters.
				default:
					character(c);
					return;
			}
		}
		int start = m_iPos;
		while (m_iPos < m_strRtf.length() && Character.isLetter(m_strRtf.charAt(m_iPos))) {
			m_iPos++;
		}
		String word = m_strRtf.substring(start, m_iPos);
		boolean hasParam = false;
		int param = 0;
		int ps = m_iPos;
		// The parameter is an optional minus sign and digits. A number too large for an int leaves
		// param 0 and hasParam false. Example: "\fs24 " gives fs with 24, and its space is
		// consumed.
		if (m_iPos < m_strRtf.length() && (m_strRtf.charAt(m_iPos) == '-' || Character.isDigit(m_strRtf.charAt(m_iPos)))) {
			m_iPos++;
			while (m_iPos < m_strRtf.length() && Character.isDigit(m_strRtf.charAt(m_iPos))) {
				m_iPos++;
			}
			try {
				param = Integer.parseInt(m_strRtf.substring(ps, m_iPos));
				hasParam = true;
			} catch (NumberFormatException e) {
				param = 0;
			}
		}
		// Only one space is the word's delimiter; further spaces are text.
		if (m_iPos < m_strRtf.length() && m_strRtf.charAt(m_iPos) == ' ') {
			m_iPos++;
		}
		// \binN skips N characters of raw data without interpreting them.
		if ("bin".equals(word)) {
			m_iPos += Math.max(0, param);
			return;
		}
		keyword(word, param, hasParam);
	}

	private boolean isKnownStarred() {
		int p = m_iPos;
		while (p < m_strRtf.length() && Character.isWhitespace(m_strRtf.charAt(p))) {
			p++;
		}
		for (String k : new String[]{"\\fldinst", "\\listtable", "\\listoverridetable", "\\shppict", "\\nesttableprops",
				"\\cs"}) {
			// The match must not be followed by a letter, so "\csx" does not pass as "\cs".
			// Example: {\*\cs10 …} is read, {\*\generator …} is skipped.
			if (m_strRtf.startsWith(k, p) && (p + k.length() >= m_strRtf.length() || !Character.isLetter(m_strRtf.charAt(p + k.length())))) {
				return true;
			}
		}
		return false;
	}

	private static int twips(int twips) {
		// 1440 twips per inch become 25400 units: 720 twips give 12700 and 1 twip gives 18.
		return (int) Math.round(twips * 25400.0 / 1440.0);
	}

	private void keyword(String w, int p, boolean hasParam) throws RtfParserException {
		int rds = m_state.m_rds;
		// Destination checks come first, so inside the font, colour, list or picture groups no
		// body keyword ever applies.
		if (rds == SState.rdsSkip) {
			return;
		}
		if (rds == SState.rdsPict) {
			pictKeyword(w, p);
			return;
		}
		// Component values are stored as given, without range checks.
		if (rds == SState.rdsAddColor) {
			if ("red".equals(w)) {
				m_iColorRed = p;
				m_bColorSet = true;
			} else if ("green".equals(w)) {
				m_iColorGreen = p;
				m_bColorSet = true;
			} else if ("blue".equals(w)) {
				m_iColorBlue = p;
				m_bColorSet = true;
			}
			return;
		}
		if (rds == SState.rdsAddFont) {
			// \f starts a font entry and clears its name; the name ends at the next ';'.
			if ("f".equals(w)) {
				m_iFontNr = p;
				m_sbDest.setLength(0);
			} else if ("panose".equals(w) || "falt".equals(w) || "fname".equals(w)) {
				// These sub-groups are skipped so their text does not join the font name.
				m_state.m_rds = SState.rdsSkip;
			}
			return;
		}
		if (rds == SState.rdsListTable || rds == SState.rdsListTableList || rds == SState.rdsListTableListLevelText) {
			listKeyword(w, p);
			return;
		}
		if (rds == SState.rdsListOverrideTable || rds == SState.rdsListOverride) {
			// An override is registered under its \ls number once \ls is read; \listid or
			// \levelstartat after it still reach the same object through the map.
			if ("listoverride".equals(w)) {
				m_state.m_rds = SState.rdsListOverride;
				m_pReadOverride = new SListOverride();
			} else if (m_pReadOverride != null && "listid".equals(w)) {
				m_pReadOverride.iListID = p;
			} else if (m_pReadOverride != null && "ls".equals(w)) {
				m_pReadOverride.iListOverrideNumber = p;
				m_mapListOverrides.put(p, m_pReadOverride);
			} else if (m_pReadOverride != null && "levelstartat".equals(w)) {
				m_pReadOverride.iListOverrideStartAt = p;
			}
			return;
		}
		// Reached in normal text, the style sheet and the pntext and nested-table-property
		// destinations.
		switch (w) {
			case "fonttbl":
				m_state.m_rds = SState.rdsAddFont;
				m_sbDest.setLength(0);
				return;
			case "colortbl":
				m_state.m_rds = SState.rdsAddColor;
				m_iColorRed = m_iColorGreen = m_iColorBlue = 0;
				m_bColorSet = false;
				return;
			case "stylesheet":
				m_state.m_rds = SState.rdsStyleSheet;
				return;
			case "listtable":
				m_state.m_rds = SState.rdsListTable;
				return;
			case "listoverridetable":
				m_state.m_rds = SState.rdsListOverrideTable;
				return;
			case "nesttableprops":
				m_state.m_rds = SState.rdsNestTableProps;
				return;
			// Whole groups whose content is neither shown nor needed are skipped, text included.
			case "info": case "header": case "footer": case "headerl": case "headerr": case "headerf":
			case "footerl": case "footerr": case "footerf": case "footnote": case "pn": case "nonshppict":
			case "object": case "themedata": case "colorschememapping": case "latentstyles": case "datastore":
			case "xmlnstbl": case "rsidtbl": case "generator": case "userprops": case "bkmkstart": case "bkmkend":
			case "fldtype": case "mmathPr":
				m_state.m_rds = SState.rdsSkip;
				return;
			// Text of these groups is shown as the list label in place of a generated one.
			case "pntext":
			case "listtext":
				m_state.m_rds = SState.rdsPnText;
				return;
			// Picture data is hex text by default; 'b' is the type until a blip keyword changes
			// it.
			case "pict":
				m_state.m_rds = SState.rdsPict;
				m_state.m_ris = SState.risHex;
				m_pict = new SPict();
				m_pict.cType = 'b';
				m_iPictHexHigh = -1;
				return;
			// The \shppict group is read as normal content so its \pict is taken; \nonshppict is
			// skipped, so the alternative picture is not taken twice.
			case "shppict":
				return;
			case "field":
				// Records the group depth so the field ends when the group it was opened in
				// closes. Example: in {\rtf1 {\field{\*\fldinst …}{\fldrslt …}}}, \field comes at
				// depth 2 and endField runs at the '}' that closes the group at that depth.
				m_stackFields.push(new SField(m_stack.size()));
				m_sbFieldInst.setLength(0);
				return;
			case "fldinst":
				m_state.m_eTextType = SState.ETextType_field_instruction;
				return;
			// Pending text is flushed, the hyperlink target is taken from the collected
			// instruction, and an empty result buffer starts.
			case "fldrslt":
				m_state.m_eTextType = SState.ETextType_hyperlink;
				if (!m_stackFields.isEmpty()) {
					flushText();
					m_stackFields.peek().m_strHyperlink = hyperlinkOf(m_sbFieldInst.toString());
					m_sbFieldResult = new StringBuilder();
					m_fieldResultProp = null;
				}
				return;
			// The default tab distance is handed to every endParagraph call.
			case "deftab":
				m_state.m_iDefaultTabDistance = twips(p);
				return;
			case "uc":
				m_state.m_byIgnoreCharsAfterUChar = (byte) p;
				return;
			default:
				break;
		}
		// In the style sheet, keywords first pass through styleKeyword so an entry can start.
		if (rds == SState.rdsStyleSheet) {
			styleKeyword(w, p, hasParam);
			return;
		}
		bodyKeyword(w, p, hasParam);
	}

	private void pictKeyword(String w, int p) {
		switch (w) {
			case "pngblip": m_pict.cType = 'p'; break;
			case "jpegblip": m_pict.cType = 'j'; break;
			case "wmetafile": m_pict.cType = 'm'; break;
			case "emfblip": m_pict.cType = 'e'; break;
			// Bitmaps get type 0; other picture kinds keep the type set before.
			case "dibitmap": case "wbitmap": m_pict.cType = 0; break;
			// picw and pich go to the size fallback in endGroup only when no goal size is given.
			case "picw": m_pict.iW = p; break;
			case "pich": m_pict.iH = p; break;
			case "picwgoal": m_pict.iGoalW = p; break;
			case "pichgoal": m_pict.iGoalH = p; break;
			default: break;
		}
	}

	private void listKeyword(String w, int p) {
		switch (w) {
			case "list":
				m_state.m_rds = SState.rdsListTableList;
				m_pReadList = new SListTableList();
				return;
			case "listlevel":
				if (m_pReadList != null) {
					// A level's index is its position in the list, from 0.
					m_pReadLevel = new SListLevel(m_pReadList.m_lstLevel.size());
					m_pReadList.m_lstLevel.add(m_pReadLevel);
				}
				return;
			case "levelnfc":
			case "levelnfcn":
				if (m_pReadLevel != null) {
					m_pReadLevel.iNumberType = p;
				}
				return;
			case "levelstartat":
				if (m_pReadLevel != null) {
					m_pReadLevel.iLevelStartAt = p;
				}
				return;
			case "levelfollow":
				if (m_pReadLevel != null) {
					m_pReadLevel.iLevelFollow = p;
				}
				return;
			case "li":
				if (m_pReadLevel != null) {
					m_pReadLevel.iLeft = twips(p);
				}
				return;
			case "fi":
				if (m_pReadLevel != null) {
					m_pReadLevel.iFirst = twips(p);
				}
				return;
			case "leveltext":
				// Level text is collected until the group ends and is then stored on the level in
				// endGroup.
				m_state.m_rds = SState.rdsListTableListLevelText;
				m_sbDest.setLength(0);
				return;
			case "levelnumbers":
			case "listname":
				m_state.m_rds = SState.rdsSkip;
				return;
			// The list is registered under its \listid as soon as that word is read.
			case "listid":
				if (m_pReadList != null) {
					m_pReadList.iListID = p;
					m_mapLists.put(p, m_pReadList);
				}
				return;
			default:
		}
	}

	private void styleKeyword(String w, int p, boolean hasParam) throws RtfParserException {
		// The first control word of an entry starts a new style. Example: {\s1\b Heading;} starts
		// style 1 at \s1, sets bold at \b, and ends the entry at ';'.
		if (m_pReadStyle == null) {
			// the first control word of an entry starts it; \s, \cs, \ds and \ts give its number
			boolean numbered = "s".equals(w) || "cs".equals(w) || "ds".equals(w) || "ts".equals(w);
			newReadStyle(numbered ? p : 0);
			// Document and table styles are read but their group is then skipped, so no ';' inside
			// ends them.
			if ("ds".equals(w) || "ts".equals(w)) {
				m_state.m_rds = SState.rdsSkip;
			}
			if (numbered) {
				return;
			}
		}
		if ("sbasedon".equals(w)) {
			m_iReadStyleBasedOn = p;
			return;
		}
		bodyKeyword(w, p, hasParam);
	}

	/**
	 * Fresh text and paragraph properties are put into the group state so the entry's keywords
	 * write into them, not into body text.
	 */
	private void newReadStyle(int nr) {
		m_pReadStyle = new SStyleSheet();
		m_iReadStyleNr = nr;
		m_iReadStyleBasedOn = -1;
		m_state.m_TextBody = new STextProp();
		m_state.m_TextBody.setInvalid();
		m_state.m_ParagraphBody = new SParagraphProp();
		m_state.m_ParagraphBody.setInvalid();
		m_sbDest.setLength(0);
	}

	private void bodyKeyword(String w, int p, boolean hasParam) throws RtfParserException {
		STextProp t = m_state.m_TextBody;
		SParagraphProp pp = m_state.m_ParagraphBody;
		// A word without a parameter or with a non-zero one turns a flag on: \b and \b1 are on,
		// \b0 is off.
		boolean on = !hasParam || p != 0;
		switch (w) {
			// special characters and structure
			case "par":
			// Outside normal text these words are ignored. An empty paragraph is opened and closed
			// when none is open, so a lone \par still yields a paragraph.
			case "page":
			case "sect":
				if (m_state.m_rds == SState.rdsNorm) {
					flushText();
					if (!m_bParagraphOpen) {
						openParagraph();
					}
					endParagraph();
				}
				return;
			case "line": character('\n'); return;
			case "tab": character('\t'); return;
			case "emdash": character('\u2014'); return;
			case "endash": character('\u2013'); return;
			case "bullet": character('\u2022'); return;
			case "lquote": character('\u2018'); return;
			case "rquote": character('\u2019'); return;
			case "ldblquote": character('\u201c'); return;
			case "rdblquote": character('\u201d'); return;
			case "u":
				character((char) (p < 0 ? p + 65536 : p));
				m_iSkipChars = m_state.m_byIgnoreCharsAfterUChar;
				return;
			case "cell":
				endCell(1);
				return;
			// Nested cells are at least at depth 2, even when no \itap was given.
			case "nestcell":
				endCell(Math.max(2, pp.iParagraphNestingLevel));
				return;
			case "row":
				endRow(1);
				return;
			case "nestrow":
				// A nested row ends at the current depth, at least 2.
				endRow(Math.max(2, m_iTableDepth));
				return;
			// character formatting
			case "plain":
				// Flushes first so the text before \plain keeps its formatting.
				flushText();
				t.setInvalid();
				return;
			case "b": setFlag(t, IRendererFont.FONT_BOLD, on); return;
			case "i": setFlag(t, IRendererFont.FONT_ITALIC, on); return;
			case "strike": setFlag(t, IRendererFont.FONT_LINE_THROUGH, on); return;
			case "ul":
				setFlag(t, IRendererFont.FONT_UNDERLINE, on);
				setFlag(t, IRendererFont.FONT_DOUBLE_UNDERLINE, false);
				return;
			case "uldb":
				setFlag(t, IRendererFont.FONT_DOUBLE_UNDERLINE, on);
				setFlag(t, IRendererFont.FONT_UNDERLINE, false);
				return;
			case "ulnone":
				setFlag(t, IRendererFont.FONT_UNDERLINE, false);
				setFlag(t, IRendererFont.FONT_DOUBLE_UNDERLINE, false);
				return;
			case "super":
				setFlag(t, IRendererFont.FONT_SUB, false);
				setFlag(t, IRendererFont.FONT_SUPER, on);
				return;
			case "sub":
				setFlag(t, IRendererFont.FONT_SUPER, false);
				setFlag(t, IRendererFont.FONT_SUB, on);
				return;
			case "nosupersub":
				setFlag(t, IRendererFont.FONT_SUPER, false);
				setFlag(t, IRendererFont.FONT_SUB, false);
				return;
			case "fs":
				flushText();
				// Half-points to points: \fs24 gives 12; \fs1 gives 1 rather than 0.
				t.iFontSize = Math.max(1, p / 2);
				return;
			case "f":
				flushText();
				t.iFontIndex = p;
				return;
			case "cf":
				flushText();
				t.iColorIndex = p;
				return;
			case "cb":
			case "highlight":
			case "chcbpat":
				flushText();
				// 0 means no background, stored as -1.
				t.iBkgColorIndex = p > 0 ? p : -1;
				return;
			// paragraph formatting
			case "pard":
				// Resets the paragraph properties and drops the paragraph style.
				flushText();
				pp.setInvalid();
				m_state.m_iStyleSheet = -1;
				m_state.m_pStyle = null;
				return;
			case "s":
				m_state.m_iStyleSheet = p;
				m_state.m_pStyle = m_mapStyles.get(p);
				// A style's character formatting is applied only in normal text, not while the
				// style sheet is being read.
				if (m_state.m_pStyle != null && m_state.m_rds == SState.rdsNorm) {
					t.copyValidProp(m_state.m_pStyle.m_Text);
				}
				return;
			case "ql": pp.eAlign = SParagraphProp.eALIGN_LEFT; return;
			case "qc": pp.eAlign = SParagraphProp.eALIGN_CENTER; return;
			case "qr": pp.eAlign = SParagraphProp.eALIGN_RIGHT; return;
			case "qj": pp.eAlign = SParagraphProp.eALIGN_JUSTIFY; return;
			case "li": pp.iLeft = twips(p); return;
			case "ri": pp.iRight = twips(p); return;
			case "fi": pp.iFirst = twips(p); return;
			case "sb": pp.iSpaceBefore = twips(p); return;
			case "sa": pp.iSpaceAfter = twips(p); return;
			case "cbpat": pp.iBkgColorIndex = p; return;
			// Tab alignment waits for the next \tx or \tb: 0 left, 1 right, 2 centre, 3 decimal.
			case "tqr": m_state.m_eCurrentTabAlignment = 1; return;
			case "tqc": m_state.m_eCurrentTabAlignment = 2; return;
			case "tqdec": m_state.m_eCurrentTabAlignment = 3; return;
			case "tx":
			case "tb":
				// Tab stops are keyed by position in renderer units: \tx720 becomes 12700.
				pp.mapTabs.put(twips(p), m_state.m_eCurrentTabAlignment);
				m_state.m_eCurrentTabAlignment = 0;
				return;
			// \intbl alone means depth 1; an earlier \itap keeps its higher depth.
			case "intbl":
				pp.bParagraphInTable = true;
				if (pp.iParagraphNestingLevel < 1) {
					pp.iParagraphNestingLevel = 1;
				}
				return;
			// \itap0 takes the paragraph out of any table.
			case "itap":
				pp.iParagraphNestingLevel = p;
				pp.bParagraphInTable = p > 0;
				return;
			case "ls": pp.iListOverrideNum = p; return;
			case "ilvl": pp.iListLevel = p; return;
			// borders: paragraph sides and cell sides
			case "brdrl": m_state.m_eBorderLoc = SState.eBRDR_LEFT; borderChange(); return;
			// Paragraph side words notify the output in normal text; the cell side words below do
			// not.
			case "brdrr": m_state.m_eBorderLoc = SState.eBRDR_RIGHT; borderChange(); return;
			case "brdrt": m_state.m_eBorderLoc = SState.eBRDR_TOP; borderChange(); return;
			case "brdrb": m_state.m_eBorderLoc = SState.eBRDR_BOTTOM; borderChange(); return;
			// Cell border words direct the border keywords that follow to the cell being defined.
			case "clbrdrl": m_state.m_eBorderLoc = SState.eBRDR_CELL_LEFT; return;
			case "clbrdrr": m_state.m_eBorderLoc = SState.eBRDR_CELL_RIGHT; return;
			case "clbrdrt": m_state.m_eBorderLoc = SState.eBRDR_CELL_TOP; return;
			case "clbrdrb": m_state.m_eBorderLoc = SState.eBRDR_CELL_BOTTOM; return;
			case "brdrw": setBorderWidth(twips(p)); return;
			// A border style with no width yet gets 10 twips (176 units).
			case "brdrs": case "brdrth": case "brdrdb": case "brdrdot": case "brdrdash": case "brdrsh":
				if (borderWidth() <= 0) {
					setBorderWidth(twips(10));
				}
				return;
			case "brdrnone": setBorderWidth(0); return;
			case "brdrcf": setBorderColor(p); return;
			// table rows
			case "trowd":
				// A new row definition drops the previous cells and any half-defined cell.
				m_state.m_table.reset();
				m_cellDef = new STableCellProp();
				return;
			case "trleft": m_state.m_table.iLeft = twips(p); return;
			case "trwWidth": m_state.m_table.iWidth = twips(p); return;
			case "trftsWidth": m_state.m_table.iWidthUnit = p; return;
			case "trrh": m_state.m_table.m_iAtLeastHeight = twips(p); return;
			// \trgaph sets both side paddings; later \trpaddl or \trpaddr override one side.
			case "trgaph":
				m_state.m_table.m_iPaddLeft = twips(p);
				m_state.m_table.m_iPaddRight = twips(p);
				return;
			case "trpaddl": m_state.m_table.m_iPaddLeft = twips(p); return;
			case "trpaddr": m_state.m_table.m_iPaddRight = twips(p); return;
			case "trpaddt": m_state.m_table.m_iPaddTop = twips(p); return;
			case "trpaddb": m_state.m_table.m_iPaddBottom = twips(p); return;
			case "clvertalt": m_cellDef.m_eVertAlignment = STableCellProp.vtop; return;
			case "clvertalc": m_cellDef.m_eVertAlignment = STableCellProp.vcenter; return;
			case "clvertalb": m_cellDef.m_eVertAlignment = STableCellProp.vbottom; return;
			case "clcbpat": m_cellDef.iBkgColorIndex = p; return;
			// Cell properties must come before their \cellx, which stores the cell's right edge
			// and appends it to the row.
			case "cellx":
				m_cellDef.iCellX = twips(p);
				m_state.m_table.vecTableCell.add(m_cellDef);
				m_cellDef = new STableCellProp();
				return;
			default:
		}
	}

	private void borderChange() {
		if (m_state.m_rds == SState.rdsNorm) {
			m_out.notifyBorderChange();
		}
	}

	private SBorderProp borders() {
		// Relies on the cell locations being numbered from eBRDR_CELL_LEFT upward; smaller values
		// are paragraph sides.
		return m_state.m_eBorderLoc >= SState.eBRDR_CELL_LEFT ? m_cellDef.brdrs : m_state.m_ParagraphBody.brdrs;
	}

	/**
	 * The bottom side is also the fallback for any location not matched.
	 */
	private int borderWidth() {
		SBorderProp b = borders();
		switch (m_state.m_eBorderLoc) {
			case SState.eBRDR_LEFT: case SState.eBRDR_CELL_LEFT: return b.iBorderL;
			case SState.eBRDR_RIGHT: case SState.eBRDR_CELL_RIGHT: return b.iBorderR;
			case SState.eBRDR_TOP: case SState.eBRDR_CELL_TOP: return b.iBorderT;
			default: return b.iBorderB;
		}
	}

	private void setBorderWidth(int w) {
		SBorderProp b = borders();
		switch (m_state.m_eBorderLoc) {
			case SState.eBRDR_LEFT: case SState.eBRDR_CELL_LEFT: b.iBorderL = w; break;
			case SState.eBRDR_RIGHT: case SState.eBRDR_CELL_RIGHT: b.iBorderR = w; break;
			case SState.eBRDR_TOP: case SState.eBRDR_CELL_TOP: b.iBorderT = w; break;
			default: b.iBorderB = w; break;
		}
	}

	private void setBorderColor(int c) {
		SBorderProp b = borders();
		switch (m_state.m_eBorderLoc) {
			case SState.eBRDR_LEFT: case SState.eBRDR_CELL_LEFT: b.iBorderColorIndexL = c; break;
			case SState.eBRDR_RIGHT: case SState.eBRDR_CELL_RIGHT: b.iBorderColorIndexR = c; break;
			case SState.eBRDR_TOP: case SState.eBRDR_CELL_TOP: b.iBorderColorIndexT = c; break;
			default: b.iBorderColorIndexB = c; break;
		}
	}

	private void setFlag(STextProp t, int flag, boolean on) throws RtfParserException {
		flushText();
		// -1 counts as no flags, so the first flag starts from 0.
		int flags = t.nFontFlags == -1 ? 0 : t.nFontFlags;
		t.nFontFlags = on ? flags | flag : flags & ~flag;
	}

	/**
	 * The destination decides first; only normal text, list labels and field text get past the
	 * switch.
	 */
	private void character(char c) throws RtfParserException {
		switch (m_state.m_rds) {
			case SState.rdsSkip:
				return;
			// ';' ends the font name, which is trimmed and passed on with the number from \f.
			case SState.rdsAddFont:
				if (c == ';') {
					m_out.addFont(m_iFontNr, m_sbDest.toString().trim());
					m_sbDest.setLength(0);
				} else {
					m_sbDest.append(c);
				}
				return;
			case SState.rdsAddColor:
				if (c == ';') {
					// Components are reset after each entry, so an empty entry such as a lone ';'
					// gives black.
					m_out.addColor(m_bColorSet ? new Color(m_iColorRed, m_iColorGreen, m_iColorBlue) : Color.black);
					m_iColorRed = m_iColorGreen = m_iColorBlue = 0;
					m_bColorSet = false;
				}
				return;
			// Characters outside an open entry are ignored; ';' stores the entry.
			case SState.rdsStyleSheet:
				if (m_pReadStyle != null) {
					if (c == ';') {
						endReadStyle();
					} else {
						m_sbDest.append(c);
					}
				}
				return;
			case SState.rdsListTableListLevelText:
				if (c != ';') {
					m_sbDest.append(c);
				}
				return;
			case SState.rdsPict:
				// Non-hex characters are ignored. Pairs form bytes, "ff" giving 255, and an
				// unpaired last digit is dropped.
				int v = Character.digit(c, 16);
				if (v >= 0) {
					if (m_iPictHexHigh < 0) {
						m_iPictHexHigh = v;
					} else {
						m_pict.data.write(m_iPictHexHigh * 16 + v);
						m_iPictHexHigh = -1;
					}
				}
				return;
			case SState.rdsListTable:
			case SState.rdsListTableList:
			case SState.rdsListOverrideTable:
			case SState.rdsListOverride:
			case SState.rdsNestTableProps:
				return;
			default:
				break;
		}
		// Instruction text is only collected, never shown.
		if (m_state.m_eTextType == SState.ETextType_field_instruction) {
			m_sbFieldInst.append(c);
			return;
		}
		if (m_sbFieldResult != null && m_state.m_eTextType == SState.ETextType_hyperlink) {
			// The first result character fixes the result's properties and opens the paragraph, so
			// the link lands in the paragraph being built.
			if (m_fieldResultProp == null) {
				m_fieldResultProp = m_state.getTextProp();
				if (!m_bParagraphOpen) {
					openParagraph();
				}
			}
			m_sbFieldResult.append(c);
			return;
		}
		if (m_state.m_rds == SState.rdsPnText) {
			m_bListLabelDone = true;
		}
		STextProp prop = m_state.getTextProp();
		// A change in properties flushes the pending run, so each token has one formatting.
		if (m_sbText.length() > 0 && !sameProp(prop, m_textProp)) {
			flushText();
		}
		if (m_sbText.length() == 0) {
			m_textProp = prop;
		}
		m_sbText.append(c);
	}

	private static boolean sameProp(STextProp a, STextProp b) {
		// A null property never matches, so the first character always starts a run.
		return b != null && a.iFontIndex == b.iFontIndex && a.iColorIndex == b.iColorIndex && a.iBkgColorIndex == b.iBkgColorIndex
				&& a.iFontSize == b.iFontSize && a.nFontFlags == b.nFontFlags;
	}

	/**
	 * A style's based-on style must already be in the map when the entry ends; a missing base is
	 * ignored.
	 */
	private void endReadStyle() {
		SStyleSheet style = m_pReadStyle;
		style.m_Text = m_state.m_TextBody.copy();
		style.m_Paragraph = m_state.m_ParagraphBody.copy();
		// The base's text properties are overlaid by those the entry set; paragraph properties not
		// set take the base's values.
		SStyleSheet base = m_iReadStyleBasedOn >= 0 ? m_mapStyles.get(m_iReadStyleBasedOn) : null;
		if (base != null) {
			STextProp t = base.m_Text.copy();
			t.copyValidProp(style.m_Text);
			style.m_Text = t;
			style.m_Paragraph.copyStylePropIfNotSet(base.m_Paragraph);
		}
		// A repeated style number replaces the earlier style.
		m_mapStyles.put(m_iReadStyleNr, style);
		m_pReadStyle = null;
		m_sbDest.setLength(0);
	}

	/** Writes the collected text as one token (opening the paragraph and tables it needs). */
	private void flushText() throws RtfParserException {
		// Empty runs emit nothing, so an empty run never opens a paragraph.
		if (m_sbText.length() == 0) {
			return;
		}
		if (!m_bParagraphOpen) {
			openParagraph();
		}
		m_out.textToken(m_sbText.toString(), m_textProp);
		m_sbText.setLength(0);
	}

	private void openParagraph() throws RtfParserException {
		SParagraphProp pp = m_state.m_ParagraphBody;
		// Entering a paragraph adjusts the table nesting to its level first, so tables open or
		// close before newParagraph.
		int level = pp.bParagraphInTable ? Math.max(1, pp.iParagraphNestingLevel) : 0;
		setTableDepth(level);
		m_out.newParagraph();
		m_bParagraphOpen = true;
		// A label is generated only in normal text, for paragraphs with \ls and no label of their
		// own from \pntext or \listtext.
		if (pp.iListOverrideNum >= 0 && !m_bListLabelDone && m_state.m_rds == SState.rdsNorm) {
			String label = listLabel(pp.iListOverrideNum, Math.max(0, pp.iListLevel));
			if (label != null) {
				m_out.textToken(label, m_state.getTextProp());
			}
		}
		// The label flag covers one paragraph only.
		m_bListLabelDone = false;
	}

	private String listLabel(int overrideNr, int level) {
		SListOverride ov = m_mapListOverrides.get(overrideNr);
		SListTableList list = ov != null ? m_mapLists.get(ov.iListID) : null;
		// An unknown override or a list without levels gives a bullet and a tab.
		if (list == null || list.m_lstLevel.isEmpty()) {
			return "\u2022\t";
		}
		// Deeper levels than the list defines use its last level.
		SListLevel lvl = list.m_lstLevel.get(Math.min(level, list.m_lstLevel.size() - 1));
		ArrayList<Integer> counters = m_mapListState.get(overrideNr);
		if (counters == null) {
			counters = new ArrayList<Integer>();
			m_mapListState.put(overrideNr, counters);
		}
		// Counters start one below the start value so that the first increment shows it. The
		// override's start applies only when a counter is first created. Example with starts of 1:
		// level 0 gives [1], level 1 gives [1, 1], and level 0 then gives [2, 0].
		while (counters.size() <= level) {
			SListLevel l = list.m_lstLevel.get(Math.min(counters.size(), list.m_lstLevel.size() - 1));
			int start = ov.iListOverrideStartAt >= 0 ? ov.iListOverrideStartAt : l.iLevelStartAt;
			counters.add(start - 1);
		}
		counters.set(level, counters.get(level) + 1);
		// Deeper levels restart after a higher level counts on.
		for (int i = level + 1; i < counters.size(); i++) {
			SListLevel l = list.m_lstLevel.get(Math.min(i, list.m_lstLevel.size() - 1));
			counters.set(i, l.iLevelStartAt - 1);
		}
		return lvl.getLevelText(counters);
	}

	private void endParagraph() throws RtfParserException {
		flushText();
		SParagraphProp prop = m_state.getParagraphProp();
		m_out.endParagraph(prop, m_state.m_iDefaultTabDistance);
		m_bParagraphOpen = false;
		// Counts toward the current cell, so endCell knows it is not empty.
		m_iParasInCell++;
	}

	/**
	 * Example: going from 0 to 2 calls tableStart(1) and tableStart(2); going back to 0 calls
	 * tableEnd twice. Any change resets the paragraph count.
	 */
	private void setTableDepth(int level) throws RtfParserException {
		if (m_iTableDepth != level) {
			m_iParasInCell = 0;
		}
		while (m_iTableDepth < level) {
			m_iTableDepth++;
			m_out.tableStart(m_iTableDepth);
		}
		while (m_iTableDepth > level) {
			m_out.tableEnd();
			m_iTableDepth--;
		}
	}

	/**
	 * Text and paragraph are closed before the cell so they belong to it.
	 */
	private void endCell(int level) throws RtfParserException {
		flushText();
		if (m_bParagraphOpen) {
			endParagraph();
		}
		if (m_iTableDepth != level) {
			setTableDepth(level);
		}
		// A cell without paragraphs gets an empty one.
		if (m_iParasInCell == 0) {
			// every cell gets at least an empty paragraph
			m_out.newParagraph();
			m_out.endParagraph(m_state.getParagraphProp(), m_state.m_iDefaultTabDistance);
		}
		m_out.tableCellEnd(m_state.getTextProp());
		m_iParasInCell = 0;
	}

	private void endRow(int level) throws RtfParserException {
		flushText();
		if (m_bParagraphOpen) {
			endParagraph();
		}
		if (m_iTableDepth != level) {
			setTableDepth(level);
		}
		// The row is passed with the table definition read since \trowd.
		m_out.tableRowEnd(m_state.m_table);
		m_iParasInCell = 0;
	}

	private void endGroup() throws RtfParserException {
		int rds = m_state.m_rds;
		if (rds == SState.rdsPict && m_pict != null) {
			byte[] data = m_pict.data.toByteArray();
			// Goal sizes are in twips. Without them the pixel size is taken at 96 per inch: picw
			// 96 gives 25400.
			int w = m_pict.iGoalW > 0 ? twips(m_pict.iGoalW) : (int) (m_pict.iW * 25400.0 / 96);
			int h = m_pict.iGoalH > 0 ? twips(m_pict.iGoalH) : (int) (m_pict.iH * 25400.0 / 96);
			if (data.length > 0) {
				if (!m_bParagraphOpen) {
					openParagraph();
				}
				// Empty picture data emits nothing. The text properties come from the enclosing
				// group's state, or the current one at the outermost level.
				m_out.picture(w, h, m_pict.cType, data, m_stack.isEmpty() ? m_state.getTextProp() : m_stack.peek().getTextProp());
			}
			m_pict = null;
		} else if (rds == SState.rdsStyleSheet && m_pReadStyle != null) {
			endReadStyle();
		} else if (rds == SState.rdsListTableListLevelText && m_pReadLevel != null) {
			m_pReadLevel.strLevelText = m_sbDest.toString();
			m_sbDest.setLength(0);
		}
		// Ends the innermost field when the group at its recorded depth closes.
		if (!m_stackFields.isEmpty() && m_stackFields.peek().m_iStackDepth == m_stack.size()) {
			endField();
		}
	}

	/** Restores what a closed group changed outside the group state. */
	private void groupClosed(SState inner) {
		// Leaving a list group clears the list and level being read, so level keywords after it
		// attach to nothing.
		if (inner.m_rds == SState.rdsListTableList && m_state.m_rds != SState.rdsListTableList) {
			m_pReadList = null;
			m_pReadLevel = null;
		}
	}

	private void endField() throws RtfParserException {
		SField field = m_stackFields.pop();
		// The whole result is emitted as one token with the first character's properties, followed
		// by hyperLink when the instruction named a target.
		if (m_sbFieldResult != null && m_sbFieldResult.length() > 0) {
			if (!m_bParagraphOpen) {
				openParagraph();
			}
			m_out.textToken(m_sbFieldResult.toString(), m_fieldResultProp);
			if (field.m_strHyperlink != null && !field.m_strHyperlink.isEmpty()) {
				m_out.hyperLink(field.m_strHyperlink);
			}
		}
		// Result and instruction buffers are single, so ending any field clears them.
		m_sbFieldResult = null;
		m_fieldResultProp = null;
		m_sbFieldInst.setLength(0);
	}

	/** The target of a HYPERLINK field instruction, or "" for other fields. */
	private static String hyperlinkOf(String instruction) {
		// The prefix is matched without case. Examples: HYPERLINK "target" \o tip gives target;
		// HYPERLINK target \l gives target; PAGE gives "".
		String inst = instruction.trim();
		if (!inst.toUpperCase().startsWith("HYPERLINK")) {
			return "";
		}
		String rest = inst.substring("HYPERLINK".length()).trim();
		int q = rest.indexOf('"');
		if (q >= 0) {
			int q2 = rest.indexOf('"', q + 1);
			return q2 > q ? rest.substring(q + 1, q2) : rest.substring(q + 1);
		}
		int sp = rest.indexOf(' ');
		return sp > 0 ? rest.substring(0, sp) : rest;
	}
}
