package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.localui.AMESUIConnectorServer;
import ch.abacus.ulc.shared.vnc.AMESOptions;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCRemoteControlState;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationError;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCVNCPipeline;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Client-side connector that forwards UI driver calls to the AMES controller
 * and user interface calls to the server component.
 */
public class AMESUIConnectorClient implements AmesUIDriver 
{
	/** reference to server component */
	private AMESUIConnectorServer serverConnector; 
	// defaults for enabled connectivity options
	
	/** enable(d) switch for direct connections from this viewer */
	boolean viewerDirectOK	= true;
	/** enable(d) switch for direct connections to this host */
	boolean hostDirectOK	= true;
	/** fall back onto bridged connections if direct ones fail */
	boolean bridgedOK		= true;
	/** Global-only connections (no LAN, localhost) */
	boolean onlyGlobal		= false;	
	
	/**
	 * Sets up a connection Server.
	 * 
	 * @param serverConnector reference to the server component
	 */
	public AMESUIConnectorClient (AMESUIConnectorServer serverConnector) {
		// The controller holds this instance before serverConnector is assigned, so nothing
		// reached from registration can forward user interface calls yet.
		this.getController().addClientServerConnection (this);
		this.serverConnector = serverConnector;
	}
	
	/** Sets a connector without a server component */
	public AMESUIConnectorClient () {		
		// serverConnector stays null until setConnections is called; user interface calls
		// forwarded before then reach no user interface.
		this.getController().addClientServerConnection (this);
	}
	
	/**
	 * Turns a byte array into a list of Discovery Server descriptions.
	 * 
	 * @param configurations - pipeline-encoded descriptions
	 * @return the descriptions, or an empty list if the end marker is missing
	 */
	public static ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions (byte[] configurations)
	{
		// Expected layout is "|VAN", an entry count, then for each entry a host string, an int
		// port and an SSL byte, and finally "NAV|". A count of 2 means six reads between the two
		// markers.
		ArrayList <DiscoveryServerDescription> descriptions = new ArrayList<DiscoveryServerDescription> (0);
		
		ULCVNCPipeline pipeline = new ULCVNCPipeline (configurations);
		String testBeginPipe = pipeline.getString ();
		// Without the begin marker nothing more is read and the empty list is returned.
		if (testBeginPipe.equals ("|VAN")) {
			int count = pipeline.getInt ();
			for (int i = 0; i < count; i++) {
				String hostName = pipeline.getString ();
				int port = pipeline.getInt ();
				byte ssl = pipeline.getByte ();
				DiscoveryServerDescription newDiscoveryServerAddress
					= new DiscoveryServerDescription (hostName, port, ssl == 1);
				descriptions.add (newDiscoveryServerAddress);
			}
			String testEndPipe = pipeline.getString ();
			// A wrong end marker means the count or the entries were misread, so every entry
			// parsed so far is dropped.
			if (!testEndPipe.equals ("NAV|")) {
				return new ArrayList<DiscoveryServerDescription> (0);
			}
		}		
		
		return descriptions;
	}

	public void setConnections (AMESUIConnectorServer serverConnector) {
		this.serverConnector = serverConnector;
	}
	
	/**
	 * Fetches the shared controller on every call; this connector keeps no controller of its own.
	 */
	public AMESController getController () {
		return AMESController.getController ();
	}

	public boolean isHostConnected () {
		return getController ().isHostConnected ();
	}
	
	public boolean isViewerConnected () {
		return getController ().isViewerConnected ();
	}

	public void setUserName (String userName) {
		getController ().setUserName (userName);
	}

	public AbaVNCRemoteControlState getRemoteControlState () {
		return getController ().getRemoteControlState ();
	}
	
	public long getDiscoveryServerMonitorDelay () {
		return getController ().getDiscoveryServerMonitorDelay ();
	}
	
	public void getDiscoveryServerMonitorDelay (long discoveryServerMonitorDelay) {
		getController ().setDiscoveryServerMonitorDelay (discoveryServerMonitorDelay);
	}

	@Override
	public void shutdown ()	{
		// Teardown runs viewer first, then host, then discovery server, and each part only if it
		// is currently connected.
		if (isViewerConnected ()) {
			getController ().disconnectViewer ();
			getController ().removedULCConnection (this);
		}
		if (isHostConnected ()) {
			getController ().disconnectHost ();
			getController ().removedULCConnection (this);
		}
		if (this.isDiscoveryServerConnected ()) {
			// A failed disconnect is ignored so that reset still runs.
			try {
				this.getController ().disconnectDiscoveryServer ();
			}	catch (IOException e) {
			}
			this.getController ().reset ();
		}
	}


	private boolean isDiscoveryServerConnected ()
	{
		return getController().isDiscoveryServerConnected();
	}


	/** 
	 * Forwards a status request to the controller. 
	 */  
	@Override
	public void requestStatus () {
		getController().requestStatus ();
	}
	
	/**
	 * Turns the VNC controller on as part of a launching procedure. 
	 */
	@Override
	public void enableVNC ()
	{
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.enableVNC (); 
		}				
	}

	@Override
	public String getVersionInformation ()
	{
		return AMESController.getAMESVersionInformation ();
	}
	
	public String getViewerVersionInformation () {
		return AMESController.getViewerVersionInformation ();
	}
	
	
	/**
	 * Turns the VNC controller off. 
	 */
	@Override
	public void disableVNC ()
	{
		getController().disableVNC();
	}
	

	/**
	 * Passes a user interface call on to the server component.
	 *
	 * @param command - remote method name
	 * @param params - method parameters
	 */
	public void doCallUserInterface (String command, Object[] params)
	{
		// Without a server component (e.g. a robot client) there is no user interface to call.
		if (this.serverConnector != null) {
			this.serverConnector.receiveUserInterfaceCall (command, params);
		}
	}
	
	
	/**
	 * Invokes the named method of this class reflectively with the given parameters. 
	 * 
	 * @param command - method name
	 * @param params - method parameters
	 */
	public void receiveUserInterfaceCall (String command, Object[] params)
	{
		System.out.println ("Received call from server side to invoke [" + command + "]");

		Class myClass = this.getClass ();

		// determine parameter types
		Class[] paramClasses = new Class[params.length];
		// Lookup uses the exact runtime class of each argument. A null element throws a
		// NullPointerException, and methods declared with primitive, interface or supertype
		// parameters are never matched.
		for (int i = 0; i < paramClasses.length; i++) paramClasses[i] = params[i].getClass ();		
		
		try {
			// Only methods declared directly in the runtime class are found, not inherited ones.
			// The caught checked failures are printed and not rethrown, so the caller cannot tell
			// the call failed.
			Method m = myClass.getDeclaredMethod (command, paramClasses);
			m.invoke (this, params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}		
	}

	public void loadHost (String sessionKey)
	{
		// The order is the same as in launchHost: enable VNC, check initialisation, then act.
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.enableVNC ();
			controller.checkInitialized ();
			controller.loadHost (sessionKey);
		}	
	}

	/**
	 * Starts the host process. 
	 * 
	 * @param sessionKey
	 * @param noDiscoveryServerUsed
	 */
	@Override
	public void launchHost (String sessionKey, boolean noDiscoveryServerUsed) {
		// Enables VNC and checks initialisation before starting, so a launch does not depend on an
		// earlier enableVNC call.
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.enableVNC ();
			controller.checkInitialized ();
			controller.startHost (sessionKey, noDiscoveryServerUsed);
		}	
	}
	

	/** 
	 * Called as part of the Connect Host launch sequence.
	 * Performs an overall environment check, including the version alignment 
	 * with the calling side, and reports the errors encountered. 
	 */
	@Override
	public void checkEnvironment (String amesVersionNumber, 
								  String glavsoftVersionNumber, 
								  String sessionKey)
	{
		String orgName;
		String computerName;
		String userName;
		ArrayList <DiscoveryServerDescription> discoveryServerDescriptions;

		AMESController controller = this.getController ();
		// Cleared first so the report only holds errors found by this run.
		controller.resetConfigurationErrors ();
		
		orgName = controller.getOrganizationName ();
		// Null, empty and whitespace-only values count as unset.
		if (orgName == null || orgName.trim ().length () == 0) controller.addConfigurationError (AMESConfigurationError.NO_ORG_NAME_SET);
			
		computerName = controller.getComputerName ();
		if (computerName == null || computerName.trim ().length () == 0) controller.addConfigurationError (AMESConfigurationError.NO_COMPUTER_NAME_SET);
		
		userName = controller.getUserName ();
		if (userName == null || userName.trim ().length () == 0) controller.addConfigurationError (AMESConfigurationError.NO_USER_NAME_SET);
		
		int discoveryServicePort = controller.getDiscoveryServerPort ();
		if (discoveryServicePort <= 0) controller.addConfigurationError (AMESConfigurationError.NO_DISCOVERY_SERVER_PORT_DEFINED); 

		String logFileName = controller.getLogFolder ();
		if (logFileName == null || logFileName.trim ().length () == 0) controller.addConfigurationError (AMESConfigurationError.NO_HOST_PROGRAM_DEFINED);

		String hostProgramName = controller.getHostProgramName ();
		if (hostProgramName == null || hostProgramName.trim ().length () == 0) controller.addConfigurationError (AMESConfigurationError.NO_HOST_PROGRAM_DEFINED);
		else {
			// The host is only loaded when a program name exists. The remaining checks run either
			// way.
			this.loadHost (sessionKey);
		}

		discoveryServerDescriptions = controller.getDiscoveryServerDescription ();
		if (discoveryServerDescriptions.size () == 0) controller.addConfigurationError (AMESConfigurationError.NO_DISCOVERY_SERVER_CONNECTION_DEFINED);

		// compare own versions with the ones passed in
		String myVersionNumber = this.getVersionInformation ();
		// This is an exact string comparison, so any difference, including whitespace, counts as a
		// mismatch.
		if (!myVersionNumber.equals (amesVersionNumber)) controller.addConfigurationError (AMESConfigurationError.MISMATCH_VERSION_NUMBERS);
		
		String myViewerVersion = this.getViewerVersionInformation ();
		if (!myViewerVersion.equals (glavsoftVersionNumber)) controller.addConfigurationError (AMESConfigurationError.MISMATCH_GLAVSOFT_VERSION);
		
		if (myViewerVersion.length () > 0 
			&& myViewerVersion.indexOf ("Undefined") != -1) controller.addConfigurationError (AMESConfigurationError.NO_GLAVSOFT_CODE_FOUND);
		
		if (!controller.checkIfDiscoveryServerIsConnected ())
			controller.addConfigurationError (AMESConfigurationError.NO_DISCOVERY_SERVER_FOUND);
		
		// Only the error code is sent, so the user interface receives all findings in that one
		// value.
		Object[] params = new Object [1];
		
		params [0] = controller.configurationErrors.errorCode;		
		doCallUserInterface ("reportConfigurationErrorsOnClient", params);
	}

		
	/** 
	 * Packs the boolean options into option flags and passes all
	 * preferences on to the AMESController.
	 * 
	 * @param discoveryServerPort
	 * @param organizationName
	 * @param computerName
	 * @param userName
	 * @param bTestKey
	 * @param colorSetting
	 * @param compressionSetting
	 * @param scalingFactor
	 * @param jpegQuality
	 * @param logLevel
	 * @param bShowButtonBar
	 * @param bShowLocalPointer
	 * @param allowKeyboard
	 * @param allowMouse
	 * @param allowClipboard
	 * @param enableFileTransfer
	 * @param enableChat
	 * @param talkTrash
	 * @param onlyGlobal
	 * @param bUseWebSockets
	 * @param bStandAloneConnection
	 * @param downloadDirectory
	 * @param hostProgramName
	 * @param logFileName
	 * @param defaultPeerPort
	 * @param configurations
	 */
	public void setClientPreferences (int discoveryServerPort, 
			  						  String organizationName,
			  						  String computerName, 
									  String userName, 
									  boolean bTestKey, 
									  int colorSetting,
									  int compressionSetting, 
									  int scalingFactor, 
									  int jpegQuality, 
									  int logLevel,
									  boolean bShowButtonBar,
									  boolean bShowLocalPointer, 
									  boolean allowKeyboard,
									  boolean allowMouse, 
									  boolean allowClipboard,
									  boolean enableFileTransfer,
									  boolean enableChat, 
									  boolean talkTrash, 
									  boolean onlyGlobal, 
									  boolean bUseWebSockets, 
									  boolean bStandAloneConnection,
									  String downloadDirectory,
									  String hostProgramName,
									  String logFileName,
									  int defaultPeerPort,
									  byte [] configurations) {

		// Argument order must match the AMESOptions constructor exactly, since all fifteen are
		// positional booleans. The three connectivity switches come from this instance's fields,
		// while onlyGlobal comes from the parameter, not the field.
		AMESOptions amesOptions = new AMESOptions (bTestKey,
				   								   bShowButtonBar,
				   								   bShowLocalPointer, 
				   								   allowKeyboard,
				   								   allowMouse, 
				   								   allowClipboard,
				   								   enableFileTransfer,
				   								   enableChat,
				   								   this.viewerDirectOK,
				   								   this.hostDirectOK,
				   								   this.bridgedOK,
				   								   talkTrash,
				   								   onlyGlobal,
				   								   bUseWebSockets,
				   								   bStandAloneConnection);
		
	
		// Packing into one int lets this path share decoding with callers that pass the flags
		// directly.
		int flags = amesOptions.getOptionFlags ();

		this.setClientPreferences (discoveryServerPort, 
								   organizationName, 
								   computerName, 
								   userName, 
								   colorSetting, 
								   compressionSetting, 
								   scalingFactor, 
								   jpegQuality, 
								   logLevel, 
								   downloadDirectory,
								   hostProgramName,
								   logFileName,
								   defaultPeerPort,
								   flags,
								   configurations);
	}
	
	/** 
	 * Updates the AMESController object with parameters found in this launch call
	 * 
	 * @param discoveryServerPort
	 * @param orgName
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
	 * 
	 */
	@Override
	public void setClientPreferences (int discoveryServerPort, 
			  						  String orgName,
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
									  byte [] configurations) 
	{
		AMESController controller = this.getController ();
		if (controller != null) {

			// Decodes flags packed by the boolean overload or sent directly by the caller.
			AMESOptions ames = new AMESOptions (amesOptions);
			controller.setDiscoveryServerPort (discoveryServerPort);
			controller.setOrganizationName (orgName);
			controller.setUserName (userName);
			controller.setComputerName (computerName);
			controller.setUseTestKey (ames.isTestKey ());
			controller.setColorSetting (colorSetting);
			controller.setCompressionSetting (compressionSetting);
			controller.setScalingFactor (scalingFactor);
			controller.setJpegQuality (jpegQuality);
			controller.setLogLevel (logLevel);

			controller.setShowButtonBar (ames.isShowButtonBar ());
			controller.setShowLocalPointer (ames.isShowLocalPointer ());
			controller.setKeyboardAllowed (ames.isAllowKeyboard ());
			controller.setMouseAllowed (ames.isAllowMouse ());
			controller.setClipboardAllowed (ames.isAllowClipboard ());
			controller.setChatEnabled (ames.isEnableChat ());
			controller.setOnlyGlobal (ames.isOnlyGlobal ());
			controller.setFileTransferEnabled (ames.isEnableFileTransfer ());
			controller.setTalkTrash (ames.isTalkTrash ());

			controller.setDefaultPeerPort (defaultPeerPort);

			controller.setDownloadDirectory (downloadDirectory);
			controller.setHostProgramName (hostProgramName);
			controller.setLogFolder (logFolder);
			
			// Descriptions are appended one by one, and nothing here clears those from earlier
			// calls. A malformed block adds none.
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions
				= getDiscoveryServerDescriptions (configurations);
			for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
				controller.addDiscoveryServerDescription (discoveryServerDescription);
			}

			// Runs after every setting and description of this call has been applied.
			controller.createOptions ();
		}
	}
	
	
	/** 
	 * Updates the AMESController object with parameters found in this launch call
	 * and performs the requested action.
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
	 * @param hostSessionKey
	 * @param defaultPeerPort
	 * @param amesOptions
	 * @param action
	 * @param configurations
	 * 
	 */
	@Override
	public void performClientAction (int discoveryServerPort, 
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
									  byte [] configurations) {

		AMESController controller = this.getController ();
		
		if (controller != null) {
			
			AMESOptions ames = new AMESOptions (amesOptions);
			controller.setDiscoveryServerPort (discoveryServerPort);
			controller.setUserName (userName);
			controller.setComputerName (computerName);
			controller.setOrganizationName (organizationName);
			controller.setUseTestKey (ames.isTestKey ());
			controller.setColorSetting (colorSetting);
			controller.setCompressionSetting (compressionSetting);
			controller.setScalingFactor (scalingFactor);
			controller.setJpegQuality (jpegQuality);
			controller.setLogLevel (logLevel);

			controller.setShowButtonBar (ames.isShowButtonBar ());
			controller.setShowLocalPointer (ames.isShowLocalPointer ());
			controller.setKeyboardAllowed (ames.isAllowKeyboard ());
			controller.setMouseAllowed (ames.isAllowMouse ());
			controller.setClipboardAllowed (ames.isAllowClipboard ());
			controller.setChatEnabled (ames.isEnableChat ());
			controller.setFileTransferEnabled (ames.isEnableFileTransfer ());
			controller.setOnlyGlobal (ames.isOnlyGlobal ());
			controller.setTalkTrash (ames.isTalkTrash ());
			
			controller.setDefaultPeerPort (defaultPeerPort);

			controller.setDownloadDirectory (downloadDirectory);
			controller.setHostProgramName (hostProgramName);
			controller.setLogFolder (logFolder);

			// The key is stored on the controller and also passed to launchHost below.
			controller.setHostSessionKey (hostSessionKey);
			
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions
				= getDiscoveryServerDescriptions (configurations);
			for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
				controller.addDiscoveryServerDescription (discoveryServerDescription);
			}
			controller.createOptions ();
			// Any action other than 1 to 4 only applies the settings.
			switch (action) {
			case AMESOptions.HOST_ACTION: // launch host
				launchHost (hostSessionKey, false);
				break;
			case AMESOptions.VIEWER_ACTION: // launch viewer
				launchViewer (false);
				break;
			case AMESOptions.VIEWER_WITHOUT_DISCOVERY_SERVICE: // launch viewer without discovery server
				launchViewer (true);
				break;
			case AMESOptions.HOST_WITHOUT_DISCOVERY_SERVICE: // launch host without discovery server
				launchHost (hostSessionKey, true);
				break;
			}
		}
	}
	
	
	/**
	 * Launches the discovery server on localhost.
	 * 
	 * @param discoveryServerPort
	 */
	public void launchDiscoveryServer (int discoveryServerPort)
	{
		AMESController controller = this.getController ();
		if (controller != null) {
			// Sets the flag directly rather than through enableVNC before launching.
			controller.vncEnabled = true;
			// Uses localhost as the address, unlike the overload below, which takes the address
			// from the caller.
			controller.launchDiscoveryServer (this, "localhost", discoveryServerPort);
		}				
	}
	
	
	@Override
	public void launchDiscoveryServer (String overrideIPAddress, int discoveryServerPort)
	{
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.vncEnabled = true;
			controller.launchDiscoveryServer (this, overrideIPAddress, discoveryServerPort);
		}				
	}
	
	
	/**
	 * Launches this instance's viewer.
	 */
	public void launchViewer (boolean noDiscoveryServer)
	{
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.enableVNC ();
			controller.launchViewer (noDiscoveryServer);
		}
	}
	
	@Override
	public void testDiscoveryServerConnections ()
	{
	}
	
	
	@Override
	public void testHostConnections ()
	{
		AbaVNCHostsCollection hosts = new AbaVNCHostsCollection ();
		// Sends 20 generated test hosts to the user interface.
		hosts.fillWithTestData (20);
		this.updateHosts (hosts);
	}
	
	public void testInvalidHost (String computer, String user, String ip)
	{
		Object [] params = new Object [3];
		params[0] = computer;
		params[1] = user;
		params[2] = ip;

		// Parameters are sent in the order computer, user, IP.
		doCallUserInterface ("hostConfirmationRequest", (params)); 
	}
	
	@Override
	public void connectViewerToDiscoveryServer ()
	{
		AMESController controller = this.getController ();
		if (controller != null) {
			String computerName	= controller.getComputerName ();
			String userName		= controller.getUserName ();
			String orgName		= controller.getOrganizationName ();
			System.out.println ("connectViewerToDiscoveryServer received. Computer: " 
					+ computerName + " User: " + userName);
			boolean registerOK
				= controller.registerViewerWithDiscoveryServer (computerName, userName, orgName);
			if (registerOK) {
				this.showMessageOnConsole ("VNCViewer registration with Discovery Server successful.");	
			}
			else {
				this.showErrorMessageOnConsole ("No discoveryServer was found.");
			}
			// Notifications are updated whether or not registration succeeded.
			controller.updateViewersNotifications ();
		}
	}
	

	@Override
	public void connectViewerToHost (String ip, 
									 int port, 
									 String orgName, 
									 String computerName, 
									 String userName, 
									 String password,
									 boolean useDiscoveryServer,
									 boolean useSSL,
									 boolean talkTrash)
	{
		System.out.println ("connectViewerToHost to viewer-computer: " 
				+ orgName + ":" + computerName + " viewer-user: " + userName);
		AMESController controller = this.getController ();
		if (controller != null) {
			controller.connectViewerToHost (ip, port, orgName, computerName, userName, password, 
							  useDiscoveryServer, useSSL, talkTrash);
		}
	}
	

	public void viewerIsDone ()	{
		// Same viewer teardown as in shutdown; host and discovery server stay connected.
		if (this.isViewerConnected ()) {
			this.getController ().disconnectViewer ();
			this.getController ().removedULCConnection (this);
		}
	}
	


	/**
	 *	Shows an error message in the user interface. 
	 */
	public void showErrorMessageOnConsole (String message)
	{
		Object [] params = new Object [1];
		params[0] = message;
		
		// Null messages are dropped rather than forwarded.
		if (params[0] != null) {
			doCallUserInterface ("showErrorMessageOnConsole", (params)); 
		}
	}
	
	
	/**
	 * Shows a diagnostics message in the user interface. 
	 */
	public void showMessageOnConsole (String message)
	{
		Object [] params = new Object [1];
		params[0] = message;
		
		if (params[0] != null) doCallUserInterface ("showMessageOnConsole", (params));
	}

	
	/**
	 * Sends connection information to the user interface.
	 *
	 * @param monitorRecords
	 */
	public void updateConnections (AbaVNCConnectionCollection monitorRecords)
	{		
		Object [] params = new Object [1];
		params = new Object [] {monitorRecords.getTransportParam ()};		
		// A null transport form is not sent.
		if (params[0] != null) doCallUserInterface ("updateConnections", (params));
	}

	
	/**
	 * Sends host information to the user interface.
	 *
	 * @param hosts
	 */
	public void updateHosts (AbaVNCHostsCollection hosts)
	{
		Object [] params = new Object [1];
		
		params = new Object [] {hosts.getTransportParam ()};
		
		if (params[0] != null) doCallUserInterface ("updateHosts", (params));
	}	
	
		
	public void fillOutHostConfirmationDialog (String organization, String computerName, String userName)
	{
		Object[] params = new Object[3];
		params[0] = organization;
		params[1] = computerName;
		params[2] = userName;

		doCallUserInterface ("hostConfirmationRequest", (params));
	}
	
	public void rejectViewer () {
		this.getController ().rejectViewer ();
	}
	
	public void acceptViewer () {
		this.getController ().acceptViewer ();
	}
	
	public void loadHosts (byte[] hostList)
	{
		Object[] params = new Object[1];
		params[0] = hostList;
		
		// The raw list is forwarded without a null check, unlike in updateHosts.
		doCallUserInterface ("updateHosts", (params));
	}

	public void shutDown () {
	}

	/**
	 * Alias for connectViewerToHost.
	 * 
	 * @param ip
	 * @param port
	 * @param organizationName
	 * @param computerName
	 * @param userName
	 * @param password
	 * @param noDiscoveryServer
	 * @param useSSL
	 * @param talkTrash
	 */
	public void connectWithHost (String ip,
								 int port,
								 String organizationName,
								 String computerName,
								 String userName, 
								 String password,
								 boolean noDiscoveryServer,
								 boolean useSSL,
								 boolean talkTrash) {
		// Arguments are passed on in the same positions.
		this.connectViewerToHost (ip, 
								  port, 
						   		  organizationName, 
						   		  computerName, 
					      		  userName, 
					      		  password,
					      		  noDiscoveryServer,
					      		  useSSL,
					      		  talkTrash);		
	}

	public void registerViewer () {
		this.connectViewerToDiscoveryServer ();
	}

	public void doTests () {
		this.getController ().doTests ();		
	}

	public void attemptReconnect (String organizationName, String computerName, String userName) {
		Object [] params = new Object [3];
		params[0] = organizationName;
		params[1] = computerName;
		params[2] = userName;
		doCallUserInterface ("attemptReconnect", params);
	}
}
