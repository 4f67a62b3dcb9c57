// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import javax.swing.text.Style;

/** Hook every document passes its style changes through (see {@link JWordDocument#documentHandler}). */
public interface JWordDocumentHandler {

    void styleChanged(JWordDocument document, Style style);
}
