/*
 * Client-side ULC proxy that forwards calls between the server half of the proxy pair and a shared
 * VNC controller obtained through the static UIAVAbaVNCController.getController() accessor. Calls
 * arriving from the server either copy settings onto that controller, start a host, viewer or
 * discovery server, or run diagnostics. Results go back to the server through invokeULC under
 * named method strings. The four public string fields are filled by checkEnvironment and reused by
 * getDiagnostics, so the environment check must run before their values mean anything. Settings
 * must be applied before a host or viewer is launched.
 */
package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.client.vnc.server.TestServerHandler;
import ch.abacus.ulc.shared.vnc.AMESOptions;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.AbaVNCRemoteControlState;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationError;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCVNCPipeline;

import com.ulcjava.base.client.UIProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;

public class UIAAbaVNCController extends UIProxy implements AmesUIDriver {
	/**
	 * Empty until checkEnvironment stores the AMES version reported by getVersionInformation;
	 * getDiagnostics sends it to the server.
	 */
	public String myVersionNumber = "";
	/**
	 * Viewer version read by checkEnvironment and compared with the version the server supplies.
	 */
	public String myViewerVersion = "";
	/**
	 * Local address chosen by WebAccessHelper during checkEnvironment.
	 */
	public String localAddress = "";
	/**
	 * Public IP found during checkEnvironment; it stays empty when the lookup throws.
	 */
	public String publicAddress = "";

	/**
	 * Hands this proxy to the shared controller, so the controller's ULC connection is the most
	 * recently constructed instance.
	 */
	public UIAAbaVNCController() {
		getController().setULCConnection(this);
	}

	/**
	 * Every delegating method goes through this static lookup, so all instances work on the same
	 * controller state.
	 */
	public UIAVAbaVNCController getController() {
		return UIAVAbaVNCController.getController();
	}

	public boolean isHostConnected() {
		return getController().isHostConnected();
	}

	public boolean isViewerConnected() {
		return getController().isViewerConnected();
	}

	public void setWebServerAddress(String hostName, int port, String proxyName, int proxyPort) {
		getController().setWebServerAddress(hostName, port, proxyName, proxyPort);
	}

	public void setUserName(String userName) {
		getController().setUserName(userName);
	}

	@Override
	public void postInitializeState() {
		super.postInitializeState();
	}

	public AbaVNCRemoteControlState getRemoteControlState() {
		return getController().getRemoteControlState();
	}

	public long getDiscoveryServerMonitorDelay() {
		return getController().getDiscoveryServerMonitorDelay();
	}

	public void setDiscoveryServerMonitorDelay(long discoveryServerMonitorDelay) {
		getController().setDiscoveryServerMonitorDelay(discoveryServerMonitorDelay);
	}

	@Override
	public void checkEnvironment(String amesVersionNumber, String glavsoftVersionNumber, String sessionKey) {
		UIAVAbaVNCController controller = getController();
		
		// Proxy settings are logged only when the log level is above zero; for the password, only
		// whether it is set is written.
		if (controller.getLogLevel() > 0) {
			controller.outputToLog("Starting log");
			Properties props = System.getProperties();
			if (props.get("http.proxyHost") != null) {
				controller.outputToLog("http.proxyHost=" + props.get("http.proxyHost"));
			} else {
				controller.outputToLog("http.proxyHost is not set.");
			}
			if (props.get("http.proxyPort") != null) {
				controller.outputToLog("http.proxyPort=" + props.get("http.proxyPort"));
			} else {
				controller.outputToLog("http.proxyPort is not set.");
			}
			
			if (props.get("http.proxyUser") != null) {
				controller.outputToLog("http.proxyUser=" + props.get("http.proxyUser"));
			}
			if (props.get("http.proxyPassword") != null) {
				controller.outputToLog("http.proxyPassword is set.");
			}
		}
		
		// Clears errors from any earlier run so that the report reflects only this call.
		controller.resetConfigurationErrors();
		String orgName = controller.getOrganizationName();
		
		// Null, empty and whitespace-only names are all treated as missing; the same test is used
		// for the computer, user and host program names.
		if (orgName == null || orgName.trim().length() == 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_ORG_NAME_SET);
		}
		

		String computerName = controller.getComputerName();
				
		if (computerName == null || computerName.trim().length() == 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_COMPUTER_NAME_SET);
		}
	
		String userName = controller.getUserName();
		if (userName == null || userName.trim().length() == 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_USER_NAME_SET);
		}
           	           
		int discoveryServicePort = controller.getDiscoveryServerPort();
		// Zero and negative ports count as undefined.
		if (discoveryServicePort <= 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_DISCOVERY_SERVER_PORT_DEFINED);
		}
		
		String hostProgramName = controller.getHostProgramName();
		
		// The host is loaded only when a program name is present; otherwise only the error is
		// recorded.
		if (hostProgramName == null || hostProgramName.trim().length() == 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_HOST_PROGRAM_DEFINED);
		} else {
			controller.loadHost();
		}
		
		ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = controller.getDiscoveryServerDescriptions();
		if (discoveryServerDescriptions.size() == 0) {
			controller.addConfigurationError(AMESConfigurationError.NO_DISCOVERY_SERVER_CONNECTION_DEFINED);
		}
		
		// Stored in a field as well as compared, because getDiagnostics and the final report both
		// read it.
		myVersionNumber = getVersionInformation();
		
		// A null amesVersionNumber also counts as a mismatch, since equals returns false for null.
		if (!myVersionNumber.equals(amesVersionNumber)) {
			// mismatch in version between server and client
			controller.addConfigurationError(AMESConfigurationError.MISMATCH_VERSION_NUMBERS);
		}
		
		myViewerVersion = UIAVAbaVNCController.getViewerVersionInformation();
		if (!myViewerVersion.equals(glavsoftVersionNumber)) {
			// mismatch in version between server and client
			controller.addConfigurationError(AMESConfigurationError.MISMATCH_GLAVSOFT_VERSION);
		}
		
		// A viewer version containing "Undefined" adds NO_GLAVSOFT_CODE_FOUND, in addition to any
		// version-mismatch error already recorded.
		if (myViewerVersion.length() > 0) {
			if (myViewerVersion.indexOf("Undefined") != -1) {
				controller.addConfigurationError(AMESConfigurationError.NO_GLAVSOFT_CODE_FOUND);
			}
		}
		
		
		// Runs after all the offline checks, so a failed discovery-server probe is added to errors
		// already collected.
		if(controller.checkIfDiscoveryServerIsConnected() == false) {
			// no access to Discovery server
			controller.addConfigurationError(AMESConfigurationError.NO_DISCOVERY_SERVER_FOUND);
		}
 	
		localAddress = WebAccessHelper.getBestLocalAddress();
		publicAddress = "";
		// Any failure of the public IP lookup is ignored, and publicAddress is sent as an empty
		// string.
		try {
			publicAddress = new WebAccessHelper().getPublicIp();
		} catch (Exception e) {
			
		}
		
		// Sends the accumulated error code together with the versions and addresses; the last
		// argument is always an empty string here.
		invokeULC("reportConfigurationErrorsOnClient", new Object[] { computerName, controller.configurationErrors.errorCode, myVersionNumber, myViewerVersion, localAddress, publicAddress, "" });
	}
	
	/**
	 * Runs the full environment check first because it fills the four fields that the diagnostics
	 * dialog shows; the server therefore receives the error report before the dialog request.
	 */
	public void getDiagnostics(String amesVersionNumber, String glavsoftVersionNumber) {		
		checkEnvironment(amesVersionNumber, glavsoftVersionNumber, "");

		invokeULC("showDiagnosticsDialog", new Object[] { myVersionNumber, myViewerVersion, localAddress, publicAddress });
	}
	
	/**
	 * Marks the discovery server as not running after logging off, so later code sees it stopped
	 * even if logoff reached no server.
	 */
	public void logoffDiscoveryServers() {
		getController().logoffDiscoveryServers();
		getController().setDiscoveryServerRunning(false);
	}

	@Override
	public void shutdown() {
		if (isViewerConnected()) {
			getController().disconnectViewer();
		}

		if (isHostConnected()) {
			getController().disconnectHost();			
		}

		if (isDiscoveryServerConnected()) {
			// An IOException on disconnect is ignored, so reset still runs whenever the discovery
			// server was reported connected.
			try {
				getController().disconnectDiscoveryServer();
			} catch (IOException e) {
			}
			getController().reset();
		}
	}

	private boolean isDiscoveryServerConnected() {
		return getController().isDiscoveryServerConnected();
	}

	@Override
	public void requestStatus() {
		getController().requestStatus();
	}

	@Override
	public void enableVNC() {
		UIAVAbaVNCController controller = getController();
		// No action is taken if the static lookup returns null; the same null guard appears in the
		// launch and settings methods.
		if (controller != null) {
			controller.enableVNC();
		}
	}

	@Override
	public String getVersionInformation() {
		return UIAVAbaVNCController.getAMESVersionInformation();
	}

	@Override
	public void disableVNC() {
		getController().disableVNC();
	}
	
	/**
	 * Public wrapper that exposes the protected invokeULC, so a caller holding this proxy can send
	 * arbitrary named calls to the server.
	 */
	public void doInvokeULC(String stateChange, Object[] params) {
		invokeULC(stateChange, params);
	}

	@Override
	public void launchHost(String sessionKey, boolean noDiscoveryServerUsed) {
		UIAVAbaVNCController controller = getController();
		if (controller != null) {
			controller.enableVNC();
			controller.checkInitialized();
			controller.startHost(sessionKey, noDiscoveryServerUsed);
		}
	}

	@Override
	public void setClientPreferences(int discoveryServerPort, String orgName, String computerName, String userName, int colorSetting, int compressionSetting, int scalingFactor,
			int jpegQuality, int logLevel, String downloadDirectory, String hostProgramName, String logFolder, int defaultPeerPort,
			int amesOptions, byte[] configurations) {
		
		UIAVAbaVNCController controller = getController();

		if (controller != null) {
			// AMESOptions decodes the single amesOptions int into the boolean flags read below.
			AMESOptions ames = new AMESOptions(amesOptions);
			
			controller.setDiscoveryServerPort(discoveryServerPort);

			controller.setOrganizationName(orgName);
			controller.setUserName(userName);
			controller.setComputerName(computerName);

			controller.setUseTestKey(ames.isTestKey());

			controller.setColorSetting(colorSetting);
			controller.setCompressionSetting(compressionSetting);
			controller.setScalingFactor(scalingFactor);

			controller.setJpegQuality(jpegQuality);

			controller.setLogLevel(logLevel);

			controller.setShowButtonBar(ames.isShowButtonBar());
			controller.setShowLocalPointer(ames.isShowLocalPointer());

			controller.setKeyboardAllowed(ames.isAllowKeyboard());
			controller.setMouseAllowed(ames.isAllowMouse());
			controller.setClipboardAllowed(ames.isAllowClipboard());
			controller.setChatEnabled(ames.isEnableChat());
			controller.setFileTransferEnabled(ames.isEnableFileTransfer());

			controller.setAllowBridgedConnect(ames.isAllowBridged());
			controller.setAllowHostDirectConnect(ames.isAllowHostDirect());
			controller.setAllowViewerDirectConnect(ames.isAllowViewerDirect());

			controller.setTalkTrash(ames.isTalkTrash());

			controller.setUseOnlyGlobal(ames.isOnlyGlobal());
			
			controller.setUseWebSockets(ames.isUseWebSockets());
		
			controller.setStandAloneConnection(ames.isStandAloneConnection());

			controller.setDefaultPeerPort(defaultPeerPort);

			controller.setDownloadDirectory(downloadDirectory);
			controller.setHostProgramName(hostProgramName);			
			controller.setLogFolder(logFolder);
		
			// Parsed entries are added to whatever the controller already holds; nothing here
			// clears earlier discovery server entries.
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = getDiscoveryServerDescriptions(configurations);
			for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
				controller.addDiscoveryServerDescription(discoveryServerDescription);			
			}
			
			// Called last so that the options are built after every individual setting has been
			// applied.
			controller.createOptions(orgName, computerName, userName);		
		} 
	}
		
	
	/**
	 * Applies the client settings and then launches the host or viewer selected by action.
	 * 
	 * @param organizationName     -- The organization name (will be registered with Discovery Server)
	 * @param computerName         -- The computer name (will be registered with Discovery Server)
	 * @param hostSessionKey       -- The host session key to connect to
	 * @param defaultPeerPort      -- The port that this peer defaults to
	 * @param action               -- 1 and 4 launch the host, 2 and 3 launch the viewer
	 */
	
	@Override
	public void performClientAction(int discoveryServerPort, String organizationName, String computerName, String userName, 
			int colorSetting, int compressionSetting, int scalingFactor, 
			int jpegQuality, int logLevel, String downloadDirectory, String hostProgramName, String logFolder, 
			String hostSessionKey, final int defaultPeerPort, int amesOptions, int action, byte[] configurations) {
		
		// All settings, including the session key and discovery server entries, are applied before
		// the switch so the launched host or viewer uses them.
		UIAVAbaVNCController controller = getController();

		if (controller != null) {
			AMESOptions ames = new AMESOptions(amesOptions);
			
			controller.setDiscoveryServerPort(discoveryServerPort);

			controller.setUserName(userName);
			controller.setComputerName(computerName);
			controller.setOrganizationName(organizationName);
			
			controller.setUseTestKey(ames.isTestKey());

			controller.setColorSetting(colorSetting);
			controller.setCompressionSetting(compressionSetting);
			controller.setScalingFactor(scalingFactor);

			controller.setJpegQuality(jpegQuality);

			controller.setLogLevel(logLevel);

			controller.setShowButtonBar(ames.isShowButtonBar());
			controller.setShowLocalPointer(ames.isShowLocalPointer());

			controller.setKeyboardAllowed(ames.isAllowKeyboard());
			controller.setMouseAllowed(ames.isAllowMouse());
			controller.setClipboardAllowed(ames.isAllowClipboard());
			controller.setChatEnabled(ames.isEnableChat());
			controller.setFileTransferEnabled(ames.isEnableFileTransfer());

			controller.setAllowBridgedConnect(ames.isAllowBridged());
			controller.setAllowHostDirectConnect(ames.isAllowHostDirect());
			controller.setAllowViewerDirectConnect(ames.isAllowViewerDirect());

			controller.setTalkTrash(ames.isTalkTrash());

			controller.setUseOnlyGlobal(ames.isOnlyGlobal());
			
			controller.setUseWebSockets(ames.isUseWebSockets());

			controller.setStandAloneConnection(ames.isStandAloneConnection());

			controller.setDefaultPeerPort(defaultPeerPort);

			controller.setDownloadDirectory(downloadDirectory);
			controller.setHostProgramName(hostProgramName);			
			controller.setLogFolder(logFolder);
			controller.setHostSessionKey(hostSessionKey);
		
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = getDiscoveryServerDescriptions(configurations);
			for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
				controller.addDiscoveryServerDescription(discoveryServerDescription);			
			}
			
			controller.createOptions(organizationName, computerName, userName);		
			
			// launch host, viewer
			switch (action) {
			case AMESOptions.HOST_ACTION:
				// host
				launchHost(hostSessionKey, false);				
				break;
			case AMESOptions.VIEWER_ACTION:
				// viewer
				launchViewer(false);								
				break;
			case AMESOptions.VIEWER_WITHOUT_DISCOVERY_SERVICE:
				launchViewer(true);								
				break;
			case AMESOptions.HOST_WITHOUT_DISCOVERY_SERVICE:
				// host without Discovery Server
				launchHost(hostSessionKey, true);				
				break;

			}
		} 
	}
	
	public void connectToStandaloneHost(String remoteHost, int remoteHostPort, String remotePassword) {
		getController().connectToStandaloneHost(remoteHost, remoteHostPort, remotePassword);
	}
	
	/**
	 * Parses the configuration blob, which must start with the string "|VAN", then hold an int
	 * count, then count entries of host string, int port and SSL byte, and end with "NAV|". For
	 * example, count 2 with SSL bytes 1 and 0 yields two descriptions, the first with SSL on. Any
	 * byte other than 1 means no SSL.
	 */
	private ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions(byte[] configurations) {
		ArrayList<DiscoveryServerDescription> descriptions = new ArrayList<DiscoveryServerDescription>(0);
		
		ULCVNCPipeline pipeline = new ULCVNCPipeline(configurations);
		String testBeginPipe = pipeline.getString();
		// A missing start marker returns the empty list without reading any further.
		if (testBeginPipe.equals("|VAN")) {
			// we're at the start of the configuration data for the VNC
			int count = pipeline.getInt();
			
			for(int i=0;i<count;i++) {
				String hostName = pipeline.getString();
				int port = pipeline.getInt();
				byte ssl = pipeline.getByte();

				DiscoveryServerDescription newDiscoveryServerDescription = new DiscoveryServerDescription(hostName, port, ssl == 1);
				
				//add the entries to the list of Discovery Servers
				descriptions.add(newDiscoveryServerDescription);
			}
			
			String testEndPipe = pipeline.getString();
			// A wrong end marker discards every entry already parsed, so the result is all or
			// nothing.
			if (!testEndPipe.equals("NAV|")) {
				// invalid Discovery Server data received
				descriptions = new ArrayList<DiscoveryServerDescription>(0);
			}
		}
		return descriptions;
	}

	@Override
	public void launchDiscoveryServer(String overrideIPAddress, final int discoveryServerPort) {
		UIAVAbaVNCController controller = getController();
		if (controller != null) {
			controller.vncEnabled = true;
			controller.initializeTimers();
			controller.launchDiscoveryServer(this, overrideIPAddress, discoveryServerPort);
		}
	}

	public void launchViewer(boolean noDiscoveryServerUsed) {
		UIAVAbaVNCController controller = getController();
		if (controller != null) {
			controller.enableVNC();
			controller.launchViewer(noDiscoveryServerUsed);
		}
	}

	@Override
	public void testDiscoveryServerConnections() {
		AbaVNCConnectionCollection connections = new AbaVNCConnectionCollection();
		connections.fillWithTestData(20);
		updateConnections(connections);
	}

	@Override
	public void testHostConnections() {
		AbaVNCHostsCollection hosts = new AbaVNCHostsCollection();
		hosts.fillWithTestData(20);
		updateHosts(hosts);
	}

	/**
	 * Sends the computer, user and IP under the same request name that
	 * fillOutHostConfirmationDialog uses for organization, computer and user.
	 */
	public void testInvalidHost(String computer, String user, String ip) {
		invokeULC("hostConfirmationRequest", new Object[] { computer, user, ip });
	}

	/**
	 * Registers one non-SSL discovery server entry and then connects the viewer to it at once.
	 */
	public void RegisterViewerToDiscoveryServer(String discoveryServer,
			Integer serverPort, String organizationName,
			String computerName, String userName) {
		UIAVAbaVNCController controller = getController();
		
		if (controller != null) {
			controller.setUserName(userName);
			controller.setComputerName(computerName);			
			controller.setOrganizationName(organizationName);			

			DiscoveryServerDescription discoveryServerDescription = new DiscoveryServerDescription(discoveryServer, serverPort, false);		
			controller.addDiscoveryServerDescription(discoveryServerDescription);
			connectViewerToDiscoveryServer();
		}
	}
	
	/**
	 * Unlike the viewer variant, only stores the names and a non-SSL discovery server entry; it
	 * does not connect.
	 */
	public void RegisterHostToDiscoveryServer(String discoveryServer,
			Integer serverPort, String organizationName,
			String computerName, String userName) {
		UIAVAbaVNCController controller = getController();
		
		if (controller != null) {
			controller.setUserName(userName);
			controller.setComputerName(computerName);			
			controller.setOrganizationName(organizationName);			

			DiscoveryServerDescription discoveryServerDescription = new DiscoveryServerDescription(discoveryServer, serverPort, false);		
			controller.addDiscoveryServerDescription(discoveryServerDescription);
		}
		
	}
		
	@Override
	public void connectViewerToDiscoveryServer() {
		UIAVAbaVNCController controller = getController();
		if (controller != null) {
			String computerName = controller.getComputerName();
			String userName = controller.getUserName();
			String orgName = controller.getOrganizationName();

			System.out.println("connectViewerToDiscoveryServer received. Computer: " + computerName + " User: " + userName);

			// Registration reads the names currently set on the controller, so they must be set
			// before this call.
			boolean registerOK = controller.registerViewerWithDiscoveryServer(computerName, userName, orgName);
			if (registerOK) {
				showMessageOnConsole("VNCViewer registration with Discovery Server successful.");
			} else {
				showErrorMessageOnConsole("No Discovery Server was found.");
			}
			// Viewer notifications are updated whether registration succeeded or failed.
			controller.updateViewersNotifications();

		}
	}

	@Override
	public void connectViewerToHost(String ip, int port, String orgName,		
			String computerName, String userName, String password,
			boolean useDiscoveryServer, boolean useSSL, boolean talkTrash) {
		System.out.println("connectViewerToHost to viewer-computer: " + orgName + ":" + computerName + " viewer-user: " + userName);
		UIAVAbaVNCController controller = getController();
		if (controller != null) {
			controller.connectViewerToHost(ip, port, orgName, computerName, userName, password, useDiscoveryServer, useSSL, talkTrash);

		}		
	}

	public void sendFile(String completeFileName) {
		getController().sendFile(completeFileName);
	}
	
	public void receiveFile(String downloadDirectory, String fileName) {
		getController().receiveFile(downloadDirectory, fileName);
	}

	public void abortFileTransfers() {
		getController().abortFileTransfers();
	}

	public void viewerIsDone() {
		// Disconnects only when a viewer is connected, so calling it twice is harmless at this
		// level.
		if (this.isViewerConnected()) {
			getController().disconnectViewer();
		}
	}

	public void showErrorMessageOnConsole(String message) {
		// Null messages are dropped rather than sent to the server.
		if (message != null) {
			invokeULC("showErrorMessageOnConsole", new Object[] { message });
		}		
	}
	
	public void showMessageOnConsole(String message) {
		if (message != null) {
			invokeULC("showMessageOnConsole", new Object[] { message });
		}		
	}

	public void createMonitor() {
		invokeULC("createMonitor");
	}

	public void destroyMonitor() {
		invokeULC("destroyMonitor");
	}

	public void updateConnections(AbaVNCConnectionCollection monitorRecords) {
		// A null transport parameter means nothing is sent, which avoids pushing an empty update
		// to the server.
		Object[] params = new Object[] { monitorRecords.getTransportParam() };
		if (params[0] != null) {
			invokeULC("updateConnections", params);
		}
	}

	public void refreshMonitor() {
		getController().reportToMonitor();
	}

	public void updateHosts(AbaVNCHostsCollection hosts) {
		Object[] params = new Object[] { hosts.getTransportParam() };
		if (params[0] != null) {
			invokeULC("updateHosts", params);
		}
	}

	public void fillOutHostConfirmationDialog(String organizationName, String computerName, String userName) {
		invokeULC("hostConfirmationRequest", new Object[] { organizationName, computerName, userName });
	}

	public void rejectViewer() {
		getController().rejectViewer();
	}

	public void acceptViewer() {
		getController().acceptViewer();
	}

	public void loadHosts(byte[] hostList) {
		// Sends the raw host bytes under the same "updateHosts" name as updateHosts, skipping the
		// collection wrapper and its null check.
		invokeULC("updateHosts", new Object[] { hostList });
	}

	public void cancelLogin() {
		getController().cancelLogin();
	}

	public void tryReconnect(String text) {
		getController().tryConnect(text);		
	}

	public void attemptReconnect(String hostOrganization, String hostComputer) {
		invokeULC("attemptReconnect", new Object[] { hostOrganization, hostComputer });
	}

	public void disconnectHost() {
		getController().disconnectHost();
	}

	public void disconnectViewer() {
		getController().disconnectViewer();
	}

	public void stopDiscoveryServer() {
		getController().stopDiscoveryServer();
	}
	
	public void displayDiscoveryServerTraffic() {
		getController().displayDiscoveryServerTraffic();
	}

	public void startWebServer() {
	}

	public void stopWebServer() {
	}

	public void indicateHostReadyForClients() {
		invokeULC("hostReadyForClients");
	}

	public void receiveNLSStrings(byte[] messageReceived) {
		// Expects the layout that requestNLSStrings writes: an int count, then for each entry an
		// int tag number followed by the tag name and translation as UTF strings. Each entry is
		// stored on the controller as it is read.
		ByteArrayInputStream bais = new ByteArrayInputStream(messageReceived);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			int nlsStringsTranslated = ois.readInt();
			
			for(int i = 0; i < nlsStringsTranslated; i++) {
				int tagNumber = Integer.valueOf(ois.readInt());
				String tagName = ois.readUTF();
				String translation = ois.readUTF();
				getController().putNLSString(tagNumber, tagName, translation);
			}
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tags and defaultValues arrays must be at least as long as tagNumbers, or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void requestNLSStrings(int[] tagNumbers, String[] tags, String[] defaultValues) {
		ObjectOutputStream oos;
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeInt(tagNumbers.length);
			for(int i = 0; i < tagNumbers.length; i++) {
				oos.writeInt(tagNumbers[i]);
				oos.writeUTF(tags[i]);
				oos.writeUTF(defaultValues[i]);
			}
			oos.flush();
			baos.flush();
			// The bytes are taken after the flush so that the buffered object stream data is
			// included.
			byte[] bytes = baos.toByteArray();		
			invokeULC("requestNLSStrings", new Object[] { bytes });
			oos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void testWebServerAccess() {
		getController().getWebAccessTester().testWebServerAccess(this);
	}

	public void testSimpleTransport() {
		getController().getWebAccessTester().testSimpleTransport(this);
	}

	public void testWebServerAccessThroughProxy() {
		getController().getWebAccessTester().testWebServerAccessThroughProxy(this);
	}

	public void testSimpleTransportThroughProxy() {
		getController().getWebAccessTester().testSimpleTransportThroughProxy(this);
	}
	
	public void talkTrashWithAnotherPeerThroughServer() {
		getController().getWebAccessTester().talkTrashWithAnotherPeerThroughServer(this);
	}

	public void talkTrashWithAnotherPeer() {
		getController().getWebAccessTester().talkTrashWithAnotherPeer(this);
	}

	public void sendScreenFromRemotePeer() {
		getController().getWebAccessTester().sendScreenFromRemotePeer(this);
	}

	public void testIfFirewalled(String port) {
		// Starts a test server on the given port first, so the external port check below has
		// something to find; a non-numeric port throws NumberFormatException before that.
		TestServerHandler testServerHandler = new TestServerHandler(getController(), Integer.valueOf(port), 5000);	
		testServerHandler.start();

	
		// Polls about once per second for up to 5 seconds. Polls are skipped while the web server
		// is not in use, and the loop exits early when the check reports "listening".
		String result = "Firewalled";
		long endTime = System.currentTimeMillis() + 5000;
		while(System.currentTimeMillis() < endTime) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			if (!getController().getInternetAccess().isUseWebServer()) {
				continue;
			}
			
			try {			
				// Each poll overwrites result, so after a timeout the value sent is the last reply
				// from isPortOpen, or "Firewalled" if no poll reached this line.
				result = getController().getInternetAccess().isPortOpen(Integer.valueOf(port));
				if (!result.contains("listening")) {
					continue;
				}

				getController().transmitErrorMessage(result);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		// Runs after the loop in all cases, so a "listening" result sent inside the loop is sent a
		// second time here.
		getController().transmitErrorMessage(result);

	}
	
	public void testExternalAccess(String host, String port) {
		// Parses the port before connecting, so a non-numeric port throws NumberFormatException,
		// which the IOException handler does not catch.
		Integer.valueOf(port);
		try {
			// Opening the socket is the whole test; both the success message and the exception
			// text go to the error console.
			Socket socket = new Socket(host, Integer.valueOf(port));
			showErrorMessageOnConsole("Host: " + host + " is accessible on port " + port + ".");
			socket.close();
		} catch (IOException e) {
			showErrorMessageOnConsole(e.getMessage());
		}
	}
	public void showErrorDialog(String message) {
		invokeULC("showErrorDialog", new Object[] { message });
	}
}
