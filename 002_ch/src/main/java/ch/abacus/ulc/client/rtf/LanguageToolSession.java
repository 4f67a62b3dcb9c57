/*
 * Wraps one forked proofreader JVM that listens on a local port, and forwards pings, checks and
 * shutdown to LanguageToolUtil. create resolves the JAR, forks the JVM and takes a number from a
 * counter shared by all sessions. Each check records a check time, and each successful ping or
 * check records a response time. Callers poll the two timeout methods to decide when to call
 * close. After close, sendCheck throws IllegalStateException.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Reviewed;

import com.pilot.jword.SpellWord;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * LanguageTool JVM session.
 */
@Reviewed("CR-ATK-183")
final class LanguageToolSession {

	private static final Logger LOG = Logger.getLogger(LanguageToolSession.class.getName());
	/**
	 * Shared by all sessions, so session numbers are distinct and increase from 1.
	 */
	private static final AtomicInteger SESSION_COUNT = new AtomicInteger();
	/**
	 * nanoTime has no fixed origin, so now() measures from class load and only differences between
	 * now() values mean anything.
	 */
	private static final long NANO_ORIGIN = System.nanoTime();

	@Nonnull
	private final Process process;
	private final int port;
	private final int sessionNr;

	/**
	 * Both timestamps start at 0, which is class-load time, so a session that never checked
	 * reports a timeout once the class has been loaded longer than the timeout.
	 */
	private long lastCheckNanos;
	private long lastResponseNanos;
	private boolean closed;

	/**
	 * Private c-tor.
	 */
	private LanguageToolSession(@Nonnull final Process process, final int port) {
		this.process = process;
		this.port = port;
		this.sessionNr = SESSION_COUNT.incrementAndGet();
	}

	int getSessionNr() {
		return this.sessionNr;
	}

	private static long now() {
		return System.nanoTime() - NANO_ORIGIN;
	}

	void ping() throws IOException {
		LanguageToolUtil.sendPing(this.port);
		touchLastResponseNanos();
	}

	@Nonnull
	List<SpellWord> sendCheck(@Nonnull final String language, @Nonnull final String text) throws IOException {
		checkClosed();
		// The time is touched before the request as well as after, so a check that is still
		// running or hangs counts from its start. If the request throws, only this first touch has
		// happened and the response time stays unchanged.
		touchLastCheckNanos();
		final List<SpellWord> ret = LanguageToolUtil.sendCheck(this.port, language, text);
		touchLastCheckNanos();
		touchLastResponseNanos();
		return ret;
	}

	/**
	 * Set the last socket check time (call before and after check)
	 */
	private void touchLastCheckNanos() {
		this.lastCheckNanos = now();
	}

	private void touchLastResponseNanos() {
		this.lastResponseNanos = now();
	}

	/**
	 * Check if last socket check is timeout.
	 */
	boolean isLastCheckTimeout(final long timeout, @Nonnull final TimeUnit unit) {
		return isTimeout(this.lastCheckNanos, timeout, unit);
	}

	boolean isLastResponseTimeout(final long timeout, @Nonnull final TimeUnit unit) {
		return isTimeout(this.lastResponseNanos, timeout, unit);
	}

	private void checkClosed() {
		if (this.closed) {
			throw new IllegalStateException("Session already closed");
		}
	}

	/**
	 * Close this session.
	 *
	 * @param reason the reason (for log)
	 */
	void close(@Nonnull final String reason, final long timeout, @Nonnull final TimeUnit unit) throws InterruptedException {
		// A second call returns at once, without logging, sending or waiting.
		if (!this.closed) {
			this.closed = true;
			LOG.info("Close session #" + this.sessionNr + " because " + reason);
			// A shutdown failure is only logged, so the wait and the kill below still run.
			try {
				LanguageToolUtil.sendShutdown(this.port);
			} catch (final Throwable e) {
				LOG.log(Level.SEVERE, "Error while close session #" + this.sessionNr, e);
			}
			if (this.process.waitFor(timeout, unit)) {
				LOG.info("Session #" + this.sessionNr + " close was graceful.");
			} else {
				// toSeconds truncates, so a 500 ms timeout is logged as "0s".
				LOG.warning("JVM of session #" + this.sessionNr + " not terminated after " + unit.toSeconds(timeout) + "s, try to kill JVM.");
				this.process.destroy();
			}
		}
	}

	/**
	 * The test is strictly greater. With a 30 s timeout, a last time of 5 s and now() at 40 s, 35
	 * s > 30 s gives true.
	 */
	private static boolean isTimeout(final long lastNanos, final long timeout, @Nonnull final TimeUnit unit) {
		final long durationNanos = now() - lastNanos;
		return durationNanos > unit.toNanos(timeout);
	}

	/**
	 * Create the session.
	 */
	@Nonnull
	static LanguageToolSession create(@Nonnull final String jarPath, @Nonnull final String jarVersion) throws IOException {
		final File jar;
		// Any path starting with "http", including "https", is downloaded and cached by version.
		// Every other value is used as a local path without a check.
		if (jarPath.startsWith("http")) {
			jar = LanguageToolUtil.getJarFile(jarPath, jarVersion);
		} else {
			jar = new File(jarPath);
		}
		final Pair<Integer, Process> fork = LanguageToolUtil.forkJVM(jar);
		// The pair's A is the port and B is the child process.
		final LanguageToolSession session = new LanguageToolSession(fork.getB(), fork.getA().intValue());
		LOG.info("Session #" + session.sessionNr + " created");
		return session;
	}

}
