/*
 * Supplies print settings to the server on the calling thread. sendPrinterList first sends the
 * output directory under java.io.tmpdir, then merges the server's external printers into
 * PrinterList and sends the serialized list. writePrinterList stores a document received from the
 * server as printerlist.xml in a hidden folder under the same temp root. fetchPrinterCapabilities
 * returns the tray names and serialized capabilities of one printer.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.lib.print.PrinterList;
import ch.abacus.lib.print.ULCPrinter;
import ch.abacus.lib.print.ULCPrinterCapability;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UIAPrinterList extends UIProxy {
	
	/**
	 * Static and guarded by MUTEX, so only the first instance to call sendPrinterList registers a
	 * listener; later instances add none, and their sessionOk stays true.
	 */
	private static volatile boolean hasHadStateListener=false;
	private UISession mySession;
	private static final Object MUTEX = new Object();
	private final AtomicBoolean sessionOk = new AtomicBoolean(true);

	public void sendPrinterList(final boolean forceClientPrinterUpdate, final List<String> serializedExternalPrinters) {
		// With java.io.tmpdir set to /tmp this sends "/tmp/abacus/print".
		invokeULC("setPrintDestinationPath", new Object[]{new File(new File(new File(System.getProperty("java.io.tmpdir")), "abacus"), "print").getAbsolutePath()});
		sessionOk.set(true);
		synchronized (MUTEX) {
			mySession = getSession();
			if(!hasHadStateListener){
				mySession.addSessionStateListener(new ISessionStateListener() {
					@Override
					public void sessionStarted(UISession session) throws Exception {
					}

					@Override
					public void sessionEnded(UISession session) throws Exception {
						if(mySession==session){
							mySession.removeSessionStateListener(this);
							sessionOk.set(false);
						}
					}
					@Override
					public void sessionError(UISession session, Throwable reason) {
						if(mySession==session){
							mySession.removeSessionStateListener(this);
							sessionOk.set(false);
						}
					}
				});
				hasHadStateListener = true;
			}
		}
		PrinterList.addExternalPrinters(serializedExternalPrinters);
		final List<String> serializedPrinters = PrinterList.buildSerializePrinterList(forceClientPrinterUpdate, true);
		if(sessionOk.get()){
			invokeULC("setPrinterList", new Object[]{serializedPrinters});
		}
	}

	public void writePrinterList(byte[] document) {
		// mkdirs may fail, so the directory check below decides whether anything is written at
		// all.
		File file = new File(new File(new File(System.getProperty("java.io.tmpdir")), "abacus"), ".print");
		file.mkdirs();
		if(file.exists()&&file.isDirectory()){
			try{
				file = new File(file, "printerlist.xml");
				FileOutputStream fos = new FileOutputStream(file);
				try{
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					try {
						bos.write(document);
					}finally {
						bos.close();
					}
				}finally {
					fos.close();
				}
			}catch(IOException e){
			}
		}
	}

  public void fetchPrinterCapabilities(final String language, final String printerName) {
    // The name is lowercased for the lookup, but the original name is sent back. A null
    // printerName would throw here.
    final ULCPrinter printer = PrinterList.get(printerName.toLowerCase(), true);
    final List<String> capabilities = new ArrayList<String>();
    final List<String> trays = new ArrayList<String>();
    // An unknown printer still gets a reply, with empty tray and capability lists.
    if (printer != null) {
      printer.fetchPrinterCapabilities(language);
      
      for (ULCPrinterCapability capability : printer.getPrinterCapabilites()) {
        capabilities.add(capability.serialize());
      }
      // Tray names are the keys of the trays map; the raw iterator needs the String cast.
      Iterator it = printer.getTrays().keySet().iterator();
      while(it.hasNext()){
    	  trays.add((String)it.next());
    	  
      }
    }
    invokeULC("fetchedPrinterCapabilities", new Object[] {printerName, trays, capabilities});
  }
}
