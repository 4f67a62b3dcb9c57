/*
 * Runs connectivity checks from the client against a web access server at host:port, optionally
 * through an HTTP proxy. Small GET helpers call fixed paths on that server through
 * WebAccessHelper.readURL and return the reply text. The socket and proxy tests hand an open
 * connection to one of two inner classes. The HTTP test writes a GET /info request and starts a
 * thread that reads the response header lines. The transport test runs a short scripted exchange
 * of simple-protocol messages. Progress goes to the controller log and the Logging logger, and
 * text passed to log() builds up in the shared results field that the test methods return.
 */
package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple.ULCAbaSimpleMessageProtocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds the target address and proxy settings used by every test method; all URLs are built from
 * getWebAccessName, so changing host or port through the setters redirects every later call.
 */
public class WebAccessTests {

    /**
     * May be null, in which case showMessage drops output and messages reach only the Logging
     * logger.
     */
    private final UIAVAbaVNCController controller;
    /**
     * The constructor always overwrites these defaults with its arguments.
     */
    public String vncWebServerHost = "127.0.0.1";
    public int vncWebServerPort = 8080;
    /**
     * Read only by the two proxy tests, which build an HTTP proxy from this name and port.
     */
    public String proxyName = "";
    public int proxyPort = 0;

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

    public WebAccessTests(String hostName, int portNumber, String proxyName, int proxyPort, UIAVAbaVNCController uiavAbaVNCController)
    {
        this.vncWebServerHost = hostName;
        this.vncWebServerPort = portNumber;
        this.proxyName = proxyName;
        this.proxyPort = proxyPort;
        this.controller = uiavAbaVNCController;
    }

    public String getVncWebServerHost() {
        return this.vncWebServerHost;
    }

    public void setVncWebServerHost(String vncWebServerHost) {
        this.vncWebServerHost = vncWebServerHost;
    }

    public int getVncWebServerPort() {
        return this.vncWebServerPort;
    }

    public void setVncWebServerPort(int vncWebServerPort) {
        this.vncWebServerPort = vncWebServerPort;
    }

    public String getWebAccessName() {
        return this.vncWebServerHost + ":" + this.vncWebServerPort;
    }

    /**
     * Each log method prefixes the text, sends it to the controller log and records it at its own
     * level; the three differ only in that level.
     */
    public void logInfoMessage(String message)
    {
        message = "WebAccessTests Handler:" + message;
        showMessage(message);
        Logging.LOG.info(message);
    }

    public void logWarningMessage(String message)
    {
        message = "WebAccessTests Handler:" + message;
        showMessage(message);
        Logging.LOG.warning(message);
    }

    public void logSevereMessage(String message)
    {
        message = "WebAccessTests Handler:" + message;
        showMessage(message);
        Logging.LOG.severe(message);
    }

    /**
     * Fetches /getdirs and returns the reply unchanged; URL or read failures propagate to the
     * caller.
     */
    public String getDiscoveryServerList() throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/getdirs");
        String result = WebAccessHelper.readURL(localWebServer);
        return result;
    }

    public String checkForWebServer() throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/info");
        String result = WebAccessHelper.readURL(localWebServer);
        return result;
    }

    public String isPortOpen(int port) throws Exception {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/test?" + String.valueOf(port));
        String result = WebAccessHelper.readURL(localWebServer);
        return result;
    }

    /**
     * The reply is discarded, so only a thrown exception tells the caller the call failed; okdir
     * and rmdir below follow the same pattern.
     */
    public void addDiscoveryServer(int portToUse) throws Exception
    {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/regdir?" + String.valueOf(portToUse));
        WebAccessHelper.readURL(localWebServer);
    }

    public void updateDiscoveryServer(int portToUse) throws Exception
    {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/okdir?" + String.valueOf(portToUse));
        WebAccessHelper.readURL(localWebServer);
    }

    public void removeDiscoveryServer(int portToUse) throws Exception
    {
        URL localWebServer = new URL("http://" + getWebAccessName() + "/rmdir?" + String.valueOf(portToUse));
        WebAccessHelper.readURL(localWebServer);
    }

    /**
     * Unlike the other URL helpers, this one swallows any exception and returns "" on failure.
     */
    public String getPublicIp() throws Exception
    {
        String result = "";
        try {
            if (getWebAccessName().length() > 0) {
                URL localWebServer = new URL("http://" + getWebAccessName() + "/ipaddr");
                result = WebAccessHelper.readURL(localWebServer);
            }
        } catch (Exception e)
        {}

        return result;
    }


    /**
     * Connects a plain socket and lets RemoteWebAccessHTTPTest send the request from inside its
     * constructor. The response is read on a separate thread that keeps its own text, so the value
     * returned here is whatever log() had gathered by then.
     */
    public String testWebServerAccess(UIAAbaVNCController controller)
    {
        String result = "";

        try {
            if (getWebAccessName().length() > 0) {
                try {

                    // The constructor connects at once: an unknown host or refused connection
                    // throws IOException, caught just below, while a port outside 0..65535 throws
                    // IllegalArgumentException, which reaches the outer catch.
                    Socket socket = new Socket(getVncWebServerHost(), getVncWebServerPort());
                    new RemoteWebAccessHTTPTest(socket, controller);
                    result = getResults();
                } catch (IOException e) {
                    logSevereMessage("Exception " + e.getLocalizedMessage() + " processing socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());

                }
            }
        } catch (Exception e)
        {
            logSevereMessage("Exception " + e.getLocalizedMessage() + " getting socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());
        }

        return result;
    }

    /**
     * The whole message exchange runs synchronously inside the RemoteWebAccessTransportTest
     * constructor, so by the time getResults is called it has finished, failed or timed out.
     */
    public String testSimpleTransport(UIAAbaVNCController controller)
    {
        String result = "";

        try {
            if (getWebAccessName().length() > 0) {
                try {

                    Socket socket = new Socket(getVncWebServerHost(), getVncWebServerPort());
                    new RemoteWebAccessTransportTest(socket, controller);
                    result = getResults();
                    // Only reached when nothing above threw; on an IOException the socket is left
                    // to the catch path.
                    socket.close();

                } catch (IOException e) {
                    logSevereMessage("Exception " + e.getLocalizedMessage() + " processing socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());

                }
            }
        } catch (Exception e)
        {
            logSevereMessage("Exception " + e.getLocalizedMessage() + " getting socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());
        }

        return result;
    }

    /**
     * Sends GET /info through an HTTP proxy built from proxyName and proxyPort instead of a direct
     * socket.
     */
    public String testWebServerAccessThroughProxy(UIAAbaVNCController controller)
    {
        String result = "";

        try {
            if (getWebAccessName().length() > 0) {
                try {
                    logInfoMessage("Running proxy test using proxy = " + proxyName + ":" + proxyPort);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyName, proxyPort));
                    URL url = new URL("http://" + getWebAccessName() + "/info");
                    HttpURLConnection uc = (HttpURLConnection)url.openConnection(proxy); // here the connection is not yet opened
                    uc.connect();   // here the real connection will be established
                    logInfoMessage("URL is connected for " + getWebAccessName() + ":" + String.valueOf(getVncWebServerPort()));
                    // The URLConnection variant reads the response through the connection's own
                    // input stream and writes no request of its own.
                    new RemoteWebAccessHTTPTest(uc, controller);
                    result = getResults();

                } catch (IOException e) {
                    logSevereMessage(e.getLocalizedMessage());
                }

            }
        } catch (Exception e)
        {
            logSevereMessage(e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Creates an unconnected socket routed through the proxy, then connects it to the target host
     * and port before running the same transport exchange as testSimpleTransport.
     */
    public String testSimpleTransportThroughProxy(UIAAbaVNCController controller)
    {
        String result = "";


        try {
            if (getWebAccessName().length() > 0) {
                try {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyName, proxyPort));
                    Socket socket = new Socket(proxy);
                    socket.connect(new InetSocketAddress(getVncWebServerHost(), getVncWebServerPort()));
                    new RemoteWebAccessTransportTest(socket, controller);
                    result = getResults();
                    socket.close();

                } catch (IOException e) {
                    logSevereMessage("Exception " + e.getLocalizedMessage() + " processing socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());

                }
            }
        } catch (Exception e)
        {
            logSevereMessage("Exception " + e.getLocalizedMessage() + " getting socket for " + getVncWebServerHost() + ":" + getVncWebServerPort());
        }

        return result;
    }

    /**
     * These test entry points return a fixed "Not implemented." text and touch no connection.
     */
    public String talkTrashWithAnotherPeerThroughServer(UIAAbaVNCController controller)
    {
        return "Not implemented.";
    }

    public String talkTrashWithAnotherPeer(UIAAbaVNCController controller)
    {
        return "Not implemented.";
    }

    public String sendScreenFromRemotePeer(UIAAbaVNCController controller)
    {
       return "Not implemented.";
    }

    public String openWebConnectionThroughProxyServer(UIAAbaVNCController controller)
    {
        return "Not implemented.";
    }

    public String talkTrashThroughProxyServer(UIAAbaVNCController controller)
    {
        return "Not implemented.";
    }

    /**
     * Sends text to the controller log only when a controller was given.
     */
    public void showMessage(String message) {
        if (controller != null) {
            controller.outputToLog(message);
        }
    }

    /**
     * Shared by log() and getResults; it is reset only when a RemoteWebAccessTransportTest is
     * constructed, so otherwise text keeps building up across tests.
     */
    String results = "";
    public void log (String text)
    {
        showMessage("Web Access Test-> " + text);
        // Appended with no separator, so consecutive entries run together in the returned text.
        results += text;
    }

    String getResults()
    {
        return results;
    }

    /**
     * Header store backed by a HashMap: adding a name again replaces its value, and the send order
     * follows HashMap iteration, not insertion order.
     */
    class Headers {
        HashMap<String, String> headers = new HashMap<String, String>();

        public void addHeader(String name, String value)
        {
            headers.put(name, value);
        }

        /**
         * Writes a fixed status line with code 200 and no reason phrase, then one "name: value"
         * line per header, skipping null or empty values; the final empty CRLF line ends the
         * header block.
         */
        public void sendResponseHeaders(PrintWriter out) {
            out.print("HTTP/1.1 200 \r\n");

            Set<String> keys = headers.keySet();

            for (String key : keys)
            {
                StringBuilder builder = new StringBuilder();
                String value = headers.get(key);
                if (value != null && value.length() > 0)
                {
                    builder.append(key).append(": ").append(value).append("\r\n");
                    out.print(builder.toString());
                }
            }
            out.print("\r\n");
        }

        /**
         * The request line is always GET /info, whatever URI is stored in a RequestExchange.
         */
        public void sendRequestHeaders(PrintWriter out) {
            out.print("GET /info HTTP/1.1\r\n");

            Set<String> keys = headers.keySet();

            for (String key : keys)
            {
                StringBuilder builder = new StringBuilder();
                String value = headers.get(key);
                if (value != null && value.length() > 0)
                {
                    builder.append(key).append(": ").append(value).append("\r\n");
                    out.print(builder.toString());
                }
            }
            out.print("\r\n");
        }
    }

    /**
     * Bundles headers and a text body for one exchange; requestURI and fullContext are only stored
     * and returned.
     */
    class RequestExchange {


        private URI requestURI;
        private Headers requestHeaders;

        private String fullContext;
        private String request;

        public RequestExchange() {

            requestHeaders = new Headers();
            fullContext = "";
            request = "";
        }

        public URI getRequestURI() {
            return requestURI;
        }

        public void setRequestURI(URI requestURI) {
            this.requestURI = requestURI;
        }

        public void sendRequestHeaders(PrintWriter writer) {
            requestHeaders.sendRequestHeaders(writer);
        }

        public String getRequestBody() {
            return request;
        }

        /**
         * Despite its name, this sets the same field that getRequestBody returns and
         * sendRequestBody writes.
         */
        public void setResponseBody(String request) {
            this.request = request;
        }

        public void sendRequestBody(PrintWriter writer) {
            writer.print(request);
        }

        public void addRequestHeader(String headerName, String headerValue)
        {
            requestHeaders.addHeader(headerName, headerValue);
        }

        /**
         * Adds plain-text content type and Connection: close, the values a response would carry.
         */
        public void addDefaultHeaderResponses() {
            addRequestHeader("Content-Type", "text/plain");
            addRequestHeader("Connection", "close");
        }

        public void addDefaultHeaderRequests(String requestIP, int requestPort) {
            addRequestHeader("Host", requestIP + ":" + String.valueOf(requestPort));
            addRequestHeader("Connection", "keep-alive");
            addRequestHeader("Cache-Control", "max-age=0");
            addRequestHeader("Upgrade-Insecure-Requests", "1");
            addRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        }

        public void setFullContext(String fullContext) {
            this.fullContext = fullContext;
        }

        public String getFullContext()
        {
            return fullContext;
        }
    }

    /**
     * Reads response header lines on its own thread so the caller can write the request without
     * blocking on the reply.
     */
    class HTTPReaderThread extends Thread
    {
        private final BufferedReader reader;
        private final UIAAbaVNCController controller;
        private final Socket socket;
        private boolean keepAlive = false;
        String results = "";

        public BufferedReader getReader() {
            return reader;
        }

        public String getResults() {
            return results;
        }

        public HTTPReaderThread(BufferedInputStream is, UIAAbaVNCController controller, Socket socket, boolean keepAlive) {
            reader = new BufferedReader(new InputStreamReader(is));
            this.controller = controller;
            this.socket = socket;
            this.keepAlive = keepAlive;
        }

        @Override
        public void run() {
            String line;
            try {
                // stop at end of stream, when no more data is buffered, or at the blank line ending the headers
                while (((line = reader.readLine()) != null) && (reader.ready()) && line.length() != 0) {
                    System.out.println("line=[" + line + "]");
                    // Each line is stored with the CRLF that readLine strips, so results rebuilds
                    // the header block line by line.
                    results += line + "\r\n";
                }
                // Closing the reader also closes the stream it wraps.
                reader.close();

                // A socket is closed here only when one was passed in and keepAlive is false.
                if (!keepAlive && socket != null)
                {
                    socket.close();
                }
                // Shows the collected header text in a dialog, so the controller passed in must
                // not be null.
                controller.showErrorDialog(results);
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs one HTTP request and response round, either over a raw socket it writes to itself
     * or over a URLConnection that has already issued its request.
     */
    class RemoteWebAccessHTTPTest {
        private Socket attendantSocket = null;
        private final UIAAbaVNCController controller;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;
        String results = "";

        RequestExchange requestExchange = new RequestExchange();

        URLConnection urlConnection = null;

        public RemoteWebAccessHTTPTest(Socket attendantSocket, UIAAbaVNCController controller)
        {
            this.attendantSocket = attendantSocket;
            this.controller = controller;
            this.results = "";

            try {
                // Disabling Nagle's algorithm lets the short request go out at once instead of
                // waiting to be batched.
                attendantSocket.setTcpNoDelay(true);
                is = new BufferedInputStream(attendantSocket.getInputStream());
                os = new BufferedOutputStream(attendantSocket.getOutputStream());
                // The test starts from the constructor, so creating the object is what runs it.
                run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public RemoteWebAccessHTTPTest (URLConnection urlConnection, UIAAbaVNCController controller)
        {
            this.urlConnection = urlConnection;
            this.controller = controller;
            this.results = "";

            try {
                // URLConnection leaves output disabled by default, so an output stream is opened
                // only if the caller enabled it.
                if (urlConnection.getDoOutput()) {
                    os = new BufferedOutputStream(urlConnection.getOutputStream());
                }
                is = new BufferedInputStream(urlConnection.getInputStream());
                // Getting the input stream above already made the connection deliver its response,
                // which the reader thread then consumes.
                run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // The reader thread starts before the request is written so it is already waiting. It
            // gets a null socket, so it never closes the socket itself.
            new HTTPReaderThread(is, controller, null, false).start();

            // A URL connection has already sent its own request, so only the socket path writes one.
            if (attendantSocket == null) {
                return;
            }

            // The Host header uses the remote address and port the socket is connected to.
            requestExchange.addDefaultHeaderRequests(attendantSocket.getInetAddress().getHostAddress(), attendantSocket.getPort());
            // The PrintWriter wraps a BufferedOutputStream, so the flush below is what pushes the
            // request onto the socket.
            PrintWriter writer = new PrintWriter(os);
            requestExchange.sendRequestHeaders(writer);
            writer.flush();
        }
    }

    /**
     * Runs a scripted exchange of simple-protocol messages, framed by the messaging streams, and
     * records what it receives through the outer log().
     */
    class RemoteWebAccessTransportTest {
        private Socket attendantSocket;
        private final UIAAbaVNCController controller;
        private URLConnection urlConnection;

        public URLConnection getUrlConnection() {
            return urlConnection;
        }

        public void setUrlConnection(URLConnection urlConnection) {
            this.urlConnection = urlConnection;
        }

        public Socket getAttendantSocket() {
            return attendantSocket;
        }

        public void setAttendantSocket(Socket attendantSocket) {
            this.attendantSocket = attendantSocket;
        }

        private ULCAbaMessagingOutputStream messagingOutputStream = null;
        private ULCAbaMessagingInputStream messagingInputStream = null;

        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;

        public RemoteWebAccessTransportTest(Socket attendantSocket, UIAAbaVNCController controller) {
            this.attendantSocket = attendantSocket;
            this.controller = controller;
            // Clears the outer results so the returned text covers only this exchange.
            results = "";

            try {
                attendantSocket.setTcpNoDelay(true);
                is = new BufferedInputStream(attendantSocket.getInputStream());
                os = new BufferedOutputStream(attendantSocket.getOutputStream());
                // The output stream is given the remote port of the connected socket.
                messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Server Output", attendantSocket.getPort());
                messagingInputStream = new ULCAbaMessagingInputStream(is, "Server Input");
                run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public RemoteWebAccessTransportTest(URLConnection urlConnection, UIAAbaVNCController controller) {
            this.controller = controller;
            this.urlConnection = urlConnection;
            results = "";

            try {
                is = new BufferedInputStream(urlConnection.getInputStream());
                os = new BufferedOutputStream(urlConnection.getOutputStream());
                messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Server Output", attendantSocket.getPort());
                messagingInputStream = new ULCAbaMessagingInputStream(is, "Server Input");
                run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a hello, a string parameter and a goodbye request, then answers each incoming
         * message until a goodbye is sent or received, or until ten seconds pass with no message.
         */
        public void run() {
            try {
                logInfoMessage("Creating test messages.");
                // The three outgoing messages are sent in this order before anything is read back.
                ULCAbaVNCMsgGeneric testMessage1 = ULCAbaSimpleMessageProtocol.createMessageHello();
                ULCAbaVNCMsgGeneric testMessage2 = ULCAbaSimpleMessageProtocol.createMessageStringParam("Abacus");
                ULCAbaVNCMsgGeneric testMessage3 = ULCAbaSimpleMessageProtocol.createMessageRequestGoodbye();

                logInfoMessage("Dispatching test messages to server.");
                ULCAbaVNCMsgDispatcher.dispatchMessage(testMessage1, messagingOutputStream);
                ULCAbaVNCMsgDispatcher.dispatchMessage(testMessage2, messagingOutputStream);
                ULCAbaVNCMsgDispatcher.dispatchMessage(testMessage3, messagingOutputStream);

                // The first receive comes before the loop, so a message already waiting is handled
                // in the first pass; null means nothing arrived yet.
                ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);

                boolean trafficOK = true;
                Calendar timeoutTestTime = Calendar.getInstance();
                Date d = timeoutTestTime.getTime();
                // The timeout window is 1000 * 10 = 10000 ms after this point.
                long endMilliseconds = d.getTime() + 1000 * 10;
                Date endTime = new Date(endMilliseconds);

                while (trafficOK) {
                    if (message != null) {
                        switch (message.getMessageId()) {
                            case ULCAbaSimpleMessageProtocol.HELLO:
                                log("Received Hello! from webserver.");
                                ULCAbaVNCMsgGeneric returnMessage = ULCAbaSimpleMessageProtocol.createMessageHello();
                                ULCAbaVNCMsgDispatcher.dispatchMessage(returnMessage, messagingOutputStream);
                                break;
                            // Replies with the received text plus a suffix, e.g. "Abacus" comes
                            // back as "Abacus was received.".
                            case ULCAbaSimpleMessageProtocol.STRING_TEST:
                                String param = message.getParameterAsString(0);
                                log("Received string test parameter = [" + param + "]");
                                returnMessage = ULCAbaSimpleMessageProtocol.createMessageStringParam(param + " was received.");
                                ULCAbaVNCMsgDispatcher.dispatchMessage(returnMessage, messagingOutputStream);
                                break;
                            // Answers a goodbye request with a goodbye and ends the loop after
                            // sending it.
                            case ULCAbaSimpleMessageProtocol.REQUEST_GOODBYE:
                                log("Received request goodbye");
                                returnMessage = ULCAbaSimpleMessageProtocol.createMessageGoodbye();
                                ULCAbaVNCMsgDispatcher.dispatchMessage(returnMessage, messagingOutputStream);
                                trafficOK = false;
                                break;
                            case ULCAbaSimpleMessageProtocol.GOODBYE:
                                log("Received goodbye");
                                trafficOK = false;
                                break;
                            // Message ids outside the four handled cases are ignored, and the loop
                            // keeps waiting.
                            default:
                                break;
                        }
                    }

                    message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
                    if (message == null) {
                        // Waits 50 ms between empty polls, so a silent server is polled roughly
                        // 200 times before the ten-second window runs out.
                        Thread.sleep(50);
                        Calendar now = Calendar.getInstance();
                        Date testTime = now.getTime();
                        if (testTime.after(endTime)) {
                            logSevereMessage("Timeout Waiting for Server Response for Test");
                            trafficOK = false;
                        }
                    } else {
                        // the server answered, so restart the timeout window
                        endMilliseconds = Calendar.getInstance().getTime().getTime() + 1000 * 10;
                        endTime = new Date(endMilliseconds);
                    }
                }
                messagingInputStream.close();
                messagingOutputStream.close();
            } catch (ULCAbaVNCMsgDispatcherException | InterruptedException | IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    messagingInputStream.close();
                    messagingOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
