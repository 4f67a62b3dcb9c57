/*
 * Page navigation targets, each with an action code. fromString matches names ignoring case.
 */
package ch.abacus.lib.print.fire;

public enum PdfPageDestination {
    FirstPage(1),
    PreviousPage(2),
    NextPage(3),
    LastPage(4),
    PrintDialog(5),
    GotoPage(0);

    private final int action;

    public int getAction() {
        return action;
    }

    PdfPageDestination(int action) {
        this.action = action;
    }

    public static PdfPageDestination fromString(String s) {
        for (PdfPageDestination destination : values()) {
            if (destination.name().equalsIgnoreCase(s)) {
                return destination;
            }
        }
        // Unlike the other lookups here, null or unknown input returns null, so callers must check
        // the result.
        return null;
    }

    /**
     * Gives the constant name unchanged, for example "NextPage".
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
