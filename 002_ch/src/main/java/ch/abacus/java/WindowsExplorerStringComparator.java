package ch.abacus.java;

import java.util.Comparator;

/**
 * Orders names the way Windows Explorer does: case is ignored and runs of digits compare by their
 * number, so "file2" comes before "file10".
 */
public final class WindowsExplorerStringComparator implements Comparator<String>
{
	@Override
	public int compare(String s1, String s2)
	{
		int i1 = 0;
		int i2 = 0;
		final int n1 = s1.length();
		final int n2 = s2.length();
		while (i1 < n1 && i2 < n2)
		{
			final char c1 = s1.charAt(i1);
			final char c2 = s2.charAt(i2);
			if (Character.isDigit(c1) && Character.isDigit(c2))
			{
				// compare the whole digit runs by value: skip leading zeros, then longer is larger
				int end1 = i1;
				while (end1 < n1 && Character.isDigit(s1.charAt(end1)))
					end1++;
				int end2 = i2;
				while (end2 < n2 && Character.isDigit(s2.charAt(end2)))
					end2++;
				int start1 = i1;
				while (start1 < end1 - 1 && s1.charAt(start1) == '0')
					start1++;
				int start2 = i2;
				while (start2 < end2 - 1 && s2.charAt(start2) == '0')
					start2++;
				final int len1 = end1 - start1;
				final int len2 = end2 - start2;
				if (len1 != len2)
					return len1 < len2 ? -1 : 1;
				for (int k = 0; k < len1; k++)
				{
					final int d = s1.charAt(start1 + k) - s2.charAt(start2 + k);
					if (d != 0)
						return d < 0 ? -1 : 1;
				}
				// equal values: fewer leading zeros first
				if (end1 - i1 != end2 - i2)
					return (end1 - i1) < (end2 - i2) ? -1 : 1;
				i1 = end1;
				i2 = end2;
			}
			else
			{
				final char u1 = Character.toLowerCase(Character.toUpperCase(c1));
				final char u2 = Character.toLowerCase(Character.toUpperCase(c2));
				if (u1 != u2)
					return u1 < u2 ? -1 : 1;
				i1++;
				i2++;
			}
		}
		if (i1 < n1)
			return 1;
		if (i2 < n2)
			return -1;
		return 0;
	}
}
