/*
 * Runs an external proofreader in a separate JVM and talks to it over HTTP on localhost.
 * getJarFile downloads the proofreader JAR into the temp directory once per version. forkJVM
 * starts that JAR and waits for the child to write its port into a file. The port is then used by
 * sendPing, sendCheck and sendShutdown. sendCheck posts text and turns each XML rule match into a
 * SpellWord through parse and its helper parsers. isSupported rejects 32-bit Windows, and
 * shortenComment trims long messages.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.net.URLUtil;
import ch.abacus.java.xml.XMLUtil;

import com.pilot.jword.SpellWord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class LanguageToolUtil {

	private static final Logger LOG = Logger.getLogger(LanguageToolUtil.class.getName());

	private LanguageToolUtil() {
	}

	@Nonnull
	private static File getTempDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/**
	 * Reads JAR file via HTTP connection to temp-file or uses existing.
	 *
	 * @param jarUrl the JAR URL
	 */
	@Nonnull
	static File getJarFile(@Nonnull final String jarUrl, @Nonnull final String jarVersion) throws IOException {
		// The version is part of the cached name, so a JAR already downloaded for this version is
		// reused across runs and a new version triggers a new download.
		File fin = new File(getTempDir(), "abacus-proofreader-" + jarVersion + ".jar");
		if (!fin.exists()) {
			// The download goes to a separate temp file first, so a copy that fails part way never
			// ends up under the versioned name that the exists check above trusts.
			final File tmp = File.createTempFile("aba", "proofreader.jar");
			LOG.info("Start load proofreader.jar (" + jarVersion + ") from " + jarUrl);
			final URL url = URLUtil.fromSpec(jarUrl);

			final InputStream in;
			try {
				final URLConnection con = url.openConnection();
				URLUtil.initConnection(con);
				in = con.getInputStream();
			} catch (final IOException e) {
				// Only an HTTP 503 is turned into a message about the service; every other
				// IOException is rethrown unchanged.
				if (null != e.getMessage() && e.getMessage().contains("Server returned HTTP response code: 503 for URL")) {
					throw new IOException("Could not load native files (HTTP Error 503): Please check that the service 'AbaProcessEngine' is started", e);
				} else {
					throw e;
				}
			}
			// The nested finally blocks close the output file before the input stream, even when
			// the copy throws.
			try {
				final FileOutputStream out = new FileOutputStream(tmp);
				try {
					StreamUtil.copyStream(in, out);
				} finally {
					StreamUtil.close(out);
				}
			} finally {
				StreamUtil.close(in);
			}
			// If the rename fails, the freshly downloaded temp file is returned instead, so the
			// caller still gets a usable JAR.
			if (!tmp.renameTo(fin)) {
				fin = tmp;
			}
			LOG.info("Finish load proofreader.jar: " + fin);
		} else {
			LOG.info("Skip load proofreader.jar because already exists: " + fin);
		}
		return fin;
	}

	/**
	 * Starts the JAR in a child JVM and returns its port with the process. The path of a port file
	 * is the child's only program argument, and the child is expected to write its port number
	 * there. The file is polled every 500 ms. The process is destroyed on a non-positive port, on
	 * a timeout, or when the calling thread is interrupted.
	 */
	@Nonnull
	static Pair<Integer, Process> forkJVM(@Nonnull final File jar) throws IOException {
		// The timestamp keeps separate forks apart; a leftover file with the same name is rejected
		// because it would be read as this child's port.
		final File portFile = new File(getTempDir(), "abacus-proofreader-" + System.currentTimeMillis() + ".port");
		if (portFile.exists()) {
			throw new IOException("Port file already exists: " + portFile);
		}

		final List<String> cmd = New.arrayList();
		cmd.add(getThisJavaExecutable());
		// The heap size comes from a system property with a default of 256m, e.g.
		// -Dch.abacus.languagetool.xmx=512m yields -Xmx512m.
		final String xmx = "-Xmx" + System.getProperty("ch.abacus.languagetool.xmx", "256m");
		cmd.add(xmx);

		cmd.add("-jar");
		cmd.add(jar.getCanonicalPath());
		cmd.add(portFile.getCanonicalPath());
		LOG.log(LogLevel.ALWAYS, StringUtil.listToString(cmd, " "));
		final Process p = new ProcessBuilder(cmd).start();
		AsynchronousStreamCopy.toConsole(p, "[proofreader] ");

		final long startNano = System.nanoTime();
		while (!Thread.currentThread().isInterrupted()) {
			if (portFile.exists()) {
				final String strPort = FileUtil.readStringFromFile(portFile);
				// The file is deleted before its content is checked, so it never lingers in the
				// temp directory.
				FileUtil.delete(portFile);
				// Empty or non-numeric content parses to the default 0 and is rejected just below.
				final int port = StringUtil.parseInt(strPort, 0);
				if (port <= 0) {
					p.destroy();
					throw new IllegalStateException("Illegal port " + port);
				}
				return New.pair(port, p);
			}
			// A child that has already exited is reported with its exit code instead of waiting
			// for the full timeout.
			if (!p.isAlive()) {
				throw new IllegalStateException("proofreader JVM exit with " + p.exitValue());
			}
			// toSeconds truncates, so at 10.9 s it yields 10 and polling goes on; the timeout
			// fires only once 11 whole seconds have passed.
			final long durationNano = System.nanoTime() - startNano;
			// max wait 10 seconds
			if (TimeUnit.NANOSECONDS.toSeconds(durationNano) > 10) {
				p.destroy();
				throw new IllegalStateException("Port file not created within 10 seconds");
			}
			ThreadUtil.sleepSafe(500);
		}
		// Reached only when the current thread is interrupted; the child is destroyed so it does
		// not keep running without an owner.
		p.destroy();
		throw new IllegalStateException("No JVM forked");
	}

	/**
	 * On Windows with a 32-bit JVM, the java binary under ABACLIENT_JRE_X64 is preferred. When
	 * that variable is empty, or on any other platform, the current JVM's java.home is used, and
	 * it must be an existing directory.
	 */
	@Nonnull
	private static String getThisJavaExecutable() throws IOException {
		if (OSUtil.isWindows()) {
			if (isJvm32Bit()) {
				final String jre11x64 = System.getenv("ABACLIENT_JRE_X64");
				if (!StringUtil.isEmpty(jre11x64)) {
					LOG.info("ABACLIENT_JRE_X64 is: " + jre11x64);
					return FileUtil.concat(jre11x64, "bin", "java");
				} else {
					LOG.severe("ABACLIENT_JRE_X64 not set");
				}
			}
		}
		final File javaHome = new File(System.getProperty("java.home"));
		if (!javaHome.isDirectory()) {
			throw new IOException("Java home does not exists: " + javaHome);
		}
		return FileUtil.concat(javaHome, "bin", "java").getCanonicalPath();
	}

	/**
	 * The outcome is inverted: any HTTP response, even 200, throws IllegalStateException, and only
	 * a ConnectException counts as a successful shutdown. Other IOExceptions propagate to the
	 * caller.
	 */
	static void sendShutdown(final int port) throws IOException {
		final String strUrl = "http://localhost:" + port + "/shutdown";
		LOG.info(strUrl);
		final URL url = new URL(strUrl);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			final int code = conn.getResponseCode();
			throw new IllegalStateException("Shutdown failed with HTTP status " + code);
		} catch (final ConnectException e) {
			// ok shutdown success
			return;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Send a ping via HTTP GET.
	 *
	 * @param port the port
	 * @throws IOException on errors
	 */
	static void sendPing(final int port) throws IOException {
		// Only status 200 passes; connection errors propagate as IOException.
		final String strUrl = "http://localhost:" + port + "/ping";
		final URL url = new URL(strUrl);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			final int code = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK != code) {
				throw new IllegalStateException("Ping failed with HTTP status " + code);
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts the text as a UTF-8 body to /check/, with the language appended to the query
	 * unencoded. Every failure, including XML parsing errors and failed casts, is wrapped in an
	 * IOException that names the URL.
	 */
	@Nonnull
	static List<SpellWord> sendCheck(final int port, @Nonnull final String language, @Nonnull final String text) throws IOException {
		// Content-Length must count bytes, not characters: "ä" is one char but two UTF-8 bytes.
		final byte[] postData = StringUtil.toUTF8(text);
		final int postDataLength = postData.length;
		final URL url = new URL("http://localhost:" + port + "/check/?language=" + language);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			conn.setUseCaches(false);
			final OutputStream out = conn.getOutputStream();
			try {
				out.write(postData);
			} finally {
				StreamUtil.close(out);
			}

			// For error statuses HttpURLConnection.getInputStream throws, and that exception ends
			// up in the IOException wrapper below.
			conn.getResponseCode();

			final InputStream in = conn.getInputStream();
			try {
				final Document document = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder().parse(in);
				// The response is expected to hold no text nodes between elements, because the
				// root and each of its children are cast to Element.
				final Element root = (Element) document.getChildNodes().item(0);
				final NodeList ruleMatches = root.getChildNodes();
				final int count = ruleMatches.getLength();
				if (0 == count) {
					return Collections.emptyList();
				}
				final List<SpellWord> ret = New.arrayList(count);
				for (int i = 0; i < count; i++) {
					final Element ruleMatch = (Element) ruleMatches.item(i);
					ret.add(parse(text, ruleMatch));
				}
				return ret;
			} finally {
				StreamUtil.close(in);
			}
		} catch (final Throwable e) {
			throw new IOException("Error while send send check to " + url, e);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Read spell error (from pos, len), span(s) to correct, rule infos.
	 */
	@Nonnull
	private static SpellWord parse(@Nonnull final String text, @Nonnull final Element ruleMatch) {
		// fromPos and toPos are character offsets into the checked text. For example, fromPos 4
		// and toPos 9 give length 5 and text.substring(4, 9). Offsets outside the text make
		// substring throw.
		final int fromPos = Integer.parseInt(ruleMatch.getAttribute("fromPos"));
		final int toPos = Integer.parseInt(ruleMatch.getAttribute("toPos"));
		final String ruleId = ruleMatch.getAttribute("ruleId");
		final boolean dirBased = "true".equals(ruleMatch.getAttribute("dirBased"));
		final boolean external = "true".equals(ruleMatch.getAttribute("external"));
		final String url = ruleMatch.getAttribute("url");
		final boolean falseFriends = "true".equals(ruleMatch.getAttribute("falseFriends"));

		// These defaults stay in place when the match has no message, reps or example elements.
		String message = "";
		String shortMessage = null;
		String[] reps = null;
		List<String> correctExamples = Collections.emptyList();
		List<IncorrectExample> incorrectExamples = Collections.emptyList();
		final NodeList childs = ruleMatch.getChildNodes();
		// Unknown child names are ignored; when a name repeats, the last one wins.
		for (int i = 0; i < childs.getLength(); i++) {
			final Element child = (Element) childs.item(i);
			final String nodeName = child.getNodeName();
			if ("message".equals(nodeName)) {
				message = child.getTextContent();
			} else if ("shortMessage".equals(nodeName)) {
				shortMessage = child.getTextContent();
			} else if ("reps".equals(nodeName)) {
				final NodeList repsElements = child.getChildNodes();
				reps = new String[repsElements.getLength()];
				for (int j = 0; j < reps.length; j++) {
					reps[j] = repsElements.item(j).getTextContent();
				}
			} else if ("correctExamples".equals(nodeName)) {
				final NodeList correctExamplesElements = child.getChildNodes();
				correctExamples = New.arrayList(correctExamplesElements.getLength());
				for (int j = 0; j < correctExamplesElements.getLength(); j++) {
					correctExamples.add(correctExamplesElements.item(j).getTextContent());
				}
			} else if ("incorrectExamples".equals(nodeName)) {
				incorrectExamples = parseIncorrectExamples(child);
			}
		}

		final SpellWord ret = new SpellWord(fromPos, toPos - fromPos, text.substring(fromPos, toPos));
		ret.setExplanation(message);
		// dirBased marks a spelling error, and GrammarInfo is attached only to the other,
		// grammar-style matches.
		ret.setSpellError(dirBased);
		// Missing reps become an empty array, so the suggestions are never null.
		ret.setSuggestion(null == reps ? ArrayUtil.EMPTY_STRING_ARRAY : reps);
		ret.setCategory(ruleId);
		if (!dirBased) {
			ret.setUserObject(new GrammarInfo(external, url, falseFriends, message, shortMessage, correctExamples, incorrectExamples));
		}
		return ret;
	}

	/**
	 * Only incorrectExample children are parsed; others are skipped.
	 */
	@Nonnull
	private static List<IncorrectExample> parseIncorrectExamples(@Nonnull final Element incorrectExamplesElement) {
		final NodeList childs = incorrectExamplesElement.getChildNodes();
		final List<IncorrectExample> ret = New.arrayList(childs.getLength());
		for (int i = 0; i < childs.getLength(); i++) {
			final Element child = (Element) childs.item(i);
			if ("incorrectExample".equals(child.getNodeName())) {
				ret.add(parseIncorrectExample(child));
			}
		}
		return ret;
	}

	/**
	 * A missing example element leaves "" and a missing corrections element leaves an empty list.
	 */
	@Nonnull
	private static IncorrectExample parseIncorrectExample(@Nonnull final Element incorrectExampleElement) {
		final NodeList childs = incorrectExampleElement.getChildNodes();
		String example = "";
		List<String> corrections = Collections.emptyList();
		for (int i = 0; i < childs.getLength(); i++) {
			final Element child = (Element) childs.item(i);
			if ("example".equals(child.getNodeName())) {
				example = child.getTextContent();
			} else if ("corrections".equals(child.getNodeName())) {
				corrections = parseCorrections(child);
			}
		}
		return new IncorrectExample(example, corrections);
	}

	/**
	 * Collects the text of the correction children in document order.
	 */
	@Nonnull
	private static List<String> parseCorrections(@Nonnull final Element correctionsElement) {
		final NodeList childs = correctionsElement.getChildNodes();
		final List<String> ret = New.arrayList(childs.getLength());
		for (int i = 0; i < childs.getLength(); i++) {
			final Element child = (Element) childs.item(i);
			if ("correction".equals(child.getNodeName())) {
				ret.add(child.getTextContent());
			}
		}
		return ret;
	}

	/**
	 * Shorten comment to max. 100 chars (shorten [xxx] and (xxx) parts).
	 */
	@Nonnull
	static String shortenComment(@Nonnull final String comment) {
		// Comments of 100 chars or fewer are returned unchanged. Longer ones first lose " [...]"
		// groups from the end, then " (...)" groups, one per pass, until they fit.
		final int maxCommentLength = 100;
		String shortComment = comment;
		if (shortComment.length() > maxCommentLength) {
			// A group is removed only if its " [" is not at index 0 and a ']' follows it. For
			// example, a 120-char comment ending in " [ab cd]" drops 8 chars to 112, still too
			// long, so the next group is tried.
			while (shortComment.lastIndexOf(" [") > 0 && shortComment.lastIndexOf(']') > shortComment.lastIndexOf(" [") && shortComment.length() > maxCommentLength) {
				shortComment = shortComment.substring(0, shortComment.lastIndexOf(" [")) + shortComment.substring(shortComment.lastIndexOf(']') + 1);
			}
			while (shortComment.lastIndexOf(" (") > 0 && shortComment.lastIndexOf(')') > shortComment.lastIndexOf(" (") && shortComment.length() > maxCommentLength) {
				shortComment = shortComment.substring(0, shortComment.lastIndexOf(" (")) + shortComment.substring(shortComment.lastIndexOf(')') + 1);
			}
			if (shortComment.length() > maxCommentLength) {
				// Keeps 99 chars plus one marker char, so the result is exactly 100.
				shortComment = shortComment.substring(0, maxCommentLength - 1) + "\u0085";
			}
		}
		return shortComment;
	}

	/**
	 * Anything not reported as x64 is treated as 32-bit.
	 */
	private static boolean isJvm32Bit() {
		return !OSUtil.isX64();
	}

	/**
	 * 64-bit Windows defines ProgramFiles(x86), so an empty value is taken to mean a 32-bit OS.
	 */
	private static boolean isOs32Bit() {
		final String env = System.getenv("ProgramFiles(x86)");
		return StringUtil.isEmpty(env);
	}

	/**
	 * Check if platform is supported.
	 *
	 * @return return false if platform is Windows 32-bit
	 */
	static boolean isSupported() {
		// On Windows only the OS bitness decides, so a 32-bit JVM on 64-bit Windows is supported;
		// getThisJavaExecutable then looks for the 64-bit runtime. Every other OS returns true.
		if (OSUtil.isWindows()) {
			if (isOs32Bit()) {
				LOG.info("Spell checker is not supported on Windows 32 bit");
				return false;
			}
		}
		return true;
	}

}
