package ch.abacus.ulc.shared.pandora.misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Container class. Stores a list of language/name pairs used to display the
 * names of objects in the user interface. The pairs are separated by a
 * backslash by default.
 * 
 */
public class DisplayNames {
	private String unparsed;
	private Map<String, String> list = new HashMap<String, String>();
	String defaultLocale = "de";

	/**
	 * string passed may start with a separator (usually a backslash). This
	 * represents the begin of the first (language) token. Multiple definitions
	 * in different languages are possible, for each language a pair of tokens
	 * is used: first the language and then its display name. A string without
	 * separators is stored as the text of the default locale.
	 * 
	 */
	public DisplayNames(String namesString) {
		unparsed = namesString;
		parse(namesString);
	}

	public DisplayNames(String namesString, String defaultLocale) {
		this.defaultLocale = defaultLocale;
		unparsed = namesString;
		parse(namesString);
	}

	/**
	 * Stores the given text as german text if the language is not german and
	 * no german text is present yet.
	 * 
	 */
	public void putGermanDefaultText(String language, String endText) {
		if (language.equalsIgnoreCase("de") == false) {
			String germanText = list.get("de");
			if (germanText == null || germanText.length() == 0) {
				list.put("de", endText);
			}
		}
	}

	/**
	 * Puts the language, text pair into the internal list.
	 * 
	 */
	void putLanguageText(String language, String text) {
		list.put(language, text);
	}

	/**
	 * Returns the list of language tokens.
	 * 
	 */
	public Iterator iterator() {
		return list.keySet().iterator();
	}

	/**
	 * Returns the list of text tokens.
	 * 
	 */
	public Iterator textIterator() {
		return list.values().iterator();
	}

	/**
	 * Scans the string and sets up the <code>list</code> structure.
	 * 
	 */
	public void parse(String names) {
		// Parsing replaces all previous entries. Null or empty input leaves the list empty.
		list.clear();
		if (names == null || names.length() == 0)
			return;
		// A leading separator is skipped, so "\de\Name\en\Title" and "de\Name\en\Title" both parse
		// to {de=Name, en=Title}.
		int i = names.startsWith("\\") ? 1 : 0, start = i;
		String language = "", value = "";
		// default language, if no \ are found in text
		if (names.indexOf('\\') == -1)
			putLanguageText(defaultLocale, names);
		boolean hasSeparators = false, isLanguage = false;
		for (i = start; i < names.length(); i++) {
			switch (names.charAt(i)) {
				case '\\':
					hasSeparators = true;
					// A doubled separator counts as an escape only inside a text, so "\de\a\\b"
					// yields de = "a\b". Inside a language token it still toggles the state.
					if (i + 1 < names.length() && isLanguage
							&& names.charAt(i + 1) == '\\') {
						i++; // escaped separator inside a text
						break;
					}
					// The assignment flips the state: odd separators end a language token and even
					// ones end a text.
					if (isLanguage = !isLanguage) { // got to start of the
						// text
						language = names.substring(start, i);
						int pos = language.lastIndexOf("\\"); // only take the
						// characters after
						if (pos != -1)
							language = language.substring(pos + 1); // the last
						// slash
					} else { // got to start of the language
						value = unescape(names.substring(start, i));
						putLanguageText(language, value);
					}
					start = i + 1;
				break;
				default:
			}
		}
		// The last text has no closing separator, so it is stored here. A trailing empty text or a
		// language without text adds nothing.
		if (i - 1 >= start && isLanguage) {
			if (hasSeparators) {
				putLanguageText(language, unescape(names.substring(start, i)));
			} else {
				putLanguageText(defaultLocale, names); // single-language string
			}
		}
	}

	/**
	 * Returns a new copy of the list.
	 * 
	 */
	public Map<String, String> map() {
		// The copy is detached, so changing it does not affect this object.
		return new HashMap<String, String>(list);
	}

	private String escape(String in) {
		return in.replace("\\", "\\\\");
	}

	private String unescape(String in) {
		return in.replace("\\\\", "\\");
	}

	/**
	 * Returns all texts.
	 * 
	 */
	public String[] getContents() {
		// The order follows HashMap iteration and is not tied to any language order.
		Iterator<String> iterator = list.values().iterator();
		int index = 0;
		String[] result = new String[list.size()];
		while (iterator.hasNext()) {
			result[index++] = iterator.next();
		}
		return result;
	}

	/**
	 * Merge two display names with the given separator. If both have the same
	 * language, the values are merged.
	 * 
	 */
	public DisplayNames merge(DisplayNames target, String separator) {
		Map<String, String> other = target.list;
		java.util.Iterator<Map.Entry<String, String>> iterator = other
				.entrySet().iterator();
		String lang = "";
		while (iterator.hasNext()) {
			lang = iterator.next().getKey();
			String langEntry = list.get(lang);
			putLanguageText(lang, (langEntry == null ? "" : langEntry)
					+ separator + other.get(lang));
		}
		return this;
	}

	/**
	 * Clones this DisplayNames object and replaces all language texts by
	 * the texts of the argument.
	 * 
	 */
	public DisplayNames replaceByNonDestructive(DisplayNames source) {
		// The copy is built by reparsing this object. Languages that are missing from source keep
		// this object's text.
		DisplayNames target = new DisplayNames(getReparsed(), defaultLocale);
		target.list.putAll(source.list);
		return target;
	}

	/**
	 * Merge two display names with the given separator. If both have the same
	 * language, the values are merged.
	 * 
	 */
	public DisplayNames merge(String separator, DisplayNames target) {
		Map<String, String> other = target.list;
		java.util.Iterator<Map.Entry<String, String>> iterator = other
				.entrySet().iterator();
		String lang = "";
		while (iterator.hasNext()) {
			lang = iterator.next().getKey();
			String langEntry = list.get(lang);
			putLanguageText(lang, other.get(lang) + separator
					+ (langEntry == null ? "" : langEntry));
		}
		return this;
	}

	public String getReparsed(String delimiter, boolean upperCaseLanguage) {
		java.util.Iterator<Map.Entry<String, String>> entries = list.entrySet()
				.iterator();
		StringBuilder result = new StringBuilder();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			String key = entry.getKey();
			// Values are escaped so parse() can read them back. Language keys are written
			// unescaped.
			String value = escape(entry.getValue());
			result
					.append(delimiter)
					.append(upperCaseLanguage ? key.toUpperCase() : key)
					.append(delimiter).append(value);
		}
		return result.toString();
	}

	public String getReparsed() {
		return getReparsed("\\", false);
	}

	/**
	 * Returns unparsed name string for possible export.
	 * 
	 */
	public String getUnparsed() {
		return unparsed;
	}

	/**
	 * get texts of this DisplayNames object with given language, falls back to
	 * its base language and then to the given default language
	 * 
	 */
	public String get(String language, String defaultLanguage) {
		if (has(language)) {
			return get(language);
		}
		language = getDefaultLanguageFromLanguage(language);
		if (has(language)) {
			return get(language);
		}
		// get() retries the base of defaultLanguage and returns "" if nothing matches.
		return get(defaultLanguage);
	}

	public String getAnyLanguage() {
		if (list.size() > 0) {
			// The "first" value depends on HashMap order, so which language wins is arbitrary.
			return list.values().iterator().next();
		} else {
			return "";
		}

	}

	/**
	 * "de_CH" becomes "de". Case is kept, and lookups are case-sensitive.
	 */
	private String getDefaultLanguageFromLanguage(String language) {
		// convert to default language like "DE" from "DE_CH, etc.
		int pos = language.indexOf("_");
		if (pos != -1) {
			language = language.substring(0, pos);
		}
		return language;
	}

	/**
	 * get texts of this DisplayNames object with given language, falls back to
	 * the base language and then to an empty string
	 * 
	 */
	public String get(String language) {
		String result = list.get(language);
		// convert to default language like "DE" from "DE_CH, etc.
		if (result == null) {
			language = getDefaultLanguageFromLanguage(language);
			result = list.get(language);
			if (result == null) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * get texts of this DisplayNames object with given language, no default
	 * language
	 * 
	 */
	public String getNoDefault(String language) {
		String result = list.get(language);
		if (result == null)
			result = "";
		return result;
	}

	/**
	 * Returns the first value found in the map if the language tag specified is
	 * not present.
	 * 
	 */
	public String getWithDefault(String language) {
		if (has(language)) {
			return get(language);
		}
		if (list.size() > 0) {
			// Same arbitrary HashMap order as getAnyLanguage.
			return list.values().iterator().next();
		}
		return "";
	}

	public void add(String language, String displayName) {
		putLanguageText(language, displayName);
	}

	public boolean has(String language) {
		return list.containsKey(language);
	}

	public int size() {
		return list.size();
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Returns an ArrayList of String created by splitting an input String at
	 * line breaks, marked either by the pattern /*BR* / (<b>WITHOUT SPACES</b>)
	 * or by a newline character, inserted anyplace in the input string.
	 */
	public static ArrayList<String> getTextLines(String input) {
		ArrayList<String> returnValue = new ArrayList<String>(0);
		int begPos = 0;
		int endPos = input.length();
		int matchCR2 = 0;

		int matchCR = input.indexOf("/*BR*/");
		matchCR2 = input.indexOf("\n");
		while (matchCR != -1 || matchCR2 != -1) {

			// Handle both markers, the earlier one first
			int match = 0;
			int jump = 0;

			if (matchCR != -1) {
				match = matchCR;
				jump = "/*BR*/".length();
			}
			// The newline wins only when it comes before the BR marker. Otherwise the marker found
			// above is used.
			if ((matchCR2 != -1) && (matchCR == -1 || matchCR2 < match)) {
				match = matchCR2;
				jump = "\n".length();
			}

			returnValue.add(input.substring(begPos, match));

			input = input.substring(match + jump);
			begPos = 0;
			endPos = input.length();
			matchCR = input.indexOf("/*BR*/");
			matchCR2 = input.indexOf("\n");
		}
		// The remaining tail is always added, so the result is never empty: "" gives [""], and
		// "a\n" gives [a, ""].
		returnValue.add(input.substring(begPos, endPos));

		return returnValue;
	}
}
