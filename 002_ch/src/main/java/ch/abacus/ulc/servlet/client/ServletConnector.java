/*
 * Client-side connector that talks to a ULC servlet by running command objects. start creates the
 * server session, stores its id and then starts a keep-alive timer; sendQuery wraps requests in a
 * SendRequestsCommand; stop halts the timer and removes the session. Every command passes through
 * executeCommand, which raises a busy flag that the keep-alive checks before sending. Response
 * headers feed a connector-local cookie store, kept as the Cookie request property, and a trace
 * value that createConnection sends back as a header. Command timing totals and a bounded list of
 * per-request statistics are also collected.
 */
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

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipException;

import javax.annotation.Nullable;

public class ServletConnector implements IConnector, IQueryConnector, RequestPropertiesInterface
{
	private static final Logger LOG = Logger.getLogger(ServletConnector.class.getSimpleName());

	private String mSessionId;

	private final URL mUrl;

	private final int mKeepAliveIntervalInMillis;

	private final boolean mInfiniteTimeout;

	private AbaSwingTimer mKeepAliveTimer;

	final IDataStreamProvider mDataStreamProvider;

	final ICarrierStreamProvider mCarrierStreamProvider;

	final CoderRegistry mCoderRegistry;

	private final HashMap<String, String> mRequestProperties = new HashMap<>();

	private final CookieStore mCookieStore = new CookieStore();

	private SharedCookieStore mReplayCookieStore;

	private String mTrace;

	/**
	 * Set only after session creation and timer start both succeed, and cleared only after the
	 * session removal command completes.
	 */
	private boolean mStarted = false;

	private final AtomicInteger mExecuteCounter = new AtomicInteger();

	private final AtomicLong mCommandCount = new AtomicLong();

	private final AtomicLong mCommandTotalTime = new AtomicLong();

	/**
	 * True while executeCommand runs a command; the keep-alive timer reads it to skip its refresh
	 * instead of overlapping a running command.
	 */
	private final AtomicBoolean mExecutingCommand = new AtomicBoolean();

	private final ArrayList<RequestPerformanceInfo> mStats = new ArrayList<>();

	private final ReentrantLock mStatLock = new ReentrantLock();

	/**
	 * Upper bound on retained per-request statistics, read from the system property with a default
	 * of 100; at 0 nothing is kept.
	 */
	private final int MAX_REQUEST_STATS = PropertiesUtil
			.getPropertyInt(System.getProperties(), "ch.abacus.max.requests.stats", 100);

	public ServletConnector(URL url, int keepAliveIntervalInSecs, String dataStreamProviderClassName, String carrierStreamProviderClassName, String coderRegistryProviderClassName)
	{
		// cookies are handled by this connector itself, not by the JVM-wide cookie handler
		CookieHandler.setDefault(null);
		LOG.fine(url + " " + keepAliveIntervalInSecs);
		mUrl = url;
		// Timer interval in milliseconds, e.g. 30 seconds gives 30000.
		mKeepAliveIntervalInMillis = keepAliveIntervalInSecs * 1000;
		mInfiniteTimeout = PropertiesUtil.isInfiniteNetworkTimeout();
		// Preset so every request declares a binary body; the same map later also holds the Cookie
		// entry.
		mRequestProperties.put("Content-type", "application/octet-stream");
		mDataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
		mCarrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(
				carrierStreamProviderClassName);
		mCoderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(
				coderRegistryProviderClassName).getCoderRegistry();
	}

	public String getUrlString()
	{
		// The fallback text keeps the error messages built from this readable when no URL was
		// given.
		return mUrl != null ? mUrl.toExternalForm() : "No URL";
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public String getSessionId()
	{
		return mSessionId;
	}

	public SharedCookieStore getReplayCookieStore()
	{
		return mReplayCookieStore;
	}

	public void setReplayCookieStore(SharedCookieStore replayCookieStore)
	{
		mReplayCookieStore = replayCookieStore;
	}

	int getNextExecuteId()
	{
		// Atomic, so concurrent callers get distinct ids; the first call returns 1.
		return mExecuteCounter.incrementAndGet();
	}

	@Override
	public void start() throws ConnectorException
	{
		final CreateSessionCommand startCommand;
		try
		{
			LOG.fine("entry");
			startCommand = new CreateSessionCommand(this);
			// The session command must run first, because its session id is what later
			// SendRequestsCommand bodies write.
			executeCommand(startCommand);
			mSessionId = startCommand.getSessionId();
			// Each tick tries a keep-alive; its ConnectorException is swallowed, so a failed
			// refresh does not propagate out of the timer callback.
			mKeepAliveTimer = new AbaSwingTimer(mKeepAliveIntervalInMillis, e -> {
				try
				{
					sendRefresh();
				}
				catch (ConnectorException ignore)
				{
				}
			});
			mKeepAliveTimer.start();
			LOG.fine("return");
			mStarted = true;
		}
		catch (ServletConnectorException e)
		{
			// error during Connector Start
			String msg = "Could not start ServletConnector: " + getUrlString();
			throw new ConnectorException(msg, e.getRealException());
		}
		catch (ZipException e)
		{
			// ZipException is an IOException subclass, so this catch must stay before the general
			// one; a reply that cannot be decompressed is reported as a non-ULC host.
			String msg = "Seems not to be a ULC application host: " + getUrlString();
			throw new ConnectorException(msg, e);
		}
		catch (IOException e)
		{
			String msg = "IOException in ServletConnector: " + getUrlString();
			throw new ConnectorException(msg, e);
		}
	}

	@Override
	public void stop() throws ConnectorException
	{
		try
		{
			// The timer is stopped before the remove command, so no keep-alive follows the session
			// removal; the null check lets stop run even when start never created a timer.
			if (mKeepAliveTimer != null)
			{
				mKeepAliveTimer.stop();
				mKeepAliveTimer = null;
			}
			executeCommand(new RemoveSessionCommand(this));
			mStarted = false;
		}
		catch (ServletConnectorException e)
		{
			throw new ConnectorException("could not stop ServletConnector", e.getRealException());
		}
		catch (IOException e)
		{
			throw new ConnectorException("could not stop ServletConnector", e);
		}
	}

	private void sendRefresh() throws ConnectorException
	{
		// Skips the refresh while another command holds the busy flag.
		if (!mExecutingCommand.get())
		{
			try
			{
				final KeepAliveCommand command = new KeepAliveCommand(this);
				executeCommand(command);
			}
			catch (ServletConnectorException e)
			{
				throw new ConnectorException("could not send keep-alive request", e.getRealException());
			}
			catch (IOException e)
			{
				throw new ConnectorException("could not send keep-alive request", e);
			}
		}
	}

	@Override
	public boolean isStarted()
	{
		return mStarted;
	}

	@Override
	public Response sendQuery(Request[] requests) throws ConnectorException
	{
		LOG.fine("entry " + StringUtil.valueOf(requests));
		SendRequestsCommand sendRequestsCommand = new SendRequestsCommand(this, requests);
		try
		{
			executeCommand(sendRequestsCommand);
			Response result = sendRequestsCommand.getResponse();
			LOG.fine("return " + result);
			return result;
		}
		catch (ServletConnectorException e)
		{
			// Response info means the server answered with an error, so the whole exception is
			// kept; without it the transport failed and only the underlying cause is wrapped.
			if (e.hasResponseInfo())
			{
				throw new ConnectorException("Server failed to process requests.", e);
			}
			else
			{
				throw new ConnectorException("Could not send requests to server.", e.getRealException());
			}
		}
		catch (IOException e)
		{
			throw new ConnectorException("Could not send requests to server.", e);
		}
	}

	public Request[] sendRequests(Request[] requests) throws ConnectorException
	{
		// Drops the OID mappings and returns only the reply requests.
		return sendQuery(requests).requests;
	}

	private void executeCommand(final AbstractConnectorCommand command)
			throws ServletConnectorException, IOException
	{
		mExecutingCommand.set(true);
		try
		{
			LOG.fine(command.getClass().getSimpleName() + " " + mUrl.toString() + " {" + Thread.currentThread()
					.getName() + "}");
			command.execute();
		}
		finally
		{
			// Cleared in finally so a failed command does not leave the keep-alive suppressed.
			mExecutingCommand.set(false);
		}
	}

	@Override
	public Map<String, String> getRequestProperties()
	{
		// Returns the live map, so callers see the Cookie updates made by handleHeaderFields.
		return mRequestProperties;
	}

	void handleConnection(IServerConnection connection)
	{
		handleHeaderFields(connection.getHeaderFields());
	}

	private void handleHeaderFields(List<HeaderItem> headerFields)
	{
		StringBuilder sb = null;
		// The header log text is built only when FINE logging is enabled.
		if (LOG.isLoggable(Level.FINE))
		{
			sb = new StringBuilder();
			sb.append(this).append("\n");
			sb.append(headerFields.size()).append(" received header fields");
		}
		URL url = mUrl;
		String trace = null;
		for (HeaderItem headerField : headerFields)
		{
			if (sb != null)
			{
				sb.append("\n").append(headerField.toString());
			}
			// Set-Cookie is matched case-insensitively, while AbacusTrace below must match
			// exactly.
			if ("Set-Cookie".equalsIgnoreCase(headerField.Name))
			{
				// One Set-Cookie value may hold several cookies separated by commas.
				// A comma only separates cookies when a name=value pair follows it, so the comma
				// inside an expiry date stays part of its cookie.
				for (String token : headerField.Value.split(",(?=[^;,]*=)"))
				{
					if (!token.isEmpty())
					{
						mCookieStore.setCookie(Cookie.fromString(token, url));
					}
				}
			}
			if ("AbacusTrace".equals(headerField.Name))
			{
				trace = headerField.Value;
			}
		}
		// Replaced on every response: if a response lacks AbacusTrace, the stored trace becomes
		// null and createConnection stops sending it.
		mTrace = trace;
		if (sb != null)
		{
			LOG.fine(sb.toString());
		}
		// Rebuilds the Cookie request property from all cookies stored for the connector URL; an
		// empty result removes the property. The value previously in the map is compared with the
		// new one, and a difference is logged at INFO.
		String newCookie = Cookie.formatCookies(mCookieStore.getCookiesList(url));
		String oldCookie =
				StringUtil.nonNull(StringUtil.isEmpty(newCookie) ? mRequestProperties.remove("Cookie") : mRequestProperties
					.put("Cookie", newCookie));
		if (!StringUtil.equals(newCookie, oldCookie))
		{
			LOG.info("New cookies received");
		}
	}

	/**
	 * Returns an <code>IServerConnection</code> carrying the trace header from the last response.
	 *
	 * @return Connection to the server.
	 *
	 * @throws IOException In case of problems with opening a connection to the server.
	 */
	public IServerConnection createConnection() throws IOException
	{
		URLConnection connection = getUrl().openConnection();

		if (mInfiniteTimeout)
		{
			// Zero means no timeout for URLConnection; without the flag the connection keeps its
			// default timeouts.
			connection.setConnectTimeout(0);
			connection.setReadTimeout(0);
		}

		if (mTrace != null)
		{
			connection.setRequestProperty("AbacusTrace", mTrace);
		}
		return new JavaStdHttpConnection(connection);
	}

	void requestStatisticUpdate(final long time)
	{
		// Count and total let callers derive an average, e.g. 4 commands totalling 200 give 50 per
		// command.
		mCommandCount.incrementAndGet();
		mCommandTotalTime.addAndGet(time);
	}

	public long getCommandCount()
	{
		return mCommandCount.get();
	}

	public long getCommandTotalTime()
	{
		return mCommandTotalTime.get();
	}

	void requestStatisticUpdate(RequestPerformanceInfo stat)
	{
		// The stored entry is the result of copy(), not the caller's object.
		stat = stat.copy();
		mStatLock.lock();
		try
		{
			mStats.add(stat);
			// Oldest entries are dropped from the front; with the default limit of 100, adding the
			// 101st removes the first.
			while (mStats.size() > MAX_REQUEST_STATS)
			{
				mStats.remove(0);
			}
		}
		finally
		{
			mStatLock.unlock();
		}
	}

	public List<RequestPerformanceInfo> getStats(@Nullable List<RequestPerformanceInfo> list)
	{
		// Appends to the caller's list without clearing it, or to a new list when null; the
		// snapshot is taken under the same lock as the updates.
		final List<RequestPerformanceInfo> result = list != null ? list : New.arrayList();
		mStatLock.lock();
		try
		{
			result.addAll(mStats);
		}
		finally
		{
			mStatLock.unlock();
		}
		return result;
	}
}
