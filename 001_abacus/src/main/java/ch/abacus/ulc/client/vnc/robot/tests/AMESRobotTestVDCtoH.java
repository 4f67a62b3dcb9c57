/*
 * Builds a robot script in which one viewer connects to a host through a discovery server, and a
 * file upload command goes to the host. addCommands declares nine required variables, reads them
 * from the scratch pad and appends entries in run order. It configures and describes the server on
 * all three peers, starts the server, host and viewer, and takes reports. It then connects,
 * uploads, reports again, waits, disconnects and reports. Finally it stops the viewer, host and
 * server and sends goodbyes. initTest supplies default values and the role-to-peer pairs.
 */
package ch.abacus.ulc.client.vnc.robot.tests;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.client.vnc.robot.AMESRobotScriptEntry;
import ch.abacus.ulc.client.vnc.robot.AMESRobotServer;
import ch.abacus.ulc.client.vnc.robot.AMESRobotTest;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandAddDiscoveryServerDescription;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandConnectViewerToHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandConnectionReport;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandDisconnectViewerFromHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandHostListReport;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandOnlineSystemReview;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandRequestGoodbye;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandSetConnectionParameters;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStartViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopDiscoveryServer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopHost;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandStopViewer;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandUploadFile;
import ch.abacus.ulc.client.vnc.robot.commands.AMESRobotCommandWait;

public class AMESRobotTestVDCtoH extends AMESRobotTest {
    
    /**
     * Makes its own setRequiredVariables call before reading the scratch pad. Any missing key
     * reads as null and makes the port parsing throw NumberFormatException.
     */
    public void addCommands() {
        
        String[] required = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "ViewerOnePeerPort", 
                "HostName", "DiscoveryServerName", "ViewerOneName", "FileToUpload", "Password"};
        setRequiredVariables(required);
        
        
        String ViewerOnePeerPort = (String)getScratchPad().get("ViewerOnePeerPort");
        String fileToUpload = (String)getScratchPad().get("FileToUpload");
        String discoveryServerHost = (String)getScratchPad().get("DiscoveryServerHost");
        String discoveryServerPort = (String)getScratchPad().get("DiscoveryServerPort");
        String hostPeerPort = (String)getScratchPad().get("HostPeerPort");
        String host = (String)getScratchPad().get("HostName");
        String discoveryServer = (String)getScratchPad().get("DiscoveryServerName");
        String password = (String)getScratchPad().get("Password");
        
        AMESRobotCommand command;
        AMESRobotScriptEntry entry;
        
        // One command instance is queued for each of the three peers.
        command = new AMESRobotCommandSetConnectionParameters(true, true, true, true, 1000, 1000, 1000);
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandAddDiscoveryServerDescription(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
        addCommandToScript(entry);

        // After the discovery server starts, a 5000 wait entry comes before host and viewer
        // startup.
        command = new AMESRobotCommandStartDiscoveryServer(new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        command = new AMESRobotCommandWait(5000);
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandStartHost(new Integer(hostPeerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        
        // The viewer and host are started back to back, with no wait entry between them.
        command = new AMESRobotCommandStartViewer(new Integer(ViewerOnePeerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
        addCommandToScript(entry);
        
        // The connection report runs on the discovery server peer, addressed with the same host
        // and port the server was described with.
        command = new AMESRobotCommandConnectionReport(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        // The host list report runs on the host peer and takes no arguments.
        command = new AMESRobotCommandHostListReport();
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        
        // Unlike the other commands, this one gets the host peer port as the raw String, together
        // with the HostName value and Password. Its entry gets 3000 as the third argument instead
        // of 1000.
        command = new AMESRobotCommandConnectViewerToHost(host, hostPeerPort, password);
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 3000);
        addCommandToScript(entry);
        
        // The upload is addressed to the host peer and comes after the viewer connect entry.
        command = new AMESRobotCommandUploadFile(fileToUpload);
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);

        // Reports are taken again once the viewer is connected. The online system review entry
        // gets 2000 as its third argument.
        command = new AMESRobotCommandConnectionReport(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        command = new AMESRobotCommandOnlineSystemReview(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 2000);
        addCommandToScript(entry);
        
        // The 60000 wait keeps the viewer connected before the disconnect entry.
        command = new AMESRobotCommandWait(60000);
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        // The disconnect comes before the final pair of reports, so those reports are queued after
        // the viewer detaches.
        command = new AMESRobotCommandDisconnectViewerFromHost();
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandConnectionReport(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        command = new AMESRobotCommandOnlineSystemReview(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 2000);
        addCommandToScript(entry);

        // Shutdown reverses startup: viewer, then host, then discovery server.
        command = new AMESRobotCommandStopViewer();
        entry = new AMESRobotScriptEntry(command, getViewerOneName(), 1000);
        addCommandToScript(entry);

        command = new AMESRobotCommandStopHost();
        entry = new AMESRobotScriptEntry(command, getHostName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandStopDiscoveryServer(discoveryServerHost, new Integer(discoveryServerPort).intValue());
        entry = new AMESRobotScriptEntry(command, getDiscoveryServerName(), 1000);
        addCommandToScript(entry);
        
        command = new AMESRobotCommandWait(5000);
        entry = new AMESRobotScriptEntry(command, "", 0);
        addCommandToScript(entry);
        
        // Goodbye goes only to the host and discovery server names from the scratch pad. No
        // goodbye entry targets the viewer.
        command = new AMESRobotCommandRequestGoodbye();
        entry = new AMESRobotScriptEntry(command, host, 1000);
        addCommandToScript(entry);
        entry = new AMESRobotScriptEntry(command, discoveryServer, 1000);
        addCommandToScript(entry);
    }

    /**
     * Calls the base initialisation first, then sets defaults. The required-name array repeats the
     * one in addCommands and must stay index-aligned with values.
     */
    public void initTest(AMESRobotServer server) {
        
        super.initTest(server);
        
        String[] required = {"DiscoveryServerHost", "DiscoveryServerPort", "HostPeerPort", "ViewerOnePeerPort", "HostName", "DiscoveryServerName", "ViewerOneName", "FileToUpload", "Password"};
        String[] values = {"192.168.0.2", "8000", "8001", "8002", "192.168.0.20", "192.168.0.2", "192.168.0.2", "sample.txt", "PASSWORD_PLACEHOLDER"};
        setVariables(required, values);
        // Pairs of role variable name and peer address, three roles in all.
        String[] peers = {"DiscoveryServerName", "192.168.0.2", "HostName", "192.168.0.2", "ViewerOneName", "192.168.0.20"};
        setRequiredPeers(peers);
    }

}
