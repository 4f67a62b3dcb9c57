/*
 * Pairs the target component id of a pending paste with its deferred Swing import, so that whoever
 * holds it can match the target and then run the task through performSwingClipboardImportTask.
 */
package ch.abacus.ulc.client.transfer;

import javax.annotation.Nonnull;

/**
 * A paste waiting for the server: the target component and the Swing import to run afterwards.
 */
final class RunningTransferCausedByClipboard {
  private final int targetOid;
  private final ISwingClipboardImportTask task;

  RunningTransferCausedByClipboard(final int targetOid, @Nonnull final ISwingClipboardImportTask task) {
    this.targetOid = targetOid;
    this.task = task;
  }

  int getTargetOid() {
    return targetOid;
  }

  void performSwingClipboardImportTask() {
    task.performSwingClipboardImportTask();
  }
}
