/*
 * Check styles, each with an integer code. fromString matches names ignoring case.
 */
package ch.abacus.lib.print.fire;

public enum PdfCheckType {
    Circle(2),
    Cross(3),
    Diamond(4),
    Square(5),
    Star(6),
    Checkmark(1);

    private final int internal;

    PdfCheckType(int internal) {
        this.internal = internal;
    }

    public int getInternal() {
        return internal;
    }

    public static PdfCheckType fromString(String s) {
        for (PdfCheckType type : PdfCheckType.values()) {
            if (type.name().equalsIgnoreCase(s)) {
                return type;
            }
        }
        // Null or unmatched input such as "tick" yields Checkmark, whose code is 1.
        return Checkmark;
    }
}
