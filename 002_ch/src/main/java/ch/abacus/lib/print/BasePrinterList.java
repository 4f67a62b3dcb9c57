/*
 * Caches the printers offered by the Java print service lookup, keyed by lower-case name, next to
 * external ePos printers added from serialized strings. It answers name lookups, default printer
 * queries and serialized listings. Each query first calls the private buildPrinterList, which
 * normally rebuilds only when the cache is empty or a refresh is forced. While AbaMovie is playing
 * or recording, the list is rebuilt on every call and, when the AbaMovie printer is supported,
 * holds just that single print service.
 */
package ch.abacus.lib.print;

import ch.abacus.java.New;
import ch.abacus.lib.print.airprint.AbaAirprintJobController;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public abstract class BasePrinterList implements PrinterFetcherInterface {
    /**
     * Keyed by the lower-cased service name; the default printer is stored here under its own name
     * as well.
     */
    @Nonnull
    private final Map<String, ULCPrinter> printers = New.hashMap();
    // External printers, e.g. ePos printers, added from their serialized form
    @Nonnull
    private final Map<String, ULCPrinter> externalPrinters = New.hashMap();
    /**
     * Same object as the entry for the default service in printers; stays null until a lookup
     * returns at least one service.
     */
    private ULCPrinter defaultPrinter;
    @Nonnull
    private final AbaAirprintJobController airprintJobController = new AbaAirprintJobController();

    @Override
    @Nonnull
    public abstract AbaMovieSupportInterface getAbaMovieSupport();

    private void buildPrinterList(boolean forceClientPrinterUpdate, boolean invokedByClientJVM) {
        PrintService[] services;
        PrintService defaultPrintService;
        if (getAbaMovieSupport().isAbaMoviePlayingOrRecording(invokedByClientJVM)) {
            // special case for AbaMoviePrinter: Recreate new printerList each time
            printers.clear();
            defaultPrinter = null;
            if (getAbaMovieSupport().supportAbaMoviePrinter(invokedByClientJVM)) {
                defaultPrintService = getAbaMovieSupport().create(invokedByClientJVM);
                services = new PrintService[] { defaultPrintService };
            } else {
                services = PrintServiceLookup.lookupPrintServices(null, null);
                defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
            }
        } else {
            // Cache hit: an already filled list is reused unless the caller forces an update.
            if (!printers.isEmpty() && !forceClientPrinterUpdate) {
                return;
            }

            services = PrintServiceLookup.lookupPrintServices(null, null);
            defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
        }
        // An empty lookup returns early; outside movie mode the previous cache is kept unchanged.
        if (services == null || services.length == 0) {
            // no print services found
            return;
        }
        // If the lookup returns services A and B but no default, A becomes the default.
        if (defaultPrintService == null) {
            defaultPrintService = services[0];
        }
        printers.clear();
        // Built before the loop so the loop reuses this exact instance for the matching service
        // instead of creating a second one.
        defaultPrinter = new ULCPrinter(getPoolName(invokedByClientJVM), defaultPrintService);
        for (PrintService service : services) {
            if (service != null) {
                ULCPrinter printer;
                if (defaultPrintService.equals(service)) {
                    printer = defaultPrinter;
                    printer.setDefault(true);
                } else {
                    // Non default printer
                    printer = new ULCPrinter(getPoolName(invokedByClientJVM), service);
                }
                // Services whose names differ only in case share one key, and the one processed
                // later replaces the earlier entry.
                printers.put(service.getName().toLowerCase(), printer);
            }
        }
    }

    /**
     * Get Printer with given <code>name</code> from this List
     *
     * @param name the name of the Printer, case is ignored
     * @return Printer with <code>name</code> or null
     */
    @Override
    public ULCPrinter getPrinter(@Nullable String name, boolean invokedByClientJVM) {
        // The refresh happens before the null check, so even a null name can rebuild the list.
        buildPrinterList(false, invokedByClientJVM);

        if (name == null) {
            return null;
        }
        // System printers are looked up by the lower-cased name after PrinterNameConverter;
        // external printers are tried only on a miss, using the lower-cased name without
        // conversion.
        ULCPrinter result = printers.get(PrinterNameConverter.getPrinterNameFromPoolPrinterName(name.toLowerCase()));
        if (result == null) {
            result = externalPrinters.get(name.toLowerCase());
        }
        return result;
    }

    /**
     * Get the default Printer of this List
     *
     * @param poolName the name of the Pool
     * @return the default Printer or null
     */
    @Override
    public ULCPrinter getDefaultPrinter(@Nonnull String poolName, boolean invokedByClientJVM) {
        buildPrinterList(false, invokedByClientJVM);
        return defaultPrinter;
    }

    public List<String> buildSerializePrinterList(boolean invokedByClientJVM) {
        // Does not force a refresh, so an existing cache is serialized as is.
        return buildSerializePrinterList(false, invokedByClientJVM);
    }

    public void addExternalPrinters(@Nonnull String pool, @Nonnull List<String> serializedExternalPrinters) {
        // Each call replaces the whole external set rather than adding to it.
        externalPrinters.clear();
        for (String serializedPrinter : serializedExternalPrinters) {
            // A blank ePos printer in the given pool serves as the target for deserialization; a
            // null result is skipped.
            ULCPrinter externalPrinter = new ULCPrinter(pool, "", ULCPrinter.PrinterType.ePos).deserialize(serializedPrinter);
            if (externalPrinter != null) {
                externalPrinters.put(externalPrinter.getName().toLowerCase(), externalPrinter);
            }
        }
    }

    public List<ULCPrinter> buildPrinterList() {
        // Always forces a refresh and treats the call as not coming from the client JVM.
        buildPrinterList(true, false);
        final List<ULCPrinter> result = New.arrayList();
        result.addAll(printers.values());
        result.addAll(externalPrinters.values());
        return result;
    }

    @Nonnull
    public List<String> buildSerializePrinterList(boolean forceClientPrinterUpdate, boolean invokedByClientJVM) {
        buildPrinterList(forceClientPrinterUpdate, invokedByClientJVM);
        final List<String> result = New.arrayList();

        // System printers are listed first, then external ones.
        for (ULCPrinter printer : printers.values()) {
            result.add(printer.serialize());
        }
        for (ULCPrinter printer : externalPrinters.values()) {
            result.add(printer.serialize());
        }

        return result;
    }

    @Nonnull
    public AbaAirprintJobController getAirprintJobController() {
        return airprintJobController;
    }
}
