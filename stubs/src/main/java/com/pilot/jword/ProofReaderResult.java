// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.List;

/** The findings for one element; word offsets are relative to the element's text. */
public class ProofReaderResult {

    private final ProofReaderElement element;
    private final List<SpellWord> words;

    public ProofReaderResult(ProofReaderElement element, List<SpellWord> words) {
        this.element = element;
        this.words = words;
    }

    public ProofReaderElement getElement() {
        return element;
    }

    public List<SpellWord> getWords() {
        return words;
    }
}
