/*
 * Sends one protocol command to the server and reads its reply, with retries. Subclasses give the
 * command id, write the request content and read the response content. execute() loops over
 * attempts. createConnection serializes the body once through writeRequest, stores it with an MD5
 * checksum, and sets the resend headers. The connection then sends getSendBuffer() and, on an OK
 * reply, calls readRequest. A reply with status 102, or with the processing header set, is polled
 * again after 500 ms with an empty body. The three send-state fields are shared between execute
 * and createConnection.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.StringUtil;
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
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractConnectorCommand {

	private static final Logger LOG = Logger.getLogger(AbstractConnectorCommand.class.getSimpleName());

	/**
	 * Set from the first object of every response in readRequest. It stays null until a response
	 * has been read.
	 */
	protected String mSessionIdParam;
	protected final ServletConnector mConnector;
	/**
	 * Serialized request body. Null means the next non-processing attempt rebuilds it and its
	 * checksum. execute clears it after a final OK or an invalid status, so a later execute
	 * serializes afresh.
	 */
	private byte[] mSendBuffer;
	/**
	 * Keeps the real body while processing polls send an empty array, so the next normal resend
	 * can put it back.
	 */
	private byte[] mPendingSendBuffer;
	/**
	 * Hex MD5 of the body plus the connector's next execute id. It is recomputed only when the
	 * body is rebuilt, so every resend of one body carries the same value.
	 */
	private String mSendChecksum;

	/**
	 * Extra resends forced on OK replies, defaulting to 0. With 2, the first two OK replies raise
	 * the fail count to 1 and then 2, and the third OK reply (2 > 2 is false) completes.
	 */
	private static final int TEST_FORCE_REPEAT = PropertiesUtil.getSystemPropertyInt("ch.abacus.force.repeat.count", 0);
	private static final int DEFAULT_MAX_REPEATS = 100;

	/**
	 * Statistics for the current execute call. They are reset at its start and filled by
	 * writeRequest, readRequest and the timing code.
	 */
	private final RequestPerformanceInfo mStat = new RequestPerformanceInfo();

	protected abstract int getCommandId();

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

	/**
	 * Stacks counting, carrier, data and object streams over the target. It then writes the
	 * command id followed by the subclass content. createConnection calls it with an in-memory
	 * buffer, so the recorded byte count is the size after the carrier layer.
	 */
	public void writeRequest(OutputStream socketOut) throws IOException {
		final CountingOutputStream cout = new CountingOutputStream(socketOut);
		final OutputStream carrierOutputStream = mConnector.mCarrierStreamProvider.getCarrierOutputStream(cout);
		final IDataOutputStream dataOutputStream = mConnector.mDataStreamProvider.getDataOutputStream(carrierOutputStream);
		final IObjectOutputStream out = new UlcObjectOutputStream(dataOutputStream, mConnector.mCoderRegistry);
		out.writeInt(getCommandId());
		writeRequestContent(out);
		out.close();
		// The count is taken only after close, so it includes whatever the stream chain emitted on
		// close.
		mStat.setBytesWritten(cout.getWritten());
	}

	protected abstract void writeRequestContent(IObjectOutputStream out) throws IOException;

	/**
	 * Mirror of writeRequest. It reads the session parameter first and then the subclass content.
	 * It is called by the connection with the fully buffered response body.
	 */
	public void readRequest(InputStream socketIn, boolean connectionKeeper) throws IOException {
		final CountingInputStream cin = new CountingInputStream(socketIn);
		InputStream connectionInputStream = cin;
		if (connectionKeeper) {
			connectionInputStream = new KeepConnectionInputStream(connectionInputStream);
		}
		final InputStream carrierInputStream = mConnector.mCarrierStreamProvider.getCarrierInputStream(connectionInputStream);
		final IDataInputStream dataInputStream = mConnector.mDataStreamProvider.getDataInputStream(carrierInputStream);
		final IObjectInputStream in = new UlcObjectInputStream(dataInputStream, mConnector.mCoderRegistry);
		try {
			mSessionIdParam = (String) in.readObject();
			handleResponseContent(in);
			int count = 0;
			// Drains any bytes left below the carrier layer so they are counted and logged instead
			// of silently left unread.
			for(int read=connectionInputStream.read(); read!=-1; read=connectionInputStream.read()) {
				count++;
			}
			if (count>0) {
				LOG.fine("AbstractConnectorCommand.readRequest " + count + " bytes skipped");
			}
		} finally {
			// Runs even when parsing fails, so the bytes read are always recorded.
			in.close();
			mStat.setBytesRead(cin.getRead());
		}
	}

	protected abstract void handleResponseContent(IObjectInputStream in) throws IOException;

	/**
	 * Repeats attempts until an OK reply without the processing header arrives, or until the fail
	 * count reaches the limit. The limit is not checked while the server reports processing, so
	 * polling can go on past it. An exception from createConnection or from the connection's
	 * execute ends the loop at once, without a retry.
	 */
	public final void execute() throws ServletConnectorException, IOException {
		int repeatFailCount = 0;
		boolean processing = false;
		IServerConnection connection = null;
		final long executionStart = System.currentTimeMillis();
		mStat.reset();
		try {
			// Clamped to at least 1, so a property of 0 or less still allows one attempt.
			final int maxRetries = Math.max(1, PropertiesUtil.getSystemPropertyInt("ch.abacus.max.repeat.count", DEFAULT_MAX_REPEATS));
			// Logs at INFO only when either repeat setting differs from its default.
			LOG.log(TEST_FORCE_REPEAT <= 0 && maxRetries == DEFAULT_MAX_REPEATS ? Level.FINE : Level.INFO, "Start Execution MaxRetries: " + maxRetries + " TEST_FORCE_REPEAT: " + TEST_FORCE_REPEAT);
			for(;;) {
				if(repeatFailCount>=maxRetries && !processing) {
					throw new ServletConnectorException("maximum of retries (" + repeatFailCount + ") exeeded", getLastRequest(),
							connection != null ? connection.getLastResponseInfo() : null);
				}
				int httpStatus = -1;

				mStat.setStartTime(System.currentTimeMillis());
				try {
					connection = createConnection(repeatFailCount, processing);
					httpStatus = connection.execute(this);
				} finally {
					// In the finally block so the attempt time is recorded even when the attempt
					// throws.
					mStat.setTime(System.currentTimeMillis() - mStat.getStartTime());
					mConnector.requestStatisticUpdate(mStat.getTime());
				}

				// Read before the status switch. Status -1 then overrides it to false, and status
				// 102 forces it to true.
				processing = "true".equals(connection.getHeader("ULCProcessing"));
				LOG.log(processing ? Level.INFO : Level.FINE, "Status: " + httpStatus + " ServerWait: " + processing + " Time: "
						+ StringUtil.millisecondsToSecondsStringPrecise(mStat.getTime()) + " Fails: " + repeatFailCount);
				// -1, meaning an unreadable status or a premature end of the body, counts as a
				// fail without processing. 102, and OK with the processing header, count as fails
				// and poll again. Any other status drops the body and throws.
				switch(httpStatus) {
					case -1:
						processing = false;
						repeatFailCount++;
						break;
					case 102:
						repeatFailCount++;
						processing = true;
						break;
					case HttpURLConnection.HTTP_OK:
						if (processing) {
							repeatFailCount++;
						} else if(TEST_FORCE_REPEAT > repeatFailCount) {
							repeatFailCount++;
						} else {
							mSendBuffer = null;
							mConnector.handleConnection(connection);
							return;
						}
						break;
					default:
						mSendBuffer = null;
						throw new ServletConnectorException("invalid HTTP response", getLastRequest(), connection.getLastResponseInfo());
				}

				// Pauses 500 ms between attempts. A false result from the sleep aborts the command
				// as interrupted.
				if (!ThreadUtil.sleep(500)) {
					throw new ServletConnectorException("retry interrupted", getLastRequest(), connection.getLastResponseInfo());
				}
			}
		} catch (IOException | RuntimeException | ServletConnectorException e) {
			LOG.fine(String.valueOf(e));
			throw e;
		} finally {
			// Runs on every exit, so the connector always receives the fail count and statistics
			// of this call.
			mStat.setFailedCount(repeatFailCount);
			mConnector.requestStatisticUpdate(mStat);
			LOG.fine("End   Execution Time: " + StringUtil.millisecondsToSecondsStringPrecise(System.currentTimeMillis() - executionStart) + " Fails: "
					+ repeatFailCount + " ServerWait: " + processing);
		}
	}

	/**
	 * Makes up to 3 attempts to open a connection, giving up on the third IOException. Each
	 * attempt adds the connector headers and then the resend, processing and retry headers, each
	 * only when it applies. For example, resentCount 2 with no processing and no retry adds only
	 * the resent-count header.
	 */
	private IServerConnection createConnection(int resentCount, boolean processingResend) throws ServletConnectorException {
		int retryCount = 0;
		for (;;) {
			try {
				final IServerConnection result = mConnector.createConnection();
				setRequestProperties(result);
				if (resentCount > 0) {
					result.setRequestProperty("x-abacus-client-request-resent-count", String.valueOf(resentCount));
				}
				if (processingResend) {
					result.setRequestProperty("x-abacus-client-request-wait-processing", String.valueOf(processingResend));
				}
				if (retryCount > 0) {
					result.setRequestProperty("x-abacus-client-request-retry-count", String.valueOf(retryCount));
				}
				if(processingResend) {
					// While the server is processing, the resend carries an empty body and no
					// checksum header; the real body is kept for a later normal resend.
					if(mSendBuffer != null && mSendBuffer.length > 0) {
						mPendingSendBuffer = mSendBuffer;
					}
					// Processing polls always send an empty array and no checksum header.
					mSendBuffer = ArrayUtil.emptyByteArray();
				} else {
					// Only an empty-array body, as left by a processing poll, is swapped back for
					// the pending body. A null body is rebuilt below instead.
					if(mSendBuffer != null && mSendBuffer.length == 0 && mPendingSendBuffer != null) {
						mSendBuffer = mPendingSendBuffer;
						mPendingSendBuffer = null;
					}
					if(mSendBuffer == null) {
						final ByteArrayOutputStream bout = new ByteArrayOutputStream();
						writeRequest(bout);
						mSendBuffer = bout.toByteArray();
						try {
							final MessageDigest md5 = MessageDigest.getInstance("MD5");
							md5.update(mSendBuffer);
							// The execute id is mixed in once, when the body is built. A resend
							// therefore repeats the earlier checksum rather than taking a new id.
							md5.update(String.valueOf(mConnector.getNextExecuteId()).getBytes());
							mSendChecksum = HexUtil.bytesToHexString(md5.digest());
						} catch (NoSuchAlgorithmException e) {
							// Without MD5 the request is sent without a checksum header.
							LOG.log(Level.WARNING, "NoChecksum", e);
						}
					}
					if(mSendChecksum != null) {
						result.setRequestProperty("x-abacus-client-request-checksum", mSendChecksum);
					}
				}
				// init opens the output stream. An IOException here also counts toward the 3
				// attempts.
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

	/**
	 * Gives the connector URL as text for error messages, or null when there is no connector.
	 */
	private String getLastRequest() {
		return mConnector != null ? String.valueOf(mConnector.getUrl()) : null;
	}

	/**
	 * Set the request properties from the ServletConnector to the connection.
	 */
	public void setRequestProperties(IServerConnection connection) {
		final Map<String,String> requestProperties = mConnector.getRequestProperties();

		StringBuilder sb = null;
		if(LOG.isLoggable(Level.FINEST)) {
			sb = new StringBuilder();
			sb.append(mConnector).append(" ").append(requestProperties.size()).append(" request properties");
		}
        for(Map.Entry<String,String> requestProperty : requestProperties.entrySet()) {
        	String name = requestProperty.getKey();
        	if(sb != null) {
        		String val = requestProperty.getValue();
        		// keep credentials out of the log
        		if(name.toLowerCase().contains("authorization")) {
        			val = "<authorization data suppressed>";
        		}
			sb.append("\nHeader: ").append(name).append("=").append(val);
		}
		connection.setRequestProperty(name, requestProperty.getValue());
	}
		if(sb != null) {
			LOG.finest(sb.toString());
		}
	}

	/**
	 * Returns the live statistics object, which the next execute resets.
	 */
	public RequestPerformanceInfo getStat() {
		return mStat;
	}
}
