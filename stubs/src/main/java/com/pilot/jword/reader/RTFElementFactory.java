// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.reader;

import com.pilot.jword.FieldMerge;

/** Makes the objects RTF reading creates for an editor. */
public interface RTFElementFactory {

    /** The field for a MERGEFIELD of the given column. */
    FieldMerge createFieldMerge(String mergeColumn);
}
