/*
 * Handles the same printer calls as the synchronous variant, but normally loads the printer list
 * off the calling thread. While UIASession reports a movie playing or recording, the list is
 * loaded and sent inline instead. Otherwise doAsync runs on a named thread and times the load. If
 * anything fails it falls back to an empty list, then passes the result to doAfterLoad on the AWT
 * event queue. doAfterLoad sends the list only if the session still exists and has not stopped.
 * writePrinterList and fetchPrinterCapabilities log write errors and copy tray names directly.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.print.PrinterList;
import ch.abacus.lib.print.ULCPrinter;
import ch.abacus.lib.print.ULCPrinterCapability;
import ch.abacus.ulc.client.UIASession;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.awt.EventQueue;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

@UsedBy("ch.abacus.ulc.server.report.print.UAPrinterList") // UIA/UA mapping - do not change
@SuppressWarnings("deprecation")
public final class UIAPrinterListAsync extends UIProxy {
  
  private static final Logger LOG = Logger.getLogger(UIAPrinterListAsync.class.getName());

  @UsedBy("ch.abacus.ulc.server.report.print.UAPrinterList") // UIA/UA mapping - do not change
  @SuppressWarnings("deprecation")
  public void sendPrinterList(final boolean forceClientPrinterUpdate, final List<String> serializedExternalPrinters) {
    // The destination path is sent before either branch, so it always reaches the server before
    // the printer list.
    invokeULC("setPrintDestinationPath", new Object[] {new File(new File(new File(System.getProperty("java.io.tmpdir")), "abacus"), "print").getAbsolutePath()});

    if (UIASession.isAbaMoviePlayingOrRecording()) {
      //load synchronously while a movie is played or recorded
      PrinterList.addExternalPrinters(serializedExternalPrinters);
      final List<String> serializedPrinters = PrinterList.buildSerializePrinterList(forceClientPrinterUpdate, true);
      invokeULC("setPrinterList", new Object[]{serializedPrinters});
    } else {
      // The thread name identifies the loader in thread dumps, and the lambda captures both
      // arguments.
      new Thread(() -> doAsync(forceClientPrinterUpdate, serializedExternalPrinters), "UIAPrinterListAsync-sendPrinterList").start();
    }
  }

  private void doAsync(boolean forceClientPrinterUpdate, List<String> serializedExternalPrinters) {
    // The holder lets the event-queue lambda read the result. It is seeded with an empty list so
    // that a failed load still sends a list.
    final AtomicReference<List<String>> serializedPrintersRef = New.atomicReference();
    serializedPrintersRef.set(Collections.<String>emptyList());
    try {
      final long startNs = System.nanoTime();
      PrinterList.addExternalPrinters(serializedExternalPrinters);
      serializedPrintersRef.set(PrinterList.buildSerializePrinterList(forceClientPrinterUpdate, true));
      final long durationNs = System.nanoTime() - startNs;
      // toSeconds truncates, so a load of 1.9 s is logged as "1 seconds".
      LOG.info("Load printers took " + TimeUnit.NANOSECONDS.toSeconds(durationNs) + " seconds");
    } catch (Exception e) {
      LOG.log(LogLevel.DEBUG_INFO, "Unexpected error while loading printer list", e);
      //leave list empty
    }
  
    // The ULC call is moved from the loader thread onto the event thread.
    EventQueue.invokeLater(() -> doAfterLoad(serializedPrintersRef.get()));
  }
  
  private void doAfterLoad(final List<String> serializedPrinters) {
    final UISession session = getSession();
    // If the session is gone or stopped, the loaded list is dropped and nothing is sent.
    if (session == null) {
      return;
    } else if (session.isSessionStopped()) {
      return;
    }
    invokeULC("setPrinterList", new Object[]{serializedPrinters});
  }
  

	@UsedBy("ch.abacus.ulc.server.report.print.UAPrinterList") // UIA/UA mapping - do not change
	public void writePrinterList(byte[] document) {
		File file = new File(new File(new File(System.getProperty("java.io.tmpdir")), "abacus"), ".print");
		file.mkdirs();
		// isDirectory is false for a missing path, so no separate exists check is needed.
		if(file.isDirectory()) {
		  try {
		    file = new File(file, "printerlist.xml");
		    // try-with-resources closes the buffered stream first, flushing it, and then the file
		    // stream.
		    try (FileOutputStream fos = new FileOutputStream(file); 
		        BufferedOutputStream bos = new BufferedOutputStream(fos)) {
		      bos.write(document);
		    }
		  } catch (IOException e) {
		    LOG.log(Level.SEVERE, "Unexpected error", e);
		  }
		}
	}

	@UsedBy("ch.abacus.ulc.server.report.print.UAPrinterList") // UIA/UA mapping - do not change
  public void fetchPrinterCapabilities(final String language, final String printerName) {
    final ULCPrinter printer = PrinterList.get(printerName.toLowerCase(), true);
    final List<String> capabilities = New.arrayList();
    final List<String> trays = New.arrayList();
    if (printer != null) {
      printer.fetchPrinterCapabilities(language);
      
      for (ULCPrinterCapability capability : printer.getPrinterCapabilites()) {
        capabilities.add(capability.serialize());
      }
      // Tray names are added in the trays map's key iteration order.
      trays.addAll(printer.getTrays().keySet());
    }
    invokeULC("fetchedPrinterCapabilities", new Object[] {printerName, trays, capabilities});
  }
}
