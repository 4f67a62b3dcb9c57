package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;

/**
 * This is a sample test class.
 */
public class AMESRobotTestSimple extends AMESRobotTest {

  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#addCommands()
   */
  public void addCommands()
  {
    // Every lookup is cast to String, so a value of another type stored under one of these names
    // would throw ClassCastException here.
    String                  discoveryServerHost = (String) getScratchPad().get("DiscoveryServerHost");
    String                  discoveryServerPort = (String) getScratchPad().get("DiscoveryServerPort");
    String                  hostPeerPort = (String) getScratchPad().get("HostPeerPort");
    String                  viewerOnePeerPort = (String) getScratchPad().get("ViewerOnePeerPort");
    String                  fileToUploadName = (String) getScratchPad().get("FileToUpload");
    String                  host = (String) getScratchPad().get("HostName");
    String                  discoveryServer = (String) getScratchPad().get("DiscoveryServerName");
    
    // 
    // host and discovery server should exchange goodbyes and then go bye-bye.
    // 
    AMESRobotCommand command = new AMESRobotCommandRequestGoodbye();
    
    // One goodbye command instance is shared by both entries, and the host is queued before the
    // discovery server.
    AMESRobotScriptEntry entry = new AMESRobotScriptEntry(command, host, 1000);
    addCommandToScript(entry);
    
    entry = new AMESRobotScriptEntry(command, discoveryServer, 1000);
    addCommandToScript(entry);
  }
  
  /*
   * (non Javadoc)
   * @see ch.abacus.ulc.client.vnc.robot.AMESRobotTest#initTest()
   */
  public void initTest(AMESRobotServer server)
  {
    super.initTest(server);
    
    //
    // First set the set of required properties!!
    //
    String[] vars = {"DiscoveryServerHost", "DiscoveryServerPort", 
                     "HostPeerPort", "HostName", "DiscoveryServerName"};
    // These names line up by index with the values below, five in each array.
    setRequiredVariables(vars);
    
    //
    // Now actually assign some values to those variables
    // 
    String[] values = {"192.168.0.2", "8000", 
                       "8001", "192.168.0.20", "192.168.0.2"};
    setVariables(vars, values);
    
    // 
    // Finally add the client peers that we need in order to run this test.
    // 
    String[] peers = {"DiscoveryServerName", "192.168.0.2",
                      "HostName", "192.168.0.20"};
    // Entries alternate a peer variable name and an address, and each address matches the value
    // given to that name above.
    setRequiredPeers(peers);
    
    // 
    // Define roles.
    // 
    setDiscoveryServerRoles(1);
    setHostRoles(1);
  }
}
