/*
 * PDF viewer that creates its own Viewer subclass. That subclass skips local decodes triggered
 * inside the hi-res and page-margin setters. Each time a decode thread ends, it runs a one-shot
 * callback on the Swing thread and reports the server-assigned running id back with
 * "unmarkRunning". The server sets that id with markRunning and can poll it with checkAlive.
 */
package ch.abacus.ulc.client.abareport.elpis.preview.pdf;

import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.UIViewerIntAsync;
import ch.abacus.ulc.client.preview.Viewer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

/**
 * The PDFViewer builds its own BasicObject which evaluates the decoding-state and then invokes a callback (runOnceAfterDecode)
 */
public class UIAAbaReportPdfDisplay extends UIAPdfViewer {
	private static final Logger LOG = Logger.getLogger(UIAAbaReportPdfDisplay.class.getName());
	/**
	 * Cleared before it runs, so it runs at most once. A new registration replaces a pending one,
	 * and null cancels it.
	 */
	private Runnable onceAfterDecodeRunnable;

	public void runOnceAfterDecode(@Nullable Runnable runnable) {
		onceAfterDecodeRunnable = runnable;
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new AbaReportViewer(this);
	}

	protected class AbaReportViewer extends Viewer {
		private boolean ignoreDecode;

		public AbaReportViewer(UIViewerIntAsync ulcViewer) {
			super(ulcViewer);
		}

		@Override
		public void setUseHiresMode(int i) {
			// Flags the super call so any decodePDFlocally reached inside it is skipped. The
			// finally block resets the flag even when the call throws.
			ignoreDecode = true;
			try {
				super.setUseHiresMode(i);
			} finally {
				ignoreDecode = false;
			}
		}

		@Override
		public void setShowPageMargins(boolean b) {
			ignoreDecode = true;
			try {
				super.setShowPageMargins(b);
			} finally {
				ignoreDecode = false;
			}
		}

		@Override
		protected void decodePDFlocally() {
			if(ignoreDecode) {
				if(LOG.isLoggable(Level.FINER)) LOG.log(Level.FINER, "ignored decodePDFlocally 0x" + Integer.toHexString(UIAAbaReportPdfDisplay.this.hashCode()));
				return;
			}
			if(LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "decodePDFlocally 0x" + Integer.toHexString(UIAAbaReportPdfDisplay.this.hashCode()));
			super.decodePDFlocally();
		}

		@Override
		protected void decodeThreadEnd() {
			if(LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "decodeThreadEnd 0x" + Integer.toHexString(UIAAbaReportPdfDisplay.this.hashCode()));
			// Deferred to the Swing thread, where the callback and runningId are read and cleared.
			SwingUtilities.invokeLater(() -> {
				Runnable toRun = onceAfterDecodeRunnable;
				onceAfterDecodeRunnable = null;
				if(toRun != null) {
					toRun.run();
				}

				// 0 means no id is marked. Clearing it before invoking the server ensures each id
				// is reported once.
				if (runningId != 0) {
					int id = runningId;
					runningId = 0;
					if(LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "Client finished #" + id);
					invokeULC("unmarkRunning", new Object[]{Integer.valueOf(id)});
				}
			});
		}
	}

	// ----- server interaction -----

	private int runningId;

	public void markRunning(int id) {
		if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "Client MarkRunning #" + id);
		runningId = id;
	}

	public void checkAlive(int id) {
		// && binds tighter than ||. The id is reported not alive when nothing is marked, or when
		// this id is marked and no decode thread is alive. Otherwise only a log entry is written.
		if (runningId == 0 || runningId == id && !getBasicViewer().isDecodeThreadAlive()) {
			if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "Client Not Alive #" + id);
			invokeULC("unmarkRunning", new Object[]{Integer.valueOf(id)});
		} else {
			if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "Client Still Alive #" + runningId);
		}
	}
}
