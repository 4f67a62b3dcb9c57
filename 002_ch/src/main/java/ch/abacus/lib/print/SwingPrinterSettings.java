/*
 * Supplies the Swing printer fetcher and invocation support, each built on first request and then
 * reused by later calls on the same settings object.
 */
package ch.abacus.lib.print;

import javax.annotation.Nonnull;

/**
 * Swing implementation of the print settings; its helpers are created lazily.
 */
public class SwingPrinterSettings implements PrintSettingsInterface {
  private PrinterFetcherInterface printerFetcher;
  private InvocationSupportInterface invocationSupport;

  @Override
  @Nonnull
  public PrinterFetcherInterface getPrinterFetcher() {
    if( printerFetcher == null ) {
      // Later calls return this same SwingPrinterList instance.
      printerFetcher = new SwingPrinterList();
    }
    return printerFetcher;
  }

  @Override
  @Nonnull
  public InvocationSupportInterface getIncovationSupport() {
    if( invocationSupport == null ) {
      invocationSupport = new SwingInvocationSupport();
    }

    return invocationSupport;
  }
}
