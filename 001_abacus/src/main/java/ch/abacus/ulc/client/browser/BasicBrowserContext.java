/*
 * Wraps a lazily built browser context whose data directory comes from an id, and keeps extra
 * request headers keyed by URL regex and header name. A network delegate installed when the
 * context is first built reads that header list on every request, so headers added or removed
 * later still affect later requests. cleanup optionally deletes the data directory.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.AbacusLauncher;

import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;
import com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A context to share data (cookies, local storage, files cache, etc.) between browsers. Encapsulates {@link BrowserContext}.
 */
public final class BasicBrowserContext {

	private static final Logger LOG = Logger.getLogger(BasicBrowserContext.class.getName());

	private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();

	/**
	 * Taken from a static counter, so each instance gets a distinct number for log messages such
	 * as the one in getImpl.
	 */
	private final long logId = LOG_ID_COUNTER.incrementAndGet();

	private final boolean shared;

	@Nonnull
	private final String dataDirectoryId;

	@Nonnull
	private final String dataDirectory;

	private final boolean testOnlyAbacusProxy;

	/**
	 * Not final because setDeleteDataDirectoryOnDispose may change it later; cleanup uses whatever
	 * value it has at that time.
	 */
	private boolean deleteDataDirectoryOnDispose;

	/**
	 * Null while no header is registered. setHeader creates the list and removeHeader drops it
	 * with the last entry, so applyHeaders can return at once.
	 */
	private List<Header> headers;

	private BrowserContext impl;

	BasicBrowserContext(boolean shared, @Nonnull String dataDirectoryId, boolean testOnlyAbacusProxy, boolean deleteDataDirectoryOnDispose) {
		this.shared = shared;
		this.dataDirectoryId = dataDirectoryId;
		// The id is appended straight after the user directory with a browser_ prefix, and no
		// separator is added here.
		dataDirectory = AbacusLauncher.getUserDir() + "browser_" + dataDirectoryId;
		this.testOnlyAbacusProxy = testOnlyAbacusProxy;
		this.deleteDataDirectoryOnDispose = deleteDataDirectoryOnDispose;
	}

	@UsedBy("UABrowserContext")
	public void setDeleteDataDirectoryOnDispose(boolean deleteDataDirectoryOnDispose) {
		this.deleteDataDirectoryOnDispose = deleteDataDirectoryOnDispose;
	}

	@Nullable
	private Header getHeader(@Nonnull String urlRegex, @Nonnull String headerName) {
		// Compares the regex source text, not what it matches. Callers make sure headers is
		// non-null first.
		for (Header header : headers) {
			if (StringUtil.equals(urlRegex, header.urlRegex) && StringUtil.equals(headerName, header.name)) {
				return header;
			}
		}
		return null;
	}

	public void setHeader(@Nonnull String urlRegex, @Nonnull String headerName, @Nonnull String headerValue) {
		if (headers == null) {
			headers = New.arrayList();
		}

		// An existing entry for the same regex and name is kept. A different value is logged and
		// dropped, not swapped in.
		Header header = getHeader(urlRegex, headerName);
		if (header != null) {
			if (!StringUtil.equals(header.value, headerValue)) {
				LOG.warning("Header value for '" + headerName + "' already set to '" + header.value + "'. New value '" + headerValue
						+ "' is ignored.");
			}
		} else {
			// Compiled once here so requests need not recompile it. An invalid regex throws
			// PatternSyntaxException and nothing is added.
			headers.add(new Header(urlRegex, Pattern.compile(urlRegex), headerName, headerValue));
		}
	}

	@UsedBy("UABrowser")
	public void removeHeader(@Nonnull String urlRegex, @Nonnull String headerName) {
		if (headers == null) {
			return;
		}

		Header header = getHeader(urlRegex, headerName);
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
	BrowserContext getImpl() {
		// Built on the first call only, so the proxy and data directory settings are fixed from
		// then on.
		if (impl == null) {
			LOG.info("Context #" + logId + " uses data dir: " + dataDirectory);
			BrowserContextParams params = new BrowserContextParams(dataDirectory);
			if (testOnlyAbacusProxy) {
				params.setProxyConfig(new CustomProxyConfig("http=proxy.corp.example:8080;https=proxy.corp.example:8080;"
						+ "ftp=proxy.corp.example:8080;socks=proxy.corp.example:8080", "<local>"));
			}
			impl = new BrowserContext(params);
			impl.getNetworkService().setNetworkDelegate(new DefaultNetworkDelegate() {

				@Override
				public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
					applyHeaders(params);
				}
			});
		}
		return impl;
	}

	private void applyHeaders(@Nonnull BeforeSendHeadersParams params) {
		if (headers == null) {
			return;
		}

		// first matching header with a given name wins
		Map<String, Header> set = null;

		// Checked in registration order: if two regexes match a URL and set the same name, the
		// earlier value is sent and the later one is logged and skipped.
		for (Header header : headers) {
			String url = params.getURL();
			if (header.urlRegexPattern.matcher(url).matches()) {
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
				params.getHeadersEx().setHeader(header.name, header.value);
			}
		}
	}

	void cleanup() {
		if (deleteDataDirectoryOnDispose) {
			File dir = new File(dataDirectory);
			BrowserUtil.deleteContent(dir);
			FileUtil.delete(dir);
		}
	}

	boolean isShared() {
		return shared;
	}

	private static class Header {

		@Nonnull
		private final String urlRegex;

		@Nonnull
		private final Pattern urlRegexPattern;

		@Nonnull
		private final String name;

		@Nonnull
		private final String value;

		private Header(@Nonnull String urlRegex, @Nonnull Pattern urlRegexPattern, @Nonnull String name, @Nonnull String value) {
			this.urlRegex = urlRegex;
			this.urlRegexPattern = urlRegexPattern;
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return "Header{" + "urlRegex='" + urlRegex + '\'' + ", name='" + name + '\'' + ", value='" + value + '\'' + '}';
		}
	}
}
