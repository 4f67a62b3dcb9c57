/*
 * Holds the settings a peer needs to reach discovery servers and identify itself: organization,
 * computer and user names, peer data port, SSL and test-key switches, and flags for which
 * connection paths are allowed. The constructor resolves each discovery server description to a
 * ServerAddr before storing the list, so later readers can use the addresses directly. The web
 * access helper is created once and is only updated in place, so any holder of getInternetAccess
 * sees later setWebServerAccessAddress calls. getSessionID joins the three names into one session
 * key.
 */
package ch.abacus.ulc.client.vnc.peer;

import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.peer.ServerAddr;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;

import java.util.ArrayList;

public class PeerOptions
{
	public String	organizationName	= "";
	public String	computerName	= "";
	public String	userName		= "";
	public boolean	useTestKey		= false;

	/**
	 * Direct viewer, direct host and bridged paths all start permitted; callers turn them off
	 * through the setters.
	 */
	boolean				viewerDirectOK					= true;
	boolean				hostDirectOK					= true;
	boolean				bridgedOK						= true;
	boolean				noDiscoveryServerUsed			= false;
	WebAccessHelper		internetAccess					= new WebAccessHelper();
	int					peerDataExchangePort			= 0;

	/**
	 * This is the same list object the caller passed in, with each element already given its
	 * ServerAddr; the setter stores a new list without resolving any addresses.
	 */
	private ArrayList<DiscoveryServerDescription>	discoveryServerDescriptions;

	private boolean		useSSL;
	private boolean		talkTrash						= false;

	public PeerOptions(	ArrayList<DiscoveryServerDescription> discoveryServerDescriptions, int peerDataExchangePort, //
			boolean useTestKey, String orgName, String computerName, //
			String userName, boolean useSSL, boolean talkTrash)
	{
		this.useTestKey = useTestKey;

		// now convert to actual ServerAddr objects
		for (DiscoveryServerDescription discoveryServerDescription: discoveryServerDescriptions)
		{
			discoveryServerDescription.setAddr(new ServerAddr(discoveryServerDescription.getHostName(),
					discoveryServerDescription.getDiscoveryServerPort()));
		}
		// Store descriptions
		this.discoveryServerDescriptions = discoveryServerDescriptions;
		this.peerDataExchangePort = peerDataExchangePort;
		this.organizationName = orgName;
		this.computerName = computerName;
		this.userName = userName;
		this.useSSL = useSSL;
		this.talkTrash = talkTrash;
	}

	public boolean isViewerDirectOK()
	{
		return viewerDirectOK;
	}

	public void setViewerDirectOK(boolean viewerDirectOK)
	{
		this.viewerDirectOK = viewerDirectOK;
	}

	public boolean isNoDiscoveryServerUsed()
	{
		return noDiscoveryServerUsed;
	}

	public void setNoDiscoveryServerUsed(boolean noDiscoveryServerUsed)
	{
		this.noDiscoveryServerUsed = noDiscoveryServerUsed;
	}

	public boolean isHostDirectOK()
	{
		return hostDirectOK;
	}

	public void setHostDirectOK(boolean hostDirectOK)
	{
		this.hostDirectOK = hostDirectOK;
	}

	public boolean isBridgedOK()
	{
		return bridgedOK;
	}

	public void setBridgedOK(boolean bridgedOK)
	{
		this.bridgedOK = bridgedOK;
	}

	public boolean isTalkTrash()
	{
		return talkTrash;
	}

	public void setTalkTrash(boolean talkTrash)
	{
		this.talkTrash = talkTrash;
	}

	/**
	 * Writes all three settings into the shared helper; the helper object itself is never
	 * replaced.
	 */
	public void setWebServerAccessAddress(String webserverHost, int port, boolean useWebServer)
	{
		internetAccess.setVncWebServerHost(webserverHost);
		internetAccess.setVncWebServerPort(port);
		internetAccess.setUseWebServer(useWebServer);
	}

	public WebAccessHelper getInternetAccess()
	{
		return internetAccess;
	}

	public String getOrganizationName()
	{
		return (organizationName);
	}

	public void setOrganizationName(String organizationName)
	{
		this.organizationName = organizationName;
	}

	public String getComputerName()
	{
		return (computerName);
	}

	public void setComputerName(String computerName)
	{
		this.computerName = computerName;
	}

	public String getUserName()
	{
		return (userName);
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public boolean isUseTestKey()
	{
		return useTestKey;
	}

	public void setUseTestKey(boolean useTestKey)
	{
		this.useTestKey = useTestKey;
	}

	/**
	 * @return the peerDataExchangePort
	 */
	public int getPeerDataExchangePort()
	{
		return peerDataExchangePort;
	}

	public void setPeerDataExchangePort(int defaultPeerPort)
	{
		this.peerDataExchangePort = defaultPeerPort;
	}

	/**
	 * @return the discoveryServerDescriptions
	 */
	public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions()
	{
		return discoveryServerDescriptions;
	}

	/**
	 * @param discoveryServerDescriptions the discoveryServerDescriptions to set
	 */
	public void setDiscoveryServerDescriptions(ArrayList<DiscoveryServerDescription> discoveryServerDescriptions)
	{
		this.discoveryServerDescriptions = discoveryServerDescriptions;
	}

	/**
	 * Example: organization O, computer C and user U give O||C||U; a null name appears as the text
	 * null.
	 */
	public String getSessionID()
	{
		return (organizationName + "||" + computerName + "||" + userName);
	}

	public boolean isUseSSL()
	{
		return this.useSSL;
	}

	public void setUseSSL(boolean useSSL)
	{
		this.useSSL = useSSL;
	}

}
