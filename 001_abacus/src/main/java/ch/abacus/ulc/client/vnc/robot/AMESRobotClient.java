/*
 * Drives one machine as a remote-controlled test robot: it connects to a robot server, sends a
 * hello carrying its session id and role, then reads robot-protocol messages and turns each into a
 * call on its own AMESController. The first letter of the role decides which stop, report and
 * connect commands it obeys: D for discovery server, H for host, V for viewer. Start commands and
 * connection parameters are obeyed in any role. start blocks until the server says goodbye.
 */
package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.AMESUIConnectorClient;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class AMESRobotClient extends AMESUIConnectorClient {

  /**
   * Identity of this machine; getSessionId combines the three, and CONNECT_VIEWER_TO_HOST passes
   * them on unchanged.
   */
  String orgName;
  String computerName;
  String userName;

  /**
   * Each robot client owns its own controller, which does the actual starting, stopping and
   * reporting; every command handled in start goes through it.
   */
  AMESController controller = new AMESController();

  /**
   * Same default as AMESRobotServer.ROBOT_SERVER_PORT; start overwrites it with the port it
   * actually contacts.
   */
  private int remoteServerListeningPort = 43950;

  private ServerSocket robotServerSocket;

  private String roleName;

  /**
   * Sets only the port; organization, computer, user and role remain null.
   */
  public AMESRobotClient(int robotServerPort) {
    remoteServerListeningPort = robotServerPort;
  }

  public AMESRobotClient() {
    this(43950);
  }

  /**
   * The role is stored only here and is read by its first letter in the isRole methods.
   */
  public AMESRobotClient(String orgName, String computerName, String userName, String roleName) {
    this.orgName = orgName;
    this.computerName = computerName;
    this.userName = userName;
    this.roleName = roleName;
    // the host and viewer this robot starts carry its identity
    controller.setOrganizationName(orgName);
    controller.setComputerName(computerName);
    controller.setUserName(userName);
  }

  /**
   * Arguments by position: 0 server host, 1 server port, 2 organization, 3 computer, 4 user, 5
   * role; for example a role of "V1" makes a viewer robot.
   */
  public static void main(String[] args) {
    System.out.println("AMES Robot Client starting.");
    String orgName = args[2];
    String computerName = args[3];
    String userName = args[4];
    String roleName = args[5];
    AMESRobotClient client = new AMESRobotClient(orgName, computerName, userName, roleName);
    try {
      client.start(args[0], new Integer(args[1]));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Matches the first letter only and case-sensitively, so "Viewer" and "V2" both count but
   * "viewer" does not.
   */
  boolean isRoleViewer() {
    return roleName.startsWith("V");
  }

  /**
   * Same first-letter rule: any role beginning with D acts as discovery server.
   */
  boolean isRoleDiscoveryServer() {
    return roleName.startsWith("D");
  }

  boolean isRoleHost() {
    return roleName.startsWith("H");
  }

  /**
   * Logs the protocol's name for a message number through the controller's log.
   */
  void doMessageLoopLog(int msgNumber) {
    String msg = "Received " + ULCAbaRobotMessageProtocol.getMessageName(msgNumber) + " in Robot Server";
    controller.outputToLog(msg);
  }

  /**
   * Opens the connection, sends the hello, then loops over incoming commands until a GOODBYE
   * arrives; the declared IOException comes only from opening the socket, while later I/O,
   * interrupt and dispatcher failures are printed and the method still returns true.
   */
  public boolean start(String hostName, Integer portToContact) throws IOException {

    // Keeps the field in step with the server actually contacted, overriding any constructor
    // value.
    remoteServerListeningPort = portToContact;

    Socket clientSocket = new Socket(hostName, portToContact.intValue());

    try {

      // Both directions share the one socket; the messaging wrappers are what the dispatcher reads
      // from and writes to.
      InputStream is = new BufferedInputStream(clientSocket.getInputStream());
      OutputStream os = new BufferedOutputStream(clientSocket.getOutputStream());

      ULCAbaMessagingInputStream messagingRobotInputStreamFromServer =
          new ULCAbaMessagingInputStream(is, "Robot Client Input");
      ULCAbaMessagingOutputStream messagingRobotOutputStreamToServer =
          new ULCAbaMessagingOutputStream(os, "Robot Client Output", clientSocket.getPort());

      // Send Hello with my role to the robot server
      ULCAbaVNCMsgGeneric helloMessage = ULCAbaRobotMessageProtocol.createRobotMessageHello(getSessionId(), roleName);
      // The hello goes out before anything is read and carries the session id and role this client
      // is known by.
      ULCAbaVNCMsgDispatcher.dispatchMessage(helloMessage, messagingRobotOutputStreamToServer);

      // Stay connected until I receive a goodbye from the controller.
      boolean stopNow = false;

      // Keep checking whether the controller has something for me.
      try {
        while (!stopNow) {
          // Reads only when bytes are already buffered, so the loop keeps polling instead of
          // blocking in receiveMessage.
          if (messagingRobotInputStreamFromServer.available() > 0) {

            // Act on what came from the Controller.
            ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingRobotInputStreamFromServer);
            // A null message is skipped and polling continues.
            if (message != null) {
              int messageType = message.getMessageId();

              // Deal with message.
              switch (messageType) {
                // Every HELLO from the server is answered with an ack, not another hello.
                case ULCAbaRobotMessageProtocol.HELLO:
                  // Received Hello and respond with Ack
                  System.out.println("Received Hello from Robot Server");
                  ULCAbaVNCMsgGeneric ackMessage = ULCAbaRobotMessageProtocol.createRobotMessageAck();
                  ULCAbaVNCMsgDispatcher.dispatchMessage(ackMessage, messagingRobotOutputStreamToServer);
                  break;
                case ULCAbaRobotMessageProtocol.GOODBYE:
                  // Received Goodbye and Stop now with Goodbye
                  System.out.println("Received Goodbye from Robot Server");
                  // The only way out of the loop besides an exception.
                  stopNow = true;
                  break;
                case ULCAbaRobotMessageProtocol.GET_CONNECTION_REPORT:
                  // Send a connection report request to the discovery server
                  if (isRoleDiscoveryServer()) {
                    ULCAbaVNCMsgType discoveryServerHostNameParam = message.getParameter(0);
                    ULCAbaVNCMsgType discoveryServerPortParam = message.getParameter(1);
                    String discoveryServerHostName = discoveryServerHostNameParam.getStringParameter(0);
                    int discoveryServerPort = discoveryServerPortParam.getIntegerParameter(0);
                    int discoveryServerState = controller.getRemoteControlState().getState();
                    ULCAbaVNCMsgGeneric connectionReportRequest =
                        ULCAbaVNCMessageProtocol.createConnectionReportRequest(discoveryServerState);
                    controller.sendMessageToDiscoveryServer(discoveryServerHostName, discoveryServerPort,
                        connectionReportRequest);
                  }
                  break;
                case ULCAbaRobotMessageProtocol.GET_HOST_LIST_REPORT:
                  // Host list report
                  if (isRoleDiscoveryServer() || isRoleViewer()) {
                    AbaVNCHostsCollection hostsCollection = controller.getHostsCollection();
                    controller.doHostListReport(hostsCollection);
                  }
                  break;
                case ULCAbaRobotMessageProtocol.GET_SYSTEM_REVIEW:
                  // System review
                  if (isRoleDiscoveryServer()) {
                    AbaVNCConnectionCollection connectionCollection = controller.getConnectionCollection();
                    controller.doSystemReview(connectionCollection);
                  }
                  break;
                // Not role-gated, so every robot applies these; positions are fixed: 0 to 3 are
                // the flags for host direct, viewer direct, bridged connect and accepting all
                // viewers, 4 to 6 the host, viewer and discovery server timeouts, in the order
                // setConnectionParameters takes them.
                case ULCAbaRobotMessageProtocol.SET_CONNECTION_PARAMS:
                  // First get the parameters
                  ULCAbaVNCMsgType allowHostDirectConnectParam = message.getParameter(0);
                  ULCAbaVNCMsgType allowViewerDirectConnectParam = message.getParameter(1);
                  ULCAbaVNCMsgType allowBridgedConnectParam = message.getParameter(2);
                  ULCAbaVNCMsgType acceptAllViewersParam = message.getParameter(3);
                  ULCAbaVNCMsgType hostTimeOutParam = message.getParameter(4);
                  ULCAbaVNCMsgType viewerTimeOutParam = message.getParameter(5);
                  ULCAbaVNCMsgType discoveryServerTimeOutParam = message.getParameter(6);

                  // Now set the connection parameters
                  boolean allowHostDirectConnect =
                      Boolean.valueOf(allowHostDirectConnectParam.getBooleanParameter(0)).booleanValue();
                  boolean allowViewerDirectConnect =
                      Boolean.valueOf(allowViewerDirectConnectParam.getBooleanParameter(0)).booleanValue();

                  boolean allowBridgedConnect =
                      Boolean.valueOf(allowBridgedConnectParam.getBooleanParameter(0)).booleanValue();

                  boolean acceptAllViewers =
                      Boolean.valueOf(acceptAllViewersParam.getBooleanParameter(0)).booleanValue();

                  int hostTimeOut = Integer.valueOf(hostTimeOutParam.getIntegerParameter(0)).intValue();

                  int viewerTimeOut = Integer.valueOf(viewerTimeOutParam.getIntegerParameter(0)).intValue();

                  int discoveryServerTimeOut =
                      Integer.valueOf(discoveryServerTimeOutParam.getIntegerParameter(0)).intValue();

                  controller.setConnectionParameters(allowHostDirectConnect, allowViewerDirectConnect,
                      allowBridgedConnect, acceptAllViewers, hostTimeOut, viewerTimeOut, discoveryServerTimeOut);

                  // The host program path is set to a fixed location whenever connection
                  // parameters arrive, regardless of role.
                  controller.setHostProgramName("C:\\tvnserver-2.5.1-abacus\\x64\\Debug\\tvnserver.exe");

                  break;
                case ULCAbaRobotMessageProtocol.ADD_DISCOVERY_SERVER_DESCRIPTION:
                  // Add a discovery server description
                  ULCAbaVNCMsgType discoveryServerDescriptionParam = message.getParameter(0);
                  String discoveryServerHostName = discoveryServerDescriptionParam.getStringParameter(0);
                  ULCAbaVNCMsgType discoveryServerPortParam = message.getParameter(1);
                  int discoveryServerPort = discoveryServerPortParam.getIntegerParameter(0);
                  controller.addDiscoveryServerDescription(discoveryServerHostName, discoveryServerPort);
                  break;
                case ULCAbaRobotMessageProtocol.START_DISCOVERY_SERVER:
                  // Get Discovery Server parameters and Start Discovery Server
                  ULCAbaVNCMsgType portParam = message.getParameter(0);
                  int discoveryServerPort2 = portParam.getIntegerParameter(0);
                  // Not role-gated; the discovery server is launched on the best local address
                  // chosen by WebAccessHelper and the port from parameter 0, and receives this
                  // client as its first argument.
                  controller.launchDiscoveryServer(this, WebAccessHelper.getBestLocalAddress(), discoveryServerPort2);
                  break;
                case ULCAbaRobotMessageProtocol.START_HOST:
                  // Get Host parameters and Start Host
                  ULCAbaVNCMsgType portParam2 = message.getParameter(0);
                  int peerPort = portParam2.getIntegerParameter(0);
                  // The host is started under this robot's session id, the same id sent in the
                  // hello; parameter 0 is the peer port.
                  controller.startHost(peerPort, getSessionId(), false);
                  break;
                case ULCAbaRobotMessageProtocol.START_VIEWER:
                  // Get Viewer parameters and Start Viewer
                  ULCAbaVNCMsgType portParam3 = message.getParameter(0);
                  int peerPort2 = portParam3.getIntegerParameter(0);
                  // Parameter 0 is the viewer's peer port.
                  controller.launchViewer(peerPort2, false);
                  break;
                case ULCAbaRobotMessageProtocol.LOAD_HOST:
                  // Get Trash host parameters and Start Host
                  ULCAbaVNCMsgType portParam4 = message.getParameter(0);
                  int peerPort3 = portParam4.getIntegerParameter(0);
                  // Like START_HOST with the same session id, but through loadHost.
                  controller.loadHost(peerPort3, getSessionId());
                  break;
                // Stop commands, unlike start commands, are obeyed only by the matching role.
                case ULCAbaRobotMessageProtocol.STOP_DISCOVERY_SERVER:
                  if (isRoleDiscoveryServer()) {
                    controller.stopDiscoveryServer();
                  }
                  break;
                case ULCAbaRobotMessageProtocol.STOP_HOST:
                  if (isRoleHost()) {
                    controller.stopHost();
                  }
                  break;
                case ULCAbaRobotMessageProtocol.STOP_VIEWER:
                  if (isRoleViewer()) {
                    controller.stopViewer();
                  }
                  break;
                case ULCAbaRobotMessageProtocol.CONNECT_VIEWER_TO_HOST:
                  // Connect the viewer to a host
                  ULCAbaVNCMsgType remoteHostsHostNameParam;
                  String remoteHostsHostName;
                  ULCAbaVNCMsgType remoteHostsPortParam;
                  int remoteHostsPort;
                  ULCAbaVNCMsgType remotePasswordParam;
                  String password;
                  boolean noDiscoveryServerUsed = false;
                  boolean useSSL = false;
                  boolean talkTrash = true;
                  // noDiscoveryServerUsed and useSSL are always false and talkTrash always true
                  // here; parameters 0, 1 and 2 give host name, port and password, and the
                  // identity passed along is this robot's own.
                  if (isRoleViewer()) {
                    remoteHostsHostNameParam = message.getParameter(0);
                    remoteHostsHostName = remoteHostsHostNameParam.getStringParameter(0);
                    remoteHostsPortParam = message.getParameter(1);
                    remoteHostsPort = remoteHostsPortParam.getIntegerParameter(0);
                    remotePasswordParam = message.getParameter(2);
                    password = remotePasswordParam.getStringParameter(0);
                    controller.connectViewerToHost(remoteHostsHostName, remoteHostsPort, orgName, computerName, userName,
                        password, noDiscoveryServerUsed, useSSL, talkTrash);
                  }
                  break;
                case ULCAbaRobotMessageProtocol.DISCONNECT_VIEWER_FROM_HOST:
                  if (isRoleViewer()) {
                    controller.disconnectViewer();
                  }
                  break;
                case ULCAbaRobotMessageProtocol.REQUEST_GOODBYE:
                  // Send goodbye to Robot Server
                  ULCAbaVNCMsgGeneric goodbye = ULCAbaRobotMessageProtocol.createRobotMessageGoodbye();
                  ULCAbaVNCMsgDispatcher.dispatchMessage(goodbye, messagingRobotOutputStreamToServer);
                  break;
                case ULCAbaRobotMessageProtocol.WAIT:
                  // Nothing to do.
                  break;
                // Parameter 0 names the file handed to the controller's upload.
                case ULCAbaRobotMessageProtocol.UPLOAD_FILE:
                  ULCAbaVNCMsgType fileNameParam = message.getParameter(0);
                  String fileName = fileNameParam.getStringParameter(0);
                  controller.uploadFile(fileName);
                  break;
                default:
                  // Unknown message ids are logged and the loop continues.
                  controller.outputToLog("Unexpected message: " + messageType);

              }
            } // if message
          }
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      catch (ULCAbaVNCMsgDispatcherException e) {
        e.printStackTrace();
      }
    }
    catch (IOException e1) {
      e1.printStackTrace();
    }
    return true;
  }

  /**
   * Derived from organization, computer and user only, so robots started with the same three names
   * share a session id.
   */
  private String getSessionId() {
    return ULCAbaVNCRegID.getSessionID(orgName, computerName, userName);
  }

}
