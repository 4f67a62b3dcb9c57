/*
 * Helpers for tree label text: they wrap matches of a search term in styled spans and strip a grey
 * font tag from HTML labels.
 */
package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PresentationRendererUtil {

	private PresentationRendererUtil() {
	}

	@Nullable
	public static Object highlightValue(@Nullable Object value, @Nullable String highlightText, @Nullable String highlightTextHtml) {
		if (highlightText == null || highlightText.isEmpty() || !(value instanceof String)) {
			return value;
		}
		assert highlightTextHtml != null && !highlightTextHtml.isEmpty();

		String text = (String) value;
		// Plain text is searched with the raw term and then escaped into HTML. HTML text is
		// searched with the escaped term, since that is the form its markup contains.
		if (!text.startsWith("<html>")) {
			if (indexOfIgnoreCase(text, highlightText, 0) < 0) {
				return value;
			}
			text = PresentationRendererUtil.toHtml(text);
		} else {
			if (indexOfIgnoreCase(text, highlightTextHtml, 0) < 0) {
				return value;
			}
		}

		// Each piece after splitting on '>' is either a whole tag or text followed by the start of
		// the next tag, and only the text is highlighted. For <html><b>Foo bar</b> and the term
		// bar, the piece Foo bar</b becomes Foo, the span around bar, then </b>.
		List<String> split = StringUtil.split(text, '>');
		StringBuffer sb = new StringBuffer(text.length() + 200);
		Pattern pattern = Pattern.compile("(" + Pattern.quote(highlightTextHtml) + ")", Pattern.CASE_INSENSITIVE);
		for (String s : split) {
			if (s.startsWith("<")) {
				sb.append(s).append('>');
				continue;
			}

			int pos = s.indexOf('<');
			String partText;
			if (pos >= 0) {
				partText = s.substring(0, pos);
			} else {
				partText = s;
			}

			Matcher matcher = pattern.matcher(partText);
			boolean result = matcher.find();
			if (result) {
				do {
					// Matching ignores case, and group() keeps the original case.
					matcher.appendReplacement(sb,
						Matcher.quoteReplacement("<span style=\'background-color:#fcecb5;color:#1e395b\'>" + matcher.group() + "</span>"));
					result = matcher.find();
				} while (result);
				matcher.appendTail(sb);
			} else {
				sb.append(partText);
			}

			if (pos >= 0) {
				sb.append(s.substring(pos)).append('>');
			}
		}

		return sb.toString();
	}

	@Nullable
	public static Object removeDescriptionColor(@Nullable Object value) {
		if (value instanceof String) {
			String text = (String) value;
			if (text.startsWith("<html>")) {
				return StringUtil.replace(text, "<font color=#808080>", "");
			}
		}
		return value;
	}

	@Nonnull
	private static String toHtml(@Nullable String text) {
		return "<html><nobr>" + StringUtil.toXHTML(text);
	}

	/**
	 * Case-insensitive form of String.indexOf: for Abc and BC, max is 1 and position 1 matches. An
	 * empty search returns the clamped start index.
	 */
	private static int indexOfIgnoreCase(@Nullable String source, @Nonnull String search, int fromIndex) {
		if (source == null) {
			return -1;
		}

		int searchLength = search.length();
		int sourceLength = source.length();
		int max = sourceLength - searchLength;
		if (fromIndex > max) {
			return searchLength == 0 ? sourceLength : -1;
		}

		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (searchLength == 0) {
			return fromIndex;
		}
		for (int i = fromIndex; i <= max; i++) {
			if (source.regionMatches(true, i, search, 0, searchLength)) {
				return i;
			}
		}
		return -1;
	}
}
