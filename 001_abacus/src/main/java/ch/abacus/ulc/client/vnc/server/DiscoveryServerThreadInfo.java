/*
 * Holds the state of one monitored discovery-server session: the host and viewer session IDs, a
 * connection state, and the role, port and host address of each of the two peers.
 * AbaVNCDiscoveryServer.getMonitorStatus returns a list of these objects, or an empty list when no
 * handler has been set. The class is a plain data holder. Its setters store values as given, with
 * no validation and no links between fields, so the caller must keep related fields, such as the
 * two session IDs, consistent.
 */
package ch.abacus.ulc.client.vnc.server;

public class DiscoveryServerThreadInfo {
	public String getHostSessionId() {
		return hostSessionId;
	}

	public void setHostSessionId(String hostSessionId) {
		this.hostSessionId = hostSessionId;
	}
	
	public String getViewerSessionId() {
		return viewerSessionId;
	}

	public void setViewerSessionId(String viewerSessionId) {
		this.viewerSessionId = viewerSessionId;
	}

	/**
	 * Starts at 0 until a setter assigns a state. The meaning of each value is decided by the code
	 * that fills in the record.
	 */
	private int connectionState = 0;
	
	public int getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}

	/**
	 * The first and second peer fields form pairs with the same meaning for each side. Until they
	 * are set, roles and ports read 0 and hosts read null.
	 */
	private int firstPeerRole = 0;

	private int secondPeerRole = 0;

	private int firstPeerPort=0; 
	private int secondPeerPort=0;
	private String firstPeerHost=null;               // the address for connecting back to the first peer
	private String secondPeerHost=null;

	public int getFirstPeerRole() {
		return firstPeerRole;
	}

	public void setFirstPeerRole(int firstPeerRole) {
		this.firstPeerRole = firstPeerRole;
	}

	public int getSecondPeerRole() {
		return secondPeerRole;
	}

	public void setSecondPeerRole(int secondPeerRole) {
		this.secondPeerRole = secondPeerRole;
	}

	public int getFirstPeerPort() {
		return firstPeerPort;
	}

	public void setFirstPeerPort(int firstPeerPort) {
		this.firstPeerPort = firstPeerPort;
	}
	public int getSecondPeerPort() {
		return secondPeerPort;
	}

	public void setSecondPeerPort(int secondPeerPort) {
		this.secondPeerPort = secondPeerPort;
	}
	public String getFirstPeerHost() {
		return firstPeerHost;
	}

	public void setFirstPeerHost(String firstPeerHost) {
		this.firstPeerHost = firstPeerHost;
	}

	public String getSecondPeerHost() {
		return secondPeerHost;
	}

	public void setSecondPeerHost(String secondPeerHost) {
		this.secondPeerHost = secondPeerHost;
	}

	
	/**
	 * These fields are package-private and declared after their accessors. Code in the same
	 * package can set them directly, bypassing the setters.
	 */
	String hostSessionId, viewerSessionId;
	
	String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRemoteSessionId() {
		return remoteSessionId;
	}

	public void setRemoteSessionId(String remoteSessionId) {
		this.remoteSessionId = remoteSessionId;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	String remoteSessionId;

	int role;

	public long getTimeSinceLastAccess() {
		return timeSinceLastAccess;
	} 

	public void setTimeSinceLastAccess(long timeSinceLastAccess) {
		this.timeSinceLastAccess = timeSinceLastAccess;
	}

	/**
	 * Holds whatever elapsed value the caller stores. Nothing here computes it or defines its
	 * unit.
	 */
	long timeSinceLastAccess;




}
