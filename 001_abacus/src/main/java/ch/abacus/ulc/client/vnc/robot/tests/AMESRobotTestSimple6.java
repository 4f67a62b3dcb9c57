/*
 * Builds a timed robot script for a discovery server and one host, with no viewer. initTest stores
 * named variables and peer pairs. addCommands reads them back from the scratch pad, parses the
 * ports and appends entries in run order: configure both peers, start the server, pause, start the
 * host, let it run, stop the host and then the server, wait, and send goodbyes.
 */
package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandAddDiscoveryServerDescription;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandSetConnectionParameters;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandWait;

public class AMESRobotTestSimple6 extends AMESRobotTest {
    
    /**
     * Reads every value from the scratch pad as a String. A missing key gives null, and the later
     * new Integer(...) calls then throw NumberFormatException, as they also do for any non-numeric
     * port.
     */
    public void addCommands() {
        String discoveryServerHost = (String)getScratchPad().get("DiscoveryServerHost");
        String discoveryServerPort = (String)getScratchPad().get("DiscoveryServerPort");
        String hostPeerPort = (String)getScratchPad().get("HostPeerPort");
        String host = (String)getScratchPad().get("HostName");
        String discoveryServer = (String)getScratchPad().get("DiscoveryServerName");
        
        AMESRobotCommand command;
        AMESRobotScriptEntry entry;
        
        // The same command object is queued twice, once per peer, so both entries share one
        // instance.
        command = new AMESRobotCommandSetConnectionParameters(true, true, true, true, 1000, 1000, 1000);
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandAddDiscoveryServerDescription(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);

        // Only the discovery server peer gets this start entry. A 5000 wait entry follows it
        // before the host is started.
        command = new AMESRobotCommandStartDiscoveryServer(new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        command = new AMESRobotCommandWait(5000);
        // Wait entries carry no target name and 0 as the third argument.
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandStartHost(new Integer(hostPeerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);

        // The 60000 wait is the span during which the host and the discovery server both run.
        command = new AMESRobotCommandWait(60000);
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        // The host stops before the discovery server, which reverses the start order.
        command = new AMESRobotCommandStopHost();
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        command = new AMESRobotCommandStopDiscoveryServer(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandWait(5000);
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        // Goodbye targets the HostName and DiscoveryServerName scratch-pad values, not
        // getHostName() and getDiscoveryServerName() as the earlier entries do.
        command = new AMESRobotCommandRequestGoodbye();
        entry = new AMESRobotScriptEntry(command, host, 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, discoveryServer, 1000);
        addCommandToScript(entry);
    }

    public void initTest(AMESRobotServer server) {
        
        // Base initialisation runs first, before the variables and peers below are set.
        super.initTest(server);
        
        String[] required = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "HostName", "DiscoveryServerName"};
        setRequiredVariables(required);
        // Values pair with required by index. For example, the second value is the
        // DiscoveryServerPort string that addCommands parses to an int.
        String[] values = {"192.168.0.2", "8000", "8001", "192.168.0.18", "192.168.0.2"};
        setVariables(required, values);
        // Flat list of pairs: each role variable name is followed by its peer address.
        String[] peers = {"DiscoveryServerName", "192.168.0.2", "HostName", "192.168.0.18"};
        setRequiredPeers(peers);
        // Role numbers match the two peers listed above: 1 for discovery server, 1 for host, 0 for
        // viewer.
        setDiscoveryServerRoles(1);
        setHostRoles(1);
        setViewerRoles(0);
    }

}
