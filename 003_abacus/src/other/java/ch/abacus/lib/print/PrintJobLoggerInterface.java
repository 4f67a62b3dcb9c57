/*
 * Callbacks for each stage of a print job, implemented by PrintJobLogger. BasePrintThread calls
 * startClient when it is built and print for each task.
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
    * The throwable may be null.
    */
   void failed(@Nonnull String message, @Nullable Throwable throwable);

   void converting();

   void endPrintjob(@Nonnull ULCPrintJob job);

   void log(List<PrintJobDescription> descriptions);

   void log(@Nonnull String msg);
}
