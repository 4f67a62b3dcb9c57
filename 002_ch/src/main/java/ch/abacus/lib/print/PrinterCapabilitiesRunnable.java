package ch.abacus.lib.print;

/**
 * Run once the capabilities of a printer have been fetched.
 */
public interface PrinterCapabilitiesRunnable extends Runnable {
}
