package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

/**
 * One level of an RTF list: number format, start value, indents and the level text that yields the
 * label.
 */
public class SListLevel {
	/**
	 * level number within the list
	 */
	public int iLevel = 0;

	/**
	 * See levelnfc Number Format Code in javadoc
	 */
	public int iNumberType = 0;
	public int iLevelStartAt = 1;
	/**
	 * 0. A tab (\tab) character follows the number(default). 1. A space (\space)
	 * character follows the text. 2. Nothing follows the number.
	 */
	public int iLevelFollow = 0;
	/**
	 * a left indent and by a relative default position so that the number begins
	 * at the position specified by \li<N>.
	 */
	public int iLeft = -1;
	/**
	 * first-line indent of the level
	 */
	public int iFirst = -1;

	/**
	 * if leveltext starts with '\' then use rest of string as "useInText" if
	 * leveltext is "?" and has only this entry in leveltext. then use strLevelText
	 * as "useInText"
	 */
	public String strLevelText = "";

	public SListLevel(int iLevel) {
		this.iLevel = iLevel;
	}

	public boolean TabAfterLevelText() {
		return iLevelFollow == 0;
	}

	public boolean SpaceAfterLevelText() {
		return iLevelFollow == 1;
	}
	
	/**
	 * <pre>
	 * * \'00: Arabic numbering (1, 2, 3, 4, 5, …)
	 * * \'01: Uppercase Roman numbering (I, II, III, IV,
	 *     V, …)
	 * * \'02: Lowercase Roman numbering (i, ii, iii, iv, v,
	 *     …)
	 * * \'03: Uppercase letter numbering (A, B, C, D, E, …)
	 * * \'04: Lowercase letter numbering (a, b, c, d, e, …)
	 * * \'17: Bullet
	 * </pre>
	 * 
	 * All other numbering types are ignored.The default numbering type is Arabic.
	 */
	public static final int eARABIC = 0;
	public static final int eUPPERCASE_ROMAN = 1;
	public static final int eLOWERCASE_ROMAN = 2;
	public static final int eUPPERCASE_LETTER = 3;
	public static final int eLOWERCASE_LETTER = 4;
	/**
	 * Values are the decimal form of the hex codes above, so \'17 is 23.
	 */
	public static final int eBULLETS = 23;


	/**
	 * Letters count in base 26 with no zero digit: 1 is A, 26 is Z, 27 is AA, 28 is AB. Zero or a
	 * negative value gives an empty string.
	 */
	static private String UIntToLetterNumStr(int n) {
		String strLetter = "";

		if (n > 0) {
			// n is decremented first so that 26 maps to Z without a carry into a second letter.
			for (n--;; n--) {
				int nChar = n%26;
				n /= 26;

				nChar += 'A';
                if (nChar >= 'A')
                    strLetter = (char) nChar + strLetter;
				
				if (n == 0)
					break;
			}

		}
		return strLetter;
	}

	static private final String ROMAN_STR[] = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I",
			null };
	/**
	 * The trailing 0 (paired with null) ends the outer loop in UIntToRomanNumStr.
	 */
	static private final int ROMAN_VALUE[] = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1, 0 };

	/**
	 * Greedy subtraction from the largest value, so 1994 gives MCMXCIV. Values of 4000 or more
	 * give "---", and zero or negative values give "".
	 */
	private static String UIntToRomanNumStr(int n) {
		String strRoman = "";
		if (n < 4000) {
			for (int nn = 0; ROMAN_VALUE[nn] != 0; nn++) {
				for (int nc = ROMAN_VALUE[nn]; n >= nc; n -= nc) {
					String str = ROMAN_STR[nn];
					strRoman += str;
				}
			}
		} else
			strRoman = "---";

		return strRoman;
	}

	/**
	 * @param vecListState = one per Level
	 * @param iNumberType  one of the enums
	 * @param iLevel       current level
	 */
	static private String getLevelString(ArrayList<Integer> vecListState, int iNumberType, int iLevel) {
		// An index outside vecListState gives an empty string, and unknown number types print as
		// Arabic.
		String str = "";
		if(iLevel < vecListState.size() && iLevel >= 0)
		{
			int iCurrentNumber = vecListState.get(iLevel);
			
			switch (iNumberType) {
			case SListLevel.eUPPERCASE_ROMAN:
				str = UIntToRomanNumStr(iCurrentNumber);
				break;
			case SListLevel.eLOWERCASE_ROMAN:
				str = UIntToRomanNumStr(iCurrentNumber);
				str = str.toLowerCase();
				break;
			case SListLevel.eUPPERCASE_LETTER:
				str = UIntToLetterNumStr(iCurrentNumber);
				break;
			case SListLevel.eLOWERCASE_LETTER:
				str = UIntToLetterNumStr(iCurrentNumber);
				str = str.toLowerCase();
				break;
			case SListLevel.eBULLETS:
				str = "\u2022";
				break;
			default://SListLevel.eARABIC
				str = "" + iCurrentNumber;
				break;
			}
		}
		return str;
	}

	/**
	 * replace placeholder N by the number of level N; '?' or a bullet uses the
	 * own level
	 * 
	 * @param vecListState one per Level
	 */
	public String getLevelText(ArrayList<Integer> vecListState) {
		// The first char of strLevelText counts the chars after it. Chars 0 to 8 are level
		// indexes, while tab, '?' and U+25CF stand for this level. Count 3, then \x00 '.' \x01
		// with state [2, 5] gives "2.5". Every level is printed in this level's number type.
		String strRes = "";
		if (!strLevelText.isEmpty()) {
			char c = strLevelText.charAt(0);
			int iLen = strLevelText.length() - 1;
			// A count larger than the remaining chars is capped to them.
			if (c < iLen && c >= 0)
				iLen = c;
			for (int n = 1; n <= iLen; n++) {
				char w = strLevelText.charAt(n);
				if (w < '\n' || w == '?' || w == '\u25cf') // level placeholder or bullet
				{
					if (w > '\b' || w < 0)
						w = (char) iLevel;
					strRes += getLevelString(vecListState, iNumberType, w);
				} else
					strRes += w;
			}
		} 
		else {
			// Without level text, the label is this level's number plus a period, except for
			// bullets (0x17).
			strRes += getLevelString(vecListState, iNumberType, iLevel);

			if (iNumberType != 0x17)
				strRes += ".";
		}

		// iLevelFollow 0 adds a tab, 1 adds a space, and any other value adds nothing.
		if (TabAfterLevelText())
			strRes += "\t";
		else if (SpaceAfterLevelText())
			strRes += " ";
		return strRes;
	}

}
