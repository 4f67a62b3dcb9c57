/*
 * Wraps a lazily created JxBrowser Engine bound to a data directory named after an id under the
 * user directory. Headers are stored per URL regex and merged into outgoing requests by a network
 * callback that replaces same-named headers. A private scheme serves one-shot in-memory responses
 * registered with registerInternalDataResponse. getImpl builds the engine on first call, and
 * dispose closes it and sets it to null, so a later getImpl builds a new one. The HTTP cache is
 * cleared once per data directory id across all instances unless a system property forces it.
 * Crashes are forwarded on the AWT thread to the browsers the Registry links to this engine.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.CheckAwtThread;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.AbacusLauncher;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

import java.awt.EventQueue;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("CR-ATK-183")
public final class BasicBrowserEngine {

	private static final Logger LOG = Logger.getLogger(BasicBrowserEngine.class.getName());

	/**
	 * Scheme of the URLs made by registerInternalDataResponse; requests for it go to
	 * handleInternalDataResponse.
	 */
	private static final String INTERNAL_DATA_PROTOCOL = "abainternaldata";

	/**
	 * Gives each instance a distinct increasing id, starting at 1, used in log messages.
	 */
	private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();
	/**
	 * Data directory ids whose HTTP cache was already cleared during this session.
	 */
	private static final Set<String> HTTP_CACHE_CLEARED_FOR_DATA_DIRECTORY_ID = New.hashSet();

	private final long logId;
	@Nonnull
	private final String dataDirectoryId;
	@Nonnull
	private final String dataDirectory;
	/**
	 * Not final because setDeleteDataDirectoryOnDispose may change it after construction; read by
	 * cleanup and dispose.
	 */
	private boolean deleteDataDirectoryOnDispose;
	private final boolean hardwareAcceleratedRendering;
	@Nonnull
	private final Locale userLocale;
	@Nonnull
	private final ConcurrentMap<String, LoadDataParams> internalDataResponses;
	/**
	 * Null while no header is registered; removeHeader sets it back to null when the last one is
	 * removed, so modifyHeaders returns at once.
	 */
	private List<Header> headers;
	private Engine impl;
	/**
	 * Per-instance guard so clearHttpCacheIfNecessary clears at most once for this engine, even
	 * when forced by the property.
	 */
	private boolean httpCacheCleared;

	/**
	 * @param anddeleteDataDirectoryOnDispose Note you can call {@link #setDeleteDataDirectoryOnDispose(boolean)} later.
	 */
	BasicBrowserEngine(@Nonnull String aDataDirectoryId, boolean anddeleteDataDirectoryOnDispose, boolean aHardwareAcceleratedRendering, @Nonnull Locale aUserLocale) {
		logId = LOG_ID_COUNTER.incrementAndGet();
		dataDirectoryId = aDataDirectoryId;
		// The id is appended after "browser_" directly to getUserDir(), e.g. id "abc" gives
		// userDir + "browser_abc".
		dataDirectory = AbacusLauncher.getUserDir() + "browser_" + aDataDirectoryId;
		deleteDataDirectoryOnDispose = anddeleteDataDirectoryOnDispose;
		hardwareAcceleratedRendering = aHardwareAcceleratedRendering;
		userLocale = aUserLocale;
		internalDataResponses = New.concurrentHashMap();
	}

	@UsedBy("UABrowserEngine")
	public void setDeleteDataDirectoryOnDispose(boolean aDeleteDataDirectoryOnDispose) {
		deleteDataDirectoryOnDispose = aDeleteDataDirectoryOnDispose;
	}

	@Nullable
	private Header getHeader(@Nonnull String aUrlRegex, @Nonnull String aName) {
		for (Header header : headers) {
			if (StringUtil.equals(aUrlRegex, header.urlRegex) && StringUtil.equals(aName, header.name)) {
				return header;
			}
		}
		return null;
	}

	/**
	 * First value wins: registering the same regex and name again keeps the old value and only
	 * warns when the value differs. The regex is compiled here, so an invalid one throws before
	 * anything is added.
	 */
	public void setHeader(@Nonnull String aUrlRegex, @Nonnull String aName, @Nonnull String aValue) {
		if (headers == null) {
			headers = New.arrayList();
		}
		Header header = getHeader(aUrlRegex, aName);
		if (header != null) {
			if (!StringUtil.equals(header.value, aValue)) {
				LOG.warning("Header value for '" + aName + "' already set to '" + header.value + "'. New value '" + aValue + "' is ignored.");
			}
			return;
		}
		headers.add(new Header(aUrlRegex, Pattern.compile(aUrlRegex), aName, aValue));
	}

	@UsedBy("UABrowser")
	public void removeHeader(@Nonnull String aUrlRegex, @Nonnull String aName) {
		if (headers == null) {
			return ;
		}
		Header header = getHeader(aUrlRegex, aName);
		if (header != null) {
			headers.remove(header);
			if (headers.isEmpty()) {
				headers = null;
			}
		}
	}

	long getLogId() {
		return logId;
	}

	@Nonnull
	String getDataDirectoryId() {
		return dataDirectoryId;
	}

	@Nonnull
	private RenderingMode getRenderingMode() {
		if (hardwareAcceleratedRendering) {
			return RenderingMode.HARDWARE_ACCELERATED;
		}
		return RenderingMode.OFF_SCREEN;
	}

	@Nonnull
	Engine getImpl() {
		// Built on first call with the rendering mode, the locale's language, the data directory
		// and the internal scheme handler; not synchronized.
		if (impl == null) {
			RenderingMode renderingMode = getRenderingMode();
			Language language = BrowserUtil.asLanguage(userLocale);
			LOG.info("Create engine #" + logId + "\n" +
						"    Mode: " + renderingMode + "\n" +
						"    Locale: " + userLocale + " -> " + language + "\n" +
						"    Data dir: " + dataDirectory + "\n" +
						"    Delete data on dispose: " + deleteDataDirectoryOnDispose);
			impl = Engine.newInstance(
				EngineOptions.
					newBuilder(renderingMode).
					addScheme(Scheme.of(INTERNAL_DATA_PROTOCOL), this::handleInternalDataResponse).
					chromiumDir(NativesLoader.CHROMIUM_DIR).
					disableChromiumTraffic().
					language(language).
					userDataDir(new File(dataDirectory).toPath()).
					build());
			SpellChecker spellCheckService = impl.spellChecker();
			spellCheckService.enable();
			// For each request, modifyHeaders returns a replacement list (override) or null
			// (proceed unchanged). Any throwable is logged and the request keeps its original
			// headers, so a bad rule never blocks loading.
			impl.network().set(BeforeStartTransactionCallback.class, (BeforeStartTransactionCallback) aParams -> {
				try {
					String url = aParams.urlRequest().url();
					List<HttpHeader> currentHeaders = aParams.httpHeaders();
					List<HttpHeader> newHeaders = modifyHeaders(url, currentHeaders);
					if (newHeaders != null) {
						return BeforeStartTransactionCallback.Response.override(newHeaders);
					} else {
						return BeforeStartTransactionCallback.Response.proceed();
					}
				} catch (Throwable e) {
					LOG.log(Level.SEVERE, "Unexpected error", e);
					return BeforeStartTransactionCallback.Response.proceed();
				}
			});
			// The exit code is copied and passed through BrowserUtil.awt to handleEngineCrash,
			// which is marked as requiring the AWT thread.
			impl.on(EngineCrashed.class, (EngineCrashed aEvent) -> {
				int exitCode = aEvent.exitCode();
				BrowserUtil.awt(() -> handleEngineCrash(exitCode));
			});
		}
		return impl;
	}

	@Nullable
	private List<HttpHeader> modifyHeaders(@Nonnull String aUrl, @Nullable List<HttpHeader> aCurrentHeaders) {
		if (headers == null) {
			return null;
		}
		Map<String, Header> set = null;
		for (Header header : headers) {
			if (header.urlRegexPattern.matcher(aUrl).matches()) {
				if (set == null) {
					set = New.hashMap();
				} else {
					Header already = set.get(header.name);
					if (already != null) {
						LOG.warning("Ignore set " + header + " because already set by " + already);
						continue;
					}
				}
				set.put(header.name, header);
			}
		}
		if (set == null) {
			return null;
		}
		List<HttpHeader> newHeaders = New.arrayList();
		if (aCurrentHeaders != null) {
			newHeaders.addAll(aCurrentHeaders);
		}
		// Remove existing headers with the same name (ignoring case):
		List<HttpHeader> toRemove = null;
		// Request headers whose name equals a rule name ignoring case are dropped, e.g.
		// "content-type" goes when a rule sets "Content-Type".
		for (HttpHeader header : newHeaders) {
			for (String name : set.keySet()) {
				if (StringUtil.equalsIgnoreCase(name, header.name())) {
					if (toRemove == null) {
						toRemove = New.arrayList();
					}
					toRemove.add(header);
					break;
				}
			}
		}
		if (toRemove != null) {
			newHeaders.removeAll(toRemove);
		}
		// Add modified headers:
		for (Header header : set.values()) {
			newHeaders.add(HttpHeader.of(header.name, header.value));
		}
		return newHeaders;
	}

	/**
	 * Clears the HTTP cache once per data directory and session (always, if the system property
	 * 'ch.abacus.BasicBrowser.forceHttpCacheClear' is "true").
	 *
	 * @return true if the cache was cleared, false if not necessary, null if clearing continues in
	 *         the background; then runAfter or onAfterError is called later in the EDT.
	 */
	@Nullable
	Boolean clearHttpCacheIfNecessary(@Nonnull Runnable aRunAfter, @Nonnull Consumer<Throwable> aOnAfterError) {
		// The add both checks and records the id, so only the first call per id passes. When the
		// property is "true", the condition short-circuits, the id is not recorded and every
		// instance may clear once.
		if (!"true".equals(System.getProperty("ch.abacus.BasicBrowser.forceHttpCacheClear")) && !HTTP_CACHE_CLEARED_FOR_DATA_DIRECTORY_ID.add(dataDirectoryId)) {
			return false;
		}
		if (httpCacheCleared) {
			return false;
		}
		httpCacheCleared = true;
		Engine engine = getImpl();
		CompletableFuture<Void> task = engine.httpCache().clear();
		// Waits at most 500 ms in the calling thread; a clear finished by then returns true.
		final long maxWaitInEdtMillis = 500L;
		try {
			task.get(maxWaitInEdtMillis, TimeUnit.MILLISECONDS);
			return true;
		} catch (TimeoutException e) {
			// On timeout, a separate thread waits for the rest and then queues aRunAfter or
			// aOnAfterError on the EDT. The logged time adds the 500 ms already waited, e.g. 2.7 s
			// + 0.5 s = 3.2 s truncates to 3 seconds, which exceeds 2 and is logged.
			new Thread(() -> {
				try {
					long startNs = System.nanoTime();
					task.get();
					long durationNs = System.nanoTime() - startNs + TimeUnit.MILLISECONDS.toNanos(maxWaitInEdtMillis);
					if (TimeUnit.NANOSECONDS.toSeconds(durationNs) > 2) {
						LOG.info("HTTP cache clean up took very long: " + TimeUnit.NANOSECONDS.toSeconds(durationNs) + " seconds");
					}
					EventQueue.invokeLater(aRunAfter);
				} catch (InterruptedException | ExecutionException err) {
					EventQueue.invokeLater(() -> aOnAfterError.accept(err));
				}
			}, "JxBrowser-ClearHttpCache").start();
			// Null tells the caller to continue in one of the callbacks.
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag before rethrowing unchecked.
			Thread.currentThread().interrupt();
			throw new ThreadUtil.InterruptedRuntimeException(e);
		} catch (ExecutionException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * Whether this is the engine the V7 registry holds as its shared one.
	 */
	boolean isShared() {
		// Identity comparison with the registry's shared engine.
		return RegistryV7.getShared() == this;
	}

	/**
	 * Deletes the data directory if that was requested for dispose.
	 */
	void cleanup() {
		// Same deletion as at the end of dispose, but without closing the engine.
		if (deleteDataDirectoryOnDispose) {
			File dir = new File(dataDirectory);
			BrowserUtil.deleteContent(dir);
			FileUtil.delete(dir);
		}
	}

	/**
	 * Unlike cleanup, ignores deleteDataDirectoryOnDispose and does not delete the directory
	 * itself.
	 */
	void deleteDataDirectoryContent() {
		BrowserUtil.deleteContent(new File(dataDirectory));
	}

	/**
	 * Clears the HTTP cache of this data directory once per client (or always when forced), and
	 * waits for it; for callers outside the event dispatch thread.
	 */
	void clearHttpCacheIfNecessaryAsync() {
		// Checks and records the id under the set's monitor. Unlike clearHttpCacheIfNecessary it
		// ignores httpCacheCleared, and join blocks until done, throwing unchecked on failure.
		synchronized (HTTP_CACHE_CLEARED_FOR_DATA_DIRECTORY_ID) {
			if (!"true".equals(System.getProperty("ch.abacus.BasicBrowser.forceHttpCacheClear")) && !HTTP_CACHE_CLEARED_FOR_DATA_DIRECTORY_ID.add(dataDirectoryId)) {
				return;
			}
		}
		httpCacheCleared = true;
		getImpl().httpCache().clear().join();
	}

	void dispose() {
		if (impl != null) {
			try {
				// Close errors are only logged; impl is nulled in finally so a later getImpl
				// builds a fresh engine.
				impl.close();
			} catch (Throwable e) {
				LOG.log(Level.WARNING, "Unexpected error while close engine #" + logId, e);
			} finally {
				impl = null;
			}
		}
		// Deletion happens only after the engine has been closed.
		if (deleteDataDirectoryOnDispose) {
			File aDir = new File(dataDirectory);
			BrowserUtil.deleteContent(aDir);
			FileUtil.delete(aDir);
			LOG.info("Engine #" + logId + " was disposed ; data were deleted.");
		} else {
			LOG.info("Engine #" + logId + " was disposed ; data were not deleted.");
		}
	}

	@Nonnull
	String registerInternalDataResponse(@Nonnull LoadDataParams aParams) {
		String id = UUID.randomUUID().toString().toLowerCase(Locale.ROOT);
		String url = INTERNAL_DATA_PROTOCOL + "://" + id + "/";
		internalDataResponses.put(url, aParams);
		return url;
	}

	@Nonnull
	private InterceptUrlRequestCallback.Response handleInternalDataResponse(@Nonnull InterceptUrlRequestCallback.Params aParams) {
		String url = aParams.urlRequest().url();
		// remove makes each registered response usable once; a repeated or unknown URL is logged
		// and the request proceeds normally.
		LoadDataParams p = internalDataResponses.remove(aParams.urlRequest().url());
		if (p == null) {
			LOG.warning("No internal data response found for url: " + url);
			return InterceptUrlRequestCallback.Response.proceed();
		}
		byte[] data;
		try {
			// An unsupported encoding name is logged and the request proceeds without the data.
			data = p.data().getBytes(p.textEncoding());
		} catch (UnsupportedEncodingException e) {
			LOG.log(Level.SEVERE, "Unsupported encoding for data response", e);
			return InterceptUrlRequestCallback.Response.proceed();
		}
		// Builds a 200 response with the params' MIME type as Content-Type, writes all bytes and
		// completes the job before handing it back.
		UrlRequestJob.Options options = UrlRequestJob.Options.newBuilder(HttpStatus.OK).
			addHttpHeader(HttpHeader.of("Content-Type", p.mimeType().value())).
			build();
		UrlRequestJob job = aParams.newUrlRequestJob(options);
		job.write(data);
		job.complete();
		return InterceptUrlRequestCallback.Response.intercept(job);
	}

	@CheckAwtThread
	private void handleEngineCrash(int aExitCode) {
		/*
		 * Called when the engine crashed.
		 */
		Set<BasicBrowser> browsers = Registry.getBrowsers(this);
		// Each browser the Registry links to this engine gets the exit code.
		for (BasicBrowser browser : browsers) {
			browser.handleEngineCrash(aExitCode);
		}
	}

	/**
	 * Header set for URLs matching a regular expression.
	 */
	private static class Header {

		@Nonnull
		private final String urlRegex;
		/**
		 * Compiled once in setHeader for matching; urlRegex is kept as text for lookups in
		 * getHeader.
		 */
		@Nonnull
		private final Pattern urlRegexPattern;
		@Nonnull
		private final String name;
		@Nonnull
		private final String value;

		private Header(@Nonnull String aUrlRegex, @Nonnull Pattern aUrlRegexPattern, @Nonnull String aName, @Nonnull String aValue) {
			urlRegex = aUrlRegex;
			urlRegexPattern = aUrlRegexPattern;
			name = aName;
			value = aValue;
		}

		@Override
		public String toString() {
			return "Header{" +
				"urlRegex='" + urlRegex + '\'' +
				", name='" + name + '\'' +
				", value='" + value + '\'' +
				'}';
		}
	}

}
