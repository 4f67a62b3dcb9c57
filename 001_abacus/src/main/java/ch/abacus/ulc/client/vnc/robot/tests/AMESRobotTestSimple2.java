package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;

public class AMESRobotTestSimple2 extends AMESRobotTest {

  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#addCommands()
   */
  public void addCommands()
  {
    String                  discoveryServerHost = (String) getScratchPad().get("DiscoveryServerHost");
    String                  discoveryServerPort = (String) getScratchPad().get("DiscoveryServerPort");
    String                  hostPeerPort = (String) getScratchPad().get("HostPeerPort");
    String                  viewerOnePeerPort = (String) getScratchPad().get("ViewerOnePeerPort");
    String                  fileToUploadName = (String) getScratchPad().get("FileToUpload");
    String                  host = (String) getScratchPad().get("HostName");
    String                  discoveryServerName = (String) getScratchPad().get("DiscoveryServerName");
    // viewer is a script target below, so this test lists ViewerOneName among its variables.
    String                  viewer = (String) getScratchPad().get("ViewerOneName");
    
    // Host says bye to discovery server.
    AMESRobotCommand command = new AMESRobotCommandRequestGoodbye();
    
    // Host and viewer take leave first, and the discovery server goes last to close the session.
    AMESRobotScriptEntry entry = new AMESRobotScriptEntry(command, host, 1000);
    addCommandToScript(entry);
    
    // Viewer says bye to discovery server.
    entry = new AMESRobotScriptEntry(command, viewer, 1000);
    addCommandToScript(entry);
    
    // DiscoveryServer says bye to the session.
    entry = new AMESRobotScriptEntry(command, discoveryServerName, 1000);
    addCommandToScript(entry);
  }
  
  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#initTest()
   */
  public void initTest(AMESRobotServer server)
  {
    // Base setup runs before any variable, peer or role of this test is set.
    super.initTest(server);
    
    //
    // First set the set of required properties!!
    //
    String[] vars = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "HostName",
                     "DiscoveryServerName", "ViewerOneName", "ViewerOnePeerPort", "FileToUploadName"};
    // Eight names, matched by index with the eight values below.
    setRequiredVariables(vars);
    
    //
    // Now actually assign some values to those variables
    // 
    String[] values = {"192.168.0.2", "8000", "8001", "192.168.0.20",
                       "192.168.0.2", "192.168.0.18", "8002","sample.txt"};
    setVariables(vars, values);
    
    // 
    // Finally add the client peers that we need in order to run this test.
    // 
    String[] peers = {"DiscoveryServerName", "192.168.0.2",
                      "HostName", "192.168.0.20", 
                      "ViewerOneName", "192.168.0.18"};
    // Name and address pairs, one peer for each role set below.
    setRequiredPeers(peers);
    
    // 
    // Define roles.
    // 
    setDiscoveryServerRoles(1);
    setHostRoles(1);
    // Unlike AMESRobotTestSimple, this test also asks for one viewer.
    setViewerRoles(1);
  }
}
