package ch.abacus.ulc.client.pandora.dropping;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Sorted set of snap positions. The elements are kept in ascending order
 * of their horizontal position.
 * 
 * @see UIAVFireDragAndDropHorzSnapInformation
 */
public class UIAVFireDragAndDropHorzSnapInformationList<E> extends TreeSet {

	public UIAVFireDragAndDropHorzSnapInformationList() { }

	/**
	 * Finds the element with exactly the given horizontal pos, or null.
	 */
	public UIAVFireDragAndDropHorzSnapInformation findElement(int horizontalPos) {
		UIAVFireDragAndDropHorzSnapInformation testElement = null;

		// The set iterates in ascending X, so once an element lies past the wanted position no
		// later one can match, and the search stops early.
		Iterator ascendingIterator = this.iterator();
		while (ascendingIterator.hasNext()) {
			testElement = (UIAVFireDragAndDropHorzSnapInformation) ascendingIterator.next();
			if (testElement.physUnitsX == horizontalPos)
				return testElement;
			if (testElement.physUnitsX > horizontalPos)
				return null;
		}
		return null;
	}

	/**
	 * Finds the element closest to the given horizontal pos within the given
	 * range, or null. The distance is stored as temp value of the found element.
	 */
	public UIAVFireDragAndDropHorzSnapInformation findElement(int horizontalPos, int range) {
		UIAVFireDragAndDropHorzSnapInformation testElement = null;
		UIAVFireDragAndDropHorzSnapInformation result = null; // testElement which is closest to horizontalPos

		Iterator iter = this.iterator();
		int iClosestTestValue = Integer.MAX_VALUE, iTestValue = iClosestTestValue;
		// The window is inclusive on both ends. With pos 100 and range 5, positions 95 to 105 are
		// accepted.
		int i = horizontalPos - range;

		while (iter.hasNext()) {
			testElement = (UIAVFireDragAndDropHorzSnapInformation) iter.next();
			if (i <= testElement.physUnitsX && testElement.physUnitsX <= horizontalPos + range) {
				iTestValue = Math.abs(horizontalPos - testElement.physUnitsX);
				// Strict less-than keeps the lower X of two equally close candidates: for pos 100,
				// elements at 97 and 103 yield 97. Only a new closest element gets its temp value
				// written.
				if (iTestValue < iClosestTestValue) {
					result = testElement;
					iClosestTestValue = iTestValue;
					testElement.setTempValue(iTestValue);
				}
			}
		}

		// Null when the set is empty or no element lies within the window.
		return result;
	}

	public void dumpContentsToScreen() {
		UIAVFireDragAndDropHorzSnapInformation testElement = null;
		Iterator ascendingIterator = this.iterator();

		while (ascendingIterator.hasNext()) {
			testElement = (UIAVFireDragAndDropHorzSnapInformation) ascendingIterator.next();
			testElement.dumpContentsToScreen();
		}
	}
}
