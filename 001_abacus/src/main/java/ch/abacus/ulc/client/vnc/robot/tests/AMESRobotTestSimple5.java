package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandSetConnectionParameters;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandWait;

public class AMESRobotTestSimple5 extends AMESRobotTest {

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
    String                  discoveryServer = (String) getScratchPad().get("DiscoveryServerName");
    String                  viewer = (String) getScratchPad().get("ViewerOneName");
    
    //
    // Make discovery server go in
    // 
    AMESRobotCommand discoveryServerCommand = new AMESRobotCommandStartDiscoveryServer(Integer.valueOf(discoveryServerPort).intValue());
    
    // Only the discovery server takes part, and it starts before receiving connection parameters.
    AMESRobotScriptEntry entry = new AMESRobotScriptEntry(discoveryServerCommand, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);

    //
    // Set connection parameters on the discovery server
    // 
    AMESRobotCommand command = new AMESRobotCommandSetConnectionParameters(true, true, true, true, 1000, 1000, 1000);

    entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
    addCommandToScript(entry);

    //
    // Wait for it to be up...
    // 
    AMESRobotCommand w = new AMESRobotCommandWait(10000);
    // 10000 gives the discovery server 10 seconds before it is asked to say goodbye.
    entry = new AMESRobotScriptEntry(w, "", 0);
    addCommandToScript(entry);
    
    //
    // discovery server says goodbye and then goes bye-bye.
    // 
    AMESRobotCommand command2 = new AMESRobotCommandRequestGoodbye();
    
    // discoveryServer comes from the scratch pad, while the entries above use
    // getDiscoveryServerName().
    entry = new AMESRobotScriptEntry(command2, discoveryServer, 1000);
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
                     "DiscoveryServerName",};
    // The trailing comma adds no element, so vars and values each hold three entries.
    setRequiredVariables(vars);
    
    //
    // Now actually assign some values to those variables
    // 
    String[] values = {"192.168.0.2",  "8000",
                       "192.168.0.2",};
    setVariables(vars, values);
    
    // 
    // Finally add the client peers that we need in order to run this test.
    // 
    String[] peers = {"DiscoveryServerName", "192.168.0.2",};
    // A single name and address pair, since the discovery server is the only peer required.
    setRequiredPeers(peers);
    
    // 
    // Define roles.
    // 
    setDiscoveryServerRoles(1);
    // Host and viewer roles are set to 0 explicitly rather than left unset.
    setHostRoles(0);
    setViewerRoles(0);
  }
}
