/*
 * Sends one command to the server through a ServletConnector and repeats it until a 200 answer
 * arrives without the ULCProcessing header set to "true", or a retry limit or error ends it.
 * execute drives the loop; each round, createConnection sets the headers and prepares the body.
 * The body is built by writeRequest (command id, then the subclass content) and kept in
 * mSendBuffer with an MD5 checksum. While the server reports processing, an empty body is sent and
 * the full one is parked in mFullSendBuffer, then restored for the next normal send. readRequest
 * decodes an answer (session id, then subclass content), and mStat gathers timing, byte counts and
 * the repeat count.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractConnectorCommand {

	private static final Logger LOG = Logger.getLogger(AbstractConnectorCommand.class.getSimpleName());
	
	protected String mSessionIdParam;

	protected final ServletConnector mConnector;

	// for reload on re-try executions
	private byte[] mSendBuffer;

	// full request body kept while polls send an empty one
	private byte[] mFullSendBuffer;

	// for repeat check
	private String mSendChecksum;

	/**
	 * Number of final 200 answers to repeat anyway: with 2, the first two such answers only raise
	 * repeatFailCount (0 to 1, 1 to 2), and the third returns.
	 */
	private static final int TEST_FORCE_REPEAT = PropertiesUtil.getSystemPropertyInt("ch.abacus.force.repeat.count", 0);
	private static final int DEFAULT_MAX_REPEATS = 100;
	/**
	 * Attempts per createConnection call: with 3, the third IOException in a row becomes a
	 * ServletConnectorException.
	 */
	private static final int DEFAULT_CONNECTION_CREATE_RETRY = PropertiesUtil.getSystemPropertyInt("ch.abacus.connection.create.retry", 3);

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


	// --- writing request parameters --------------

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
	 * The socket stream is wrapped in the counting, carrier, data and object layers, so the count
	 * measures the raw bytes after carrier and data encoding.
	 */
	public void writeRequest(OutputStream socketOut) throws IOException {
		CountingOutputStream countingOutputStream = new CountingOutputStream(socketOut);
		OutputStream carrierOutputStream = mConnector.mCarrierStreamProvider.getCarrierOutputStream(countingOutputStream);
		IDataOutputStream dataOutputStream = mConnector.mDataStreamProvider.getDataOutputStream(carrierOutputStream);
		IObjectOutputStream out = new UlcObjectOutputStream(dataOutputStream, mConnector.mCoderRegistry);
		out.writeInt(getCommandId());
		writeRequestContent(out);
		
		
		// The count is read only after close, so bytes released when the layers close are
		// included.
		out.close();
		
		// set bytes written
		mStat.setBytesWritten(countingOutputStream.getWritten());
	}


	public void readRequest(InputStream socketIn, boolean connectionKeeper) throws IOException {
		CountingInputStream cin = new CountingInputStream(socketIn);
		
		InputStream connectionInputStream = cin;
		if (connectionKeeper){
			connectionInputStream = new KeepConnectionInputStream(connectionInputStream);
		}
		
		InputStream carrierInputStream = mConnector.mCarrierStreamProvider.getCarrierInputStream(connectionInputStream);
		
		IDataInputStream dataInputStream = mConnector.mDataStreamProvider.getDataInputStream(carrierInputStream);
		IObjectInputStream in = new UlcObjectInputStream(dataInputStream, mConnector.mCoderRegistry);
		try {

			// The answer must start with the session id object, before any subclass content.
			mSessionIdParam = (String) in.readObject();
			
			handleResponseContent(in);
			
			// skip remaining content (chunks or illegal/ unexpected content)
			int count = 0;
			// Leftovers are drained from the layer below carrier and data decoding, so the logged
			// count is in raw bytes.
			for(int read = connectionInputStream.read(); read != -1; read = connectionInputStream.read()){
				count ++;
			}
			if (count > 0){
				LOG.fine("AbstractConnectorCommand.readRequest " + count + " bytes skipped");
			}
		} finally {
			in.close();
			
			// set bytes read
			mStat.setBytesRead(cin.getRead());
		}
	}


	public final void execute() throws ServletConnectorException, IOException {
		boolean processing = false;
		IServerConnection connection = null;
		long executionStart = System.currentTimeMillis();

		// Raised on every round that does not return, including 102 and 200-with-processing
		// rounds, not only on failures; it is also sent as the resent-count header.
		int repeatFailCount = 0;
		mStat.reset();

		try {

			// Read on each execute and clamped to at least 1, so a property of 0 or below still
			// allows one round.
			int maxRetries = Math.max(1, PropertiesUtil.getSystemPropertyInt("ch.abacus.max.repeat.count", DEFAULT_MAX_REPEATS));

			LOG.log(TEST_FORCE_REPEAT <= 0 && maxRetries == DEFAULT_MAX_REPEATS ? Level.FINE : Level.INFO, "Start Execution MaxRetries: " + maxRetries + " TEST_FORCE_REPEAT: " + TEST_FORCE_REPEAT);

			do {

				// The limit applies only when the server is not processing: with the default 100,
				// a count of 100 and processing true, the loop goes on.
				if (repeatFailCount >= maxRetries && !processing) {
					throw new ServletConnectorException("maximum of retries (" + repeatFailCount + ") exceeded", getLastRequest(), connection != null ? connection.getLastResponseInfo() : null);
				}

				// Timing is stored in the finally block below, so a failed round still updates the
				// connector statistic.
				mStat.setStartTime(System.currentTimeMillis());
				int httpStatus;
				try {

					connection = createConnection(repeatFailCount, processing);

					httpStatus = connection.execute(this);
				}
				finally {
					mStat.setTime(System.currentTimeMillis() - mStat.getStartTime());
					mConnector.requestStatisticUpdate(mStat.getTime());
				}

				// Decides whether the next round sends an empty body (processing) or the full one.
				processing = "true".equals(connection.getHeader("ULCProcessing"));
				LOG.log(processing ? Level.INFO : Level.FINE, "Status: " + httpStatus + " ServerWait: " + processing + " Time: " + StringUtil.millisecondsToSecondsStringPrecise(mStat.getTime()) + " Fails: " + repeatFailCount);

				// Each branch that does not return or throw leads to a sleep and another round.
				switch (httpStatus) {
					case 200:
						if (!processing){
							if (TEST_FORCE_REPEAT <= repeatFailCount){
								// all fine -> then leave loop
								mSendBuffer = null;
								mConnector.handleConnection(connection);
								return;
							}
						}
						// continue loop!
						repeatFailCount++;
						break;

					case 102: // WebDav 102: Connection Keep-alive.
						// Indicates that a request is being processed by the server. 
						// Useful to prevent timeouts for long-running requests.
						// continue loop!
						repeatFailCount++;
						processing = true;
						break;

					// Status -1 is retried as a normal send with processing cleared, so the next
					// round restores or rebuilds the full body.
					case -1:
						processing = false;
						repeatFailCount++;
						break;

					case 502:
						if (PropertiesUtil.getSystemPropertyBool("ch.abacus.retryOn502")){
							LOG.warning("Re-try on HTTP 502");
							//retry with error waiting time
							repeatFailCount += 10;
							processing = false;
							break;
						}							
						// no break;

					default:
						// Dropping the buffer makes the next execute build a fresh body and
						// checksum.
						mSendBuffer = null;
						throw new ServletConnectorException("invalid HTTP response", getLastRequest(), connection.getLastResponseInfo());
				}
			} while (ThreadUtil.sleep(PropertiesUtil.getSystemPropertyInt("ch.abacus.retry.sleep.ms", 500)));

			throw new ServletConnectorException("retry interrupted", getLastRequest(), connection.getLastResponseInfo());
		}
		catch (IOException | ServletConnectorException | RuntimeException e) {
			LOG.fine(String.valueOf(e));
			throw e;
		}
		finally {
			// Runs on both return and throw, so the statistic always holds the round count of this
			// execution.
			mStat.setFailedCount(repeatFailCount);
			// for UI statistic
			mConnector.requestStatisticUpdate(mStat);
			
			LOG.fine("End   Execution Time: " + StringUtil.millisecondsToSecondsStringPrecise(System.currentTimeMillis() - executionStart) + " Fails: " + repeatFailCount + " ServerWait: " + processing);
		}
	}


	protected abstract int getCommandId();


	/**
	 * Retries only on IOException, which covers header setup, writeRequest and init; resentCount
	 * and processingResend are passed on to the server as headers.
	 */
	private IServerConnection createConnection(int resentCount, boolean processingResend) throws ServletConnectorException {

		int retryCount = 0;

		while(true) {
			try {

				IServerConnection result = mConnector.createConnection();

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

				// In a processing round the body is empty. The full body is saved only if there is
				// one, so a second processing round does not overwrite the saved body with the
				// empty array.
				if (processingResend){
					if (mSendBuffer != null && mSendBuffer.length > 0) {
						mFullSendBuffer = mSendBuffer;
					}
					mSendBuffer = ArrayUtil.emptyByteArray();
				} else {
					// After processing rounds, the saved full body goes back in place, so retries
					// resend the same bytes without calling writeRequest again.
					if (mSendBuffer != null && mSendBuffer.length == 0 && mFullSendBuffer != null) {
						mSendBuffer = mFullSendBuffer;
						mFullSendBuffer = null;
					}

					// The body is built once per execute and reused on retries, which keeps the
					// bytes and the checksum the same on every resend.
					if (mSendBuffer == null){

						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						writeRequest(bout);
						mSendBuffer = bout.toByteArray();

						try {
							MessageDigest md5 = MessageDigest.getInstance("MD5");
							md5.update(mSendBuffer);
							// The value from getNextExecuteId is hashed with the body, so equal
							// bodies still give different checksums when those values differ.
							md5.update(String.valueOf(mConnector.getNextExecuteId()).getBytes());
							mSendChecksum = HexUtil.bytesToHexString(md5.digest());
						}
						catch (NoSuchAlgorithmException e) {
							LOG.log(Level.WARNING, "NoChecksum", e);
						}
					}


					// The checksum header goes only with full bodies; processing rounds send
					// neither body nor checksum.
					if (mSendChecksum != null) {
						result.setRequestProperty("x-abacus-client-request-checksum", mSendChecksum);
					}
				}

				result.init();

				return result;

			}
			catch (IOException e) {

				LOG.log(Level.WARNING, "exception retry (" + retryCount + "/ max " + DEFAULT_CONNECTION_CREATE_RETRY + ")", e);

				retryCount ++;

				// Compared after the increment, so the limit counts failed attempts starting at
				// one.
				if (retryCount == DEFAULT_CONNECTION_CREATE_RETRY){
					throw new ServletConnectorException("Unable to create connection", getLastRequest(), e);
				}
			}
		}
	}


	private String getLastRequest() {
		return mConnector != null ? String.valueOf(mConnector.getUrl()) : null;
	}


	/**
	 * Copies every connector request property onto the connection; the FINEST log hides the values
	 * of names that contain "authorization" in any case.
	 */
	public void setRequestProperties(IServerConnection connection) {
		Map<String, String> requestProperties = mConnector.getRequestProperties();
		
		StringBuilder sb = null;
		if (LOG.isLoggable(Level.FINEST)){
			sb = new StringBuilder();
			sb.append(mConnector).append(" ").append(requestProperties.size()).append(" request properties");
		}
		
		for(Map.Entry<String,String> requestProperty : requestProperties.entrySet()) {
			String name = requestProperty.getKey();
			
			if (sb != null){
				String loggedValue = requestProperty.getValue();
				if (name.toLowerCase().contains("authorization")){
					loggedValue = "<authorization data suppressed>";
				}
				
				sb.append("\nHeader: ").append(name).append("=").append(loggedValue);
			}
			
			connection.setRequestProperty(name, requestProperty.getValue());
		}		
		
		if (sb != null){
			LOG.finest(sb.toString());
		}
		
	}


	protected abstract void writeRequestContent(IObjectOutputStream out) throws IOException;


	protected abstract void handleResponseContent(IObjectInputStream in) throws IOException;


	public RequestPerformanceInfo getStat() {
		return mStat;
	}
}
