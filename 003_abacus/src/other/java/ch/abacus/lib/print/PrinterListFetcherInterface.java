package ch.abacus.lib.print;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * T is the document type returned by getDocument.
 */
public interface PrinterListFetcherInterface<T> {

   /**
    * Initializes the printer fetching
    *
    * @param onFetched the callback
    * @param fetchRunnableCapabilities fetch all possible properties
    */
   void initialize(@Nonnull Runnable onFetched, boolean fetchRunnableCapabilities);

   void fetchPrinterCapabilities(@Nonnull ULCPrinter printer, @Nonnull PrinterCapabilitiesRunnable capabilitiesRunnable);

   /**
    * Never null.
    */
   @Nonnull
   List<ULCPrinter> getPrinters();

   T getDocument();

   String getPrintDestinationPath();

   boolean supports(@Nonnull String fromMimeType);
}
