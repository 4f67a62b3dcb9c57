/*
 * Matches a card's Answer-To-Reset bytes against a list of regular-expression patterns, each with
 * a description. When the class loads, the static block parses the smartcard_list.txt resource
 * into DEFAULT_ATRS. find turns ATR bytes into space-separated upper-case hex through
 * normalizedATR and returns the first default entry whose pattern matches that whole string.
 * Entries compare and hash by pattern text only, so two entries with the same pattern and
 * different descriptions are equal.
 */
package ch.abacus.ulc.shared.auth;

import ch.abacus.java.HexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * A card may be given an Answer-To-Reset (ATR) string. This string is often quite long and cryptic and
 * does not contain useful data. This class permits describing cards by regular expression ({@link #getATRPattern()}
 * so multiple cards by the same manufacturer and with minor ATR differences can be described by the same ATRInfo.
 */
public class ATRInfo
{
	private static final Logger LOG = Logger.getLogger(ATRInfo.class.getName());
	/**
	 * Filled once by the static block and only read afterwards. Its order, which is the order of
	 * blocks in the resource, decides which entry find returns when several patterns match.
	 */
	private static final ArrayList<ATRInfo> DEFAULT_ATRS = new ArrayList<ATRInfo>();
	static
	{
		try
		{
			// Read from the smartcard_list.txt resource next to this class
			parse(DEFAULT_ATRS, ATRInfo.class.getResourceAsStream("smartcard_list.txt"));
		}
		catch(IOException ex)
		{
			// parse adds entries as it reads them, so a read failure keeps the entries added
			// before it and find simply matches fewer ATRs.
			LOG.log(Level.WARNING, "Problem loading default smartcard list: smartcard_list.txt", ex);
		}
	}

	private final Pattern mATRPattern;
	private final String mDescription;

	public ATRInfo(String atrPattern, String description)
	{
		// Compiling here makes a malformed pattern throw PatternSyntaxException at construction,
		// and that stops a running parse at that entry.
		mATRPattern = Pattern.compile(atrPattern);
		mDescription = description;
	}

	public String getATRPattern()
	{
		return mATRPattern.pattern();
	}

	public String getDescription()
	{
		return mDescription;
	}

	@Override
	public int hashCode()
	{
		return mATRPattern.toString().hashCode();
	}

	public boolean equals(ATRInfo o)
	{
		return mATRPattern.toString().equals(o.mATRPattern.toString());
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ATRInfo && equals((ATRInfo)obj);
	}

	public boolean match(String atr)
	{
		// matches() needs the whole normalized ATR to fit the pattern, not just a prefix or a
		// substring of it.
		return mATRPattern.matcher(atr).matches();
	}

	public static String normalizedATR(byte[] atr)
	{
		if(atr == null)
			throw new NullPointerException("atr");
		if(atr.length == 0)
			throw new IllegalArgumentException("atr length must be greater than zero");
		// Each byte's hex text from HexUtil.byteToHex is upper-cased and joined with single
		// spaces, with none leading or trailing, so three bytes give three hex groups and two
		// spaces.
		StringBuilder sb = new StringBuilder();
		for(byte b : atr)
		{
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(HexUtil.byteToHex(b).toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * The format of the smartcard_list.txt file is
	 * ATR-pattern [newline]
	 * [TAB]Description [newline] ...
	 * [newline]
	 * 
	 * @param knownATRs
	 * @param file
	 * @throws IOException
	 * @see #create(String, String)
	 */
	public static int parse(Collection<ATRInfo> knownATRs, File file) throws IOException
	{
		FileInputStream fin = new FileInputStream(file);
		try
		{
			return parse(knownATRs, fin);
		}
		finally
		{
			fin.close();
		}
	}

	public static int parse(Collection<ATRInfo> knownATRs, InputStream in) throws IOException
	{
		int count = 0;
		// InputStreamReader decodes with the platform default charset.
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		String line = r.readLine();
		String atr = null;
		StringBuilder description = new StringBuilder();
		// A block is an unindented ATR line, then tab-indented description lines, closed by a
		// blank line. Lines starting with # after trimming are skipped anywhere. A second
		// unindented line before a blank line replaces the pending ATR and keeps the description
		// gathered so far. A last block with no blank line after it is never added.
		while(line != null)
		{
			String trimmedLine = line.trim();
			if(!trimmedLine.startsWith("#"))
			{
				if(trimmedLine.length() == 0)
				{
					// An empty line marks the end of a block, so add the
					// ATR if possible
					if(atr != null)
					{
						// Only blocks that have an ATR line are added, and count reports how many
						// were added.
						knownATRs.add(create(atr, description.toString()));
						count++;
					}
					atr = null;
					description = new StringBuilder();
				}
				else if(line.startsWith("\t"))
				{
					// Add a line to the current description, if looking for a description...
					if(atr != null)
					{
						if(description.length() > 0)
							description.append("\n");
						// Several description lines are trimmed and joined with newline
						// characters.
						description.append(line.trim());
					}
				}
				else
					atr = trimmedLine;
			}
			line = r.readLine();
		}
		return count;
	}

	public static ATRInfo create(String atrString, String description)
	{
		return new ATRInfo(atrString, description);
	}

	public static ATRInfo find(byte[] atr)
	{
		return find(normalizedATR(atr));
	}

	public static ATRInfo find(String normalizedATR)
	{
		// Only the default list from the resource is searched; collections filled by other parse
		// calls are not consulted. Returns null when no pattern matches.
		for(ATRInfo ai : ATRInfo.DEFAULT_ATRS)
		{
			if(ai.match(normalizedATR))
				return ai;
		}
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mATRPattern).append("\n").append(mDescription);
		return sb.toString();
	}

	public static void main(String[] args) throws IOException
	{
		for(ATRInfo ai : DEFAULT_ATRS)
			System.out.println(ai);
	}
}
