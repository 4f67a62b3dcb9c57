/*
 * Publishes a Java object as a JAX-WS endpoint on the loopback interface, on the first free port
 * in a range. It records the chosen path and port in the user's Preferences so that a client can
 * look them up. The path carries a random prefix drawn once per class load, and the returned
 * object keeps the Endpoint, port and path together.
 */
package ch.abacus.ws.client.util;

import ch.abacus.java.Base64Coder;
import ch.abacus.java.StringUtil;

import java.net.BindException;
import java.security.SecureRandom;
import java.util.prefs.Preferences;

import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

public class DynamicLocalEndpoint {
    private static final int PORT_RANGE_START = 51234;
    private static final int PORT_RANGE = 1000;

    private static final String SECURE_SERVICE_NAME;

    // random path prefix so the local endpoint address cannot be guessed
    static {
        SecureRandom sr = new SecureRandom();
        byte[] buffer = new byte[32];
        sr.nextBytes(buffer);
        // 32 random bytes are Base64-encoded and stripped of characters that are not letters or
        // digits, so the segment fits in a URL path.
        SECURE_SERVICE_NAME = StringUtil.removeNonLettersOrDigits(new String(Base64Coder.encode(buffer)));
    }

    private final Endpoint mEndpoint;
    private final int mLocalPort;
    private final String mName;

    private DynamicLocalEndpoint(Endpoint endpoint, int localPort, String name) {
        mEndpoint = endpoint;
        mLocalPort = localPort;
        mName = name;
    }

    public static DynamicLocalEndpoint publish(String name, Object implementor) {
        return publish(PORT_RANGE_START, name, implementor);
    }

    public static String getNamespaceId(Class<?> cls) {
        return WSUtil.getNamespaceId(WSUtil.getDefaultServiceName(cls));
    }

    public static DynamicLocalEndpoint publish(int startPort, String name, Object implementor) {
        // The node is keyed by the implementor class's namespace id, so each service type has its
        // own entry.
        Preferences userPrefs = Preferences.userNodeForPackage(DynamicLocalEndpoint.class).node(getNamespaceId(implementor.getClass()));
        name = SECURE_SERVICE_NAME + "/" + name;
        // With the default start, ports 51234 through 52233 are tried in order.
        for (int port = startPort; port < startPort + PORT_RANGE; port++) {
            try {
                Endpoint ep = Endpoint.publish("http://127.0.0.1:" + port + "/" + name, implementor);
                // Preferences are written only after publishing succeeds.
                userPrefs.put("name", name);
                userPrefs.put("port", String.valueOf(port));
                return new DynamicLocalEndpoint(ep, port, name);
            } catch (WebServiceException e) {
                // Only a port already in use moves on to the next port; any other failure is
                // rethrown.
                if (!(e.getCause() instanceof BindException))
                    throw e;
            }
        }
        throw new InternalError("Could not start service: " + name + " => " + implementor);
    }

    public Endpoint getEndpoint() {
        return mEndpoint;
    }

    public int getLocalPort() {
        return mLocalPort;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mLocalPort + " " + mName + " " + mEndpoint;
    }
}
