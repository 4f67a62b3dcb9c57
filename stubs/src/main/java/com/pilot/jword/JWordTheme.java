// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;

/** Colours of the editor's decorations. */
public final class JWordTheme {

    public static Color Ruler_Back_Color = new Color(0xE8, 0xE8, 0xE8);
    public static Color Ruler_Fore_Color = new Color(0x60, 0x60, 0x60);
    public static Color Page_Back_Color = new Color(0xC8, 0xC8, 0xC8);
    public static Color Field_Back_Color = new Color(0xDD, 0xDD, 0xDD);

    private JWordTheme() {
    }
}
