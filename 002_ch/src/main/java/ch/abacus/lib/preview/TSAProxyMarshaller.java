package ch.abacus.lib.preview;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for marshalling TSAProxy fields to and from JSON objects
 */
public class TSAProxyMarshaller
{
    /**
     * constuctor of TSAProxyMarshaller
     */
    public TSAProxyMarshaller()
    {
    }

    /**
     * transfers a TSAProxy object to a JSON string
     * 
     * @param proxy
     *            the TSAProxy object
     * @return a string representation of the proxy in JSON notation, or an empty string on failure
     */
    @Nonnull
    public static String marshalProxy(@Nullable TSAProxy proxy)
    {
        JSONObject object = new JSONObject();
        try
        {
            if (proxy != null)
            {
                // The flag is always written, even when false, because unmarshalProxy reads it
                // with getBoolean and fails without it.
                object.put("proxy.needsProxy", proxy.isNeedsProxy());
                if (proxy.isNeedsProxy())
                {
                    object.put("proxy.host", proxy.getHost());
                    object.put("proxy.type", proxy.getType());
                    object.put("proxy.port", proxy.getPort());
                }
                // Written regardless of the proxy flag, but unmarshalProxy reads the
                // authentication fields only when a proxy is needed, so credentials without a
                // proxy are dropped on a round trip.
                object.put("proxy.needsAuthentification", proxy.isNeedsAuthentification());
                if (proxy.isNeedsAuthentification())
                {
                    object.put("proxy.username", proxy.getUsername());
                    object.put("proxy.password", proxy.getPassword());
                }
            }
            // A null proxy yields "{}", which unmarshalProxy turns back into a default TSAProxy.
            return object.toString();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * retransfers the JSON string of a proxy to a TSAProxy object
     * 
     * @param proxyString
     *            the JSON string of the TSA proxy
     * @return the TSAProxy object
     */
    @Nonnull
    public static TSAProxy unmarshalProxy(@Nullable String proxyString)
    {
        TSAProxy tsaProxy = new TSAProxy();
        if (proxyString != null)
        {
            try
            {
                JSONObject object = new JSONObject(proxyString);
                if (object.getBoolean("proxy.needsProxy"))
                {
                    tsaProxy.setNeedsProxy(true);
                    tsaProxy.setHost(object.getString("proxy.host"));
                    tsaProxy.setType(object.getString("proxy.type"));
                    tsaProxy.setPort(object.getInt("proxy.port"));
                    if (object.getBoolean("proxy.needsAuthentification"))
                    {
                        tsaProxy.setNeedsAuthentification(true);
                        tsaProxy.setUsername(object.getString("proxy.username"));
                        tsaProxy.setPassword(object.getString("proxy.password"));
                    }
                }
            }
            catch (JSONException e)
            {
                // A missing or mistyped key can leave host, type or port partly set, so both flags
                // are reset to mark the proxy as unused.
                tsaProxy.setNeedsAuthentification(false);
                tsaProxy.setNeedsProxy(false);
            }
        }
        return tsaProxy;
    }
}
