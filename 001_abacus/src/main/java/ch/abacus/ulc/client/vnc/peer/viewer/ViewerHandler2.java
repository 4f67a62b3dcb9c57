/*
 * Runs the viewer side of a remote desktop session. It takes its settings from ViewerOptions and
 * connects to a host in one of three ways. In UI test mode it only builds a viewer. With no
 * discovery server it connects straight to a configured host. Otherwise it starts a listener for
 * direct connects and asks each discovery server to set up a connection. Each discovery server
 * gets one worker thread. That thread registers with the server, polls request flags that other
 * threads set on a shared ViewerDiscoveryServerLink, and reacts to server messages by connecting
 * directly, bridged, or not at all. Once a socket to the host exists, the session is handed to the
 * RFB talker. Volatile flags such as connected, connectionLost and gotDirectConnect carry the
 * outcome between the listener, the workers and the callers.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.client.vnc.peer.PeerHandler2;
import ch.abacus.ulc.client.vnc.peer.UnreportedException;
import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;
import ch.abacus.ulc.shared.vnc.AbaVNCConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionStatus;
import ch.abacus.ulc.shared.vnc.Protocol;
import ch.abacus.ulc.shared.vnc.ServerState;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.peer.PeerProtocol;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect.ULCAbaHostConnectMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolMessages;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolStates;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Extends PeerHandler2, whose connectTo, handshakeThenTalk, talkVia, fireStateChange and reporting
 * helpers do the socket work. This class supplies the viewer settings and the session steps built
 * on those helpers.
 */
public final class ViewerHandler2 extends PeerHandler2 {
    private final static Logger logger = Logger.getLogger(ViewerHandler2.class.getName());
    /**
     * Static counter shared by all handlers. It goes up by one for each talkTrash conversation
     * that ends with a goodbye from the host.
     */
    public final static AtomicInteger completions = new AtomicInteger();

    /**
     * Generated once per handler by PeerProtocol. It is distinct from getViewerID(), which returns
     * the options' session ID.
     */
    public final String viewerId = PeerProtocol.generateViewerId();
    /**
     * Runs the RFB session in talkRFB. Its viewer field serves the direct connection listener,
     * host list updates and error messages. It also supplies the last host exchange time for
     * connection reports.
     */
    private final RFBViewerTalker talker;
    /**
     * Counted down once by talkTrash after its goodbye exchange. A worker that loses its server
     * connection after a direct connect waits on this latch before returning.
     */
    private final CountDownLatch doneTalking = new CountDownLatch(1);
    /**
     * Holds the text of the last text message received in talkTrash. It is volatile so other
     * threads see the latest value.
     */
    public volatile String lastResult = null;

    /**
     * Keeps one ViewerDiscoveryServerLink per discovery server description. Each worker adds its
     * link from its constructor, and logoutFromDiscoveryServer removes it.
     */
    ViewerDiscoveryServerLinkRegistry viewerLinkRegistry = new ViewerDiscoveryServerLinkRegistry();
    /**
     * The direct connection listener passes this to talkVia as the discovery server socket. Every
     * worker clears it when its server conversation ends.
     */
    private volatile Socket socketConnectedToDiscoveryServer = null;


    /**
     * Set by gotDirectConnect(). When a worker hits an interrupt or a dispatcher error, this flag
     * decides whether the worker rethrows, or waits for doneTalking and returns true.
     */
    private volatile boolean gotDirectConnect = false;

    /**
     * Becomes true in talkRFB when a session starts. It feeds isConnected(), which the worker
     * reports to the server as 1 or 0.
     */
    private volatile boolean connected = false;
    /**
     * Set by the direct listener when its session fails, and cleared when it succeeds. talkTrash
     * sets it after the goodbye. A worker sends a viewer disconnect to its server on exit only
     * while this is true.
     */
    private volatile boolean connectionLost = false;


    /**
     * Empty by default. It is passed unchanged to the reflectively built viewer in testRFB.
     */
    private String encoding = "";

    private ViewerOptions options;

    /**
     * When true, run() does no networking at all and only builds a viewer through testRFB.
     */
    boolean uiTestMode = false;

    /**
     * May be null. showMessage then only logs and shows nothing in a UI.
     */
    AbaVNCViewer2 viewer2;

    /**
     * options must not be null, because its discovery server list is read for the base constructor
     * before any field here is set.
     */
    public ViewerHandler2(ViewerOptions options, String sessionKey, RFBViewerTalker talker, int defaultPeerPort, AbaVNCViewer2 viewer2) {
        super("VNCViewer", defaultPeerPort, options.getDiscoveryServerDescriptions());
        this.talker = talker;

        this.options = options;

        this.viewer2 = viewer2;

        this.logInfoMessage("*** Starting viewer on port: " + defaultPeerPort);

    }


    /**
     * Forwards UI text to viewer2 when one is attached. All three log methods route through here.
     */
    public void showMessage(String s) {
        if (viewer2 != null) {
            viewer2.showMessage(s);
        }
    }

    /**
     * Prefixes the text and shows it in the viewer UI, then logs it at info level on the shared
     * Logging.LOG. The warning and severe variants below differ only in the log level.
     */
    public void logInfoMessage(String message) {
        message = "VNCViewer Handler:" + message;
        showMessage(message);
        Logging.LOG.info(message);
    }

    public void logWarningMessage(String message) {
        message = "VNCViewer Handler:" + message;
        showMessage(message);
        Logging.LOG.warning(message);
    }

    public void logSevereMessage(String message) {
        message = "VNCViewer Handler:" + message;
        showMessage(message);
        Logging.LOG.severe(message);
    }


    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Get the selected color setting.
     */
    public int getColorDepth() {
        return options.getColorSetting();
    }

    /**
     * Get the selected compression level.
     */
    public int getCompressionLevel() {
        return options.getCompressionSetting();
    }

    /**
     * Get the image quality used for jpeg compression.
     */
    public int getJpegImageQuality() {
        return options.getJpegImageQuality();
    }

    public int getScalingFactor() {
        return options.getScalingFactor();
    }

    public boolean isViewOnly() {
        // View-only holds only when neither keyboard nor mouse access was requested. Asking for
        // either one makes the session interactive.
        return !options.isReqKeyboard() && !options.isReqMouse();
    }

    public boolean isShowControls() {
        return options.isShowButtonBar();
    }

    /**
     * Fixed to true. testRFB passes it as argument 11 of makeViewer.
     */
    public boolean isAllowCopyRect() {
        return true;
    }

    /**
     * Fixed to true. testRFB passes it as argument 12 of makeViewer.
     */
    public boolean isShareDesktop() {
        return true;
    }

    public boolean isLocalPointer() {
        return options.isShowLocalPointer();
    }

    public String getDownloadDirectory() {
        return options.getDownloadDirectory();
    }


    public String getComputerName() {
        return options.getComputerName();
    }

    public String getUserName() {
        return options.getUserName();
    }

    public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions() {
        return options.getDiscoveryServerDescriptions();
    }

    public String getSessionID() {
        // Joins organization, computer and user with "||". For example, org1, pc1 and user1 give
        // "org1||pc1||user1". It appears in log and dialog text. Registration messages instead use
        // options.getSessionID().
        return options.getOrganizationName() + "||" + options.getComputerName() + "||" + options.getUserName();
    }

    public ViewerOptions getOptions() {
        return options;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean connectionLost() {
        return connectionLost;
    }

    public void logout() throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
        // Only raises the logoff flag and drops each server's link. The disconnect message is sent
        // later by that server's worker thread, and this method does not wait for it.
        ArrayList<DiscoveryServerDescription> discoveryServers = getDiscoveryServerDescriptions();
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServers) {
            logoutFromDiscoveryServer(discoveryServerDescription);
        }
    }

    /**
     * Each server gets its own worker thread. This returns before any registration completes:
     * true when a login to at least one discovery server was started.
     */
    public boolean login() throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
        // Returns false only when no discovery servers are configured. Calling again starts
        // another thread per server. The registry keeps the first link, so a second thread for the
        // same server finds and shares that link.
        boolean saveReturnValue = false;
        ArrayList<DiscoveryServerDescription> discoveryServers = getDiscoveryServerDescriptions();
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServers) {
            loginToDiscoveryServer(discoveryServerDescription);
            saveReturnValue = true;
        }
        return saveReturnValue;
    }

    /**
     * The viewer object that makeViewer returns in testRFB. It is also handed to viewer2 and
     * becomes the target of setZoomToFitSelected.
     */
    Object testViewerObject = null;

    /**
     * The parameter named talker is a ViewerHandler2; run() passes this. The method loads the
     * viewer class by name and calls its static makeViewer with 19 positional arguments. It then
     * turns on zoom-to-fit. It returns true only when both reflective calls succeed; each
     * reflective failure is logged and gives false.
     */
    protected boolean testRFB(ViewerHandler2 talker, AbaVNCViewer2 viewer2) throws IOException {
        try {
            Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");


            // parameters[i] and argTypes[i] must stay in step, and argTypes must match the
            // declared signature exactly. getDeclaredMethod tells int.class from Integer.class, so
            // port 0 must be declared as int.class.
            Object[] parameters = new Object[19];
            Class[] argTypes = new Class[19];
            // Loopback address, host name and port 0: no real host is reached in test mode.
            parameters[0] = "127.0.0.1"; // ADDRESS DESCRIPTION
            argTypes[0] = String.class;
            parameters[1] = "localhost"; // HOST NAME
            argTypes[1] = String.class;
            parameters[2] = 0; // PORT NUMER
            argTypes[2] = int.class;
            parameters[3] = talker.getOptions().getSessionPassword();
            argTypes[3] = String.class;
            parameters[4] = talker.getEncoding();
            argTypes[4] = String.class;

            // The numeric settings are passed as strings, for example color depth 8 becomes "8".
            parameters[5] = String.valueOf(talker.getColorDepth());
            argTypes[5] = String.class;


            parameters[6] = String.valueOf(talker.getCompressionLevel());
            argTypes[6] = String.class;

            parameters[7] = String.valueOf(talker.getJpegImageQuality());
            argTypes[7] = String.class;

            parameters[8] = String.valueOf(talker.getScalingFactor());
            argTypes[8] = String.class;

            parameters[9] = talker.isViewOnly();
            argTypes[9] = boolean.class;

            parameters[10] = talker.isShowControls();
            argTypes[10] = boolean.class;

            parameters[11] = talker.isAllowCopyRect();
            argTypes[11] = boolean.class;

            parameters[12] = talker.isShareDesktop();
            argTypes[12] = boolean.class;

            parameters[13] = talker.isLocalPointer();
            argTypes[13] = boolean.class;

            parameters[14] = talker.getDownloadDirectory();
            argTypes[14] = String.class;


            // Socket and streams are null, so the test viewer gets no connection to talk over.
            parameters[15] = null;
            argTypes[15] = Socket.class;

            parameters[16] = null;
            argTypes[16] = InputStream.class;

            parameters[17] = null;
            argTypes[17] = OutputStream.class;

            parameters[18] = viewer2;
            argTypes[18] = Object.class;


            // getDeclaredMethod finds only methods declared on that class itself, and invoke with
            // a null target works only for a static method.
            Method m = cls.getDeclaredMethod("makeViewer", argTypes);
            this.testViewerObject = m.invoke(null, parameters);

            // The viewer is handed to viewer2 before the zoom call. A failure at the next step
            // therefore leaves it attached even though the method returns false.
            viewer2.setExternalViewer(testViewerObject);

            parameters = new Object[1];
            argTypes = new Class[1];
            argTypes[0] = boolean.class;
            parameters[0] = true;


            // A missing setZoomToFitSelected throws NoSuchMethodException and lands in that catch.
            // The result is then false even though the viewer was already built.
            Method bestFit = cls.getDeclaredMethod("setZoomToFitSelected", argTypes);
            if (bestFit != null) {
                bestFit.invoke(this.testViewerObject, parameters);
            }

            return true;


        } catch (ClassNotFoundException e) {
            logger.severe("Cannot find Java VNCViewer class");
            return false;
        } catch (InvocationTargetException e) {
            logger.severe("Java VNCViewer class failed on execution");
            return false;
        } catch (NoSuchMethodException e) {
            logger.severe("Source for Java VNCViewer is incorrect");
            return false;
        } catch (IllegalAccessException e) {
            logger.severe("VNCViewer performed illegal access.");
            return false;
        }
    }

    public void run() throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
        // sessionKey comes from PeerHandler2.
        this.logInfoMessage("Session Key / ID: " + this.sessionKey + " / " + getSessionID());

        // Test mode bypasses both the discovery server and the direct-host paths.
        if (uiTestMode) {
            testRFB(this, viewer2);


        } else {

            // With no discovery server, the configured host is contacted once on the calling
            // thread. contactHost returns handshakeThenTalk's result, or false for a failed
            // connect or an unusable address.
            if (this.options.isNoDiscoveryServerUsed()) {
                String hostIPHostName = this.options.getHostIPHostName();
                int hostIPPort = this.options.getHostIPPort();
                boolean bContactHost = contactHost(null, hostIPHostName, hostIPPort);
                if (bContactHost) {
                    String message = "Started viewer to access " + hostIPHostName + ":" + hostIPPort;
                    this.logInfoMessage(message);
                } else {
                    String message = "Cannot access " + hostIPHostName + ":" + hostIPPort;
                    this.logInfoMessage(message);
                    // The error dialog is shown only on this path. A failure through a discovery
                    // server is reported via server state and log messages instead.
                    this.viewer2.getController().showErrorDialog(message);
                }
            } else {
                // errorBindingAddress comes from the base class. When it is set, discovery mode
                // starts neither the listener nor any server requests.
                if (!this.errorBindingAddress) {
                    startDirectConnectionListener();
                    ArrayList<DiscoveryServerDescription> discoveryServers = getDiscoveryServerDescriptions();
                    for (DiscoveryServerDescription discoveryServerDescription : discoveryServers) {
                        // Each call raises the host request flag for that server. When no link
                        // exists yet, it first starts a login thread for that server.
                        useDiscoveryServerToContactHosts(discoveryServerDescription);
                    }
                }
            }
        }
    }

    /**
     * Returns null when PeerProtocol forbids direct host-to-viewer connects. Otherwise it returns
     * the listener, which is started only if binding did not fail. run() does not keep the
     * returned object.
     */
    private DirectConnectionListener2 startDirectConnectionListener() throws IOException {
        DirectConnectionListener2 direct;
        if (!PeerProtocol.forbidDirectHostToViewerConnects) {
            direct = new DirectConnectionListener2(talker.viewer) {

                // Remembers the latest accepted socket so that interrupt() can close it.
                private volatile Socket socket;

                // Handles one accepted host socket through talkVia. Whether talkVia throws decides
                // the outcome, not what it returns. Interrupts and dispatcher errors close the
                // socket and interrupt the thread through interrupt(). Other exceptions only close
                // the socket. The result is true exactly when connectionLost stays false.
                protected boolean runFor(Socket socket) throws IOException, ULCAbaVNCMsgDispatcherException {
                    boolean test = false;
                    this.socket = socket;

                    // Renames the listener's thread so that logs show it is now carrying a viewer
                    // session.
                    updateName("VNCViewer talker");

                    try {
                        test = talkVia(AbaVNCConnection.VIEWER, AbaVNCConnection.HOST, socketConnectedToDiscoveryServer, socket);
                        test = true;
                        connectionLost = false;
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                        interrupt();
                        connectionLost = true;
                    } catch (ULCAbaVNCMsgDispatcherException e) {
                        e.printStackTrace();
                        interrupt();
                        connectionLost = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        socket.close();
                        connectionLost = true;
                    }

                    return !connectionLost;
                }

                // Closes the stored socket before interrupting. A thread blocked in a socket read
                // does not react to Thread.interrupt, but it does fail once the socket closes. An
                // IOException from close is ignored so the interrupt still happens.
                public void interrupt() {
                    if (null != this.socket) {
                        try {
                            this.socket.close();
                        } catch (IOException exn) {
                        }
                    }
                    super.interrupt();
                }
            };
            if (!this.errorBindingAddress) {
                direct.start();
            }
        } else {
            direct = null;
        }
        return direct;
    }

    /**
     * Only raises a flag; the worker thread for that server sends the request on its next loop
     * pass. Without a link (no login() yet) the viewer logs in to that server first.
     */
    private void useDiscoveryServerToContactHosts(DiscoveryServerDescription discoveryServerDescription) throws InterruptedException, ULCAbaVNCMsgDispatcherException {
        // The worker constructor runs in loginToDiscoveryServer on this thread and registers the
        // link before its thread starts. That is why the second lookup finds a link without
        // waiting for the thread.
        ViewerDiscoveryServerLink registryEntry = this.viewerLinkRegistry.findViewerDiscoveryServerLink(discoveryServerDescription);
        if (registryEntry == null) {
            loginToDiscoveryServer(discoveryServerDescription);
            registryEntry = this.viewerLinkRegistry.findViewerDiscoveryServerLink(discoveryServerDescription);
        }
        // The worker resets this flag when it sees it and sends one direct connection request per
        // raise.
        registryEntry.connectToHostRequest.set(true);
    }

    private String getViewerID() {
        // Uses the options' session ID. It goes out as the viewer ID in disconnect messages and in
        // fillInViewerSessionDetails.
        return this.options.getSessionID();
    }

    /**
     * With the test key option the host is the one registered under PeerProtocol.TESTKEY.
     */
    private String getHostID() {
        if (this.options.isUseTestKey()) {
            return PeerProtocol.TESTKEY;
        }
        // Builds the host ID from the host organization, computer and user names. The worker's
        // logoff branch uses the same formula for remoteSessionId.
        return ULCAbaVNCRegID.getSessionID(
                this.options.getHostOrganizationName(),
                this.options.getHostComputerName(),
                this.options.getHostUserName());
    }

    private long getLastHostUpdateTime() {
        // Returns -1 when there is no talker. Otherwise it returns the talker's time of last data
        // exchange with the host, which is sent in connection reports.
        long retValue = -1;
        if (this.talker != null) {
            retValue = this.talker.getLastDataExchangeWithHost();
        }
        return retValue;
    }

    private void loginToDiscoveryServer(DiscoveryServerDescription discoveryServerDescription) throws InterruptedException, ULCAbaVNCMsgDispatcherException {
        // The constructor registers the link synchronously. start() then runs the server
        // conversation on the new thread, and this method returns at once.
        ViewerDiscoveryServerCommunicationAsClient discoveryServerCommunicationThread = new ViewerDiscoveryServerCommunicationAsClient(discoveryServerDescription);
        discoveryServerCommunicationThread.start();
    }

    private void logoutFromDiscoveryServer(DiscoveryServerDescription discoveryServerDescription) throws InterruptedException, ULCAbaVNCMsgDispatcherException {
        ViewerDiscoveryServerLink discoveryServerLink = this.viewerLinkRegistry.findViewerDiscoveryServerLink(discoveryServerDescription);
        if (discoveryServerLink != null) {
            // The worker keeps its own reference to the link, so it still sees this flag after the
            // removal below. A later useDiscoveryServerToContactHosts finds no link and starts a
            // fresh login.
            discoveryServerLink.logoffRequest.set(true);
            this.viewerLinkRegistry.registry.remove(discoveryServerLink);
        }
    }

    /**
     * Does nothing and returns false for a null host or a negative port; port 0 passes this check.
     * On connect, the buffered socket streams go to handshakeThenTalk and its result is returned.
     * An IOException or ClassCastException is logged, marks the link's directConnection false, and
     * returns false. Interrupts and dispatcher errors propagate.
     */
    private boolean contactHost(ViewerDiscoveryServerLink discoveryServerLink, String hostName, int hostPort) throws InterruptedException, ULCAbaVNCMsgDispatcherException {
        if (null != hostName && hostPort >= 0) {
            this.logInfoMessage("Contacting host " + hostName + ":" + hostPort);
            InetSocketAddress hostAddr = new InetSocketAddress(hostName, hostPort);
            try {
                Socket s = this.connectTo(hostAddr, AbaVNCConnection.VIEWER, AbaVNCConnection.HOST);
                InputStream is = new BufferedInputStream(s.getInputStream());
                OutputStream os = new BufferedOutputStream(s.getOutputStream());
                this.logInfoMessage("Direct connection established to " + hostName + ":" + hostPort);
                if (discoveryServerLink != null) {
                    // Recorded on the link only when the attempt came from a discovery server. The
                    // no-discovery path passes a null link.
                    discoveryServerLink.directConnection.set(true);
                }
                return this.handshakeThenTalk(s, is, os);
            } catch (ClassCastException e) {
                if (discoveryServerLink != null) {
                    discoveryServerLink.directConnection.set(false);
                }
                this.logWarningMessage("Class cast exception in contactHost for " + hostAddr);
            } catch (IOException e) {
                if (discoveryServerLink != null) {
                    discoveryServerLink.directConnection.set(false);
                }
                this.logWarningMessage("IO Exception in contactHost for " + hostAddr);
            }
        }
        return false;
    }

    protected void fillInViewerSessionDetails(ULCAbaVNCMsgGeneric msg) {
        // Adds the base session details first, then the viewer ID from the options and the user
        // name.
        this.fillInSessionDetails(msg);

        this.fillInViewerIDAndUserName(msg, this.getViewerID(), this.getUserName());
    }

    /**
     * When PeerProtocol.testing is set, it counts the connect in a static counter under a lock on
     * Protocol.class. It raises gotDirectConnect, then reports the connect with code 128 to every
     * server that has an attached socket. The serverSocket parameter is replaced by each server's
     * socket in turn.
     */
    protected void gotDirectConnect(int initator, int target, Socket serverSocket, Socket connectedSocket) throws IOException {
        if (PeerProtocol.testing) {
            synchronized (Protocol.class) {
                PeerProtocol.noDirectHostToViewerConnects++;
            }
        }
        this.gotDirectConnect = true;
        ArrayList<DiscoveryServerDescription> discoveryServers = getDiscoveryServerDescriptions();
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServers) {
            serverSocket = discoveryServerDescription.getSocketAttachedToDiscoveryServer();
            if (serverSocket != null) {
                reportToDiscoveryServerMonitor(initator, target, connectedSocket, serverSocket.getOutputStream(), 128);
            }
        }
    }

    @Override
    protected boolean endDirectConnect(int originator, int target, Socket serverReportSocket, Socket actualConnectionSocket) throws IOException {
        // Reports the end of a direct connect with code 256, on the socket given by the caller
        // rather than on every server.
        boolean retValue = reportToDiscoveryServerMonitor(originator, target, actualConnectionSocket, serverReportSocket.getOutputStream(), 256);
        return retValue;
    }

    /**
     * Runs a scripted text exchange on new messaging streams. It sends the text messages, then a
     * goodbye request, then reads until the host says goodbye. Text replies update lastResult. The
     * goodbye starts the RFB session. Any other message returns false without touching completions
     * or doneTalking.
     */
    protected boolean talkTrash(Socket s, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
        ULCAbaMessagingOutputStream msgOS = new ULCAbaMessagingOutputStream(os, "Talk Trash Output - VNCViewer to Host", os.getSocketOutputPort());
        ULCAbaMessagingInputStream msgIS = new ULCAbaMessagingInputStream(is, "Talk Trash Input - Host to VNCViewer");
        ULCAbaVNCMsgGeneric rsp;
        logInfoMessage("VNCViewer: Starts Talking Trash");
        // Math.random() lies in [0,1), so the cast of 6 times it gives 0 to 5, and between 5 and
        // 10 text messages are sent.
        int times = 5 + (int) (6 * Math.random());
        for (int i = 0; i < times; i++) {
            ULCAbaVNCMsgGeneric textMessage = ULCAbaVNCMessageProtocol.createMessageText("Hello, host", ULCAbaVncProtocolStates.VIEWER_TRASH_TALKING);
            logInfoMessage("VNCViewer: Dispatch Text Message");
            ULCAbaVNCMsgDispatcher.dispatchMessage(textMessage, msgOS);
        }

        logInfoMessage("VNCViewer: Sending Goodbye Request");
        ULCAbaVNCMsgGeneric requestGoodbyeMessage = ULCAbaVNCMessageProtocol.createMessageRequestGoodbye(ULCAbaVncProtocolStates.VIEWER_DISCONNECT);
        ULCAbaVNCMsgDispatcher.dispatchMessage(requestGoodbyeMessage, msgOS);

        logInfoMessage("VNCViewer: Reading responses until the end");
        boolean conversationOn = true;
        while (conversationOn) {
            rsp = ULCAbaVNCMsgDispatcher.receiveMessage(msgIS);
            // Retries at once while receiveMessage returns null, so this loop spins until a
            // message arrives.
            while (rsp == null) {
                rsp = ULCAbaVNCMsgDispatcher.receiveMessage(msgIS);
            }
            if (ULCAbaVNCMessageProtocol.isTextMessage(rsp)) {
                ULCAbaVNCMsgType textParam = rsp.getParameter(0);
                this.lastResult = (String) textParam.getValues().get(0);
                logInfoMessage("VNCViewer got text message:" + this.lastResult);
            } else if (ULCAbaVNCMessageProtocol.isGoodbyeMessage(rsp)) {
                // talkRFB gets the streams passed into talkTrash, not the msgIS and msgOS wrappers
                // made above. After it returns, connectionLost is set, which makes a worker send a
                // disconnect when it exits.
                talkRFB(s, is, os);
                conversationOn = false;
                this.connectionLost = true;
                logInfoMessage("VNCViewer: Goodbye message received.");
            } else {
                logWarningMessage("VNCViewer ====>>>>> Unexpected Message: " + rsp);
                return false;
            }
        }
        // Reached only through the goodbye branch, so completions and doneTalking mark a finished
        // exchange.
        completions.incrementAndGet();
        this.doneTalking.countDown();

        return true;
    }

    protected boolean talkRFB(Socket s, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException {

        // connected is set and listeners are notified before the talker takes the socket. A status
        // request during the session therefore reports 1.
        this.connected = true;
        this.fireStateChange();
        boolean bRetVal = false;
        bRetVal = this.talker.talkRFB(s, is, os, this);
        return bRetVal;
    }


    /**
     * Wraps an input stream. Every IOException first runs onError, then is rethrown unchecked as
     * UnreportedException. mark and markSupported pass straight through because they throw no
     * IOException.
     */
    final static private class ErrorPropagatingInputStream extends InputStream {
        private final InputStream src;
        private final Runnable onError;

        public ErrorPropagatingInputStream(InputStream src, Runnable onError) {
            this.src = src;
            this.onError = onError;
        }

        /**
         * onError runs before the throw, so the callback sees the failure even when a caller
         * catches the exception higher up.
         */
        private final void propagateError(IOException e) {
            onError.run();
            throw new UnreportedException(e);
        }

        @Override
        public int read() throws IOException {
            try {
                return src.read();
            } catch (IOException e) {
                propagateError(e);
                // This line is never reached, since propagateError always throws. The compiler
                // still needs a return value because it cannot see that.
                return -1;
            }
        }

        @Override
        public int read(byte b[]) throws IOException {
            try {
                return src.read(b);
            } catch (IOException e) {
                propagateError(e);
                return -1;
            }
        }

        @Override
        public int read(byte b[], int off, int len) throws IOException {
            try {
                return src.read(b, off, len);
            } catch (IOException e) {
                propagateError(e);
                return -1;
            }
        }

        @Override
        public long skip(long n) throws IOException {
            try {
                return src.skip(n);
            } catch (IOException e) {
                propagateError(e);
                // Never reached, as propagateError always throws; the return only satisfies the
                // compiler.
                return -1;
            }
        }

        @Override
        public int available() throws IOException {
            try {
                return src.available();
            } catch (IOException e) {
                propagateError(e);
                return -1;
            }
        }

        @Override
        public void close() throws IOException {
            try {
                src.close();
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public void mark(int readlimit) {
            src.mark(readlimit);
        }

        @Override
        public void reset() throws IOException {
            try {
                src.reset();
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public boolean markSupported() {
            return src.markSupported();
        }
    }

    /**
     * Applies the same pattern to writes, flush and close. Each IOException runs onError and is
     * rethrown as UnreportedException.
     */
    final static private class ErrorPropagatingOutputStream extends OutputStream {
        private final OutputStream tgt;
        private final Runnable onError;

        public ErrorPropagatingOutputStream(OutputStream tgt, Runnable onError) {
            this.tgt = tgt;
            this.onError = onError;
        }

        /**
         * Runs the callback, then throws. Code after a call to this in write or flush never runs.
         */
        private final void propagateError(IOException e) {
            onError.run();
            throw new UnreportedException(e);
        }

        @Override
        public void write(int b) throws IOException {
            try {
                tgt.write(b);
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public void write(byte b[]) throws IOException {
            try {
                tgt.write(b);
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public void write(byte b[], int off, int len) throws IOException {
            try {
                tgt.write(b, off, len);
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public void flush() throws IOException {
            try {
                tgt.flush();
            } catch (IOException e) {
                propagateError(e);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                tgt.close();
            } catch (IOException e) {
                propagateError(e);
            }
        }

    }

    /**
     * State shared between callers and one server's worker. The AtomicBoolean fields make a flag
     * set on one thread visible to the worker's loop.
     */
    class ViewerDiscoveryServerLink {
        DiscoveryServerDescription discoveryServerDescription;
        ViewerDiscoveryServerCommunicationAsClient viewerDiscoveryServerCommunicationAsClient;
        /**
         * Set true on the registered response. Goodbye and the end of the conversation set it
         * false.
         */
        AtomicBoolean viewerConnectedToDiscoveryServer = new AtomicBoolean(false);
        /**
         * Set by logoutFromDiscoveryServer. The worker checks it only in a pass where no host
         * request is pending.
         */
        AtomicBoolean logoffRequest = new AtomicBoolean(false);
        /**
         * Raised by useDiscoveryServerToContactHosts. The worker clears it when it sends the
         * direct connection request.
         */
        AtomicBoolean connectToHostRequest = new AtomicBoolean(false);
        /**
         * True once the server reports a bridge. While set, no show-hosts requests go out. Each
         * worker run resets it to false at its start.
         */
        AtomicBoolean bridgeConnection = new AtomicBoolean(false);
        /**
         * Written by contactHost to record whether a direct attempt through this server reached
         * the host.
         */
        AtomicBoolean directConnection = new AtomicBoolean(false);

        ViewerDiscoveryServerLink(DiscoveryServerDescription discoveryServerDescription, ViewerDiscoveryServerCommunicationAsClient viewerDiscoveryServerCommunicationAsClient) {
            this.discoveryServerDescription = discoveryServerDescription;
            this.viewerDiscoveryServerCommunicationAsClient = viewerDiscoveryServerCommunicationAsClient;
            this.viewerConnectedToDiscoveryServer.set(false);
            this.logoffRequest.set(false);
            this.connectToHostRequest.set(false);
            this.directConnection.set(false);
            this.bridgeConnection.set(false);
        }
    }

    class ViewerDiscoveryServerLinkRegistry {
        /**
         * Searched linearly, comparing descriptions with equals. addViewerDiscoveryLink keeps at
         * most one link per equal description.
         */
        ArrayList<ViewerDiscoveryServerLink> registry = new ArrayList<ViewerDiscoveryServerLink>(0);

        public ViewerDiscoveryServerLinkRegistry() {

        }

        public boolean addViewerDiscoveryLink(DiscoveryServerDescription discoveryServerDescription, ViewerDiscoveryServerCommunicationAsClient viewerConnection) {
            // Returns true only when a new link was added. If one already existed, it is kept
            // along with its original worker reference.
            ViewerDiscoveryServerLink test = findViewerDiscoveryServerLink(discoveryServerDescription);
            if (test == null) {
                ViewerDiscoveryServerLink link = new ViewerDiscoveryServerLink(discoveryServerDescription, viewerConnection);
                this.registry.add(link);
            }
            return test == null;
        }

        /**
         * Lookup depends on DiscoveryServerDescription.equals and returns null when no link
         * matches. The outer class can call this despite private, because Java allows access to
         * private members of nested classes within one top-level class.
         */
        private ViewerDiscoveryServerLink findViewerDiscoveryServerLink(DiscoveryServerDescription discoveryServerDescription) {
            for (ViewerDiscoveryServerLink link : this.registry) {
                if (link.discoveryServerDescription.equals(discoveryServerDescription)) {
                    return link;
                }

            }
            return null;
        }

    }

    /**
     * One instance per login call. Its constructor registers or reuses the link, and run() carries
     * out the whole conversation with one discovery server.
     */
    class ViewerDiscoveryServerCommunicationAsClient extends WorkerThread2 {
        String debugName = "ViewerDiscoveryServerCommunicationAsClient";


        private DiscoveryServerDescription discoveryServerDescription;


        ViewerDiscoveryServerCommunicationAsClient(DiscoveryServerDescription discoveryServerDescription) {
            // The thread name joins host name and port with no separator. For example, host "srv"
            // with port 8080 gives "srv8080".
            super("ViewerClient(" + ViewerHandler2.this.options.getSessionID() + ")->DiscoveryServer(" + discoveryServerDescription.getHostName() + discoveryServerDescription.getDiscoveryServerPort() + ")");
            this.discoveryServerDescription = discoveryServerDescription;
            ViewerHandler2.this.viewerLinkRegistry.addViewerDiscoveryLink(discoveryServerDescription, this);
        }

        /**
         * Prints exceptions and lets the thread end. The boolean result of the conversation is not
         * used.
         */
        public void run() {
            try {
                doViewerDiscoveryServerCommunicationAsClient();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ULCAbaVNCMsgDispatcherException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        void doMessageLoopLog(int msgNumber) {
            // The message name comes from the host-connect protocol table.
            String msg = "Received " + ULCAbaHostConnectMessageProtocol.getMessageName(msgNumber) + " in " + this.debugName;
            // show-hosts responses arrive periodically and are not logged
            if (msgNumber != 45) {
                ViewerHandler2.this.logInfoMessage(msg);
            }
        }

        /**
         * Resolves the server address if needed and opens or reuses the server socket. It then
         * registers and runs the message loop until a goodbye. It returns false on an unresolved
         * address, a failed connect or a logged error. It returns true only after an interrupt or
         * dispatcher error that follows a direct connect, once doneTalking is released. On every
         * path after resolving, the outer finally records the server state.
         */
        public boolean doViewerDiscoveryServerCommunicationAsClient() throws IOException, ULCAbaVNCMsgDispatcherException, InterruptedException {
            // Resolution is tried only once per run. If it still yields nothing, the method
            // returns before any state change is fired.
            if (this.discoveryServerDescription.getAddr() == null) {
                this.discoveryServerDescription.resolveAddr();
                if (this.discoveryServerDescription.getAddr() == null) {
                    return false;
                }
            }

            // Finds the link registered for this server, which the loop reads and writes. The
            // bridge flag is reset so that show-hosts requests resume for a new conversation.
            ViewerDiscoveryServerLink discoveryServerLink = viewerLinkRegistry.findViewerDiscoveryServerLink(discoveryServerDescription);
            if (discoveryServerLink != null) {
                discoveryServerLink.bridgeConnection.set(false);
            }
            // Both addresses go into the direct connection request so the host can try either one.
            // A failing public IP lookup is only printed and leaves publicAddress null.
            String bestIPAddress = WebAccessHelper.getBestLocalAddress();
            String publicAddress = null;
            try {
                publicAddress = options.getInternetAccess().getPublicIp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While true, no periodic show-hosts request is sent. Host invitations, bridged
            // requests and host requests set it; goodbye messages clear it.
            boolean connectingToHost = false;

            InetSocketAddress serverAddr = this.discoveryServerDescription.getAddr().addr();
            if (serverAddr != null) {
                try {

                    try {
                        // A socket kept on the description is reused; gotDirectConnect also
                        // reports over it. If a new connect fails, the method returns false, and
                        // the outer finally still marks the server down.
                        Socket s = discoveryServerDescription.getSocketAttachedToDiscoveryServer();
                        if (s == null) {
                            try {
                                s = connectTo(serverAddr, AbaVNCConnection.VIEWER, AbaVNCConnection.DISCOVERY_SERVER);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            discoveryServerDescription.setSocketAttachedToDiscoveryServer(s);
                        }
                        // Gap between show-hosts requests: 10 s normally, 30 s after a host
                        // invitation or bridged request, and 10 s again after a bridge or goodbye.
                        int timeToWaitForNextShowHost = 10000;
                        if (s != null) {
                            // prepare message I/O and register with the discovery server
                            try {
                                InputStream is = new BufferedInputStream(s.getInputStream());
                                OutputStream os = new BufferedOutputStream(s.getOutputStream());
                                ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(is, "VNCViewer: Contact Server Input");
                                ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os, "VNCViewer: Contact Server Output", s.getPort());

                                // Start...
                                this.discoveryServerDescription.setServerState(new ServerState(ServerState.OK));
                                // Listeners learn that the server is reachable before any answer
                                // to the registration arrives.
                                ViewerHandler2.this.fireStateChange();
                                ViewerHandler2.this.logInfoMessage("Requesting connect to host " + getSessionID());
                                // Registers with the options' session ID, the peer data exchange
                                // port, and the UNINITIALIZED status ordinal as a short.
                                ULCAbaVNCMsgGeneric connectReq = ULCAbaVNCMessageProtocol.createMessageViewerRegistrationRequest(
                                        ViewerHandler2.this.options.getSessionID(), ViewerHandler2.this.options.getPeerDataExchangePort(), (short) AbaVNCConnectionStatus.UNINITIALIZED.ordinal());
                                ULCAbaVNCMsgDispatcher.dispatchMessage(connectReq, messagingOutputStream);

                                boolean viewerActive = true;
                                boolean bridgeConnect = false;
                                try {
                                    long now = System.currentTimeMillis();
                                    // The first show-hosts request is due about one second after
                                    // registration.
                                    long nextMessageRequest = now + 1000;
                                    while (viewerActive) {
                                        // A host request takes precedence over a logoff in the
                                        // same pass. The flag is cleared before sending, so each
                                        // raise produces one request.
                                        if (discoveryServerLink.connectToHostRequest.get()) {
                                            discoveryServerLink.connectToHostRequest.set(false);
                                            connectingToHost = true;

                                            connectReq = ULCAbaVNCMessageProtocol.createMessageViewerDirectConnectionRequest(ViewerHandler2.this.getHostID(),
                                                    getOptions().getSessionID(), bestIPAddress, publicAddress,
                                                    getOptions().getPeerDataExchangePort(), ULCAbaVncProtocolStates.VIEWER_REQUEST);
                                            ULCAbaVNCMsgDispatcher.dispatchMessage(connectReq, messagingOutputStream);
                                        } else if (discoveryServerLink.logoffRequest.get()) {
                                            // Same formula as getHostID(), except that the test
                                            // key option is not applied here.
                                            String remoteSessionId = ULCAbaVNCRegID.getSessionID(options.getHostOrganizationName(), options.getHostComputerName(), options.getHostUserName());
                                            ULCAbaVNCMsgGeneric disconnectReq = ULCAbaVNCMessageProtocol.createMessageViewerDisconnect(
                                                    options.getSessionID(), remoteSessionId, (short) AbaVNCConnectionStatus.DISCONNECTED.ordinal());

                                            ULCAbaVNCMsgDispatcher.dispatchMessage(disconnectReq, messagingOutputStream);
                                        }
                                        // available() keeps the loop from blocking on a read so
                                        // the request flags are still polled; with nothing
                                        // waiting, or with the socket given to a session, the
                                        // thread sleeps 100 ms.
                                        if (messagingInputStream.available() > 0 && !bridgeConnect) {
                                            ULCAbaVNCMsgGeneric message = null;
                                            if (!bridgeConnect) {

                                                message = ULCAbaVNCMsgDispatcher.receiveMessage(
                                                        messagingInputStream);
                                            }

                                            if (message != null) {
                                                switch (message.getMessageId()) {
                                                    case ULCAbaVncProtocolMessages.HELLO: { // hello
                                                        logInfoMessage("VNCViewer received Hello in viewer handler. Ignore.");
                                                        break;
                                                    }

                                                    // Tries the host's local address first, then its
                                                    // remote address, and otherwise asks the server for
                                                    // a bridge. For example, port 0 skips both direct
                                                    // attempts and goes straight to the bridged request.
                                                    // contactHost runs on this worker thread, so the
                                                    // loop resumes only after it returns.
                                                    case ULCAbaVncProtocolMessages.HOST_INVITES_DIRECT_CONNECTION_REQUEST: { // host invites direct connection
                                                        connectingToHost = true;
                                                        logInfoMessage("VNCViewer received Host Invites Direct Connection Request for " + getSessionID());
                                                        timeToWaitForNextShowHost = 30000;
                                                        // The parameter order is host session ID, viewer
                                                        // session ID, local IP, remote IP, port.
                                                        ULCAbaVNCMsgType hostSessionIDParam = message.getParameter(0);
                                                        ULCAbaVNCMsgType viewerSessionIDParam = message.getParameter(1);
                                                        ULCAbaVNCMsgType hostLocalIPAddressParam = message.getParameter(2);
                                                        ULCAbaVNCMsgType hostRemoteIPAddressParam = message.getParameter(3);
                                                        ULCAbaVNCMsgType hostPortParam = message.getParameter(4);


                                                        String hostSessionID = hostSessionIDParam.getStringParameter(0);
                                                        String viewerSessionID = viewerSessionIDParam.getStringParameter(0);
                                                        String hostLocalIPAddress = hostLocalIPAddressParam.getStringParameter(0);
                                                        String hostRemoteIPAddress = hostRemoteIPAddressParam.getStringParameter(0);
                                                        int hostPort = hostPortParam.getIntegerParameter(0);
                                                        boolean bContactHost = false;
                                                        if (hostPort != 0) {
                                                            bContactHost = contactHost(discoveryServerLink, hostLocalIPAddress, hostPort);
                                                        }
                                                        if (!bContactHost) {
                                                            if (hostPort != 0) {
                                                                bContactHost = contactHost(discoveryServerLink, hostRemoteIPAddress, hostPort);
                                                            }
                                                            if (!bContactHost) {
                                                                connectReq = ULCAbaVNCMessageProtocol.createMessageViewerBridgedConnectionRequest(hostSessionID, viewerSessionID, ULCAbaVncProtocolStates.VIEWER_REQUEST);
                                                                ULCAbaVNCMsgDispatcher.dispatchMessage(connectReq, messagingOutputStream);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    // Answers by echoing both session IDs in a bridged
                                                    // connection request. connectingToHost then pauses
                                                    // show-hosts.
                                                    case ULCAbaVncProtocolMessages.HOST_BRIDGED_CONNECTION_REQUEST: { // host invites bridged connection
                                                        logInfoMessage("VNCViewer received Host Bridged Connection Request for " + getSessionID());
                                                        timeToWaitForNextShowHost = 30000;
                                                        ULCAbaVNCMsgType hostSessionIDParam = message.getParameter(0);
                                                        ULCAbaVNCMsgType viewerSessionIDParam = message.getParameter(1);

                                                        String hostSessionID = hostSessionIDParam.getStringParameter(0);
                                                        String viewerSessionID = viewerSessionIDParam.getStringParameter(0);
                                                        connectReq = ULCAbaVNCMessageProtocol.createMessageViewerBridgedConnectionRequest(hostSessionID, viewerSessionID, ULCAbaVncProtocolStates.VIEWER_REQUEST);
                                                        ULCAbaVNCMsgDispatcher.dispatchMessage(connectReq, messagingOutputStream);
                                                        connectingToHost = true;
                                                        break;
                                                    }
                                                    case ULCAbaVncProtocolMessages.BRIDGE_INSTALLED_RESPONSE: { // bridge installed
                                                        logInfoMessage("VNCViewer received Bridge Installed Response for " + getSessionID());
                                                        // Setting the bridge flag stops the periodic
                                                        // show-hosts requests for this link.
                                                        discoveryServerLink.bridgeConnection.set(true);
                                                        timeToWaitForNextShowHost = 10000;
                                                        // The session runs over this same discovery socket:
                                                        // the handshake on this thread, then the viewer
                                                        // reads the socket on its own, so bridgeConnect
                                                        // keeps this loop off it from here on.
                                                        handshakeThenTalk(s, messagingInputStream, messagingOutputStream);
                                                        bridgeConnect = true;
                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.HOST_NOT_FOUND_RESPONSE: { // host not found
                                                        // The outer finally keeps HOSTNOTFOUND instead of
                                                        // overwriting it with DOWN, so this state stays
                                                        // visible. The loop keeps running.
                                                        this.discoveryServerDescription.setServerState(new ServerState(ServerState.HOSTNOTFOUND));
                                                        ViewerHandler2.this.fireStateChange();
                                                        logInfoMessage("VNCViewer received Host Not Found Response. There is no host for session id " + getSessionID());
                                                        if (talker.viewer != null) {
                                                            talker.viewer.transmitErrorMessage("There is no host for session id " + getSessionID());
                                                        }
                                                        break;
                                                    }
                                                    case ULCAbaVncProtocolMessages.REQUEST_GOODBYE: // request goodbye
                                                    {
                                                        logInfoMessage("VNCViewer received Request Goodbye for " + getSessionID());
                                                        // Replies with a goodbye request and lets show-hosts
                                                        // resume. The loop continues until the server's own
                                                        // goodbye arrives.
                                                        ULCAbaVNCMsgGeneric goodbyeMessage = ULCAbaVNCMessageProtocol.createMessageRequestGoodbye(ULCAbaVncProtocolStates.VIEWER_DISCONNECT);
                                                        ULCAbaVNCMsgDispatcher.dispatchMessage(goodbyeMessage, messagingOutputStream);
                                                        connectingToHost = false;
                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.GOODBYE: { // goodbye
                                                        logInfoMessage("VNCViewer received Goodbye for " + getSessionID());
                                                        // Ending the loop leads into the finally blocks,
                                                        // which clear the sockets and close this one.
                                                        viewerActive = false;
                                                        discoveryServerLink.viewerConnectedToDiscoveryServer.set(false);
                                                        timeToWaitForNextShowHost = 10000;
                                                        connectingToHost = false;
                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST: { // connection report request
                                                        // Reports 1 once talkRFB has marked the session
                                                        // connected, else 0, together with the last host
                                                        // exchange time (-1 without a talker).
                                                        ULCAbaVNCMsgGeneric response = ULCAbaVNCMessageProtocol.createConnectionReportResponse(isConnected() ? 1 : 0, getLastHostUpdateTime());
                                                        ULCAbaVNCMsgDispatcher.dispatchMessage(response, messagingOutputStream);
                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.VIEWER_REGISTERED_RESPONSE: { // registered
                                                        logInfoMessage("VNCViewer received Registered Response for " + getSessionID());
                                                        discoveryServerLink.viewerConnectedToDiscoveryServer.set(true);
                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS: { // host list
                                                        ULCAbaVNCMsgType hostListParam = message.getParameter(0);
                                                        // The host list bytes go to the viewer unparsed.
                                                        byte[] hostList = (byte[]) hostListParam.getValues().get(0);
                                                        if (talker.viewer != null) {
                                                            talker.viewer.updateHostList(hostList);
                                                        }
                                                        now = System.currentTimeMillis();
                                                        // Only a host list reply reschedules the timer here,
                                                        // counted from its arrival rather than from the
                                                        // request.
                                                        nextMessageRequest = now + timeToWaitForNextShowHost;

                                                        break;
                                                    }

                                                    case ULCAbaVncProtocolMessages.ENCRYPTED_HANDSHAKE: { // encrypted handshake
                                                        // Parameter 1 carries a boolean. When it is true, an
                                                        // encrypted handshake in the HOST_HANDSHAKING state
                                                        // is sent back first.
                                                        ULCAbaVNCMsgType responseTest = message.getParameter(1);
                                                        boolean bTest = responseTest.getBooleanParameter(0);
                                                        if (bTest) {
                                                            logInfoMessage("Received encrypted handshake outside of the correct code. Make the best of it.");
                                                            ULCAbaVNCMsgGeneric hs = ULCAbaVNCMessageProtocol.createMessageEncryptedHandshake(getSessionID(),
                                                                    true, ULCAbaVncProtocolStates.HOST_HANDSHAKING);
                                                            logInfoMessage("Sending handshake");
                                                            ULCAbaVNCMsgDispatcher.dispatchMessage(hs, messagingOutputStream);
                                                        }
                                                        // After this, the loop no longer reads the socket.
                                                        // talk() then runs the session over it on this
                                                        // thread.
                                                        bridgeConnect = true;
                                                        talk(s, messagingInputStream, messagingOutputStream);
                                                        break;
                                                    }


                                                    default: {
                                                        // Unknown message IDs are logged and the loop keeps
                                                        // running.
                                                        logWarningMessage("VNCViewer received unexpected message: " + message.getMessageId());
                                                    }
                                                }
                                            }
                                        } else {
                                            Thread.sleep(100);
                                        }
                                        // Checked on every pass. A request goes out only when no
                                        // host connection is being set up and no bridge is active.
                                        now = System.currentTimeMillis();
                                        if (now > nextMessageRequest) {
                                            if (discoveryServerLink != null) {
                                                if (!connectingToHost &&
                                                        !discoveryServerLink.bridgeConnection.get()) {
                                                    ULCAbaVNCMsgGeneric requestShowHosts = ULCAbaVNCMessageProtocol.createViewerRequestsShowHosts(options.getSessionID(),
                                                            ULCAbaVncProtocolStates.VIEWER_REGISTERED);
                                                    ULCAbaVNCMsgDispatcher.dispatchMessage(requestShowHosts, messagingOutputStream);
                                                    now = System.currentTimeMillis();
                                                    // Sending sets the next due time, so requests keep
                                                    // the chosen gap even when no host list arrives.
                                                    nextMessageRequest = now + timeToWaitForNextShowHost;
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    // A disconnect is sent only when the session was lost. Then
                                    // the shared socket fields are cleared (also the description's,
                                    // which the next login would reuse), the link is marked as not
                                    // connected and the socket is closed.
                                    try {
                                        if (ViewerHandler2.this.connectionLost) {
                                            ULCAbaVNCMsgGeneric msg = ULCAbaVNCMessageProtocol.createMessageViewerDisconnect(getViewerID(),
                                                    getHostID(), ULCAbaVncProtocolStates.VIEWER_DISCONNECT);
                                            ULCAbaVNCMsgDispatcher.dispatchMessage(msg, messagingOutputStream);
                                        }
                                    } finally {
                                        ViewerHandler2.this.socketConnectedToDiscoveryServer = null;
                                        discoveryServerDescription.setSocketAttachedToDiscoveryServer(null);
                                        discoveryServerLink.viewerConnectedToDiscoveryServer.set(false);
                                        s.close();
                                    }
                                }


                            } catch (InterruptedException e) {
                                // Propagate the exception unless a direct connection is already established.
                                if (gotDirectConnect) {
                                    // A direct connect already carries the session, so losing the
                                    // server is not an error here. The thread waits for talkTrash
                                    // to release doneTalking, ignores an interrupt during that
                                    // wait, and reports true.
                                    logWarningMessage("Dropped connection to server " + serverAddr);
                                    try {
                                        doneTalking.await();
                                    } catch (InterruptedException exn) {
                                    }
                                    return true;
                                } else {
                                    throw e;
                                }
                            } catch (ULCAbaVNCMsgDispatcherException e) {
                                // Propagate the exception unless a direct connection is already established.

                                if (!gotDirectConnect) {
                                    throw e;
                                } else {
                                    // Same handling as for an interrupt: after a direct connect,
                                    // the thread waits for doneTalking and returns true instead of
                                    // rethrowing.
                                    logWarningMessage("Dropped connection to server " + serverAddr);
                                    try {
                                        doneTalking.await();
                                    } catch (InterruptedException exn) {
                                    }
                                    return true;
                                }
                            }
                        }
                    } catch (ClassCastException e) {
                        // Both of these errors are logged only. The method then goes on to the
                        // outer finally and returns false.
                        logWarningMessage("Class Cast Exception. Failed to contact discovery server at " + serverAddr);
                    } catch (IOException e) {
                        logWarningMessage("IO Exception. Connection to discovery server broken at " + serverAddr);
                    }
                } finally {
                    // Any server state other than HOSTNOTFOUND becomes DOWN, including the OK set
                    // at registration.
                    if (this.discoveryServerDescription.getServerState().getServerState() != ServerState.HOSTNOTFOUND) {
                        this.discoveryServerDescription.setServerState(new ServerState(ServerState.DOWN));
                    }
                    ViewerHandler2.this.fireStateChange();
                }
            }
            // Reached after a normal goodbye or a logged error. The link is marked as not
            // connected and false is returned.
            discoveryServerLink.viewerConnectedToDiscoveryServer.set(false);
            return false;
        }
    }

}
