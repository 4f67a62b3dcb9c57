/*
 * Splits combined names of the form printer@pool into pool and printer, renders them for display,
 * and appends a pool to a printer name. splitPrinterAndPoolFromPoolPrinterName does the splitting,
 * and every getter calls it in lenient mode. Lenient mode puts $SYSTEM as the pool when there is
 * no separator after the first character. The display methods then hide the $SYSTEM pool and show
 * any other pool in brackets.
 */
package ch.abacus.lib.print;

import ch.abacus.java.Pair;
import ch.abacus.java.StringUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A split printer name is given with:
 *
 * "PrinterName@PoolName"
 *
 * Backwards compatibility is given by assuming that if the separator is missing or a leading separator is given
 * the whole name is the printer name and the pool is the default name: $SYSTEM.
 *
 * Examples:
 * @-> Printer: "@" Pool: "$SYSTEM"
 * ABC@$SHARED -> Printer "ABC" Pool: "$SHARED"
 * @ABC -> Printer: "@ABC" Pool: "$SYSTEM"
 * $SYSTEM -> Printer: "$SYSTEM" Pool: "$SYSTEM"
 * ABC@ -> Printer "ABC" Pool: ""
 */
public class PrinterNameConverter {
    private static final String SEPARATOR="@";

    public enum DisplayFlavor {
        Plain,
        Html
    }

    /**
     * Returns the pool in A and the printer in B. Because the last separator is used, "A@B@C"
     * yields printer "A@B" and pool "C". Without lenient mode, a missing pool comes back as null.
     */
    @Nonnull
    public static Pair<String,String> splitPrinterAndPoolFromPoolPrinterName(@Nonnull String name, boolean lenient) {
        int separatorPos = name.lastIndexOf(SEPARATOR);
        String poolName = null;
        String printerName;

        if (separatorPos == -1) {
            poolName = (lenient) ?
                    "$SYSTEM" : null;
            printerName = name;
        } else if (separatorPos > 0) {
            printerName = name.substring(0, separatorPos);
            poolName = name.substring(separatorPos + 1);
        }
        else {
            // @ABC or @
            printerName = name;
            poolName = (lenient) ?
                    "$SYSTEM" : null;
        }

        return new Pair<>(poolName, printerName);
    }

    @Nonnull
    public static String getPoolNameFromPoolPrinterName(@Nullable String printerName) {
        // A null name maps to the default pool instead of reaching the splitter, which needs a
        // non-null name.
        if (printerName == null)
            return "$SYSTEM";
        return splitPrinterAndPoolFromPoolPrinterName(printerName, true).getA();
    }

    @Nonnull
    public static String getDisplayNameFromPoolPrinterName(@Nullable String printerName) {
        return getDisplayNameFromPoolPrinterName(printerName, DisplayFlavor.Plain);
    }

    @Nonnull
    public static String getDisplayPoolNameFromPoolPrinterName(@Nonnull String printerName) {
        Pair<String,String> split = splitPrinterAndPoolFromPoolPrinterName(printerName, true);

        String poolName = split.getA();
        // The comparison ignores case, so "$system" is hidden as well.
        if ("$SYSTEM".equalsIgnoreCase(poolName)) {
            poolName = "";
        }
        return poolName;
    }

    @Nonnull
    public static String getDisplayNameFromPoolPrinterName(@Nullable String printerName, @Nonnull DisplayFlavor style) {
        if (printerName == null)
            return "";
        Pair<String,String> split = splitPrinterAndPoolFromPoolPrinterName(printerName, true);
        String printer = split.getB();
        String poolName = getDisplayPoolNameFromPoolPrinterName(printerName);
        // "ABC@$SHARED" in Plain gives "ABC [$SHARED]". A bare "ABC" leaves the pool empty, so the
        // format below yields "ABC " with a trailing space.
        if (! StringUtil.isEmptyLen(poolName)) {
            poolName = String.format("[%s]", poolName);
        }
        String showPrinter;
        switch (style) {
            case Html:
                    showPrinter = String.format("<html>%s <font color=#cccccc>%s</font></html>", printer, poolName);
                break;
            case Plain:
                    showPrinter = String.format("%s %s", printer, poolName);
                break;
            default:
                    showPrinter = printer;
                break;
        }
        return showPrinter;
    }

    @Nonnull
    public static String getPrinterNameFromPoolPrinterName(@Nullable String printerName) {
        if (printerName == null)
            return "";
        return splitPrinterAndPoolFromPoolPrinterName(printerName, true).getB();
    }

    @Nonnull
    public static String getPrinterNameFromSplit(@Nonnull String poolName, @Nonnull String printerName) {
        Pair<String,String> splitted = splitPrinterAndPoolFromPoolPrinterName(printerName, false);

        if ( splitted.getA() != null && ! printerName.endsWith(splitted.getA())) {
            return String.format("%s%s%s", printerName, SEPARATOR, splitted.getA());
        }

        // A name already ending in "@" plus the pool is returned unchanged, e.g. pool "$SHARED"
        // with "ABC@$SHARED".
        if (printerName.endsWith(String.format("%s%s", SEPARATOR, poolName)))
            return printerName;
        // With pool "" and printer "ABC" this gives "ABC@$SYSTEM". With pool "$SHARED" it gives
        // "ABC@$SHARED".
        return String.format("%s%s%s", printerName, SEPARATOR, StringUtil.isEmptyLen(poolName) ? "$SYSTEM": poolName);
    }
}
