/*
 * Holds a fixed set of HTTP and HTTPS proxy values, built either field by field or by copying a
 * MutableProxySettings. Static helpers parse and format the no-proxy host list and build two
 * common configurations. Fields are final and the no-proxy set is a private read-only copy, so
 * later changes to the source collection do not show through.
 */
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
 * Proxy settings that can be used by URL connection framework. Please note
 * that no calculations are done to verify that these settings are real.
 * The class is used as a data holder only.
 *
 */
@Immutable
public final class ProxySettings
{

    private final boolean    direct;
    @Nullable
    private final String     httpHost;
    private final int        httpPort;
    private final boolean    useHttpForAllProtocols;
    @Nullable
    private final String     httpsHost;
    private final int        httpsPort;
    @Nonnull
    private final Set<String> noProxyFor;
    @Nullable
    private final String     user;
    @Nullable
    private final String     password;

    /**
     * Copies every field; getNoProxyFor on the mutable object never returns null, so the set here
     * is always a copy.
     */
    public ProxySettings(@Nonnull final MutableProxySettings settings)
    {
        this(
            settings.isDirect(),
            settings.getHttpHost(),
            settings.getHttpPort(),
            settings.isUseHttpForAllProtocols(),
            settings.getHttpsHost(),
            settings.getHttpsPort(),
            settings.getNoProxyFor(),
            settings.getUser(),
            settings.getPassword());
    }

    public ProxySettings(
        final boolean direct,
        @Nullable final String httpHost,
        final int httpPort,
        final boolean useHttpForAllProtocols,
        @Nullable final String httpsHost,
        final int httpsPort,
        @Nullable final Collection<String> noProxyFor,
        @Nullable final String user,
        @Nullable final String password)
    {
        this.direct = direct;
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        this.useHttpForAllProtocols = useHttpForAllProtocols;
        this.httpsHost = httpsHost;
        this.httpsPort = httpsPort;
        // A null list becomes the shared empty set, which keeps getNoProxyFor non-null.
        if (noProxyFor == null) {
            this.noProxyFor = Collections.emptySet();
        }
        else {
            // Copies into an insertion-ordered set, dropping duplicates and keeping the source
            // iteration order.
            this.noProxyFor = Collections.unmodifiableSet(new LinkedHashSet<>(noProxyFor));
        }
        this.user = user;
        this.password = password;
    }

    public boolean isDirect()
    {
        return direct;
    }

    @Nullable
    public String getHttpHost()
    {
        return httpHost;
    }

    public int getHttpPort()
    {
        return httpPort;
    }

    public boolean isUseHttpForAllProtocols()
    {
        return useHttpForAllProtocols;
    }

    @Nullable
    public String getHttpsHost()
    {
        return httpsHost;
    }

    public int getHttpsPort()
    {
        return httpsPort;
    }

    @Nonnull
    public Set<String> getNoProxyFor()
    {
        return noProxyFor;
    }

    @Nullable
    public String getUser()
    {
        return user;
    }

    @Nullable
    public String getPassword()
    {
        return password;
    }

    @Nonnull
    public static Collection<String> parseHumanReadableNoProxyFor(@Nonnull String value)
    {
        // Removes all spaces and treats '|' like ',' as a separator. Example: "a.com | b.com,,"
        // gives the parts a.com and b.com, because String.split drops trailing empty parts, while
        // an empty input gives one empty string.
        value = value.replace(" ", "");
        value = value.replace("|", ",");
        return New.asHashSet(value.split(Pattern.quote(",")));
    }

    @Nonnull
    public static String makeNoProxyForHumanReadable(@Nonnull final Collection<String> noProxyFor)
    {
        // Joins the entries with commas, the form parseHumanReadableNoProxyFor reads back.
        return StringUtil.listToString(noProxyFor, ",");
    }

    @Nonnull
    public static ProxySettings createSimple(@Nonnull final String host, final int port)
    {
        return new ProxySettings(
            false,
            host,
            port,
            true,
            host,
            port,
            New.asCollection("localhost", "127.0.0.1"),
            null,
            null);
    }

    public static ProxySettings createNoProxy()
    {
        // A direct connection: hosts are empty strings rather than null, both ports are 0, and
        // there is no bypass list.
        return new ProxySettings(true, "", 0, true, "", 0, null, null, null);
    }

}
