/*
 * Runs one named method on the server for each call by starting a headless ULC session and
 * blocking until that session hands back a result. Each public operation goes through
 * runRemoteMethod. It stores the method name and arguments, registers the instance in a static map
 * under a fresh id, and passes that id to the session as a user parameter. On the client,
 * UIAServerSideRunner reads the id back through getInstanceId, fetches the call through
 * getCallInfo and invokes it. The answer returns through setResult, which releases the caller's
 * latch. An instance serves one call at a time, and main runs a single action from the command
 * line and then exits the process.
 */
package ch.abacus.ulc.client.uitest.movie;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.xml.DOMUtil;
import ch.abacus.java.xml.XMLUtil;
import ch.abacus.ulc.client.AbstractSessionStateListener;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.launcher.LaunchWithAbaClientAbaComWebStart;
import ch.abacus.ulc.client.launcher.LaunchWithAbaHeadlessThinClientEnv;
import ch.abacus.ulc.client.launcher.LaunchWithAbaMandant;
import ch.abacus.ulc.client.launcher.LaunchWithAbaScope;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.LaunchWithAbaSession;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCApp;
import ch.abacus.ulc.client.launcher.LaunchWithAbaWebStartASID;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.LaunchWithAbaUser;

import com.ulcjava.base.client.UISession;

import java.awt.EventQueue;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Launcher for code to be run on server side.
 * Counterpart is UAServerSideRunner and UIAServerSideRunner.
 * 
 */
@Reviewed("CR-ATK-183")
@ThreadSafe
public class ServerSideCodeLauncher {
  /**
   * Name of the user parameter that carries the call id into the session; runRemoteMethod writes
   * it and getInstanceId reads it, so both must use this same key.
   */
  private static final String ID_KEY = ServerSideCodeLauncher.class.getName() + ":id";
  private static final Logger LOG = Logger.getLogger(ServerSideCodeLauncher.class.getName());
  /**
   * Calls in flight, keyed by id. An entry lives from the start of runRemoteMethod until its outer
   * finally, and static lookups from session code use it to find the waiting instance.
   */
  private static final Map<Integer, ServerSideCodeLauncher> sById = New.concurrentHashMap();
  /**
   * Shared by all instances, so every call gets a fresh id, including repeated calls on the same
   * instance.
   */
  private static final AtomicInteger sNextId = new AtomicInteger();

  private final String mScope;
  private final int mMandant;
  private final String mUserName;
  private final String mUserPassword;
  private final String mBaseUrl;
  /**
   * Bounds the wait on mHaveResult in runRemoteMethod; main passes a value in seconds.
   */
  private final long mTimeOut;
  private final TimeUnit mTimeUnit;

  /**
   * Per-call state written by the calling thread and read or written by session threads, hence
   * volatile; all of it is reset together under the instance lock once the call ends.
   */
  private volatile String mMethodName;
  private volatile Object[] mArgs;
  /**
   * Non-null exactly while a call is pending; it doubles as the busy flag checked by
   * runRemoteMethod, getLocalCallInfo and setLocalResult.
   */
  private volatile CountDownLatch mHaveResult;
  private volatile Object mResult;

  /**
   * Constructor.
   * 
   * @param _Scope scope
   * @param _Mandant mandant
   * @param _UserName user name
   * @param _UserPassword user password
   * @param _BaseUrl base url
   * @param _TimeOut time out
   * @param _TimeUnit time unit
   */
  public ServerSideCodeLauncher(@Nullable final String _Scope, final int _Mandant, final String _UserName, final String _UserPassword,
      final String _BaseUrl, final long _TimeOut, final TimeUnit _TimeUnit) {
    mScope = _Scope;
    mMandant = _Mandant;
    mUserName = _UserName;
    mUserPassword = _UserPassword;
    mBaseUrl = _BaseUrl;
    mTimeOut = _TimeOut;
    mTimeUnit = _TimeUnit;
  }

  /**
   * Calls greet(_Whom).
   * 
   * @param _Whom who to greet
   * @return the String from greet(_Whom)
   */
  public String greet(final String _Whom) {
    // false means stopSession stops the session right after the result arrives, instead of waiting
    // for it to end by itself.
    return (String) runRemoteMethod(false, "greet", _Whom);
  }

  /**
   * Returns the logging
   * 
   * @param _Comment comment
   * @return read-only iterator over collected logging.
   */
  public Iterable<LogEntry> logging(final String _Comment) {
    // For this method the remote result is the log rows alone, not the code-and-log array the
    // other operations return.
    return parseLog(runRemoteMethod(false, "logging", _Comment));
  }

  /**
   * Executes query
   * 
   * @param _MXml request xml
   * @param _Method query method
   * @return result xml
   */
  public byte[] runQuery(final byte[] _MXml, final String _Method) {
    // The remote result is cast straight to the returned bytes, with no log rows attached.
    return (byte[]) runRemoteMethod(true, "runQuery", _MXml, _Method);
  }

  /**
   * Restores something
   * 
   * @param _Mandant mandant
   * @param _Path path
   * @param _MandantName mandant name
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> restore(final int _Mandant, final String _Path, final String _MandantName) {
    // The remote side answers with a two-element array: index 0 holds the Integer error code and
    // index 1 holds the log rows that parseLog converts; the other Pair-returning methods read the
    // same layout.
    final Object[] res = (Object[]) runRemoteMethod(true, "restore", _Mandant, _Path, _MandantName);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * Back up something
   * 
   * @param _Mandant mandant
   * @param _File file path
   * @param _WithAbaWebIfReallyPresent
   * @param _WithCompressedFiles
   * @param _WithWorkFiles
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> backup(final int _Mandant, final String _File, final boolean _WithAbaWebIfReallyPresent,
      final boolean _WithCompressedFiles, final boolean _WithWorkFiles) {
    // true lets the session keep running for up to about a minute after the result arrives, so
    // that it can end on its own.
    final Object[] res = (Object[]) runRemoteMethod(true, "backup", _Mandant, _File, _WithAbaWebIfReallyPresent, _WithCompressedFiles,
        _WithWorkFiles);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * compares something
   * 
   * @param _SourceMandantNo source mandant
   * @param _DestinationMandantNo destination mandant
   * @param _SettingsFile settings file
   * @param _ResultFile result file
   * @param _LogoFiles logo files
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> compare(final int _SourceMandantNo, final int _DestinationMandantNo, final String _SettingsFile,
      final String _ResultFile, final String[] _LogoFiles) {
    final Object[] res = (Object[]) runRemoteMethod(true, "compare", _SourceMandantNo, _DestinationMandantNo, _SettingsFile, _ResultFile,
        _LogoFiles);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * Checks for automatic online update
   * 
   * @param _Mandant mandant
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> updateCheck(final int _Mandant) {
    final Object[] res = (Object[]) runRemoteMethod(false, "updateCheck", _Mandant);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * Does a http get
   * 
   * @param _Proxy proxy
   * @param _ProxyPort proxy port
   * @param _Url url
   * @param _Name query parameter name
   * @param _Value query parameter value
   * @param _OverrideType type of override
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> httpGet(final String _Proxy, final int _ProxyPort, final String _Url, final String _Name,
      final String _Value, final int _OverrideType) {
    final Object[] res = (Object[]) runRemoteMethod(false, "httpGet", _Proxy, _ProxyPort, _Url, _Name, _Value, _OverrideType);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * Creates scope
   * 
   * @param _Name scope name
   * @return error code and log
   */
  public Pair<Integer, Iterable<LogEntry>> createScope(final String _Name) {
    final Object[] res = (Object[]) runRemoteMethod(true, "createScope", _Name);
    return New.pair((Integer) res[0], parseLog(res[1]));
  }

  /**
   * Returns all setup information
   * 
   * @return data read-only
   */
  @SuppressWarnings("unchecked")
  @Nonnull
  public Pair<Map<String, Map<String, String>>, Iterable<LogEntry>> setupInfo() {
    // res[0] is cast unchecked to a map of maps, so a wrong shape only fails when a caller reads
    // the values.
    final Object[] res = (Object[]) runRemoteMethod(false, "setupInfo");
    return New.pair((Map<String, Map<String, String>>) res[0], parseLog(res[1]));
  }

  /**
   * Returns all path information
   * 
   * @return data read-only
   */
  @SuppressWarnings("unchecked")
  @Nonnull
  public Pair<Map<String, String>, Iterable<LogEntry>> pathInfo() {
    final Object[] res = (Object[]) runRemoteMethod(false, "pathInfo");
    return New.pair((Map<String, String>) res[0], parseLog(res[1]));
  }

  /**
   * Turns rows of four strings into LogEntry objects, in order: level name, message, exception
   * class name, exception message. For example {"WARNING", "disk low", null, null} becomes an
   * entry at Level.WARNING with no exception. An unknown level makes Level.parse throw
   * IllegalArgumentException, and a row shorter than four fails on indexing; an empty array gives
   * an empty collection.
   */
  private static Iterable<LogEntry> parseLog(final Object _LogData) {
    final String[][] logs = (String[][]) _LogData;
    final Collection<LogEntry> res = New.collection();
    for (final String[] log : logs) {
      res.add(new LogEntry(Level.parse(log[0]), log[1], log[2], log[3]));
    }
    return res;
  }

  /**
   * Log entry.
   * 
   */
  public static final class LogEntry {
    /**
     * Level (ERROR, ...)
     */
    public final Level level;

    /**
     * Message
     */
    public final String message;

    /**
     * Exception class name
     */
    public final String exceptionClassName;

    /**
     * Exception message
     */
    public final String exceptionMessage;

    /**
     * Constructor.
     * 
     * @param _Level level
     * @param _Message message
     * @param _ExceptionClassName exception class name
     * @param _exceptionMessage exception message
     */
    public LogEntry(final Level _Level, final String _Message, final String _ExceptionClassName, final String _exceptionMessage) {
      level = _Level;
      message = _Message;
      exceptionClassName = _ExceptionClassName;
      exceptionMessage = _exceptionMessage;
    }
  }

  /**
   * Performs one remote call from start to finish: publish the call, start a session that looks it
   * up by id, block until setResult or the timeout, stop the session, then clear all per-call
   * state. _HasUi only changes how stopSession ends the session.
   */
  private Object runRemoteMethod(final boolean _HasUi, final String _MethodName, final Object... _Args) {
    // A second call on the same instance while one is pending is refused, because the per-call
    // fields hold only one method and one result.
    if (null != mHaveResult) {
      throw new IllegalStateException();
    }

    mMethodName = _MethodName;
    mArgs = _Args;
    mHaveResult = new CountDownLatch(1);
    final int id = sNextId.getAndIncrement();
    // Registration happens before the try, so the outer finally removes the entry whatever happens
    // next.
    @SuppressWarnings("hiding") final ServerSideCodeLauncher was = sById.put(id, this);
    try {
      @SuppressWarnings("boxing") final boolean alreadyRegistered = null != was;
      // Ids come from getAndIncrement, so an earlier entry under the same id means the map is
      // inconsistent; the put has already replaced it, and the finally removes the key.
      if (alreadyRegistered) {
        throw new IllegalStateException("id " + id + " has already created a ServerSideCodeLauncher " + was);
      }

      // Builds the launch configuration from aspects; the aspect added below is what puts this
      // call's id where session code can find it.
      final Launcher launcher = new Launcher();
      LaunchWithAbaSession.addTo(launcher);
      LaunchWithAbaHeadlessThinClientEnv.addTo(launcher);
      LaunchWithAbaClientAbaComWebStart.addTo(launcher);
      LaunchWithAbaWebStartASID.addToWithRandomDASID(launcher);
      LaunchWithAbaUser.addTo(launcher, mUserName, mUserPassword);
      LaunchWithAbaServletClient.addTo(launcher, mBaseUrl);
      LaunchWithAbaScope.addToForMovie(launcher, mScope);
      LaunchWithAbaMandant.addTo(launcher, mMandant);
      LaunchWithAbaULCApp.addTo(launcher, 99, 97);
      LaunchWithServerSideRunner.addTo(launcher);
      launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix("ulcmenu"));
      // Puts the id into the session's user parameters, where getInstanceId reads it, and logs the
      // session's lifecycle under that id.
      launcher.addAspect(new Launcher.StaticPlugin() {
        @Override
        protected void initUserParams(final Properties _Params) {
          _Params.put(ID_KEY, Integer.toString(id));
        }

        @SuppressWarnings("boxing")
        @Override
        protected void initSession(final UISession _Session) {
          _Session.addSessionStateListener(new AbstractSessionStateListener() {
            @Override
            public void sessionStarted(final UISession _session) throws Exception {
              LOG.info("Session with our id " + id + " started");
              // Keep the client running after the last session stops
              UISession.setExitOnLastSessionStop(false);
            }

            @Override
            public void sessionError(final UISession _session, final Throwable _reason) {
              LOG.log(Level.SEVERE, "Session with our id " + id + " has error", _reason);
            }

            @Override
            public void sessionEnded(final UISession _session) throws Exception {
              LOG.info("Session with our id " + id + " ended");
            }
          });
        }
      });

      LOG.info("Start new session, our id is " + id);
      // The call is refused before any session exists, so nothing needs stopping on this path.
      if (Utilities.isValidationLocked()) {
        throw new IllegalStateException("Validation already locked, this means a ULC RoundTrip is pending or incomplete");
      }
      // The session's client-side proxy takes the call from here on; this thread only waits.
      final UISession session = launcher.newSession();
      session.start();
      try {
        // Waits on the latch that setLocalResult counts down. A false return means the timeout
        // passed without a result; the inner finally still stops the session.
        if (!mHaveResult.await(mTimeOut, mTimeUnit)) {
          throw new RuntimeException(
              "Failed to obtain result from UAServerSideRunner (our id is " + id + ")." + mMethodName + " within " + mTimeOut + " " + mTimeUnit);
        }
        // mResult is read here, before the outer finally sets it to null.
        return mResult;
      } catch (final InterruptedException e) {
        throw new RuntimeException(e);
      } finally {
        stopSession(session, _HasUi);
      }
    } finally {
      LOG.info("Remove session with our id " + id);
      sById.remove(Integer.valueOf(id));
      // Clearing runs under the same lock as getLocalCallInfo and setLocalResult. A late setResult
      // for this call therefore finds mHaveResult null and is skipped, and the instance is free
      // for its next call.
      synchronized (this) {
        mHaveResult = null;
        LOG.info("Have result set to null");
        mArgs = null;
        mResult = null;
      }
    }
  }

  /**
   * Returns instance id
   * 
   * @return instance id
   * @throws NumberFormatException if fail to parse
   */
  static int getInstanceId() throws NumberFormatException {
    // Reads the id that runRemoteMethod stored in the current session's user parameters; a missing
    // parameter makes parseInt throw NumberFormatException.
    return Integer.parseInt((String) UISession.currentSession().getUserParameters().get(ID_KEY));
  }

  private static ServerSideCodeLauncher getInst(@SuppressWarnings("hiding") final int _InstanceId) throws NumberFormatException {
    return sById.get(Integer.valueOf(_InstanceId));
  }

  /**
   * Returns method name and arguments or {@code null} if not present.
   * 
   * @param _InstanceId instance id
   * @return A/B method name and arguments.
   */
  static Pair<String, Object[]> getCallInfo(@SuppressWarnings("hiding") final int _InstanceId) {
    // null when no call with this id is registered, for example after it timed out and was
    // removed.
    final ServerSideCodeLauncher inst = getInst(_InstanceId);
    if (null == inst) {
      return null;
    }
    return inst.getLocalCallInfo();
  }

  @SuppressWarnings("hiding")
  private synchronized Pair<String, Object[]> getLocalCallInfo() {
    // Also null when the instance still exists but its call has already been cleared.
    if (mHaveResult == null) {
      return null;
    }
    @SuppressWarnings("boxing") final Pair<String, Object[]> ret = New.pair(mMethodName, mArgs);
    return ret;
  }

  /**
   * Sets result
   * 
   * @param _Result result
   */
  @SuppressWarnings("boxing")
  static void setResult(final Object _Result) {
    // The id comes from the current session, so this must run inside the session of the call being
    // answered.
    final int id = getInstanceId();
    final ServerSideCodeLauncher inst = getInst(id);
    // A result for a call that has already been removed, for instance after a timeout, is logged
    // and dropped.
    if (null == inst) {
      LOG.info("Skip setResult because no ServerSideCodeLauncher found for our id " + id);
      return;
    }
    inst.setLocalResult(_Result);
  }

  @SuppressWarnings("hiding")
  private synchronized void setLocalResult(final Object _Result) {
    if (mHaveResult == null) {
      LOG.info("Skip setLocalResult because have result is null.");
      return;
    }
    mResult = _Result;
    // Releasing the latch lets runRemoteMethod return mResult; both steps run inside the lock, so
    // the cleanup cannot run between them.
    mHaveResult.countDown();
  }

  /**
   * Run as separate application
   * 
   * @param _Args args
   */
  public static void main(final String[] _Args) {
    try {
      runMain(_Args);
    } catch (Throwable t) {
      t.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Argument layout: 0 scope, 1 mandant, 2 user name, 3 password, 4 base URL, 5 timeout in
   * seconds, 6 action, then the action's own arguments from index 7.
   */
  private static void runMain(final String[] _Args) throws Throwable {
    String scope = _Args[0];
    // A blank scope or "default" in any letter case becomes null.
    if (null == scope || scope.trim().isEmpty() || "default".equalsIgnoreCase(scope)) {
      scope = null;
    }
    final int mandant = Integer.parseInt(_Args[1]);
    final String userName = _Args[2];
    final String userPassword = _Args[3];
    final String baseUrl = _Args[4];
    final long timeOut = Long.parseLong(_Args[5]);
    final String action = _Args[6];
    // off starts at the action's index, so each ++off gives the next argument: httpGet reads
    // indices 7 to 12, and createScope and pathInfo read index 7.
    int off = 6;

    final StringBuilder sb = new StringBuilder("Run with");
    add(sb, "Scope", scope);
    add(sb, "Mandant", String.valueOf(mandant));
    add(sb, "UserName", userName);
    // The password is masked in the printed summary.
    add(sb, "UserPassword", "****");
    add(sb, "BaseUrl", baseUrl);
    add(sb, "TimeOut (in seconds)", String.valueOf(timeOut));
    add(sb, "Action", action);
    System.out.println(sb.toString());

    final ServerSideCodeLauncher launcher = new ServerSideCodeLauncher(scope, mandant, userName, userPassword, baseUrl, timeOut, TimeUnit.SECONDS);

    // Each supported action ends the process through System.exit; an unknown action throws, which
    // main turns into exit status 1.
    if ("httpGet".equalsIgnoreCase(action)) {
      final String proxy = _Args[++off];
      final int proxyPort = Integer.parseInt(_Args[++off]);
      final String url = _Args[++off];
      final String name = _Args[++off];
      final String value = _Args[++off];
      final int overrideType = Integer.parseInt(_Args[++off]);
      clear(sb);
      sb.append("Run HTTP GET");
      add(sb, "Proxy", proxy);
      add(sb, "ProxyPort", String.valueOf(proxyPort));
      add(sb, "Url", url);
      add(sb, "Name", name);
      add(sb, "Value", value);
      add(sb, "OverrideType", String.valueOf(overrideType));
      System.out.println(sb.toString());

      final Pair<Integer, Iterable<LogEntry>> result = launcher.httpGet(proxy, proxyPort, url, name, value, overrideType);

      handleResult(sb, result);
    } else if ("createScope".equalsIgnoreCase(action)) {
      final String name = _Args[++off];

      clear(sb);
      sb.append("Run createScope");
      add(sb, "Name", name);
      System.out.println(sb.toString());

      final Pair<Integer, Iterable<LogEntry>> result = launcher.createScope(name);
      handleResult(sb, result);
    } else if ("pathInfo".equalsIgnoreCase(action)) {
      // For pathInfo, index 7 names the output file; the remote pathInfo call itself takes no
      // arguments.
      final String file = _Args[++off];

      clear(sb);
      sb.append("Run PathInfo");
      add(sb, "File", file);
      System.out.println(sb.toString());

      final Pair<Map<String, String>, Iterable<LogEntry>> result = launcher.pathInfo();
      printLogEntries(sb, result.getB());


      // Writes each map entry as a path element with key and value attributes under a paths root,
      // in the map's iteration order, encoded as UTF-8.
      final Document doc = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder().newDocument();
      final Element root = doc.createElement("paths");
      doc.appendChild(root);
      for (Map.Entry<String, String> entry : result.getA().entrySet()) {
        final Element e = doc.createElement("path");
        root.appendChild(e);
        e.setAttribute("key", entry.getKey());
        e.setAttribute("value", entry.getValue());
      }

      final FileOutputStream out = new FileOutputStream(file);
      try {
        DOMUtil.writeDocumentUTF8(doc, out);
      } finally {
        StreamUtil.close(out);
      }
      // Unlike the other actions, pathInfo exits with 0 whatever the log entries say.
      System.exit(0);
    } else {
      throw new IllegalArgumentException("Action not supported: " + action);
    }
  }

  /**
   * Reuses the shared builder and clears it for each entry, so its earlier content is lost;
   * exception details are appended only when a class name is present.
   */
  private static void printLogEntries(@Nonnull final StringBuilder _Sb, @Nonnull final Iterable<LogEntry> _Entries) {
    for (final LogEntry entry : _Entries) {
      clear(_Sb);
      _Sb.append(entry.level).append(": ").append(entry.message);
      if (null != entry.exceptionClassName) {
        _Sb.append(", Exception '").append(entry.exceptionClassName).append("': ").append(entry.exceptionMessage);
      }
      System.out.println(_Sb.toString());
    }
  }

  private static void handleResult(@Nonnull final StringBuilder _Sb, @Nonnull final Pair<Integer, Iterable<LogEntry>> _Result) {
    printLogEntries(_Sb, _Result.getB());

    final int errorCode = _Result.getA().intValue();
    // Only positive codes are printed, but the exit status is the code as it is, so 0 means
    // success.
    if (errorCode > 0) {
      System.out.println("Error code: " + errorCode);
    }
    System.exit(errorCode);
  }

  /**
   * Each field goes on its own indented line after the heading, for example "Run with" followed by
   * "    Mandant: 5".
   */
  private static void add(final StringBuilder _S, final String _Name, final String _Value) {
    _S.append("\n    ").append(_Name).append(": ").append(_Value);
  }

  private static void clear(final StringBuilder _S) {
    _S.delete(0, _S.length());
  }

  /**
   * With a UI, the session gets about a minute to end by itself and is polled once per second;
   * without a UI, it is stopped at once.
   */
  private static void stopSession(@Nonnull final UISession _Session, final boolean _HasUi) {
    if (_HasUi) {
      final long startTime = System.nanoTime();
      // If the thread is interrupted, the loop ends without stopping the session.
      while (!Thread.currentThread().isInterrupted() && isSessionActive(_Session)) {
        final long duration = System.nanoTime() - startTime;
        // toSeconds truncates, so the forced stop starts only once 61 whole seconds have passed.
        if (TimeUnit.NANOSECONDS.toSeconds(duration) > 60) { // 1 minute to finish
          LOG.warning("No graceful shutdown within 60 seconds ; about to stop session manually..");
          try {
            _Session.sendMessage("STOP");
            _Session.sendStopApplicationAndWait();
          } catch (final Exception _ex) {
            // A failure saying the session is already stopped is expected here and is not logged.
            if (!StringUtil.equals(_ex.getMessage(), "Session already stopped")) {
              LOG.log(Level.WARNING, "Could not stop session manually", _ex);
            }
          }
          return;
        }
        ThreadUtil.sleepSafe(1000L);
      }
    } else {
      _Session.sendMessage("STOP");
      _Session.sendStopApplicationAndWait();
    }
  }

  /**
   * The set of active sessions is read on the event dispatch thread, directly if already there and
   * otherwise through invokeAndWait.
   */
  private static boolean isSessionActive(@Nonnull final UISession _Session) {
    if (EventQueue.isDispatchThread()) {
      return ServerSideCodeLauncher.isSessionActiveImpl(_Session);
    }
    final AtomicBoolean ret = new AtomicBoolean();
    try {
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          ret.set(ServerSideCodeLauncher.isSessionActiveImpl(_Session));
        }
      });
    } catch (final InterruptedException _ex) {
      // Restores the interrupt flag before rethrowing, so callers further up still see it.
      Thread.currentThread().interrupt();
      throw ExceptionUtil.toUnchecked(_ex);
    } catch (final InvocationTargetException _ex) {
      throw ExceptionUtil.toUnchecked(_ex);
    }
    return ret.get();
  }

  /**
   * The session counts as running exactly while it is in the set of active sessions.
   */
  private static boolean isSessionActiveImpl(@Nonnull final UISession _Session) {
    @SuppressWarnings("rawtypes") final Set sessions = UISession.getActiveSessions();
    @SuppressWarnings("boxing") final boolean active = sessions.contains(_Session);
    return active;
  }

}
