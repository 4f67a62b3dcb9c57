package ch.abacus.java.net;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * All fields are final, and the no-proxy set is a private unmodifiable copy, so an instance cannot
 * change after construction.
 */
@Immutable
public final class ProxySettings {

  ////////////////////////////////////////////////////////////////////////////////
  // Instance attributes
  ////////////////////////////////////////////////////////////////////////////////

  /** True if no proxy host is known. */
  private final boolean direct;
  /** Host name for standard HTTP proxy */
  @Nullable
  private final String httpHost;
  private final int httpPort;
  /** When set all other protocols will use the http settings */
  private final boolean useHttpForAllProtocols;
  /** Host name for HTTPs proxy */
  @Nullable
  private final String httpsHost;
  private final int httpsPort;
  /** Hosts that must not be proxied */
  @Nonnull
  private final Set<String> noProxyFor;

  /** User that must authenticate in order to use the proxy. May be null. */
  @Nullable
  private final String user;
  /** Password for preconfigured user. May be null. */
  @Nullable
  private final String password;


  ////////////////////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Copy constructors. Creates an immutable copy of a Proxy.
   *
   * @param settings source settings
   */
  public ProxySettings(@Nonnull MutableProxySettings settings) {
    // Takes a snapshot of the mutable settings. Later changes to that object do not reach this
    // instance, since the no-proxy collection is copied again below.
    this(settings.isDirect(), settings.getHttpHost(), settings.getHttpPort(),
      settings.isUseHttpForAllProtocols(), settings.getHttpsHost(),
      settings.getHttpsPort(), settings.getNoProxyFor(),
      settings.getUser(), settings.getPassword());

  }

  public ProxySettings(boolean aDirect, @Nullable String aHttpHost,
                       int aHttpPort, boolean aUseHttpForAllProtocols,
                       @Nullable String aHttpsHost, int aHttpsPort,
                       @Nullable Collection<String> aNoProxyFor,
                       @Nullable String aUser, @Nullable String aPassword) {
    super();
    direct = aDirect;
    httpHost = aHttpHost;
    httpPort = aHttpPort;
    useHttpForAllProtocols = aUseHttpForAllProtocols;
    httpsHost = aHttpsHost;
    httpsPort = aHttpsPort;
    if (aNoProxyFor == null) {
      noProxyFor = Collections.emptySet();
    } else {
      // Copied into an insertion-ordered set, so duplicates collapse, order is kept, and later
      // changes to the caller's collection do not show here. Null becomes an empty set, so
      // getNoProxyFor never returns null.
      noProxyFor = Collections
        .unmodifiableSet(new LinkedHashSet<>(aNoProxyFor));
    }
    user = aUser;
    password = aPassword;
  }


  /**
   * True if no proxy host is known. This may or may not be true, even if a
   * hostname is configured.
   *
   * @return true if not enabled
   */
  public boolean isDirect() {
    return direct;
  }

  /**
   * Hostname of HTTP proxy
   *
   * @return hostname
   */
  @Nullable
  public String getHttpHost() {
    return httpHost;
  }

  /**
   * Port of HTTP proxy
   *
   * @return port number
   */
  public int getHttpPort() {
    return httpPort;
  }

  /**
   * True if the http proxy must be used for all protocols. If false hosts and
   * port of HTTP and HTTPs are configured separately.
   *
   * @return true if http proxy must be used
   */
  public boolean isUseHttpForAllProtocols() {
    return useHttpForAllProtocols;
  }

  /**
   * Hostname of HTTPs proxy
   *
   * @return hostname or null
   */
  @Nullable
  public String getHttpsHost() {
    return httpsHost;
  }

  /**
   * Port for https proxy
   *
   * @return port or 0
   */
  public int getHttpsPort() {
    return httpsPort;
  }

  /**
   * Returns hostnames that must not use proxy (Regular expressions!). May be
   * empty, never null.
   *
   * @return patterns for unproxied hostnames
   */
  @Nonnull
  public Set<String> getNoProxyFor() {
    return noProxyFor;
  }

  /**
   * User going to be used to authenticate on server. May be null.
   *
   * @return user or null
   */
  @Nullable
  public String getUser() {
    return user;
  }

  /**
   * Password to be used for authentication. May go together with user.
   *
   * @return password or null
   */
  @Nullable
  public String getPassword() {
    return password;
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Class methods
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Parses input string as comma separated list of hostname patterns.
   * Note: leading and trailing whitespaces or whitespaces around patterns
   * are skipped.
   *
   * @param value value
   * @return collection of strings, never null
   */
  @Nonnull
  public static Collection<String> parseHumanReadableNoProxyFor(@Nonnull String value) {
    // skip whitespaces
    value = value.replace(" ", "");
    // allow | sign
    value = value.replace("|", ",");

    // Only the blank character is removed, tabs are not, and '|' counts as ','. The result is a
    // hash set, so input order is lost. Example: "a.com | b.com,,c" gives {"a.com", "b.com", "",
    // "c"}.
    return New.asHashSet(value.split(Pattern.quote(",")));
  }

  /**
   * Constructs a human readable noProxyFor property. Used for UI rendering.
   * Note: Patterns are separated with a comma.
   *
   * @param noProxyFor noProxyFor
   * @return string
   */
  @Nonnull
  public static String makeNoProxyForHumanReadable(@Nonnull Collection<String> noProxyFor) {
    // Joined with ',', which parseHumanReadableNoProxyFor splits again. Entries containing a
    // blank, ',' or '|' do not survive that round trip unchanged.
    return StringUtil.listToString(noProxyFor, ",");
  }


  /**
   * Creates a simple proxy settings. Host and port is used for http and https.
   *
   * @param host hostname
   * @param port port
   * @return proxy
   */
  @Nonnull
  public static ProxySettings createSimple(@Nonnull String host, int port) {
    return new ProxySettings(false, host, port, true, host, port,
      New.asCollection("localhost", "127.0.0.1"), null, null);
  }
}
