/*
 * Sorts display objects in ascending order of their report-displayer-relative Y, so objects higher
 * on the report come first; equal Y values compare as equal.
 */
package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;

import java.io.Serializable;
import java.util.Comparator;

class ContainerLineSorter implements Comparator<UIAVFireDisplayObject>, Serializable
{
	@Override
	public int compare(UIAVFireDisplayObject o1, UIAVFireDisplayObject o2)
	{
		int y1 = o1.getReportDisplayerRelativeY();
		int y2 = o2.getReportDisplayerRelativeY();
		// Integer.compare avoids the int overflow that subtracting two far-apart Y values could
		// cause.
		return Integer.compare(y1, y2);
	}
}
