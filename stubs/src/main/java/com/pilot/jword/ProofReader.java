// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.Locale;

/** Checks text for a spell checker; answers through {@link ProofReaderEvent#checked}. */
public interface ProofReader {

    void init(Locale locale);

    void checkText(ProofReaderEvent event);

    void dispose();
}
