/*
 * Wraps a list it is given and sorts it by relative Y when asked, returning that same list
 * instance.
 */
package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;

import java.util.ArrayList;
import java.util.Collections;

class SortedLineList
{
	private ArrayList<UIAVFireDisplayObject> lines;
	
	public SortedLineList(ArrayList<UIAVFireDisplayObject> sourceObjects)
	{
		lines = sourceObjects;
	}
	
	public ArrayList<UIAVFireDisplayObject> getSorted()
	{
		ContainerLineSorter lineSorter = new ContainerLineSorter();
		// Collections.sort works in place, so this reorders the list the constructor received.
		Collections.sort(lines, lineSorter);
		return lines;
	}
	
	
}
