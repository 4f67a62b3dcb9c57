/*
 * Writes progress messages for print jobs through java.util.logging, but only while the system
 * property ch.abacus.print.logging parses as true. Every message goes to a "detailed" logger, and
 * messages not marked detail-only also go to the main logger, each prefixed with the current job
 * number and a client or server tag. On the client, both loggers stop passing records to their
 * parents and instead write to two files in the temp directory, whose handlers are created lazily
 * and shared by all instances. One static counter, shared by all instances, numbers the jobs and
 * advances on each receivedPrintjob.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PrintJobLogger implements PrintJobLoggerInterface {

	private boolean client;
	private Logger logger;
	private Logger detailLogger;

	/**
	 * Static, so at most one handler per file exists in the JVM; the synchronized getFileHandler
	 * guards their creation.
	 */
	private static FileHandler fileHandler;

	private static FileHandler detailFileHandler;

	/**
	 * Shared by client and server instances alike, so the prefix shows a process-wide job number.
	 */
	private static final AtomicInteger jobCounter = new AtomicInteger(0);

	public PrintJobLogger(final boolean onClient) {
		this.client = onClient;
		this.logger = Logger.getLogger(this.getClass().getSimpleName());
		this.detailLogger = Logger.getLogger(this.getClass().getSimpleName() + " detailed");
	}

	/**
	 * Does nothing for server instances, whose loggers keep their parent handlers.
	 * Logger.getLogger returns the same logger for the same name while it is referenced, so a
	 * handler attached once keeps serving the loggers of later instances.
	 */
	private static synchronized final void getFileHandler(final boolean client, final Logger logger,
			final Logger detailLogger) {
		if (client) {
			logger.setUseParentHandlers(false);
			detailLogger.setUseParentHandlers(false);
			if (fileHandler == null) {
				try {
					// %t is the system temp directory; a limit of 0 means no size limit, a count
					// of 1 means a single file, and true appends to an existing file.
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
					// A failure to create the detail handler is still reported on the main logger.
					logger.log(Level.SEVERE, "Could not create FileHandler", io);
				}
			}
		}
	}

	public void receivedPrintjob(final List<PrintJobDescription> descriptions) {
		// Incremented before logging so that this and the following messages carry the new job
		// number.
		jobCounter.getAndIncrement();
		log(false, "RECEIVED " + descriptions.size() + " DESCRIPTIONS");
		for (final PrintJobDescription description : descriptions) {
			log(false, "DESCRIPTION: " + description.getTitle());
		}
	}

	public void startPrintjob(final String jobName) {
		log(true, "START NEW JOB: " + jobName);
	}

	public void print(final ULCPrintTask printTask) {
		log(true, "PRINTING: ", printTask);
	}

	private void log(final boolean detailOnly, final String header, final ULCPrintTask task) {
		log(detailOnly,
			header + "'" + task.getPrinter() + "' on '" + task.getTray() + "', Copies: " + task.getCopies());
	}

	public void startClient(final ULCPrintJob job) {
		log(true, "START PRINTING ON CLIENT: " + job.getJobName());
		for (final ULCPrintTask task : job.getPrintTasks()) {
			log(true, "START: ", task);
		}
	}

	public void cancelled() {
		log(true, "CANCELLED");
	}

	public void failed(final String message, final Throwable throwable) {
		// The stack trace is appended only when a throwable is given; otherwise the message ends
		// with ", ".
		log(true, "FAILED: " + message + ", " + (throwable == null ? "" : ExceptionUtil.stackTrace(throwable)));
	}

	public void converting() {
	}

	public void endPrintjob(final ULCPrintJob job) {
		for (final ULCPrintTask task : job.getPrintTasks()) {
			log(true, "END ", task);
		}
		log(true, "END PRINTING ON CLIENT: " + job.getJobName());
	}

	private void log(final boolean detailOnly, final String message) {
		// The property is read on every call, so logging can be switched on or off while the
		// program runs; a missing property counts as false.
		final boolean log = Boolean.valueOf(System.getProperty("ch.abacus.print.logging"));
		if (log) {
			getFileHandler(this.client, this.logger, this.detailLogger);
			this.detailLogger
					.log(Level.WARNING, "[" + jobCounter.get() + "] " + (this.client ? "[CLIENT] " : "[SERVER] ") + message);
			if (!detailOnly) {
				this.logger
						.log(Level.WARNING, "[" + jobCounter.get() + "] " + (this.client ? "[CLIENT] " : "[SERVER] ") + message);
			}
		}
	}

	public void log(final List<PrintJobDescription> descriptions) {
	}
}
