/*
 * Mutable holder that pairs an integer index and a break count with a raw list of field entries.
 */
package ch.abacus.lib.print.fire;

import java.util.ArrayList;

public class Index {
    /**
     * The list starts empty. The getter returns this same list and the setter stores the given
     * reference, so callers share it.
     */
    private ArrayList indexFields = new ArrayList();
    private int index;
    private int
            breakCount;

    public Index() {
    }

    /**
     * Fields that are not set here, such as breakCount, stay 0.
     */
    public Index(int index) {
        this.index = index;
    }

    public ArrayList getIndexFields() {
        return indexFields;
    }

    public void setIndexFields(ArrayList indexFields) {
        this.indexFields = indexFields;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setBreakCount(int breakCount) {
        this.breakCount = breakCount;
    }

    public int getBreakCount() {
        return breakCount;
    }
}
