/*
 * Callback that holds the delegate's deferred paste until the server side of a transfer is
 * complete.
 */
package ch.abacus.ulc.client.transfer;

/**
 * The Swing part of a paste, run once the server has done its part of the transfer.
 */
public interface ISwingClipboardImportTask {

  void performSwingClipboardImportTask();
}
