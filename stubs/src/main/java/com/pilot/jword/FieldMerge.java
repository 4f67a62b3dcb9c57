// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import javax.swing.text.Element;
import javax.swing.text.View;

/** A mail merge field naming a merge column (RTF "MERGEFIELD column"). */
public class FieldMerge extends Field {

    private final String mergeColumn;

    public FieldMerge(String mergeColumn) {
        this.mergeColumn = mergeColumn;
    }

    public String getMergeColumn() {
        return mergeColumn;
    }

    @Override
    public String getText(Element fieldElement, View fieldView) {
        return mergeColumn;
    }

    @Override
    public String getInstruction() {
        return "MERGEFIELD " + mergeColumn;
    }
}
