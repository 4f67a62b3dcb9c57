/*
 * Builds and parses the instruction text of a merge field in the exact form " MERGEFIELD  name  ".
 * parseFieldName strips the 13-character prefix and the 2-character postfix, and makeSequence adds
 * them back.
 */
package ch.abacus.lib.rtf.transform;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class MergeFieldCharSequenceParserImpl
{
	private MergeFieldCharSequenceParserImpl()
	{
	}

	private static final String PREFIX_STRING = " MERGEFIELD  ";
	private static final int PREFIX_LENGTH = PREFIX_STRING.length();
	private static final String POSTFIX_STRING = "  ";
	private static final int POSTFIX_LENGTH = POSTFIX_STRING.length();

	@Nullable
	static String parseFieldName(@Nonnull String _String)
	{
		if (_String.startsWith(PREFIX_STRING) && _String.endsWith(POSTFIX_STRING))
		{
			// For example, " MERGEFIELD  Amount  " has 21 characters, and substring(13, 19) gives
			// "Amount".
			return _String.substring(PREFIX_LENGTH, _String.length() - POSTFIX_LENGTH);
		}
		return null;
	}

	static String makeSequence(@Nonnull String _FieldName)
	{
		return PREFIX_STRING + _FieldName + POSTFIX_STRING;
	}
}
