/*
 * Visibility choices with integer codes 0 to 3, looked up by name with fromString.
 */
package ch.abacus.lib.print.fire;

public enum PdfFieldVisibility {
    Visible(0),
    Hidden(1),
    VisibleButDoesNotPrint(2),
    HiddenButPrintable(3);

    private final int internal;

    PdfFieldVisibility(int internal) {
        this.internal = internal;
    }

    public int getInternal() {
        return internal;
    }

    public static PdfFieldVisibility fromString(String s) {
        for (PdfFieldVisibility flag : values()) {
            if (flag.name().equalsIgnoreCase(s)) {
                return flag;
            }
        }
        // Null or unknown input falls back to Visible, so "hidden" gives Hidden and "gone" gives
        // Visible.
        return Visible;
    }
}
