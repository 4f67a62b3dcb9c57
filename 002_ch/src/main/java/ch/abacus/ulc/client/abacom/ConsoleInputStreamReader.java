/*
 * Reads text lines from an input stream on its own thread and hands them in batches to the Swing
 * event thread. Depending on the constructor, batches go to a client line consumer, to the
 * starter's sendLines under the method name, or to both. The reader thread appends to a shared
 * synchronized buffer. Only a line added to an empty buffer schedules the sender, which then
 * drains the whole buffer, so lines that arrive before it runs join the same batch. Reading pauses
 * while more than 100 lines are pending.
 */
package ch.abacus.ulc.client.abacom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

class ConsoleInputStreamReader implements Runnable {
	
	private final UIAProgramStarter mStarter;
	private final InputStream mIn;
	private final String mMethodName;
	private final IClientLineConsumer mClientLineConsumer;
	private final Runnable mLineSender;
	private final ArrayList<String> mLines = new ArrayList<String>();
	
	class ClientLineSender implements Runnable {
		@Override
		public void run() {
			send(getLines());
		}

		void send(String[] lines) {
			for (String line : lines) {
				mClientLineConsumer.consumeLine(line);
			}
		}
	}
	
	class ServerLineSender implements Runnable {
		@Override
		public void run() {
			send(getLines());
		}

		void send(String[] lines) {
			mStarter.sendLines(mMethodName, lines);
		}
	}
	
	class ServerAndClientLineSender implements Runnable {
		
		private final ClientLineSender mCLS = new ClientLineSender();
		private final ServerLineSender mSLS = new ServerLineSender();
		
		@Override
		public void run() {
			// One batch for both: getLines() empties the buffer.
			final String[] lines = getLines();
			mSLS.send(lines);
			mCLS.send(lines);
		}
	}

	/**
	 * The starter must be non-null, because isServerConsumerEnabled is called on every path. When
	 * neither target applies, the sender stays null.
	 */
	public ConsoleInputStreamReader(UIAProgramStarter starter, InputStream in, String methodName, IClientLineConsumer clientLineConsumer) {
		mStarter = starter;
		mIn = in;
		mMethodName = methodName;
		mClientLineConsumer = clientLineConsumer;
		if (mClientLineConsumer != null) {
			if (mStarter.isServerConsumerEnabled()) {
				mLineSender = new ServerAndClientLineSender();
			} else {
				mLineSender = new ClientLineSender();
			}
		}
		else {
			if (mStarter.isServerConsumerEnabled()) {
				mLineSender = new ServerLineSender();
			}
			else {
				mLineSender = null;
			}
		}
	}
	
	private void addLine(String line) {
		// With no sender the line is dropped, but run still reads the stream to its end.
		if (mLineSender == null) {
			return;
		}
		synchronized (mLines) 
		{	
			// A non-empty buffer means a sender is already queued. For example, if lines A and B
			// arrive before the event thread runs, only A triggers invokeLater, and the sender
			// receives [A, B].
			final boolean invoke = (mLines.size() == 0);
			mLines.add(line);
			if (invoke) {
				SwingUtilities.invokeLater(mLineSender);
			}
		}
	}
	
	private String[] getLines() {
		synchronized (mLines) {
			String[] lines = mLines.toArray(new String[mLines.size()]);
			mLines.clear();
			return lines;
		}
	}

	private int getLineCount() {
		synchronized(mLines) {
			return mLines.size();
		}
	}
	
	@Override
	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(mIn));
		String line;
		try {
			line = br.readLine();
			while(null != line) {
				
				// Wait while too many lines are still pending
				while(getLineCount() > 100) {
					try {
						// The reader polls every 300 ms until the event thread drains the buffer.
						// An interrupt ends run without reading further.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
				}
				
				addLine(line);
				line = br.readLine();
			}
		} catch (IOException e) {
			// An IOException stops reading after printing its stack trace.
			e.printStackTrace();
		}
	}
}
