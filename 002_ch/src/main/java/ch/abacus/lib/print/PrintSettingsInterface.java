/*
 * Print settings expose a printer fetcher and invocation support, both declared non-null.
 */
package ch.abacus.lib.print;

import javax.annotation.Nonnull;

public interface PrintSettingsInterface {

	@Nonnull
	PrinterFetcherInterface getPrinterFetcher();

	@Nonnull
	InvocationSupportInterface getIncovationSupport();

}
