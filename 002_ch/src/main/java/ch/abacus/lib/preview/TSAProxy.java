/*
 * Mutable settings for reaching a time stamping authority: setters fill the flags, host, port,
 * type and credentials, and getProxy turns the flag, type, host and port into a java.net.Proxy.
 * The username and password are only stored here; getProxy does not read them.
 */
package ch.abacus.lib.preview;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.annotation.Nullable;

/**
 * The proxy through which a time stamping authority is reached, with its credentials if it needs
 * authentication. A new one uses no proxy.
 */
public class TSAProxy
{
    /**
     * Starts false, so a new instance gives no proxy.
     */
    private boolean needsProxy;
    private boolean needsAuthentification;
    private String host;
    private String type;
    /**
     * Starts at 0 and is passed on without any range check.
     */
    private int port;
    private String username;
    private String password;

    public boolean isNeedsProxy()
    {
        return needsProxy;
    }

    public void setNeedsProxy(boolean needsProxy)
    {
        this.needsProxy = needsProxy;
    }

    public boolean isNeedsAuthentification()
    {
        return needsAuthentification;
    }

    public void setNeedsAuthentification(boolean needsAuthentification)
    {
        this.needsAuthentification = needsAuthentification;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * The proxy type, "HTTP" or "SOCKS" (case is ignored).
     */
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * The proxy to connect through, null when none is needed. An unknown type is taken as HTTP.
     */
    @Nullable
    public Proxy getProxy()
    {
        // Setting the flag without a host also gives null.
        if (!needsProxy || host == null)
        {
            return null;
        }
        // Example: "socks" gives SOCKS, while null, "HTTP" or any other text gives HTTP.
        Proxy.Type proxyType = "SOCKS".equalsIgnoreCase(type) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
        // createUnresolved does no name lookup here, so an unknown host does not fail at this
        // point.
        return new Proxy(proxyType, InetSocketAddress.createUnresolved(host, port));
    }
}
