package ch.abacus.ulc.shared.vnc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class WebAccessHelper {

    /**
     * Public and also settable through setters; every request URL reads these at call time, so
     * changing them sends all later requests to the new server.
     */
    public String vncWebServerHost;
    public int vncWebServerPort;

    /**
     * Only a flag for callers: both constructors set it to false, and none of the request methods
     * here read it.
     */
    private boolean useWebServer;
    public String proxyName;
    public int proxyPort;

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public WebAccessHelper(String vncWebServerHost, int vncWebServerPort, String proxyName, int proxyPort) {
        this.vncWebServerHost = "127.0.0.1";
        this.vncWebServerPort = 8080;
        this.useWebServer = false;
        this.proxyName = "";
        this.proxyPort = 0;

        this.vncWebServerHost = vncWebServerHost;
        this.vncWebServerPort = vncWebServerPort;
        this.proxyName = proxyName;
        this.proxyPort = proxyPort;
    }

    public WebAccessHelper() {
        this.vncWebServerHost = "127.0.0.1";
        this.vncWebServerPort = 8080;
        this.useWebServer = false;
        this.proxyName = "";
        this.proxyPort = 0;
    }

    /**
     * Opens the connection with a 5-second connect limit and returns the first body line, or null
     * if the body is empty. Any exception while opening, connecting or reading is caught and
     * becomes "", so the callers in this class never see a network exception from here. A failed
     * close is only printed, and the line already read is still returned.
     */
    public static String readURL(URL localWebServer) throws Exception {
        try {
            URLConnection connection = localWebServer.openConnection();
            connection.setConnectTimeout(5000);
            InputStream urlStream = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(urlStream);
            BufferedReader br = new BufferedReader(isr);
            String ip = br.readLine();
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ip;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first address without a colon, taken from the first interface whose name starts
     * with "en", in the order NetworkInterface reports them. Interfaces with other names are
     * skipped, and "" means nothing matched.
     */
    public static String getBestLocalIPv4() throws UnknownHostException, SocketException {

        for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
            NetworkInterface ni = (NetworkInterface) en.nextElement();
            if (ni.getName().startsWith("en")) {
                for (Enumeration ee = ni.getInetAddresses(); ee.hasMoreElements(); ) {
                    InetAddress ia = (InetAddress) ee.nextElement();
                    String hostName = ia.getHostAddress();
                    // IPv4 addresses contain no colon
                    if (!hostName.contains(":"))
                    {
                        return hostName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Works like getBestLocalIPv4 but keeps the first address that contains a colon. An IPv6
     * string from getHostAddress may end in a %scope suffix, and it is returned with that suffix.
     */
    public static String getBestLocalIPv6() throws UnknownHostException, SocketException {

        for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
            NetworkInterface ni = (NetworkInterface) en.nextElement();
            if (ni.getName().startsWith("en")) {
                for (Enumeration ee = ni.getInetAddresses(); ee.hasMoreElements(); ) {
                    InetAddress ia = (InetAddress) ee.nextElement();
                    String hostName = ia.getHostAddress();
                    if (hostName.contains(":"))
                    {
                        return hostName;
                    }
                }
            }
        }
        return "";
    }

    public static String getBestLocalAddress() {
        String bestIPAddress = "127.0.0.1";
        try {
            bestIPAddress = getBestLocalIPv4();
            if ((bestIPAddress != null) && (bestIPAddress.trim().length() == 0)) {
                bestIPAddress = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (UnknownHostException | SocketException e) {
            e.printStackTrace();
        }
        return bestIPAddress;
    }

    public static void main(String[] args) {
        try {
            System.out.println("Best ipv4 Address is " + getBestLocalIPv4());
            System.out.println("Best ipv6 Address is " + getBestLocalIPv6());
            WebAccessHelper wah = new WebAccessHelper();
            System.out.println("Public IP Address is " + wah.getPublicIp());
        } catch (UnknownHostException | SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Can't get public ip address");
        }
    }

    /**
     * Binds a new server socket on the wildcard address at the given port. Success means the port
     * is free (false); any IOException, for a taken port or a refused bind alike, counts as
     * running (true). Port 0 binds an ephemeral port, so it always reports false.
     */
    public static boolean isServerRunningOnPort(int port) {
        try {
            ServerSocket ss = new ServerSocket();
            ss.bind(new InetSocketAddress(port));
            ss.close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    public void setVncWebServerHost(String vncWebServerHost) {
        this.vncWebServerHost = vncWebServerHost;
    }

    public void setVncWebServerPort(int vncWebServerPort) {
        this.vncWebServerPort = vncWebServerPort;
    }

    public String getWebAccessName() {
        return vncWebServerHost + ":" + vncWebServerPort;
    }

    /**
     * Requests /getdirs and returns the first line of the reply, or "" if the server could not be
     * read.
     */
    public String getDiscoveryServerList() throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/getdirs");
        return readURL(localWebServer);
    }

    public String checkForWebServer() throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/info");
        return readURL(localWebServer);
    }

    public String isPortOpen(int port) throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/test?" + String.valueOf(port));
        return readURL(localWebServer);
    }

    /**
     * Sends the port as the whole query string to /regdir and discards the reply. The update and
     * remove calls below work the same way. They can only throw for a malformed URL, because
     * readURL swallows network errors.
     */
    public void addDiscoveryServer(int portToUse) throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/regdir?" + String.valueOf(portToUse));
        readURL(localWebServer);
    }

    public void updateDiscoveryServer(int portToUse) throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/okdir?" + String.valueOf(portToUse));
        readURL(localWebServer);
    }

    public void removeDiscoveryServer(int portToUse) throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/rmdir?" + String.valueOf(portToUse));
        readURL(localWebServer);
    }

    /**
     * Requests the /ipaddr path. A MalformedURLException from building the URL is caught here and
     * also gives "".
     */
    public String getPublicIp() throws Exception {

        String result = "";
        try {
            if (getWebAccessName().length() > 0) {
                URL localWebServer = new URL("http://" + getWebAccessName() + "/ipaddr");
                return readURL(localWebServer);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public boolean isUseWebServer() {
        return useWebServer;
    }

    public void setUseWebServer(boolean useWebServer) {
        this.useWebServer = useWebServer;
    }
}
