// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.Collection;

/** Told about structural edits of a pane's document. */
public interface ModificationListener {

    /** Table rows carrying these bookmarks were removed. */
    void tableRowRemoved(Collection<String> bookmarks);
}
