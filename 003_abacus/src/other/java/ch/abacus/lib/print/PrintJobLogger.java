/*
 * Writes print-job lifecycle events through java.util.logging. Each line is prefixed with a
 * JVM-wide job counter and a [CLIENT] or [SERVER] tag. Every event goes to the base logger at
 * DEBUG_INFO. When the system property ch.abacus.print.logging is true, events also go to a detail
 * logger, and client instances attach file handlers in the temp directory. These handlers are
 * shared by the whole JVM and created at most once. receivedPrintjob is the only method that
 * advances the counter, so the events that follow carry the new number.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.LogLevel;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.annotation.Nonnull;

public class PrintJobLogger implements PrintJobLoggerInterface {

   /**
    * Chooses the line tag and whether file handlers are attached.
    */
   private boolean client;

   // Detail log, written only when the ch.abacus.print.logging property is set
   private Logger detailLogger;

   private Logger logger;

   /**
    * Static and created lazily; a failed creation leaves it null, so the next logged event tries
    * again.
    */
   private static FileHandler fileHandler;

   private static FileHandler detailFileHandler;

   /**
    * Shared by all instances and read for every line; after two receivedPrintjob calls, lines
    * carry [2].
    */
   private static final AtomicInteger jobCounter = new AtomicInteger(0);

   public PrintJobLogger(final boolean onClient) {
      client = onClient;
      logger = Logger.getLogger(getClass().getSimpleName());
      detailLogger = Logger.getLogger(getClass().getSimpleName() + " detailed");
   }

   /**
    * Static and synchronized so concurrent first calls cannot create two handlers for one file.
    * Parent handlers are turned off, so client lines go only to these files and not to the root
    * handlers. FileHandler arguments: %t is the temp directory, 0 means no size limit, 1 means a
    * single file, and true appends.
    */
   private static final synchronized void getFileHandler(final boolean client, final Logger logger, final Logger detailLogger) {
      if (client) {
         logger.setUseParentHandlers(false);
         detailLogger.setUseParentHandlers(false);
         if (fileHandler == null) {
            try {
               fileHandler = new FileHandler("%t/printjob_log.log", 0, 1, true);
               fileHandler.setFormatter(new SimpleFormatter());
               logger.addHandler(fileHandler);
            } catch (final IOException io) {
               logger.log(Level.SEVERE, "Could not create FileHandler", io);
            }
         }

         if (detailFileHandler == null) {
            try {
               detailFileHandler = new FileHandler("%t/printjob_detail_log.log", 0, 1, true);
               detailFileHandler.setFormatter(new SimpleFormatter());
               detailLogger.addHandler(detailFileHandler);
            } catch (final IOException io) {
               logger.log(Level.SEVERE, "Could not create FileHandler", io);
            }
         }
      }
   }

   @Override
   public void receivedPrintjob(@Nonnull final List<PrintJobDescription> descriptions) {
      // Incremented before logging, so the RECEIVED line already shows the new job number.
      jobCounter.getAndIncrement();
      log(false, "RECEIVED " + descriptions.size() + " DESCRIPTIONS");
      for(final PrintJobDescription description : descriptions) {
         log(false, "DESCRIPTION: " + description.getTitle());
      }
   }

   @Override
   public void startPrintjob(@Nonnull final String jobName) {
      log(true, "START NEW JOB: " + jobName);
   }

   @Override
   public void print(@Nonnull final ULCPrintTask printTask) {
      log(true, "PRINTING: ", printTask);
   }

   /**
    * Formats a task as, for example, PRINTING: 'hp' on 'tray1', Copies: 2.
    */
   private void log(final boolean detailOnly, final String header, final ULCPrintTask task) {
      log(detailOnly, header + "'" + task.getPrinter() + "' on '" + task.getTray() + "', Copies: " + task.getCopies());
   }

   @Override
   public void startClient(@Nonnull final ULCPrintJob job) {
      log(true, "START PRINTING ON CLIENT: " + job.getJobName());
      for(final ULCPrintTask task : job.getPrintTasks()) {
         log(true, "START: ", task);
      }
   }

   @Override
   public void cancelled() {
      log(true, "CANCELLED");
   }

   @Override
   public void failed(@Nonnull final String message, final Throwable throwable) {
      log(true, "FAILED: " + message + ", " + ExceptionUtil.stackTrace(throwable));
   }

   @Override
   public void converting() {
   }

   @Override
   public void endPrintjob(@Nonnull final ULCPrintJob job) {
      for(final ULCPrintTask task : job.getPrintTasks()) {
         // Each task is logged before the closing line for the job.
         log(true, "END ", task);
      }

      log(true, "END PRINTING ON CLIENT: " + job.getJobName());
   }

   private void log(final boolean detailOnly, final String message) {
      // An absent property gives false, so the detail log and the file handlers stay off, and the
      // base logger keeps its parent handlers.
      if (Boolean.valueOf(System.getProperty("ch.abacus.print.logging"))) {
         getFileHandler(client, logger, detailLogger);
         detailLogger.log(LogLevel.DEBUG_INFO, "[" + jobCounter.get() + "] " + (client ? "[CLIENT] " : "[SERVER] ") + message);
      }
      // Written whether or not detail logging is on.
      logger.log(LogLevel.DEBUG_INFO, "[" + jobCounter.get() + "] " + (client ? "[CLIENT] " : "[SERVER] ") + message);
   }

   @Override
   public void log(final List<PrintJobDescription> descriptions) {
   }

   @Override
   public void log(@Nonnull final String msg) {
      // Written at INFO, without the counter or tag, and never to the detail log.
      logger.log(Level.INFO, msg);
   }
}
