/*
 * Launches a client program for a server-side proxy and reports its life cycle back through ULC
 * calls. createBasicObject copies launch settings from fixed argument slots, then start either
 * hands a program to AbacusJnlpLauncher (or to an already running ClientAbaCom) or runs a native
 * executable on its own thread. The static registry mRunningPrograms maps hex start ids to
 * starters, so the static programStarted, programReceiveCommand, programClosed and programError
 * calls, keyed by start id, can find the instance and forward to it on the Swing event thread.
 * Instance callbacks are synchronized, and the started and closed notices each reach the server at
 * most once.
 */
package ch.abacus.ulc.client.abacom;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.Throttle;
import ch.abacus.java.TimeKeeperNano;
import ch.abacus.ulc.client.AbacusJnlpLauncher;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.UIASession;
import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

public class UIAProgramStarter extends UIProxy {

	private static final Logger LOG = Logger.getLogger("UIAProgramStarter");

	private int mMandant;
	private int mApplication;
	private int mProgramNr;
	private String mTargetOwnerId;
	private String mTargetId;
	private int mCheckWhat;
	private int mVorgabenNr;
	private String mMenuClassName;
	private boolean mIsULCClass;
	private String mUrlString;
	private String[] mParameter;
	private String mUserToken;
	private String mStartId;

	private String mExeName;
	private String mWorkingDir;
	private String[] mEnvironment;
	private boolean mProgramStarted;
	private boolean mProgramClosed;
	private int mProgramStartThreadId;

	/** only set if mExeName is set */
	private Process mNativeProcess;

	private UIComponent mClientErrorConsoleConsumer;
	private UIComponent mClientOutputConsoleConsumer;

	/**
	 * Reads only argument slots 1–6, 9, 11, 12, 14–16 and 21–23, unboxing the Integer and Boolean
	 * slots, so a null in any of those throws NullPointerException. Returns null rather than a
	 * component object.
	 */
	@Override
	protected Object createBasicObject(Object[] pConstructorArguments) {
		mMandant = (java.lang.Integer) pConstructorArguments[1];
		mApplication = (java.lang.Integer) pConstructorArguments[2];
		mProgramNr = (java.lang.Integer) pConstructorArguments[3];
		mMenuClassName = (java.lang.String) pConstructorArguments[4];
		mUrlString = (java.lang.String) pConstructorArguments[5];
		mTargetOwnerId = (java.lang.String) pConstructorArguments[6];
		mVorgabenNr = (java.lang.Integer) pConstructorArguments[9];
		mParameter = (java.lang.String[]) pConstructorArguments[11];
		mUserToken = (java.lang.String) pConstructorArguments[12];
		mIsULCClass = (java.lang.Boolean) pConstructorArguments[14];
		mTargetId = (java.lang.String) pConstructorArguments[15];
		mCheckWhat = (java.lang.Integer) pConstructorArguments[16];
		mExeName = (java.lang.String) pConstructorArguments[21];
		mEnvironment = (java.lang.String[]) pConstructorArguments[22];
		mWorkingDir = (java.lang.String) pConstructorArguments[23];

		return null;
	}

	/**
	 * True only for a non-null class name with at least one non-whitespace character; a name of "
	 * " counts as missing.
	 */
	public boolean hasClass() {
		return mMenuClassName != null && mMenuClassName.trim().length() > 0;
	}

	public synchronized int getProgramStartThreadId() {
		return mProgramStartThreadId;
	}

	public synchronized void setProgramStartThreadId(int pProgramStartThreadId) {
		mProgramStartThreadId = pProgramStartThreadId;
	}

	/**
	 * Shared by every starter in the JVM. Both the map and mIDCounter are read and changed only
	 * while holding this map's lock.
	 */
	private static final HashMap<String, UIAProgramStarter> mRunningPrograms = new HashMap<String, UIAProgramStarter>();
	private static long mIDCounter;

	/**
	 * Starts from the current counter and steps past ids that are still registered, then registers
	 * this starter under the free id. The counter is not advanced after a hit, so an id freed by
	 * removeStartId can be handed out again, e.g. "0" is reused once its program has closed.
	 */
	private String getNewStartId() {
		synchronized (mRunningPrograms) {
			String id = HexUtil.longToHex(mIDCounter);
			while (mRunningPrograms.containsKey(id)) {
				mIDCounter++;
				id = HexUtil.longToHex(mIDCounter);
			}
			mRunningPrograms.put(id, this);
			return id;
		}
	}

	/**
	 * The flag makes repeated start notices harmless: only the first reaches the server.
	 */
	private synchronized void programStarted() {
		LOG.finer(String.valueOf(mProgramStarted));
		if (!mProgramStarted) {
			invokeULC("programStarted");
			mProgramStarted = true;
		}
	}

	private synchronized void programReceiveCommand(String pMessage) {
		LOG.finer(pMessage);
		invokeULC("programReceiveCommand", new Object[] { pMessage });
	}

	/**
	 * Unregisters the start id before notifying, so later static callbacks for that id are logged
	 * as unknown instead of reaching this starter. Only the first close is reported.
	 */
	private synchronized void programClosed(int pResultCode) {
		LOG.finer(String.valueOf(mProgramClosed) + " resultcode: " + pResultCode);
		if (!mProgramClosed) {
			removeStartId(mStartId);
			invokeULC("programClosed", new Object[] { pResultCode });
			mProgramClosed = true;
		}
	}

	private synchronized void programError(int pErrorCode, String pErrorMessage) {
		LOG.warning("#" + pErrorCode + ": " + pErrorMessage);
		invokeULC("programError", new Object[] { pErrorCode, pErrorMessage });
	}

	private void removeStartId(String pId) {
		synchronized (mRunningPrograms) {
			mRunningPrograms.remove(pId);
		}
	}

	private static int mLauncherCounter = 1;

	/**
	 * Same optional event name that sendLines fires, so lines are only worth sending when the
	 * server listens for it.
	 */
	public boolean isServerConsumerEnabled() {
		return isOptionalEventEnabled("programStarter");
	}

	/**
	 * Volatile guard that makes a concurrent or nested call return at once instead of running a
	 * second collection loop.
	 */
	private static volatile boolean mInForceGC;

	/**
	 * Returns without collecting when either system property is "true" (any case).
	 */
	public static void forceGC() {
		if (mInForceGC) {
			return;
		}
		mInForceGC = true;
		try {
			// skipped when running as java service
			if (Boolean.valueOf(System.getProperty("ch.abacus.javaservice", "false").toLowerCase())) {
				return;
			}

			if (Boolean.valueOf(System.getProperty("ch.abacus.NoClientForceGC", "false").toLowerCase())) {
				return;
			}

			TimeKeeperNano tk = TimeKeeperNano.fromNow();
			try {
				// Polls a WeakReference to a fresh object as a sign that a collection has run. The
				// first pass only drops the strong reference; later passes sleep 100 ms and call
				// System.gc() until the referent is gone. With at most 20 such passes, the loop
				// sleeps about 2 s at most.
				Object obj = new Object();
				int count = 0;
				WeakReference<Object> ref = new WeakReference<Object>(obj);
				do {
					if (ref.get() == null) {
						break;
					}
					if (obj == null) {
						ThreadUtil.sleep(100);
						System.gc();
					}
					obj = null;
				} while (++count <= 20);
			}
			finally {
				// Logged as a warning when tk.getAge() exceeds 2_000_000_000, otherwise at info
				// level.
				LOG.log(tk.getAge() > 2_000_000_000L ? Level.WARNING : Level.INFO, "forceGC took " + tk.toStringSeconds());
			}
		}
		finally {
			mInForceGC = false;
		}
	}

	public void start(String pStarterId) {
		// Clears state from an earlier start so close does not act on an old process or start id.
		mNativeProcess = null;
		mStartId = null;

		SystemUtil.MemoryInfo mi = SystemUtil.getMemoryInfo();

		mi.list("Memory Usage", System.out);

		// At 75% heap use or more it collects first and measures again. Only if usage is still at
		// 75% or more is a heap dump considered, and the start is refused with error 107 either
		// way.
		if (mi.getUsedPercentage() >= 75) {
			forceGC();
			mi = SystemUtil.getMemoryInfo();
			LOG.warning("Memory Usage after GC\n" + mi.toString());
			if (mi.getUsedPercentage() >= 75) {
				// The throttle is shared by all starters and checked under its own lock, so
				// concurrent starts cannot both pass and write a dump each.
				synchronized (MEM_DUMP_THROTTLE) {
					if (MEM_DUMP_THROTTLE.pass()) {
						String memDumpPath = SystemUtil.dumpHeapToClientTemp();
						LOG.warning("MemDump written to " + memDumpPath);
						String infoDumpPath = memDumpPath + ".info.txt";
						try {
							// Writes a text file next to the heap dump with connection, timing,
							// memory, system and session details plus the program log, and records
							// its path in the program log.
							PrintStream ps = new PrintStream(new FileOutputStream(infoDumpPath));
							try {
								ps.println("--- Abacus Info ---");
								ps.println("Version: " + UIAClientConnectionProperties.INSTANCE.getVersionInfo());
								ps.println("Scope:   " + UIAClientConnectionProperties.INSTANCE.getScopeId());
								ps.println("Licence: " + UIAClientConnectionProperties.INSTANCE.getLicenceInfo());
								ps.println("User:    " + UIAClientConnectionProperties.INSTANCE.getUserInfo());
								ps.println("--- Timing Info ---");
								long now = System.currentTimeMillis();
								ps.println("Start:     " + StringUtil.formatDateTimeStamp(UIAClientConnectionProperties.StartTimeStamp));
								ps.println("Now:       " + StringUtil.formatDateTimeStamp(now));
								ps.println("UpTime:    " + StringUtil.timeToStringMS(now - UIAClientConnectionProperties.StartTimeStamp));
								ps.println("--- Memory Info ---");
								mi = SystemUtil.getMemoryInfo();
								ps.println("MaxMemory:   " + StringUtil.sizeToString(mi.getMaxMemory()));
								ps.println("FreeMemory:  " + StringUtil.sizeToString(mi.getFreeMemory()));
								ps.println("Available:   " + StringUtil.sizeToString(mi.getTotalAvailableMemory()));
								ps.println("TotalMemory: " + StringUtil.sizeToString(mi.getTotalMemory()));
								ps.println("UsedMemory:  " + StringUtil.sizeToString(mi.getUsedMemory()));
								ps.println("Usage:       " + StringUtil.sizeToString(mi.getUsedPercentage()) + "%");
								ps.println("--- System Info ---");
								ps.println("UserHome:  " + FileUtil.getUserHome());
								ps.println("JavaHome:  " + FileUtil.getJavaHome());
								ps.println("WorkDir:   " + FileUtil.getWorkingDir());
								ps.println("Java:      " + System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + " (" + System.getProperty("java.vm.name") + ")");
								ps.println("OS:        " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
								ps.println("--- active UIASessions ---");
								List<UISession> sessions = UISession.getActiveSessions();
								for (UISession session : sessions) {
									if (session instanceof UIASession) {
										UIASession uiaSession = (UIASession) session;
										ps.println(uiaSession.getProgramInfo() + " " + uiaSession.getStartTimeAsString());
									}
								}
								ps.println("--- program log ---");
								UIASession.listProgramsLog(ps);
							}
							finally {
								StreamUtil.close(ps);
							}
							UIASession.addProgramLog("MEM DUMP " + infoDumpPath);
						}
						catch (IOException e) {
							LOG.log(Level.WARNING, infoDumpPath, e);
						}
					}
				}
				// Reached whether or not a dump was written; the program is never launched in this
				// state.
				programError(107, "Not enough memory to start more programs");
				return;
			}
		}

		if (StringUtil.isEmpty(mExeName)) { //normal ULC or Swing-Class startup
			// The token and starter id go into the arguments first. The start id is then
			// registered before launch, so callbacks from the started program can find this
			// starter by the id it receives as AbacusStartId.
			mParameter = ArrayUtil.setArgValue(mParameter, "AbacusUserToken", mUserToken);
			mParameter = ArrayUtil.setArgValue(mParameter, "AbacusStarterId", pStarterId);
			mStartId = getNewStartId();
			mParameter = ArrayUtil.setArgValue(mParameter, "AbacusStartId", mStartId);
			invokeULC("setStartId", new Object[] { mStartId });

			LOG.info("Starting " + (mIsULCClass ? "ULC" : "Swing") + " program\n" + "Mandant: " + mMandant + "\n" + "Application: " + mApplication + "\n" + "Program: " + mProgramNr
					+ "\n" + "Class: " + mMenuClassName + "\n" + "URL: " + mUrlString + "\n" + "StarterId: " + pStarterId + "\n" + "StartId: " + mStartId + "\n" + "Mode:"
					+ startModeToString(mCheckWhat));
			if (mIsULCClass) {
				LOG.fine("RunningProgramCheck mode: " + mCheckWhat + " id: " + mTargetId + " owner: " + mTargetOwnerId);
				// Mode 0 always launches. Modes 1–3 look for a running program with the same
				// mandant, application and program number whose owner (1), id (2) or both (3)
				// match. The first match is activated with the new arguments and start id, and
				// nothing is launched.
				if (mCheckWhat != 0) {
					ArrayList<ClientAbaCom> list = ClientAbaCom.getAllRunningPrograms();
					LOG.fine("Checking " + list.size() + " running programs.");
					for (ClientAbaCom cac : list) {
						LOG.finer("Checking " + cac);
						if (cac != null && cac.getMandant() == mMandant && cac.getApplication() == mApplication && cac.getProgram() == mProgramNr) {
							switch (mCheckWhat) {
							case 1:
								LOG.finer("Checking Owner " + cac.getOwner() + " <=> " + mTargetOwnerId);
								if (ObjectUtil.equals(cac.getOwner(), mTargetOwnerId)) {
									cac.activate(mParameter, mStartId);
									return;
								}
								break;
							case 2:
								LOG.finer("Checking Id " + cac.getId() + " <=> " + mTargetId);
								if (ObjectUtil.equals(cac.getId(), mTargetId)) {
									cac.activate(mParameter, mStartId);
									return;
								}
								break;
							case 3:
								LOG.finer("Checking Owner " + cac.getOwner() + " <=> " + mTargetOwnerId);
								LOG.finer("Checking Id " + cac.getId() + " <=> " + mTargetId);
								if (ObjectUtil.equals(cac.getOwner(), mTargetOwnerId) && ObjectUtil.equals(cac.getId(), mTargetId)) {
									cac.activate(mParameter, mStartId);
									return;
								}
								break;
							}
						}
					}
				}
				LOG.fine("RunningProgramCheck: NOT FOUND");
				try {
					// -1 means no "vorgabe" argument is added.
					if (mVorgabenNr != -1) {
						mParameter = ArrayUtil.setArgValue(mParameter, "vorgabe", mVorgabenNr);
					}
					AbacusJnlpLauncher.launchULC(//
							Launcher.getFromSession(getSession()), //
							mMandant, mApplication, //
							mProgramNr, mMenuClassName, //
							mTargetId, mTargetOwnerId, //
							mParameter //
					);

				}
				catch (MalformedURLException e) {
					// Both failures are reported as an error and then as a close with result 0,
					// which also unregisters the start id.
					programError(102, "urlstring: " + mUrlString);
					programClosed(0);
				}
				catch (java.lang.RuntimeException e) {
					programError(103, e.getClass().getName() + ": " + e.getMessage() + " (" + mUrlString + ")");
					programClosed(0);
				}
			}
			else {
				// Only ULC classes can start on this path; a Swing class is rejected with error
				// 100.
				programError(100, "Cannot start swing program in ULC WebClient");
			}
		}
		else {
			// Native executable path: runs on a non-daemon thread so waiting for the process does
			// not block the caller. The start id is never set here, so the static callbacks cannot
			// reach this starter.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Array holder so the finally block's posted Runnable can read the exit code.
					// It stays -1 if exec fails or the wait is interrupted.
					final int[] result = new int[] { -1 };
					try {
						// The command is the executable followed by the arguments in order. For
						// example, exe "a.exe" with parameters {"x","y"} gives {"a.exe","x","y"}.
						// The environment and working directory are passed through; a null working
						// directory is given to exec as null.
						String cmdArr[] = new String[(mParameter != null ? mParameter.length + 1 : 1)];
						cmdArr[0] = mExeName;
						if (mParameter != null && mParameter.length > 0) {
							System.arraycopy(mParameter, 0, cmdArr, 1, mParameter.length);
							mNativeProcess = Runtime.getRuntime().exec(cmdArr, mEnvironment, mWorkingDir != null ? new File(mWorkingDir) : null);
						}
						else {
							mNativeProcess = Runtime.getRuntime().exec(cmdArr, mEnvironment, mWorkingDir != null ? new File(mWorkingDir) : null);

						}
						//----------------------------------------
						//logging mechanism
						if (!isServerConsumerEnabled() && !(mClientErrorConsoleConsumer instanceof IClientLineConsumer) && !(mClientOutputConsoleConsumer instanceof IClientLineConsumer)) {
							Thread thError = new Thread(new ConsoleInputStreamReader(UIAProgramStarter.this, mNativeProcess.getErrorStream(), "systemErrorLines", new IClientLineConsumer() {
								@Override
								public void consumeLine(String pLine) {
								}
							}));
							thError.setDaemon(false);

							Thread thOutput = new Thread(new ConsoleInputStreamReader(UIAProgramStarter.this, mNativeProcess.getInputStream(), "systemOutputLines", new IClientLineConsumer() {
								@Override
								public void consumeLine(String pLine) {
								}
							}));
							thOutput.setDaemon(false);

							thError.start();
							thOutput.start();
						}
						else {
							// Each stream gets its own non-daemon reader thread so stderr and
							// stdout are read at the same time and neither one stalls the process.
							Thread thError = new Thread(new ConsoleInputStreamReader(UIAProgramStarter.this, mNativeProcess.getErrorStream(), "systemErrorLines",
									(IClientLineConsumer) mClientErrorConsoleConsumer));
							thError.setDaemon(false);

							Thread thOutput = new Thread(new ConsoleInputStreamReader(UIAProgramStarter.this, mNativeProcess.getInputStream(), "systemOutputLines",
									(IClientLineConsumer) mClientOutputConsoleConsumer));
							thOutput.setDaemon(false);

							thError.start();
							thOutput.start();
						}
						// Posted to the Swing event thread like every later notice, so ULC calls
						// for this program are made in posting order: started, then any error,
						// then closed.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								programStarted();
							}
						});
						result[0] = mNativeProcess.waitFor();
					}
					catch (final IOException e1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								programError(105, e1.getMessage());
							}
						});
					}
					catch (InterruptedException e1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								programError(105, "Thread interrupted!");
							}
						});
					}
					finally {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								programClosed(result[0]);
							}
						});
					}
				}
			}, "AbacusExeLauncherThread_" + mLauncherCounter++);
			thread.setDaemon(false);
			thread.start();
		}

	}

	public void setIsULCClass(boolean pIsULCClass) {
		mIsULCClass = pIsULCClass;
	}

	/**
	 * Handles both paths: a registered start id closes the ULC program, and a native process is
	 * destroyed.
	 */
	public void close() {
		if (mStartId != null) {
			ClientAbaCom.closeMenuProgramULC(mStartId);
		}

		if (mNativeProcess != null) {
			mNativeProcess.destroy();
		}
	}

	public void toForeground() {
		ClientAbaCom.menuProgramToForegroundULC(mStartId);
	}

	/**
	 * Sends a batch of lines to the server as an optional "programStarter" event, with methodName
	 * naming the server-side method.
	 */
	void sendLines(String methodName, String[] pLines) {
		fireEventULC("programStarter", methodName, new Object[] { pLines });
	}

	public void setClientOutputConsoleConsumer(UIComponent pClientOutputConsoleConsumer) {
		mClientOutputConsoleConsumer = pClientOutputConsoleConsumer;
	}

	public void setClientErrorConsoleConsumer(UIComponent pClientErrorConsoleConsumer) {
		mClientErrorConsoleConsumer = pClientErrorConsoleConsumer;
	}

	/**
	 * The static callbacks share one pattern. A null id is ignored, the starter is looked up under
	 * the registry lock, an unknown id is only logged, and a found starter is called on the Swing
	 * event thread.
	 */
	public static void programStarted(String pStartId) {
		if (pStartId == null) {
			return;
		}
		final UIAProgramStarter ps;
		synchronized (mRunningPrograms) {
			ps = mRunningPrograms.get(pStartId);
		}
		if (ps == null) {
			LOG.warning("programStarted cannot find clientprogram: " + pStartId);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ps.programStarted();
				}
			});
		}
	}

	public static void programReceiveCommand(String pStartId, String pMessage) {
		if (pStartId == null) {
			return;
		}
		final UIAProgramStarter ps;
		synchronized (mRunningPrograms) {
			ps = mRunningPrograms.get(pStartId);
		}
		if (ps == null) {
			LOG.warning("programReceiveCommand cannot find client program " + pStartId + " and message " + pMessage);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ps.programReceiveCommand(pMessage);
				}
			});
		}
	}

	/**
	 * A close arriving here always reports result code 0.
	 */
	public static void programClosed(String pStartId) {
		if (pStartId == null) {
			return;
		}
		final UIAProgramStarter ps;
		synchronized (mRunningPrograms) {
			ps = mRunningPrograms.get(pStartId);
		}
		if (ps == null) {
			LOG.warning("programStarted cannot find clientprogram: " + pStartId);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ps.programClosed(0);
				}
			});
		}

	}

	public static void programError(String pStartId, final int pCode, @Nullable final String pErrorMessage) {
		if (pStartId == null) {
			return;
		}
		final UIAProgramStarter ps;
		synchronized (mRunningPrograms) {
			ps = mRunningPrograms.get(pStartId);
		}
		if (ps == null) {
			LOG.warning("programStarted cannot find clientprogram: " + pStartId);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ps.programError(pCode, pErrorMessage);
				}
			});
		}

	}

	/**
	 * Unlike the other callbacks, this one sets the value on the calling thread through the
	 * synchronized setter and ignores unknown ids without logging.
	 */
	public static void programSetStartThreadId(String pStartId, int pStartThreadId) {
		if (pStartId == null) {
			return;
		}
		final UIAProgramStarter ps;
		synchronized (mRunningPrograms) {
			ps = mRunningPrograms.get(pStartId);
		}
		if (ps != null) {
			ps.setProgramStartThreadId(pStartThreadId);
		}
	}

	public String getStartId() {
		return mStartId;
	}

	/**
	 * Names the mCheckWhat values used in start; any other value is shown as Unknown with its
	 * number.
	 */
	public static String startModeToString(int pMode) {
		switch (pMode) {
		case 0:
			return "StartNew";
		case 1:
			return "Owner";
		case 2:
			return "Target";
		case 3:
			return "Both";
		default:
			return "Unknown(" + pMode + ")";
		}
	}

	/**
	 * Guards the heap dumps taken in start through pass(), built with 1 and 60 * 1000.
	 */
	private static final Throttle MEM_DUMP_THROTTLE = new Throttle(1, 60 * 1000);

}
