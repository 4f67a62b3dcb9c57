// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import javax.swing.text.Element;
import javax.swing.text.View;

/** A field in the text: shown as its text, written to RTF as a field with its instruction. */
public abstract class Field {

    /** The text the field shows. */
    public abstract String getText(Element fieldElement, View fieldView);

    /** The RTF field instruction. */
    public abstract String getInstruction();
}
