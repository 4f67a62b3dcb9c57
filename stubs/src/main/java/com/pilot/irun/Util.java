// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.irun;

/** Small helpers of the editor library. */
public final class Util {

    private Util() {
    }

    /** The value of one hexadecimal digit (0-9, a-f, A-F); -1 for any other char. */
    public static int hexVal(char c) {
        return Character.digit(c, 16);
    }
}
