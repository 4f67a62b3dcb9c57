/*
 * Downloads an audio file from a URL into a temporary file and plays it on a daemon thread through
 * a Java Sound source line, reporting progress as ULC events. play first stops the current Player,
 * then downloads in the calling thread, then starts a new Player. stop only clears the Player's
 * flag, so its thread ends after the buffer it is writing. The Player posts "playing" events with
 * the line position when more than a second has passed since the last one, and always posts a
 * final "stopped" event. Both are queued with SwingUtilities.invokeLater, so they reach the
 * listener in order.
 */
package ch.abacus.ulc.client.audioplayer;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;

import com.ulcjava.base.client.UIProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingUtilities;

/**
 * ULC-Client für {@link UAAudioPlayer}.
 */
public final class UIAAudioPlayer extends UIProxy {

	/**
	 * Minimum gap between two "playing" events; the check is strictly greater, so an event goes
	 * out only after more than 1000 ms.
	 */
	private static final int UPDATE_THRESHOLD_IN_MS = 1000;

	/** aktueller Player. Darf nur im EDT verwendet werden. */
	private Player mCurrentPlayer;

	/**
	 * Returns the downloaded temporary file, or null when the URL is malformed or the download
	 * throws an IOException, which is only printed.
	 */
	private File downloadFile(String aDownloadURL) {
		try {
			return ClientUtilities.downloadFromURL(new URL(aDownloadURL), new DownloadHandlerInterface<File>() {
				@Override
				public File process(InputStream aInputStream) throws IOException {
					return writeToDisc(aInputStream);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the response stream into a new temp file named "audio…aba" and returns it. The output
	 * stream is closed in finally even when copying fails, and any IOException yields null.
	 */
	private File writeToDisc(InputStream aInputStream) {
		try {
			File aFile = File.createTempFile("audio", ".aba");
			FileOutputStream outputStream = new FileOutputStream(aFile);
			try {
				ClientUtilities.copyStream(aInputStream, outputStream, 8192);
				return aFile;
			} finally {
				outputStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lädt die Audiodatei herunter und spielt sie in einem eigenen Thread ab.
	 * @param aDownloadURL URL der Audiodatei
	 */
	public void play(String aDownloadURL) {
		// Stopping first leaves at most one Player referenced here; an older thread keeps running
		// only until it next checks its flag.
		stop();
		// The download blocks the caller; on failure the Player receives null.
		File aFile = downloadFile(aDownloadURL);
		mCurrentPlayer = new Player(aFile);
		Thread aThread = new Thread(mCurrentPlayer);
		// Daemon, so a playing thread does not keep the JVM alive.
		aThread.setDaemon(true);
		aThread.start();
	}

	/**
	 * Stoppt Player
	 */
	public void stop() {
		// Signals the Player and drops the reference without joining its thread, which still sends
		// its own "stopped" event.
		if (null != mCurrentPlayer) {
			mCurrentPlayer.stop();
			mCurrentPlayer = null;
		}
	}
	
	/** Player. */
	private final class Player implements Runnable {

		private final File mFile;
		/**
		 * Written by the playback thread after each write and read on the EDT by the event
		 * runnables, hence atomic.
		 */
		private final AtomicLong mMicrosecondPosition;
		private final AtomicBoolean mDoPlay;

		public Player(File aFile) {
			mFile = aFile;
			mMicrosecondPosition = new AtomicLong();
			mDoPlay = new AtomicBoolean(true);
		}

		@Override
		public void run() {
			try {
				AudioInputStream aStream = AudioSystem.getAudioInputStream(mFile);
				AudioFormat aFormat = aStream.getFormat();
				DataLine.Info aInfo = new DataLine.Info(SourceDataLine.class, aFormat);
				SourceDataLine aLine = (SourceDataLine) AudioSystem.getLine(aInfo);
				aLine.open(aFormat);
				int aFrameSize = aFormat.getFrameSize();
				// Room for 4096 frames, e.g. 16384 bytes for 16-bit stereo with a frame size of 4.
				byte[] BUFFER = new byte[4096 * aFrameSize];
				int aBytes = 0;
				boolean aStarted = false;
				long aLastUpdate = System.currentTimeMillis();
				while (mDoPlay.get()) {
					// Reads into the free tail after any partial-frame bytes left over from the
					// previous round.
					int aReaded = aStream.read(BUFFER, aBytes, BUFFER.length - aBytes);
					if (-1 == aReaded) {
						break;
					}
					aBytes += aReaded;
					// The line is started once, after the first successful read.
					if (!aStarted) {
						aLine.start();
						aStarted = true;
					}
					// SourceDataLine.write needs whole frames, so the count is rounded down; e.g.
					// with frame size 4 and aBytes 4099, 4096 bytes are written and 3 kept.
					int aWriteLen = aBytes / aFrameSize * aFrameSize;
					aLine.write(BUFFER, 0, aWriteLen);
					int aRemaining = aBytes - aWriteLen;
					if (aRemaining > 0) {
						// Moves the leftover bytes to the front so the next read appends after
						// them.
						System.arraycopy(BUFFER, aWriteLen, BUFFER, 0, aRemaining);
					}
					aBytes = aRemaining;
					mMicrosecondPosition.set(aLine.getMicrosecondPosition());
					if (System.currentTimeMillis() - aLastUpdate > UPDATE_THRESHOLD_IN_MS) {
						// invokeLater, damit die Reihenfolge zum "stopped"-Event im finally erhalten bleibt
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								fireListener();
							}
						});
						aLastUpdate = System.currentTimeMillis();
					}
				}
				// Reached after end of stream or after stop; drain waits until the queued data has
				// played.
				aLine.drain();
				aLine.close();
			} catch (final Throwable t) {
				// Fehler nur loggen
				t.printStackTrace();
			} finally {
				// Sent from finally, so the last recorded position goes out after a normal end, a
				// stop or an error; invokeLater keeps it behind "playing" events queued earlier.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fireEventULC("audioPlayerListener", "stopped", new Object[] {getMicrosecondPosition()});
					}
				});
			}
		}

		/**
		 * Bricht Player ab.
		 */
		public void stop() {
			// Only sets the flag; the loop sees it before its next read.
			mDoPlay.set(false);
		}

		public long getMicrosecondPosition() {
			return mMicrosecondPosition.get();
		}

		/**
		 * Feuert den im UA registrierten Listener
		 */
		private void fireListener() {
			fireEventULC("audioPlayerListener", "playing", new Object[] { getMicrosecondPosition() });
		}
	}

}
