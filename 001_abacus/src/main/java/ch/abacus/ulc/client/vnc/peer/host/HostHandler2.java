/*
 * Host-side peer handler that sits between AbaVNCHost2 and a CmdExec2 that runs or talks to the
 * native host. Option queries are answered live from the HostOptions object. Viewer decisions and
 * file transfer requests are forwarded to CmdExec2, while messages and UI callbacks go back
 * through the AbaVNCHost2 reference. Control starts with load, which runs or attaches to the
 * native host, and continues with connectWithNativeHost, which sets up communication on the given
 * ports.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.client.vnc.peer.PeerHandler2;
import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class HostHandler2 extends PeerHandler2
{
	/**
	 * Starts at one, so a single countDown releases every thread waiting in await, and later
	 * awaits return at once.
	 */
	public final CountDownLatch registered = new CountDownLatch(1);

	HostOptions	options;

	private PeerHandler2.DirectConnectionListener2	direct;
	private Process				nativeProcess	= null;
	private String				password;
	private AbaVNCHost2			hostConnectionToULC	= null;
	private CmdExec2				cmdExec			= null;


	public HostHandler2(AbaVNCHost2 hostConnectionToULC, //
			ArrayList<DiscoveryServerDescription> discoveryServerDescriptions, int defaultPeerPort, HostOptions options)
			throws IOException
	{
		// Passes the label Host, the port and the descriptions to PeerHandler2; cmdExec is created
		// at once, so later calls find it set.
		super("Host", defaultPeerPort, discoveryServerDescriptions);
		this.hostConnectionToULC = hostConnectionToULC;
		this.options = options;
		cmdExec = new CmdExec2(this);
	}

	public AbaVNCController getController()
	{
		// Returns null when no AbaVNCHost2 was given, so callers must allow for a missing
		// controller.
		if (hostConnectionToULC != null)
			return hostConnectionToULC.getController();
		return (null);
	}

	@Override
	public void showMessage(String message)
	{
		if (hostConnectionToULC != null)
			hostConnectionToULC.showMessage(message);
	}

	@Override
	public void logInfoMessage(String message)
	{
		// Example: x becomes Viewer Handler:x, which is both shown through the host and written to
		// Logging.LOG.
		message = "Viewer Handler:" + message;
		showMessage(message);
		Logging.LOG.info(message);
	}

	@Override
	public void logWarningMessage(String message)
	{
		message = "Viewer Handler:" + message;
		showMessage(message);
		Logging.LOG.warning(message);
	}

	@Override
	public void logSevereMessage(String message)
	{
		message = "Viewer Handler:" + message;
		showMessage(message);
		Logging.LOG.severe(message);
	}

	/**
	 * @return the options
	 */
	public HostOptions getOptions()
	{
		return options;
	}

	/**
	 * @return the hostConnectionToULC
	 */
	public AbaVNCHost2 getHostConnectionToULC()
	{
		return hostConnectionToULC;
	}

	@Override
	public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions()
	{
		// Reads the options object, not the list handed to the superclass, so it reflects whatever
		// list the options hold now.
		return options.getDiscoveryServerDescriptions();
	}

	@Override
	public String getSessionID()
	{
		// Uses the same O||C||U layout as PeerOptions.getSessionID, built through the getters.
		return options.getOrganizationName() + "||" + options.getComputerName() + "||" + options.getUserName();
	}

	@Override
	protected void gotDirectConnect(int originator, int target, Socket serverReportSocket,
			Socket actualConnectionSocket) throws IOException
	{
	}

	@Override
	protected boolean endDirectConnect(int originator, int target, Socket serverReportSocket,
			Socket actualConnectionSocket) throws IOException
	{
		return false;
	}

	@Override
	protected boolean talkTrash(Socket talk, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os)
			throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException
	{
		return false;
	}

	@Override
	protected boolean talkRFB(Socket talk, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os)
			throws IOException
	{
		return false;
	}

	public InputStream getResourceAsStream(String resource)
	{
		return HostResources.getResourceAsStream(resource);
	}

	public void disconnectNativeHost() throws IOException
	{
		// Asks the native host to end through CmdExec2; an IOException propagates to
		// AbaVNCHost2.disconnect, which prints it.
		if (cmdExec != null)
		{
			cmdExec.hostRequestsGoodbye();
		}
	}

	public void setNativeProcess(Process p)
	{
		this.nativeProcess = p;
	}

	public Process getNativeProcess()
	{
		return nativeProcess;
	}

	public boolean isClipboardAllowed()
	{
		// The permission flags are read from the options fields on each call, so changes to the
		// options take effect at once.
		return options.clipboardAllowed;
	}

	public boolean isMouseAllowed()
	{
		return options.mouseAllowed;
	}

	public boolean isKeyboardAllowed()
	{
		return options.keyboardAllowed;
	}

	public String getDownloadDirectory()
	{
		return options.getDownloadDirectory();
	}

	public String getComputerName()
	{
		return options.getComputerName();
	}

	public String getUserName()
	{
		return options.getUserName();
	}

	public boolean load(int javaCommunicationPort, int javaClientPortToCPlusServer)
	{
		if (cmdExec == null)
		{
			cmdExec = new CmdExec2(this);
		}
		// Passes the communication port and the client port through unchanged; the result is
		// whatever runOrAttachToNativeHost reports.
		return cmdExec.runOrAttachToNativeHost(this, javaCommunicationPort, javaClientPortToCPlusServer);
	}

	public boolean connectWithNativeHost(int javaServerPortForCPlusClient, int javaClientPortToCPlusServer)
	{
		try
		{
			// The two ports are handed to CmdExec2 in swapped order, client port first; false
			// comes back when cmdExec is null or the setup throws, and the exception is only
			// printed.
			return (cmdExec != null && cmdExec.setUpCommunicationWithNativeHost(this, javaClientPortToCPlusServer,
					javaServerPortForCPlusClient));
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean isChatEnabled()
	{
		return (options.isChatEnabled());
	}

	public boolean isFileTransferEnabled()
	{
		return (options.isFileTransferEnabled());
	}

	/**
	 * @return the options.isOnlyGlobal()
	 */
	public boolean isOnlyGlobal()
	{
		return options.isOnlyGlobal();
	}

	/**
	 * @param onlyGlobal the onlyGlobal to set
	 */
	public void setOnlyGlobal(boolean onlyGlobal)
	{
		options.setOnlyGlobal(onlyGlobal);
	}

	public int getLogLevel()
	{
		return options.getLogLevel();
	}

	public void setLogLevel(int logLevel)
	{
		options.setLogLevel(logLevel);
	}

	/**
	 * @return the password
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password)
	{
		// startHost sets this from the session key before connectWithNativeHost; the value is
		// stored as given, including null.
		this.password = password;
	}

	/**
	 * fill out host confirmation dialog information
	 */
	public void fillOutHostConfirmationDialog(String organization, String computerName, String userName)
	{
		if (hostConnectionToULC != null)
		{
			hostConnectionToULC.fillOutHostConfirmationDialog(organization, computerName, userName);
		}
	}

	public void hostRejectsViewer()
	{
		if (cmdExec != null)
		{
			cmdExec.hostRejectsViewer();
		}
	}

	public boolean sendFile(String fullName)
	{
		if (cmdExec != null)
		{
			try
			{
				// A true result means the request was issued without an IOException, not that the
				// transfer finished; the other two file methods follow the same rule.
				cmdExec.sendFile(fullName);
				return true;
			}
			catch (IOException ex)
			{
				return false;
			}
		}
		return false;
	}

	public boolean receiveFile(String downloadDirectory, String name)
	{
		if (cmdExec != null)
		{
			try
			{
				cmdExec.receiveFile(downloadDirectory, name);
				return true;
			}
			catch (IOException ex)
			{
				return false;
			}
		}
		return false;
	}

	public boolean abortFileTransfer()
	{
		if (cmdExec != null)
		{
			try
			{
				cmdExec.abortFileTransfer();
				return true;
			}
			catch (IOException ex)
			{
				return false;
			}
		}
		return false;
	}

	public void hostAcceptsViewer()
	{
		if (cmdExec != null)
		{
			cmdExec.hostAcceptsViewer();
		}
	}

	/**
	 * @return the organizationName
	 */
	public String getOrganizationName()
	{
		return options.getOrganizationName();
	}

	public void hostAcceptsAllViewers()
	{
		if (cmdExec != null)
		{
			cmdExec.hostAcceptsAllViewers();
		}
	}

	public void setConfigurationError(int err)
	{
		// This method, readyForClients and the log folder methods need a non-null
		// hostConnectionToULC and throw NullPointerException otherwise.
		hostConnectionToULC.setConfigurationError(err);
	}

	public int getReversePort()
	{
		return options.getReversePort();
	}

	/**
	 * When reaching this point, the host is ready to accept connections
	 */
	public void readyForClients()
	{
		hostConnectionToULC.indicateHostIsReadyForClients();
	}

	public String getLogFolder()
	{
		return hostConnectionToULC.getLogFolder();
	}

	public void setLogFolder(String name)
	{
		hostConnectionToULC.setLogFolder(name);
	}

	public int getJavaHostServerPort()
	{
		return options.getJavaHostServerPort();
	}

	public int getJavaHostClientPort()
	{
		return options.getJavaHostClientPort();
	}
}
