/*
 * Turns a text value that a subclass supplies for a merge field into RTF elements. replace asks
 * valueOf for the text, then either wraps it as one encoded character sequence or splits it at
 * line breaks. Between the lines it inserts a line control word and a space delimiter. Subclasses
 * steer this by overriding useSimpleConversion and createNewLineElement.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.lib.rtf.format.AbstractRTFElement;
import ch.abacus.lib.rtf.format.RTFCharSequence;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFControlWordSymbol;
import ch.abacus.lib.rtf.format.RTFControlWords;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public abstract class AbstractRTFMergeFieldProvider implements IRTFMergeFieldProvider
{
	protected AbstractRTFMergeFieldProvider()
	{
		super();
	}

	@Nonnull
	protected abstract String valueOf(@Nonnull String _InternalName);

	protected boolean useSimpleConversion()
	{
		return false;
	}

	@Override
	@Nonnull
	public final List<AbstractRTFElement> replace(@Nonnull String _InternalName)
	{
		String value = valueOf(_InternalName);
		if (useSimpleConversion())
		{
			return toCharSequenceList(value);
		}
		// CRLF must be replaced before lone CR. Otherwise "a\r\nb" would become "a\n\nb" and yield
		// an extra empty line.
		value = value.replace("\r\n", "\n").replace("\r", "\n");
		// split drops trailing empty strings, so "\n" gives zero lines. "a\n" gives one line, and
		// its value is encoded whole, trailing line feed included.
		final String[] lines = value.split("\n");

		if (lines.length == 0)
		{
			return toCharSequenceList("");
		}
		if (lines.length == 1)
		{
			return toCharSequenceList(value);
		}

		// Each line adds its text, and every line but the last adds two break elements. Three
		// lines therefore give 3*3-2 = 7 elements.
		List<AbstractRTFElement> ret = New.arrayList(lines.length * 3 - 2);
		for (int i = 0; i < lines.length; i++)
		{
			boolean isLast = i == lines.length - 1;

			// Field value: text
			ret.add(toCharSequence(lines[i]));

			if (!isLast)
			{
				// Then line-break
				ret.add(createNewLineElement());
				// A delimiter with code 32, a space, ends the preceding line control word.
				ret.add(RTFControlElementDelimiter.create(32));
			}
		}
		return ret;
	}

	@Nonnull
	protected AbstractRTFElement createNewLineElement()
	{
		return RTFControlWordSymbol.create(RTFControlWords.line);
	}

	@Nonnull
	protected final List<AbstractRTFElement> toCharSequenceList(@Nonnull String _String)
	{
		return Collections.singletonList(toCharSequence(_String));
	}

	@Nonnull
	protected final AbstractRTFElement toCharSequence(@Nonnull String _String)
	{
		String usAscii = RTFUtil.encode(_String);
		return RTFCharSequence.create(StringUtil.toUS_ASCII(usAscii));
	}
}
