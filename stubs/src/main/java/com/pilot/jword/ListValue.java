// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** A labelled integer value for list and combo models. */
public class ListValue {

    public String label;
    public int value;

    public ListValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
