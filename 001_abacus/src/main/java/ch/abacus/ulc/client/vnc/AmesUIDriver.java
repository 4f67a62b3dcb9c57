package ch.abacus.ulc.client.vnc;

/**
 * Defines the API used to drive the AMES controller from the user interface. 
 */
public interface AmesUIDriver 
{

	/**
	 * Applies the launch settings and then runs the launch selected by action. amesOptions holds
	 * packed option flags, and configurations holds pipeline-encoded discovery server
	 * descriptions. The parameters follow setClientPreferences, with hostSessionKey and action
	 * inserted.
	 */
	public abstract void performClientAction(	int discoveryServerPort, 
										String organizationName,
										String computerName, 
										String userName, 
										int colorSetting,
										int compressionSetting, 
										int scalingFactor, 
										int jpegQuality, 
										int logLevel,
										String downloadDirectory,
										String hostProgramName,
										String logFolder,
										String hostSessionKey,
										int defaultPeerPort,
										int amesOptions,
										int action,
										byte [] configurations);

	/** 
	 * Launches the Discovery Server. 
	 * 
	 * @param overrideIPAddress - address to use for the discovery server
	 * @param discoveryServerPort - port number to use for the discovery server listener 
	 */
	public abstract void launchDiscoveryServer (String overrideIPAddress, int discoveryServerPort);

	/**
	 * Turns the VNC controller off. 
	 */
	public abstract void disableVNC ();

	/**
	 * Turns the VNC controller on as part of a launching procedure. 
	 */
	public abstract void enableVNC ();

	/**
	 * Shuts down all activity.
	 */
	public abstract void shutdown ();

	/**
	 * Returns the AMES version information.
	 */
	public abstract String getVersionInformation ();

	/**
	 * Starts the host process.
	 */
	public abstract void launchHost (String sessionKey, boolean noDiscoveryServerUsed);

	/** 
	 * Called as part of the Connect Host launch sequence.
	 * Performs an overall environment check, including the version alignment 
	 * with the calling side, and reports the errors encountered. 
	 * 
	 * @param amesVersionNumber
	 * @param glavsoftVersionNumber
	 * @param sessionKey
	 */
	public abstract void checkEnvironment (String amesVersionNumber,
										 String glavsoftVersionNumber,
										 String sessionKey);

	/** 
	 * Distributes launch parameters onto AMESController. 
	 * 
	 * @param discoveryServerPort
	 * @param organizationName
	 * @param computerName
	 * @param userName
	 * @param colorSetting
	 * @param compressionSetting
	 * @param scalingFactor
	 * @param jpegQuality
	 * @param logLevel
	 * @param downloadDirectory
	 * @param hostProgramName
	 * @param logFolder
	 * @param defaultPeerPort
	 * @param amesOptions
	 * @param configurations
	 */
	public abstract void setClientPreferences (int discoveryServerPort, 
											   String organizationName,
											   String computerName, 
											   String userName, 
											   int colorSetting,
											   int compressionSetting, 
											   int scalingFactor, 
											   int jpegQuality, 
											   int logLevel,
											   String downloadDirectory,
											   String hostProgramName,
											   String logFolder,
											   int defaultPeerPort,
											   int amesOptions,
											   byte [] configurations);

	/**
	 * Test hook for checking discovery server connections; an implementation may leave it empty.
	 */
	public abstract void testDiscoveryServerConnections();

	/**
	 * Test hook for checking host connections, for example by sending generated host data to the
	 * user interface.
	 */
	public abstract void testHostConnections();

	/**
	 * Registers the viewer with the discovery server. 
	 */
	public abstract void connectViewerToDiscoveryServer();

	/**
	 * Connects an AbacusViewer to a remote host.
	 */
	public abstract void connectViewerToHost(String remoteServerAddress, int port, 
			String organization, String computerName, String userName, String password, 
			boolean noDiscoveryServer, boolean useSSL, boolean talkTrash);

	/**
	 * Requests the current status.
	 */
	public abstract void requestStatus();

}
