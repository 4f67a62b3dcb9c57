/*
 * Splits a delimited string into tokens and writes each token back into the caller's params array,
 * converting it to the type of the element already in that slot. The first character of sDelims is
 * the main delimiter, and every other character is rewritten to it first, so all are treated
 * alike. The constructor does all the work and keeps no state, so the caller reads the results
 * from its own array.
 */
package ch.abacus.ulc.shared.pandora.comm;

public class FireParameterParser
{
	public static final String CODED_PARAMETER_SEPARATOR = "\uF101";
	public static final String CODED_FIELD_SEPARATOR = "\uF102";
	public static final String CODED_RECORD_SEPARATOR = "\uF103";
	public static final String CODED_DATA_SEPARATOR = "\uF104";

	public FireParameterParser(String sInitialization, String sDelims, Object[] params)
	{
		// sDelims needs at least one character, otherwise substring throws.
		String sOtherDelimiters = sDelims.substring(1);
		String sDelim = sDelims.substring(0, 1);

		// sicherstellen, das sich ein Delimiter am Ende befindet:
		if ( (!sInitialization.isEmpty()) && (!sInitialization.endsWith(sDelim)) )
			sInitialization += sDelim;

		// Example: sDelims ",;" and "5;true" becomes "5;true," and then "5,true,", giving the
		// tokens "5" and "true".
		for (int i = 0; i < sOtherDelimiters.length(); i++)
		{
			String sOtherDelimiter = sOtherDelimiters.substring(i, i + 1);
			sInitialization = sInitialization.replace(sOtherDelimiter, sDelim);
		}

		int lastDelim = 0;
		int iNextDelim = sInitialization.indexOf(sDelim, lastDelim);
		int paramCount = 0;

		// The trailing delimiter lets this loop close the last token; an empty input yields no
		// tokens and leaves params unchanged.
		while (iNextDelim != -1)
		{
			String sParam = sInitialization.substring(lastDelim, iNextDelim);
			// A slot holding another type or null is left as is but still uses up its token;
			// Integer.valueOf throws NumberFormatException on an empty or non-numeric token, and
			// Boolean.valueOf gives true only for "true" in any letter case.
			if (params[paramCount] instanceof String)
				params[paramCount] = sParam;
			else if (params[paramCount] instanceof Integer)
				params[paramCount] = Integer.valueOf(sParam);
			else if (params[paramCount] instanceof Boolean)
				params[paramCount] = Boolean.valueOf(sParam);
			// TOTO: check if more object types should be supported

			++paramCount;
			lastDelim = iNextDelim + 1;
			iNextDelim = sInitialization.indexOf(sDelim, lastDelim);
		}
	}
}
