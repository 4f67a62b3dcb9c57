// Stand-in for JPedal's ePOS output (org.jpedal.render.output.epos, not in the served OpenViewerFX),
// written from the project's callers (EPosFontSerializer, EposPrinterJob). A font override: which
// ePOS character size and emphasis the text of a PDF font gets, by the text's font size.
package org.jpedal.render.output.epos;

import java.util.ArrayList;
import java.util.List;

public class EPosFont {
	private final String name;
	private final List<Range> ranges = new ArrayList<>();

	public EPosFont(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Range> getRanges() {
		return ranges;
	}

	/** The range that holds the font size, null if none. */
	public Range getRange(float fontSize) {
		for (Range range : ranges) {
			if (fontSize >= range.getMinSize() && fontSize <= range.getMaxSize()) {
				return range;
			}
		}
		return null;
	}

	/**
	 * Font sizes from minSize to maxSize print with the ePOS width and height factors (1 to 8) and
	 * emphasized when bold.
	 */
	public static class Range {
		private final float minSize;
		private final float maxSize;
		private final int width;
		private final int height;
		private final boolean bold;

		public Range(float minSize, float maxSize, int width, int height, boolean bold) {
			this.minSize = minSize;
			this.maxSize = maxSize;
			this.width = width;
			this.height = height;
			this.bold = bold;
		}

		public float getMinSize() {
			return minSize;
		}

		public float getMaxSize() {
			return maxSize;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public boolean isBold() {
			return bold;
		}
	}
}
