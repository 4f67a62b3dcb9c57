/*
 * Builds a scripted robot test in which one discovery server, one host and one viewer are
 * configured, started, kept alive for a while, stopped, and finally asked to say goodbye. initTest
 * calls the base setup, declares eight required variables, gives them values, names the three
 * required peers with their addresses and sets one role of each kind. addCommands reads its
 * settings from the scratch pad and appends script entries in the order they are meant to run.
 * Each entry pairs a command with the name of the peer that receives it.
 */
package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandAddDiscoveryServerDescription;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandLoadHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandSetConnectionParameters;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandWait;

public class AMESRobotTestSimple3 extends AMESRobotTest {

  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#addCommands()
   */
  public void addCommands()
  {
    // The port entries stay strings here and are parsed with Integer.valueOf further down, so each
    // must be a decimal string such as "8000", which becomes 8000. A missing or non-numeric entry
    // makes Integer.valueOf throw NumberFormatException partway through building the script.
    String                  discoveryServerHost = (String) getScratchPad().get("DiscoveryServerHost");
    String                  discoveryServerPort = (String) getScratchPad().get("DiscoveryServerPort");
    String                  hostPeerPort = (String) getScratchPad().get("HostPeerPort");
    String                  viewerOnePeerPort = (String) getScratchPad().get("ViewerOnePeerPort");
    String                  fileToUploadName = (String) getScratchPad().get("FileToUpload");
    // host, discoveryServer and viewer are used only as targets of the goodbye entries at the end.
    // Every other entry names its peer through getHostName(), getViewerOneName() or
    // getDiscoveryServerName().
    String                  host = (String) getScratchPad().get("HostName");
    String                  discoveryServer = (String) getScratchPad().get("DiscoveryServerName");
    String                  viewer = (String) getScratchPad().get("ViewerOneName");
    
    //
    // First set connection parameters for all roles.
    // 
    AMESRobotCommand command = new AMESRobotCommandSetConnectionParameters(true, true, true, true, 1000, 1000, 1000);
    
    // For discovery server:
    AMESRobotScriptEntry entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
    // The same command object is reused for three entries, which differ only in the peer name they
    // are sent to.
    addCommandToScript(entry);
    
    // For viewer
    entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
    addCommandToScript(entry);


    // For host
    entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
    addCommandToScript(entry);


    //
    // Add discovery server to the hosts and viewer descriptions.
    //
    AMESRobotCommand command2 = new AMESRobotCommandAddDiscoveryServerDescription(discoveryServerHost, Integer.valueOf(discoveryServerPort).intValue());
    
    // For discovery server itself: 
    entry = new AMESRobotScriptEntry(command2, getDiscoveryServerName(), 1000);
    // The discovery server also receives its own description. It uses the port that later starts
    // it and the same host and port that later stop it.
    addCommandToScript(entry);
    
    // For viewer: 
    entry = new AMESRobotScriptEntry(command2, getViewerOneName(), 1000);
    addCommandToScript(entry);


    // For host: 
    entry = new AMESRobotScriptEntry(command2, getHostName(), 1000);
    addCommandToScript(entry);

    //
    // Make discovery server go in
    // 
    AMESRobotCommand discoveryServerCommand = new AMESRobotCommandStartDiscoveryServer(Integer.valueOf(discoveryServerPort).intValue());
    
    // The discovery server is started before the host is loaded, and a 5000 ms wait follows, so
    // the host and viewer come up only after it has had time to start.
    entry = new AMESRobotScriptEntry(discoveryServerCommand, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);
    
    //
    // Wait for it to be up...
    // 
    AMESRobotCommand w = new AMESRobotCommandWait(5000);
    // Wait entries name no peer and pass 0 as the last argument, where peer commands pass 1000.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);

    //
    // Make host load in
    // 
    AMESRobotCommand hostCommandload = new AMESRobotCommandLoadHost(Integer.valueOf(hostPeerPort).intValue());
    
    // The host is loaded first and, after a second 5000 ms wait, started on the same port parsed
    // from HostPeerPort; "8001" gives 8001 for both commands.
    entry = new AMESRobotScriptEntry(hostCommandload, getHostName(), 1000);
    addCommandToScript(entry);
    
    //
    // Wait for it to be up...
    // 
    w = new AMESRobotCommandWait(5000);
    entry = new AMESRobotScriptEntry(w, "", 0);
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

    // The viewer starts right after the host, with no wait between them.
    entry = new AMESRobotScriptEntry(viewerCommand, getViewerOneName(), 1000);
    addCommandToScript(entry);

    //
    // let all peers live for 30 seconds
    // 
    w = new AMESRobotCommandWait(30000);
    // The waits in this script add up to 5000 + 5000 + 30000 + 5000 = 45000 ms.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);
    
    // unconditionally stop peers.
    AMESRobotCommand viewerCommandStop = new AMESRobotCommandStopViewer();
    // Peers are stopped in the reverse of their start order (viewer, then host, then discovery
    // server), so the discovery server is still running while the other two stop.
    entry = new AMESRobotScriptEntry(viewerCommandStop, getViewerOneName(), 1000);
    addCommandToScript(entry);

    AMESRobotCommand hostCommandStop = new AMESRobotCommandStopHost();
    entry = new AMESRobotScriptEntry(hostCommandStop, getHostName(), 1000);
    addCommandToScript(entry);


    // Stopping the discovery server takes both its host address and its port, while starting it
    // took only the port.
    AMESRobotCommand discoveryServerCommandStop = new AMESRobotCommandStopDiscoveryServer(discoveryServerHost, Integer.valueOf(discoveryServerPort).intValue());
    
    entry = new AMESRobotScriptEntry(discoveryServerCommandStop, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);
    
    //
    // wait 5 seconds
    // 
    w = new AMESRobotCommandWait(5000);
    // This 5000 ms wait separates the stop commands from the goodbye requests.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);

    //
    // host, viewer and discovery server should exchange goodbyes and then go bye-bye.
    // 
    AMESRobotCommand command3 = new AMESRobotCommandRequestGoodbye();
    
    // One goodbye command object is sent to each of the three peers, with the discovery server
    // last.
    entry = new AMESRobotScriptEntry(command3, host, 1000);
    addCommandToScript(entry);
    
    entry = new AMESRobotScriptEntry(command3, viewer, 1000);
    addCommandToScript(entry);
    
    entry = new AMESRobotScriptEntry(command3, discoveryServer, 1000);
    addCommandToScript(entry);
  }
  
  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#initTest()
   */
  public void initTest(AMESRobotServer server)
  {
    // The base initTest runs first, so the variables, peers and roles below are set on top of the
    // base setup.
    super.initTest(server);
    
    //
    // First set the set of required properties!!
    //
    String[] vars = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "HostName",
                     "DiscoveryServerName", "ViewerOneName", "ViewerOnePeerPort", "FileToUploadName"};
    setRequiredVariables(vars);
    
    //
    // Now actually assign some values to those variables
    // 
    String[] values = {"192.168.0.2", "8000", "8001", "192.168.0.18",
                       "192.168.0.2", "192.168.0.20", "8002","sample.txt"};
    setVariables(vars, values);
    
    // 
    // Finally add the client peers that we need in order to run this test.
    // 
    String[] peers = {"DiscoveryServerName", "192.168.0.2",
                      "HostName", "192.168.0.18", 
                      "ViewerOneName", "192.168.0.20"};
    setRequiredPeers(peers);
    
    // 
    // Define roles.
    // 
    setDiscoveryServerRoles(1);
    // Host and viewer each get one role, like the discovery server, which matches the three peers
    // the script addresses.
    setHostRoles(1);
    setViewerRoles(1);
  }
}
