/*
 * Holds one horizontal snap position for drag and drop: a physical X, the vertical span it covers
 * and its aligner. conditionalUpdate widens that span, and compareTo orders entries by X alone.
 */
package ch.abacus.ulc.client.pandora.dropping;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;

public class UIAVFireDragAndDropHorzSnapInformation implements Comparable {
    int physUnitsX;
    int visualUnitsTop;
    int visualUnitsBottom;
    private UIAFireAlignerInfo aligner = null;
    int tempValue;

    public int getTempValue() {
        return tempValue;
    }

    public void setTempValue(int tempValue) {
        this.tempValue = tempValue;
    }

    public UIAVFireDragAndDropHorzSnapInformation(int physUnitsX, int yTop, int yBottom, UIAFireAlignerInfo aligner) {
        this.physUnitsX = physUnitsX;
        this.visualUnitsTop = yTop;
        this.visualUnitsBottom = yBottom;
        this.aligner = aligner;
    }

    /**
     * Only ever grows the span: for example, a span of 10..40 updated with 5..30 becomes 5..40.
     */
    public void conditionalUpdate(int yTop, int yBottom) {
        if (yTop < this.visualUnitsTop) {
            this.visualUnitsTop = yTop;
        }
        if (yBottom > this.visualUnitsBottom) {
            this.visualUnitsBottom = yBottom;
        }
    }

    /**
     * Two entries are equal only when X, both span ends and the very same aligner instance match;
     * the aligner is compared by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UIAVFireDragAndDropHorzSnapInformation) {
            UIAVFireDragAndDropHorzSnapInformation snapInformation = (UIAVFireDragAndDropHorzSnapInformation) o;
            if (this.physUnitsX == snapInformation.physUnitsX && this.visualUnitsBottom == snapInformation.visualUnitsBottom && this.visualUnitsTop == snapInformation.visualUnitsTop && this.aligner == snapInformation.aligner) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by physUnitsX ascending and ignores the span and the aligner, so entries with equal X
     * compare as 0 even when equals returns false; an object of any other type is treated as
     * smaller than this one.
     */
    public int compareTo(Object oTest) {
        if (oTest instanceof UIAVFireDragAndDropHorzSnapInformation) {
            UIAVFireDragAndDropHorzSnapInformation infoTest = (UIAVFireDragAndDropHorzSnapInformation) oTest;
            if (infoTest.physUnitsX < this.physUnitsX) {
                return 1;
            } else if (infoTest.physUnitsX == this.physUnitsX) {
                return 0;
            } else {
                return -1;
            }
        }
        return 1;
    }

    /**
     * Every instance returns the same value, which keeps hashCode consistent with equals.
     */
    public int hashCode() {
        return 43948;
    }

    public void dumpContentsToScreen() {
    }

    public UIAFireAlignerInfo getAligner() {
        return this.aligner;
    }
}
