// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.ruler;

/** Something on a ruler the user can drag; val is its position in twips. */
public abstract class RulerObject {

    public int val;

    /** The object was dragged by dx, dy pixels. */
    public abstract void moved(int dx, int dy);
}
