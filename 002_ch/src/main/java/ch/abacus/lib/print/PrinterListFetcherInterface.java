package ch.abacus.lib.print;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Interface of fetchers for printer list implementations.
 */
public interface PrinterListFetcherInterface<T> {

    /**
     * Called to initialize the list of printers.
     *
     * @param printerListInitializedCallback Once the initialization completes
     *                                       this callback is run.
     */
    void initialize(@Nonnull Runnable printerListInitializedCallback, boolean invokedByClientJVM);

    /**
     * Results arrive only through finishedCallback; nothing is returned.
     */
    void fetchPrinterCapabilities(@Nonnull ULCPrinter printer, @Nonnull PrinterCapabilitiesRunnable finishedCallback);

    /**
     * Annotated never null, so an empty list is returned rather than null.
     */
    @Nonnull
    List<ULCPrinter> getPrinters();

    T getDocument();

    String getPrintDestinationPath();
}
