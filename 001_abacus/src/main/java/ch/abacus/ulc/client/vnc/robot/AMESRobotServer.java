/*
 * Coordinates a robot test over TCP. It listens on a port and hands each accepted client socket to
 * its own server thread. It also keeps a registry of connected peers that those threads and test
 * commands share. The test is picked by name in the constructor, and start() runs only when one
 * was created and its required variables are set. Peers are registered under both their id and
 * their role, so commands can target either name, and the registry methods lock on the server
 * instance.
 */
package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCRegID;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class AMESRobotServer {

  public static final int ROBOT_SERVER_PORT = 43950;

  /**
   * Each peer has one entry under its id and one under its role, both pointing to the same access
   * object. Unregistering stores null rather than removing the keys, so lookups treat a null value
   * as absent. Guarded by this server's monitor.
   */
  HashMap<String, AMESRobotPeerAccess> peerMap = new HashMap<String, AMESRobotPeerAccess>(71);
  
  String orgName;
  String computerName;
  String userName;
  String testName;

  private int serverPortNumber = ROBOT_SERVER_PORT;
  private ServerSocket robotServerSocket;
  private AMESRobotTest test;
  
  /**
   * Timeout for accept() in milliseconds. With the limit below, a server that gets no connection
   * gives up after six timed-out polls, about 30 seconds.
   */
  private int robotServerTimeout = 5000;
  private int maximumTimeoutsBeforeConnection = 5;

  AMESController controller = new AMESController();

  public AMESRobotServer(int robotServerPort) {
    serverPortNumber = robotServerPort;
  }

  public AMESRobotServer() {
    this(ROBOT_SERVER_PORT);
  }
  
  public AMESRobotServer(Integer robotServerPort, String orgName, String computerName, String userName, String testName) throws AMESRobotException {
    serverPortNumber = robotServerPort;
    this.orgName = orgName;
    this.computerName = computerName;
    this.userName = userName;
    this.testName = testName;
    // When createTest yields null, initTest is skipped and start() later returns false without
    // opening a socket.
    this.test = AMESRobotTest.createTest(testName);
    if (test!=null) {
      test.initTest(this);
    }
  }

  public static void main(String[] args) {
    System.out.println("AMES Robot Server starting.");
    // Arguments must be in the order port, organization, computer, user, test name. Fewer than
    // five throws ArrayIndexOutOfBoundsException, and a non-numeric port makes new Integer throw
    // NumberFormatException.
    String orgName = args[1];
    String computerName = args[2];
    String userName = args[3];
    String testName = args[4];
    AMESRobotServer server = null;
    try {
      server = new AMESRobotServer(new Integer(args[0]), orgName, computerName, userName, testName);
      try {
        server.start();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    catch(AMESRobotException e) {
      e.printStackTrace();
    }
  }
 
     public boolean start() throws IOException {
        // A server made without a test (port-only or no-argument constructor) has none to run.
        if (test == null) {
            return false;
        }
        robotServerSocket = new ServerSocket(serverPortNumber);
        
        controller.outputToLog("Begin Test for " + getSessionId());
        
        try {
            // Get local address for server.
            InetAddress thisIp = AMESController.getLocalHost("");
            // Without a local address there is nothing to announce to clients, so the socket is
            // closed and start reports failure.
            if (thisIp == null) {
            	robotServerSocket.close();
            	return false;
            }

            controller.outputToLog("Waiting for D: " + test.getDiscoveryServerRoles() +
                    ", H: " + test.getHostRoles() + 
                    ", V: " + test.getViewerRoles() +
                    " robot clients to connect to " +
                                         thisIp.toString() +
                    ":" + serverPortNumber + ".");
            int timeoutCount = 0;
            int connectionCount = 0;
            if (test.areRequiredVariablesSet()) {
             
              test.setTestRunning(true);
              
              // Listen for connections until the test is stopped,
              //   or give up if no connection arrives within the allowed timeouts.
              robotServerSocket.setSoTimeout(getRobotServerTimeout());
              
              do {
              	
              	// If test stopped by client then terminate the main loop.
              	if (!test.isTestRunning()) return true;
              	
                Socket attendantSocket = null;
                try {
                    attendantSocket = robotServerSocket.accept();
                    connectionCount++;
                }
                catch (SocketTimeoutException e) {
                  timeoutCount++;
                  // Just continue to poll.
                }
                if (attendantSocket != null) {
                    // Serve each client connection in its own thread.
                    new AMESRobotServerThread(test, this, attendantSocket).start();
                }
              }
              while(timeoutCount <= maximumTimeoutsBeforeConnection || connectionCount!=0);
              controller.outputToLog("No client connections. Exiting robot server.");
              return true;
            }
            else {
              controller.outputToLog("Required variables are not set for test.");
            }
        }
        finally {
            // Closing here releases the port on every exit path, including the early return inside
            // the loop.
            robotServerSocket.close();
        }
        return true;
    }
     
  public void send(String target, AMESRobotCommand command, int delay) throws IOException {
    AMESRobotPeerAccess access;
    // Only the map lookup holds the lock, so other threads can register or unregister peers while
    // the command is written to the stream.
    synchronized (this) {
      access = peerMap.get(target);
    }
    ULCAbaMessagingOutputStream outputStream = access.getMessagingOutputStream();
    command.doCommand(outputStream);
  }
  
  public synchronized void registerPeer(
      String id,
      String role,
      ULCAbaMessagingInputStream messagingInputStream,
      ULCAbaMessagingOutputStream messagingOutputStream
      ) {
    AMESRobotPeerAccess access = new AMESRobotPeerAccess(id, role, messagingInputStream, messagingOutputStream);
    // Both keys point at the same access object, so a later registration with the same id or role
    // replaces the earlier entry under that key.
    peerMap.put(id, access);
    peerMap.put(role, access);
  }
  
  public String getSessionId() {
    // Combines the organization, computer and user names given to the constructor; start() logs it
    // when the test begins.
    return ULCAbaVNCRegID.getSessionID(orgName, computerName, userName);
  }
  
  /**
   * True only when every name in the test's required peer list maps to a non-null entry; an empty
   * list yields true.
   */
  public synchronized boolean areAllPeersRegistered(AMESRobotTest test) {
    ArrayList<String> peers = test.getRequiredPeers();
    for (String peer: peers) {
      if (peerMap.get(peer) == null) {
        return false;
      }
    }
    return true;
  }

  public synchronized void unregisterPeer(
      String peerName,
      ULCAbaMessagingInputStream messagingInputStream,
      ULCAbaMessagingOutputStream messagingOutputStream) {
    AMESRobotPeerAccess match = peerMap.get(peerName);
    String role = match.getRoleName();
    // Nulls both the name and its role instead of removing them, which the null checks in
    // areAllPeersRegistered and getPeerCount treat as unregistered.
    peerMap.put(peerName, null);
    peerMap.put(role, null);
  }

  public synchronized int getPeerCount() {
    int peerCount = 0;
    // Only required names are counted, so a peer registered under other names adds nothing, and a
    // peer listed under both its id and its role counts twice.
    ArrayList<String> peers = test.getRequiredPeers();
    for (String peer: peers) {
      if (peerMap.get(peer) != null) {
        peerCount++;
      }
    }
    return peerCount;
  }

  public int getRobotServerTimeout() {
    return robotServerTimeout;
  }

}
