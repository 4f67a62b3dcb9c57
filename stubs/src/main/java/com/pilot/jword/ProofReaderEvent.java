// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.List;

/** A check request; the proof reader answers by calling {@link #checked} (on the event dispatch thread). */
public class ProofReaderEvent {

    private final List<ProofReaderElement> elements;

    public ProofReaderEvent(List<ProofReaderElement> elements) {
        this.elements = elements;
    }

    public List<ProofReaderElement> getElements() {
        return elements;
    }

    /** Receives results; the spell checker's own events take them over. */
    public void checked(List<ProofReaderResult> result) {
    }
}
