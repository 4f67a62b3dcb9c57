/*
 * Client-side ULC component that creates a browser engine object, forwards the server's
 * navigation, loading and script calls to it, and sends browser events and script results back to
 * the server. createBasicObject builds and registers the engine browser, and dispose disposes and
 * unregisters it. Script results are sent by runtime type. A string longer than 32768 UTF bytes is
 * parked by listener id until the server supplies a ticket URL;
 * setTicketUrlForResultExecuteJavaScriptAndReturnValue_String then uploads it and names the file
 * to read. Query methods such as canGoBack throw here; their values reach the server as state
 * updates instead.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;

import com.teamdev.jxbrowser.js.JsObject;
import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("CR-ATK-183")
public final class UIABrowserV7 extends UIComponent implements IUIStandardEvents, IBasicBrowser {

	/**
	 * Engine browser made in createBasicObject; it is non-null from creation until dispose, and
	 * while non-null a second creation throws.
	 */
	private BasicBrowserV7 basicBrowser;

	/**
	 * Registered with the session by addDirtyCanGoStates; when called back it sends the current
	 * canGoBack and canGoForward values of the basic object as ULC state.
	 */
	private final IDirtyDataOwner m_UpdateCanGoStates = () -> {
		updateStateULC("canGoBack", getBasicBrowser().canGoBack());
		updateStateULC("canGoForward", getBasicBrowser().canGoForward());
	};

	// Large string results waiting for a ticket URL, by listener id; not thread safe
	private Map<Integer, String> pendingResultExecuteJavaScriptAndReturnValueString;

	/**
	 * Casts whatever createBasicObject returned, either the BasicBrowserV7 or its MoviePaneV7
	 * wrapper, so both must implement IBasicBrowser or every delegating call fails with
	 * ClassCastException.
	 */
	@Nonnull
	private IBasicBrowser getBasicBrowser() {
		return (IBasicBrowser) getBasicObject();
	}

	//@formatter:off
	@Override
	protected Object createBasicObject(final Object[] arguments) {
		// Arguments arrive by position: engine, browser id, user language, add-to-dictionary text,
		// then two booleans.
		final UIABrowserEngine context= (UIABrowserEngine) arguments[0];
		final Integer id= (Integer) arguments[1];
		final String s_UserLanguage= (String) arguments[2];
		final String s_AddToDictionaryText= (String) arguments[3];
		final boolean abaMovieSupport= (Boolean) arguments[4];
		final boolean abaMovieBridgePlaying= (Boolean) arguments[5];
		// True only while a session is playing or recording and the caller did not set
		// abaMovieSupport; with playing on and support true the plain browser is returned.
		final boolean abaMovieActive= UISessionWithBaggage.isAbaMoviePlayingOrRecording() && !abaMovieSupport;

		if(basicBrowser!=null)
			throw new IllegalStateException("Basic browser already set");
		basicBrowser= new BasicBrowserV7(this, context, s_AddToDictionaryText, abaMovieActive, id);
		// Registered here and unregistered in dispose, so the two must stay paired.
		RegistryV7.register(basicBrowser);
		// In the wrapped case basicBrowser still holds the inner browser, while the basic object
		// is the MoviePaneV7.
		if(abaMovieActive)
			return new MoviePaneV7(basicBrowser);
		else
			return basicBrowser;
	}
	//@formatter:on

	@Override
	public void dispose() {
		// Without a created browser there is nothing to dispose, so a second dispose does nothing.
		if(basicBrowser!=null) {
			// If disposeInstance throws, unregister is skipped, but the finally block still clears
			// the field.
			try {
				getBasicBrowser().disposeInstance();
				RegistryV7.unregister(basicBrowser);
			}
			finally {
				basicBrowser= null;
			}
		}
	}

	//@formatter:off
	// Event dispatching to client
	void fireOnLoadStarted() {
		// All four load events share the one optional "browserLoad" switch; when it is off none of
		// them is sent.
		if(isOptionalEventEnabled("browserLoad"))
			fireMandatoryEventULC("browserLoadStart", "onStartLoadingFrame", ArrayUtil.EMPTY_OBJECT_ARRAY);
	}

	void fireOnNavigationStarted(final String frameURL) {
		if(isOptionalEventEnabled("browserLoad"))
			fireMandatoryEventULC("browserLoadProvisional", "onProvisionalLoadingFrame", new Object[]{ frameURL });
	}

	void fireOnFinishLoadingFrame(final boolean b_Main, final String s_URL) {
		if(isOptionalEventEnabled("browserLoad"))
			fireMandatoryEventULC("browserLoadFinish", "onFinishLoadingFrame", new Object[]{ b_Main, s_URL });
	}

	void fireOnFailLoadingFrame(final String errorDescription) {
		if(isOptionalEventEnabled("browserLoad"))
			fireMandatoryEventULC("browserLoadFail", "onFailLoadingFrame", new Object[]{ errorDescription });
	}

	/**
	 * Popup and load handler events are sent unconditionally, without an optional-event check.
	 */
	void fireInsertBrowser(final int i_ID, final Rectangle initialBounds, final String s_TargetName, final String s_URL) {
		fireEventULC("browserPopupHandler", "insertBrowser", new Object[]{ i_ID, initialBounds, s_TargetName, s_URL });
	}

	void fireOnLoad(final String s_URL) {
		fireEventULC("browserLoadHandler", "onLoad", new Object[]{ s_URL });
	}
	//@formatter:on

	void fireOnTitleChange(@Nonnull final String title) {
		fireEventULC("browserTitle", "onTitleChange", new Object[]{ title });
	}

	void resultExecuteJavaScriptAndReturnValue(@Nullable final Object value, final int listenerId) {
		final String methodName;
		final Object[] arguments;
		// Each result type goes to its own server method, always with listenerId first so the
		// server can match it to the request.
		if(value==null) {
			methodName= "resultExecuteJavaScriptAndReturnValue_Null";
			arguments= new Object[]{ listenerId };
		}
		else if(value instanceof Boolean) {
			methodName= "resultExecuteJavaScriptAndReturnValue_Boolean";
			arguments= new Object[]{ listenerId, value };
		}
		else if(value instanceof Number) {
			methodName= "resultExecuteJavaScriptAndReturnValue_Number";
			arguments= new Object[]{ listenerId, value };
		}
		else if(value instanceof String) {
			final String stringValue= (String) value;
			// Size is measured in UTF bytes, not chars: a 40000-char ASCII string takes the ticket
			// path, a 100-char one is sent inline.
			if(StringUtil.getUTFLength(stringValue)>32768) {
				// The map is created lazily and set back to null once emptied.
				if(pendingResultExecuteJavaScriptAndReturnValueString==null)
					pendingResultExecuteJavaScriptAndReturnValueString= New.hashMap();
				// A second large result under the same listener id replaces the first one still
				// waiting.
				pendingResultExecuteJavaScriptAndReturnValueString.put(listenerId, stringValue);
				methodName= "acquireTicketUrlForResultExecuteJavaScriptAndReturnValue_String";
				arguments= new Object[]{ listenerId };
			}
			else {
				methodName= "resultExecuteJavaScriptAndReturnValue_String";
				arguments= new Object[]{ listenerId, stringValue };
			}
		}
		else if(value instanceof JsObject) {
			// The JavaScript object stays on the client; only the id returned by pending is sent.
			final int pendingJsObjectId= JsObjectProxyV7.pending((JsObject) value);
			methodName= "resultExecuteJavaScriptAndReturnValue_Object";
			arguments= new Object[]{ listenerId, pendingJsObjectId };
		}
		else {
			// value is non-null here, so getClass is reached only for an unsupported type.
			throw new IllegalArgumentException("Unknown value: "+value.getClass());
		}
		invokeULC(methodName, arguments);
	}

	@Nonnull
	private byte[] getPendingResultExecuteJavaScriptAndReturnValueString(final int listenerId) {
		// Requires a string parked earlier by resultExecuteJavaScriptAndReturnValue; if the map is
		// null this throws NullPointerException.
		final String ret= pendingResultExecuteJavaScriptAndReturnValueString.remove(listenerId);
		if(pendingResultExecuteJavaScriptAndReturnValueString.isEmpty())
			pendingResultExecuteJavaScriptAndReturnValueString= null;
		return StringUtil.toUTF8(ret);
	}

	@UsedBy("UABrowser")
	public void setTicketUrlForResultExecuteJavaScriptAndReturnValue_String(final int listenerId, @Nonnull final String ticketUrl, @Nonnull final String ticketFile) {
		try {
			final byte[] data= getPendingResultExecuteJavaScriptAndReturnValueString(listenerId);
			final URL ticketURL= new URL(ticketUrl);
			final URLConnection connection= ticketURL.openConnection();
			connection.setRequestProperty("content-type", "application/octet-stream");
			UIAClientConnectionProperties.INSTANCE.authorize(connection);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if(connection instanceof HttpURLConnection) {
				final HttpURLConnection httpURLConnection= (HttpURLConnection) connection;
				httpURLConnection.setRequestMethod("POST");
				// Streaming with the exact byte count avoids buffering the whole body before
				// sending.
				httpURLConnection.setFixedLengthStreamingMode(data.length);
			}
			final OutputStream out= connection.getOutputStream();
			try {
				out.write(data);
			}
			finally {
				StreamUtil.close(out);
			}
			// The server is told to read the file before the response code is checked.
			invokeULC("getResultExecuteJavaScriptAndReturnValue_StringFromFile", new Object[]{ listenerId, ticketFile });
			if(connection instanceof HttpURLConnection) {
				final HttpURLConnection httpURLConnection= (HttpURLConnection) connection;
				final int i_ResponseCode= httpURLConnection.getResponseCode();
				if(i_ResponseCode!=HttpURLConnection.HTTP_OK)
					throw new IllegalStateException("HTTP "+i_ResponseCode);
				httpURLConnection.disconnect();
			}
		}
		catch(final Exception e) {
			// Checked exceptions are rethrown unchecked; the parked string is already removed by
			// then and cannot be retried.
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	void addDirtyCanGoStates() {
		getSession().addDirtyDataOwner(m_UpdateCanGoStates);
	}

	//@formatter:off
	/**
	 * @return true if there is at least one active browser
	 */
	@RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
	public static boolean areAnyActive() {
		// Carries the result out of the anonymous Runnable, which can only read effectively final
		// locals.
		final AtomicBoolean ret= new AtomicBoolean();
		try {
			// Runs the scan on the event dispatch thread and waits; invokeAndWait throws an Error
			// if called from that thread itself.
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					for(final UISession session : UISession.getActiveSessions()) {
						for(final ICallable browser : session.getRegistry().findAssignables(UIABrowserV7.class)) {
							final UIABrowserV7 ulcBrowser= (UIABrowserV7)browser;
							if(ulcBrowser.getBasicBrowser().isActive()) {
								ret.set(true);
								// Leaves only the inner loop; the outer loop still visits the
								// remaining sessions, which cannot change a result already true.
								break;
							}
						}
					}
				}
			});
		}
		catch(final InterruptedException | InvocationTargetException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		return ret.get();
	}
	//@formatter:on

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		return getBasicBrowser().isBrowserVisible();
	}

	@Override
	public boolean isFocusable() {
		return getBasicBrowser().isBrowserFocusable();
	}

	@Override
	public boolean isInValidationContext() {
		return true;
	}

	@Override
	public void loadURL(@Nonnull final String url) {
		getBasicBrowser().loadURL(url);
	}

	@Override
	public void loadData(final int frameId, @Nonnull final String data, final String mimeType, final String encoding, @Nonnull final String baseUrl) {
		getBasicBrowser().loadData(frameId, data, mimeType, encoding, baseUrl);
	}

	@Override
	public void loadDataFromURL(final int frameId, @Nonnull final String ticketUrl, final String mimeType, final String encoding, @Nonnull final String baseUrl) {
		getBasicBrowser().loadDataFromURL(frameId, ticketUrl, mimeType, encoding, baseUrl);
	}

	@Override
	public void stop() {
		getBasicBrowser().stop();
	}

	@Override
	public void disposeInstance() {
		// The engine browser is disposed through dispose, not through this component.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isActive() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void executeJavaScriptAndReturnValue(@Nonnull final String script, final int listenerId) {
		getBasicBrowser().executeJavaScriptAndReturnValue(script, listenerId);
	}

	@Override
	public void executeJavaScriptAndReturnValueFromURL(@Nonnull final String ticketUrl, final int listenerId) {
		getBasicBrowser().executeJavaScriptAndReturnValueFromURL(ticketUrl, listenerId);
	}

	@Override
	public void executeJavaScript(@Nonnull final String script) {
		getBasicBrowser().executeJavaScript(script);
	}

	@Override
	public void executeJavaScriptFromURL(@Nonnull final String ticketUrl) {
		getBasicBrowser().executeJavaScriptFromURL(ticketUrl);
	}

	@Override
	public boolean canGoBack() {
		// canGoBack and canGoForward are read from the basic object by m_UpdateCanGoStates and
		// pushed as state.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean canGoForward() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void goBack() {
		getBasicBrowser().goBack();
	}

	@Override
	public void goForward() {
		getBasicBrowser().goForward();
	}

	@Override
	public void setCancelLoadHandlerRegex(@Nonnull final String cancelLoadHandlerRegex) {
		getBasicBrowser().setCancelLoadHandlerRegex(cancelLoadHandlerRegex);
	}

	@Override
	public boolean isBrowserVisible() {
		// isVisible and isFocusable above ask the basic object; these component-level versions
		// throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBrowserFocusable() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteAllCookies() {
		getBasicBrowser().deleteAllCookies();
	}

	@Override
	public void reload() {
		getBasicBrowser().reload();
	}
}
