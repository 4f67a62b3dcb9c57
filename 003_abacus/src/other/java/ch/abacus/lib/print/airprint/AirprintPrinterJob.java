/*
 * Prints a task through the inherited standard path when AbaMovie support asks for it, otherwise
 * by sending the current PDF to an AirPrint document job. Page format, page range, tray, colour
 * mode, copies, capabilities and job name are copied from the task before printing. No job or a
 * missing file fails silently; runtime errors are reported with a stack trace.
 */
package ch.abacus.lib.print.airprint;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.lib.print.PrintJobLoggerInterface;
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

import javax.annotation.Nonnull;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;

public class AirprintPrinterJob extends StandardPrinterJob {
  public AirprintPrinterJob(@Nonnull PrintSettingsInterface printSettings) {
    super(printSettings);
  }

  @Override
  public void print(final ULCPrintJob printJob, final PrintJobLoggerInterface logger, final ULCPrintTask task, ULCPrinter printer, PrintThreadDelegate delegate, File currentFile, boolean prohibitCupsPrinting, boolean invokedByClientJVM) {
    final boolean useAbaMoviePrinter = printSettings.getPrinterFetcher().getAbaMovieSupport().useAbaMoviePrinter(invokedByClientJVM);
    if (useAbaMoviePrinter) {
      super.print(printJob, logger, task, printer, delegate, currentFile, prohibitCupsPrinting, invokedByClientJVM);
    } else {
      PrinterList.getAirprintJobController().refreshSingleDocServiceList();
      final AirprintDocumentJob job = PrinterList.getAirprintJobController().createAirprintDocumentJob(printer.getName());
      if (job != null) {
        try {
          final PageFormat pageFormat = task.getPageFormat();
          job.setOrientationRequested(pageFormat.getOrientation());
          Paper paper = pageFormat.getPaper();
          job.setPaper(paper);
          job.setPageRanges(task.getPageRange().getFirstPage(), task.getPageRange().getLastPage());
          // The tray is looked up by the task's tray key; a missing entry gives null and the job
          // keeps its default media, while a value that is not a MediaTray throws
          // ClassCastException, which is reported through failed.
          MediaTray tray = (MediaTray) printer.getTrays().get(task.getTray());
          if (tray != null) {
            job.setMedia(tray);
          }
          if (printJob.isMonochrome()) {
            job.setChromaticity(Chromaticity.MONOCHROME);
          } else {
            job.setChromaticity(Chromaticity.COLOR);
          }
          job.setCopies(task.getCopies());
          job.setupPrinterCapabilities(task.getPrinterCapabilities());
          // Example: job Invoice, a page range printing as 1-3, tray Upper and 2 copies gives
          // "Invoice (1-3 on Upper, 2 Copies)"; exactly one copy uses "Copy".
          job.setJobName(printJob.getJobName() + " (" + task.getPageRange() + " on " + task.getTray() + ", " + task.getCopies() + " " + (task.getCopies() == 1 ? "Copy" : "Copies") + ")", PrinterList.getAirprintJobController().getLocale());
          Logger.getLogger("ch.abacus.print.Printing").log(Level.INFO, "Printing " + job.getJobName());
          job.printPdfDocument(currentFile);

        } catch (FileNotFoundException e) {
          // A missing PDF file ends the job through silentlyFailed without a stack trace.
          delegate.silentlyFailed(printJob);
        } catch (RuntimeException e1) {
          delegate.failed(printJob, ExceptionUtil.stackTrace(e1));
        }
      } else {
        delegate.silentlyFailed(printJob);
      }
    }
  }


}
