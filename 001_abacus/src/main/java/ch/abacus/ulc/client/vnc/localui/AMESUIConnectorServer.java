/*
 * Bridges a local stand-alone UI and a client-side connector in both directions. Outgoing actions
 * such as connecting a viewer, launching a host or checking the environment read the preferences
 * held by the UI, look up the configuration entry named as the last one used, pass that entry to
 * the preferences, and push the whole preference snapshot to the client connector before
 * forwarding the action itself. Incoming calls arrive as a command name plus argument array, and
 * receiveUserInterfaceCall dispatches them by reflection to the public methods here that update
 * the UI, such as messages, system state, host lists and the clipboard. The UI reference, the
 * connector reference and the configuration error set are the shared state, and both references
 * must be set before any forwarding or UI method runs.
 */
package ch.abacus.ulc.client.vnc.localui;

import ch.abacus.ulc.client.vnc.AMESUIConnectorClient;
import ch.abacus.ulc.client.vnc.AmesUIDriver;
import ch.abacus.ulc.client.vnc.ui.AMESStandAloneUI;
import ch.abacus.ulc.shared.vnc.AbaVNCConfigurationCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCConfigurationEntry;
import ch.abacus.ulc.shared.vnc.LocalUIVNCPreferences;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationError;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationErrorSet;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The connector that connects from the server to the local user interface and
 * from the local user interface to the server-based application part of the
 * client.
 */
public class AMESUIConnectorServer implements AmesUIDriver {


    /**
     * Set by the two-argument constructor or setUIConnection. The display methods skip their call
     * when this is null, but every method that reads preferences, plus hostConfirmationRequest and
     * updateConnections, dereferences it directly.
     */
    private AMESStandAloneUI ui;
    /**
     * Every forwarding method dereferences this without a null check, so it must be set through
     * the constructor or setConnections first.
     */
    private AMESUIConnectorClient clientConnector;
    /**
     * Shared by checkEnvironment, which resets it, adds to it and reports it, and by
     * reportConfigurationErrorsOnClient, which replaces it from a bit mask; each of them shows its
     * current report.
     */
    private AMESConfigurationErrorSet configurationErrors = new AMESConfigurationErrorSet();
    
    boolean bHostDirectOK = true;
    boolean bViewerDirectOK = true;
    boolean bBridgedOK = true;

    /**
     * Kept through the accessors below; the preference pushes in this class read the matching web
     * socket and stand-alone values from LocalUIVNCPreferences instead.
     */
    boolean useWebSockets = false;
    boolean standAloneConnection = false;
    
    
    
    
    
    public boolean isUseWebSockets() {
		return useWebSockets;
	}

	public void setUseWebSockets(boolean useWebSockets) {
		this.useWebSockets = useWebSockets;
	}

	public boolean isStandAloneConnection() {
		return standAloneConnection;
	}

	public void setStandAloneConnection(boolean standAloneConnection) {
		this.standAloneConnection = standAloneConnection;
	}




	/**
	 * Leaves both the UI and the connector null, so setUIConnection and setConnections have to run
	 * before this object is used.
	 */
	public AMESUIConnectorServer() {
    }

	/**
	 * Creates an instance
	 * @param fakeServerUI
	 * @param clientConnector
	 */
	public AMESUIConnectorServer( AMESStandAloneUI fakeServerUI ,
				AMESUIConnectorClient clientConnector ) {
		ui = fakeServerUI;
		this.clientConnector = clientConnector;
	}

	/**
	 * Sets the connections in this class to internal commands.
	 * 
	 * @param clientConnector connection towards the client application.
	 */
	public void setConnections( AMESUIConnectorClient clientConnector ) { 
		this.clientConnector = clientConnector;
	}
	
	/**
	 * Sets the connection to the local UI.
	 * 
	 * @param uiConnection
	 */
	public void setUIConnection( AMESStandAloneUI uiConnection ) {
		ui = uiConnection;
	}
	
	/**
	 * Forwards a user interface call to the client connector.
	 */
	public void doCallUserInterface(String command , Object[] params ) {
		// Outgoing half of the command channel; rejectViewer, acceptViewer and doTests send their
		// commands through here with an empty argument array.
		clientConnector.receiveUserInterfaceCall(command,params);
	}

	/**
	 * Receives a user interface call and invokes the appropriate local command.
	 */
	public void receiveUserInterfaceCall(String command, Object[] params ) {
		// Diagnostic trace on standard output for every incoming command.
		System.out.println( "Received call from client side to invoke ["+command+"]" );
		Class myClass = this.getClass();
		// The lookup key is built from each argument's runtime class, so primitives arrive boxed.
		// For example, params {Integer 3, "x", "y"} yields {Integer, String, String}, which
		// matches stateChange(Integer, String, String) but would not match a method declared with
		// int. A null element throws NullPointerException here, and none of the catch clauses
		// below handle it.
		Class[] paramClasses = new Class[params.length];
		for ( int i=0 ; i < paramClasses.length ; i++ ) {
			paramClasses[i] = params[i].getClass();
		}
		try {
		    // getDeclaredMethod searches only the methods declared directly on the runtime class,
		    // and the parameter types have to match exactly.
		    Method m = myClass.getDeclaredMethod(command, paramClasses);
		    m.invoke(this, params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the preferences from the configuration bytes rather than from the individual
	 * parameters, then pushes them and asks the connector for status.
	 */
	@Override
	public void setClientPreferences( int discoveryServerPort ,
											String orgName ,
											String computerName ,
											String userName ,
											int colorSetting ,
											int compressionSetting ,
											int scalingFactor ,
											int jpegQuality ,
											int logLevel , 
											String downloadDirectory ,
											String hostProgramName ,
											String logFileName ,
											int defaultPeerPort ,
											int amesOptions ,
											byte[] configurations ) {


		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		// Decodes the configurations that were handed in and looks up the entry named as the last
		// configuration used.
		AbaVNCConfigurationCollection abaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = abaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		// If no entry has that name, a default entry is created and added to the collection, so
		// entry is never null below this point.
		if (entry == null) {
			entry = AbaVNCConfigurationEntry.createDefaultConfigurationEntry();
			abaVNCConfigurationEntryCollection.addConfigurationEntry(entry);
		}
		// The entry is passed to the preferences before anything is read back from them, so the
		// values pushed below reflect this entry.
		preferences.updateFromPreferences(entry);
		byte[] discoveryServerDescriptions = entry
				.getDiscoveryServerDescriptionsAsByteArray();

		// The preference snapshot is forwarded only when the preferences report themselves valid.
		// The values come from the preferences, and the peer port and discovery server bytes come
		// from the entry, not from this method's own arguments.
		boolean bInitialized = preferences.isValid();
		if ( bInitialized ) {

		clientConnector.setClientPreferences( preferences.getDiscoveryServerPort() , 
												preferences.getOrganizationName("") ,
												preferences.getComputerName("") ,
												preferences.getUserName() ,
												preferences.isTestKey() ,
												preferences.getColorSetting() ,
												preferences.getCompressionSetting() , 
												preferences.getScalingFactor() , 
												preferences.getJPegQuality() ,
												preferences.getLogLevel() , 
												preferences.isShowButtonBar() , 
												preferences.isShowLocalPointer() , 
												preferences.isHostAllowsKeyboard() ,
												preferences.isHostAllowsMouse() ,
												preferences.isHostAllowsClipboard() ,
												preferences.isEnableFileTransfer() ,
												preferences.isEnableChat() ,
												preferences.isTalkTrash() , 
												preferences.isOnlyGlobal() ,
		        								preferences.isUseWebSockets(),
		        								preferences.isStandaloneConnection(),
												preferences.getDownloadDirectory() ,
												preferences.getHostProgramName() ,
												preferences.getLogFileName(),
												entry.getPeerBestPort(),
												discoveryServerDescriptions
											);
		}
		// Runs whether or not the preferences were valid, so the UI always receives a status
		// update.
		requestStatus();
	}
	
	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#testDiscoveryServerConnections()
	 */
	@Override
	public void testDiscoveryServerConnections() {
		clientConnector.testDiscoveryServerConnections();
	}

	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#testHostConnections()
	 */
	@Override
	public void testHostConnections() {
		clientConnector.testHostConnections();
	}
	
	/**
	 * Same pattern as setClientPreferences, except the configurations come from the preferences as
	 * a String and a missing entry is not replaced by a default one.
	 */
	@Override
	public void connectViewerToDiscoveryServer() {

		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		String configurations = preferences.getConfigurations();

		AbaVNCConfigurationCollection AbaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = AbaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		// When no entry matches the last configuration name, nothing is pushed, and the connection
		// below uses whatever preferences the connector already holds.
		if (entry != null) {
			preferences.updateFromPreferences(entry);
		clientConnector.setClientPreferences( preferences.getDiscoveryServerPort() , 
												preferences.getOrganizationName("") ,
												preferences.getComputerName("") ,
												preferences.getUserName() ,
												preferences.isTestKey() ,
												preferences.getColorSetting() ,
												preferences.getCompressionSetting() , 
												preferences.getScalingFactor() , 
												preferences.getJPegQuality() ,
												preferences.getLogLevel() , 
												preferences.isShowButtonBar() , 
												preferences.isShowLocalPointer() , 
												preferences.isHostAllowsKeyboard() ,
												preferences.isHostAllowsMouse() ,
												preferences.isHostAllowsClipboard() ,
												preferences.isEnableFileTransfer() ,
												preferences.isEnableChat() ,
												preferences.isTalkTrash() , 
												preferences.isOnlyGlobal() ,
		        								preferences.isUseWebSockets(),
		        								preferences.isStandaloneConnection(),
												preferences.getDownloadDirectory() ,
												preferences.getHostProgramName() ,
												preferences.getLogFileName() ,
												entry.getPeerBestPort(),
												entry.getDiscoveryServerDescriptionsAsByteArray()
												);		
		}
		clientConnector.connectViewerToDiscoveryServer();
		
	}
	
	
	/**
	 * Pushes preferences as in connectViewerToDiscoveryServer, then forwards the connection.
	 */
	@Override
	public void connectViewerToHost( String ip,
										int port ,
										String orgName ,
										String computerName ,
										String userName ,
										String password , 
										boolean useDiscoveryServer ,
										boolean useSSL ,
										boolean talkTrash ) {
													

		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		String configurations = preferences.getConfigurations();
		AbaVNCConfigurationCollection AbaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = AbaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		if (entry != null) {
			preferences.updateFromPreferences(entry);

		clientConnector.setClientPreferences( preferences.getDiscoveryServerPort() , 
												preferences.getOrganizationName("") ,
												preferences.getComputerName("") ,
												preferences.getUserName() ,
												preferences.isTestKey() ,
												preferences.getColorSetting() ,
												preferences.getCompressionSetting() , 
												preferences.getScalingFactor() , 
												preferences.getJPegQuality() ,
												preferences.getLogLevel() , 
												preferences.isShowButtonBar() , 
												preferences.isShowLocalPointer() , 
												preferences.isHostAllowsKeyboard() ,
												preferences.isHostAllowsMouse() ,
												preferences.isHostAllowsClipboard() ,
												preferences.isEnableFileTransfer() ,
												preferences.isEnableChat() ,
												preferences.isTalkTrash() , 
												preferences.isOnlyGlobal() ,
		        								preferences.isUseWebSockets(),
		        								preferences.isStandaloneConnection(),
												preferences.getDownloadDirectory() ,
												preferences.getHostProgramName() ,
												preferences.getLogFileName(),
												entry.getPeerBestPort(),
												entry.getDiscoveryServerDescriptionsAsByteArray()	
                                                );
		}
		// The connection itself uses only this method's arguments; the preferences pushed above do
		// not override them.
		clientConnector.connectViewerToHost(ip, port, orgName, computerName, userName, password, useDiscoveryServer, useSSL , 
				talkTrash
		);
	}
	
	
	
	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#requestStatus()
	 */
	@Override
	public void requestStatus() {
		clientConnector.requestStatus();
	}

	
	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#launchDiscoveryServer(java.lang.String, int)
	 */
	@Override
	public void launchDiscoveryServer(String hostName , int port ) {
		// Pushes preferences from the named entry when one exists, then starts the discovery
		// server on the given host and port.
		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		String configurations = preferences.getConfigurations();
		AbaVNCConfigurationCollection AbaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = AbaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		if (entry != null) {
			preferences.updateFromPreferences(entry);
		clientConnector.setClientPreferences( preferences.getDiscoveryServerPort() , 
												preferences.getOrganizationName("") ,
												preferences.getComputerName("") ,
												preferences.getUserName() ,
												preferences.isTestKey() ,
												preferences.getColorSetting() ,
												preferences.getCompressionSetting() , 
												preferences.getScalingFactor() , 
												preferences.getJPegQuality() ,
												preferences.getLogLevel() , 
												preferences.isShowButtonBar() , 
												preferences.isShowLocalPointer() , 
												preferences.isHostAllowsKeyboard() ,
												preferences.isHostAllowsMouse() ,
												preferences.isHostAllowsClipboard() ,
												preferences.isEnableFileTransfer() ,
												preferences.isEnableChat() ,
												preferences.isTalkTrash() , 
												preferences.isOnlyGlobal() ,
		        								preferences.isUseWebSockets(),
		        								preferences.isStandaloneConnection(),
												preferences.getDownloadDirectory() ,
												preferences.getHostProgramName() ,
												preferences.getLogFileName() ,
												entry.getPeerBestPort(),
												entry.getDiscoveryServerDescriptionsAsByteArray()	
												);
		}
		clientConnector.launchDiscoveryServer(hostName,port);
	}
	
	
	@Override
	public void performClientAction( int discoveryServerPort ,
			String orgName ,
			String computerName ,
			String userName ,
			int colorSetting ,
			int compressionSetting ,
			int scalingFactor ,
			int jpegQuality ,
			int logLevel , 
			String downloadDirectory ,
			String hostProgramName ,
			String logFileName ,
			String sessionKey ,
			int defaultPeerPort , 
			int amesOptions ,
			int actionToPerform,
			byte[] configurations) {
		
		// Pure pass-through: all seventeen arguments reach the connector unchanged, and no
		// preferences are read or pushed.
		clientConnector.performClientAction(discoveryServerPort,
				orgName,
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
				sessionKey,
				defaultPeerPort,
				amesOptions, 
				actionToPerform,
				configurations);
		
	}
	
	
	
	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#disableVNC()
	 */
	@Override
	public void disableVNC() {
		clientConnector.disableVNC();
	}

	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#enableVNC()
	 */
	@Override
	public void enableVNC() {
		clientConnector.enableVNC();
	}

	/* (non-Javadoc)
	 * @see ch.abacus.ulc.client.vnc.AmesUIDriver#shutdown()
	 */
	@Override
	public void shutdown() {
		clientConnector.shutdown();
	}

	/**
	 * getting the current version information
	 */
	@Override
	public String getVersionInformation() {
		// Supplies the local version that checkEnvironment sends to the connector.
		return ULCAbaVNCVersionInformation.getVersionInformation();
	}

	/**
	 * getting the viewer version we expect (or hope for...).
	 */
	public String getExpectedViewerVersion() {
		return ULCAbaVNCVersionInformation.getExpectedViewerVersion();
	}

	@Override
	public void launchHost(String sessionKey , boolean noDiscoveryServerUsed ) {

		// Pushes preferences as in the other launch methods; the host launch below runs whether or
		// not an entry was found.
		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		String configurations = preferences.getConfigurations();
		AbaVNCConfigurationCollection AbaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = AbaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		if (entry != null) {
			preferences.updateFromPreferences(entry);
		clientConnector.setClientPreferences( preferences.getDiscoveryServerPort() , 
												preferences.getOrganizationName("") ,
												preferences.getComputerName("") ,
												preferences.getUserName() ,
												preferences.isTestKey() ,
												preferences.getColorSetting() ,
												preferences.getCompressionSetting() , 
												preferences.getScalingFactor() , 
												preferences.getJPegQuality() ,
												preferences.getLogLevel() , 
												preferences.isShowButtonBar() , 
												preferences.isShowLocalPointer() , 
												preferences.isHostAllowsKeyboard() ,
												preferences.isHostAllowsMouse() ,
												preferences.isHostAllowsClipboard() ,
												preferences.isEnableFileTransfer() ,
												preferences.isEnableChat() ,
												preferences.isTalkTrash() , 
												preferences.isOnlyGlobal() ,
		        								preferences.isUseWebSockets(),
		        								preferences.isStandaloneConnection(),
												preferences.getDownloadDirectory() ,
												preferences.getHostProgramName() , 
												preferences.getLogFileName(),
												entry.getPeerBestPort(),
												entry.getDiscoveryServerDescriptionsAsByteArray()	
                                                    );		
		}
		clientConnector.launchHost( sessionKey , noDiscoveryServerUsed );
	}
	
	/**
	 * A check of the environment. 
	 * The host version is sent to the client.
	 */
	@Override
	public void checkEnvironment( String AMESVersionNumber , String viewerVersionNumber, String sessionKey ) {
		// Pushes preferences, validates them and shows an error report when the named entry
		// exists, then always forwards the environment check.
		LocalUIVNCPreferences preferences = ui.getVNCPreferences();
		String defaultConfiguration = preferences.getLastConfigurationName();
		String configurations = preferences.getConfigurations();
		AbaVNCConfigurationCollection AbaVNCConfigurationEntryCollection = new AbaVNCConfigurationCollection(
				configurations);
		AbaVNCConfigurationEntry entry = AbaVNCConfigurationEntryCollection
				.getConfiguration(defaultConfiguration);
		if (entry != null) {
			preferences.updateFromPreferences(entry);
		clientConnector.setClientPreferences(preferences.getDiscoveryServerPort(), 
											preferences.getOrganizationName("") ,
											preferences.getComputerName("") ,
											preferences.getUserName() ,
											preferences.isTestKey() ,
											preferences.getColorSetting() ,
											preferences.getCompressionSetting() , 
											preferences.getScalingFactor() , 
											preferences.getJPegQuality() ,
											preferences.getLogLevel() , 
											preferences.isShowButtonBar() , 
											preferences.isShowLocalPointer() , 
											preferences.isHostAllowsKeyboard() ,
											preferences.isHostAllowsMouse() ,
											preferences.isHostAllowsClipboard() ,
											preferences.isEnableFileTransfer() ,
											preferences.isEnableChat() ,
											preferences.isTalkTrash() , 
											preferences.isOnlyGlobal() ,
		        							preferences.isUseWebSockets(),	
		        							preferences.isStandaloneConnection(),
											preferences.getDownloadDirectory() ,
											preferences.getHostProgramName() ,
											preferences.getLogFileName() ,
												entry.getPeerBestPort(),
												entry.getDiscoveryServerDescriptionsAsByteArray()	
				);

		// HERE  the configuration check takes place.
		resetConfigurationErrors();
		// Passes the entry to the preferences a second time, right after the reset, so the checks
		// below read exactly the entry's values.
		preferences.updateFromPreferences(entry);
		String orgName = preferences.getOrganizationName("");
		// trim() makes a name made up only of whitespace count as missing, just like an empty one.
		if ( orgName.trim().length() == 0 ) { addConfigurationError(AMESConfigurationError.NO_ORG_NAME_SET); }
		String computerName = preferences.getComputerName("");
		if ( computerName.trim().length() == 0 ) { addConfigurationError(AMESConfigurationError.NO_COMPUTER_NAME_SET); }
		String userName = preferences.getUserName();
		if ( userName.trim().length() == 0 ) { addConfigurationError(AMESConfigurationError.NO_USER_NAME_SET); }
		int discoveryServerPort = preferences.getDiscoveryServerPort();
		// Zero or a negative number counts as undefined; any positive value passes, and the checks
		// do not test the upper port limit.
		if ( discoveryServerPort <= 0 ) { addConfigurationError(AMESConfigurationError.NO_DISCOVERY_SERVER_PORT_DEFINED); }
		String hostProgramName = preferences.getHostProgramName();
		if ( hostProgramName.trim().length() == 0 ) { addConfigurationError(AMESConfigurationError.NO_HOST_PROGRAM_DEFINED); }
		if ( hostProgramName.trim().length() == 0 ) { addConfigurationError(AMESConfigurationError.NO_HOST_PROGRAM_DEFINED); }
		int bestPeerPort = preferences.getBestPeerPort();
		if ( bestPeerPort  <= 0 ) { addConfigurationError(AMESConfigurationError.NO_BEST_PORT_DEFINED); }
		// The lower and upper peer ports are checked separately, and nothing compares them with
		// each other.
		int fromPeerPort    = preferences.getPeerPortFrom();
		if ( fromPeerPort  <= 0 ) { addConfigurationError(AMESConfigurationError.NO_PEER_FROM_PORT_DEFINED); }
		int toPeerPort    = preferences.getPeerPortTo();
		if ( toPeerPort  <= 0 ) { addConfigurationError(AMESConfigurationError.NO_PEER_TO_PORT_DEFINED); }
		
		// The entry must list at least one discovery server connection.
		ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = entry.getDiscoveryServerDescriptions();
		if(discoveryServerDescriptions.size() == 0) {
			addConfigurationError(AMESConfigurationError.NO_DISCOVERY_SERVER_CONNECTION_DEFINED); 
		}
		

		// The report is shown whether or not any error was added.
		String report = configurationErrors.getReport();
		showMessage(report);
			
		}
		
		// Sends this side's own version and expected viewer version rather than the two version
		// strings passed in; the session key is passed through unchanged.
		clientConnector.checkEnvironment(getVersionInformation(),getExpectedViewerVersion(), sessionKey);
	}
	
	/**
	 * Reports an error to the local UI. Boxed, like errorReport, so the reflective dispatch of
	 * receiveUserInterfaceCall finds it.
	 * @param remoteErrors
	 */
	public void reportConfigurationErrorsOnClient( Integer remoteErrors ) {
		// Replaces any locally collected errors with the decoded mask before the report is built.
		// A null argument fails while it is unboxed to int.
		setConfigurationErrors(remoteErrors);
		String report = configurationErrors.getReport();
		showMessage(report);
	}

	/**
	 * Adds a configuration error.
	 * @param error
	 */
	public void addConfigurationError(AMESConfigurationError error) {
	    // Accumulates errors between resetConfigurationErrors and the report in checkEnvironment.
	    configurationErrors.add(error);
	}
	
	/**
	 * Sets the configuration errors at once from an int (mask).
	 * 
	 * @param configurationErrors
	 */
	public void setConfigurationErrors( int configurationErrors ) {
		// Overwrites the whole error set from the bit mask instead of adding to it.
		this.configurationErrors.setConfigurationErrors(configurationErrors);
	}

	/**
	 * Resets the configuration errors
	 */
	public void resetConfigurationErrors() {
		configurationErrors.clear();
	}
	
	public void shutDown() {
		// Separate from shutdown(): this one calls the connector's shutDown, while shutdown()
		// calls its shutdown.
		clientConnector.shutDown();
	}
	
	public void registerViewer() {
		// Registering the viewer is the client connector's connectViewerToDiscoveryServer, with
		// the preferences pushed first as for every other action.
		connectViewerToDiscoveryServer();
	}

	/**
	 * Makes the connection from the viewer to the host.
	 * @param ip
	 * @param port
	 * @param organizationName
	 * @param computerName
	 * @param userName
	 * @param password
	 */
	public void connectWithHost(String ip, int port, String organizationName, String computerName, String userName, String password , 
				boolean noDiscoveryServerUsed , boolean useSSL , 
				boolean talkTrash 
				) {
		// Pass-through to the connector; no preferences are pushed first, unlike
		// connectViewerToHost.
		clientConnector.connectWithHost(ip, port, organizationName, computerName, userName, password, noDiscoveryServerUsed, useSSL , talkTrash);
		}
	
	/**
	 * Launches a viewer from the host to uses AbaVNC from the viewer.
	 */
	public void launchViewer(boolean noDiscoveryServerUsed) {
		// Pass-through to the connector with no preference push.
		clientConnector.launchViewer( noDiscoveryServerUsed );
	}
	
	/**
	 * Updates the system clip board.
	 * 
	 * @param theString the string to be used in the clip board.
	 */
	public void updateSystemClipboard( String theString ) {
	      // StringSelection serves as both the transferable and the clipboard owner. Toolkit
	      // throws HeadlessException when no display is available.
	      StringSelection selection = new StringSelection(theString);
	      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	      clipboard.setContents(selection, selection);
	} 
	
	
	public String generateRandomPassword(String pwSeed) {

		// The character pool is built as a, A, b, B through z, Z and then 0 to 9, which gives 62
		// characters.
		StringBuilder alphabetBuilder = new StringBuilder();
		StringBuilder password = new StringBuilder();

		for (char ch = 'a'; ch <= 'z'; ch++) {
			alphabetBuilder.append(ch);
			alphabetBuilder.append(Character.toUpperCase(ch));
		}
		for (char ch = '0'; ch <= '9'; ch++) {
			alphabetBuilder.append(ch);
		}

		String Alphabet = alphabetBuilder.toString();

		int AlphaLaenge = Alphabet.length();

		// SecureRandom supplies the randomness, and a new instance is created on every call.
		SecureRandom random = new SecureRandom();
		int i, rand;

		// Eight independent uniform draws from the 62-character pool give 62^8 possible results,
		// about 2.18e14. For example, a draw of 3 yields 'B', 52 yields '0' and 61 yields '9'.
		for (i = 0; i < 8; i++) {
			rand = random.nextInt(AlphaLaenge);
			password.append(Alphabet.charAt(rand));
		}

		return password.toString();
	}
	
	/**
	 * Messages are dropped silently when no UI is attached; both console variants below end up
	 * here.
	 */
	public void showMessage( String msg ) {
		if (ui!=null){
			ui.showMessage(msg);
	   }
	}

	/**
	 * Its parameter is the boxed Integer so that it can be reached through
	 * receiveUserInterfaceCall; it is a no-op without a UI.
	 */
	public void errorReport(Integer errCode, String msg) {
		if (ui!=null){
			ui.errorReport(errCode, msg);
	   }
	}

	/**
	 * A true flag shows the version information in place of clearing the messages. A null Boolean
	 * throws while being unboxed, but only after the UI check passes.
	 */
	public void clearMessages(Boolean showVersionInfo) {
		if (ui!=null){
			
			if ( showVersionInfo ) {
				ui.showVersionInformation();
		    } else {
			    ui.clearMessages();	
		    }
	    }
	}
	
	public void clearMessages() {
		// The false argument is autoboxed, so this overload always clears the messages.
		clearMessages( false );
	}
	/**
	 * Receives a host confirmation dialog request.
	 * @param userName The user name of the viewer user.
	 */
	public void hostConfirmationRequest( String organizationName , String computerName , String userName ) {
		
		// Unlike the other display methods, this one does not check for a missing UI.
		ui.showHostConfirmationDialog(organizationName,computerName,userName);	
	}

	/**
	 * Shows a message on the console.
	 * @param message The message to be shown.
	 */
	public void showMessageOnConsole(String message) {
		 showMessage(message);
	}

	/**
	 * Shows an error message on the console.
	 * @param message The message to be shown.
	 */
	public void showErrorMessageOnConsole( String message ) {
		// Goes to the same UI message area as normal messages; the "ERROR: " prefix is the only
		// thing that marks it as an error.
		showMessage("ERROR: " + message);
	}

	/**
	 * Rejects a viewer.
	 */
	public void rejectViewer() {
		// Sends the command name to the connector's receiveUserInterfaceCall, where it is
		// dispatched by name with no arguments.
		doCallUserInterface("rejectViewer",new Object[0]);		
	}

	/**
	 * Accepts a viewer.
	 */
	public void acceptViewer() {
		doCallUserInterface("acceptViewer",new Object[0]);		
	}

	
	/**
	 * Does all the tests.
	 */
	public void doTests() {
		doCallUserInterface("doTests",new Object[0]);		
	}
	
	/**
	 * Applies the version information and the new system state to the local UI.
	 */
	public void stateChange(Integer state,String hostChoices , String versionInfo ) {
		if (ui!=null){
		  // The version text is set first and the system state is applied afterwards; the
		  // hostChoices argument is not passed on to the UI.
		  ui.setVersionInformation(versionInfo);
		  ui.applySystemState(state);
	   }
	}

	/**
	 * 
	 * @param connections
	 */
	public void updateConnections( byte[] connections ) {
		// Hands the raw connection bytes to the UI without a null check, so a missing UI throws
		// here.
		ui.loadConnections( connections );
	}
	
	/**
	 * Loads the host list into the local UI.
	 */
	public void updateHosts( byte[] hostList ) {
		if (ui!=null){
		  // The raw host list bytes go to the UI unchanged, and the call is skipped when no UI is
		  // attached.
		  ui.loadHosts( hostList );
	   }
	}
	


}
