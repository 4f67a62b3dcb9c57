package ch.abacus.java.net;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Proxy settings that can be used by URL connection framework. Please note
 * that no calculations are done to verify that these settings are real.
 * The class is used as a data holder only.
 */
public final class MutableProxySettings
{

    /**
     * Fields start at Java defaults: not direct, no hosts, ports 0, no bypass list and no
     * credentials.
     */
    private boolean                  direct;
    @Nullable
    private String                   httpHost;
    private int                      httpPort;
    private boolean                  useHttpForAllProtocols;
    @Nullable
    private String                   httpsHost;
    private int                      httpsPort;
    @Nullable
    private Collection<String>       noProxyFor;
    @Nullable
    private String                   user;
    @Nullable
    private String                   password;

    public MutableProxySettings() {
    }

    /**
     * @return true if no proxy settings are present and this means, a direct
     *         connection is tried. <tt>false</tt> means, the proxy settings are
     *         taken into account.
     */
    public boolean isDirect()
    {
        return direct;
    }

    /**
     * @param direct
     *            true if no proxy settings are present and this means, a direct
     *            connection is tried. <tt>false</tt> means, the proxy settings
     *            are taken into account.
     */
    public void setDirect(final boolean direct)
    {
        // Setting direct leaves the host, port and credential fields as they are.
        this.direct = direct;
    }

    /**
     * @return the host name of the http proxy or <tt>null</tt> if
     *         not available.
     */
    @Nullable
    public String getHttpHost()
    {
        return httpHost;
    }

    /**
     * @param httpHost
     *            the host name of the proxy or <tt>null</tt> if
     *            not available.
     */
    public void setHttpHost(@Nullable final String httpHost)
    {
        this.httpHost = httpHost;
    }

    /**
     * @return the port of the http proxy or <tt>0</tt> if not available.
     */
    public int getHttpPort()
    {
        return httpPort;
    }

    /**
     * @param httpPort
     *            the port of the http proxy or <tt>0</tt> if not available.
     */
    public void setHttpPort(final int httpPort)
    {
        // No range check is made; 0 stands for not available.
        this.httpPort = httpPort;
    }

    /**
     * @return <tt>true</tt> if HTTP proxy should be used for all protocols;
     *         <tt>false</tt> if the proxy should only be used for HTTP
     *         (default).
     */
    public boolean isUseHttpForAllProtocols()
    {
        return useHttpForAllProtocols;
    }

    /**
     * @param useHttpForAllProtocols
     *            <tt>true</tt> if HTTP proxy should be used for all protocols;
     *            <tt>false</tt> if the proxy should only be used for HTTP
     *            (default).
     */
    public void setUseHttpForAllProtocols(final boolean useHttpForAllProtocols)
    {
        this.useHttpForAllProtocols = useHttpForAllProtocols;
    }

    /**
     * @return the host name of the https proxy or <tt>null</tt> if
     *         not available.
     */
    @Nullable
    public String getHttpsHost()
    {
        return httpsHost;
    }

    /**
     * @param httpsHost
     *            the host name of the proxy or <tt>null</tt> if
     *            not available.
     */
    public void setHttpsHost(@Nullable final String httpsHost)
    {
        this.httpsHost = httpsHost;
    }

    /**
     * @return the port of the https proxy or <tt>0</tt> if not available.
     */
    public int getHttpsPort()
    {
        return httpsPort;
    }

    /**
     * @param httpsPort
     *            the port of the proxy or <tt>0</tt> if not available.
     */
    public void setHttpsPort(final int httpsPort)
    {
        this.httpsPort = httpsPort;
    }

    /**
     * @return all domain names for which the proxy should not be used.
     *         Returns never <tt>null</tt>
     */
    @Nonnull
    public Collection<String> getNoProxyFor()
    {
        // Once set, the stored set itself is returned, so changes made through it change this
        // object. The empty set returned for null cannot be modified.
        if (noProxyFor == null) {
            return Collections.emptySet();
        }
        return noProxyFor;
    }

    /**
     * @param noProxyFor
     *            the new addresses for which the proxy should not be used. A <tt>null</tt>
     *            value clears them.
     */
    public void setNoProxyFor(@Nullable final Collection<String> noProxyFor)
    {
        if (noProxyFor == null) {
            this.noProxyFor = null;
        }
        else {
            // Copied so later changes to the caller's collection do not reach this object. The
            // HashSet drops duplicates and does not keep the caller's order.
            this.noProxyFor = new HashSet<>(noProxyFor);
        }
    }

    /**
     * @return the user name if authentication is required on the proxy
     *         or <tt>null</tt> if no password required.
     */
    @Nullable
    public String getUser()
    {
        return user;
    }

    /**
     * @param user
     *            the new new user name or <tt>null</tt> if none.
     */
    public void setUser(@Nullable final String user)
    {
        this.user = user;
    }

    /**
     * @return the password or <tt>null</tt>.
     */
    @Nullable
    public String getPassword()
    {
        return password;
    }

    /**
     * @param password
     *            the new password or <tt>null</tt> if none.
     */
    public void setPassword(@Nullable final String password)
    {
        this.password = password;
    }

    /**
     * The password is left out of the text; the user name is included.
     */
    @Override
    public String toString()
    {
        return "MutableProxySettings{" +
            "direct=" + direct +
            ", httpHost='" + httpHost + '\'' +
            ", httpPort=" + httpPort +
            ", useHttpForAllProtocols=" + useHttpForAllProtocols +
            ", httpsHost='" + httpsHost + '\'' +
            ", httpsPort=" + httpsPort +
            ", noProxyFor=" + noProxyFor +
            ", user='" + user + '\'' +
            '}';
    }
}
