package ch.abacus.ulc.client.vnc.server;

import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.client.vnc.peer.host.HostHandler2;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is the logical representation of a Discovery Server. It serves to
 * provide the intelligence for on-demand remote support sessions between peers
 * .
 */
public  final class AbaVNCDiscoveryServer  {
	/**
	 * Null until launch or setDiscoveryServerHandler runs. Every delegating method except
	 * getMonitorStatus needs it set.
	 */
	DiscoveryServerHandler discoveryServerHandler;
	AtomicBoolean discoverServerRunning = new AtomicBoolean(false);

	WebAccessHelper internetAccess = new WebAccessHelper();

	/**
	 * Default of 5000 until changed through the setter.
	 */
	long discoveryServerMonitorDelay = 5000;

	private AbaVNCController controller;

	private String fallbackAddress = "";

    /**
     * Stays 0 unless set; this class only stores it.
     */
    private int discoveryServerQueryTimeout = 0;

	/**
	 * This creates a discovery server bound to the given controller, which is
	 * informed of this server.
	 *
	 * @param controller
	 * @param fallbackAddress
	 */
	public AbaVNCDiscoveryServer(AbaVNCController controller, String fallbackAddress ) {

		// The controller is told about this server before fallbackAddress is assigned, so during
		// that call it still sees the empty default.
		this.controller=controller;
		this.controller.setDiscoveryServer(this);
		this.fallbackAddress = fallbackAddress;
	}

	/**
	 * This creates a discovery server without a controller, using the best
	 * local address as fallback address.
	 */
	public AbaVNCDiscoveryServer() {
		// Without a controller, the register, remove, report and monitor calls are not passed on.
		this.controller=null;
	    this.fallbackAddress =  WebAccessHelper.getBestLocalAddress();
	}

	/**
	 * This utility determines whether an AbaVNCDiscoveryServer
	 * is already running on one of the indicated ports.
	 *
	 * @param centralServerPort
	 * @param localServerPort
	 * @return
	 */
	public static boolean isDiscoveryServerRunning(int centralServerPort, int localServerPort) {
		// The local port is probed first; the central port is only probed when nothing answers
		// locally.
		return( WebAccessHelper.isServerRunningOnPort(localServerPort) || WebAccessHelper.isServerRunningOnPort(centralServerPort));
	}

	public void setWebServerAccessAddress(String webserverHost, int port, boolean useWebSever) {
		internetAccess.setVncWebServerHost(webserverHost);
		internetAccess.setVncWebServerPort(port);
		internetAccess.setUseWebServer(useWebSever);
	}

	public WebAccessHelper getInternetAccess() {
		return internetAccess;
	}


	public long getDiscoveryServerMonitorDelay() {
		return discoveryServerMonitorDelay;
	}

	public void setDiscoveryServerMonitorDelay(long discoveryServerMonitorDelay) {
		this.discoveryServerMonitorDelay = discoveryServerMonitorDelay;
	}

	/**
	 * This returns the associated controller.
	 *
	 * @return
	 */
	public AbaVNCController getController() {
		return controller;
	}

	/**
	 * This creates the discovery server handler for the given port and runs it.
	 *
	 * @param port
	 * @throws Exception
	 */
	public void launch(int port) throws Exception {
		// run() is called directly, so launch blocks the calling thread until the handler's run()
		// returns.
		discoveryServerHandler = new DiscoveryServerHandler(this, this.fallbackAddress, port);
		discoveryServerHandler.run();
	}


	public ArrayList<DiscoveryServerThreadInfo> getMonitorStatus() {
		if (discoveryServerHandler!= null) {
			return discoveryServerHandler.getMonitorStatus();
		}
		else {
			// Before a handler exists, callers get an empty list, never null.
			return new ArrayList<>(0);
		}
	}



	/**
	 * This disconnects the handler, closes its resources and marks the server
	 * as no longer running.
	 *
	 * @throws IOException
	 */
	public void disconnect() throws IOException {
		// Order is disconnect, then release resources, then clear the flag. If either call throws,
		// the running flag keeps its previous value.
		discoveryServerHandler.disconnect();
		discoveryServerHandler.closeAll();
		this.setDiscoveryServerRunning(false);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
    // A fixed label, independent of state or port.
    return "Server";
	}

	/**
	 * This records the state through the controller.
	 */
	public void setDiscoveryServerRunning(boolean state) {
		// The local flag is always updated. The controller is only informed when one is attached.
		discoverServerRunning.set(state);
		if (controller!= null) {
			controller.setDiscoveryServerRunning(state);
		}

	}


	public String getFallbackAddress() {
		return fallbackAddress;
	}

/**
 * This sends a message to the indicated peer.
 * @param peer
 * @param msg
 * @throws IOException
 */
	public void sendMessageToPeer(HostHandler2 peer, ULCAbaVNCMsgGeneric msg) throws IOException {
		// Peers are addressed by session ID, so the handler must already know that ID.
		this.discoveryServerHandler.requestSendMessageToHost(peer.getSessionID(), msg);
	}

	/**
	 * This receives a message from the indicated peer
	 *
	 * @param peer
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws ULCAbaVNCMsgDispatcherException
	 */
	public ULCAbaVNCMsgGeneric receiveMessageFromPeer(HostHandler2 peer) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
		return this.discoveryServerHandler.receiveMessageFromHost(peer.getSessionID());
	}
/**
 * This sets the discovery server handler.
 *
 * @param discoveryServerHandler
 */
	public void setDiscoveryServerHandler(DiscoveryServerHandler discoveryServerHandler) {
		this.discoveryServerHandler = discoveryServerHandler;
	}

	/**
	 * viewer state record contains the session ID, viewer port and information to identify the viewer machine on the internet.
	 *
	 * @param sessionId
	 * @param rfbServerPort
	 * @param ip
	 * @param s
	 */
	public void registerViewer(String sessionId,int rfbServerPort,   String ip, Socket s) {
		// The record is kept by the controller, not by this class.
		if (controller != null) {
			this.controller.addViewerConnection(sessionId, rfbServerPort, ip, s);
		}
	}

	/**
	 * Host state record contains the session ID, host port and information to identify the host machine on the internet
	 *
	 * @param sessionId
	 * @param rfbServerPort
	 * @param ip
	 * @param s
	 */
	public void registerHost(String sessionId,int rfbServerPort, String ip, Socket s) {
		if (controller != null) {
			this.controller.addHostConnection(sessionId, rfbServerPort, ip, s);
		}
	}

	public void reportToMonitor() {
		if (controller != null) {
			this.controller.reportToMonitor();
		}
	}

	public String getConnectedHostSessionId(String viewerSessionID) {
		return this.discoveryServerHandler.getConnectedHostSessionId(viewerSessionID);
	}

	public String getConnectedViewerSessionId(String hostSessionID) {
		return this.discoveryServerHandler.getConnectedViewerSessionId(hostSessionID);
	}

	/**
	 * This obtains the current state of the viewer registration.
	 *
	 * @param viewerSessionID
	 * @return
	 */
	public int getViewerStatus(String viewerSessionID ) {
		return this.discoveryServerHandler.getViewerStatus(viewerSessionID);
	}

	/**
	 * This obtains the current state of the host registration.
	 *
	 *
	 * @param hostSessionID
	 * @return
	 */

	public int getHostStatus(String hostSessionID) {
		return this.discoveryServerHandler.getHostStatus(hostSessionID);
	}

	public int getViewerRemoteStatus(String viewerSesssionId) {
		return this.discoveryServerHandler.getViewerRemoteStatus(viewerSesssionId);
	}

	public int getHostRemoteStatus(String hostSessionId) {
		return this.discoveryServerHandler.getHostRemoteStatus(hostSessionId);
	}

	public long getViewerLastTouched(String sessionId) {
		return this.discoveryServerHandler.getViewerLastTouched(sessionId);
	}

	public long getHostLastTouched(String sessionId) {

		return this.discoveryServerHandler.getHostLastTouched(sessionId);
	}

	public void removeHost(String hostSessionID) {
		if (controller != null) {
			this.controller.removeHostConnection(hostSessionID);
		}
	}

	public void removeViewer(String viewerSessionID) {
		if (controller != null) {
			this.controller.removeViewerConnection(viewerSessionID);
		}
	}

	/**
	 * This passes the message on to the discovery server handler.
	 *
	 * @param message
	 * @throws IOException
	 */
	public void sendMessage(ULCAbaVNCMsgGeneric message) throws IOException {
		this.discoveryServerHandler.sendMessage(message);

	}

	public int getDiscoveryServerQueryTimeout() {
		return discoveryServerQueryTimeout;
	}

	public void setDiscoveryServerQueryTimeout(int discoveryServerQueryTimeout) {
		this.discoveryServerQueryTimeout = discoveryServerQueryTimeout;
	}

	public void createMonitor() {
		if (controller != null) {
			this.controller.createDiscoveryServerMonitor();
		}
	}

	public void showMessage(String s) {
		if (controller != null) {
			controller.transmitMessage(s);
		}
	}

}
