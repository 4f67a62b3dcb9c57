/*
 * Prints a PDF file either through the superclass or, when AbaMovie printing is not configured for
 * this context, through an IPP document job. The IPP path refreshes the shared controller's
 * service list, looks up the service by the printer's name, copies orientation, paper, page range,
 * tray, colour mode, copies, capabilities and job name from the print task onto the job, and sends
 * the file. Runtime errors on that path are reported to the delegate.
 */
package ch.abacus.lib.print.airprint;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.lib.print.AbaMovieConfiguration;
import ch.abacus.lib.print.PrintSettingsInterface;
import ch.abacus.lib.print.PrintThreadDelegate;
import ch.abacus.lib.print.PrinterList;
import ch.abacus.lib.print.StandardPrinterJob;
import ch.abacus.lib.print.ULCPrintJob;
import ch.abacus.lib.print.ULCPrintTask;
import ch.abacus.lib.print.ULCPrinter;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;

/**
 * Airprint printing through the configured IPP print server,
 * like {@link StandardPrinterJob}.
 */
public class AirprintPrinterJob extends StandardPrinterJob {

	public AirprintPrinterJob() {
	}

	public AirprintPrinterJob(PrintSettingsInterface settings) {
		super(settings);
	}

	@Override
	public void print(ULCPrintJob ulcPrintJob, final ULCPrintTask printTask, ULCPrinter printer, PrintThreadDelegate delegate, final File currentFile, final boolean prohibitCupsPrinting, final boolean invokedByClientJVM) {

	    // The choice of path depends on whether the call came from the client JVM.
	    boolean useAbaMoviePrinter = AbaMovieConfiguration.useAbaMoviePrinter( invokedByClientJVM );

	    if ( useAbaMoviePrinter ) {

	        super.print( ulcPrintJob, printTask, printer, delegate, currentFile, prohibitCupsPrinting, invokedByClientJVM );

        } else {
	        // Refreshed before every print so a printer added on the server since the last job is
	        // found; the lookup runs each time.
	        PrinterList.getAirprintJobController().refreshSingleDocServiceList();
	        AirprintDocumentJob job = PrinterList.getAirprintJobController().createAirprintDocumentJob( printer.getName() );

	        // A printer name with no matching service prints nothing and reports nothing to the
	        // delegate.
	        if ( job != null ) {
		        try {
			        PageFormat pageFormat = printTask.getPageFormat();
			        job.setOrientationRequested( pageFormat.getOrientation() );

			        Paper paper = pageFormat.getPaper();
			        job.setPaper( paper );

			        job.setPageRanges( printTask.getPageRange().getFirstPage(), printTask.getPageRange().getLastPage() );

			        // The task's tray selects from the printer's tray map; a tray missing there
			        // leaves the job's media unset.
			        MediaTray tray = printer.getTrays().get( printTask.getTray() );
			        if ( tray != null ) {
				        job.setMedia( tray );
                    }

			        if ( ulcPrintJob.isMonochrome() ) {
				        job.setChromaticity( Chromaticity.MONOCHROME );
			        } else {
				        job.setChromaticity( Chromaticity.COLOR );
			        }

			        job.setCopies( printTask.getCopies() );

			        job.setupPrinterCapabilities( printTask.getPrinterCapabilities() );

			        // With 1 copy the text ends "1 Copy)", with 3 it ends "3 Copies)"; the name is
			        // tagged with the controller's locale.
			        job.setJobName( ulcPrintJob.getJobName() + " (" + printTask.getPageRange() + " on " + printTask.getTray() + ", " + printTask.getCopies() + " " + ( printTask.getCopies() == 1 ? "Copy" : "Copies" ) + ")", PrinterList.getAirprintJobController().getLocale() );

			        Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.INFO, "Printing " + job.getJobName() );

			        job.printPdfDocument( currentFile );

		        } catch ( FileNotFoundException e ) {
			        e.printStackTrace();
		        } catch ( RuntimeException e1 ) {
			        delegate.failed( ulcPrintJob, ExceptionUtil.stackTrace( e1 ) );
		        }
	        }
        }
	}
}
