// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import java.io.Serializable;

/**
 * An inclusive index range.
 */
public class Range implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int fStart;
    private final int fEnd;

    public Range(int start, int end) {
        fStart = start;
        fEnd = end;
    }

    public int getStart() {
        return fStart;
    }

    public int getEnd() {
        return fEnd;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Range && ((Range) o).fStart == fStart && ((Range) o).fEnd == fEnd;
    }

    @Override
    public int hashCode() {
        return fStart * 31 + fEnd;
    }

    @Override
    public String toString() {
        return "[" + fStart + ".." + fEnd + "]";
    }
}
