/*
 * Receives print job events and logs each one with its type, at WARNING for requires-attention,
 * SEVERE for failure and INFO for the rest. For attention and failure it first asks the job it was
 * built for to update its printer information, so that state is current before the message is
 * written.
 */
package ch.abacus.lib.print.airprint;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public class AbaAirprintJobListener implements PrintJobListener {

    AirprintDocumentJob job;
    Logger logger = Logger.getLogger(AbaAirprintJobListener.class.getName());

    public AbaAirprintJobListener( AirprintDocumentJob  job ) {
        this.job = job;
    }

    @Override
    public void printJobRequiresAttention( PrintJobEvent pje ) {
        job.updatePrinterInfo();
        logger.log( Level.WARNING,   "=== PrintJobEvent: printJobRequiresAttention" );
    }
    @Override
    public void printJobNoMoreEvents( PrintJobEvent pje ) {
        // Signals that no further events will arrive for this job, whatever its outcome.
        logger.log( Level.INFO,   "=== PrintJobEvent: printJobNoMoreEvents " + pje.getPrintEventType() + " " + pje.toString() );
    }
    @Override
    public void printJobFailed( PrintJobEvent pje ) {
        job.updatePrinterInfo();
        logger.log( Level.SEVERE,   "=== PrintJobEvent: printJobFailed " + pje.getPrintEventType() + " " + pje.toString() );
    }
    @Override
    public void printJobCompleted( PrintJobEvent pje ) {
        logger.log( Level.INFO,   "=== PrintJobEvent: printJobCompleted " + pje.getPrintEventType() + " " + pje.toString() );
    }
    @Override
    public void printJobCanceled( PrintJobEvent pje ) {
        logger.log( Level.INFO,   "=== PrintJobEvent: printJobCanceled " + pje.getPrintEventType() + " " + pje.toString() );
    }
    @Override
    public void printDataTransferCompleted( PrintJobEvent pje ) {
        logger.log( Level.INFO,   "=== PrintJobEvent: printDataTransferCompleted " + pje.getPrintEventType() + " " + pje.toString() );
    }

}
