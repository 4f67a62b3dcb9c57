/*
 * Measures an RTF string: its total length, and the number and combined length of its embedded
 * picture groups, which are checked against fixed text and image size limits.
 */
package ch.abacus.lib.rtf;

public final class RTFInfo
{
	private static final int LIMIT_TEXT_LENGTH = 623102; 
	public static final int LIMIT_IMAGE_LENGTH = 812550;
	 
	static final String IMAGE_PREAMBLE = "{\\pict";
	private final int m_Length;
	private final int m_ImageCount;
	private final int m_ImageLength;

	RTFInfo(String content)
	{
		m_Length = content.length();
		int imageLength = 0;
		int imageCount = 0;
		StringBuilder sb = new StringBuilder(content);
		int start;
		
		// Each group found is cut from the copy, so the next search finds the following picture;
		// for "a{\pict{x}y}b" the inner "{" moves end past "x}" to the last "}", which adds 11.
		while( -1 != (start = sb.indexOf(IMAGE_PREAMBLE)))
		{
			int end = sb.indexOf("}", start + 1);
			checkValidPosition(end);
			int next = sb.indexOf("{", start + 1);
			while(-1 != next && next < end)
			{
				end = sb.indexOf("}", end + 1);
				checkValidPosition(end);
				next = sb.indexOf("{", next + 1);
			}
			imageLength += end + 1 - start;
			imageCount++;
			sb.replace(start, end + 1, "");
		}
		
		m_ImageCount  = imageCount;
		m_ImageLength = imageLength;
	}

	public int getLength() { return m_Length; }

	public int getImageCount() { return m_ImageCount; }

	public int getImageLength() { return m_ImageLength; }

	/**
	 * Text size leaves out the picture groups, so image data never counts toward the text limit.
	 */
	public boolean hasToMuchTextData() { 
		return m_Length - m_ImageLength >= LIMIT_TEXT_LENGTH; 
	}

	public boolean hasToMuchImageData() { 
		return m_ImageLength >= LIMIT_IMAGE_LENGTH;  
	}	
	
	private static void checkValidPosition(int pos)
	{
		if (-1 == pos)
		{
			throw new IllegalArgumentException("RTF is not well-formed");
		}
	}
}
