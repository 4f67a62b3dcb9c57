/*
 * Base for a command sent through a ServletConnector: subclasses give the command id, write the
 * request body and read the response. execute repeats the exchange until a 200 response arrives
 * without a ULCProcessing header. It gives up after ten failed attempts unless the server is still
 * reporting that it is processing. createConnection serializes the request once into a buffer with
 * an MD5 checksum and reuses it on resends, and it sends empty bodies while the server is
 * processing, keeping the real body aside. writeRequest and readRequest wrap the raw streams in
 * counting, carrier, data and ULC object streams from the connector's providers and record byte
 * counts.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.CountingInputStream;
import ch.abacus.java.io.CountingOutputStream;
import ch.abacus.ulc.shared.KeepConnectionInputStream;
import ch.abacus.ulc.shared.util.RequestPerformanceInfo;

import com.ulcjava.base.shared.IDataInputStream;
import com.ulcjava.base.shared.IDataOutputStream;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.internal.UlcObjectInputStream;
import com.ulcjava.base.shared.internal.UlcObjectOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractConnectorCommand {

	private static final Logger LOG = Logger.getLogger(AbstractConnectorCommand.class.getSimpleName());

	protected String mSessionIdParam;

	protected final ServletConnector mConnector;

	/**
	 * Built lazily by createConnection and reused across retries; cleared after success or an
	 * invalid response, so the next execute builds it again.
	 */
	private byte[] mSendBuffer;

	/**
	 * Hex MD5 over the body and the connector's next execute id; stays null if MD5 is unavailable.
	 */
	private String mSendChecksum;

	/**
	 * Holds the real body while empty bodies are being sent during processing.
	 */
	private byte[] mPendingSendBuffer;

	private final RequestPerformanceInfo mStat = new RequestPerformanceInfo();

	protected AbstractConnectorCommand(ServletConnector connector) {
		mConnector = connector;
		mSessionIdParam = null;
	}

	public String getSessionIdParam() {
		return mSessionIdParam;
	}

	public ServletConnector getConnector() {
		return mConnector;
	}

	public void setSendBuffer(byte[] sendBuffer) {
		mSendBuffer = sendBuffer;
	}

	public byte[] getSendBuffer() {
		return mSendBuffer;
	}

	public String getSendChecksum() {
		return mSendChecksum;
	}

	public void writeRequest(OutputStream socketOut) throws IOException {
		CountingOutputStream cout = new CountingOutputStream(socketOut);
		OutputStream carrierOutputStream = mConnector.mCarrierStreamProvider.getCarrierOutputStream(cout);
		IDataOutputStream dataOutputStream = mConnector.mDataStreamProvider.getDataOutputStream(carrierOutputStream);
		IObjectOutputStream out = new UlcObjectOutputStream(dataOutputStream, mConnector.mCoderRegistry);
		// The command id goes first, ahead of the subclass content.
		out.writeInt(getCommandId());
		writeRequestContent(out);
		out.close();

		// Bytes are counted after close, so everything written through the stream chain is
		// included.
		mStat.setBytesWritten(cout.getWritten());
	}

	public void readRequest(InputStream socketIn, boolean connectionKeeper) throws IOException {
		CountingInputStream cin = new CountingInputStream(socketIn);
		InputStream connectionInputStream = cin;
		if (connectionKeeper) {
			connectionInputStream = new KeepConnectionInputStream(connectionInputStream);
		}
		InputStream carrierInputStream = mConnector.mCarrierStreamProvider.getCarrierInputStream(connectionInputStream);
		IDataInputStream dataInputStream = mConnector.mDataStreamProvider.getDataInputStream(carrierInputStream);
		IObjectInputStream in = new UlcObjectInputStream(dataInputStream, mConnector.mCoderRegistry);
		try {
			// Each response begins with the session id string.
			mSessionIdParam = (String)in.readObject();
			handleResponseContent(in);

			// drain whatever is left in the connection stream and log the number of skipped bytes
			int count = 0;
			// Reads the connection stream to its end so no unread bytes are left on it.
			for (int read = connectionInputStream.read(); read != -1; read = connectionInputStream.read()) {
				count++;
			}
			if (count > 0) {
				LOG.fine("AbstractConnectorCommand.readRequest " + count + " bytes skipped");
			}
		} finally {
			in.close();
			// In the finally block so bytes read are recorded even when reading fails.
			mStat.setBytesRead(cin.getRead());
		}
	}

	protected abstract int getCommandId();

	protected abstract void writeRequestContent(IObjectOutputStream out) throws IOException;

	protected abstract void handleResponseContent(IObjectInputStream in) throws IOException;

	public final void execute() throws ServletConnectorException, IOException {
		boolean processing = false;
		IServerConnection connection = null;
		try {
			mStat.setFailedCount(0);
			// After ten processing responses the count is 10 but processing keeps the loop alive;
			// a later -1 clears processing and ends it.
			while (mStat.getFailedCount() < 10 || processing) {
				int httpStatus;
				mStat.setStartTime(System.currentTimeMillis());
				try {
					connection = createConnection(mStat.getFailedCount(), processing);
					httpStatus = connection.execute(this);
				} finally {
					// Timing is recorded even when creating or running the connection throws.
					mStat.setTime(System.currentTimeMillis() - mStat.getStartTime());
					mConnector.requestStatisticUpdate(mStat.getTime());
				}
				switch (httpStatus) {
					case 200:
						// A 200 flagged ULCProcessing is treated like 102: wait 300 ms and resend
						// with an empty body.
						if ("true".equals(connection.getHeader("ULCProcessing"))) {
							LOG.log(Level.INFO, httpStatus + " ULCProcessing");
							mStat.incrementFailedCount();
							processing = true;
							ThreadUtil.sleep(300L);
						} else {
							// Clearing the buffer makes a later execute build a new body and
							// checksum.
							mSendBuffer = null;
							mConnector.handleConnection(connection);
							return;
						}
						break;
					case 102:
						mStat.incrementFailedCount();
						LOG.log(Level.INFO, httpStatus + " ULCProcessing");
						processing = true;
						ThreadUtil.sleep(300L);
						break;
					case -1:
						mStat.incrementFailedCount();
						LOG.log(Level.WARNING, "httpStatus -1 => retrying " + mStat.getFailedCount());
						// Clearing processing makes the next attempt restore the parked body and
						// send the full request.
						processing = false;
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							throw new ServletConnectorException("retry interrupted", getLastRequest(), e);
						}
						break;

					default:
						mSendBuffer = null;
						throw new ServletConnectorException("invalid HTTP response", getLastRequest(), connection
								.getLastResponseInfo());
				}
			}
		} finally {
			mConnector.requestStatisticUpdate(mStat);
		}
		// Reached only when the loop ends, after ten failures while not processing.
		throw new ServletConnectorException("maximum of retries (" + mStat.getFailedCount() + ") exeeded",
				connection != null ? getLastRequest() : null, connection != null ? connection.getLastResponseInfo()
						: null);
	}

	private IServerConnection createConnection(int resentCount, boolean processingResend)
			throws ServletConnectorException {
		// Up to three IOExceptions from creating the connection or writing the request are
		// tolerated before giving up.
		int retryCount = 0;
		while (true) {
			try {
				IServerConnection result = mConnector.createConnection();
				setRequestProperties(result);

				if (resentCount > 0) {
					result.setRequestProperty("x-abacus-client-request-resent-count", String.valueOf(resentCount));
				}

				if (processingResend) {
					// send empty content, keeping the real body for a later normal resend
					if (mSendBuffer != null && mSendBuffer.length > 0) {
						// Only a non-empty body is parked, so an empty one never overwrites the
						// parked body.
						mPendingSendBuffer = mSendBuffer;
					}
					mSendBuffer = ArrayUtil.emptyByteArray();
				} else {
					// Restores the parked body only when the buffer holds the empty one from a
					// processing resend.
					if (mSendBuffer != null && mSendBuffer.length == 0 && mPendingSendBuffer != null) {
						mSendBuffer = mPendingSendBuffer;
						mPendingSendBuffer = null;
					}

					if (mSendBuffer == null) {
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						writeRequest(bout);
						mSendBuffer = bout.toByteArray();

						try {
							MessageDigest md5 = MessageDigest.getInstance("MD5");
							md5.update(mSendBuffer);
							// The execute id is read once per built body, so the checksum changes
							// whenever the body is rebuilt.
							md5.update(String.valueOf(mConnector.getNextExecuteId()).getBytes());
							mSendChecksum = HexUtil.bytesToHexString(md5.digest());
						} catch (NoSuchAlgorithmException e) {
							LOG.log(Level.WARNING, "NoChecksum", e);
						}
					}

					// Processing resends carry no checksum header.
					if (mSendChecksum != null) {
						result.setRequestProperty("x-abacus-client-request-checksum", mSendChecksum);
					}
				}
				// Called after all request properties are set.
				result.init();
				return result;
			} catch (IOException e) {
				LOG.log(Level.WARNING, "got exception", e);
				retryCount++;
				if (retryCount == 3) {
					LOG.log(Level.SEVERE, "RETURN", e);
					throw new ServletConnectorException("Unable to create connection", getLastRequest(), e);
				}
			}
		}
	}

	private String getLastRequest() {
		return mConnector != null ? String.valueOf(mConnector.getUrl()) : null;
	}

	public void setRequestProperties(IServerConnection connection) {
		Map<String, String> requestProperties = mConnector.getRequestProperties();
		StringBuilder sb = null;
		if (LOG.isLoggable(Level.FINE)) {
			sb = new StringBuilder();
			sb.append(mConnector).append(" ").append(requestProperties.size()).append(" request properties");
		}
		for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
			String name = requestProperty.getKey();
			if (sb != null) {
				String loggedValue = requestProperty.getValue();
				// Authorization values are masked only in the log; the real value is still sent.
				if (name.toLowerCase().contains("authorization")) {
					loggedValue = "<authorization data suppressed>";
				}
				sb.append("\nHeader: ").append(name).append("=").append(loggedValue);
			}
			connection.setRequestProperty(name, requestProperty.getValue());
		}
		if (sb != null) {
			LOG.fine(sb.toString());
		}
	}

}
