/*
 * Builds a scripted robot test in which a discovery server, a host and a viewer are started and
 * given connection parameters. The viewer then connects to the host with a password, stays
 * connected, and disconnects, after which all three peers are stopped and asked to say goodbye.
 * initTest calls the base setup, declares nine required variables including Password, gives them
 * values, names three peers with their addresses and sets one role of each kind. addCommands reads
 * those settings from the scratch pad and appends entries in run order. Each entry pairs a command
 * with a peer name, and wait entries name no peer.
 */
package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandConnectViewerToHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandDisconnectViewerFromHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandSetConnectionParameters;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandWait;

public class AMESRobotTestSimple4 extends AMESRobotTest {

  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#addCommands()
   */
  public void addCommands()
  {
    // DiscoveryServerPort, HostPeerPort and ViewerOnePeerPort must be decimal strings for
    // Integer.valueOf below. A missing or non-numeric value throws NumberFormatException while the
    // script is being built.
    String                  discoveryServerHost = (String) getScratchPad().get("DiscoveryServerHost");
    String                  discoveryServerPort = (String) getScratchPad().get("DiscoveryServerPort");
    String                  hostPeerPort = (String) getScratchPad().get("HostPeerPort");
    String                  viewerOnePeerPort = (String) getScratchPad().get("ViewerOnePeerPort");
    String                  fileToUploadName = (String) getScratchPad().get("FileToUpload");
    String                  host = (String) getScratchPad().get("HostName");
    String                  discoveryServer = (String) getScratchPad().get("DiscoveryServerName");
    String                  viewer = (String) getScratchPad().get("ViewerOneName");
    // Password is passed unchanged to the connect command, and initTest lists it as the ninth
    // required variable.
    String                  password = (String)  getScratchPad().get("Password");
    
    //
    // Make discovery server go in
    // 
    AMESRobotCommand discoveryServerCommand = new AMESRobotCommandStartDiscoveryServer(Integer.valueOf(discoveryServerPort).intValue());
    
    // The three peers are started back to back with no wait between them; the first wait comes
    // only after the connection parameters are set.
    AMESRobotScriptEntry entry = new AMESRobotScriptEntry(discoveryServerCommand, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);

    //
    // Start host
    // 
    AMESRobotCommand hostCommand = new AMESRobotCommandStartHost(Integer.valueOf(hostPeerPort).intValue());
    
    entry = new AMESRobotScriptEntry(hostCommand, getHostName(), 1000);
    addCommandToScript(entry);
    
    //
    // Start viewer
    // 
    AMESRobotCommand viewerCommand = new AMESRobotCommandStartViewer(Integer.valueOf(viewerOnePeerPort).intValue());

    entry = new AMESRobotScriptEntry(viewerCommand, getViewerOneName(), 1000);
    addCommandToScript(entry);

    //
    // Set connection parameters on all peers
    // 
    AMESRobotCommand command = new AMESRobotCommandSetConnectionParameters(true, true, true, true, 1000, 1000, 1000);

    // Connection parameters are sent only after all peers have been started. A single command
    // object serves all three entries.
    entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);

    entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
    addCommandToScript(entry);

    entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
    addCommandToScript(entry);

    //
    // Wait for it to be up...
    // 
    AMESRobotCommand w = new AMESRobotCommandWait(30000);
    // This 30000 ms wait is the only pause between setting the connection parameters and telling
    // the viewer to connect.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);
    
    //
    // Here we can establish a connection between viewer and host.
    // 
    AMESRobotCommand viewerCommand2 = new AMESRobotCommandConnectViewerToHost(getHostName(), hostPeerPort, password);

    // The connect command receives the host peer port as the raw string ("8001"), while StartHost
    // above received the parsed int 8001. This entry passes 3000 as its last argument, where the
    // other peer commands pass 1000.
    entry = new AMESRobotScriptEntry(viewerCommand2, getViewerOneName(), 3000);
    addCommandToScript(entry);

    //
    // Wait for a while...
    // 
    w = new AMESRobotCommandWait(30000);
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);

    //
    // Kill connection.
    // 
    AMESRobotCommand viewerCommand3 = new AMESRobotCommandDisconnectViewerFromHost();

    // The viewer that opened the connection also closes it; the host gets no command for this
    // step.
    entry = new AMESRobotScriptEntry(viewerCommand3, getViewerOneName(), 1000);
    addCommandToScript(entry);

    //
    // Wait for a while...
    // 
    w = new AMESRobotCommandWait(30000);
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);
    
    // unconditionally stop viewer peers.
    AMESRobotCommand viewerCommandStop = new AMESRobotCommandStopViewer();
    // Peers are stopped in the reverse of their start order (viewer, host, then discovery server),
    // each after the disconnect and its following wait.
    entry = new AMESRobotScriptEntry(viewerCommandStop, getViewerOneName(), 1000);
    addCommandToScript(entry);

    // unconditionally stop host peers.
    AMESRobotCommand hostCommandStop = new AMESRobotCommandStopHost();
    entry = new AMESRobotScriptEntry(hostCommandStop, getHostName(), 1000);
    addCommandToScript(entry);

    // unconditionally stop discovery peers.
    AMESRobotCommand discoveryServerCommandStop = new AMESRobotCommandStopDiscoveryServer(discoveryServerHost, Integer.valueOf(discoveryServerPort).intValue());
    
    // Stopping the discovery server needs both its host address and its port, while starting it
    // needed only the port.
    entry = new AMESRobotScriptEntry(discoveryServerCommandStop, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);
    
    //
    // wait 30 seconds
    // 
    w = new AMESRobotCommandWait(30000);
    // With this one, four 30000 ms waits add up to 120000 ms of pauses across the script.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);

    //
    // host, viewer and discovery server should exchange goodbyes and then go bye-bye.
    // 
    AMESRobotCommand command2 = new AMESRobotCommandRequestGoodbye();
    
    // host, viewer and discoveryServer come straight from the scratch pad and are used only for
    // these goodbye entries, with the discovery server addressed last.
    entry = new AMESRobotScriptEntry(command2, host, 1000);
    addCommandToScript(entry);
    
    entry = new AMESRobotScriptEntry(command2, viewer, 1000);
    addCommandToScript(entry);
    
    entry = new AMESRobotScriptEntry(command2, discoveryServer, 1000);
    addCommandToScript(entry);
  }
  
  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#initTest()
   */
  public void initTest(AMESRobotServer server)
  {
    // The base initTest runs first, so the settings below are applied on top of the base setup.
    super.initTest(server);
    
    //
    // First set the set of required properties!!
    //
    String[] vars = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "HostName",
                     "DiscoveryServerName", "ViewerOneName", "ViewerOnePeerPort", "FileToUploadName",
                     "Password"};
    // vars and values hold nine items each and are written to line up by position. For example,
    // vars[1] "DiscoveryServerPort" pairs with "8000", and vars[8] "Password" pairs with the last
    // value.
    setRequiredVariables(vars);
    
    //
    // Now actually assign some values to those variables
    // 
    String[] values = {"192.168.0.2",  "8000", "8001", "192.168.0.20",
                       "192.168.0.2",  "192.168.0.18", "8002", "sample.txt",
                       "PASSWORD_PLACEHOLDER"};
    setVariables(vars, values);
    
    // 
    // Finally add the client peers that we need in order to run this test.
    // 
    String[] peers = {"DiscoveryServerName", "192.168.0.2",
                      "HostName",            "192.168.0.20", 
                      "ViewerOneName",       "192.168.0.18"};
    setRequiredPeers(peers);
    
    // 
    // Define roles.
    // 
    setDiscoveryServerRoles(1);
    // Host and viewer each get one role, like the discovery server, matching the three peers the
    // script sends commands to.
    setHostRoles(1);
    setViewerRoles(1);
  }
}
