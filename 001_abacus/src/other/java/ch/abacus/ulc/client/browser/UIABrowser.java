/*
 * Client-side browser component of a ULC session. createBasicObject builds one BasicBrowser per
 * component, registers it in Registry and exposes either that browser or a MoviePane wrapping it
 * as the basic object, which receives most forwarded IBasicBrowser calls. Browser callbacks come
 * back through the package-private fire and result methods, which turn load, popup, title and
 * JavaScript results into ULC events or invocations. Oversized JavaScript string results are
 * parked per listener id and uploaded once the server supplies a ticket URL. dispose disposes the
 * basic object and unregisters the browser.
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

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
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
import java.util.logging.Logger;

import javax.annotation.Nonnull;

@Reviewed("CR-ATK-183")
public final class UIABrowser extends UIComponent implements IUIStandardEvents, IBasicBrowser {

  /**
   * Process-wide flag, so the Chromium switches are set at most once, by the first browser created
   * with a null id.
   */
  private static boolean chromiumSwitchesSet;

  /**
   * Sends the back/forward availability to the ULC side when the session flushes dirty data;
   * because addDirtyCanGoStates only queues it, the states are read at flush time.
   */
  private final IDirtyDataOwner m_UpdateCanGoStates = new IDirtyDataOwner() {

    @Override
    public void flushDirtyData() {
      updateStateULC("canGoBack", getBasicBrowser().canGoBack());
      updateStateULC("canGoForward", getBasicBrowser().canGoForward());
    }
  };

  /**
   * Large string results waiting for upload, keyed by listener id; created on the first one and
   * set back to null once emptied.
   */
  private Map<Integer, String> pendingResultExecuteJavaScriptAndReturnValueString;
  /**
   * The created BasicBrowser, kept even when the basic object is a MoviePane so dispose can
   * unregister it; null before creation and after dispose.
   */
  private BasicBrowser basicBrowser;

  /**
   * Casts whatever createBasicObject returned, so both BasicBrowser and MoviePane must implement
   * IBasicBrowser.
   */
  @Nonnull
  private IBasicBrowser getBasicBrowser() {
    return ((IBasicBrowser) getBasicObject());
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    UIABrowserContext context = (UIABrowserContext) arguments[0];
    Integer id = (Integer) arguments[1];
    String userLanguage = (String) arguments[2];
    String addToDictionaryText = (String) arguments[3];
    boolean abaMovieSupport = ((Boolean) arguments[4]).booleanValue();
    boolean heavyWeightMode = ((Boolean) arguments[5]).booleanValue();
    // The browser is disabled only while a movie is playing or recording and this component did
    // not request movie support; a MoviePane then wraps it.
    boolean disableBrowser = UISessionWithBaggage.isAbaMoviePlayingOrRecording() && !abaMovieSupport;
    if (id == null && !chromiumSwitchesSet) {
      chromiumSwitchesSet = true;
      Logger.getLogger(UIABrowser.class.getName()).info("Use language: " + userLanguage);
      BrowserPreferences.setChromiumSwitches("--lang=" + userLanguage, "--disable-google-traffic");
    }
    // A second creation on the same component throws instead of replacing a BasicBrowser that is
    // already registered.
    if (basicBrowser != null) {
      throw new IllegalStateException("Basic browser already set");
    }
    basicBrowser = new BasicBrowser(this, context, userLanguage, addToDictionaryText, disableBrowser,
                                    heavyWeightMode, id);
    // Registered before the return value is chosen, so the registry holds the BasicBrowser in both
    // cases.
    Registry.register(basicBrowser);
    if (disableBrowser) {
      return new MoviePane(basicBrowser);
    } else {
      return basicBrowser;
    }
  }

  @Override
  public void dispose() {
    // The field is null after a previous dispose, so a repeated call does nothing; finally clears
    // it even if disposal or unregistration throws.
    if (basicBrowser != null) {
      try {
        // Disposal goes through the basic object, which may be the MoviePane, rather than through
        // the field.
        getBasicBrowser().disposeInstance();
        Registry.unregister(basicBrowser);
      } finally {
        basicBrowser = null;
      }
    }
  }

  void fireOnStartLoadingFrame() {
    // The four loading callbacks fire only when the server enabled the optional browserLoad event;
    // once enabled, they are sent as mandatory events.
    if (isOptionalEventEnabled("browserLoad")) {
      fireMandatoryEventULC("browserLoadStart", "onStartLoadingFrame", ArrayUtil.EMPTY_OBJECT_ARRAY);
    }
  }

  void fireOnProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
    if (isOptionalEventEnabled("browserLoad")) {
      fireMandatoryEventULC("browserLoadProvisional", "onProvisionalLoadingFrame", new Object[]{event.getURL()});
    }
  }

  void fireOnFinishLoadingFrame(FinishLoadingEvent event) {
    if (isOptionalEventEnabled("browserLoad")) {
      fireMandatoryEventULC("browserLoadFinish", "onFinishLoadingFrame",
                            new Object[]{Boolean.valueOf(event.isMainFrame()), event.getValidatedURL()});
    }
  }

  void fireOnFailLoadingFrame(FailLoadingEvent event) {
    if (isOptionalEventEnabled("browserLoad")) {
      fireMandatoryEventULC("browserLoadFail", "onFailLoadingFrame", new Object[]{event.getErrorDescription()});
    }
  }

  void fireInsertBrowser(int _Id, Rectangle _InitialBounds, PopupParams _Params) {
    fireEventULC("browserPopupHandler", "insertBrowser", new Object[]{Integer.valueOf(_Id), _InitialBounds,
                                                                      _Params.getTargetName(), _Params.getURL()});
  }

  void fireOnLoad(LoadParams _Params) {
    fireEventULC("browserLoadHandler", "onLoad", new Object[]{_Params.getURL()});
  }

  void fireOnTitleChange(@Nonnull TitleEvent titleEvent) {
    fireEventULC("browserTitle", "onTitleChange", new Object[]{titleEvent.getTitle()});
  }

  void resultExecuteJavaScriptAndReturnValue(@Nonnull JSValue value, int listenerId) {
    // Null and undefined are tested first; each primitive kind then maps to its own invocation
    // carrying the listener id, with numbers sent as Double.
    if (value.isNull()) {
      invokeULC("resultExecuteJavaScriptAndReturnValue_Null", new Object[]{Integer.valueOf(listenerId)});
    } else if (value.isUndefined()) {
      invokeULC("resultExecuteJavaScriptAndReturnValue_Undefined", new Object[]{Integer.valueOf(listenerId)});
    } else if (value.isBoolean()) {
      invokeULC("resultExecuteJavaScriptAndReturnValue_Boolean", new Object[]{Integer.valueOf(listenerId),
                                                                              Boolean.valueOf(value.getBooleanValue())});
    } else if (value.isNumber()) {
      invokeULC("resultExecuteJavaScriptAndReturnValue_Number", new Object[]{Integer.valueOf(listenerId),
                                                                             Double.valueOf(value.getNumberValue())});
    } else if (value.isString()) {
      String stringValue = value.getStringValue();
      // A string whose UTF length exceeds 32768 is parked under the listener id, and the server is
      // asked for a ticket URL instead of getting the value inline; a length of exactly 32768
      // still goes inline.
      if (stringValue != null && StringUtil.getUTFLength(stringValue) > 32768) {
        if (pendingResultExecuteJavaScriptAndReturnValueString == null) {
          pendingResultExecuteJavaScriptAndReturnValueString = New.hashMap();
        }
        pendingResultExecuteJavaScriptAndReturnValueString.put(Integer.valueOf(listenerId), stringValue);
        invokeULC("acquireTicketUrlForResultExecuteJavaScriptAndReturnValue_String",
                  new Object[]{Integer.valueOf(listenerId)});
      } else {
        invokeULC("resultExecuteJavaScriptAndReturnValue_String", new Object[]{Integer.valueOf(listenerId), 
                                                                               stringValue});
      }
    } else if (value.isObject()) {
      // JSObjectProxy.pending yields the id sent to the server for plain objects; boxed
      // primitives, arrays and functions throw UnsupportedOperationException.
      int pendingId = JSObjectProxy.pending(value.asObject());
      if (value.isBooleanObject()) {
        throw new UnsupportedOperationException("Not implemented: isBooleanObject");
      } else if (value.isNumberObject()) {
        throw new UnsupportedOperationException("Not implemented: isNumberObject");
      } else if (value.isStringObject()) {
        throw new UnsupportedOperationException("Not implemented: isStringObject");
      } else if (value.isArray()) {
        throw new UnsupportedOperationException("Not implemented: isArray");
      } else if (value.isFunction()) {
        throw new UnsupportedOperationException("Not implemented: isFunction");
      } else {
        invokeULC("resultExecuteJavaScriptAndReturnValue_Object", new Object[]{Integer.valueOf(listenerId),
                                                                               Integer.valueOf(pendingId)});
      }
    } else {
      throw new IllegalArgumentException("Unknown value: " + value.getClass());
    }
  }

  /**
   * Takes the parked string for a listener and returns it as UTF-8 bytes; it must follow a parked
   * result for that id, since the map is null when nothing is pending.
   */
  @Nonnull
  private byte[] getPendingResultExecuteJavaScriptAndReturnValueString(int listenerId) {
    String ret = pendingResultExecuteJavaScriptAndReturnValueString.remove(Integer.valueOf(listenerId));
    if (pendingResultExecuteJavaScriptAndReturnValueString.isEmpty()) {
      pendingResultExecuteJavaScriptAndReturnValueString = null;
    }
    return StringUtil.toUTF8(ret);
  }

  /**
   * Second step of the large-string hand-off: the server answers the ticket request with an upload
   * URL and a file name; the parked bytes are POSTed to the URL, and then the server is told to
   * read the result from the file.
   */
  @UsedBy("UABrowser")
  public void setTicketUrlForResultExecuteJavaScriptAndReturnValue_String(int listenerId, @Nonnull String ticketUrl,
                                                                          @Nonnull String ticketFile) {
    try {
      URL url;
      URLConnection connection;
      OutputStream out;
      int code;

      byte[] data = getPendingResultExecuteJavaScriptAndReturnValueString(listenerId);
      url = new URL(ticketUrl);
      connection = url.openConnection();
      // Headers, authorization and output settings all come before getOutputStream, which opens
      // the connection; URLConnection rejects such changes once connected.
      connection.setRequestProperty("content-type", "application/octet-stream");
      UIAClientConnectionProperties.INSTANCE.authorize(connection);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      if (connection instanceof HttpURLConnection) {
        HttpURLConnection httpURLConnection;

        httpURLConnection = (HttpURLConnection) connection;
        httpURLConnection.setRequestMethod("POST");
        // Fixed-length streaming announces the UTF-8 byte count up front, for example 40000 bytes
        // for 20000 two-byte characters, instead of buffering the body.
        httpURLConnection.setFixedLengthStreamingMode(data.length);
      }
      out = connection.getOutputStream();
      try {
        out.write(data);
      } finally {
        StreamUtil.close(out);
      }
      // The server is notified before the HTTP response code is read; a non-200 code then throws,
      // and every exception leaves this method unchecked.
      invokeULC("getResultExecuteJavaScriptAndReturnValue_StringFromFile", new Object[]{
                Integer.valueOf(listenerId), ticketFile});
      if (connection instanceof HttpURLConnection) {
        HttpURLConnection httpURLConnection;

        httpURLConnection = (HttpURLConnection) connection;
        code = httpURLConnection.getResponseCode();
        if (code != 200) {
          throw new IllegalStateException("HTTP " + code);
        }
        httpURLConnection.disconnect();
      }
    } catch (Exception e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  void addDirtyCanGoStates() {
    getSession().addDirtyDataOwner(m_UpdateCanGoStates);
  }

  /**
   * Blocks until the AWT event thread has scanned every active session's registry for UIABrowser
   * components and asked each basic browser whether it is active; invokeAndWait throws if called
   * on the event thread itself.
   */
  @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
  public static boolean areAnyActive() {
    final AtomicBoolean ret = new AtomicBoolean();
    try {
      EventQueue.invokeAndWait(new Runnable() {

        @Override
        public void run() {
          for (UISession session : UISession.getActiveSessions()) {
            for (ICallable browser : session.getRegistry().findAssignables(UIABrowser.class)) {
              UIABrowser ulcBrowser = (UIABrowser) browser;
              if (ulcBrowser.getBasicBrowser().isActive()) {
                ret.set(true);
                // Leaves only the inner loop; later sessions are still scanned, but the result
                // stays true once set.
                break;
              }
            }
          }
        }

      });
    } catch (InterruptedException | InvocationTargetException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
    return ret.get();
  }

  @Override
  public UISession getUISession() {
    return super.getSession();
  }

  /**
   * Visibility and focusability are delegated to the basic object's isBrowserVisible and
   * isBrowserFocusable; the same-named methods on this class throw.
   */
  @Override
  public boolean isVisible() {
    return getBasicBrowser().isBrowserVisible();
  }

  @Override
  public boolean isFocusable() {
    return getBasicBrowser().isBrowserFocusable();
  }
  
  @Override
  public boolean isInValidationContext(){
    return true;
  }

  @Override
  public void loadURL(@Nonnull String url) {
    getBasicBrowser().loadURL(url);
  }

  @Override
  public void loadData(int frameId, @Nonnull String data, String mimeType, String textEncoding,
                       @Nonnull String baseUrl) {
    getBasicBrowser().loadData(frameId, data, mimeType, textEncoding, baseUrl);
  }

  @Override
  public void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType, String textEncoding,
                              @Nonnull String baseUrl) {
    getBasicBrowser().loadDataFromURL(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
  }

  @Override
  public void stop() {
    getBasicBrowser().stop();
  }

  /**
   * The IBasicBrowser members that throw here are reached another way: disposal through dispose,
   * activity through areAnyActive on the basic object, and back/forward states through the
   * dirty-data owner.
   */
  @Override
  public void disposeInstance() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isActive() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void executeJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId) {
    getBasicBrowser().executeJavaScriptAndReturnValue(javaScript, listenerId);
  }

  @Override
  public void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId) {
    getBasicBrowser().executeJavaScriptAndReturnValueFromURL(ticketUrl, listenerId);
  }

  @Override
  public void executeJavaScript(@Nonnull String javaScript) {
    getBasicBrowser().executeJavaScript(javaScript);
  }

  @Override
  public void executeJavaScriptFromURL(@Nonnull String ticketUrl) {
    getBasicBrowser().executeJavaScriptFromURL(ticketUrl);
  }

  @Override
  public boolean canGoBack() {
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
  public void setCancelLoadHandlerRegex(@Nonnull String regex) {
    getBasicBrowser().setCancelLoadHandlerRegex(regex);
  }

  @Override
  public boolean isBrowserVisible() {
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
