package ch.abacus.ulc.servlet.client;

import ch.abacus.java.New;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.net.Cookie;
import ch.abacus.java.net.CookieStore;
import ch.abacus.lib.swing.AbaSwingTimer;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.shared.util.RequestPerformanceInfo;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.ulcjava.base.shared.CarrierStreamProviderFactory;
import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.DataStreamProviderFactory;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.internal.Request;
import com.ulcjava.container.servlet.shared.UrlUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipException;

import javax.annotation.Nullable;

/**
 * Class used by client to communicate with server via Servlet Connection.
 * Requests are exchanged by one or more servlet requests.
 * */
public class ServletConnector implements IConnector, IQueryConnector, RequestPropertiesInterface {
	private static final Logger LOG = Logger.getLogger(ServletConnector.class.getSimpleName());

	private String mSessionId;
	private URL mUrl;
	private final int mKeepAliveIntervalInMillis;
	private final boolean mInfiniteTimeout;
	private AbaSwingTimer mKeepAliveTimer;
	final IDataStreamProvider mDataStreamProvider;
	final ICarrierStreamProvider mCarrierStreamProvider;
	final CoderRegistry mCoderRegistry;
	private final HashMap<String, String> mRequestProperties = new HashMap<String, String>();
	private final CookieStore mCookieStore = new CookieStore();
	private SharedCookieStore mReplayCookieStore;

	private String mTrace;
	private boolean mStarted = false;
	private final AtomicInteger mExecuteCounter = new AtomicInteger();
	private volatile long mCommandCount;
	private volatile long mCommandTotalTime;
	private final ArrayList<RequestPerformanceInfo> mStats = new ArrayList<RequestPerformanceInfo>();
	private final ReentrantLock mStatLock = new ReentrantLock();
	/**
	 * Caps how many request stats are kept, read from a system property with a default of 100.
	 */
	private final int MAX_REQUEST_STATS = PropertiesUtil.getPropertyInt(System.getProperties(), "ch.abacus.max.requests.stats", 100);

	public ServletConnector(URL url, int keepAliveIntervalInSecs, String dataStreamProviderClassName, String carrierStreamProviderClassName,
			String coderRegistryProviderClassName) {
		// Clears the JVM-wide default CookieHandler, which affects every URLConnection in the
		// process. Cookies are tracked in mCookieStore instead and sent as the Cookie request
		// property.
		CookieHandler.setDefault(null); // !! We don't want any cookies on connection !!
		LOG.fine(url + " " + keepAliveIntervalInSecs);
		this.mUrl = url;
		// Seconds are converted to the timer's milliseconds, so 30 becomes 30000.
		this.mKeepAliveIntervalInMillis = keepAliveIntervalInSecs * 1000;
		this.mInfiniteTimeout = PropertiesUtil.isInfiniteNetworkTimeout();

		mRequestProperties.put("Content-type", "application/octet-stream");

		mDataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
		mCarrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderClassName);
		mCoderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(coderRegistryProviderClassName).getCoderRegistry();
	}

	public String getUrlString() {
		return mUrl != null ? mUrl.toExternalForm() : "No URL";
	}

	public URL getUrl() {
		return mUrl;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public SharedCookieStore getReplayCookieStore() {
		return mReplayCookieStore;
	}

	public void setReplayCookieStore(SharedCookieStore _mReplayCookieStore) {
		this.mReplayCookieStore = _mReplayCookieStore;
	}

	/**
	 * Ids start at 1 and stay unique across threads.
	 */
	int getNextExecuteId() {
		return mExecuteCounter.incrementAndGet();
	}

	/**
	 * Starts the connector. Creates new session by connecting to the server.
	 * session id is set, and keep-alive timer started.
	 * 
	 * @throws ConnectorException if the session could not be created or a
	 *             network problem occurred.
	 */
	@Override
	public void start() throws ConnectorException {
		try {
			LOG.fine("entry");
			CreateSessionCommand startCommand = new CreateSessionCommand(this);
			// The session id is read only after the create command succeeds. The timer starts
			// after that, and mStarted is set last, so a failure leaves the connector not started.
			executeCommand(startCommand);
			mSessionId = startCommand.getSessionId();
			mKeepAliveTimer = new AbaSwingTimer(mKeepAliveIntervalInMillis, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// A failed keep-alive is dropped, and the timer keeps firing.
						sendRefresh();
					} catch (ConnectorException e1) {
						// ignore
					}
				}
			});
			mKeepAliveTimer.start();
			LOG.fine("return");
			mStarted = true;
		} catch (ServletConnectorException e) {
			String msg = "Could not start ServletConnector: " + getUrlString();
			throw new ConnectorException(msg, e.getRealException());
		} catch (java.util.zip.ZipException e) { 
			String msg = "Seems not to be a ULC application host: " + getUrlString();
			throw new ConnectorException(msg, e);
		} catch (java.io.IOException e) {
			String msg = "IOException in ServletConnector: " + getUrlString();
			throw new ConnectorException(msg, e);
		}
	}

	/**
	 * Stops the keep-alive timer and closes the connection by issuing a
	 * session-terminate request.
	 * 
	 * @throws ConnectorException if a network problem occurred.
	 */
	@Override
	public void stop() throws ConnectorException {
		try {
			// The timer is stopped first so that no keep-alive is sent for the session being
			// removed. mStarted is cleared only when the removal succeeds.
			if (mKeepAliveTimer != null) {
				mKeepAliveTimer.stop();
				mKeepAliveTimer = null;
			}
			executeCommand(new RemoveSessionCommand(this));
			mStarted = false;
		} catch (ServletConnectorException e) {
			throw new ConnectorException("could not stop ServletConnector", e.getRealException());
		} catch (java.io.IOException e) {
			throw new ConnectorException("could not stop ServletConnector", e);
		}
	}

	/**
	 * Sends a keep-alive request.
	 * */
	private void sendRefresh() throws ConnectorException {
		try {
			KeepAliveCommand command = new KeepAliveCommand(this);
			executeCommand(command);
		} catch (ServletConnectorException e) {
			throw new ConnectorException("could not send keep-alive request", e.getRealException());
		} catch (java.io.IOException e) {
			throw new ConnectorException("could not send keep-alive request", e);
		}
	}

	/**
	 * Test if ServletConnector is started.
	 * 
	 * @return true if the connector is started, i.e. communication with server
	 *         is possible and session is active.
	 */
	@Override
	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * Send requests to server and return result (including possible server
	 * results) after execution.
	 * 
	 * @param requests array of <i>Requests</i> to be sent.
	 * @return array of <i>Requests</i> from server after execution.
	 * @throws ConnectorException when server is not alive etc.
	 */
	public Response sendQuery(Request[] requests) throws ConnectorException {
		LOG.fine("entry " + StringUtil.valueOf(requests));

		SendRequestsCommand sendRequestsCommand = new SendRequestsCommand(this, requests);
		try {
			executeCommand(sendRequestsCommand);
			Response result = sendRequestsCommand.getResponse();
			LOG.fine("return " + result);
			return result;
		} catch (ServletConnectorException e) {
			// With response info, the whole exception is kept as the cause so the server status
			// survives. Otherwise only the underlying exception is kept.
			if (e.hasResponseInfo()) {
				throw new ConnectorException("Server failed to process requests.", e);
			} else {
				throw new ConnectorException("Could not send requests to server.", e.getRealException());
			}
		} catch (java.io.IOException e) {
			throw new ConnectorException("Could not send requests to server.", e);
		}
	}

	/**
	 * Send requests to server and return result (client executable) after
	 * execution. Same as <code>sendQuery(requests).requests</code>.
	 * 
	 * @return the result of the query without server results
	 * @throws ConnectorException when server is not alive etc.
	 */
	public Request[] sendRequests(Request[] requests) throws ConnectorException {
		return sendQuery(requests).requests;
	}

	/**
	 * Executes the command and updates the url for the next request with the
	 * session id parameter returned by the command.
	 * */
	private void executeCommand(AbstractConnectorCommand command) throws ServletConnectorException, IOException {
		LOG.fine(mUrl.toString());
		command.execute();
		// This runs after every command, keep-alive included. A null session id parameter leaves
		// mUrl unchanged.
		mUrl = getNextUrl(mUrl, command.getSessionIdParam());
	}

	/**
	 * Constructs the url for the next request by replacing the session id
	 * parameter in the given url. The url is returned unchanged if no session
	 * id parameter is given.
	 * 
	 * @param base url whose session id parameter is replaced
	 * @param sessionIdParam returned session identifier parameter, or null
	 * @return the url for the next request
	 * @throws MalformedURLException
	 */
	private static URL getNextUrl(final URL base, String sessionIdParam) throws MalformedURLException {
		LOG.fine("entry\n" + base + "\n" + sessionIdParam);
		if (sessionIdParam == null) {
			LOG.fine("return " + base);
			return base;
		}
		// The range gives start and end character offsets into the external form. For example,
		// {10, 15} replaces characters 10 to 14.
		int[] sessionIdParamRange = UrlUtilities.getSessionIdParamRange(base);
		StringBuilder nextUrlString = new StringBuilder(base.toExternalForm());
		nextUrlString.replace(sessionIdParamRange[0], sessionIdParamRange[1], sessionIdParam);
		URL result = new URL(nextUrlString.toString());
		LOG.fine("return " + result);
		return result;
	}

	/**
	 * This returns the live map, so changes made by callers apply to later requests.
	 */
	public Map<String, String> getRequestProperties() {
		return mRequestProperties;
	}

	void handleConnection(IServerConnection connection) {
		handleHeaderFields(connection.getHeaderFields());
	}

	private void handleHeaderFields(List<HeaderItem> headerFields) {
		StringBuilder sb = null;
		if (LOG.isLoggable(Level.FINE)) {
			sb = new StringBuilder();
			sb.append(this).append("\n");
			sb.append(headerFields.size()).append(" received header fields");
		}
		// Cookies are bound to the URL current at the time the headers are received. The Cookie
		// header is built for that same URL.
		URL url = mUrl;
		String trace = null;
		for (HeaderItem headerField : headerFields) {
			if (sb != null) {
				sb.append("\n").append(headerField.toString());
			}
			if ("Set-Cookie".equalsIgnoreCase(headerField.Name)) {
				// A comma only separates cookies when a name=value pair follows it, so the comma
				// inside an expiry date stays part of its cookie.
				for (String token : headerField.Value.split(",(?=[^;,]*=)"))
					mCookieStore.setCookie(Cookie.fromString(token, url));
			}
			if ("AbacusTrace".equals(headerField.Name))
				trace = headerField.Value;
		}
		// This is replaced on every response. When AbacusTrace is absent, the next connection
		// sends no trace header.
		mTrace = trace;

		if (sb != null) {
			LOG.fine(sb.toString());
		}

		String newCookie = Cookie.formatCookies(mCookieStore.getCookiesList(url));
		// An empty cookie list removes the Cookie property, otherwise the property is replaced.
		// The old value is made non-null only for the comparison and log.
		String oldCookie = StringUtil.nonNull(StringUtil.isEmpty(newCookie) ? mRequestProperties.remove("Cookie") : mRequestProperties.put(
				"Cookie", newCookie));
		if (!StringUtil.equals(newCookie, oldCookie))
			LOG.info("New cookies\n new: " + newCookie + "\n old: " + oldCookie);
	}

	public IServerConnection createConnection() throws IOException {
		URLConnection connection = getUrl().openConnection();
		// Zero means no timeout. Without the property, the URLConnection defaults stay in place.
		if (mInfiniteTimeout) {
			connection.setConnectTimeout(0);
			connection.setReadTimeout(0);
		}
		if (mTrace != null)
			connection.setRequestProperty("AbacusTrace", mTrace);
		return new JavaStdHttpConnection(connection);
	}

	void requestStatisticUpdate(long time) {
		mCommandCount += 1;
		mCommandTotalTime += time;
	}

	public long getCommandCount() {
		return mCommandCount;
	}

	public long getCommandTotalTime() {
		return mCommandTotalTime;
	}

	void requestStatisticUpdate(RequestPerformanceInfo stat) {
		stat = stat.copy();
		mStatLock.lock();
		try {
			mStats.add(stat);
			// The oldest entries are dropped first, so at most MAX_REQUEST_STATS remain.
			while (mStats.size() > MAX_REQUEST_STATS)
				mStats.remove(0);
		} finally {
			mStatLock.unlock();
		}
	}

	public List<RequestPerformanceInfo> getStats(@Nullable List<RequestPerformanceInfo> list) {
		// Entries are appended to the given list without clearing it, or to a new list when null
		// is passed. The copy is taken under the lock.
		List<RequestPerformanceInfo> result = list != null ? list : New.<RequestPerformanceInfo> arrayList();
		mStatLock.lock();
		try {
			result.addAll(mStats);
		} finally {
			mStatLock.unlock();
		}
		return result;
	}
}
