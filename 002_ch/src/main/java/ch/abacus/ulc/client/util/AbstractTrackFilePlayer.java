/*
 * Replays a recorded track file against a server over a connector flagged for playback. playMenu
 * and playCFW build the servlet URL and the user properties, then both hand off to play. play
 * wires a packet logger, a data adjuster that serves those properties and a response checker into
 * a ReplayerConfiguration, then feeds the deserialized file to a Replayer. Subclasses influence
 * replay only through the two configure hooks, which play calls before the configuration is
 * assembled. The host name and the ID counter are static, so every instance in the JVM shares
 * them.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.load.replay.ReplayDataVariationAdjuster;
import ch.abacus.ulc.client.uitest.load.replay.ReplayException;
import ch.abacus.ulc.client.uitest.load.replay.ReplayPacketFileSystemLogger;
import ch.abacus.ulc.client.uitest.load.replay.ReplayResponseDataFilterChecker;
import ch.abacus.ulc.client.uitest.load.replay.Replayer;
import ch.abacus.ulc.client.uitest.load.replay.ReplayerConfiguration;
import ch.abacus.ulc.servlet.client.ServletConnector;

import com.ulcjava.base.client.ConnectorException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * tool class for playing .track files.
 * subclasses may override
 * - {@link #configureAdjuster(ReplayDataVariationAdjuster)} (to configure replay)
 * - {@link #configureChecker(ReplayResponseDataFilterChecker)} (to configure checking of responses)
 *
 */
public abstract class AbstractTrackFilePlayer {

	protected void configureChecker(ReplayResponseDataFilterChecker checker) {}
	protected void configureAdjuster(ReplayDataVariationAdjuster adjuster) {}

	/**
	 * Resolved once when the class loads; if the lookup fails, class initialization fails with the
	 * unchecked exception, and the class cannot be used.
	 */
	private static final String mHostName;

	static {
		try {
			mHostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	private static final AtomicInteger mDASIDCounter = new AtomicInteger();

	/**
	 * Joins the current time in hex, host, user and the counter in hex; the counter differs on
	 * every call, so two IDs made in the same millisecond still differ, e.g. suffixes "9" then
	 * "a".
	 */
	public static String getDASID(String user) {
		return Long.toHexString(System.currentTimeMillis()) + "_" + mHostName + "_" + user + "_" + Integer.toHexString(mDASIDCounter.getAndIncrement());
	}

	/**
	 * Unlike the DASID, this ID has no time or counter part, so it is the same for every call with
	 * the same user.
	 */
	public static String getASID(String user) {
		return user + "_" + mHostName;
	}

	public static Properties setupUserParams(String url, String user, String pwd, String mandant, String app, String prog, String main) {
		Properties result = new Properties();
		result.put("ASID", getASID(user));
		result.put("AbaULCStarttype", "jnlp");
		result.put("AbacusCmdParamCount", "0");
		result.put("AbacusMandant", mandant);
		result.put("AbacusApplication", app);
		result.put("AbacusProgramm", prog);
		result.put("AbacusCFWMainClass", main);
		result.put("AbacusUrlString", url);
		result.put("AbacusLoginUserName", user);
		result.put("AbacusLoginPassword", pwd);
		result.put("DASID", getDASID(user));
		return result;

	}


	/**
	 * Splits the name on underscores into exactly four leading tokens; fewer than four throws
	 * NoSuchElementException, and tokens past the fourth are ignored. For example
	 * "0_df_0_a.b.Main.track" yields "0", "df", "0" and "a.b.Main.track" before the replace below.
	 */
	public static Properties setupUserParams(String url, String user, String pwd, String filename) {
		StringTokenizer st = new StringTokenizer(filename, "_");
		String mandant = st.nextToken(); // 4 parts provided
		String app = st.nextToken(); // 4 parts provided
		String prog = st.nextToken(); // 4 parts provided
		String main = st.nextToken(); // 4 parts provided
		// The last token still carries the file extension, so ".track" is replaced with an empty
		// string before it becomes the main class value.
		main = StringUtil.replace(main, ".track", "");
		return setupUserParams(url, user, pwd, mandant, app, prog, main);
	}

	public static void printClassPath() {
		StringTokenizer t = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (t.hasMoreTokens()) {
			System.out.println(t.nextToken());
		}
	}

	public static IQueryConnector createConnector(String url, boolean _recording) throws MalformedURLException {
		ServletConnector connector = AbacusLauncher.createServletConnector(new URL(url), 15*60,
				"ch.abacus.ulc.shared.provider.StringCoderDataStreamProvider", "ch.abacus.ulc.shared.provider.AbaCarrierStreamProvider", "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");
		// The request header tells the server whether this session records or plays; play always
		// passes false.
		if (_recording) {
			connector.getRequestProperties().put("x-abacus-functest-recording-on", "true");
		} else {
			connector.getRequestProperties().put("x-abacus-functest-playing-on", "true");
		}
		return connector;
	}

	public void playMenu(File file, String server, String user, String pwd) throws IOException, ConnectorException, ReplayException {
		String url = "http://" + server + "/ulcmenu";
		// Menu playback ignores the track file's name and parses this fixed four-part string
		// instead, so menu track files need no special naming.
		Properties p = setupUserParams(url, user, pwd, "0_df_0_ch.abacus.publ.ulc.prg.menu.lib.ULCMenuStarter");
		play(url, p, file);
	}

	public void playCFW(File file, String server, String user, String pwd) throws IOException, ConnectorException, ReplayException {
		String url = "http://" + server + "/cfwulc";
		// Here the track file's name itself must follow the four-part underscore pattern, or
		// setupUserParams throws.
		Properties p = setupUserParams(url, user, pwd, file.getName());
		play(url, p, file);
	}

	protected void play(String url, final Properties properties, File file) throws IOException, ConnectorException, ReplayException {
		ReplayPacketFileSystemLogger logger = new ReplayPacketFileSystemLogger(0);
		logger.setLogAll(true);
		logger.clearMismatchLogs();
		// The anonymous subclass hands the replay the properties built by the caller; the
		// parameter is final so it can be captured here.
		ReplayDataVariationAdjuster variationAdjuster = new ReplayDataVariationAdjuster() {

			@Override
			protected Properties getUserParameters() {
				return properties;
			}
		};

		// The hooks run on fresh objects before they are placed in the configuration, so anything
		// a subclass sets takes effect for this replay.
		configureAdjuster(variationAdjuster);
		ReplayResponseDataFilterChecker checker = new ReplayResponseDataFilterChecker();
		configureChecker(checker);

		ReplayerConfiguration config = new ReplayerConfiguration();
		config.setDataAdjuster(variationAdjuster);
		config.setDataChecker(checker);
		config.setPacketLogger(logger);

		IQueryConnector connector = createConnector(url, false);
		// The file is opened only after the connector exists, so an invalid URL fails before any
		// file handle is taken.
		ObjectInputStream track = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			// The finally block closes the track stream whether replay completes or throws.
			new Replayer(connector, track, config).replay();
		} finally {
			track.close();
		}
	}
}
