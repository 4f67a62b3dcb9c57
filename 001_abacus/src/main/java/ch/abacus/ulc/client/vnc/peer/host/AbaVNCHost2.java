/*
 * Host-side peer that drives a HostHandler2, which controls the native VNC host, and reports back
 * through the inherited controller. load builds a fresh handler and runs or attaches to the native
 * host on the ports from the options. startHost reuses or builds the handler, installs the session
 * key as password and opens communication with the native host. File transfer, viewer acceptance
 * and disconnect calls forward to that handler, and each log method writes to the class logger and
 * echoes the text to the controller's log.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.client.vnc.peer.AbaVNCPeer;

import java.io.IOException;
import java.util.logging.Logger;

public class AbaVNCHost2 extends AbaVNCPeer
{
	private final static Logger	logger							= Logger.getLogger(AbaVNCHost2.class.getName());
	/**
	 * These are fixed ports used by startHost, unlike load, which takes its ports from the
	 * options.
	 */
	public static final int		DEFAULT_JAVA_COMMUNICATION_PORT = 43949;
	public static final int		DEFAULT_DEBUG_WAIT_PORT			= 43948;

	HostOptions					options;
	private HostHandler2			hostHandler;
	private boolean				hostLoaded						= false;

	public AbaVNCHost2(AbaVNCController uiavAbaVNCController)
	{
		super(uiavAbaVNCController);
	}

	/**
	 * Creates the host handler from the given options and loads the native host.
	 */
	public boolean load(HostOptions hostOptions)
	{
		// Replaces any earlier handler; if construction throws, the old handler and the previous
		// hostLoaded value stay as they were.
		this.options = hostOptions;
		try
		{
			hostHandler = new HostHandler2(this, options.getDiscoveryServerDescriptions(),
					options.getPeerDataExchangePort(), options);
			// Loaded only when the native host runs or could be attached to.
			hostLoaded = hostHandler.load(options.getJavaHostServerPort(), options.getJavaHostClientPort());
			return hostLoaded;
		}
		catch (IOException e)
		{
			logger.severe("Cannot open java vnc viewer with arguments " + options.toString());
			return false;
		}
	}

	public boolean startHost(HostOptions hostOptions, String sessionKey)
	{
		this.options = hostOptions;
		try
		{
			// Keeps an existing handler, and with it its CmdExec2, swapping in only the new
			// options.
			if (hostHandler == null)
				hostHandler = new HostHandler2(this, options.getDiscoveryServerDescriptions(),
					options.getPeerDataExchangePort(), options);
			else
				hostHandler.setPeerOptions(options);
			hostHandler.setPassword(sessionKey);

			return hostHandler.connectWithNativeHost(DEFAULT_JAVA_COMMUNICATION_PORT, DEFAULT_DEBUG_WAIT_PORT);
		}
		catch (IOException e)
		{
			// Only handler construction can throw IOException here; connectWithNativeHost catches
			// its own I/O and interrupt failures and returns false.
			logger.severe("Cannot open java vnc host with arguments " + options.toString());
			return false;
		}
	}

	@Override
	public void showMessage(String message)
	{
		getController().outputToLog(message);
	}

	@Override
	public void logInfoMessage(String message)
	{
		if (logger != null)
			logger.info(message);
		showMessage(message);
	}

	@Override
	public void logWarningMessage(String message)
	{
		if (logger != null)
			logger.warning(message);
		showMessage(message);
	}

	@Override
	public void logSevereMessage(String message)
	{
		if (logger != null)
			logger.severe(message);
		showMessage(message);
	}

	public boolean sendFile(String fullName)
	{
		// No handler exists until load or startHost builds one; without it the transfer reports
		// false.
		if (hostHandler != null)
		{
			return hostHandler.sendFile(fullName);
		}

		return false;
	}

	public boolean receiveFile(String downloadDirectory, String fullName)
	{
		if (hostHandler != null)
		{
			return hostHandler.receiveFile(downloadDirectory, fullName);
		}

		return false;
	}

	public boolean abortFileTransfer()
	{
		if (hostHandler != null)
		{
			return hostHandler.abortFileTransfer();
		}

		return false;
	}

	public boolean isHostRunning(int portNumber)
	{
		return false;
	}

	public boolean killHost(int portNumber)
	{
		return false;
	}

	/**
	 * fill out host confirmation dialog information
	 */
	public void fillOutHostConfirmationDialog(String organization, String computerName, String userName)
	{
		if (getController() != null)
		{
			getController().fillOutHostConfirmationDialog(organization, computerName, userName);
		}
	}

	/**
	 * Unlike the file methods, these three do not check for a handler and throw
	 * NullPointerException if none was created.
	 */
	public void hostRejectsViewer()
	{
		hostHandler.hostRejectsViewer();
	}

	public void hostAcceptsViewer()
	{
		hostHandler.hostAcceptsViewer();
	}

	public void hostAcceptsAllViewers()
	{
		hostHandler.hostAcceptsAllViewers();

	}

	@Override
	public void disconnect()
	{
		// The inherited disconnectHandler runs first, even when no handler exists; an IOException
		// from telling the native host goodbye is only printed.
		disconnectHandler();
		if (hostHandler == null)
			return;
		try
		{
			hostHandler.disconnectNativeHost();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isHostLoaded()
	{
		return hostLoaded;
	}

	/**
	 * The host can receive incoming clients.
	 */
	public void indicateHostIsReadyForClients()
	{
		getController().indicateHostReadyForClients();
	}

	public String getLogFolder()
	{
		return getController().getLogFolder();
	}

	public void setLogFolder(String name)
	{
		getController().setLogFolder(name);
	}
}
