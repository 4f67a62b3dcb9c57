/*
 * Holds one lazily built browser engine tied to a per-id data directory, plus header rules applied
 * to outgoing requests. Rendering mode, locale and data directory are fixed at construction and
 * read when getImpl first builds the engine. That same call also installs the spell checker, the
 * download dialog callback and a before-send-headers callback. The callback runs modifyHeaders,
 * which reads the list that setHeader and removeHeader edit, so rule changes affect later
 * requests. cleanup deletes the data directory only if deleteDataDirectoryOnDispose is set.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.AbacusLauncher;

import com.teamdev.jxbrowser.download.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.callback.BeforeSendHeadersCallback;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * BasicBrowserEngine is responsible for creating and to hold a basic browser engine with a specified data location.
 */
public final class BasicBrowserEngine
{
  private static final Logger LOG = Logger.getLogger(BasicBrowserEngine.class.getName());
  private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();
  /**
   * The shared counter is incremented before use, so the first instance logs as #1, the next as
   * #2, and so on.
   */
  private final long logId = LOG_ID_COUNTER.incrementAndGet();

  private final boolean shared;
  @Nonnull
  private final String dataDirectoryId;
  @Nonnull
  private final String dataDirectory;
  private final boolean testOnlyAbacusProxy;
  private boolean deleteDataDirectoryOnDispose;
  private final boolean hardwareAcceleratedRendering;
  @Nonnull
  private final Locale userLocale;

  /**
   * Null whenever no rule is registered; removeHeader resets it to null when the last rule goes,
   * letting modifyHeaders return at once.
   */
  private List<Header> headers;

  private Engine impl;

  BasicBrowserEngine(boolean shared, @Nonnull String dataDirectoryId,
      boolean testOnlyAbacusProxy, boolean deleteDataDirectoryOnDispose,
      boolean hardwareAcceleratedRendering, @Nonnull Locale userLocale)
  {
    this.shared = shared;
    this.dataDirectoryId = dataDirectoryId;
    // Built by plain concatenation, so for id x the directory name ends in browser_x.
    this.dataDirectory = AbacusLauncher.getUserDir() + "browser_" + dataDirectoryId;
    this.testOnlyAbacusProxy = testOnlyAbacusProxy;
    this.deleteDataDirectoryOnDispose = deleteDataDirectoryOnDispose;
    this.hardwareAcceleratedRendering = hardwareAcceleratedRendering;
    this.userLocale = userLocale;
  }

  @UsedBy("UABrowserEngine")
  public void setDeleteDataDirectoryOnDispose(boolean deleteDataDirectoryOnDispose)
  {
    this.deleteDataDirectoryOnDispose = deleteDataDirectoryOnDispose;
  }

  @Nullable
  private Header getHeader(@Nonnull String urlRegex, @Nonnull String headerName)
  {
    // Callers make sure headers is non-null first; a rule is identified by its exact regex string
    // together with its header name.
    for (Header header : headers)
    {
      if (StringUtil.equals(urlRegex, header.urlRegex) && StringUtil.equals(headerName, header.name))
      {
        return header;
      }
    }
    return null;
  }

  public void setHeader(@Nonnull String urlRegex, @Nonnull String headerName, @Nonnull String headerValue)
  {
    if (headers == null)
    {
      headers = New.arrayList();
    }
    // The first value wins: an existing rule with the same regex and name is kept, and a different
    // new value is only logged.
    Header header = getHeader(urlRegex, headerName);
    if (header != null)
    {
      if (!StringUtil.equals(header.value, headerValue))
      {
        LOG.warning("Header value for '" + headerName + "' already set to '" + header.value +
            "'. New value '" + headerValue + "' is ignored.");
      }
      return;
    }
    // Compiling here makes a malformed regex throw PatternSyntaxException at registration, before
    // anything is stored.
    headers.add(new Header(urlRegex, Pattern.compile(urlRegex), headerName, headerValue));
  }

  @UsedBy("UABrowser")
  public void removeHeader(@Nonnull String urlRegex, @Nonnull String headerName)
  {
    if (headers == null)
    {
      return;
    }
    Header header = getHeader(urlRegex, headerName);
    if (header != null)
    {
      headers.remove(header);
      if (headers.isEmpty())
      {
        headers = null;
      }
    }
  }

  long getLogId()
  {
    return logId;
  }

  @Nonnull
  String getDataDirectoryId()
  {
    return dataDirectoryId;
  }

  @Nonnull
  private RenderingMode getRenderingMode()
  {
    if (hardwareAcceleratedRendering)
    {
      return RenderingMode.HARDWARE_ACCELERATED;
    }
    return RenderingMode.OFF_SCREEN;
  }

  /**
   * Creates the browser engine lazily on first use.
   */
  @Nonnull
  Engine getImpl()
  {
    if (impl == null)
    {
      RenderingMode renderingMode = getRenderingMode();
      Language language = BrowserUtil.asLanguage(userLocale);
      LOG.info("Create engine #" + logId +
          "\n    Mode: " + renderingMode.toString() +
          "\n    Locale: " + userLocale.toString() + " -> " + language.toString() +
          "\n    Data dir: " + dataDirectory);
      // The user data directory holds the engine's profile; cleanup removes it only when
      // deleteDataDirectoryOnDispose is true.
      impl = Engine.newInstance(EngineOptions.newBuilder(renderingMode).language(language)
          .userDataDir(new File(dataDirectory).toPath()).build());
      SpellChecker spellCheckService = impl.spellChecker();
      spellCheckService.dictionaryNames("en-US", "de");
      spellCheckService.enable();
      impl.downloads().set(StartDownloadCallback.class, new DownloadHandlerImplV7());
      if (testOnlyAbacusProxy)
      {
      }
      // Every outgoing request passes through here; a null from modifyHeaders means no rule
      // matched, and the request proceeds unchanged.
      impl.network().set(BeforeSendHeadersCallback.class, new BeforeSendHeadersCallback()
      {
        @Override
        public BeforeSendHeadersCallback.Response on(@Nonnull Params params)
        {
          try
          {
            String url = params.urlRequest().url();
            List<HttpHeader> currentHeaders = params.httpHeaders();
            List<HttpHeader> newHeaders = modifyHeaders(url, currentHeaders);
            if (newHeaders != null)
            {
              return Response.override(newHeaders);
            }
            return Response.proceed();
          }
          catch (Throwable e)
          {
            // Any failure is logged and the request still proceeds with its original headers.
            LOG.log(Level.SEVERE, "Unexpected error", e);
          }
          return Response.proceed();
        }
      });
    }
    return impl;
  }

  @Nullable
  private List<HttpHeader> modifyHeaders(@Nonnull String url, @Nullable List<HttpHeader> currentHeaders)
  {
    if (headers == null)
    {
      return null;
    }
    // Maps each header name to the first matching rule in registration order; a later match for
    // the same name is logged and skipped.
    Map<String, Header> set = null;
    for (Header header : headers)
    {
      // matches() needs the whole URL to fit the regex, so a rule for a fragment must be written
      // as .*fragment.*.
      if (header.urlRegexPattern.matcher(url).matches())
      {
        if (set == null)
        {
          set = New.hashMap();
        }
        else
        {
          Header already = set.get(header.name);
          if (already != null)
          {
            LOG.warning("Ignore set " + header + " because already set by " + already);
            continue;
          }
        }
        set.put(header.name, header);
      }
    }
    if (set == null)
    {
      return null;
    }
    List<HttpHeader> newHeaders = New.arrayList();
    if (currentHeaders != null)
    {
      newHeaders.addAll(currentHeaders);
    }
    // Entries to drop are collected first, because removing from newHeaders while iterating over
    // it would throw ConcurrentModificationException.
    List<HttpHeader> toRemove = null;
    for (HttpHeader header : newHeaders)
    {
      for (String name : set.keySet())
      {
        if (StringUtil.equalsIgnoreCase(name, header.name()))
        {
          if (toRemove == null)
          {
            toRemove = New.arrayList();
          }
          toRemove.add(header);
          break;
        }
      }
    }
    if (toRemove != null)
    {
      newHeaders.removeAll(toRemove);
    }
    for (Header header : set.values())
    {
      newHeaders.add(HttpHeader.of(header.name, header.value));
    }
    return newHeaders;
  }

  void cleanup()
  {
    // The contents go first, so the directory is already empty when FileUtil.delete removes it.
    if (deleteDataDirectoryOnDispose)
    {
      File dir = new File(dataDirectory);
      BrowserUtil.deleteContent(dir);
      FileUtil.delete(dir);
    }
  }

  boolean isShared()
  {
    return shared;
  }

  /**
   * One header rule: the regex string plus name identify it, and the compiled pattern is tested
   * against each request URL.
   */
  private static class Header
  {
    @Nonnull
    private final String urlRegex;
    @Nonnull
    private final Pattern urlRegexPattern;
    @Nonnull
    private final String name;
    @Nonnull
    private final String value;

    private Header(@Nonnull String urlRegex, @Nonnull Pattern urlRegexPattern, @Nonnull String name, @Nonnull String value)
    {
      this.urlRegex = urlRegex;
      this.urlRegexPattern = urlRegexPattern;
      this.name = name;
      this.value = value;
    }

    @Override
    public String toString()
    {
      return "Header{" +
          "urlRegex='" + urlRegex + '\'' +
          ", name='" + name + '\'' +
          ", value='" + value + '\'' +
          '}';
    }
  }
}
