/*
 * A static toolbox of string routines grouped by task: emptiness tests, wildcard and camel-case
 * matching, cutting and padding, escaping, joining and splitting, CSV lines, column headers of
 * command output, and conversion of numbers, booleans, times and sizes, plus charsets and HTML.
 * Nearly every method treats null as no text and answers with null, "" or a default instead of
 * throwing. Many methods reuse others: remove backs removeCRLFs, escapeQuotes backs both CSV
 * writers, and parseCSV also reads SDF lines. The class holds only constant patterns and tables,
 * so calls share no changing state.
 */
package ch.abacus.java;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * String helpers. Unless said otherwise they accept null and treat it as "no text".
 * <p>
 * Emptiness: {@link #isEmpty(CharSequence)} counts text of white space only as empty,
 * {@link #isEmptyLen(CharSequence)} only text without any character.
 */
public final class StringUtil
{
	public static final String SYSTEM_LINE_SEPARATOR = System.lineSeparator();

	/**
	 * Upper case digits, so toHex(10) gives 'A'.
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Matches '<', optional blanks and '/', a letter or '!', then anything up to the next '>' with
	 * no '<' in between, e.g. "<br/>", "</b>" or "<!-- x -->".
	 */
	private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z!][^<>]*>");

	/**
	 * Unicode combining marks, the accents that NFD normalization splits off their base letters.
	 */
	private static final Pattern DIACRITICS = Pattern.compile("\\p{M}+");

	/**
	 * Plain decimal numbers only: no exponent, and digits are needed on both sides of the point,
	 * so ".5" and "1." don't match.
	 */
	private static final Pattern NUMBER = Pattern.compile("[+-]?\\d+(\\.\\d+)?");

	private StringUtil()
	{
	}

	// ------------------------------------------------------------------------------------------
	// emptiness and comparison
	// ------------------------------------------------------------------------------------------

	/**
	 * @return true for null, "" and text of white space only
	 */
	public static boolean isEmpty(@Nullable CharSequence s)
	{
		if (s == null)
			return true;
		// Character.isWhitespace does not count the no-break space U+00A0, so text made of it is
		// not empty here.
		for (int i = 0; i < s.length(); i++)
		{
			if (!Character.isWhitespace(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * @return true for null and "" only; white space counts as text
	 */
	public static boolean isEmptyLen(@Nullable CharSequence s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * @return !{@link #isEmpty(CharSequence)}
	 */
	public static boolean is(@Nullable CharSequence s)
	{
		return !isEmpty(s);
	}

	/**
	 * @return !{@link #isEmpty(CharSequence)}
	 */
	public static boolean isNotEmpty(@Nullable CharSequence s)
	{
		return !isEmpty(s);
	}

	/**
	 * @return !{@link #isEmpty(CharSequence)}
	 */
	public static boolean isStringSet(@Nullable CharSequence s)
	{
		return !isEmpty(s);
	}

	/**
	 * @return true when both are null or equal
	 */
	public static boolean equals(@Nullable String a, @Nullable String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return true when both are null or equal ignoring case
	 */
	public static boolean equalsIgnoreCase(@Nullable String a, @Nullable String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean startsWithIgnoreCase(@Nullable String s, @Nullable String prefix)
	{
		// regionMatches with ignoreCase returns false when prefix is longer than s, so no length
		// check is needed.
		return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static boolean endsWith(@Nullable CharSequence s, char c)
	{
		return s != null && s.length() > 0 && s.charAt(s.length() - 1) == c;
	}

	public static boolean endsWith(@Nullable CharSequence s, @Nonnull String suffix)
	{
		if (s == null || s.length() < suffix.length())
			return false;
		// Takes the tail as a String, so any CharSequence, such as a StringBuilder, can be tested.
		return s.subSequence(s.length() - suffix.length(), s.length()).toString().equals(suffix);
	}

	/**
	 * @return value, or defaultValue when value is null
	 */
	public static String onNull(@Nullable String value, String defaultValue)
	{
		return value != null ? value : defaultValue;
	}

	/**
	 * @return value, or "" when value is null
	 */
	@Nonnull
	public static String nonNull(@Nullable String value)
	{
		return value != null ? value : "";
	}

	// ------------------------------------------------------------------------------------------
	// patterns
	// ------------------------------------------------------------------------------------------

	/**
	 * Matches the whole text against a pattern with the wildcards '*' (any characters, also none)
	 * and '?' (exactly one character); all other characters match themselves.
	 *
	 * @return false when s or pattern is null
	 */
	public static boolean strLike(@Nullable String s, @Nullable String pattern, boolean ignoreCase)
	{
		if (s == null || pattern == null)
			return false;
		int si = 0;
		int pi = 0;
		// starPi is the last '*' seen and starSi the text position it was first matched at. They
		// let the loop backtrack one character at a time instead of recursing.
		int starPi = -1;
		int starSi = 0;
		while (si < s.length())
		{
			if (pi < pattern.length() && pattern.charAt(pi) == '*')
			{
				starPi = pi++;
				starSi = si;
			}
			else if (pi < pattern.length() && (pattern.charAt(pi) == '?' || sameChar(pattern.charAt(pi), s.charAt(si), ignoreCase)))
			{
				pi++;
				si++;
			}
			else if (starPi != -1)
			{
				// let the last '*' take one more character
				pi = starPi + 1;
				// Trace "abcbd" against "a*bd": the first 'b' matches, 'c' then fails against 'd',
				// so the '*' takes "bc" and matching resumes at the second 'b'.
				si = ++starSi;
			}
			else
			{
				// A mismatch with no '*' before it: nothing can absorb the character.
				return false;
			}
		}
		// Once the text is used up, only trailing '*' may remain, as they match nothing; so "ab"
		// matches "ab**" but not "ab?".
		while (pi < pattern.length() && pattern.charAt(pi) == '*')
			pi++;
		return pi == pattern.length();
	}

	private static boolean sameChar(char a, char b, boolean ignoreCase)
	{
		// Both upper and lower case forms are compared, as String.equalsIgnoreCase does, for
		// letters whose case forms don't map back one to one.
		return a == b || ignoreCase && (Character.toUpperCase(a) == Character.toUpperCase(b) || Character.toLowerCase(a) == Character.toLowerCase(b));
	}

	/**
	 * @return true when s has a wildcard of {@link #strLike(String, String, boolean)}
	 */
	public static boolean isStrLikePattern(@Nullable String s)
	{
		return s != null && (s.indexOf('*') != -1 || s.indexOf('?') != -1);
	}

	/**
	 * Code completion match: the pattern is a prefix of name (ignoring case), or its humps - split
	 * before each upper case letter - are prefixes of humps of name in the same order, the first at
	 * the start of name. So "gFN" and "getFN" match "getFileName". An empty pattern matches all.
	 */
	public static boolean camelCaseMatch(@Nullable String name, @Nullable String pattern)
	{
		// Checked before the null name, so an empty pattern also matches a null name.
		if (isEmptyLen(pattern))
			return true;
		if (name == null)
			return false;
		// A plain prefix match returns early, so lower case input such as "getf" matches without
		// any humps.
		if (startsWithIgnoreCase(name, pattern))
			return true;
		final List<String> humps = new ArrayList<>();
		int start = 0;
		// Starting at index 1 keeps an upper case first letter inside the first hump; each later
		// upper case letter starts a new one, so "gFN" gives g, F and N.
		for (int i = 1; i < pattern.length(); i++)
		{
			if (Character.isUpperCase(pattern.charAt(i)))
			{
				humps.add(pattern.substring(start, i));
				start = i;
			}
		}
		humps.add(pattern.substring(start));
		// The first hump must sit at the start of name; later humps are searched from where the
		// previous one ended.
		if (!startsWithIgnoreCase(name, humps.get(0)))
			return false;
		int pos = humps.get(0).length();
		for (int h = 1; h < humps.size(); h++)
		{
			final String hump = humps.get(h);
			int found = -1;
			for (int i = pos; i < name.length(); i++)
			{
				// Trace "gFN" on "getFileName": F is found at 3 and N at 7, both hump starts, so
				// the match succeeds. A lower case letter in the middle of a word never starts a
				// hump.
				if (isHumpStart(name, i) && name.regionMatches(true, i, hump, 0, hump.length()))
				{
					found = i;
					break;
				}
			}
			if (found == -1)
				return false;
			pos = found + hump.length();
		}
		return true;
	}

	private static boolean isHumpStart(String name, int i)
	{
		final char c = name.charAt(i);
		if (i == 0 || Character.isUpperCase(c))
			return true;
		final char before = name.charAt(i - 1);
		// After '_', '-' or '.', a letter or digit also starts a hump, so "mC" matches
		// "my_config".
		return (before == '_' || before == '-' || before == '.') && Character.isLetterOrDigit(c);
	}

	// ------------------------------------------------------------------------------------------
	// cutting
	// ------------------------------------------------------------------------------------------

	/**
	 * @return s from begin on; begin is limited to the text, so no exception is thrown
	 */
	@Nullable
	public static String substring(@Nullable String s, int begin)
	{
		if (s == null)
			return null;
		// Clamping to 0..length turns a negative begin into all of s and a too large begin into
		// "".
		return s.substring(Math.max(0, Math.min(begin, s.length())));
	}

	/**
	 * @return s from begin to end (exclusive); both are limited to the text, and "" is returned when
	 *         end is before begin
	 */
	@Nullable
	public static String substring(@Nullable String s, int begin, int end)
	{
		if (s == null)
			return null;
		begin = Math.max(0, Math.min(begin, s.length()));
		// end is only capped at the top; a negative end is caught by the end <= begin test, so
		// substring("abc", 1, -1) gives "".
		end = Math.min(end, s.length());
		return end <= begin ? "" : s.substring(begin, end);
	}

	/**
	 * @return the text before the first separator; all of s when it has none
	 */
	@Nullable
	public static String leftOf(@Nullable String s, @Nonnull String separator)
	{
		// s serves as its own default, so null stays null and text without the separator comes
		// back whole.
		return leftOf(s, separator, s);
	}

	/**
	 * @return the text before the first separator; defaultValue when s is null or has none
	 */
	public static String leftOf(@Nullable String s, @Nonnull String separator, @Nullable String defaultValue)
	{
		final int i = s != null ? s.indexOf(separator) : -1;
		return i < 0 ? defaultValue : s.substring(0, i);
	}

	/**
	 * @return the text after the first separator; "" when s has none, null for null
	 */
	@Nullable
	public static String rightOf(@Nullable String s, @Nonnull String separator)
	{
		return s == null ? null : rightOf(s, separator, "");
	}

	/**
	 * @return the text after the first separator; defaultValue when s is null or has none
	 */
	public static String rightOf(@Nullable String s, @Nonnull String separator, @Nullable String defaultValue)
	{
		final int i = s != null ? s.indexOf(separator) : -1;
		// The result starts after the whole separator, so "a::b" with "::" gives "b".
		return i < 0 ? defaultValue : s.substring(i + separator.length());
	}

	/**
	 * @return the text before the last separator; all of s when it has none
	 */
	@Nullable
	public static String leftOfLast(@Nullable String s, @Nonnull String separator)
	{
		final int i = s != null ? s.lastIndexOf(separator) : -1;
		// Splits at the last separator, so "a.b.c" with "." gives "a.b"; a null s gives i = -1 and
		// so returns null.
		return i < 0 ? s : s.substring(0, i);
	}

	/**
	 * @return the text after the last separator; defaultValue when s is null or has none
	 */
	public static String rightOfLast(@Nullable String s, @Nonnull String separator, @Nullable String defaultValue)
	{
		final int i = s != null ? s.lastIndexOf(separator) : -1;
		return i < 0 ? defaultValue : s.substring(i + separator.length());
	}

	/**
	 * @return the text after the first occurrence of find; defaultValue when s is null or has none
	 */
	public static String startOf(@Nullable String s, @Nonnull String find, @Nullable String defaultValue)
	{
		return rightOf(s, find, defaultValue);
	}

	/**
	 * @return the text between the first start and the next end after it, e.g. "b" for "a[b]c" with
	 *         "[" and "]"; null when s is null or has no such pair
	 */
	@Nullable
	public static String between(@Nullable String s, @Nonnull String start, @Nonnull String end)
	{
		final int from = startBehind(s, start);
		if (from < 0)
			return null;
		// end is searched only after start, so in "]a[b]" the first ']' is ignored and "b" comes
		// back.
		final int to = s.indexOf(end, from);
		return to < 0 ? null : s.substring(from, to);
	}

	/**
	 * @return the index just after the first occurrence of find, -1 when s is null or has none
	 */
	public static int startBehind(@Nullable String s, @Nonnull String find)
	{
		final int i = s != null ? s.indexOf(find) : -1;
		return i < 0 ? -1 : i + find.length();
	}

	/**
	 * @return s without its first and last character, e.g. "id" for "{id}"; "" when shorter than 2
	 */
	@Nullable
	public static String crop(@Nullable String s)
	{
		if (s == null)
			return null;
		return s.length() < 2 ? "" : s.substring(1, s.length() - 1);
	}

	/**
	 * @return s without a leading '[' and a trailing ']', e.g. "java.exe" for "[java.exe]"
	 */
	@Nullable
	public static String removeBrackets(@Nullable String s)
	{
		if (s == null)
			return null;
		int begin = s.startsWith("[") ? 1 : 0;
		// "[", "]" and "[]" each give "", and brackets inside the text stay.
		int end = s.endsWith("]") && s.length() > begin ? s.length() - 1 : s.length();
		return s.substring(begin, end);
	}

	/**
	 * @return the first maxLength characters of s; s when not longer
	 */
	@Nullable
	public static String truncate(@Nullable String s, int maxLength)
	{
		// A negative maxLength gives "" rather than an exception.
		return s == null || s.length() <= maxLength ? s : s.substring(0, Math.max(0, maxLength));
	}

	// ------------------------------------------------------------------------------------------
	// trimming and padding
	// ------------------------------------------------------------------------------------------

	/**
	 * @return s without leading white space
	 */
	@Nullable
	public static String leftTrim(@Nullable String s)
	{
		if (s == null)
			return null;
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return s.substring(i);
	}

	/**
	 * @return s without leading characters c
	 */
	@Nullable
	public static String leftTrim(@Nullable String s, char c)
	{
		if (s == null)
			return null;
		int i = 0;
		while (i < s.length() && s.charAt(i) == c)
			i++;
		return s.substring(i);
	}

	/**
	 * @return s without trailing characters c
	 */
	@Nullable
	public static String rightTrim(@Nullable String s, char c)
	{
		if (s == null)
			return null;
		int i = s.length();
		while (i > 0 && s.charAt(i - 1) == c)
			i--;
		return s.substring(0, i);
	}

	/**
	 * @return s without leading and trailing characters c
	 */
	@Nullable
	public static String trim(@Nullable String s, char c)
	{
		return rightTrim(leftTrim(s, c), c);
	}

	/**
	 * @return count spaces
	 */
	@Nonnull
	public static String pad(int count)
	{
		return pad(" ", count);
	}

	/**
	 * @return s repeated count times
	 */
	@Nonnull
	public static String pad(@Nonnull String s, int count)
	{
		// String.repeat throws for a negative count, so zero or less is answered with "" first.
		return count <= 0 ? "" : s.repeat(count);
	}

	/**
	 * @return s filled up with c at the end to width characters; s when already as long
	 */
	@Nonnull
	public static String rightPad(@Nullable String s, char c, int width)
	{
		final StringBuilder sb = new StringBuilder(nonNull(s));
		while (sb.length() < width)
			sb.append(c);
		return sb.toString();
	}

	/**
	 * @return s filled up with '0' at the start to width characters, e.g. "007"
	 */
	@Nonnull
	public static String zeroPad(@Nullable String s, int width)
	{
		final String value = nonNull(s);
		// Longer text is never cut, so "1234" with width 3 stays "1234".
		return value.length() >= width ? value : pad("0", width - value.length()) + value;
	}

	/**
	 * @return the number filled up with '0' at the start to width digits
	 */
	@Nonnull
	public static String zeroPad(int value, int width)
	{
		// The sign takes one place of the width, so -7 with width 3 gives "-07". Widening to long
		// before negating keeps Integer.MIN_VALUE from overflowing back to itself.
		return value < 0 ? "-" + zeroPad(String.valueOf(-(long) value), width - 1) : zeroPad(String.valueOf(value), width);
	}

	@Nonnull
	public static char[] createCharArray(char c, int count)
	{
		// A negative count makes the array allocation throw NegativeArraySizeException.
		final char[] result = new char[count];
		Arrays.fill(result, c);
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// changing
	// ------------------------------------------------------------------------------------------

	/**
	 * @return s with every occurrence of from replaced by to (literally, no regular expression)
	 */
	@Nullable
	public static String replace(@Nullable String s, @Nonnull String from, @Nonnull String to)
	{
		// An empty from leaves s unchanged, since String.replace with an empty target would insert
		// to between every character.
		if (s == null || from.isEmpty())
			return s;
		return s.replace(from, to);
	}

	/**
	 * @return s without any character c
	 */
	@Nullable
	public static String remove(@Nullable String s, char c)
	{
		// Returns s itself when c is absent, which saves the copy.
		if (s == null || s.indexOf(c) == -1)
			return s;
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) != c)
				sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Same as {@link #remove(String, char)}.
	 */
	@Nullable
	public static String removeChar(@Nullable String s, char c)
	{
		return remove(s, c);
	}

	/**
	 * @return s without carriage returns and line feeds, e.g. for a header value
	 */
	@Nullable
	public static String removeCRLFs(@Nullable String s)
	{
		return remove(remove(s, '\r'), '\n');
	}

	/**
	 * @return s with letters and digits only
	 */
	@Nullable
	public static String removeNonLettersOrDigits(@Nullable String s)
	{
		if (s == null)
			return null;
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.isLetterOrDigit(s.charAt(i)))
				sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * @return s usable as part of a file name: every character other than an ASCII letter, digit,
	 *         '-', '_' or '.' becomes '_', e.g. "http___host_8080_app" for "http://host:8080/app"
	 */
	@Nullable
	public static String replaceSpecialChars(@Nullable String s)
	{
		if (s == null)
			return null;
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			// Only ASCII ranges are tested, so accented letters such as 'é' also become '_'.
			final boolean plain = c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '_' || c == '.';
			sb.append(plain ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * Appends value to sb with each startTag NAME endTag replaced by the converter's value for NAME,
	 * e.g. "%TEMP%" with startTag and endTag "%". A tag the converter gives null for, and a startTag
	 * without endTag, are kept as they are.
	 */
	public static void replaceTag(@Nonnull StringBuilder sb, @Nullable String value, @Nonnull Converter<String, String> converter,
			@Nonnull String startTag, @Nonnull String endTag)
	{
		if (value == null)
			return;
		int pos = 0;
		while (pos < value.length())
		{
			// pos marks the first character of value not yet copied to sb; the text before a tag
			// is copied in one piece once the tag is replaced or kept.
			final int start = value.indexOf(startTag, pos);
			if (start < 0)
				break;
			final int nameStart = start + startTag.length();
			final int end = value.indexOf(endTag, nameStart);
			// An unclosed start tag ends the scan; the final append copies the rest, tag included.
			if (end < 0)
				break;
			final String replacement = converter.convert(value.substring(nameStart, end));
			if (replacement != null)
			{
				sb.append(value, pos, start).append(replacement);
				// Moves past the end tag, so replaced text is never scanned again for tags.
				pos = end + endTag.length();
			}
			else
			{
				// keep the start tag and look for the next tag from its end tag on
				sb.append(value, pos, end);
				// pos stays on the end tag so that it can open the next tag when both tags are
				// equal. In "%X%PATH%" with X unknown, "%X" is kept as it is and "%PATH%" is then
				// replaced.
				pos = end;
			}
		}
		sb.append(value, pos, value.length());
	}

	@Nullable
	public static String toLowerCase(@Nullable String s)
	{
		// Locale.ROOT avoids locale rules such as the Turkish dotless i, so "TITLE" becomes
		// "title" in every locale.
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	@Nullable
	public static String firstCharToUpperCase(@Nullable String s)
	{
		// The guard returns "" and null unchanged instead of failing on charAt(0).
		if (isEmptyLen(s))
			return s;
		// Only the first char changes; Character.toUpperCase works on one char, so unlike
		// String.toUpperCase it never turns "ß" into two letters.
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	@Nullable
	public static String firstCharToLowerCase(@Nullable String s)
	{
		if (isEmptyLen(s))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * @return prefix followed by name with its first character in upper case, e.g. "setColor"
	 */
	@Nonnull
	public static String addPrefixCamelCase(@Nonnull String prefix, @Nonnull String name)
	{
		return prefix + firstCharToUpperCase(name);
	}

	/**
	 * @return s with each '"' doubled, as within a quoted CSV value
	 */
	@Nullable
	public static String escapeQuotes(@Nullable String s)
	{
		return replace(s, "\"", "\"\"");
	}

	/**
	 * @return s as the content of a Java string literal (without the quotes): backslash, quotes and
	 *         control characters escaped, characters outside ASCII as \\uXXXX
	 */
	@Nonnull
	public static String escapeJavaString(@Nullable String s)
	{
		return escapeJavaCharSequence(s, StandardCharsets.US_ASCII.newEncoder());
	}

	/**
	 * Like {@link #escapeJavaString(String)}, but only the characters encoder can't encode are
	 * written as \\uXXXX.
	 */
	@Nonnull
	public static String escapeJavaCharSequence(@Nullable CharSequence s, @Nonnull CharsetEncoder encoder)
	{
		if (s == null)
			return "";
		// The extra 16 chars leave room for a few escapes before the builder must grow.
		final StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '\b':
					sb.append("\\b");
					break;
				case '\f':
					sb.append("\\f");
					break;
				default:
					if (Character.isISOControl(c) || !encoder.canEncode(c))
						sb.append("\\u").append(toHex(c >> 12)).append(toHex(c >> 8)).append(toHex(c >> 4)).append(toHex(c));
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the upper case hexadecimal digit of the low four bits of value
	 */
	public static char toHex(int value)
	{
		// Masking keeps only bits 0..3, so callers pass shifted chars as they are: toHex(0xE9 >>
		// 4) gives 'E'.
		return HEX_DIGITS[value & 0xf];
	}

	// ------------------------------------------------------------------------------------------
	// joining
	// ------------------------------------------------------------------------------------------

	/**
	 * Joins a and b with one delimiter between them: a delimiter at the end of a or the start of b
	 * is not doubled, and when one of them is empty the other is returned as it is. E.g. "base" and
	 * "app" with "/" give "base/app", "x.txt" and "" with "." give "x.txt".
	 */
	@Nonnull
	public static String concat2WithDelimiter(@Nullable String a, @Nonnull String delimiter, @Nullable String b)
	{
		if (isEmptyLen(a))
			return nonNull(b);
		if (isEmptyLen(b))
			return a;
		// Skipped for an empty delimiter, since every string starts and ends with ""; a and b are
		// then joined directly by the last line.
		if (!delimiter.isEmpty())
		{
			// With the delimiter on both sides, one copy is dropped, so "base/" and "/app" give
			// "base/app".
			if (a.endsWith(delimiter) && b.startsWith(delimiter))
				return a + b.substring(delimiter.length());
			// With the delimiter on one side only, the parts are joined as they are.
			if (a.endsWith(delimiter) || b.startsWith(delimiter))
				return a + b;
		}
		return a + delimiter + b;
	}

	/**
	 * @return the items joined with delimiter; null items are left out
	 */
	@Nonnull
	public static String concatWithDelimiter(@Nonnull String delimiter, @Nullable String... items)
	{
		return items == null ? "" : concatWithDelimiter(delimiter, Arrays.asList(items));
	}

	/**
	 * @return the items joined with delimiter; null items are left out
	 */
	@Nonnull
	public static String concatWithDelimiter(@Nonnull String delimiter, @Nullable Collection<String> items)
	{
		final StringBuilder sb = new StringBuilder();
		if (items != null)
		{
			for (String item : items)
			{
				if (item == null)
					continue;
				// The delimiter depends on the builder having content, so leading empty items add
				// none: "", "a", "", "b" with "," give "a,,b".
				if (sb.length() > 0)
					sb.append(delimiter);
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the items ({@link String#valueOf(Object)}) joined with delimiter; "" for null
	 */
	@Nonnull
	public static String arrayToString(@Nullable Object[] items, @Nonnull String delimiter)
	{
		// Arrays.asList wraps the array, and the collection variant does the work.
		return items == null ? "" : listToString(Arrays.asList(items), delimiter);
	}

	/**
	 * @return the items ({@link String#valueOf(Object)}) joined with delimiter; "" for null
	 */
	@Nonnull
	public static String listToString(@Nullable Collection<?> items, @Nonnull String delimiter)
	{
		if (items == null)
			return "";
		// Unlike concatWithDelimiter, null items are kept and written as "null".
		return items.stream().map(String::valueOf).collect(Collectors.joining(delimiter));
	}

	/**
	 * @return one "key=value" line per entry, sorted by key
	 */
	@Nonnull
	public static String mapToString(@Nullable Map<?, ?> map)
	{
		if (map == null)
			return "";
		// Keys are turned into text before sorting, so mixed key types sort by their text, and
		// keys with the same text keep only the last value met.
		final TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<?, ?> e : map.entrySet())
			sorted.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		final StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
		{
			// Line breaks go only between entries, so the text has no trailing newline.
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/**
	 * @return the values joined with one space; null and empty values are left out
	 */
	@Nonnull
	public static String spaced(@Nullable Object... values)
	{
		final StringBuilder sb = new StringBuilder();
		if (values != null)
		{
			for (Object value : values)
			{
				final String s = value != null ? value.toString() : null;
				// Tested with isEmptyLen, so a value of blanks is kept, and a value whose toString
				// gives "" is skipped.
				if (isEmptyLen(s))
					continue;
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the value as text; arrays show their content; "null" for null
	 */
	@Nonnull
	public static String valueOf(@Nullable Object value)
	{
		if (value != null && value.getClass().isArray())
		{
			// Wrapping in an Object[] makes deepToString print primitive and nested arrays: new
			// int[]{1, 2} gives "[[1, 2]]", and the outer brackets are then cut off.
			final String s = Arrays.deepToString(new Object[] { value });
			return s.substring(1, s.length() - 1);
		}
		return String.valueOf(value);
	}

	/**
	 * @return e.g. "1 line", "3 lines"
	 */
	@Nonnull
	public static String toPluralString(int count, @Nonnull String word)
	{
		// Only 1 is singular, so 0 and -1 get the plural; the "s" is simply appended to word.
		return count + " " + word + (count == 1 ? "" : "s");
	}

	// ------------------------------------------------------------------------------------------
	// splitting
	// ------------------------------------------------------------------------------------------

	/**
	 * Splits at every separator; empty parts are kept, e.g. "a,,b" gives [a, , b].
	 *
	 * @return the parts; an empty list for null or ""
	 */
	@Nonnull
	public static List<String> split(@Nullable String s, char separator)
	{
		return split(s, separator, new ArrayList<>());
	}

	/**
	 * Like {@link #split(String, char)}, adding the parts to result.
	 *
	 * @return result
	 */
	@Nonnull
	public static <C extends Collection<String>> C split(@Nullable String s, char separator, @Nonnull C result)
	{
		// Only a zero-length s gives no parts; "," gives two empty parts and " " gives one part
		// made of a blank.
		if (isEmptyLen(s))
			return result;
		int start = 0;
		int i;
		while ((i = s.indexOf(separator, start)) != -1)
		{
			result.add(s.substring(start, i));
			// Scanning continues after the one-char separator; a separator at the end leaves an
			// empty last part, so "a," gives [a, ].
			start = i + 1;
		}
		result.add(s.substring(start));
		return result;
	}

	/**
	 * @see #split(String, char)
	 */
	@Nonnull
	public static String[] splitToArray(@Nullable String s, char separator)
	{
		return split(s, separator).toArray(new String[0]);
	}

	/**
	 * Adds the tokens of s separated by any of the delimiter characters to result; empty tokens are
	 * skipped (as by {@link StringTokenizer}).
	 */
	public static void parseTokens(@Nullable String s, @Nonnull String delimiters, @Nonnull Collection<String> result)
	{
		if (s == null)
			return;
		final StringTokenizer st = new StringTokenizer(s, delimiters);
		while (st.hasMoreTokens())
			result.add(st.nextToken());
	}

	/**
	 * @return the number of tokens of s separated by any of the delimiter characters (empty tokens
	 *         not counted); 0 for null
	 */
	public static int countTokens(@Nullable String s, @Nonnull String delimiters)
	{
		// A fresh tokenizer counts without building the tokens; each char of delimiters is a
		// separator of its own.
		return s == null ? 0 : new StringTokenizer(s, delimiters).countTokens();
	}

	/**
	 * @return the lines of s, split at "\n", "\r\n" and "\r"; a line break at the end adds no empty
	 *         line; an empty list for null
	 */
	@Nonnull
	public static List<String> lines(@Nullable String s)
	{
		return getLines(s);
	}

	/**
	 * @see #lines(String)
	 */
	@Nonnull
	public static ArrayList<String> getLines(@Nullable String s)
	{
		if (s == null)
			return new ArrayList<>();
		// Collected into an ArrayList, so the caller may add to or remove from the returned list.
		return s.lines().collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Removes null and empty items.
	 *
	 * @return list
	 */
	@Nonnull
	public static List<String> removeEmpty(@Nonnull List<String> list)
	{
		// Uses isEmpty, so items of white space only are removed too; the list must be modifiable.
		list.removeIf(StringUtil::isEmpty);
		return list;
	}

	/**
	 * @return the items of a list written as "[a, b, c]" (as by {@link List#toString()}), trimmed;
	 *         an empty list when s is not in brackets or has nothing between them
	 */
	@Nonnull
	public static List<String> parseStdStringArray(@Nullable String s)
	{
		final ArrayList<String> result = new ArrayList<>();
		if (s == null)
			return result;
		final String t = s.trim();
		if (t.length() < 2 || t.charAt(0) != '[' || t.charAt(t.length() - 1) != ']')
			return result;
		final String inner = t.substring(1, t.length() - 1);
		// Blank content counts as no items, so "[ ]" gives an empty list rather than one empty
		// item.
		if (isEmpty(inner))
			return result;
		// Items are split at every comma, so an item that itself holds a comma comes back as two.
		for (String item : split(inner, ','))
			result.add(item.trim());
		return result;
	}

	/**
	 * Splits "key=value" at the first '='. Without '=' all of s is the key and the value is "".
	 *
	 * @return the pair; key and value "" for null
	 */
	@Nonnull
	public static KeyValuePair<String, String> parseKeyValue(@Nullable String s)
	{
		if (s == null)
			return new KeyValuePair<>("", "");
		final int i = s.indexOf('=');
		// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
		return i < 0 ? new KeyValuePair<>(s, "") : new KeyValuePair<>(s.substring(0, i), s.substring(i + 1));
	}

	// ------------------------------------------------------------------------------------------
	// CSV
	// ------------------------------------------------------------------------------------------

	/**
	 * Writes the values as one CSV line: separated by ',', a value with ',', '"' or a line break in
	 * quotes with its quotes doubled; null as empty value. {@link #parseCSV(String, Collection)}
	 * reads it back.
	 */
	@Nonnull
	public static String toCSVLine(@Nonnull Collection<String> values)
	{
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String value : values)
		{
			// The comma goes before every value but the first, so a null value still holds its
			// place: [a, null, b] gives "a,,b".
			if (!first)
				sb.append(',');
			first = false;
			if (value == null)
				continue;
			// Quotes only where needed; for example, the value a,"b" is written as "a,""b""".
			if (value.indexOf(',') != -1 || value.indexOf('"') != -1 || value.indexOf('\n') != -1 || value.indexOf('\r') != -1)
				sb.append('"').append(escapeQuotes(value)).append('"');
			else
				sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Writes the values as one line of comma separated, always quoted values (quotes doubled); a null
	 * value stays empty without quotes. {@link #parseSDFString(String, Collection)} reads it back.
	 */
	@Nonnull
	public static String toSDF(@Nonnull Collection<String> values)
	{
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String value : values)
		{
			if (!first)
				sb.append(',');
			first = false;
			// Every value but null gets quotes, so an empty string is written as a pair of quotes
			// while null leaves nothing between the commas.
			if (value != null)
				sb.append('"').append(escapeQuotes(value)).append('"');
		}
		return sb.toString();
	}

	/**
	 * Adds the values of a line written by {@link #toSDF(Collection)} to result.
	 *
	 * @return result
	 */
	@Nonnull
	public static <C extends Collection<String>> C parseSDFString(@Nullable String line, @Nonnull C result)
	{
		// parseCSV's rules for quoted values also read always-quoted lines; a null value written
		// as nothing reads back as "".
		return parseCSV(line, result);
	}

	/**
	 * Adds the values of one CSV line to result: separated by ',', a value may be in quotes and then
	 * holds ',' and doubled quotes. An empty line gives no values.
	 *
	 * @return result
	 */
	@Nonnull
	public static <C extends Collection<String>> C parseCSV(@Nullable String line, @Nonnull C result)
	{
		if (isEmptyLen(line))
			return result;
		final StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			final char c = line.charAt(i);
			// A two-state scanner: outside quotes a ',' ends the value; inside quotes, only a '"'
			// not followed by another '"' closes them.
			if (quoted)
			{
				if (c == '"')
				{
					// A doubled quote inside quotes is one literal quote; i++ skips the second
					// one.
					if (i + 1 < line.length() && line.charAt(i + 1) == '"')
					{
						value.append('"');
						i++;
					}
					else
					{
						quoted = false;
					}
				}
				else
				{
					value.append(c);
				}
			}
			else if (c == '"')
			{
				// A quote outside quotes only switches the mode and is not kept, so a"b,c"d gives
				// the single value ab,cd.
				quoted = true;
			}
			else if (c == ',')
			{
				result.add(value.toString());
				value.setLength(0);
			}
			else
			{
				value.append(c);
			}
		}
		// The last value has no comma after it, so it is added after the loop; "a," gives [a, ].
		result.add(value.toString());
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// column headers of command output
	// ------------------------------------------------------------------------------------------

	/**
	 * A word of a line of columns, with its position in the line.
	 */
	public static final class HeaderItem
	{
		private final String mTitle;
		private final int mStart;
		/**
		 * Exclusive end, so mEnd - mStart is the title length, also for merged titles whose span
		 * covers the joining space.
		 */
		private final int mEnd;

		public HeaderItem(@Nonnull String title, int start, int end)
		{
			mTitle = title;
			mStart = start;
			mEnd = end;
		}

		@Nonnull
		public String getTitle()
		{
			return mTitle;
		}

		/** @return index of the first character in the line */
		public int getStart()
		{
			return mStart;
		}

		/** @return index after the last character in the line */
		public int getEnd()
		{
			return mEnd;
		}

		@Override
		public String toString()
		{
			return mTitle + "@" + mStart;
		}
	}

	/**
	 * Hands each run of non-blank characters of line to consumer, in order.
	 */
	public static void parseHeaderItems(@Nullable String line, @Nonnull Consumer<HeaderItem> consumer)
	{
		if (line == null)
			return;
		int i = 0;
		while (i < line.length())
		{
			// Skips blanks before the next item; a line ending in blanks stops here without an
			// empty item.
			while (i < line.length() && Character.isWhitespace(line.charAt(i)))
				i++;
			if (i == line.length())
				break;
			final int start = i;
			while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
				i++;
			// start and i are kept as positions in line, which mergeSingleSpaceHeaders uses to
			// measure the gap between items.
			consumer.accept(new HeaderItem(line.substring(start, i), start, i));
		}
	}

	/**
	 * Joins items that are separated by a single space into one, e.g. "Local" and "Address" into
	 * "Local Address"; items further apart stay separate.
	 *
	 * @return a new list (an {@link ArrayList})
	 */
	@Nonnull
	public static List<HeaderItem> mergeSingleSpaceHeaders(@Nonnull List<HeaderItem> items)
	{
		final ArrayList<HeaderItem> result = new ArrayList<>();
		for (HeaderItem item : items)
		{
			final HeaderItem last = result.isEmpty() ? null : result.get(result.size() - 1);
			// A gap of exactly one character joins two items. In "Local Address  State", Local
			// (0..5) and Address (6..13) merge, while State at 15 stays apart. The merged item
			// spans from the first start to the last end, so a third word one space further joins
			// as well.
			if (last != null && item.getStart() == last.getEnd() + 1)
				result.set(result.size() - 1, new HeaderItem(last.getTitle() + " " + item.getTitle(), last.getStart(), item.getEnd()));
			else
				result.add(item);
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// numbers
	// ------------------------------------------------------------------------------------------

	/**
	 * @return s (trimmed) as int; defaultValue when s is null or no int
	 */
	public static int parseInt(@Nullable String s, int defaultValue)
	{
		// Integer::valueOf boxes the result; the shared parse helper turns a NumberFormatException
		// into the default.
		return parse(s, Integer::valueOf, defaultValue);
	}

	/**
	 * @return s (trimmed) as long; defaultValue when s is null or no long
	 */
	public static long parseLong(@Nullable String s, long defaultValue)
	{
		return parse(s, Long::valueOf, defaultValue);
	}

	/**
	 * @return true when s (trimmed) is an int
	 */
	public static boolean isInt(@Nullable String s)
	{
		// A null default stands for "not a number", since a successful parse never returns null.
		return parse(s, Integer::valueOf, null) != null;
	}

	/**
	 * @return true when s (trimmed) is a long
	 */
	public static boolean isLong(@Nullable String s)
	{
		return parse(s, Long::valueOf, null) != null;
	}

	/**
	 * @return s (trimmed) read by parser; defaultValue when s is null or parser finds no number in it
	 */
	private static <T> T parse(@Nullable String s, @Nonnull Function<String, T> parser, @Nullable T defaultValue)
	{
		if (s == null)
			return defaultValue;
		try
		{
			// Trimming lets " 42 " parse; a value out of range also throws NumberFormatException
			// and so gives the default.
			return parser.apply(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * @return true when s (trimmed) is a decimal number such as "42", "-3" or "12.50"
	 */
	public static boolean isNumber(@Nullable String s)
	{
		return s != null && NUMBER.matcher(s.trim()).matches();
	}

	/**
	 * @return true for "true", "yes", "on" and "1" (trimmed, any case); false otherwise
	 */
	public static boolean parseBoolean(@Nullable String s)
	{
		return parseBoolean(s, false);
	}

	/**
	 * @return true for "true", "yes", "on" and "1", false for "false", "no", "off" and "0" (trimmed,
	 *         any case); defaultValue for null and anything else
	 */
	public static boolean parseBoolean(@Nullable String s, boolean defaultValue)
	{
		if (s == null)
			return defaultValue;
		// Words outside the two lists, such as "y" or "2", give the default and not false.
		switch (s.trim().toLowerCase(Locale.ROOT))
		{
			case "true":
			case "yes":
			case "on":
			case "1":
				return true;
			case "false":
			case "no":
			case "off":
			case "0":
				return false;
			default:
				return defaultValue;
		}
	}

	/**
	 * @return a time of day "HH:mm", "HH:mm:ss" or "HH:mm:ss.SSS" as milliseconds since midnight;
	 *         defaultValue when s has no such form
	 */
	public static long parseTimeStringToMS(@Nullable String s, long defaultValue)
	{
		if (isEmpty(s))
			return defaultValue;
		// Limit -1 keeps empty trailing parts, so "12:30:" gives a third part "" whose parse
		// fails, and the default is returned instead of 12:30.
		final String[] parts = s.trim().split(":", -1);
		if (parts.length < 2 || parts.length > 3)
			return defaultValue;
		try
		{
			final long hours = Long.parseLong(parts[0]);
			final long minutes = Long.parseLong(parts[1]);
			long millis = 0;
			if (parts.length == 3)
				millis = Math.round(Double.parseDouble(parts[2]) * 1000);
			// Hours have no upper bound, so "25:00" gives 90000000; minutes over 59 or seconds of
			// 60 or more give the default.
			if (hours < 0 || minutes < 0 || minutes > 59 || millis < 0 || millis >= 60000)
				return defaultValue;
			return hours * 3600000L + minutes * 60000L + millis;
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * @return a byte count with unit, e.g. "512 B", "1.5 KB", "3.0 MB" (1 KB = 1024 B)
	 */
	@Nonnull
	public static String sizeToString(long bytes)
	{
		if (Math.abs(bytes) < 1024)
			return bytes + " B";
		final String[] units = { "KB", "MB", "GB", "TB", "PB", "EB" };
		double value = bytes;
		int unit = -1;
		// Divides until the value is under 1024 or the unit is EB; 1536 gives 1.5 with unit index
		// 0, so "1.5 KB". unit starts at -1 because the first division already reaches KB.
		while (Math.abs(value) >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		// Locale.ROOT fixes '.' as the decimal point, whatever the default locale is.
		return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
	}

	// ------------------------------------------------------------------------------------------
	// time
	// ------------------------------------------------------------------------------------------

	/**
	 * @return the local date and time of the timestamp as "yyyy-MM-dd HH:mm:ss.SSS"
	 */
	@Nonnull
	public static String formatDateTimeStamp(long timeMillis)
	{
		// A new SimpleDateFormat per call, because instances keep mutable state; it uses the
		// default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timeMillis));
	}

	/**
	 * @return a duration as "HH:mm:ss.SSS", hours not limited to 24
	 */
	@Nonnull
	public static String timeToStringMS(long millis)
	{
		// The sign is taken off first, so every field is formatted from a non-negative value.
		final String sign = millis < 0 ? "-" : "";
		final long ms = Math.abs(millis);
		// 3723004 gives "01:02:03.004"; %02d is only a minimum width, so 100 hours print as "100".
		return String.format(Locale.ROOT, "%s%02d:%02d:%02d.%03d", sign, ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}

	/**
	 * @return a duration in its units, largest first and zero units left out, e.g. "1h 2m 3s 40ms";
	 *         "0ms" for 0
	 */
	@Nonnull
	public static String millisecondsToString(long millis)
	{
		// Zero is handled first, since the loop would add no unit for it and leave the builder
		// empty.
		if (millis == 0)
			return "0ms";
		final StringBuilder sb = new StringBuilder(millis < 0 ? "-" : "");
		long ms = Math.abs(millis);
		final long[] sizes = { 86400000L, 3600000L, 60000L, 1000L, 1L };
		final String[] units = { "d", "h", "m", "s", "ms" };
		for (int i = 0; i < sizes.length; i++)
		{
			// Each unit takes what fits and leaves the remainder to the smaller units, so 90061001
			// gives "1d 1h 1m 1s 1ms".
			final long count = ms / sizes[i];
			ms %= sizes[i];
			if (count > 0)
			{
				// A space is needed unless the builder is empty or holds only the sign, so -1500
				// gives "-1s 500ms".
				if (sb.length() > 1 || sb.length() == 1 && sb.charAt(0) != '-')
					sb.append(' ');
				sb.append(count).append(units[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the duration in seconds with milliseconds, e.g. "1.234s"
	 */
	@Nonnull
	public static String millisecondsToSecondsStringPrecise(long millis)
	{
		// Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
		return String.format(Locale.ROOT, "%.3fs", millis / 1000.0);
	}

	/**
	 * @return the average duration sum / count in seconds with milliseconds, e.g. "0.250s"; "-" when
	 *         count is 0
	 */
	@Nonnull
	public static String millisecondsToSecondsStringPreciseAvg(long sumMillis, long count)
	{
		if (count == 0)
			return "-";
		// The division is done in double, so 1000 ms over 4 calls gives "0.250s" instead of a
		// truncated result.
		return String.format(Locale.ROOT, "%.3fs", sumMillis / 1000.0 / count);
	}

	// ------------------------------------------------------------------------------------------
	// bytes and charsets
	// ------------------------------------------------------------------------------------------

	@Nullable
	public static byte[] toUTF8(@Nullable String s)
	{
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	@Nullable
	public static byte[] toUS_ASCII(@Nullable String s)
	{
		return s == null ? null : s.getBytes(StandardCharsets.US_ASCII);
	}

	@Nullable
	public static String fromUTF8(@Nullable byte[] bytes)
	{
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	@Nullable
	public static String fromUS_ASCII(@Nullable byte[] bytes)
	{
		return bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII);
	}

	@Nullable
	public static String fromISO_8859_1(@Nullable byte[] bytes)
	{
		return bytes == null ? null : new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Same as {@link #fromUTF8(byte[])}.
	 */
	@Nullable
	public static String newUTF8String(@Nullable byte[] bytes)
	{
		return fromUTF8(bytes);
	}

	/**
	 * @return the bytes decoded with the named charset
	 * @throws java.nio.charset.UnsupportedCharsetException when the charset is unknown
	 */
	@Nullable
	public static String newString(@Nullable byte[] bytes, @Nonnull String charsetName)
	{
		// Charset.forName also throws IllegalCharsetNameException for a malformed name.
		return bytes == null ? null : new String(bytes, Charset.forName(charsetName));
	}

	/**
	 * @return the number of bytes {@link java.io.DataOutput#writeUTF(String)} writes for s, without
	 *         the two length bytes; 0 for null
	 */
	public static int getUTFLength(@Nullable String s)
	{
		if (s == null)
			return 0;
		int length = 0;
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			// Char 0 falls through to the two-byte case, as in modified UTF-8, and each half of a
			// surrogate pair counts 3; "aé€" gives 1 + 2 + 3 = 6.
			if (c >= 0x0001 && c <= 0x007f)
				length += 1;
			else if (c <= 0x07ff)
				length += 2;
			else
				length += 3;
		}
		return length;
	}

	// ------------------------------------------------------------------------------------------
	// HTML
	// ------------------------------------------------------------------------------------------

	/**
	 * @return true when s has something that looks like an HTML tag
	 */
	public static boolean containsHtml(@Nullable String s)
	{
		return s != null && HTML_TAG.matcher(s).find();
	}

	/**
	 * @return true when text contains search, for a search as a user types it: case is ignored, the
	 *         umlauts equal their spelled forms ("\u00e4" and "ae") and other accents are ignored;
	 *         false when one is null
	 */
	public static boolean containsIgnoreCaseForSearch(@Nullable String text, @Nullable String search)
	{
		if (text == null || search == null)
			return false;
		return foldForSearch(text).contains(foldForSearch(search));
	}

	private static String foldForSearch(String s)
	{
		// Lower casing first means only the lower case umlauts need spelling out. They are spelled
		// before NFD, which would otherwise split ü into u plus a mark and give "u" instead of
		// "ue". So "Müller" finds "mueller".
		final String spelled = s.toLowerCase(Locale.ROOT).replace("\u00e4", "ae").replace("\u00f6", "oe").replace("\u00fc", "ue").replace("\u00df", "ss");
		// NFD splits the other accented letters into a base letter plus combining marks, and
		// DIACRITICS removes the marks, so "é" becomes "e".
		return DIACRITICS.matcher(Normalizer.normalize(spelled, Normalizer.Form.NFD)).replaceAll("");
	}

	/**
	 * @return true when s has a character that is neither white space nor a control character
	 */
	public static boolean containsVisibleChar(@Nullable String s)
	{
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			// isSpaceChar also catches the no-break space, which isWhitespace does not count.
			if (!Character.isWhitespace(c) && !Character.isISOControl(c) && !Character.isSpaceChar(c))
				return true;
		}
		return false;
	}

	/**
	 * @return plain text as HTML text: '&amp;', '&lt;', '&gt;' and '"' as entities, line breaks as
	 *         &lt;br/&gt;; "" for null
	 */
	@Nonnull
	public static String toXHTML(@Nullable String s)
	{
		if (s == null)
			return "";
		final StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\r':
					// A CR directly before an LF is skipped, so CR LF gives one <br/>, while a
					// lone CR gives its own.
					if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
						break;
					sb.append("<br/>");
					break;
				case '\n':
					sb.append("<br/>");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return s as HTML document; s as it is when it is one already (starts with "&lt;html")
	 */
	@Nonnull
	public static String asXHTMLDoc(@Nullable String s)
	{
		// The trimmed text is checked for "<html" in any case, but the untrimmed s is returned.
		if (s != null && s.trim().regionMatches(true, 0, "<html", 0, 5))
			return s;
		return "<html><body>" + toXHTML(s) + "</body></html>";
	}

	/**
	 * @return the text of an HTML document without tags, entities resolved; "" for null
	 */
	@Nonnull
	public static String htmlToText(@Nullable String html)
	{
		if (html == null)
			return "";
		final StringBuilder out = new StringBuilder(html.length());
		final CharBuffer in = CharBuffer.wrap(html);
		// The converter gets only callbacks: read pulls the next char from the buffer and gives -1
		// once the buffer is used up, and the write methods append to out.
		final BaseHTML2TextConverter converter = new BaseHTML2TextConverter(false, false)
		{
			@Override
			protected int read()
			{
				return in.hasRemaining() ? in.get() : -1;
			}

			@Override
			protected void writeString(String t)
			{
				out.append(t);
			}

			@Override
			protected void writeChar(char c)
			{
				out.append(c);
			}
		};
		try
		{
			converter.convert();
		}
		catch (IOException e)
		{
			// reading from memory does not fail
			throw new IllegalStateException(e);
		}
		return out.toString().trim();
	}

	// ------------------------------------------------------------------------------------------
	// classes
	// ------------------------------------------------------------------------------------------

	@Nonnull
	public static String getPackageNameFromClass(@Nonnull Class<?> cls)
	{
		return cls.getPackageName();
	}
}
