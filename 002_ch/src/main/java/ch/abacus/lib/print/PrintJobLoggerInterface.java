/*
 * Declares logging callbacks for the stages of a print job: receipt, start, task printing, client
 * start, conversion, end, cancellation and failure.
 */
package ch.abacus.lib.print;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface PrintJobLoggerInterface {

    void receivedPrintjob(@Nonnull List<PrintJobDescription> descriptions);

    void startPrintjob(@Nonnull String jobName);

    void print(@Nonnull ULCPrintTask printTask);

    void startClient(@Nonnull ULCPrintJob job);

    void cancelled();

    /**
     * The throwable may be null, so a failure can be reported with only a message.
     */
    void failed(@Nonnull String message,@Nullable Throwable throwable);

    void converting();

    void endPrintjob(@Nonnull ULCPrintJob job);

    void log(List<PrintJobDescription> descriptions);

}
