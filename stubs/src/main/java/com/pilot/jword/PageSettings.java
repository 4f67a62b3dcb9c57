// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** Page size and margins of a section, all in twips. Default: A4 with 2.5 cm margins. */
public class PageSettings implements Cloneable {

    public int pageWidth = 11906;
    public int pageHeight = 16838;
    public int leftMargin = 1417;
    public int rightMargin = 1417;
    public int topMargin = 1417;
    public int bottomMargin = 1134;

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /** The width between the margins. */
    public int getTextWidth() {
        return Math.max(720, pageWidth - leftMargin - rightMargin);
    }

    public PageSettings copy() {
        try {
            return (PageSettings) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
