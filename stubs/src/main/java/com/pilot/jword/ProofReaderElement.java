// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** A piece of text (a paragraph) handed to a proof reader, with its document offset. */
public class ProofReaderElement {

    private final String text;
    private final int offset;

    public ProofReaderElement(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    public String getText() {
        return text;
    }

    public int getOffset() {
        return offset;
    }
}
