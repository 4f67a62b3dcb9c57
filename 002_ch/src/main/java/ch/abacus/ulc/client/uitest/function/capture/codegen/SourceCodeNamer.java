package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SourceCodeNamer implements ISourceCodeNamer {

	private static final Pattern INVALIDCHARS_PAT = Pattern.compile("[^a-zA-Z0-9\\_]");
	private static final Pattern UPPERCHARRUN_PAT = Pattern.compile("[A-Z][A-Z][A-Z][A-Z]");

	/**
	 * FIND and USE are parallel arrays; entry i of FIND is replaced by entry i of USE.
	 */
	private static final String[] FIND = toStringArray("äöüÄÖÜçéàè");
	private static final String[] USE = { "ae", "oe", "ue", "Ae", "Oe", "Ue", "c", "e", "a", "e" };

	private final Set<String> used = New.set();

	private static String[] toStringArray(String _string) {
		String[] result = new String[_string.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = String.valueOf(_string.charAt(i));
		}
		return result;
	}

	/**
	 * Removes or replaces characters not valid for Java idents from
	 * {@code _identifier}. Identifiers are, according to JLS 3.8:
	 * <quote> An identifier is an unlimited-length sequence of Java letters and
	 * Java digits, the first of which must be a Java letter. An identifier
	 * cannot have the same spelling (Unicode character sequence) as a keyword
	 * (3.9), a boolean literal (3.10.3), or the null literal (3.10.7). 
	 * </quote>
	 * 
	 * @param _identifier the identifier to "clean"
	 * 
	 * @return the cleaned identifier, prefixed with "_" if it starts with a digit
	 */
	public static String makeIdentifier(String _identifier) {
		String s = _identifier;
		for (int i = 0; i < FIND.length; i++) {
			s = s.replace(String.valueOf(FIND[i]), USE[i]);
		}
		// Invalid characters become spaces so trim() drops leading and trailing ones and only
		// inner ones turn into underscores. Example: "Save As..." becomes "Save_As".
		s = INVALIDCHARS_PAT.matcher(s).replaceAll(" ");
		s = s.trim();
		s = s.replace(' ', '_');
		// An empty result stays empty.
		if (s.length() > 0) {
			char first = s.charAt(0);
			if (first >= '0' && first <= '9') {
				s = "_" + s;
			}
		}
		return s;
	}

	@Override
	public String newUniqueNameFor(String _identifier) {
		// Order matters: casing is fixed after underscores and before the uniqueness check. The
		// chosen name is reserved so later calls avoid it.
		String name = makeUnique(fixCasing(fixUnderbars(makeIdentifier(_identifier))));
		used.add(name);
		return name;
	}

	/**
	 * Appends one underbar if the identifier contains none; otherwise
	 * substitutes every run of two or more underbars by exactly one underbar.
	 * 
	 * @param _identifier a String to convert underbars in
	 * 
	 * @return a String with fixed underbars
	 */
	private String fixUnderbars(String _identifier) {
		String rootName = _identifier;
		// Every resulting name contains an underscore. Example: "ok" becomes "ok_".
		if (!rootName.contains("_")) {
			rootName += "_";
		} else {
			while (rootName.contains("__")) {
				rootName = rootName.replace("__", "_");
			}
		}
		return rootName;
	}

	/**
	 * Lowercases all but the first letter of upper letter runs (e.g. "ABCDe"
	 * becomes "Abcde") of length four or longer; leaves other characters
	 * untouched (so for example, for not too restrict uses, underbars inside
	 * identifiers are not modified).
	 * 
	 * @param _name the String to "case-fix"
	 * 
	 * @return a String with its upper letter runs lowercased
	 */
	private String fixCasing(String _name) {
		return fixCasing(_name, 0);
	}

	private String fixCasing(String _name, int _startAt) {
		// Only runs of four or more capitals match. Example: "OKBUTTON_" becomes "Okbutton_", but
		// "ABC" is left unchanged.
		Matcher m = UPPERCHARRUN_PAT.matcher(_name);
		if (!m.find(_startAt)) {
			return _name;
		}
		char[] buf = _name.toCharArray();
		int p = m.start() + 1;
		char c;
		while (p < buf.length && Character.isUpperCase(c = buf[p])) {
			buf[p++] = Character.toLowerCase(c);
		}
		// Continues searching after the lowered run, so later runs are fixed too.
		return fixCasing(String.valueOf(buf), p);
	}

	private String makeUnique(String _name) {
		if (!used.contains(_name)) {
			return _name;
		}
		// Example: with "ok_" taken, the result is "ok_1", then "ok_2". "a_b" gets "a_b_1". The
		// suffix search restarts at 1 on every call.
		String appendTo = _name.endsWith("_") ? _name : _name + "_";
		int suffix = 1;
		String name;
		do {
			name = appendTo + suffix++;
		} while (used.contains(name));
		return name;
	}

}
