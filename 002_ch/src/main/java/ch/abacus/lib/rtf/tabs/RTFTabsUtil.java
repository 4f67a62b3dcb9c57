/*
 * Converts a Swing TabSet to and from a compact text form: each tab stop is written as alignment,
 * leader and position joined by "$", and stops are joined by "|". fromString reads back what
 * asString writes.
 */
package ch.abacus.lib.rtf.tabs;

import ch.abacus.java.StringUtil;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public final class RTFTabsUtil
{
	private RTFTabsUtil()
	{

	}

	@Nullable
	public static String asString(@Nullable TabSet _Tabs)
	{
		if (_Tabs == null)
		{
			return null;
		}

		// A set without stops yields null, the same as a null set.
		if (_Tabs.getTabCount() == 0)
		{
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _Tabs.getTabCount(); i++)
		{
			TabStop tabStop = _Tabs.getTab(i);
			if (sb.length() > 0)
			{
				sb.append("|");
			}

			// For example, a stop with alignment 1 and leader 0 at position 72 becomes "1$0$72.0".
			sb.append(tabStop.getAlignment()).append("$").append(tabStop.getLeader()).append("$")
					.append(Float.toString(tabStop.getPosition()));
		}

		return sb.toString();
	}

	@Nonnull
	public static TabSet fromString(@Nullable String _Tabs)
	{
		TabStop[] tabStops = null;
		if(!StringUtil.isEmpty(_Tabs))
		{
			// "|" and "$" are regex metacharacters, so Pattern.quote makes split treat them
			// literally. A segment with fewer than three "$" parts throws an index exception.
			String[] sTabStops = _Tabs.split(Pattern.quote("|"));
			tabStops = new TabStop[sTabStops.length];
			for (int i = 0; i < tabStops.length; i++)
			{
				String[] sTabStop = sTabStops[i].split(Pattern.quote("$"));
				int align = StringUtil.parseInt(sTabStop[0], 0);
				int leader = StringUtil.parseInt(sTabStop[1], 0);
				float position = Float.valueOf(sTabStop[2]);
				tabStops[i] = new TabStop(position, align, leader);
			}

		}
		// When StringUtil.isEmpty reports the input empty, the TabSet is built from a null array.
		return new TabSet(tabStops);
	}
}
