/*
 * Acts as the client-side hub for remote-desktop sessions. A lazily created shared instance holds
 * the session settings, builds viewer and host option objects from them, and starts, stops and
 * forwards calls to at most one viewer, one host and one discovery server at a time. Messages,
 * status and error reports go back to the UI through ulcConnection, which has to be set with
 * setULCConnection before any reporting call. launchDiscoveryServer, loadHost, startHost and
 * launchViewer first set the initialized state through initializeTimers. Unless told that no
 * discovery server is used, they then probe the known discovery servers by TCP connect with rising
 * timeouts. Host and viewer connections announced by the discovery server are kept in two
 * collections, turned into monitor records and posted on the Swing event thread to whoever
 * launched that server.
 */
package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.peer.host.AbaVNCHost2;
import ch.abacus.ulc.client.vnc.peer.host.HostOptions;
import ch.abacus.ulc.client.vnc.peer.viewer.AbaVNCViewer2;
import ch.abacus.ulc.client.vnc.peer.viewer.ClientVncViewerTalker2;
import ch.abacus.ulc.client.vnc.peer.viewer.ViewerOptions;
import ch.abacus.ulc.client.vnc.server.AbaVNCDiscoveryServer;
import ch.abacus.ulc.client.vnc.ui.AMESReenterPasswordUI;
import ch.abacus.ulc.shared.vnc.AbaVNCConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCRemoteControlState;
import ch.abacus.ulc.shared.vnc.AbaVNCViewerConnection;
import ch.abacus.ulc.shared.vnc.AbaVNCViewersCollection;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationError;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationErrorSet;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerMonitorRecord;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Implements AbaVNCController so the viewer, host and discovery server objects, which receive this
 * instance in their constructors, can call back into it for logging, messages, connection
 * bookkeeping and translated strings.
 */
public class UIAVAbaVNCController implements AbaVNCController {

    private final static Logger logger = Logger.getLogger(UIAVAbaVNCController.class.getName());


    public static boolean BITORDER = false;


    /**
     * Shared instance created on the first getController call; RunDiscoveryServer passes this
     * static field, not its own enclosing instance, to the discovery server it builds.
     */
    static UIAVAbaVNCController controller;
    /**
     * Collects configuration errors in two ways: as objects through
     * addConfigurationError(AMESConfigurationError), and as bits ORed into errorCode through the
     * int overload. Its report is the text reportHostRunning sends when the host fails to load or
     * start.
     */
    public AMESConfigurationErrorSet configurationErrors = new AMESConfigurationErrorSet();
    boolean useTestKey = false;
    boolean talkTrash = false;
    boolean mouseAllowed = false;
    boolean keyboardAllowed = false;
    boolean clipboardAllowed = false;
    /**
     * hostConnected and viewerConnected feed getRemoteControlState; viewerConnected is set true
     * only by a successful login in registerViewerWithDiscoveryServer, while hostConnected changes
     * only through its setter.
     */
    boolean hostConnected = false;
    boolean viewerConnected = false;
    /**
     * Set by initializeTimers and cleared by disableTimers. The load, start and launch entry
     * points call initializeTimers when it is false; sendFile, receiveFile and abortFileTransfers
     * do nothing while it is false.
     */
    boolean initialized = false;
    boolean vncEnabled = false;
    boolean chatEnabled = false;
    boolean fileTransferEnabled = false;
    boolean standAloneConnection = false;

    public boolean isStandAloneConnection() {
        return standAloneConnection;
    }

    public void setStandAloneConnection(boolean standAloneConnection) {
        this.standAloneConnection = standAloneConnection;
    }

    public boolean isUseWebSockets() {
        return useWebSockets;
    }

    public void setUseWebSockets(boolean useWebSockets) {
        this.useWebSockets = useWebSockets;
    }

    /**
     * Copied into ViewerOptions and HostOptions only when those objects are created, so changing
     * it later reaches only option objects built afterwards.
     */
    boolean useWebSockets = false;
    /**
     * UI-side peer that receives every message, status change, error dialog and list update; most
     * methods dereference it without a null check, transmitErrorMessage being the only one here
     * that checks.
     */
    UIAAbaVNCController ulcConnection;
    /**
     * viewer and host are created lazily by the connect, launch, load and start methods and then
     * reused; disconnectViewer and disconnectHost drop the reference, while stopViewer and
     * stopHost only disconnect and keep the object.
     */
    AbaVNCViewer2 viewer;
    AbaVNCHost2 host;
    /**
     * Assigned either on the RunDiscoveryServer thread or through setDiscoveryServer; disableVNC
     * and disconnectDiscoveryServer set it back to null after a successful disconnect,
     * stopDiscoveryServer keeps it.
     */
    AbaVNCDiscoveryServer discoveryServer;
    /**
     * Registries of the hosts and viewers announced through addHostConnection and
     * addViewerConnection, looked up by session id with findMatch; reportToMonitor pairs their
     * entries into monitor records.
     */
    AbaVNCHostsCollection hostsCollection = new AbaVNCHostsCollection();
    AbaVNCViewersCollection viewersCollection = new AbaVNCViewersCollection();

    /**
     * Guard for the timer task: it is cleared only after a probe actually runs. If the task fires
     * while isDiscoveryServerRunning is already true, the flag stays set, so later ticks skip the
     * probe as well.
     */
    AtomicBoolean vncDiscoveryServerSyncTest = new AtomicBoolean(false);
    /**
     * Re-entry guard for requestStatus: getAndSet(true) lets one caller build and send the state,
     * and a caller that finds it set returns without sending anything.
     */
    AtomicBoolean vncRequestStatusSyncTest = new AtomicBoolean(false);
    /**
     * Swing Timer with a 1000 ms delay that runs AMESCheckIfDiscoveryServerRunningTask; created
     * once by initializeTimers and released by disableTimers.
     */
    Timer discoveryServerTimer;
    /**
     * Known discovery servers, deduplicated by host name and port in
     * addDiscoveryServerDescription. getDiscoveryServerDescriptions returns this list itself,
     * which the option objects receive and doCheck probes.
     */
    ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = new ArrayList<DiscoveryServerDescription>(0);

    private String hostSessionKey = "";
    private String organizationName = "";
    private boolean allowHostDirectConnect = true;
    private boolean allowViewerDirectConnect = true;
    private boolean allowBridgedConnect = true;
    private boolean acceptAllViewers = false;
    private boolean useSSL = false;
    private int hostTimeOut = 1000;
    private int viewerTimeOut = 1000;
    private int discoveryServerTimeOut = 1000;
    /**
     * Fixed at 26145 with no setter; it reaches HostOptions only through getReversePort in
     * createHostOptions.
     */
    private int reversePort = 26145;
    private int webServerPort;
    private String webServerHostName = "";
    private int proxyPort;
    private String proxyName = "";
    /**
     * Last state sent by requestStatus.
     */
    private AbaVNCRemoteControlState previousState = new AbaVNCRemoteControlState();
    /**
     * The four encoding settings stay 0 until set and are copied into ViewerOptions when
     * createViewerOptions runs; talkRFBStandaloneHost passes them on as strings.
     */
    private int colorSetting = 0;
    private int compressionSetting = 0;
    private int scalingFactor = 0;
    private int jpegQuality = 0;

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        // getInternetAccess creates the WebAccessHelper when missing, so the new port always
        // reaches a helper, which is created here if needed.
        this.proxyPort = proxyPort;
        if (getInternetAccess() != null) {
            getInternetAccess().setProxyPort(proxyPort);
        }
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
        if (getInternetAccess() != null) {
            getInternetAccess().setProxyName(proxyName);
        }
    }

    private boolean showButtonBar = true;
    private boolean showLocalPointer = true;
    /**
     * Filled lazily by transmitStatus through getLocalHost the first time a status is sent.
     */
    private InetAddress ipAddress;
    /**
     * Receiver of the monitor records and host lists that ConnectionUpdater and
     * ViewersNotificationUpdater post to the Swing event thread.
     */
    private UIAAbaVNCController discoveryServerInitiator;
    private int defaultPeerPort;
    /**
     * Default of 2000 ms, exposed through getTimeOut; the discovery probes in
     * checkDiscoveryServers use their own 100, 500 and 1000 ms values instead.
     */
    private int timeout = 2000;
    /**
     * Cleared by launchDiscoveryServer before it starts a server thread, and set by the timer task
     * from a probe result or by callers of setDiscoveryServerRunning; getRemoteControlState
     * reports it as DISCOVERY_SERVER_RUNNING.
     */
    private boolean discoveryServerRunning = false;
    private boolean discoveryServerConnected = false;
    /**
     * Address and port of the discovery server launched here, used in status errors and in the
     * shutdown message of stopDiscoveryServer.
     */
    private String discoveryServerHostName = "";
    private int discoveryServerPort = 0;
    private String downloadDirectory;
    private String userName;
    /**
     * Overwritten with the local host name on every getComputerName call, so a value given to
     * setComputerName lasts only until the next such call, which createViewerOptions and
     * createHostOptions both make.
     */
    private String computerName;
    /**
     * Built once by createViewerOptions and createHostOptions and then reused. Later setter calls
     * reach an existing hostOptions only through the identity and connect-permission fields that
     * loadHost and startHost copy in again.
     */
    private ViewerOptions viewerOptions;
    private HostOptions hostOptions;
    private String hostProgramName; // program name started with host
    private String defaultHostName = "";
    private String logFolder = "";
    private int logLevel;
    private boolean useOnlyGlobal;
    /**
     * Created on first use by getInternetAccess.
     */
    private WebAccessHelper internetAccess;
    /**
     * Created on first use by getWebAccessTester and refreshed with the current web server and
     * proxy values on each later call.
     */
    private WebAccessTests webTester;

    @Override
    public String getLogFolder() {
        return logFolder;
    }

    @Override
    public void setLogFolder(String logFolder) {
        // Turns a client-relative form into a plain path. Example: "[Client:C:]logs" has its first
        // colon at index 7 and its bracket at 10, so spaceBetween is "C:", which gets a backslash
        // and yields C:\logs. Only a trailing colon adds the separator, and a value with this
        // prefix but no ']' makes substring throw StringIndexOutOfBoundsException.
        if (logFolder.startsWith("[Client:")) {
            int firstColon = logFolder.indexOf(":");
            int rightBracket = logFolder.indexOf("]");
            String spaceBetween = logFolder.substring(firstColon + 1, rightBracket);
            if (spaceBetween.endsWith(":")) {
                spaceBetween = spaceBetween + "\\";
            }
            logFolder = spaceBetween + logFolder.substring(rightBracket + 1);
        }
        this.logFolder = logFolder;
    }

    /**
     * Static, so every log line of the process goes to one file; it stays empty until the first
     * localLogOutput call creates that file.
     */
    private static String sessionLogFileName = "";

    /**
     * Translation related data
     */
    public static final int DIALOG_TAG_COUNT = 100;

    /**
     * Appends one line to the session log file, adding a trailing newline when missing. The first
     * call fixes the file name through createLogFile, using the shared controller's log folder, so
     * setLogFolder must run before the first line to take effect. An IOException on writing drops
     * that line silently.
     */
    public static void localLogOutput(String log) {
        if (!log.endsWith("\n")) {
            log += "\n";
        }
        if (sessionLogFileName.length() == 0) {
            sessionLogFileName = createLogFile(getController().getLogFolder());
            logger.info("Local log file is " + sessionLogFileName);
        }
        try {
            Files.write(Paths.get(sessionLogFileName), log.getBytes(), StandardOpenOption.APPEND);
        } catch (IOException e) {
        }
    }

    @Override
    public void outputToLog(String log) {
        localLogOutput(log);
    }

    /**
     * Makes the folder with mkdir, which creates only the last level and no missing parents, and
     * names the file after the current time to the second. An empty folder name means the current
     * working directory. When createNewFile fails, for example because two calls happen in the
     * same second, a warning is logged and the same path is still returned, so the existing file
     * is appended to.
     */
    public static String createLogFile(String folderName) {
        File directory = new File(folderName);
        if (!directory.exists()) {
            directory.mkdir();
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date();
        String fileName = "Logfile for " + dateFormat.format(date) + ".log";
        if (folderName.length() == 0) {
            folderName = Paths.get(".").toAbsolutePath().normalize().toString();
        }
        String fullName = folderName + File.separator + fileName;

        File file = new File(folderName + File.separator + fileName);
        try {
            boolean bOk = file.createNewFile();
            if (bOk) {
                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write("Log file created at " + dateFormat.format(date) + "\n");
                bw.close();
                fw.close();
            } else {
                logger.warning("Cannot create log file for Abacus Remote Control.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fullName;
    }

    @Override
    public void showErrorDialog(String msg) {
        ulcConnection.showErrorDialog(msg);
    }

    /**
     * Returns the address whose textual form equals defaultHostName. Failing that, it returns the
     * first address of the first interface in enumeration order, which may be a loopback or IPv6
     * address. If enumeration throws before any address was seen, it returns null.
     */
    public static InetAddress getDefaultChoice(String defaultHostName) {
        Enumeration<NetworkInterface> n = null;
        InetAddress firstAddr = null;
        try {


            n = NetworkInterface.getNetworkInterfaces();
            if (n != null) {
                while (n.hasMoreElements()) {
                    NetworkInterface e = n.nextElement();

                    System.out.println("Interface: " + e.getName());
                    Enumeration<InetAddress> a = e.getInetAddresses();
                    while (a.hasMoreElements()) {
                        InetAddress addr = a.nextElement();
                        if (firstAddr == null) {
                            firstAddr = addr;
                        }
                        if (addr.getHostAddress().equals(defaultHostName)) {
                            return addr;
                        }
                    }
                }
            }
            return firstAddr;


        } catch (SocketException exception2) {
            logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
        }

        return firstAddr;

    }

    /**
     * Three stages: take InetAddress.getLocalHost, then scan every interface for an address whose
     * text equals fallbackAddress and return that match, else return the local host address. Only
     * when getLocalHost throws UnknownHostException is the scan repeated on its own, returning a
     * match or, after logging, null. Within each interface an address is printed only after it
     * failed to match.
     */
    public static InetAddress getLocalHost(String fallbackAddress) {
        try {
            InetAddress retAddress = InetAddress.getLocalHost();
            Enumeration<NetworkInterface> n = null;
            try {


                n = NetworkInterface.getNetworkInterfaces();
                if (n != null) {
                    while (n.hasMoreElements()) {
                        NetworkInterface e = n.nextElement();

                        System.out.println("Interface: " + e.getName());
                        Enumeration<InetAddress> a = e.getInetAddresses();
                        while (a.hasMoreElements()) {
                            InetAddress addr = a.nextElement();
                            if (addr.getHostAddress().equals(fallbackAddress)) {
                                return addr;
                            }
                            System.out.println("  " + addr.getHostAddress());
                        }
                    }
                }
                return retAddress;


            } catch (SocketException exception2) {
                logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
            }
            return retAddress;
        } catch (UnknownHostException exception1) {

        }


        Enumeration<NetworkInterface> n = null;
        try {
            n = NetworkInterface.getNetworkInterfaces();
            if (n != null) {
                while (n.hasMoreElements()) {
                    NetworkInterface e = n.nextElement();

                    System.out.println("Interface: " + e.getName());
                    Enumeration<InetAddress> a = e.getInetAddresses();
                    while (a.hasMoreElements()) {
                        InetAddress addr = a.nextElement();
                        if (addr.getHostAddress().equals(fallbackAddress)) {
                            return addr;
                        }
                        System.out.println("  " + addr.getHostAddress());
                    }
                }
            }


        } catch (SocketException exception2) {
            logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
        }
        logger.severe("Abacus VNC Controller cannot obtain IP address");
        InetAddress retAddress = null;
        return retAddress;

    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards;
     * RunDiscoveryServer reads the static field directly, so it depends on this having run.
     */
    public static UIAVAbaVNCController getController() {
        if (null == controller) {
            controller = new UIAVAbaVNCController();
        }
        return controller;
    }

    public static String getViewerVersionInformation() {
        return ClientVncViewerTalker2.getViewerVersionInformation();
    }

    public static String getAMESVersionInformation() {
        return ULCAbaVNCVersionInformation.getVersionInformation();
    }

    /**
     * Joins both version strings into one line; transmitStatus sends it as the third stateChange
     * parameter.
     */
    public static String getAllVersionInformation() {
        String viewerVersionInformation = ClientVncViewerTalker2.getViewerVersionInformation();
        String abacusVNCVersion = ULCAbaVNCVersionInformation.getVersionInformation();
        return "AbaVNC version: " + abacusVNCVersion + ", VNCViewer: " + viewerVersionInformation;
    }

    public String getWebServerHostName() {
        return webServerHostName;
    }

    public void setWebServerHostName(String webServerHostName) {
        this.webServerHostName = webServerHostName;
    }

    public int getWebServerPort() {
        return webServerPort;
    }

    public void setWebServerPort(int webServerPort) {
        this.webServerPort = webServerPort;
    }

    public boolean isAllowBridgedConnect() {
        return allowBridgedConnect;
    }

    public void setAllowBridgedConnect(boolean allowBridgedConnect) {
        this.allowBridgedConnect = allowBridgedConnect;
    }

    public boolean isAllowHostDirectConnect() {
        return allowHostDirectConnect;
    }

    public void setAllowHostDirectConnect(boolean allowHostDirectConnect) {
        this.allowHostDirectConnect = allowHostDirectConnect;
    }

    public boolean isAllowViewerDirectConnect() {
        return allowViewerDirectConnect;
    }

    public void setAllowViewerDirectConnect(boolean allowViewerDirectConnect) {
        this.allowViewerDirectConnect = allowViewerDirectConnect;
    }

    public void addConfigurationError(AMESConfigurationError error) {
        configurationErrors.add(error);
    }

    /**
     * ORs the code into errorCode so several codes accumulate; for example codes 1 and then 4
     * leave 5. setConfigurationError forwards here.
     */
    public void addConfigurationError(int error) {
        configurationErrors.errorCode |= error;
    }

    public void setConfigurationErrors(int configurationErrors) {
        this.configurationErrors.setConfigurationErrors(configurationErrors);
    }

    public void resetConfigurationErrors() {
        configurationErrors.clear();
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    @Override
    public AbaVNCHostsCollection getHostsCollection() {
        return hostsCollection;
    }

    public AbaVNCViewersCollection getViewersCollection() {
        return viewersCollection;
    }

    public UIAAbaVNCController getUlcConnection() {
        return ulcConnection;
    }

    public boolean isFileTransferEnabled() {
        return fileTransferEnabled;
    }

    public void setFileTransferEnabled(boolean fileTransferEnabled) {
        this.fileTransferEnabled = fileTransferEnabled;
    }

    /**
     * Queries the local host name on every call and stores it, falling back to a fixed text when
     * the name cannot be resolved.
     */
    public String getComputerName() {
        try {
            computerName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            computerName = "invalid computer name";
        }
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    /**
     * Both monitor-delay accessors delegate to the discovery server, so they require
     * discoveryServer to be non-null.
     */
    public long getDiscoveryServerMonitorDelay() {
        return discoveryServer.getDiscoveryServerMonitorDelay();
    }

    public void setDiscoveryServerMonitorDelay(long discoveryServerMonitorDelay) {
        discoveryServer.setDiscoveryServerMonitorDelay(discoveryServerMonitorDelay);
    }

    public int getColorSetting() {
        return colorSetting;
    }

    public void setColorSetting(int colorSetting) {
        this.colorSetting = colorSetting;
    }

    public int getCompressionSetting() {
        return compressionSetting;
    }

    public void setCompressionSetting(int compressionSetting) {
        this.compressionSetting = compressionSetting;
    }

    public int getScalingFactor() {
        return scalingFactor;
    }

    public void setScalingFactor(int scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public boolean isShowButtonBar() {
        return showButtonBar;
    }

    public void setShowButtonBar(boolean showButtonBar) {
        this.showButtonBar = showButtonBar;
    }

    public boolean isShowLocalPointer() {
        return showLocalPointer;
    }

    public void setShowLocalPointer(boolean showLocalPointer) {
        this.showLocalPointer = showLocalPointer;
    }

    public boolean isClipboardAllowed() {
        return clipboardAllowed;
    }

    public void setClipboardAllowed(boolean clipboardAllowed) {
        this.clipboardAllowed = clipboardAllowed;
    }

    public boolean isKeyboardAllowed() {
        return keyboardAllowed;
    }

    public void setKeyboardAllowed(boolean keyboardAllowed) {
        this.keyboardAllowed = keyboardAllowed;
    }

    public boolean isMouseAllowed() {
        return mouseAllowed;
    }

    public void setMouseAllowed(boolean mouseAllowed) {
        this.mouseAllowed = mouseAllowed;
    }

    public boolean isUseTestKey() {
        return useTestKey;
    }

    public boolean isTalkTrash() {
        return talkTrash;
    }

    public void setTalkTrash(boolean talkTrash) {
        this.talkTrash = talkTrash;
    }

    public void setUseTestKey(boolean useTestKey) {
        this.useTestKey = useTestKey;
    }

    public String getHostProgramName() {
        return hostProgramName;
    }

    public void setHostProgramName(String hostProgramName) {
        this.hostProgramName = hostProgramName;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    public void setDownloadDirectory(String downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
    }

    @Override
    public int getDiscoveryServerPort() {
        return discoveryServerPort;
    }

    public void setDiscoveryServerPort(int discoveryServerPort) {
        this.discoveryServerPort = discoveryServerPort;
    }

    public String getDiscoveryServerHostName() {
        return discoveryServerHostName;
    }

    public String getDefaultHostName() {
        return defaultHostName;
    }

    public void setDefaultHostName(String defaultHostName) {
        this.defaultHostName = defaultHostName;
    }

    public int getDefaultPeerPort() {
        return defaultPeerPort;
    }

    public void setDefaultPeerPort(int defaultPeerPort) {
        this.defaultPeerPort = defaultPeerPort;
    }

    public void enableVNC() {
        vncEnabled = true;
    }

    /**
     * Tears down the host and the viewer only when their connected flags are set, and the
     * discovery server only when discoveryServerRunning is set; objects that exist while their
     * flag is false are left alone. The discovery server reference is dropped only after its
     * disconnect succeeds, and this method does not change any of the three flags.
     */
    public void disableVNC() {
        vncEnabled = false;
        if (isHostConnected()) {
            disconnectHost();
        }
        if (isViewerConnected()) {
            disconnectViewer();
        }
        if (isDiscoveryServerRunning()) {
            try {
                if (discoveryServer != null) {
                    discoveryServer.disconnect();
                    discoveryServer = null;
                }
            } catch (IOException e) {
                logger.warning("Unable to disconnect Discovery Server " + discoveryServer);
            }
        }
    }

    public boolean isDiscoveryServerRunning() {
        return discoveryServerRunning;
    }

    @Override
    public void setDiscoveryServerRunning(boolean discoveryServerRunning) {
        this.discoveryServerRunning = discoveryServerRunning;
    }

    public boolean isHostConnected() {
        return hostConnected;
    }

    public void setHostConnected(boolean hostConnected) {
        this.hostConnected = hostConnected;
    }

    public boolean isViewerConnected() {
        return viewerConnected;
    }

    public void setViewerConnected(boolean viewerConnected) {
        this.viewerConnected = viewerConnected;
    }

    public void setULCConnection(UIAAbaVNCController connection) {
        this.ulcConnection = connection;
    }

    public void reset() {
    }

    /**
     * Sent to the UI as a one-element parameter array under the method name showMessage.
     */
    @Override
    public void transmitMessage(String msg) {
        Object[] params = new Object[1];
        params[0] = msg;
        invokeULC("showMessage", params);
    }

    public void transmitErrorMessage(String msg) {
        if (this.ulcConnection != null) {
            ulcConnection.showErrorMessageOnConsole(msg);
        }

    }

    /**
     * The error code travels boxed as the first of two parameters under errorReport; the entry
     * points use code 0 with an empty text for the uninitialized case.
     */
    public void transmitStatusError(int errcode, String msg) {
        Object[] params = new Object[2];
        params[0] = errcode;
        params[1] = msg;
        invokeULC("errorReport", params);

    }

    /**
     * Sends three stateChange parameters: the state's int value, a string built from an empty
     * builder, and the combined version line.
     */
    public void transmitStatus(AbaVNCRemoteControlState state) {
        if (this.ipAddress == null) {
            this.ipAddress = getLocalHost("");
        }
        Object[] params = new Object[3];
        params[0] = state.getState();
        StringBuilder hostChoices = new StringBuilder();
        params[1] = hostChoices.toString();
        params[2] = UIAVAbaVNCController.getAllVersionInformation();
        invokeULC("stateChange", params);

    }

    /**
     * Builds the current state from the flags, sends it and remembers it as previousState. The
     * guard flag is cleared only after transmitStatus returns.
     */
    public void requestStatus() {
        if (!vncRequestStatusSyncTest.getAndSet(true)) {
            AbaVNCRemoteControlState state = getRemoteControlState();
            transmitStatus(state);
            previousState = state;
            vncRequestStatusSyncTest.set(false);
        }
    }

    private void invokeULC(String stateChange, Object[] params) {
        ulcConnection.doInvokeULC(stateChange, params);
    }

    public void signalEndOfConversation(AbaVNCHost2 abaVNCHost) {
    }

    public void signalEndOfConversation(AbaVNCViewer2 abaVNCViewer2) {
    }


    /**
     * Disconnects, tells the UI and drops the reference, so the next connect or launch creates a
     * fresh AbaVNCViewer2.
     */
    @Override
    public void disconnectViewer() {
        if (viewer != null) {
            viewer.disconnect();
            transmitMessage("The viewer is disconnected");
            viewer = null;
        }
    }

    public void disconnectHost() {
        if (host != null) {
            host.disconnect();
            transmitMessage("The host is disconnected");
            host = null;
        }
    }

    /**
     * An IOException from disconnect propagates to the caller, and the reference is then kept.
     */
    public void disconnectDiscoveryServer() throws IOException {
        if (discoveryServer != null) {
            discoveryServer.disconnect();
            transmitMessage("The discoveryServer is disconnected");
            discoveryServer = null;
        }
    }

    /**
     * Exercises the UI paths with a placeholder identity and 20 generated connection and host
     * records each; the records go straight to ulcConnection, not through the event-thread
     * updaters.
     */
    public void doTests() {
        fillOutHostConfirmationDialog("MyOrganization", "MyComputer", "Me");
        testDiscoveryServerConnections();
        testHostConnections();

    }

    public void testDiscoveryServerConnections() {
        AbaVNCConnectionCollection connections = new AbaVNCConnectionCollection();
        connections.fillWithTestData(20);
        updateConnections(connections);
    }

    public void testHostConnections() {
        AbaVNCHostsCollection hosts = new AbaVNCHostsCollection();
        hosts.fillWithTestData(20);
        updateHosts(hosts);
    }

    /**
     * Null collections are ignored. Delivery is synchronous to ulcConnection on the calling
     * thread, unlike updateConnectionNotifications, which targets discoveryServerInitiator on the
     * Swing event thread.
     */
    public void updateConnections(AbaVNCConnectionCollection monitorRecords) {
        if (monitorRecords != null) {
            this.ulcConnection.updateConnections(monitorRecords);
        }
    }

    public void updateHosts(AbaVNCHostsCollection hosts) {
        if (hosts != null) {
            this.ulcConnection.updateHosts(hosts);
        }
    }


    /**
     * Unlike disconnectHost, it keeps the host object and sends no message, so a later loadHost or
     * startHost reuses the same instance.
     */
    public void stopHost() {
        if (host != null) {
            host.disconnect();
        }
    }

    public void stopViewer() {
        if (viewer != null) {
            viewer.disconnect();
        }
    }

    /**
     * When both a host and a viewer exist, the host takes the upload; with neither, the call does
     * nothing.
     */
    public void uploadFile(String filename) {
        if (host != null) {
            host.uploadFile(filename);
        } else if (viewer != null) {
            viewer.uploadFile(filename);
        }
    }

    /**
     * Announces the shutdown and destroys the UI monitor only when discoveryServerRunning is set,
     * but always tries to disconnect an existing server. The reference and the running flag are
     * left unchanged.
     */
    public void stopDiscoveryServer() {
        if (discoveryServer != null) {
            if (isDiscoveryServerRunning()) {
                transmitMessage("Dispatcher " + discoveryServerHostName + ":" + discoveryServerPort
                        + " is now shutting down.");
                ulcConnection.destroyMonitor();
            }
            try {
                discoveryServer.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getConnectionReport() {
        return "";
    }

    public AbaVNCConnectionCollection getConnectionCollection() {
        return null;
    }

    /**
     * Timeouts are only stored. acceptAllViewers is pushed to an existing host only when true, so
     * passing false does not undo an earlier host.hostAcceptsAllViewers call.
     */
    public void setConnectionParameters(
            boolean allowHostDirectConnect,
            boolean allowViewerDirectConnect,
            boolean allowBridgedConnect,
            boolean acceptAllViewers,
            int hostTimeOut,
            int viewerTimeOut,
            int discoveryServerTimeOut) {
        this.allowHostDirectConnect = allowHostDirectConnect;
        this.allowViewerDirectConnect = allowViewerDirectConnect;
        this.allowBridgedConnect = allowBridgedConnect;
        this.acceptAllViewers = acceptAllViewers;
        this.hostTimeOut = hostTimeOut;
        this.viewerTimeOut = viewerTimeOut;
        this.discoveryServerTimeOut = discoveryServerTimeOut;
        if (acceptAllViewers && host != null) {
            host.hostAcceptsAllViewers();
        }
    }

    /**
     * Parses the string's bytes in the platform default charset through AMESUIConnectorClient and
     * adds each parsed server unless the same host name and port is already listed; no entry is
     * ever removed here.
     */
    public void setDiscoveryServerList(String discoveryServerList) {
        ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = AMESUIConnectorClient.getDiscoveryServerDescriptions(discoveryServerList.getBytes());
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
            this.addDiscoveryServerDescription(discoveryServerDescription);
        }
    }


    /**
     * Wraps a name and port into a description and adds it through the same duplicate check.
     */
    public void addDiscoveryServerDescription(String discoveryServerHostName, int discoveryServerPort) {
        DiscoveryServerDescription desc = new DiscoveryServerDescription(discoveryServerHostName, discoveryServerPort, false);
        this.addDiscoveryServerDescription(desc);
    }

    @Override
    public void setDiscoveryServer(AbaVNCDiscoveryServer abaVNCDiscoveryServer) {
        discoveryServer = abaVNCDiscoveryServer;
    }

    public void doHostListReport(AbaVNCHostsCollection hostsCollection) {
        if (discoveryServer != null || host != null) {
        }
    }

    public void doSystemReview() {
        if (discoveryServer != null) {
            discoveryServer.getMonitorStatus();
        }

    }

    public void cancelLogin() {
        if (viewer != null) {
            viewer.cancelLogin();
        }

    }

    public void tryConnect(String text) {

    }

    /**
     * Short-circuits on the running flag; otherwise it probes all known servers in up to three
     * rounds. When none answers, that takes at least about 1.6 seconds plus name resolution time.
     */
    public boolean checkIfDiscoveryServerIsConnected() {
        return this.isDiscoveryServerRunning() || checkDiscoveryServers();
    }

    /**
     * Disconnects only the viewer, and only while viewerConnected is set; the viewer object and
     * the flag are kept.
     */
    public void logoffDiscoveryServers() {
        if (isViewerConnected() && viewer != null) {
            viewer.disconnect();
        }
    }

    public void logonDiscoveryServers() {

    }

    /**
     * Writes the proxy fields directly, so unlike setProxyName and setProxyPort it does not update
     * the WebAccessHelper. The host and port go to whichever of the discovery server and the two
     * option objects exist now; a server started later by RunDiscoveryServer reads them from the
     * fields.
     */
    public void setWebServerAddress(String hostName, int port, String proxyName, int proxyPort) {
        this.webServerHostName = hostName;
        this.webServerPort = port;
        this.proxyName = proxyName;
        this.proxyPort = proxyPort;
        if (discoveryServer != null) {
            discoveryServer.setWebServerAccessAddress(hostName, port, false);
        }
        if (viewerOptions != null) {
            viewerOptions.setWebServerAccessAddress(hostName, port, false);
        }
        if (hostOptions != null) {
            hostOptions.setWebServerAccessAddress(hostName, port, false);
        }
    }

    /**
     * Creates the timer only once and marks the controller initialized, which the entry points
     * check right after calling this.
     */
    public void initializeTimers() {
        if (discoveryServerTimer == null) {
            discoveryServerTimer = new Timer(1000, new AMESCheckIfDiscoveryServerRunningTask());
        }
        this.initialized = true;
    }

    /**
     * Drops the timer reference and clears initialized; the next load, start or launch call
     * creates a new timer.
     */
    public void disableTimers() {
        discoveryServerTimer = null;
        this.initialized = false;
    }


    public void checkInitialized() {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isDiscoveryServerConnected() {
        return discoveryServerConnected;
    }

    /**
     * Splits the session id into organization, computer and user with ULCAbaVNCRegID, stores the
     * record with status 0 and its socket, then rebuilds the monitor records.
     */
    @Override
    public void addViewerConnection(String sessionId, int rfbServerPort, String ip, Socket s) {
        String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
        String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
        String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
        AbaVNCViewerConnection viewerEntry = new AbaVNCViewerConnection(ip, rfbServerPort, organizationName, computerName, userName, 0, sessionId, s);
        viewersCollection.add(viewerEntry);
        reportToMonitor();
    }

    /**
     * Same as addViewerConnection, but also posts the whole host list to the initiator before the
     * monitor records, so both are posted to the event thread in that order.
     */
    @Override
    public void addHostConnection(String sessionId, int rfbServerPort, String ip, Socket s) {
        String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
        String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
        String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
        AbaVNCHostConnection hostEntry = new AbaVNCHostConnection(ip, rfbServerPort, organizationName, computerName, userName, 0, sessionId, s);
        hostsCollection.add(hostEntry);
        updateViewersNotifications(hostsCollection);
        reportToMonitor();
    }

    // client initiates viewer operation of acting as Abacus VNC viewer
    // no RFB working between host and viewer in this method
    public boolean registerViewerWithDiscoveryServer(String computerName, String userName, String orgName) {
        // The viewer and its options persist across calls. Every call, including the first,
        // overwrites the identity with the arguments.
        if (viewer == null) {
            viewer = new AbaVNCViewer2(this);
        }
        if (viewerOptions == null) {
            viewerOptions = createViewerOptions();
        }
        {
            viewerOptions.setComputerName(computerName);
            viewerOptions.setUserName(userName);
            viewerOptions.setOrganizationName(orgName);
        }
        // A failed login leaves viewerConnected unchanged rather than clearing it.
        boolean bResult = viewer.login(viewerOptions);
        if (bResult) {
            this.setViewerConnected(true);
        }
        return bResult;
    }

    /**
     * Fills the target host's identity, password and address into the shared viewer options and
     * launches. The viewer's own identity stays as set at creation or by the last
     * registerViewerWithDiscoveryServer call. The useSSL and talkTrash arguments change only the
     * options, not the controller fields, and no connected flag or status is updated.
     */
    public void connectViewerToHost(String ip, int port, String orgName, String computerName, String userName, String password, boolean noDiscoveryServer, boolean useSSL, boolean talkTrash) {
        if (viewer == null) {
            viewer = new AbaVNCViewer2(this);
        }
        if (viewerOptions == null) {
            viewerOptions = createViewerOptions();
        }
        System.out.println("Connecting viewer to host " + computerName + ":" + userName);
        viewerOptions.setHostOrganizationName(orgName);
        viewerOptions.setSessionPassword(password);
        viewerOptions.setHostIPHostName(ip);
        viewerOptions.setHostIPHostPort(port);
        viewerOptions.setHostComputerName(computerName);
        viewerOptions.setHostUserName(userName);
        viewerOptions.setHostDirectOK(isAllowHostDirectConnect());
        viewerOptions.setViewerDirectOK(isAllowViewerDirectConnect());
        // Bridging is allowed only when no discovery server is used and bridged connects are
        // permitted. The non-short-circuit & evaluates both, for example true & false gives false.
        viewerOptions.setBridgedOK(noDiscoveryServer & isAllowBridgedConnect());
        viewerOptions.setNoDiscoveryServerUsed(noDiscoveryServer);
        viewerOptions.setUseSSL(useSSL);
        viewerOptions.setTalkTrash(talkTrash);
        viewer.launch(viewerOptions);
    }

    /**
     * Replaces viewerOptions on every call, so per-connection values set on the previous object,
     * such as host address or session password, are lost. It also refreshes computerName from the
     * local host.
     */
    public ViewerOptions createViewerOptions() {
        viewerOptions = new ViewerOptions(getDiscoveryServerDescriptions(),
                getColorSetting(), getCompressionSetting(), getScalingFactor(), getJpegQuality(), isUseTestKey(),
                isShowButtonBar(), isShowLocalPointer(), isKeyboardAllowed(),
                isMouseAllowed(), isClipboardAllowed(), getDefaultPeerPort(),
                getOrganizationName(), getComputerName(), getUserName(), isAllowHostDirectConnect(),
                isAllowViewerDirectConnect(), isAllowBridgedConnect(), isUseSSL(), isTalkTrash(), isUseWebSockets(), isStandAloneConnection());
        return viewerOptions;
    }

    /**
     * Replaces hostOptions on every call with one built from the current fields, including
     * reversePort, logLevel and useOnlyGlobal, which loadHost and startHost never copy into an
     * existing object.
     */
    public HostOptions createHostOptions() {
        hostOptions = new HostOptions(getDiscoveryServerDescriptions(),
                getDefaultPeerPort(), isUseTestKey(), isKeyboardAllowed(),
                isMouseAllowed(), isClipboardAllowed(), isChatEnabled(),
                isFileTransferEnabled(), getDownloadDirectory(), getHostProgramName(),
                getOrganizationName(), getComputerName(), getUserName(),
                isAllowHostDirectConnect(), isAllowViewerDirectConnect(), isAllowBridgedConnect(),
                getReversePort(), isUseSSL(), isTalkTrash(), isUseOnlyGlobal(), isUseWebSockets(), isStandAloneConnection(), getLogLevel(),
                43949, 43948);
        return hostOptions;
    }

    private int getReversePort() {
        return reversePort;
    }

    /**
     * Rebuilds both option objects from the controller's current fields, replacing any earlier
     * ones.
     */
    public void createOptions(String organizationName, String computerName, String userName) {
        createViewerOptions();
        createHostOptions();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String orgName) {
        this.organizationName = orgName;
    }

    public void setHostSessionKey(String hostSessionKey) {
        this.hostSessionKey = hostSessionKey;

    }

    @Override
    public void fillOutHostConfirmationDialog(String organization, String computerName, String userName) {
        this.ulcConnection.fillOutHostConfirmationDialog(organization, computerName, userName);
    }

    /**
     * Opens the re-enter-password dialog for the viewer whose password was rejected, through
     * attemptReconnect.
     */
    @Override
    public void passwordFailed(AbaVNCViewer2 viewer, String orgName, String computerName, String userName) {
        attemptReconnect(viewer, orgName, computerName, userName);

    }

    @Override
    public void setConfigurationError(int err) {
        addConfigurationError(err);
    }

    @Override
    public void indicateHostReadyForClients() {
        this.ulcConnection.indicateHostReadyForClients();
    }

    @Override
    public void createDiscoveryServerMonitor() {
        this.ulcConnection.createMonitor();
    }

    public void rejectViewer() {
        if (host != null) {
            host.hostRejectsViewer();
        }

    }

    public void acceptViewer() {
        if (host != null) {
            host.hostAcceptsViewer();
        }

    }

    @Override
    public void loadHosts(byte[] hostList) {
        this.ulcConnection.loadHosts(hostList);
    }

    public void updateViewersNotifications() {
        updateViewersNotifications(hostsCollection);
    }

    /**
     * Rebuilds the full monitor list from both collections and posts it to the event thread. Host
     * entries are examined only when a discovery server exists; otherwise an empty collection is
     * still posted. A host paired with viewer V yields a HOST record here and a VIEWER record in
     * the second loop. In single records the missing side's strings and numbers are "" and 0.
     */
    @Override
    public void reportToMonitor() {
        ArrayList<DiscoveryServerMonitorRecord> monitorRecords = new ArrayList<DiscoveryServerMonitorRecord>(0);
        AbaVNCHostsCollection hosts = hostsCollection;
        ArrayList<AbaVNCHostConnection> hostConnections = hostsCollection.getConnections();
        for (AbaVNCHostConnection hostConnection : hostConnections) {
            String sessionId = hostConnection.getSessionId();
            String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
            String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
            String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
            AbaVNCHostConnection hostRecord = hostsCollection.findMatch(sessionId);
            if (discoveryServer != null) {
                int hostStatus = discoveryServer.getHostStatus(sessionId);
                String connectedRemoteSessionId = discoveryServer.getConnectedViewerSessionId(sessionId);
                if (connectedRemoteSessionId != null) {
                    AbaVNCViewerConnection viewerRecord = viewersCollection.findMatch(connectedRemoteSessionId);
                    String viewerOrganizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(connectedRemoteSessionId);
                    String viewerComputerName = ULCAbaVNCRegID.getComputerNameFromSessionID(connectedRemoteSessionId);
                    String viewerUserName = ULCAbaVNCRegID.getUserNameFromSessionID(connectedRemoteSessionId);
                    int viewerStatus = discoveryServer.getViewerStatus(connectedRemoteSessionId);
                    long viewerLastTouched = discoveryServer.getViewerLastTouched(connectedRemoteSessionId);
                    int remoteSessionStatus = discoveryServer.getViewerRemoteStatus(connectedRemoteSessionId);
                    // A pair produces a record only when both sides are found in the local
                    // collections; a host whose partner viewer is unknown here produces no record
                    // at all.
                    if (hostRecord != null && viewerRecord != null) {
                        monitorRecords.add(new DiscoveryServerMonitorRecord(AbaVNCConnection.HOST, connectedRemoteSessionId, sessionId, hostRecord.getIp(), viewerRecord.getIp(), hostRecord.getPort(), viewerRecord.getPort(), hostStatus, viewerStatus, viewerLastTouched));
                    }
                } else {
                    if (hostRecord != null) {
                        long hostLastTouched = discoveryServer.getHostLastTouched(sessionId);
                        monitorRecords.add(new DiscoveryServerMonitorRecord(AbaVNCConnection.HOST, sessionId, "", hostRecord.getIp(), "", hostRecord.getPort(), 0, hostStatus, 0, hostLastTouched));
                    }
                }
            }
        }
        // Viewer entries are reported only when a discovery server exists; each is checked against
        // the server for a connected host.
        if (discoveryServer != null) {
            ArrayList<AbaVNCViewerConnection> viewerConnections = viewersCollection.getConnections();
            for (AbaVNCViewerConnection viewerConnection : viewerConnections) {
                String sessionId = viewerConnection.getSessionId();
                String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
                String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
                String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
                AbaVNCViewerConnection viewerRecord = viewersCollection.findMatch(sessionId);
                int viewerStatus = discoveryServer.getViewerStatus(sessionId);
                String connectedRemoteSessionId = discoveryServer.getConnectedHostSessionId(sessionId);
                if (connectedRemoteSessionId != null) {
                    AbaVNCHostConnection hostRecord = hostsCollection.findMatch(connectedRemoteSessionId);
                    String hostOrganizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(connectedRemoteSessionId);
                    String hostComputerName = ULCAbaVNCRegID.getComputerNameFromSessionID(connectedRemoteSessionId);
                    String hostUserName = ULCAbaVNCRegID.getUserNameFromSessionID(connectedRemoteSessionId);
                    int hostStatus = discoveryServer.getHostStatus(connectedRemoteSessionId);
                    long lastTouched = discoveryServer.getHostLastTouched(connectedRemoteSessionId);
                    int remoteSessionStatus = discoveryServer.getHostRemoteStatus(connectedRemoteSessionId);
                    if (hostRecord != null && viewerRecord != null) {
                        monitorRecords.add(new DiscoveryServerMonitorRecord(AbaVNCConnection.VIEWER, connectedRemoteSessionId, sessionId, hostRecord.getIp(), viewerRecord.getIp(), hostRecord.getPort(), viewerRecord.getPort(), hostStatus, viewerStatus, lastTouched));
                    }
                } else {
                    if (viewerRecord != null) {
                        long viewerLastTouched = discoveryServer.getViewerLastTouched(sessionId);
                        monitorRecords.add(new DiscoveryServerMonitorRecord(AbaVNCConnection.VIEWER, "", sessionId, "", viewerRecord.getIp(), 0, viewerRecord.getPort(), 0, viewerStatus, viewerLastTouched));
                    }
                }
            }

        }
        AbaVNCConnectionCollection updateRecords = new AbaVNCConnectionCollection(monitorRecords);
        updateConnectionNotifications(updateRecords);
    }

    /**
     * Unlike addHostConnection, this posts only the monitor records and not the updated host list.
     */
    @Override
    public void removeHostConnection(String sessionId) {
        AbaVNCHostConnection hostEntry = hostsCollection.findMatch(sessionId);
        hostsCollection.remove(hostEntry);
        reportToMonitor();
    }

    @Override
    public void removeViewerConnection(String sessionId) {
        AbaVNCViewerConnection viewerEntry = viewersCollection.findMatch(sessionId);
        viewersCollection.remove(viewerEntry);
        reportToMonitor();
    }

    /**
     * Posts to the Swing event thread; the runnable drops the records if no initiator is set when
     * it runs.
     */
    public void updateConnectionNotifications(AbaVNCConnectionCollection monitorRecords) {
        SwingUtilities.invokeLater(new ConnectionUpdater(monitorRecords));
    }

    /**
     * Posts the host list to the Swing event thread for the initiator, with the same drop rule as
     * updateConnectionNotifications.
     */
    public void updateViewersNotifications(AbaVNCHostsCollection hosts) {
        SwingUtilities.invokeLater(new ViewersNotificationUpdater(hosts));
    }

    /**
     * Returns false for a duplicate, matching the host name as an exact string and the port, so a
     * name and its IP address count as different servers.
     */
    boolean addDiscoveryServerDescription(DiscoveryServerDescription description) {
        for (int i = 0; i < discoveryServerDescriptions.size(); i++) {
            if (description.getHostName().equals(discoveryServerDescriptions.get(i).getHostName()) &&
                    description.getDiscoveryServerPort() == discoveryServerDescriptions.get(i).getDiscoveryServerPort())
                return false;
        }
        discoveryServerDescriptions.add(description);
        return true;
    }

    /**
     * Runs one TCP connect probe on the given pool. The timeout is in milliseconds and bounds only
     * the connect; name resolution in the InetSocketAddress constructor happens first on the pool
     * thread. Any exception counts as closed.
     */
    public Future<ScanResult> portIsOpen(final ExecutorService es, final DiscoveryServerDescription discoveryServerDescription, final int timeout) {
        return es.submit(new Callable<ScanResult>() {
            @Override
            public ScanResult call() {
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(discoveryServerDescription.getHostName(), discoveryServerDescription.getDiscoveryServerPort()), timeout);
                    Logger.getLogger(UIAVAbaVNCController.class.getCanonicalName()).info("Discovery server is available!");
                    socket.close();
                    return new ScanResult(discoveryServerDescription.getHostName(), discoveryServerDescription.getDiscoveryServerPort(), true);
                } catch (Exception ex) {
                    return new ScanResult(discoveryServerDescription.getHostName(), discoveryServerDescription.getDiscoveryServerPort(), false);
                }
            }
        });
    }

    /**
     * Submits a probe per known server to a 20-thread pool. shutdown still lets the submitted
     * tasks finish. Every future is awaited even after one reports open, so a round lasts as long
     * as its slowest probe; an empty list returns false at once, and interrupts or task failures
     * are swallowed.
     */
    private boolean doCheck(int timeout) {
        ExecutorService es = Executors.newFixedThreadPool(20);
        List<Future<ScanResult>> futures = new ArrayList<Future<ScanResult>>();
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
            futures.add(portIsOpen(es, discoveryServerDescription, timeout));
        }
        es.shutdown();
        boolean returnValue = false;
        for (Future<ScanResult> f : futures) {
            try {
                if (f.get().isOpen()) {
                    returnValue = true;
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }
        }

        es.shutdown();
        return returnValue;
    }

    /**
     * Escalates the probe timeout over three rounds, 100, 500 and 1000 ms, and stops at the first
     * round in which any server accepts a connection.
     */
    private boolean checkDiscoveryServers() {
        System.out.println("*** Checking for discoveryServer! ***");
        int timeout = 100;
        if (doCheck(timeout)) {
            return true;
        }
        timeout = 500;
        if (doCheck(timeout)) {
            return true;
        }
        timeout = 1000;
        if (doCheck(timeout)) {
            return true;
        }
        return false;
    }

    /**
     * Maps the flags to state bits; READY reflects initialized, not whether any component runs.
     */
    public AbaVNCRemoteControlState getRemoteControlState() {
        AbaVNCRemoteControlState currentState = new AbaVNCRemoteControlState();
        if (isDiscoveryServerRunning()) {
            currentState.addState(AbaVNCRemoteControlState.DISCOVERY_SERVER_RUNNING);
        }
        if (hostConnected) {
            currentState.addState(AbaVNCRemoteControlState.HOST_CONNECTED);
        }
        if (viewerConnected) {
            currentState.addState(AbaVNCRemoteControlState.VIEWER_CONNECTED);
        }
        if (initialized) {
            currentState.addState(AbaVNCRemoteControlState.READY);
        }
        return currentState;
    }

    /**
     * Starts a discovery server on the given port unless something already listens there, then
     * returns once the port answers and a server started here runs, or once its thread ended. overrideIPAddress serves both as the preferred local
     * address and as the fallback host name when no local address can be found. The initiator is
     * stored only after the wait, so monitor updates made before then are dropped by
     * ConnectionUpdater and ViewersNotificationUpdater.
     */
    public void launchDiscoveryServer(UIAAbaVNCController discoveryServerInitiator,
                                      String overrideIPAddress, int port) {
        // initializeTimers always sets initialized, so the next check passes after this call.
        if (!this.initialized) {
            this.initializeTimers();
        }
        if (this.initialized) {
            // overrideIPAddress is the preferred local address here; the server name stored is the
            // resolved host name of the chosen address.
            InetAddress address = getLocalHost(overrideIPAddress);
            if (address != null) {
                discoveryServerHostName = address.getHostName() + "";
            }
            else {
                // With no local address and no override, only a log entry is written and the UI
                // receives no status.
                if (overrideIPAddress == null || overrideIPAddress.length() == 0) {
                    logger.severe("Host unknown");
                    return;
                } else {
                    discoveryServerHostName = overrideIPAddress;
                }
            }
            discoveryServerPort = port;
            // The running flag alone decides this; a server found only on the port is handled by
            // the started check below.
            if (isDiscoveryServerRunning()) {
                transmitStatusError(AbaVNCRemoteControlState.DISCOVERY_SERVER_ALREADY_RUNNING, discoveryServerHostName + ":" + discoveryServerPort);
            } else {
                // is there a discoveryServer out there?
                boolean started = !WebAccessHelper.isServerRunningOnPort(port);
                Thread serverThread = null;
                if (started)
                {
                    // Cleared so the wait below needs the new server to report itself running, not
                    // a flag left over from earlier.
                    setDiscoveryServerRunning(false);
                    serverThread = new Thread(new RunDiscoveryServer(overrideIPAddress, port));
                    serverThread.start();
                }
                // Polls every 100 ms with no time limit until the port answers and a server started
                // here reports itself running (it binds the port before that), so the status below
                // has it. If RunDiscoveryServer fails to bind, its thread ends and so does the wait;
                // an interrupt of the calling thread ends the wait and returns.
                while ((!WebAccessHelper.isServerRunningOnPort(port) || (started && !isDiscoveryServerRunning()))
                        && (serverThread == null || serverThread.isAlive())) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        logger.info("Discovery Server not started on port " + port);
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // Reached also when another process already listened on the port: started is
                // false, so the wait ends as soon as the port answers.
                this.requestStatus();
                this.discoveryServerInitiator = discoveryServerInitiator;
            }
        } else {
            transmitStatusError(0, "");
        }
    }

    public int getTimeOut() {
        return timeout;
    }

    /**
     * Needs initialized, a non-empty name and a non-zero port, otherwise it returns false
     * silently. It reports each step to the UI and connects without a timeout, so an unreachable
     * host blocks for the operating system's connect timeout.
     */
    public boolean isDiscoveryServerRunning(String discoveryServerHostName, int discoveryServerPort) {
        if (initialized && discoveryServerHostName != null && discoveryServerHostName.length() > 0 && discoveryServerPort != 0) {
            try {
                transmitMessage("Testing " + discoveryServerHostName + ":" + discoveryServerPort);
                InetAddress addrDiscoveryServer = InetAddress.getByName(discoveryServerHostName);
                if (addrDiscoveryServer == null) {
                    transmitMessage("Discovery Server " + discoveryServerHostName + " is not reachable");
                    return false;
                }
                Socket socket = new Socket(discoveryServerHostName, discoveryServerPort);
                socket.close();
                transmitMessage("Discovery Server " + discoveryServerHostName + " is running");
                return true;
            } catch (UnknownHostException e0) {
                transmitMessage("Discovery Server " + discoveryServerHostName + " is not reachable");
            } catch (SecurityException e1) {
                transmitMessage("Security exception on access of Discovery Server " + discoveryServerHostName);
            } catch (IOException e2) {
                transmitMessage("Cannot find VNC Discovery Server at " + discoveryServerHostName + ":" + discoveryServerPort);
            }
            return false;
        }
        return false;
    }

    public void shutdown() {


    }


    /**
     * Runs on the Swing event thread, because a Swing Timer fires there, so its probe rounds block
     * that thread while they run. It probes only while no server is known to run.
     */
    class AMESCheckIfDiscoveryServerRunningTask implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            if (!vncDiscoveryServerSyncTest.getAndSet(true)) {
                if (!isDiscoveryServerRunning()) {
                    setDiscoveryServerRunning(checkDiscoveryServers());
                    vncDiscoveryServerSyncTest.set(false);
                }
            }
        }
    }

    public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions() {
        return discoveryServerDescriptions;
    }

    /**
     * Sets the peer data port on the shared viewer options before the common launch path.
     */
    public void launchViewer(int peerPort, boolean noDiscoveryServerUsed) {
        if (viewerOptions == null) viewerOptions = createViewerOptions();
        viewerOptions.setPeerDataExchangePort(peerPort);
        launchViewer(noDiscoveryServerUsed);
    }

    /**
     * Refreshes the host identity and connect permissions from the fields, sets the peer port,
     * then delegates to loadHost(), which refreshes the same fields again.
     */
    public void loadHost(int peerPort) {
        if (hostOptions == null) {
            hostOptions = createHostOptions();
        } else {
            hostOptions.setComputerName(computerName);
            hostOptions.setUserName(userName);
            hostOptions.setOrganizationName(organizationName);
            hostOptions.setHostDirectOK(allowHostDirectConnect);
            hostOptions.setViewerDirectOK(allowViewerDirectConnect);
            hostOptions.setBridgedOK(allowBridgedConnect);
        }
        hostOptions.setPeerDataExchangePort(peerPort);
        this.loadHost();
    }


    /**
     * Needs a running or reachable discovery server. An already loaded host is not loaded again,
     * because the || short-circuits the load call, and hostConnected is not changed.
     */
    public void loadHost() {
        if (!initialized) {
            initializeTimers();
        }
        if (initialized) {
            if (isDiscoveryServerRunning() || checkDiscoveryServers()) {
                if (hostOptions == null) {
                    hostOptions = createHostOptions();
                } else {
                    hostOptions.setComputerName(computerName);
                    hostOptions.setUserName(userName);
                    hostOptions.setOrganizationName(organizationName);
                    hostOptions.setHostDirectOK(allowHostDirectConnect);
                    hostOptions.setViewerDirectOK(allowViewerDirectConnect);
                    hostOptions.setBridgedOK(allowBridgedConnect);
                }
                if (host == null) {
                    host = new AbaVNCHost2(this);
                }
                reportHostRunning(host.isHostLoaded() || host.load(hostOptions));
            } else {
                transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
            }

        } else {
            transmitStatusError(0, "");
        }

    }

    /**
     * What loading or starting the host returned decides what the client is told: that the host
     * runs, or the configuration errors that keep it from running.
     */
    private void reportHostRunning(boolean running) {
        // The status goes out before the message, so the UI sees the new state first.
        requestStatus();
        transmitMessage(running ? "The host is running" : configurationErrors.getReport());
    }

    /**
     * Same refresh as loadHost(int), with the peer port, before the common start path.
     */
    public void startHost(int peerPort, String sessionKey, boolean noDiscoveryServerUsed) {
        if (hostOptions == null) {
            hostOptions = createHostOptions();
        } else {
            hostOptions.setComputerName(computerName);
            hostOptions.setUserName(userName);
            hostOptions.setOrganizationName(organizationName);
            hostOptions.setHostDirectOK(allowHostDirectConnect);
            hostOptions.setViewerDirectOK(allowViewerDirectConnect);
            hostOptions.setBridgedOK(allowBridgedConnect);
        }
        hostOptions.setPeerDataExchangePort(peerPort);

        startHost(sessionKey, noDiscoveryServerUsed);
    }


    /**
     * noDiscoveryServerUsed skips the discovery probe. The host is loaded on demand, but only the
     * result of startHost decides the message. The sessionKey argument goes straight to the host,
     * not through hostSessionKey.
     */
    public void startHost(String sessionKey, boolean noDiscoveryServerUsed) {
        if (!initialized) {
            initializeTimers();
        }
        if (initialized) {
            if (noDiscoveryServerUsed || isDiscoveryServerRunning() || checkDiscoveryServers()) {
                if (hostOptions == null) {
                    hostOptions = createHostOptions();
                } else {
                    hostOptions.setComputerName(computerName);
                    hostOptions.setOrganizationName(organizationName);
                    hostOptions.setUserName(userName);
                    hostOptions.setHostDirectOK(allowHostDirectConnect);
                    hostOptions.setViewerDirectOK(allowViewerDirectConnect);
                    hostOptions.setBridgedOK(allowBridgedConnect);
                }
                hostOptions.setNoDiscoveryServerUsed(noDiscoveryServerUsed);
                if (host == null) {
                    host = new AbaVNCHost2(this);
                }
                if (!host.isHostLoaded()) {
                    host.load(hostOptions);
                }
                reportHostRunning(host.startHost(hostOptions, sessionKey));
            } else {
                transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
            }
        } else {
            transmitStatusError(0, "");
        }

    }

    /**
     * The host takes precedence over the viewer for sending; nothing happens while uninitialized
     * or with neither present.
     */
    public void sendFile(String completeFileName) {
        if (initialized) {
            if (host != null) {
                host.sendFile(completeFileName);
            } else if (viewer != null) {
                viewer.sendFile(completeFileName);
            }
        }
    }

    /**
     * The directory is stored even when nothing is received because the controller is
     * uninitialized.
     */
    public void receiveFile(String downloadDirectory, String fileName) {
        this.downloadDirectory = downloadDirectory;
        if (initialized) {
            if (host != null) {
                host.receiveFile(downloadDirectory, fileName);
            } else if (viewer != null) {
                viewer.receiveFile(downloadDirectory, fileName);
            }
        }
    }

    public void abortFileTransfers() {
        if (initialized) {
            if (host != null) {
                host.abortFileTransfer();
            } else if (viewer != null) {
                viewer.abortFileTransfer();
            }
        }
    }


    /**
     * Reports the viewer as running once launch returns, since launch hands back no result.
     */
    public void launchViewer(boolean noDiscoveryServerUsed) {
        if (!initialized) {
            initializeTimers();
        }
        if (initialized) {
            if (noDiscoveryServerUsed || isDiscoveryServerRunning() || checkDiscoveryServers()) {
                if (viewerOptions == null) {
                    viewerOptions = createViewerOptions();
                }
                if (viewerOptions == null) {
                    viewerOptions = createViewerOptions();
                }
                viewerOptions.setNoDiscoveryServerUsed(noDiscoveryServerUsed);
                if (viewer == null) {
                    viewer = new AbaVNCViewer2(this);
                }
                viewer.launch(viewerOptions);
                requestStatus();
                transmitMessage("The viewer is running");
            } else {
                transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
            }
        } else {
            transmitStatusError(0, "");
        }

    }

    /**
     * Opens the password dialog with this controller and the viewer; the dialog object itself is
     * not kept here.
     */
    public void attemptReconnect(AbaVNCViewer2 viewer, String hostOrganization, String hostComputer, String hostUser) {
        AtomicBoolean passwordResolution = new AtomicBoolean(false);
        new AMESReenterPasswordUI(this, viewer, hostOrganization, hostComputer, hostUser);

    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public void displayDiscoveryServerTraffic() {
    }

    public void startWebServer() {
    }

    public void stopWebServer() {
    }

    @Override
    public void requestNLSStrings(int[] tagNumbers, String[] tags, String[] values) {
        this.ulcConnection.requestNLSStrings(tagNumbers, tags, values);
    }


    /**
     * Slots hold null until putNLSString fills them; the map is looked up by tag name.
     */
    String[] dialogTranslations = new String[DIALOG_TAG_COUNT];
    HashMap<String, String> dialogTranslationsByTag = new HashMap<String, String>(DIALOG_TAG_COUNT + 1);

    /**
     * Out-of-range tag numbers are ignored entirely, so their tag names are not stored in the map
     * either.
     */
    public void putNLSString(int tagNumber, String tagName, String value) {
        if (tagNumber >= 0 && tagNumber < DIALOG_TAG_COUNT) {
            dialogTranslations[tagNumber] = value;
            dialogTranslationsByTag.put(tagName, value);
        }
    }


    @Override
    public String getNlsString(int tagNumber) {
        if (tagNumber >= 0 && tagNumber < DIALOG_TAG_COUNT) {
            return dialogTranslations[tagNumber];
        } else {
            return "Tag out of bounds.";
        }
    }


    @Override
    public String getNlsString(String tagName) {
        String retValue = dialogTranslationsByTag.get(tagName);
        return (retValue == null) ? tagName : retValue;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;

    }

    public int getLogLevel() {
        return this.logLevel;
    }

    public void setUseOnlyGlobal(boolean useOnlyGlobal) {
        this.useOnlyGlobal = useOnlyGlobal;
    }

    public boolean isUseOnlyGlobal() {
        return useOnlyGlobal;
    }

    public WebAccessHelper getInternetAccess() {
        if (internetAccess == null) {
            internetAccess = new WebAccessHelper();
        }
        return this.internetAccess;
    }

    public WebAccessTests getWebAccessTester() {
        if (webTester == null) {
            String hostName = this.getWebServerHostName();
            int portNumber = this.getWebServerPort();
            String proxyName = this.getProxyName();
            int proxyNumber = this.getProxyPort();
            webTester = new WebAccessTests(hostName, portNumber, proxyName, proxyNumber, this);
        } else {
            webTester.setVncWebServerHost(this.getWebServerHostName());
            webTester.setVncWebServerPort(this.getWebServerPort());
            webTester.setProxyName(this.getProxyName());
            webTester.setProxyPort(this.getProxyPort());
        }
        return this.webTester;
    }

    /**
     * The boolean result is discarded, and an IOException is only printed.
     */
    public void connectToStandaloneHost(String remoteHost, int remoteHostPort, String remotePassword) {
        try {
            talkRFBStandaloneHost(remoteHost, remoteHostPort, remotePassword);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a standalone viewer by reflection. It loads the viewer class by name and looks up its
     * static makeStandaloneViewer with exactly these ten parameter types, int and boolean as
     * primitives, then calls it with a null receiver. The returned object is attached to the
     * viewer. Each reflective failure is logged and turned into false. createViewerOptions also
     * replaces the stored viewerOptions.
     */
    protected boolean talkRFBStandaloneHost(String remoteHost, int remoteHostPort, String password) throws IOException {
        try {
            if (viewer == null) {
                viewer = new AbaVNCViewer2(this);
            }

            ViewerOptions options = createViewerOptions();

            Class cls = Class.forName("com.glavsoft.viewer.VNCViewer");
            Object[] parameters = new Object[10];
            Class[] argTypes = new Class[10];

            parameters[0] = remoteHost;
            argTypes[0] = String.class;
            parameters[1] = remoteHostPort;
            argTypes[1] = Integer.TYPE;
            parameters[2] = password;
            argTypes[2] = String.class;
            parameters[3] = String.valueOf(options.getColorSetting());
            argTypes[3] = String.class;
            parameters[4] = String.valueOf(options.getCompressionSetting());
            argTypes[4] = String.class;
            parameters[5] = String.valueOf(options.getJpegImageQuality());
            argTypes[5] = String.class;
            parameters[6] = String.valueOf(options.getScalingFactor());
            argTypes[6] = String.class;
            // View-only is true only when neither keyboard nor mouse is requested; for example
            // keyboard false and mouse true give false.
            parameters[7] = !(options.isReqKeyboard() || options.isReqMouse()); // viewOnly
            argTypes[7] = Boolean.TYPE;
            parameters[8] = options.isShowLocalPointer();
            argTypes[8] = Boolean.TYPE;

            parameters[9] = viewer;
            argTypes[9] = Object.class;

            Method makeviewer = cls.getDeclaredMethod("makeStandaloneViewer", argTypes);

            Object viewerTalker = makeviewer.invoke(null, parameters);
            viewer.setExternalViewer(viewerTalker);


            parameters = new Object[1];
            argTypes = new Class[1];

            argTypes[0] = Boolean.TYPE;
            parameters[0] = true;


            return true;
        } catch (ClassNotFoundException e1) {
            logger.severe("Cannot find Java VNCViewer class");
            return false;
        } catch (InvocationTargetException e2) {
            logger.severe("Java VNCViewer class failed on execution");
            return false;
        } catch (NoSuchMethodException e3) {
            logger.severe("Source for Java VNCViewer is incorrect");
            return false;
        } catch (IllegalAccessException e4) {
            logger.severe("VNCViewer performed illegal access.");
            return false;
        }
    }


    /**
     * Reads discoveryServerInitiator when it runs on the event thread, not when it was posted.
     */
    class ConnectionUpdater implements Runnable {
        private AbaVNCConnectionCollection monitorRecords;

        public ConnectionUpdater(AbaVNCConnectionCollection monitorRecords) {
            this.monitorRecords = monitorRecords;
        }

        @Override
        public void run() {
            if (discoveryServerInitiator != null) {
                discoveryServerInitiator.updateConnections(monitorRecords);
            }
        }
    }

    class ViewersNotificationUpdater implements Runnable {
        private AbaVNCHostsCollection hostsCollection;

        public ViewersNotificationUpdater(AbaVNCHostsCollection hostsCollection) {
            this.hostsCollection = hostsCollection;
        }

        @Override
        public void run() {
            if (discoveryServerInitiator != null) {
                discoveryServerInitiator.updateHosts(hostsCollection);
            }
        }
    }

    /**
     * Runs the discovery server on its own thread, built with the shared controller and the web
     * server address current at run time. A launch failure is logged and ends the thread, which
     * also ends the wait in launchDiscoveryServer.
     */
    class RunDiscoveryServer implements Runnable {
        private int port = 4711;
        private String defaultName = "";

        RunDiscoveryServer(String defaultName, int port) {
            this.defaultName = defaultName;
            this.port = port;
        }

        @Override
        public void run() {
            discoveryServer = new AbaVNCDiscoveryServer(UIAVAbaVNCController.controller, defaultName);
            discoveryServer.setWebServerAccessAddress(webServerHostName, webServerPort, false);
            try {
                discoveryServer.launch(this.port);
            } catch (Exception e) {
                logger.severe("Cannot start VNC discoveryServer.");
            }
        }
    }

    /**
     * Result of one port probe; the two-argument constructor leaves isOpen false.
     */
    public final class ScanResult {
        private String ip;
        private int port;
        private boolean isOpen = false;

        public ScanResult(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public ScanResult(String ip, int port, boolean open) {
            this.ip = ip;
            this.isOpen = open;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            this.isOpen = open;
        }
    }
}
