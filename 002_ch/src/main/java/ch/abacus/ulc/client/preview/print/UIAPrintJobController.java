/*
 * Reports the local printer list to the server and prints jobs that arrive as serialized strings.
 * sendPrinterList registers a listener that clears the shared sessionOk flag when the current
 * session ends or fails, builds the list on a background thread, and sends it on the Swing event
 * thread only while the flag is still set. print deserializes a job, downloads its URL into a
 * temporary PDF and runs a PrintThread on that file. On success the thread's delegate logs the
 * job, deletes the file and calls "printed"; on failure it logs and shows an error dialog.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.java.FileUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.print.PrintJobLogger;
import ch.abacus.lib.print.PrintThread;
import ch.abacus.lib.print.PrintThreadDelegate;
import ch.abacus.lib.print.PrinterList;
import ch.abacus.lib.print.ULCPrintJob;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jpedal.gui.UIViewerInt;

public class UIAPrintJobController extends UIProxy implements UIViewerInt {

	private UISession mySession=null;
	/**
	 * Written by listener callbacks and read by the background thread, so it is atomic to keep the
	 * change visible across threads.
	 */
	private AtomicBoolean sessionOk = new AtomicBoolean(true);
	private PrintThread printThread;
	private PrintJobLogger logger = new PrintJobLogger(true);

	public void sendPrinterList() {
		mySession=getSession();
		// Reset first, so a flag cleared by an earlier session does not suppress this call.
		sessionOk.set(true);
		mySession.addSessionStateListener(new ISessionStateListener() {
			@Override
			public void sessionStarted(UISession session) throws Exception {
			}

			@Override
			public void sessionEnded(UISession session) throws Exception {
				// The identity check ignores events from other sessions, and the listener removes
				// itself so it acts only once.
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
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> serializedPrinters = PrinterList.buildSerializePrinterList(true);
				// Checked after the slow list build, so a session that ended in the meantime
				// receives no call.
				if(sessionOk.get()){
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							invokeULC("setPrinterList", new Object[]{serializedPrinters});
						}
					});
				}
			}
		}).start();
		
	}

	public void print(String printJob, boolean prohibitCupsPrinting) {

		ULCPrintJob job = new ULCPrintJob().deserialize(printJob);
		print(job, prohibitCupsPrinting);
	}

	
	
	private void print(final ULCPrintJob ulcPrintJob, final boolean prohibitCopyPrinting) {
		try {
			final File file = ClientUtilities.downloadFromURL(new URL(ulcPrintJob.getUrlToPrint()), new DownloadHandlerInterface<File>() {
				@Override
				public File process(InputStream is) throws IOException {
					// The nested finally blocks close the buffered stream, which flushes it,
					// before the file stream.
					File file = File.createTempFile("abaprint", ".pdf");
					FileOutputStream fos = new FileOutputStream(file);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {
							// Copies through an 8 KiB buffer (8 * 1024 = 8192 bytes).
							ClientUtilities.copyStream(is, bos, 8 * 1024);
							return file;
						} finally {
							bos.close();
						}
					} 
					finally {
						fos.close();
					}
				}
			});
			this.printThread =  new PrintThread(new PrintThreadDelegate() {
				@Override
			    public	void printed(final ULCPrintJob printJob){
					logger.endPrintjob(printJob);
					FileUtil.delete(printJob.getDocument());
					invokeServerMethod("printed", new String[]{});
				}
				@Override
			    public void failed(final ULCPrintJob printJob, final String stacktrace) {
					logger.failed(printJob.getJobName()+": "+stacktrace, null);
					JOptionPane.showMessageDialog(null, stacktrace, "Error while printing", JOptionPane.ERROR_MESSAGE);
				}
			},prohibitCopyPrinting, file ,ulcPrintJob);
			// The printed callback deletes printJob.getDocument(), so the temporary file is
			// removed after a successful print.
			ulcPrintJob.setDocument(file);
			printThread.run(true);
		}catch (MalformedURLException e) {
			invokeServerMethod("handleClientPrintFailure", new Object[]{e.getMessage()});			
		} catch (IOException e) {
			invokeServerMethod("handleClientPrintFailure", new Object[]{e.getMessage()});			
		}
	}
	

	public void invokeServerMethod(final String s, final Object[] o) {
		invokeULC(s, o);
	}
}
