package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.peer.viewer.AbaVNCViewer2;
import ch.abacus.ulc.client.vnc.server.AbaVNCDiscoveryServer;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;

import java.net.Socket;

/**
 * Interface for the VNC Controller.
 */
public interface AbaVNCController 
{
	public int getDiscoveryServerPort ();
	
	public void setDiscoveryServer(AbaVNCDiscoveryServer discoveryServer);


	/**
	 * @param isDiscoveryServerRunning the discoveryServerRunning to set
	 */
	public abstract void setDiscoveryServerRunning(boolean isDiscoveryServerRunning);

	/**
	 * Adds a viewer connection.
	 * 
	 * @param computerName - computer name of the viewer
	 * @param port - port of the viewer
	 * @param userName - user name of the viewer
	 * @param socket - live connection
	 */
	public abstract void addViewerConnection(String computerName, 
											   int port, 
											   String userName,
											   Socket socket);


	/**
	 * Counterpart of addViewerConnection, except that a host is identified by a host ID where a
	 * viewer uses a port.
	 */
	public abstract void addHostConnection (final String computerName,
			final int hostID, final String userName, final Socket socket);


	/**
	 * Reports the current state to the connection monitor.
	 */
	public void reportToMonitor ();

	/**
	 * Host connections are removed by session key, not by computer or user name.
	 */
	public abstract void removeHostConnection (String sessionKey);

	/**
	 * Viewer connections are likewise removed by session key.
	 */
	public abstract void removeViewerConnection(String sessionKey);

	public abstract AbaVNCHostsCollection getHostsCollection();

	// some control functions

	/**
	 * Transmits a simple message to the user interface.
	 * 
	 * @param message - simple test message string
	 */
	public abstract void transmitMessage (String message);

	/**
	 * Disconnects the viewer.
	 */
	public void disconnectViewer ();

	public void loadHosts (byte [] hostList);


	/** 
	 * Requests showing a Host confirmation dialog to the user locally.
	 * 
	 * @param viewerComputerName
	 * @param viewerUserName
	 * @param viewerIPAddress
	 */
	public void fillOutHostConfirmationDialog (String viewerComputerName, 
											   String viewerUserName, 
											   String viewerIPAddress);

	/**
	 * Reports a failed password for the given viewer.
	 */
	public void passwordFailed (final AbaVNCViewer2 viewer,
								String viewerMachine, 
								String viewerOrgName,
								String viewerUserName);

	/**
	 * Reports a configuration error.
	 * @param errorCode
	 */
	public void setConfigurationError (final int errorCode);

	public void indicateHostReadyForClients ();
	
	/**
	 * Builds the discoveryServerMonitor class.
	 */
	public void createDiscoveryServerMonitor ();

	/**
	 * Requests NLS strings.
	 *
	 * @param ids
	 * @param keys
	 * @param values
	 */
	public void requestNLSStrings (int[] ids, String[] keys, String[] values);

	/**
	 * Looks up an NLS string by numeric ID; the overload below looks one up by key.
	 */
	public String getNlsString (int i);

	public String getNlsString (String key);

	public String getLogFolder ();

	public void setLogFolder (String string);
	
	public void showErrorDialog (String errorMessage);
	
	/**
	 * Writes a message to the log.
	 *
	 * @param message - the message string to be output
	 */
	public void outputToLog (String message);
}
