// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.shared.internal.Anything;

/**
 * Drag or drop data that is a text.
 */
public class DnDData implements IDnDData {

    public static final String TEXTUAL_REPRESENTATION = "textualRepresentation";

    private final String fTextualRepresentation;

    public DnDData(String textualRepresentation) {
        fTextualRepresentation = textualRepresentation;
    }

    public String getTextualRepresentation() {
        return fTextualRepresentation;
    }

    @Override
    public Anything toAnything() {
        Anything result = new Anything();
        result.put(TEXTUAL_REPRESENTATION, fTextualRepresentation);
        return result;
    }

    @Override
    public String toString() {
        return fTextualRepresentation;
    }
}
