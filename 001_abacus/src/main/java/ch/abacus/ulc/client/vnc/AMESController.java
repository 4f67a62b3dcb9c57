package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.peer.host.AbaVNCHost2;
import ch.abacus.ulc.client.vnc.peer.host.HostOptions;
import ch.abacus.ulc.client.vnc.peer.viewer.AbaVNCViewer2;
import ch.abacus.ulc.client.vnc.peer.viewer.ClientVncViewerTalker2;
import ch.abacus.ulc.client.vnc.peer.viewer.ViewerOptions;
import ch.abacus.ulc.client.vnc.server.AbaVNCDiscoveryServer;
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
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
 * The main VNC controller class.
 * Implements control uniformly across the AbaServer and the AbaViewer.
 * 
 */
public class AMESController implements AbaVNCController {
  
  private static final Logger logger = Logger.getLogger(AMESController.class.getName());

  public static boolean BITORDER = false;
  private String logFolder = "";


  static AMESController controller;
  public AMESConfigurationErrorSet configurationErrors = new AMESConfigurationErrorSet();
  boolean useTestKey = false;
  boolean mouseAllowed = false;
  boolean keyboardAllowed = false;
  boolean clipboardAllowed = false;
  boolean hostConnected = false;
  boolean viewerConnected = false;
  boolean initialized = false;
  boolean vncEnabled = false;
  boolean chatEnabled = false;
  boolean fileTransferEnabled = false;
  boolean onlyGlobal = false;
  boolean useWebSockets = false;

  public boolean isUseWebSockets() {
    return useWebSockets;
  }

  public void setUseWebSockets(boolean useWebSockets) {
    this.useWebSockets = useWebSockets;
  }

  public boolean isStandAloneConnection() {
    return standAloneConnection;
  }

  public void setStandAloneConnection(boolean standAloneConnection) {
    this.standAloneConnection = standAloneConnection;
  }

  boolean standAloneConnection = false;

  ArrayList<AMESUIConnectorClient> clientServerConnections = new ArrayList<AMESUIConnectorClient>(0);
  AbaVNCViewer2 viewer;
  AbaVNCHost2 host;
  AbaVNCDiscoveryServer discoveryServer;
  AbaVNCHostsCollection hostsCollection = new AbaVNCHostsCollection(); 
  AbaVNCViewersCollection viewersCollection = new AbaVNCViewersCollection(); 
  
  AtomicBoolean vncDiscoveryServiceSyncTest = new AtomicBoolean(false);
  AtomicBoolean vncRequestStatusSyncTest = new AtomicBoolean(false);

  Timer discoveryServerTimer;

  ArrayList<DiscoveryServerDescription> discoveryServerDescription = new ArrayList<>(0);
  
  private String hostSessionKey = "";
  private String organizationName = "";
  private boolean allowHostDirectConnect = true;
  private boolean allowViewerDirectConnect = true;
  private boolean allowBridgedConnect = true;
  private boolean acceptAllViewers = false;
  private boolean talkTrash = false;
  private boolean useSSL = false;
  private int hostTimeOut = 1000;
  private int viewerTimeOut = 1000;
  private int discoveryServerTimeOut = 1000;
  private int reversePort;
  private AbaVNCRemoteControlState previousState = new AbaVNCRemoteControlState();
  private int colorSetting = 0;
  private int compressionSetting = 0;
  private int scalingFactor = 0;
  private int jpegQuality = 0;
  private int logLevel = 0;

  private boolean showButtonBar = true; 
  private boolean showLocalPointer = true;
  private InetAddress ipAddress;
  private AMESUIConnectorClient discoveryServerInitiator;
  private int defaultPeerPort;
  private int timeout = 2000;
  private boolean discoveryServerRunning = false;
  private boolean discoveryServerConnected = false;

  private String discoveryServerName = ""; // the name of the discovery server

  private int discoveryServerPort = 0; // the port of the discovery server

  private String downloadDirectory;

  private String userName;

  private String computerName;


  private ViewerOptions viewerOptions;
  private HostOptions hostOptions;
  private String hostProgramName;

  /**
   * 
   * @return HostProgramName
   */
  public String getHostProgramName() {
    return hostProgramName;
  }

  /**
   * Set the Host Program Name  
   *  
   * @param hostProgramName - to be set
   */
  public void setHostProgramName(String hostProgramName) {
    this.hostProgramName = hostProgramName;
  }

  /**
   * 
   * @return download directory 
   */
  public String getDownloadDirectory() {
    return downloadDirectory;
  }

  /**
   * Set download directory 
   * @param downloadDirectory
   */
  public void setDownloadDirectory(String downloadDirectory) {
    this.downloadDirectory = downloadDirectory;
  }

  /**
   * 
   * @return discovery server port
   */
  @Override
  public int getDiscoveryServerPort() {
    return discoveryServerPort;
  }

  /**
   * Set the discovery server port
   *  
   * @param discoveryServerPort - to be set
   */
  public void setDiscoveryServerPort(int discoveryServerPort) {
    this.discoveryServerPort = discoveryServerPort;
  }
  
  /**
   * 
   * @return  The discovery server name  
   */
  public String getDiscoveryServerName() {
    return discoveryServerName;
  }
  
  
  private String defaultHostName = "";

  /**
   * 
   * @return default host name
   */
  public String getDefaultHostName() {
    return defaultHostName;
  }

  /**
   * Set default host name
   * @param defaultHostName
   */
  public void setDefaultHostName(String defaultHostName) {
    this.defaultHostName = defaultHostName;
  }

  /**
   * 
   * @return the default peer port
   */
  public int getDefaultPeerPort() {
    return defaultPeerPort;
  }

  /**
   * Set default peer port of the system
   *  
   * @param defaultPeerPort - to be set
   */
  public void setDefaultPeerPort(int defaultPeerPort) {
    this.defaultPeerPort = defaultPeerPort;
  }


  /**
   * Construct the AbaVNC Controller
   */
  public AMESController() {
    // create the viewer
    viewer = new AbaVNCViewer2(this);
    
    initializeTimers();
  }

  /**
   * Return a list of local hosts. The designated host gets first place.
   * 
   * @param preferredChoice The chosen host.
   * @return An array containing all the local hosts, as ip addresses as strings.
   */
  public static ArrayList<InetAddress> getLocalHostCoices(String preferredChoice) {
    // Order of the result: the address matching preferredChoice first, otherwise the JVM local
    // host. After that come all other non-loopback interface addresses. The JVM local host can
    // therefore appear twice, and it is kept even when it is a loopback address. The list is empty
    // only if both lookups fail.
    ArrayList<InetAddress> options = new ArrayList<>();

    // try to get the known address
    InetAddress defaultAddress = null;
    try {
        defaultAddress = InetAddress.getLocalHost();
    } catch (UnknownHostException ex) {
      logger.severe("Abacus VNC Controller cannot get default local host!  Alternatives will be given.");
    }

    // get a list of all local addresses and filter them to find
    // the designated host
    
    Enumeration<NetworkInterface> interfaces = null;
    ArrayList<InetAddress> others = new ArrayList<>(0);
    try {
        interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface nix = interfaces.nextElement();
                System.out.println("Interface: " + nix.getName());
                Enumeration<InetAddress> nias = nix.getInetAddresses();
                while (nias.hasMoreElements()) {
                    InetAddress ia = nias.nextElement();
                    // skip loopback addresses
                    if (!ia.isLoopbackAddress()) {
                        // found a designated host
                        if (ia.getHostAddress().equals(preferredChoice))
                           defaultAddress = ia;
                        else 
                          others.add(ia);
                    }
                }
            }
        }
    } catch (SocketException ex) {
      logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
    } 
    
    if (defaultAddress != null) {
      options.add(defaultAddress);
    }
    for (InetAddress other : others) {
      options.add(other);
    }
    return options;
  }
  
  /**
   * This method tries to find the proper ip address 
   * defined by defaultHostName.
   * 
   * @return the proper ip address
   */
  public static InetAddress getDefaultChoice(String defaultHostName) {
    // Unlike getLocalHostCoices, loopback addresses are not skipped. When nothing matches, the
    // first address of the first interface is returned, and null only when no interface reports
    // any address.
    Enumeration<NetworkInterface> interfaces = null;
    InetAddress firstAddr = null;
    try {
        interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface nix = interfaces.nextElement();
                System.out.println("Interface: " + nix.getName());
                Enumeration<InetAddress> nias = nix.getInetAddresses();
                while (nias.hasMoreElements()) {
                    InetAddress ia = nias.nextElement();
                    if (firstAddr == null) {
                      firstAddr = ia;
                    }    
                    if (ia.getHostAddress().equals(defaultHostName)) {
                      return ia;
                    }  
                }
            }
        }
    } catch (SocketException ex) {
      logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
    } 
    return firstAddr;
  }


  /**
   * This is here because the actual ip address may not exist in the network interface
   * list.
   * 
   * @param fallbackAddress
   * @return
   */
  public static InetAddress getLocalHost(String fallbackAddress) {
    // brutally copied from getLocalHostCoices and processed
    // to yield the requested result
    InetAddress retAddress; 
    
    // Order: an interface address whose text equals fallbackAddress wins. Otherwise the JVM local
    // host is returned, and null only when the local host lookup fails and nothing matched.
    try {
      retAddress = InetAddress.getLocalHost();
      

      Enumeration<NetworkInterface> interfaces = null;
  
      try {
          interfaces = NetworkInterface.getNetworkInterfaces();
          if (interfaces != null) {
              while (interfaces.hasMoreElements()) {
                  NetworkInterface nix = interfaces.nextElement();
                  System.out.println("Interface: " + nix.getName());
                  Enumeration<InetAddress> nias = nix.getInetAddresses();
                  while (nias.hasMoreElements()) {
                      InetAddress ia = nias.nextElement();
                      if (ia.getHostAddress().equals(fallbackAddress)) 
                        return ia;
                      System.out.println("  " + ia.getHostAddress());
                  }
              }
          }
      } catch (SocketException ex) {
        logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
      } 
    } catch (UnknownHostException ex) {
      Enumeration<NetworkInterface> interfaces = null;
  
      try {
          interfaces = NetworkInterface.getNetworkInterfaces();
          if (interfaces != null) {
              while (interfaces.hasMoreElements()) {
                  NetworkInterface nix = interfaces.nextElement();
                  System.out.println("Interface: " + nix.getName());
                  Enumeration<InetAddress> nias = nix.getInetAddresses();
                  while (nias.hasMoreElements()) {
                      InetAddress ia = nias.nextElement();
                      if (ia.getHostAddress().equals(fallbackAddress)) 
                        return ia;
                      System.out.println("  " + ia.getHostAddress());
                  }
              }
          }
      } catch (SocketException ex2) {
        logger.severe("Abacus VNC Controller cannot find any IP address - may be a mac os issue. Enter manually");
      } 
      
      logger.severe("Abacus VNC Controller cannot obtain IP address");
      retAddress = null;

    }
    return retAddress;
  }

  
  /**
   * 
   * @return The active controller
   */
  public static AMESController getController() {
    // Created on first use, and construction also creates the viewer and the discovery timer.
    if (null == controller)
      controller = new AMESController();
    return controller;
  }

  /**
   * @return Viewer Version Information
   * 
   */
  public static String getViewerVersionInformation() {
    return ClientVncViewerTalker2.getViewerVersionInformation();
  }

  /**
   * 
   * @return AMES Version Information
   */
  public static String getAMESVersionInformation() {
    return ULCAbaVNCVersionInformation.getVersionInformation();
  }

  /**
   * @return All Version Information
   */
  public static String getAllVersionInformation() {
    String viewerVersionInformation = ClientVncViewerTalker2.getViewerVersionInformation();
    String abacusVNCVersion = ULCAbaVNCVersionInformation.getVersionInformation();
    // For example, "AbaVNC version: X, VNCViewer: Y".
    return "AbaVNC version: " + abacusVNCVersion + ", VNCViewer: " + viewerVersionInformation;
  }
  
  /**
   * Add configuration errors that serve as indications
   * 
   * @param error  
   */
  public void addConfigurationError(AMESConfigurationError error) {
    configurationErrors.add(error);
  }

  /**
   * 
   * @param error  Set the configuration error
   */
  public void addConfigurationError(int error) {
    // Error codes are ORed into a bit set, so reporting the same code twice has no further effect.
    configurationErrors.errorCode |= error;
  }

  /**
   * 
   * @param configurationErrors Add specific number of configuration errors
   */
  public void setConfigurationErrors(int configurationErrors) {
    this.configurationErrors.setConfigurationErrors(configurationErrors);
  }

  /**
   * Clear all configuration errors 
   */
  public void resetConfigurationErrors() {
    configurationErrors.clear();
  }

  // Get/Set methods 

  /**
   * 
   * @return true if Chat is enabled false otherwise
   */
  public boolean isChatEnabled() {
    return chatEnabled;
  }

  /**
   * Function for enabling chat 
   *  
   * @param chatEnabled - boolean indicates the state 
   */
  public void setChatEnabled(boolean chatEnabled) {
    this.chatEnabled = chatEnabled;
  }

  /**
   * 
   * @return true if full true when full screen is enabled false otherwise
   */
  public boolean isOnlyGlobal() {
    return onlyGlobal;
  }

  /**
   * 
   * @param onlyGlobal set full globally  
   */
  public void setOnlyGlobal(boolean onlyGlobal) {
    this.onlyGlobal = onlyGlobal;
  }

  
  @Override
  public AbaVNCHostsCollection getHostsCollection() {
    return hostsCollection;
  }
  
  /**
   * 
   * @return a collection of viewers
   */
  public AbaVNCViewersCollection getViewersCollection() {
    return viewersCollection;
  }
 
  /**
   * Get all the client-Server connections 
   *  
   * @return client Server Connections
   */
  public ArrayList<AMESUIConnectorClient> getClientServerConnections() {
    // The live list is returned, so callers that add to it change who receives broadcasts.
    return clientServerConnections;
  }

  /**
   * @return true if access to file trasfer is enabled false otherwise
   */
  public boolean isFileTransferEnabled() {
    return fileTransferEnabled;
  }

  /**
   * enable access to file transfer
   * @param fileTransferEnabled - boolean indicating the state
   */
  public void setFileTransferEnabled(boolean fileTransferEnabled) {
    this.fileTransferEnabled = fileTransferEnabled;
  }

  /**
   * 
   * @return  computer name
   */
  public String getComputerName() {
    return computerName;
  }

  /**
   * Set Computer name
   *  
   * @param computerName - to be set
   */
  public void setComputerName(String computerName) {
    this.computerName = computerName;
  }

  /**
   * @return  Discovery servermonitor delay time
   */
  public long getDiscoveryServerMonitorDelay() {
    // Requires a discovery server object; the same holds for the setter and doSystemReview.
    return discoveryServer.getDiscoveryServerMonitorDelay();
  }

  /**
   * Set time delay to discovery server monitor
   *  
   * @param discoveryServerMonitorDelay - value to be set 
   */
  public void setDiscoveryServerMonitorDelay(long discoveryServerMonitorDelay) {
    discoveryServer.setDiscoveryServerMonitorDelay(discoveryServerMonitorDelay);
  }

  /**
   * 
   * @return color setting information 
   */
  public int getColorSetting() {
    return colorSetting;
  }

  /**
   * Set the required color setting information 
   *  
   * @param colorSetting color setting information
   */
  public void setColorSetting(int colorSetting) {
    this.colorSetting = colorSetting;
  }

  /**
   * 
   * @return The compression setting  
   */
  public int getCompressionSetting() {
    return compressionSetting;
  }

  /**
   * Method is used for setting compression setting 
   * @param compressionSetting needed to be set
   */
  public void setCompressionSetting(int compressionSetting) {
    this.compressionSetting = compressionSetting;
  }

  /**
   * 
   * @return scalefactor 
   */
  public int getScalingFactor() {
    return scalingFactor;
  }

  /**
   * Set the Scaling Factor 
   *  
   * @param scalingFactor - to be set
   */
  public void setScalingFactor(int scalingFactor) {
    this.scalingFactor = scalingFactor;
  }

  /**
   * 
   * @return JPEG quality
   */
  public int getJpegQuality() {
    return jpegQuality;
  }

  /**
   * Set JPEG Quality
   *  
   * @param jpegQuality - to be set
   */
  public void setJpegQuality(int jpegQuality) {
    this.jpegQuality = jpegQuality;
  }

  /**
   * 
   * @param logLevel
   */
  public void setLogLevel(int logLevel) {
    this.logLevel = logLevel;
  }

  /**
   * @return logLevel
   */
  public int getLogLevel() {
    return logLevel;
  }

  /**
   * 
   * @return true when Button bar is displayed false otherwise
   */
  public boolean isShowButtonBar() {
    return showButtonBar;
  }

  /**
   * Display Button Bar 
   * 
   * @param showButtonBar - display status flag
   */
  public void setShowButtonBar(boolean showButtonBar) {
    this.showButtonBar = showButtonBar;
  }

  /**
   * 
   * @return true when pointer is showing false otherwise
   */
  public boolean isShowLocalPointer() {
    return showLocalPointer;
  }

  /**
   * Show local pointer
   *  
   * @param showLocalPointer - Display status flag
   */
  public void setShowLocalPointer(boolean showLocalPointer) {
    this.showLocalPointer = showLocalPointer;
  }

  /**
   * 
   * @return true when clipboard is allowed false otherwise
   */
  public boolean isClipboardAllowed() {
    return clipboardAllowed;
  }

  /**
   * set clip board allowed flag
   * @param clipboardAllowed - true to allow clipboard 
   */
  public void setClipboardAllowed(boolean clipboardAllowed) {
    this.clipboardAllowed = clipboardAllowed;
  }

  /**
   * 
   * @return true when keyboard allowed else false
   */
  public boolean isKeyboardAllowed() {
    return keyboardAllowed;
  }

  /**
   * set Keyboard allowed
   * @param keyboardAllowed - true to allow access to keyboard 
   */
  public void setKeyboardAllowed(boolean keyboardAllowed) {
    this.keyboardAllowed = keyboardAllowed;
  }

  /**
   * 
   * @return true when mouse allowed false otherwise
   */
  public boolean isMouseAllowed() {
    return mouseAllowed;
  }

  /**
   * Set mouse allowed 
   * 
   * @param mouseAllowed - true to enable availability of mouse access 
   */
  public void setMouseAllowed(boolean mouseAllowed) {
    this.mouseAllowed = mouseAllowed;
  }

  /**
   * @return true when TestKey used false otherwise
   */
  public boolean isUseTestKey() {
    return useTestKey;
  }

  /**
   * 
   * @return trash 
   */
  public boolean isTalkTrash() {
    return talkTrash;
  }

  /**
   * Specify using trash 
   * 
   * @param flag - true if using trash
   */
  public void setTalkTrash(boolean flag) {
    talkTrash = flag;
  }

  /**
   * 
   * @return true if SSL used false otherwise
   */
  public boolean isUseSSL() {
    return useSSL;
  }

  /**
   * Set SSL to be used 
   * 
   * @param useSSL - true = UseSSL
   */
  public void setUseSSL(boolean useSSL) {
    this.useSSL = useSSL;
  }

  /**
   * Set key used for test
   * 
   * @param useTestKey - true if TestKey used 
   */
  public void setUseTestKey(boolean useTestKey) {
    this.useTestKey = useTestKey;
  }



  /**
   * Enable VNC. 
   */
  public void enableVNC() {
    vncEnabled = true;
  }

  /**
   * 
   * Disable VNC, disconnecting the host, the viewer and the discovery server.
   */
  public void disableVNC() {
    // The flag is cleared first, then host, viewer and discovery server are shut down in that
    // order. Unlike disconnectDiscoveryServer, no message is sent for the discovery server, and on
    // IOException its reference is kept.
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
        logger.warning("Unable to disconnect discoveryServer " + discoveryServer);
      }
    }
  }

  /**
   * Check to see if discovery server is Running
   * 
   * @return true if running false otherwise
   */
  public boolean isDiscoveryServerRunning() {
    return discoveryServerRunning;
  }

  /**
   * set discoveryServerRunning flag
   * @param discoveryServerRunning - true if server is running 
   */
  @Override
  public void setDiscoveryServerRunning(boolean discoveryServerRunning) {
    this.discoveryServerRunning = discoveryServerRunning;
  }

  /**
   * 
   * @return true when Host is Connected else false
   */
  public boolean isHostConnected() {
    return hostConnected;
  }

  /**
   * Set the host connected 
   *  
   * @param hostConnected - true when host is connected
   */
  public void setHostConnected(boolean hostConnected) {
    this.hostConnected = hostConnected;
  }

  /**
   * 
   * @return true when viewer is connected false otherwise
   */
  public boolean isViewerConnected() {
    return viewerConnected;
  }

  /**
   * Set the viewer as connected
   * 
   * @param viewerConnected -  true when viewer is connected 
   */
  public void setViewerConnected(boolean viewerConnected) {
    this.viewerConnected = viewerConnected;
  }

  /**
   * Add a client server connection
   *  
   * @param connection added to connections
   */
  public void addClientServerConnection(AMESUIConnectorClient connection) {
    logger.info("Added VNC connection for " + connection);
    clientServerConnections.add(connection);
  }


  /**
   * Remove connection from client server connections
   *  
   * @param connection to be removed 
   */
  public void removedULCConnection(AMESUIConnectorClient connection) {
    logger.info("Removed VNC connection for " + connection);
    clientServerConnections.remove(connection);
  }

 
  /**
   * Reset the controller, removing all connections
   */
  public void reset() {
    // Lists obtained earlier from getClientServerConnections keep their old entries.
    clientServerConnections = new ArrayList<>(0);

  }

  /**
   * 
   * @param msg - message to be transmitted
   */
  @Override
  public void transmitMessage(String msg) {
    Object[] params = new Object[1];
    params[0] = msg;
    invokeServerSideFromClient("showMessage", params);
  }

  /**
   * report status error 
   *  
   * @param errcode - The error code for which the status needs to report
   * @param msg - message to report
   */
  public void transmitStatusError(int errcode, String msg) {
    Object[] params = new Object[2];
    params[0] = errcode;
    params[1] = msg;
    invokeServerSideFromClient("errorReport", params);
  }
  
  /**
   * Tell all the client connections what the state of the VNC Controller is.
   * A call is made on each clientServerConnection's UI class (AbaVNCULCUI) 
   * 
   * @param state
   *            Set this to the current state of the VNC system
   */
  public void transmitStatus(AbaVNCRemoteControlState state) {
    // Looked up once, on the first status report, and reused afterwards.
    if (ipAddress == null)
      ipAddress = AMESController.getLocalHost("");
    
    logger.info("Status changed to " + state.toString());
    
    // Receivers read these parameters by position: state value, host choices, version text.
    Object[] params = new Object[3];
    params[0] = state.getState();
    StringBuilder hostChoices = new StringBuilder();
    // Host names are joined with a trailing separator, for example two addresses give "a|b|".
    // getHostName may do a reverse lookup for each address, so one status report can wait on DNS.
    for (InetAddress ia : AMESController.getLocalHostCoices("")) {
      hostChoices.append(ia.getHostName() + "|");
    }
    params[1] = hostChoices.toString();
    params[2] = AMESController.getAllVersionInformation();
    invokeServerSideFromClient("stateChange", params);
  }

  /**
   * This causes the initiator of the remote control to repeat the status of the system as reported 
   * earlier. Used for instance, when a new interface is created and must be reported to the UI.
   * This is done only IF no other status request has been received. It protects the system from 
   * receiving too may calls to requestStatus in too short a time.
   * 
   * 
   */
  public void requestStatus() {
    // getAndSet makes this a non-blocking gate. A call arriving while another report is in
    // progress returns without reporting anything; it is not queued. The flag is cleared only
    // after transmitStatus returns normally, so the clear must stay last.
    if (!vncRequestStatusSyncTest.getAndSet(true)) {
      AbaVNCRemoteControlState state = getRemoteControlState();
      transmitStatus(state);
      previousState = state;
      vncRequestStatusSyncTest.set(false);
    }
    
  }

  /**
   * invoke all the parameters 
   * @param stateChange -message for state change
   * @param params 
   */
  private void invokeServerSideFromClient(String stateChange, Object[] params) {
    logger.info("Invoking ULC from viewer VNC controller.  There are " + clientServerConnections.size() + " connections.");
    // The list must not be changed while this loop runs, since the ArrayList iterator fails fast.
    // reset() replaces the list instead of clearing it, so a loop in progress keeps iterating the
    // old one.
    for (AMESUIConnectorClient ulcConnection : clientServerConnections) {
      ulcConnection.doCallUserInterface(stateChange, params);
    }
  }

  
  /**
   * Signal end of conversation 
   * @param abaVNCHost2
   */
  public void signalEndOfConversation(AbaVNCHost2 abaVNCHost2) {
  }

  /**
   * Signal end of conversation 
   * @param viewer
   */
  public void signalEndOfConversation(AbaVNCViewer2 viewer) {
  }


  
  /**
   * disconnect viewer
   */
  @Override
  public void disconnectViewer() {
    // The message is sent after the disconnect, and the reference is dropped so a second call does
    // nothing.
    if (viewer != null) {
      viewer.disconnect();
      transmitMessage("The viewer is disconnected");
      viewer = null;
    }
  }

  /**
   * disconnect host 
   */
  public void disconnectHost() {
    if (host != null) {
      host.disconnect();
      transmitMessage("The host is disconnected");
      host = null;
    }
  }
  
  /**
   * Disconnect the discovery server 
   * @throws IOException 
   * 
   */
  public void disconnectDiscoveryServer() throws IOException {
    if (discoveryServer != null) {
      discoveryServer.disconnect();
      transmitMessage("The discoveryServer is disconnected");
      discoveryServer = null;
    }
  }

  /**
   * Do a trivial test for connections to the discovery sever and host.
   * For testing connection display.
   */
  public void doTests() {
    // The placeholder names and the 20 generated records go to every connected UI, not to a
    // separate test view.
    fillOutHostConfirmationDialog("MyOrganization", "MyComputer", "Me");
    testDiscoveryServerConnections();
    testHostConnections();
  }

  /**
   * discovery server connection testing
   */
  public void testDiscoveryServerConnections() {
    AbaVNCConnectionCollection connections = new AbaVNCConnectionCollection();
    connections.fillWithTestData(20);
    updateConnections(connections);
  }

  /**
   * Host connection testing 
   */
  public void testHostConnections() {
    AbaVNCHostsCollection hosts = new AbaVNCHostsCollection();
    hosts.fillWithTestData(20);
    updateHosts(hosts);
  }

  /**
   * Update the connections. 
   * 
   * @param monitorRecords - Connection collection to be updated
   */
  public void updateConnections(AbaVNCConnectionCollection monitorRecords) {
    // A null collection is ignored rather than sent to the UIs; updateHosts behaves the same way.
    if (monitorRecords != null) {
      for (AMESUIConnectorClient connection : clientServerConnections) {
        connection.updateConnections(monitorRecords);
      }
    }
  }

  /**
   * Update the hosts list. 
   * 
   * @param hosts - hosts collection to be updated
   */
  public void updateHosts(AbaVNCHostsCollection hosts) {
    if (hosts != null) {
      for (AMESUIConnectorClient connection : clientServerConnections) {
        connection.updateHosts(hosts);
      }
    }
  }

  /**
   * Stop the host
   */
  public void stopHost() {
    // Unlike disconnectHost, this keeps the reference and sends no message.
    if (host != null) {
      host.disconnect();
    }
  }

  /**
   * stop the viewer
   */
  public void stopViewer() {
    // A viewer already dropped by disconnectViewer has nothing left to stop.
    if (viewer != null) {
      viewer.disconnect();
    }
  }

  /**
   * upload file
   * @param filename
   */
  public void uploadFile(String filename) {
    // When both a host and a viewer exist, the host takes the upload.
    if (host != null) {
      host.uploadFile(filename);
    } 
    else
     {
      viewer.uploadFile(filename);
    }
  }

 
  /**
   * Stop the discovery server
   */
  public void stopDiscoveryServer() {
    if (discoveryServer != null) {
      try {
        discoveryServer.disconnect();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Send message to discovery server 
   * 
   * @param discoveryServerName 
   * @param discoveryServerPort
   * @param message
   */
  public void sendMessageToDiscoveryServer(String discoveryServerName, int discoveryServerPort,
      ULCAbaVNCMsgGeneric message) {
    if (discoveryServer != null) {
      try {
        discoveryServer.sendMessage(message);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      try {
        // Fallback when no discovery server object is held: one connection per message. The name
        // and port arguments are used only on this path.
        Socket socket = new Socket(discoveryServerName, discoveryServerPort);
        BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
        ULCAbaMessagingOutputStream messagingOutputStream =
            new ULCAbaMessagingOutputStream(os, "Output to Discovery Server", socket.getPort());

        ULCAbaVNCMsgDispatcher.dispatchMessage(message, messagingOutputStream);
        // The messaging stream is flushed before the buffered socket stream, so all bytes reach
        // the socket before it is closed.
        messagingOutputStream.flush();
        os.flush();
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * 
   * @return connection report
   */
  public String getConnectionReport() {
    return "";
  }

  /**
   * @return ConnectionCollection
   */
  public AbaVNCConnectionCollection getConnectionCollection() {
    return null;
  }

  
  /**
   * set connection parameters - host and viewer connection filters
   * 
   * @param allowHostDirectConnect -
   * @param allowViewerDirectConnect
   * @param allowBridgedConnect
   * @param acceptAllViewers
   * @param hostTimeOut
   * @param viewerTimeOut
   * @param discoveryServerTimeOut
   */
  public void setConnectionParameters(boolean allowHostDirectConnect, boolean allowViewerDirectConnect,
      boolean allowBridgedConnect, boolean acceptAllViewers, int hostTimeOut, int viewerTimeOut,
      int discoveryServerTimeOut) {
    this.allowHostDirectConnect = allowHostDirectConnect;
    this.allowViewerDirectConnect = allowViewerDirectConnect;
    this.allowBridgedConnect = allowBridgedConnect;
    this.acceptAllViewers = acceptAllViewers;
    this.hostTimeOut = hostTimeOut;
    this.viewerTimeOut = viewerTimeOut;
    this.discoveryServerTimeOut = discoveryServerTimeOut;
    // Only switches acceptance on for an existing host; passing false does not revoke it. The
    // other values affect only options built or updated afterwards.
    if (acceptAllViewers && host != null) {
      host.hostAcceptsAllViewers();
    }
  }
  
  /**
   * @param discoveryServerList parse information from discovery server list input parameter and add it to the discovery server list
   */
  public void setDiscoveryServerList(String discoveryServerList) {
    // getBytes() uses the platform default charset. Entries already in the list are skipped
    // silently.
    ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = 
        AMESUIConnectorClient.getDiscoveryServerDescriptions(discoveryServerList.getBytes());
    
    for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
      addDiscoveryServerDescription(discoveryServerDescription);
    }
  }

  /**
   * 
   * @param discoveryServerName 
   * @param discoveryServerPort
   */
  public void addDiscoveryServerDescription(String discoveryServerName, int discoveryServerPort) {
    DiscoveryServerDescription desc = 
        new DiscoveryServerDescription(discoveryServerName, discoveryServerPort, false);
    addDiscoveryServerDescription(desc);
  }

  
  /**
   * set the discovery server 
   * @param abaVNCDiscoveryServer
   */
  @Override
  public void setDiscoveryServer(AbaVNCDiscoveryServer abaVNCDiscoveryServer) {
    discoveryServer = abaVNCDiscoveryServer; 
  }


  /**
   * Report on the discovery server and host.
   * 
   * @param hostsCollection
   */
  public void doHostListReport(AbaVNCHostsCollection hostsCollection) {
    if (discoveryServer != null || host != null) {
    }
  }
    
  /**
   * System inspection routine to understand the current state of the system
   * 
   * @param connectionCollection connection collection
   */
  public void doSystemReview(AbaVNCConnectionCollection connectionCollection) {
    discoveryServer.reportToMonitor();
  }
  
  /**
   * 
   * @return reverse port number
   */
  public int getReversePort() {
    return reversePort;
  }
   
  /**
   * initializing timers for  discovery server
   */
  public void initializeTimers() {
     if (discoveryServerTimer == null) {
       // The timer is created only once and has a 1000 ms delay. Constructing a Swing Timer does
       // not start it.
       discoveryServerTimer = new Timer(1000, new AMESCheckIfDiscoveryServiceIsRunning());
     }
     // loadHost, startHost, launchViewer, launchDiscoveryServer and the two-argument
     // isDiscoveryServerRunning all do nothing useful until this is true; they report status error
     // 0 instead.
     initialized = true;
  }
  
  /**
   * Disable the timer
   */
  public void disableTimers() {
    // Clears initialized as well, so the gated methods report status error 0 again until
    // initializeTimers is called.
    discoveryServerTimer = null;
    initialized = false;
 }

  /**
   * Check if control is initialized
   */
  public void checkInitialized() {
  }
  
  /**
   * set time out to given time out value
   * 
   * @param timeout time out value
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
  
  /**
   * Check if discovery server is connected
   */
  public boolean isDiscoveryServerConnected() {
    return discoveryServerConnected;
  }
  
  /**
   * add viewer connection details
   * 
   * @param sessionId The session ID obtained from the discovery server
   * @param rfbServerPort The discovery server port
   * @param ip ip of the discovery server
   * @param s The socket that belongs to the viewer.  Note that for WebSockets, this is also the WebSocket.
   */
  @Override
  public void addViewerConnection(String sessionId, int rfbServerPort, String ip, Socket s) {
    // Organization, computer and user names are taken from the session ID, not passed in
    // separately.
    String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
    String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
    String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
    AbaVNCViewerConnection viewerEntry = 
        new AbaVNCViewerConnection(
            ip, 
            rfbServerPort, 
            organizationName, 
            computerName, 
            userName, 
            0, sessionId, s);
    // The entry is added before reportToMonitor so the new viewer appears in the report.
    viewersCollection.add(viewerEntry);
    reportToMonitor();
  }

  /**
   * @param sessionId The session ID obtained from the discovery server
   * @param rfbServerPort The discovery server port
   * @param ip ip of the discovery server
   * @param s The socket that belongs to the host. Note that for WebSockets, this is also the WebSocket.
   */
  @Override
  public void addHostConnection(String sessionId, int rfbServerPort, String ip, Socket s) {
    String organizationName = ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
    String computerName = ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
    String userName = ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
    AbaVNCHostConnection hostEntry = new AbaVNCHostConnection(
        ip, 
        rfbServerPort, 
        organizationName, 
        computerName, 
        userName, 
        0, sessionId, s
      );
    hostsCollection.add(hostEntry);
    // Only host arrivals notify the viewers' host lists, and that notification is posted before
    // the monitor report.
    updateViewersNotifications(hostsCollection);
    reportToMonitor();
  }

  /**
   * register the viewer with the discovery server.
   * 
   * @param computerName Abacus defines the computer name to be the network name
   * @param userName The user initiating the remote control, the user name provided by the client.
   * @param orgName The organization name
   * @return true if the viewer was registered
   */
  public boolean registerViewerWithDiscoveryServer(String computerName
      , String userName
      , String orgName) {
    // Options are built only once. Setting changes made after the first build, such as color or
    // compression, do not reach the viewer unless createViewerOptions or createOptions is called
    // again.
    if (viewerOptions == null)
      viewerOptions = createViewerOptions();
    if (viewer == null)
      viewer = new AbaVNCViewer2(this);
       
    boolean bResult = viewer.login(viewerOptions);
    // The connected flag is only ever set here on success; a failed login does not clear an
    // earlier true value.
    if (bResult)
      setViewerConnected(true);
    return bResult;
  }
  
  /**
   * Connect the viewer to a host.  
   * 
   * @param ip Null if using discovery server, enabled if bypass is used
   * @param port Null if using discovery server, enabled if bypass is used
   * @param orgName The organization name
   * @param computerName The network name of the computer
   * @param userName The user login name 
   * @param sessionPassword API controlled password
   * @param noDiscoveryServer When true, the host and viewer do not use the discovery server.
   * 
   */
  public void connectViewerToHost(String ip, int port
      , String orgName
      , String computerName
      , String userName
      , String sessionPassword
      , boolean noDiscoveryServer
      , boolean useSSL
      , boolean talkTrash) {

    if (viewerOptions == null)
      viewerOptions = createViewerOptions(); 
    System.out.println("Connecting viewer to host " + computerName + ":" + userName);
    // These setters change the shared viewerOptions object. Later launchViewer calls reuse this
    // target host, password, SSL and connect flags unless they are overwritten again.
    viewerOptions.setHostOrganizationName(orgName);
    viewerOptions.setSessionPassword(sessionPassword);
    viewerOptions.setHostIPHostName(ip);
    viewerOptions.setHostIPHostPort(port);
    viewerOptions.setHostComputerName(computerName);
    viewerOptions.setHostUserName(userName);
    viewerOptions.setHostDirectOK(allowHostDirectConnect);
    viewerOptions.setViewerDirectOK(allowViewerDirectConnect);
    viewerOptions.setBridgedOK(allowBridgedConnect);
    viewerOptions.setNoDiscoveryServerUsed(noDiscoveryServer);
    viewerOptions.setUseSSL(useSSL);
    viewerOptions.setTalkTrash(talkTrash);
    if (viewer == null)
      viewer = new AbaVNCViewer2(this);
    viewer.launch(viewerOptions);
  }
  
  /**
   * create viewer options by filling out viewerOptions
   * 
   * @return viewerOptions
   */
  public ViewerOptions createViewerOptions() {
    viewerOptions = new ViewerOptions(
        this.getDiscoveryServerDescription(),
        this.getColorSetting(),
        this.getCompressionSetting(),
        this.getScalingFactor(),
        this.getJpegQuality(),
        this.isUseTestKey(),
        this.isShowButtonBar(),
        this.isShowLocalPointer(),
        this.isKeyboardAllowed(),
        this.isMouseAllowed(),
        this.isClipboardAllowed(),
        this.getDefaultPeerPort(),
        this.getOrganizationName(),
        this.getComputerName(),
        this.getUserName(),
        allowHostDirectConnect,
        allowViewerDirectConnect,
        allowBridgedConnect,
        this.isUseSSL(),
        this.isTalkTrash(),
        isUseWebSockets(),
        isStandAloneConnection());
    return viewerOptions;
  }
  
  /**
   * Create host options by filling out hostOptions
   * 
   * @return hostOptions
   */ 
  public HostOptions createHostOptions() {
    hostOptions = new HostOptions(
            this.getDiscoveryServerDescription(),
            this.getDefaultPeerPort(), 
            this.isUseTestKey(), 
            this.isKeyboardAllowed(), 
            this.isMouseAllowed(), 
            this.isClipboardAllowed(), 
            this.isChatEnabled(), 
            this.isFileTransferEnabled(), 
            this.getDownloadDirectory(), 
            this.getHostProgramName(),
            this.getOrganizationName(), 
            this.getComputerName(), 
            this.getUserName(), 
            allowHostDirectConnect, 
            allowViewerDirectConnect, 
            allowBridgedConnect, 
            getReversePort(), 
            this.isUseSSL(), 
            this.isTalkTrash(),
            this.isOnlyGlobal(),
            this.isUseWebSockets(),
            isStandAloneConnection(),
            this.getLogLevel(),
            43949,
            43948);
    return hostOptions;
  }

  public void createOptions() {
    // Rebuilds both option sets from the current settings, replacing any options changed earlier
    // through connectViewerToHost or the peer port setters.
    createViewerOptions();
    createHostOptions();
    
  }
  
  /**
   * @return the userName
   */
  public String getUserName() {
    return userName;
  }
    
  /**
   * Function for setting user name 
   * 
   * @param userName the userName to set
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * 
   * @return organization name
   */
  public String getOrganizationName() {
    return organizationName;
  }
  
  /**
   *  Set organization name  
   *  
   * @param orgName - to be set
   */
  public void setOrganizationName(String orgName) {
    this.organizationName = orgName;
  }
  
  /**
   *  Add host session key 
   *  
   * @param hostSessionKey - to be added
   */
  public void setHostSessionKey(String hostSessionKey) {
    this.hostSessionKey = hostSessionKey;
  }
  
  /**
   * Ask the user for confirmation via a dialog for viewer access. 
   * 
   * @param organization
   * @param computerName
   * @param userName
   */
  @Override
  public void fillOutHostConfirmationDialog(String organization, String computerName, String userName) {
    for (AMESUIConnectorClient controller : clientServerConnections) {
      controller.fillOutHostConfirmationDialog(organization, computerName, userName);
    }
  }

  /**
   * Asks all client connections to attempt a reconnect after a failed password.
   * 
   * @param viewer The viewer
   * @param organizationName The organization name
   * @param computerName The accepted computer name
   * @param userName The user, usually the person who initiated the viewer
   */
  @Override
  public void passwordFailed(AbaVNCViewer2 viewer, String organizationName, String computerName, String userName) {
    // Every client connection is asked to reconnect, not only the one that started the viewer.
    for (AMESUIConnectorClient controller : clientServerConnections) {
      controller.attemptReconnect(organizationName, computerName, userName);
    }
  }

  /**
   * Adds the given configuration error.
   */
  @Override
  public void setConfigurationError(int err) {
    this.addConfigurationError(err);    
  }

  @Override
  public void indicateHostReadyForClients() {
    // Unused interface method
  }

  @Override
  public void createDiscoveryServerMonitor() {
    // Unused Interface
  }

  /**
   * This is used because the NLSString method does not work in if called in a headless process 
   * Unused with non headless
   * @param tagNumbers
   * @param tagNames
   * @param defaults
   */
  @Override
  public void requestNLSStrings(int[] tagNumbers, String[] tagNames, String[] defaults) {
    // Unused for AMES
  }

  
  /**
   * Get nls string from tag name
   */
  @Override
  public String getNlsString(String tag) {
    return "";
  }

  
  /**
   * Get NLS string form the tag number
   */
  @Override
  public String getNlsString(int tag) {
    return "";
  }

  
  @Override
  public String getLogFolder() {
    return logFolder;
  }

  @Override
  public void setLogFolder(String folderName) {
    logFolder = folderName;
  }

  /**
   * Display burst dialog in case of error
   * Not implemented. No error dialog in headless AMES
   * 
   * @param message
   */
  @Override
  public void showErrorDialog(String message) {
    // Unused for AMES
  }


   /**
    * Empty until the first outputToLog call creates the file.
    */
   private String viewerLogFileName = "";
  @Override
  public void outputToLog(String message) {
    // The log file is created on the first message only, in the folder of the getController()
    // instance. Messages are appended as given, with no newline added. Write errors are ignored.
    if (viewerLogFileName.length() == 0)
      viewerLogFileName = createLogFile(AMESController.getController().getLogFolder());
      try {
        // APPEND without CREATE requires the file to exist already. If createLogFile could not
        // create it, every later message is lost silently.
        Files.write(Paths.get(viewerLogFileName), message.getBytes(), StandardOpenOption.APPEND);
      } catch (IOException e) {
      }

  }

  /**
   * Create a log file in the designated folder
   * 
   * @param prefix
   * @param folderName
   * @return
   */
  public static String createPrefixedLogFile(String prefix, String folderName) {
    File directory = new File(folderName);
    if (!directory.exists()) {
      // mkdir creates only the last directory level. If a parent is missing, the file creation
      // below fails, the stack trace is printed and the name is still returned.
      directory.mkdir();
    }
    
    // The timestamp has one-second resolution. Two logs with the same prefix and folder in the
    // same second get the same name, and the FileWriter below truncates the first one.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    Date date = new Date();
    String fileName = prefix + "Abacus Remote Control Log at " + dateFormat.format(date);
    // An empty folder name means the absolute, normalized current working directory.
    if (folderName.length() == 0) {
      folderName = Paths.get(".").toAbsolutePath().normalize().toString();
    }
    String fullName = folderName + File.separator + fileName;
    
    File file = new File(folderName + File.separator + fileName);
    try {
      file.createNewFile();
      FileWriter fw;
      fw = new FileWriter(file.getAbsoluteFile());

      BufferedWriter bw = new BufferedWriter(fw);
      bw.write("Log file created at " + dateFormat.format(date) + "\n");
      bw.close();
      fw.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return fullName;
  }

  public static String createLogFile(String folderName) {
    return createPrefixedLogFile("", folderName);
  }

  /**
   * Send a message indicating rejection of the incoming viewer
   */
  public void rejectViewer() {
    if (host != null)
      host.hostRejectsViewer();
  }

  /**
   * Accept the viewer
   */
  public void acceptViewer() {
    if (host != null)
      host.hostAcceptsViewer();
  }


  @Override
  public void loadHosts(byte[] hostList) {
    for (AMESUIConnectorClient connection : clientServerConnections) {
      connection.loadHosts(hostList);
    }
  }
 
  public void updateViewersNotifications() {
    updateViewersNotifications(hostsCollection);
  }
  
  /**
   * Rebuilds the whole monitor view from hostsCollection and viewersCollection on every call.
   * Without a discovery server no record is added, but an empty collection is still posted to the
   * initiator.
   */
  @Override
  public void reportToMonitor() {
    ArrayList<DiscoveryServerMonitorRecord> monitorRecords = new ArrayList<>(0);
    
    // loop through all the host connections and find viewers if related
    
    AbaVNCHostsCollection hosts = this.hostsCollection;
    ArrayList<AbaVNCHostConnection> hostConnections = hostsCollection.getConnections();
    // First pass, host side. A host paired with a viewer yields one record carrying both ends; an
    // unpaired host yields a record with the viewer fields left empty.
    for (AbaVNCHostConnection hostConnection : hostConnections) {
      String sessionId = hostConnection.getSessionId();
      ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
      ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
      ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
      AbaVNCHostConnection hostRecord = hostsCollection.findMatch(sessionId);
      if (discoveryServer != null) {
        // Status and last-touched times come from the discovery server, not from the local
        // collections.
        int hostStatus = discoveryServer.getHostStatus(sessionId);
        String connectedRemoteSessionId = discoveryServer.getConnectedViewerSessionId(sessionId) ;
        if (connectedRemoteSessionId != null) {
          // The viewer side of the pair is looked up by the remote session ID the discovery server
          // reports.
          AbaVNCViewerConnection viewerRecord = viewersCollection.findMatch(connectedRemoteSessionId);
          ULCAbaVNCRegID.getOrganizationNameFromSessionID(connectedRemoteSessionId);
          ULCAbaVNCRegID.getComputerNameFromSessionID(connectedRemoteSessionId);
          ULCAbaVNCRegID.getUserNameFromSessionID(connectedRemoteSessionId);
          int viewerStatus = discoveryServer.getViewerStatus(connectedRemoteSessionId);
          long lastTouched = discoveryServer.getViewerLastTouched(connectedRemoteSessionId);
          monitorRecords.add(new DiscoveryServerMonitorRecord(
                AbaVNCConnection.HOST, connectedRemoteSessionId, sessionId, 
                hostRecord.getIp(), viewerRecord != null ? viewerRecord.getIp() : "", 
                hostRecord.getPort(), viewerRecord != null ? viewerRecord.getPort() : 0, 
                hostStatus, 
                viewerStatus,
                lastTouched));
        }
        else {
          if (hostRecord != null) {
            long lastTouched = discoveryServer.getHostLastTouched(sessionId);
            monitorRecords.add(new DiscoveryServerMonitorRecord(
                AbaVNCConnection.HOST, sessionId, "", 
                hostRecord.getIp(), "", 
                hostRecord.getPort(), 0, 
                hostStatus, 0,
                lastTouched));
          }          
        }
      }
    }
    // now loop through all the viewer entries and find any unmatched connections. 
    if (discoveryServer != null) {
      // Second pass, viewer side. A connected pair is reported again from the viewer's side, so
      // each pair appears once in each pass.
      ArrayList<AbaVNCViewerConnection> viewerConnections = viewersCollection.getConnections();
      for (AbaVNCViewerConnection viewerConnection : viewerConnections) {
        String sessionId = viewerConnection.getSessionId();
        ULCAbaVNCRegID.getOrganizationNameFromSessionID(sessionId);
        ULCAbaVNCRegID.getComputerNameFromSessionID(sessionId);
        ULCAbaVNCRegID.getUserNameFromSessionID(sessionId);
        AbaVNCViewerConnection viewerRecord = viewersCollection.findMatch(sessionId);
        int viewerStatus = discoveryServer.getViewerStatus(sessionId);
        String connectedRemoteSessionId = discoveryServer.getConnectedHostSessionId(sessionId); 
        if (connectedRemoteSessionId != null) {
          AbaVNCHostConnection hostRecord = hostsCollection.findMatch(connectedRemoteSessionId);
          ULCAbaVNCRegID.getOrganizationNameFromSessionID(connectedRemoteSessionId);
          ULCAbaVNCRegID.getComputerNameFromSessionID(connectedRemoteSessionId);
          ULCAbaVNCRegID.getUserNameFromSessionID(connectedRemoteSessionId);
          int hostStatus = discoveryServer.getHostStatus(connectedRemoteSessionId);
          long lastTouched = discoveryServer.getHostLastTouched(connectedRemoteSessionId);
          monitorRecords.add(new DiscoveryServerMonitorRecord(
              AbaVNCConnection.VIEWER, connectedRemoteSessionId, sessionId, 
                hostRecord != null ? hostRecord.getIp() : "", viewerRecord.getIp(), 
                hostRecord != null ? hostRecord.getPort() : 0, viewerRecord.getPort(), 
                hostStatus, 
                viewerStatus,
                lastTouched));
        }
        else {
          if (viewerRecord != null) {
            long lastTouched = discoveryServer.getViewerLastTouched(sessionId);
            monitorRecords.add(new DiscoveryServerMonitorRecord(
                AbaVNCConnection.VIEWER, "", sessionId, 
                "", viewerRecord.getIp(), 
                0, viewerRecord.getPort(),
                0, viewerStatus,
                lastTouched));
          }
        }
      }
    }
    // Delivery is asynchronous; see updateConnectionNotifications.
    AbaVNCConnectionCollection updateRecords = new AbaVNCConnectionCollection(monitorRecords);
    updateConnectionNotifications(updateRecords);

  }

  /**
   * Remove host connection for given session Id 
   *  @param sessionId
   */
  @Override
  public void removeHostConnection(String sessionId) {
    // Entries are found by session ID, and the monitor is refreshed after removal.
    AbaVNCHostConnection hostEntry = hostsCollection.findMatch(sessionId);
    hostsCollection.remove(hostEntry);
    reportToMonitor();
  }

  /**
   * Remove viewer connection for given session Id
   * @param sessionId
   */
  @Override
  public void removeViewerConnection(String sessionId) {
    
    // Same lookup and refresh as for hosts.
    AbaVNCViewerConnection viewerEntry = viewersCollection.findMatch(sessionId);
    viewersCollection.remove(viewerEntry);
    reportToMonitor();
  }
  
  /**
   * Runs on the event dispatch thread and reads the initiator only at run time.
   */
  class ConnectionUpdater implements Runnable {
    private AbaVNCConnectionCollection monitorRecords;

    public ConnectionUpdater(AbaVNCConnectionCollection monitorRecords) {
      this.monitorRecords = monitorRecords;
    }

    @Override
    public void run() {
      if (discoveryServerInitiator != null)
        discoveryServerInitiator.updateConnections(monitorRecords);
    }
  }

  /**
   * Update the connection notifications
   * @param monitorRecords
   */
  public void updateConnectionNotifications(AbaVNCConnectionCollection monitorRecords) {
    // Runs later on the event dispatch thread and reaches only the discovery server initiator.
    // updateConnections, by contrast, calls every client connection at once on the calling thread.
    // Runnables posted through invokeLater run in posting order.
    SwingUtilities.invokeLater(new ConnectionUpdater(monitorRecords));
  }
  
  class ViewersNotificationUpdater implements Runnable {
    private AbaVNCHostsCollection hostsCollection;

    public ViewersNotificationUpdater(AbaVNCHostsCollection hostsCollection) {
      this.hostsCollection = hostsCollection;
    }

    @Override
    public void run() {
      if (discoveryServerInitiator != null)
        discoveryServerInitiator.updateHosts(hostsCollection);
    }
  }
  
  public void updateViewersNotifications(AbaVNCHostsCollection hosts) {
    // The collection passed in is not copied. addHostConnection passes the live hostsCollection,
    // so the UI sees its state at the time the runnable runs, not when it was posted.
    SwingUtilities.invokeLater(new ViewersNotificationUpdater(hosts));
  }


  boolean addDiscoveryServerDescription(DiscoveryServerDescription description) {
    for (int i = 0; i < discoveryServerDescription.size(); i++) {
      // Duplicates are detected by exact host name string and port. Two spellings of the same
      // machine count as different servers. The method returns false when the entry already
      // exists.
      if (description.getHostName().equals(discoveryServerDescription.get(i).getHostName()) &&
          description.getDiscoveryServerPort() == discoveryServerDescription.get(i).getDiscoveryServerPort()) {
          return false;
        }
    }
    discoveryServerDescription.add(description);
    return true;
  }

  /**
   * Result of one reachability probe. With the two-argument constructor the port counts as closed.
   */
  public final class ScanResult
  {
    private String ip;
    private int port;
    private boolean isOpen = false;

    public ScanResult( String ip, int port ) { 
        this.ip = ip;
        this.port = port;
    }

    public ScanResult( String ip, int port, boolean open ) 
    { 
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
  
  /**
   * 
   * @param es ExecutorService for threading 
   * @param discoveryServerDescription th discovery server description
   * @param timeout time out value
   * @return
   */
  public Future<ScanResult> portIsOpen( ExecutorService es
      , final DiscoveryServerDescription discoveryServerDescription
      , final int timeout )
    {
      return es.submit( new Callable<ScanResult>() {
          @Override 
          public ScanResult call()
          {
              try
              {
                  // Only tests that a TCP connection can be made within the timeout, then closes
                  // it at once. No message is exchanged, so any listener on that port counts as
                  // available.
                  Socket socket = new Socket();
                  socket.connect( new InetSocketAddress( discoveryServerDescription.getHostName()
                      , discoveryServerDescription.getDiscoveryServerPort() ), timeout);
                  Logger.getLogger(AMESController.class.getCanonicalName() ).info( "Discovery Server is available!" );
                  socket.close();
                  return new ScanResult(discoveryServerDescription.getHostName() 
                      , discoveryServerDescription.getDiscoveryServerPort(), true);
              }
              catch( Exception ex )
              {
                  return new ScanResult(discoveryServerDescription.getHostName() 
                      , discoveryServerDescription.getDiscoveryServerPort(), false);
              }
          }
      } );
    }


  /**
   * @param timeout time out value
   * @return true if discovery server available else false
   */
  private boolean doCheck(int timeout) {
    // One probe per description on a pool of 20 threads. Up to 20 servers are probed in parallel,
    // so a round takes about one timeout rather than one per server. With an empty list the result
    // is false without any waiting.
    ExecutorService es = Executors.newFixedThreadPool( 20 );
    final List<Future<ScanResult>> futures = new ArrayList<>();
    for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescription) {
      futures.add( portIsOpen( es, discoveryServerDescription, timeout ) );
    }
    // shutdown() only refuses new tasks; already submitted probes still run to completion, so the
    // get() calls below still return.
    es.shutdown();
    boolean returnValue = false;
    for( final Future<ScanResult> f : futures )
    {
        try 
        {
            // Any single open server makes the result true. Interrupted or failed futures count as
            // not found.
            if( f.get().isOpen() ) {
                returnValue = true;
            }
        } catch( final InterruptedException e ) {
        } catch( final ExecutionException e ) {
        }
    }
    es.shutdown();
    return returnValue;
  }

  /**
   * Check for the availability of Abacus Discovery Servers on the 
   * predefined list.
   * 
   * @return false if no Discovery Server was found. 
   */

  private boolean checkDiscoveryServers() {
    // some servers may be busy. Sometimes network speeds vary. 
    // so we slowly increase the wait when we find nothing

    // now check all on the predefined list.
    // this takes time so we try each server with a 100 ms time, then a 500 ms time 
    // and lastly a 1000 ms.
    System.out.println("*** Checking for discovery server! ***");
    // Three rounds with growing connect timeouts: 100, 500, then 1000 ms. The first round that
    // finds any open server ends the search. When nothing answers, one call costs at least about
    // 1.6 s plus thread start-up.
    int timeout = 100;
    if (doCheck(timeout))
      return true;
    if (doCheck(500))
      return true;
    if (doCheck(1000))
      return true;
    return false;
  }
  
  /**
   * class used to track y timer the availability of vnc services.
   */
  class AMESCheckIfDiscoveryServiceIsRunning implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      // at regular intervals, we test to see if the discovery service is running
      if (!vncDiscoveryServiceSyncTest.getAndSet(true) && !isDiscoveryServerRunning()) {
        // only one of us get in here at a time
        setDiscoveryServerRunning(checkDiscoveryServers());
        vncDiscoveryServiceSyncTest.set(false); // reset lock
      }
    }
  }

  /**
   * 
   * @return current remote control state 
   */
  public AbaVNCRemoteControlState getRemoteControlState() {
    // Rebuilt from the current flags on every call; previousState is written only by
    // requestStatus.
    AbaVNCRemoteControlState currentState = new AbaVNCRemoteControlState();
    if (isDiscoveryServerRunning())
      currentState.addState(AbaVNCRemoteControlState.DISCOVERY_SERVER_RUNNING);
    if (hostConnected)
      currentState.addState(AbaVNCRemoteControlState.HOST_CONNECTED);
    if (viewerConnected)
        currentState.addState(AbaVNCRemoteControlState.VIEWER_CONNECTED);
    if (initialized)
      currentState.addState(AbaVNCRemoteControlState.READY);
    return currentState;
  }

  /**
   * launching discovery server
   * 
   * @param discoveryServerInitiator
   * @param overrideIPAddress
   * @param port
   */
  public void launchDiscoveryServer(AMESUIConnectorClient discoveryServerInitiator, String overrideIPAddress, int port) {
    if (initialized) {
      // The override text is used as the name only when no address could be found at all.
      // Otherwise the host name of the found address is used, which may need a reverse name
      // lookup.
      InetAddress address = getLocalHost(overrideIPAddress);
      if (address != null) {
        discoveryServerName = String.valueOf(address.getHostName());
      }
      else {
        // Without a usable override the launch stops here and no status is sent.
        if (overrideIPAddress == null || overrideIPAddress.length() == 0) {
          logger.severe("Host unknown");
          return;
        }
        discoveryServerName = overrideIPAddress;  
      }
      discoveryServerPort = port;
      // A second launch while one is running only reports status error 512 with the name and port.
      if (isDiscoveryServerRunning()) {
        this.transmitStatusError(AbaVNCRemoteControlState.DISCOVERY_SERVER_ALREADY_RUNNING, 
            discoveryServerName + ":" + discoveryServerPort);
      }
      else
      {
        // The server thread is started only when nothing listens on the port yet. If another
        // process already holds it, the wait below ends at once and no server object is created
        // here.
        Thread serverThread = null;
        if (!WebAccessHelper.isServerRunningOnPort(port)) {
          setDiscoveryServerRunning(false);
          serverThread = new Thread(new RunDiscoveryServer(overrideIPAddress, port));
          serverThread.start();
        }      
        // Polls every 100 ms until something listens on the port or the server thread has ended.
        // An interrupt is logged and ends the wait.
        while (!WebAccessHelper.isServerRunningOnPort(port)
            && (serverThread == null || serverThread.isAlive())) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            logger.info("Discovery Server not started on port " + port);
            Thread.currentThread().interrupt();
            break;
          }
        }
        // The running flag was cleared before the thread started and is not set in this method.
        // The message goes out only if something set the flag while the port was being polled.
        if (isDiscoveryServerRunning()) {
          transmitMessage("Discovery Server " + discoveryServerName + ":" + discoveryServerPort +
              " is now running.");
        }
        requestStatus();
        // The initiator is stored only after the first status report. ConnectionUpdater and
        // ViewersNotificationUpdater skip their work while it is null, so monitor updates posted
        // before this point reach no one.
        this.discoveryServerInitiator = discoveryServerInitiator;
      }
    }
    else {
      transmitStatusError(0, "");
    }
    
  }

  class RunDiscoveryServer implements Runnable {
    private int port = 4711;
    private String defaultName = "";
    
    RunDiscoveryServer(String defaultIp, int port) {
      defaultName = defaultIp;
      this.port = port;
    }
    
    @Override
    public void run() {
      // The discovery server reports to the controller that launched it.
      discoveryServer = new AbaVNCDiscoveryServer(AMESController.this, defaultName);
      try {
        discoveryServer.launch(port);
      } catch (Exception e) {
        logger.severe("Cannot start VNC Discovery Server.");
      }
    }
    
  }

  public int getTimeOut() {
    return timeout;
  }

  /**
   * Check if the discovery server is running.
   * 
   * @param ip IP of the discovery server, as a string
   * @param port Port to be used for the discovery server
   * @return true if it is already running, false otherwise Note: This variant uses Sun's getByName...
   */
  public boolean isDiscoveryServerRunning(String ip, int port) {
    // Same name as the flag getter, but this overload makes a real connection. A plain Socket uses
    // the system connect timeout, so an unreachable address can block for a long time. Each
    // outcome is also broadcast as a message.
    if (initialized && (ip != null && ip.length() > 0) && port != 0) {
      try {
        transmitMessage("Testing " + ip + ":" + port);
        InetAddress addrDiscoveryServer = InetAddress.getByName(ip);
        if (addrDiscoveryServer == null) {
          transmitMessage("Discovery Server " + ip + " is not reachable");
          return false;
        }
        Socket socket = new Socket(ip, port);
        socket.close();
        transmitMessage("Discovery Server " + ip + " is running");
        return true;
      } catch (UnknownHostException unknownHost) {
        transmitMessage("Discovery Server " + ip + " is not reachable");
        return false;
      } catch (SecurityException securityException) {
        transmitMessage("Security exception on access of Discovery Server " + ip);
        return false;
      } catch (IOException ioException) {
        transmitMessage("Cannot find VNC Discovery Server at " + ip + ":" + port);
        return false;
      }
    }
    return false;
  }
  
  
  /**
   * Shutdown the controller
   */
  public void shutdown() {
  }

  /**
   * 
   * @return  Discovery server description
   */
  public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescription() {
    return discoveryServerDescription;
  }

  /**
   * Launch viewer 
   *  
   * @param peerPort - peer port to be launched 
   * @param noDiscoveryServer - Set discovery server 
   */
  public void launchViewer(int peerPort, boolean noDiscoveryServer) {
    if (viewerOptions == null)
      viewerOptions = createViewerOptions();
    // The options are created before the port is set, so the port survives the nested launchViewer
    // call.
    viewerOptions.setPeerDataExchangePort(peerPort);
    launchViewer(noDiscoveryServer);
  }
  
  /**
   * Loads Host by intialising host options
   *  
   * @param peerPort - peer port to be loaded 
   * @param sessionKey - session key 
   */
  public void loadHost(int peerPort, String sessionKey) {
    if (hostOptions == null)
      hostOptions = createHostOptions();
    hostOptions.setPeerDataExchangePort(peerPort);
    loadHost(sessionKey);
  }
  
  /**
   * Loads Host 
   *  
   * @param sessionKey - session key 
   */
  public void loadHost(String sessionKey) {
    if (initialized) {
      // create a host options instance based on the information we have gathered
      if (!isDiscoveryServerRunning() && !checkDiscoveryServers()) {
        transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
      }
      else {
        if (hostOptions == null) 
          hostOptions = createHostOptions();

        if (host == null)
          host = new AbaVNCHost2(this);
        reportHostRunning(host.isHostLoaded() || host.load(hostOptions));
      }
    }
    else {
      transmitStatusError(0,
          "");
    }

  }

  /**
   * What loading or starting the host returned decides what the client is told: that the host
   * runs, or the configuration errors that keep it from running. The status report goes first.
   */
  private void reportHostRunning(boolean running) {
    requestStatus();
    transmitMessage(running ? "The host is running" : configurationErrors.getReport());
  }

  /**
   * Starts the host 
   *  
   * @param peerPort - private port 
   * @param sessionKey - session key 
   * @param noDiscoveryServerUsed -  discovery server 
   */
  public void startHost(int peerPort, String sessionKey, boolean noDiscoveryServerUsed) {
    if (hostOptions == null)
      hostOptions = createHostOptions();
    hostOptions.setPeerDataExchangePort(peerPort);
    startHost(sessionKey, noDiscoveryServerUsed);
  }
  
  public void startHost(String sessionKey, boolean noDiscoveryServerUsed) {
    if (initialized) {
      // create a host options instance based on the information we have gathered
      if (!noDiscoveryServerUsed && !isDiscoveryServerRunning() && !checkDiscoveryServers()) {
        transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
      }
      else {
        if (hostOptions == null) 
          hostOptions = createHostOptions();
        
        // Written into the shared hostOptions, so later loadHost calls inherit this setting.
        hostOptions.setNoDiscoveryServerUsed(noDiscoveryServerUsed);

        // The host loaded by loadHost is started; it is created and loaded here when there is none.
        if (host == null)
          host = new AbaVNCHost2(this);
        if (!host.isHostLoaded())
          host.load(hostOptions);

        reportHostRunning(host.startHost(hostOptions, sessionKey));
      }
    }
    else {
      transmitStatusError(0,
          "");
    }
  }

  /**
   * 
   * @return true if Discovery Server is Connected else false
   */
  public boolean checkIfDiscoveryServerIsConnected() {
    if (isDiscoveryServerRunning() || checkDiscoveryServers())
      return true;
    return false;
  }

  /**
   * launch viewer 
   *  
   * @param noDiscoveryServer - Set the discovery server
   */
  public void launchViewer(boolean noDiscoveryServer) {
    if (initialized) {
      if (!isDiscoveryServerRunning() && !checkDiscoveryServers()) {
        transmitStatusError(AbaVNCRemoteControlState.NO_DISCOVERY_SERVER_RUNNING, "");
      }
      else {
        if (viewerOptions == null) 
          viewerOptions = createViewerOptions();
        viewerOptions.setNoDiscoveryServerUsed(noDiscoveryServer);
        // The viewer is used as is; after disconnectViewer a new one is created.
        if (viewer == null)
          viewer = new AbaVNCViewer2(this);
        viewer.launch(viewerOptions);
        requestStatus();
        transmitMessage("The viewer is running");
      }
    }
    else {
      transmitStatusError(0,
          "");
    }
  }
  

}
