package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.AbaVNCController;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect.ULCAbaHostConnectMessageProtocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Executes an external command.
 */
public class CmdExec2 {
	
	
	public static final int DEFAULT_PORT = 5900;
	private static final Logger logger = Logger.getLogger(CmdExec2.class.getName());
	private final String RESOURCE_VNC = "abavnc.png";
	
	private final Boolean syncObject = true;
	private final HostHandler2 hostHandler;
	
	
	AtomicBoolean javaHostClientInterfaceRunning = new AtomicBoolean(false);
	AtomicBoolean javaHostServerInterfaceRunning = new AtomicBoolean(false);
	AtomicBoolean javaHostClientSocketOpen = new AtomicBoolean(false);
	AtomicBoolean hostSendParameters = new AtomicBoolean(false);
	AtomicBoolean hostRejectsViewer = new AtomicBoolean(false);
	AtomicBoolean hostAcceptsViewer = new AtomicBoolean(false);
	AtomicBoolean hostReceivedParameters = new AtomicBoolean(false);
	AtomicBoolean requestGoodbye = new AtomicBoolean(false);
	AtomicBoolean hostAcceptsAllViewers = new AtomicBoolean(false);
	AtomicBoolean hostExit = new AtomicBoolean(false);
	
	/**
	 * Streams for communication with host
	 */
	private InputStream isServer;
	private OutputStream osServer;
	
	private InputStream isClient;
	private OutputStream osClient;
	
	private OutputStream forwardTo;
	private ULCAbaMessagingOutputStream messagingServerOutputStream;
	private ULCAbaMessagingInputStream messagingServerInputStream;
	private ULCAbaMessagingOutputStream messagingClientOutputStream;
	private ULCAbaMessagingInputStream messagingClientInputStream;
	private Socket clientSocket;
	
	
	/**
	 * create new CmdExec for a hostHandler and start the java server side of the host
	 * 
	 * @param handler
	 */
	public CmdExec2(HostHandler2 handler) {
		this.hostHandler = handler;
		// The Java server side starts listening in its own thread as soon as the object is
		// constructed.
		setupOfJavaBasedHost(handler);
	}
	
	/**
	 * Not supported; always returns false.
	 * 
	 * @param name
	 * @param javaServerPort
	 * @param javaClientPort
	 * @return false
	 */
	public static boolean executeProgram(String name, int javaServerPort, int javaClientPort) {
		return false;
	}
	
	/**
	 * 
	 * @param handler
	 * @return
	 */
	protected AbaVNCController getController(HostHandler2 handler) {
		if (handler != null) {
			return handler.getController();
		}
		return null;
	}
	
	/**
	 * logs a message for an handler into the memory as INFO and prepended by the String host should see
	 * in the output.
	 * @param message
	 * @param handler
	 */
	protected void logInfoMessageForThread(String message, HostHandler2 handler) {
		// The handler must not be null: the controller lookup tolerates null, but the log call
		// does not. The same holds for the warning and severe variants.
		message = "Host:" + message;
		AbaVNCController controller = getController(handler);
		if (controller != null) {
			controller.transmitMessage(message);
		}
		handler.logInfoMessage(message);
	}
	
	/**
	 * logs a message for an handler into the memory as WARNING and prepended by the String host should see
	 * in the output.
	 * @param message
	 * @param handler
	 */
	protected void logWarningMessageForThread(String message, HostHandler2 handler) {
		message = "Host:" + message;
		AbaVNCController controller = getController(handler);
		if (controller != null) {
			controller.transmitMessage(message);
		}
		handler.logWarningMessage(message);
	}
	
	/**
	 * logs a message for an handler into the memory as SEVERE and prepended by the String host should see
	 * in the output.
	 * @param message
	 * @param handler
	 */
	protected void logSevereMessageForThread(String message, HostHandler2 handler) {
		message = "Host:" + message;
		AbaVNCController controller = getController(handler);
		if (controller != null) {
			controller.transmitMessage(message);
		}
		handler.logSevereMessage(message);
	}
	
	/**
	 * get binary code from jar or map file
	 * @param hostHandler
	 * @return file from jar
	 */
	public File getBinaryFileFromJar(HostHandler2 hostHandler) {
		File file;
		BufferedInputStream is;
		FileOutputStream exeStreamOut;
		BufferedOutputStream os;
		try {
			boolean bMac = ClientUtilities.isMac();
			boolean bWindows = ClientUtilities.isWindows();
			boolean bLinux = ClientUtilities.isLinux();
			file = null;
			String fileToFind = hostHandler.options.getHostProgram();
			if (bWindows) {
				int rtBracket = 0;
				// A Windows path written as "[C:]dir/prog" becomes "C:/dir/prog". The drive letter
				// is the character before ":]", and the rest is everything after the last "]".
				if ((rtBracket = fileToFind.indexOf(":]")) != -1) {
					fileToFind = fileToFind.substring(rtBracket - 1, rtBracket) + ":/" + fileToFind.substring(fileToFind.lastIndexOf("]") + 1);
				}
				file = new File("\\" + fileToFind);
			} else if (bLinux) {
				file = new File("/" + fileToFind);
			} else if (bMac) {
				// On Mac everything up to the last "]" is dropped. For example, "[x:/]dir/prog"
				// becomes "dir/prog".
				if (fileToFind.indexOf(":/]") != -1) {
					fileToFind = fileToFind.substring(fileToFind.lastIndexOf("]") + 1);
				}
				file = new File("/" + fileToFind);
			}
			// An existing file on disk is used as is. Only when it is missing is the resource
			// copied to that path.
			if (file != null && file.exists()) {
				return file;
			}
			
			InputStream resourceStreamIn = hostHandler.getResourceAsStream(RESOURCE_VNC);
			if (resourceStreamIn == null) {
				// nothing to copy: no empty file is left at the program's path
				logger.severe("No host binary found in jar.");
				return null;
			}
			is = new BufferedInputStream(resourceStreamIn);
			
			exeStreamOut = new FileOutputStream(file);
			os = new BufferedOutputStream(exeStreamOut);
			
			int b;
			// The copy is byte by byte through buffered streams. A failure in either stream leaves
			// the method returning null.
			while ((b = is.read()) != -1) {
				os.write(b);
			}
			
			is.close();
			os.close();
		} catch (FileNotFoundException | MissingResourceException e) {
			logger.severe("No host binary found in jar." + e);
			file = null;
		} catch (IOException e) {
			logger.severe("Cannot create host binary." + e);
			file = null;
		}
		return file;
	}
	
	
	/**
	 * either runs or attaches to a native host.
	 * 
	 * This is acomplished by first trying to connect to an already running
	 * host. If that host does not exist then we try to launch
	 * a native host.
	 * 
	 * @param hostHandler
	 * @param javaServerPort
	 * @param javaClientPortToCPlusServer
	 * @return true if we succeed in attaching to or launching a native host
	 */
	public boolean runOrAttachToNativeHost(HostHandler2 hostHandler, int javaServerPort, int javaClientPortToCPlusServer) {
		// Attaching wins over launching. The binary is only looked up or extracted when no host
		// already answers on the client port. Each failure path sets its own configuration error
		// code: 2 when no binary file is available, 512 when the path cannot be resolved, and 1024
		// whenever the launch or attach returns false.
		boolean retVal = false;
		if (accessHostAsClient(javaClientPortToCPlusServer)) {
			return true;
		}
		File programFile = getBinaryFileFromJar(hostHandler);
		if (programFile != null) {
			try {
				String fullName = programFile.getCanonicalPath();
				retVal = runOrAttachToNativeHost(hostHandler, fullName, javaServerPort, javaClientPortToCPlusServer);
			} catch (IOException e) {
				logSevereMessageForThread("Cannot start host." + e, hostHandler);
				hostHandler.setConfigurationError(512);
			}
			
			if (!retVal) {
				hostHandler.setConfigurationError(1024);
			}
		} else {
			hostHandler.setConfigurationError(2);
		}
		return retVal;
	}
	
	
	
	/** 
	 *  accessHostAsClient() determines if a host exists at a fixed port.
	 *  If so it returns true. If not, the a host needs to be created
	 *  as specified in the protocol for single clients.
	 *
	 */
	public boolean accessHostAsClient(int javaClientPort) {
		// An existing clientSocket counts as reachable without being probed again. Callers that
		// need a fresh probe set clientSocket to null first.
		if (clientSocket != null) {
			logger.info("accessHostAsClient for " + javaClientPort +". ClientSocket is previously set.");
			return true;
		}
		
		boolean processAlreadyRunning = false;
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			clientSocket = new Socket(localHost, javaClientPort);
			logger.info("accessHostAsClient for " + javaClientPort +". ClientSocket is now set.");
			processAlreadyRunning = true;
		} catch (IOException e1) {
			// Socket is not opened. Assume process is not running and
			// start client initialization of host.
			if (e1 instanceof SocketException) {
				SocketException socketException = (SocketException) e1;
				if (socketException instanceof ConnectException) {
					processAlreadyRunning = false;
				} else {
					logger.severe(e1.getMessage());
				}
			} else {
				processAlreadyRunning = false;
			}
		}
		return processAlreadyRunning;
	}
	
	/**
	 * Tells whether the peer of a socket is this machine.
	 * 
	 * @param socket
	 * @return true if the remote address belongs to this machine
	 */
	private static boolean isLocalPeer(Socket socket) {
		// An unconnected socket has no remote address and is not treated as local. Loopback,
		// wildcard, and addresses bound to a local interface count as this machine.
		InetAddress address = socket.getInetAddress();
		if (address == null) {
			return false;
		}
		if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
			return true;
		}
		try {
			return NetworkInterface.getByInetAddress(address) != null;
		} catch (SocketException e) {
			return false;
		}
	}
	
	/** setupOfJavaBasedHost()
	 * 
	 * Setup the server side of a java based host
	 */
	public boolean setupOfJavaBasedHost(HostHandler2 hostHandler) {
		// The flag only turns true once the started thread reaches doJavaHostServer. Until then, a
		// repeated call starts another server thread.
		if (!javaHostServerInterfaceRunning.get()) {
			logInfoMessageForThread("Starting java server side connection to C", hostHandler);
			new Thread(new ExternalHostCommunicationAsServer(hostHandler)).start();
			return true;
		}
		return false;
	}
	
	/**
	 * Connect to the native host as client, start the client message loop if needed,
	 * and wait until the host has received the parameters or the timeout expires.
	 * 
	 * @param hostHandler
	 * @param javaClientPort
	 * @param javaServerPort
	 * @return true if the host received the parameters in time
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public boolean setUpCommunicationWithNativeHost(HostHandler2 hostHandler, int javaClientPort, int javaServerPort) throws InterruptedException, IOException {
		boolean canAccessHost = accessHostAsClient(javaClientPort);
		
		if (canAccessHost) {
			// a native host is already listening on the client port
			if (!javaHostClientInterfaceRunning.get()) {
				logger.info("Starting java server for C host to connect");
				new Thread(new ExternalHostCommunicationAsClient(hostHandler, javaClientPort)).start();
			}
			
			// Waiting only happens when the host was reachable. Otherwise false is returned
			// immediately. The deadline is getTimeout() seconds converted to milliseconds, checked
			// every 100 ms.
			long now = System.currentTimeMillis();
			long timeoutTime = now + hostHandler.getTimeout() * 1000;
			
			while (!hostReceivedParameters.get()) {
				if (now > timeoutTime) {
					logger.severe("Serve2: Parameters to host operation timed out");
					// On timeout the client socket is closed. False tells the caller the host
					// never acknowledged its parameters.
					clientSocket.close();
					return false;
				}
				Thread.sleep(100);
				now = System.currentTimeMillis();
			}
			logger.info("Serve2: Success - parameters received.");
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * either runs or attaches to a native host
	 * 
	 * @param hostHandler
	 * @param fullName
	 * @param javaServerPort
	 * @param javaClientPort
	 * @return
	 */
	public boolean runOrAttachToNativeHost(HostHandler2 hostHandler, String fullName, int javaServerPort, int javaClientPort) {
		try {
			String logFileName = AMESController.createPrefixedLogFile("Host ", hostHandler.getLogFolder());
			
			// The argument order is fixed: program, Java server port, Java client port, log level,
			// log file name.
			String[] command = new String[5];
			
			command[0] = fullName;
			command[1] = String.valueOf(javaServerPort);
			command[2] = String.valueOf(javaClientPort);
			command[3] = String.valueOf(hostHandler.getLogLevel());
			command[4] = logFileName;
			
			// Clearing the cached socket forces accessHostAsClient to actually try to connect.
			// Without this, a stale socket would count as a running host.
			clientSocket = null;
			
			StringBuilder logFileNameForDebug = new StringBuilder();
			for (String part : command) {
				logFileNameForDebug.append(part).append(" ");
			}
			
			logger.info("Command to run is " + logFileNameForDebug.toString());
			
			Process process = null;
			boolean canAccessHost = accessHostAsClient(javaClientPort);
			if (canAccessHost) {
				logger.info("Not launching. C++ host already running!");
			} else {
				logger.info("Attempting to launch " + logFileNameForDebug.toString());
				process = Runtime.getRuntime().exec(command);
			}
			hostExit.set(false);
			hostHandler.setNativeProcess(process);
			
			// The wait covers both an already running host and a launched one, polling every 100
			// ms up to getTimeout() seconds. For example, a timeout of 30 gives 30000 ms. The
			// client thread is started once the host is reachable, and the loop exits once that
			// thread reports running.
			if (process != null || canAccessHost) {
				long now = System.currentTimeMillis();
				long timeoutTime = now + hostHandler.getTimeout() * 1000;
				canAccessHost = false;
				while (now < timeoutTime) {
					Thread.sleep(100);
					if (!canAccessHost) {
						canAccessHost = accessHostAsClient(javaClientPort);
					}
					
					if (canAccessHost) {
						
						if (javaHostClientInterfaceRunning.get()) {
							break;
						}
						logger.info("Starting java server for C host to connect");
						new Thread(new ExternalHostCommunicationAsClient(hostHandler, javaClientPort)).start();
					}
					now = System.currentTimeMillis();
				}
				// The result is whether clientSocket is set after the wait, not whether the client
				// thread started.
				return canAccessHost = accessHostAsClient(javaClientPort);
			} else {
				return canAccessHost;
			}
		} catch (Exception err) {
			logger.severe("Cannot start host.");
		}
		return false;
	}
	
	/* 
	 * passParameters()
	 * 
	 * called when the host is ready to receive its parameters. It sends the
	 * run parameters followed by one settings message per discovery server.
	 */
	protected boolean passParameters(HostHandler2 hostHandler) throws IOException {
	    boolean clipboardOK = hostHandler.isClipboardAllowed();
	    boolean keysOK = hostHandler.isKeyboardAllowed();
	    boolean mouseOK = hostHandler.isMouseAllowed();
	    boolean chatEnabled = hostHandler.isChatEnabled();
	    boolean fileTransferEnabled = hostHandler.isFileTransferEnabled();
		boolean useOnlyGlobal = hostHandler.isOnlyGlobal();
	    String computerName = hostHandler.getComputerName();
	    String userName = hostHandler.getUserName();
	    String orgName = hostHandler.getOrganizationName();
	    String password = hostHandler.getPassword();
	    String downloadDirectory = hostHandler.getDownloadDirectory();
	    String logFileName=hostHandler.getLogFolder();
	    int reversePort = hostHandler.getReversePort();
	    int rfbPort = hostHandler.getDefaultPeerPort();
	    // The handler supplies seconds, and the host receives milliseconds. For example, 30
	    // becomes 30000.
	    int directoryServerTimeout = hostHandler.getTimeout() * 1000;
	    int peerTimeout=hostHandler.getTimeout() * 1000;
	    int reportInterval = hostHandler.getReportInterval() * 1000;
	    int logLevel=hostHandler.getLogLevel();
	    boolean allowHostDirect=hostHandler.getOptions().isHostDirectOK();
	    boolean allowViewerDirect=hostHandler.getOptions().isViewerDirectOK();
	    boolean allowBridged=hostHandler.getOptions().isBridgedOK();
	    boolean useSSL=hostHandler.getOptions().isUseSSL();
	    // The value passed is the negation of isNoDiscoveryServerUsed, so it is true when a
	    // discovery server is used.
	    boolean useNoDiscoveryServerUsed=!hostHandler.getOptions().isNoDiscoveryServerUsed();
	    boolean talkTrash=hostHandler.getOptions().isTalkTrash();
	    
	    int optionsEncode=new HostOptionsEncoded(allowHostDirect, allowViewerDirect, allowBridged,
	    		clipboardOK,keysOK,mouseOK,
	    		chatEnabled,fileTransferEnabled,useSSL,
	    		useNoDiscoveryServerUsed, talkTrash, useOnlyGlobal).getEncodedValue();
	    
	    
	    // If the public or local address cannot be determined, an empty string is sent instead of
	    // aborting the parameter transfer.
	    String publicIPAddress = "";
	    try {
	    	publicIPAddress=hostHandler.getOptions().getInternetAccess().getPublicIp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    String localIPAddress = "";
	    try {
	    	localIPAddress=WebAccessHelper.getBestLocalAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		
	    // Run parameters go first, then one settings message per discovery server. The
	    // end-of-parameters acknowledgement request is sent by the caller after this method
	    // returns.
	    ULCAbaVNCMsgGeneric msgRunParameters=ULCAbaHostConnectMessageProtocol.
	    		createRunParameterMessage(optionsEncode,computerName,userName, 
	    				password, downloadDirectory, publicIPAddress, localIPAddress, rfbPort, directoryServerTimeout, orgName, 
	    				reversePort, logFileName, reportInterval, peerTimeout,logLevel);
	    ULCAbaVNCMsgDispatcher.dispatchMessage(msgRunParameters, messagingServerOutputStream);
	    
	    // send discovery server settings
	    ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = hostHandler.getDiscoveryServerDescriptions();
	    for(DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions) {
	    	String hostName = discoveryServerDescription.getHostName();
	    	int discoveryServerPort = discoveryServerDescription.getDiscoveryServerPort();
	    	boolean useSSLInDiscoveryServer = discoveryServerDescription.isUseSSL();
	    	ULCAbaVNCMsgGeneric msgDiscoveryServerSettingsMessage=ULCAbaHostConnectMessageProtocol.createDiscoveryServerSettingMessage(hostName, discoveryServerPort, useSSLInDiscoveryServer);
	    	ULCAbaVNCMsgDispatcher.dispatchMessage(msgDiscoveryServerSettingsMessage, messagingServerOutputStream);
	    }
	    return true;
	}
	
	
	/********************
	 * 
	 * Messaging Methods
	 * 
	 *******************
	 * 
	 * @param m
	 * @throws IOException
	 */
	
	public final void sendFromClient(ULCAbaVNCMsgGeneric m) throws IOException {
		  // Sends on the client stream are serialized on syncObject. The client message loop
		  // receives under the input stream's own lock, so a send never waits for a receive.
		  synchronized (syncObject) {
			  ULCAbaVNCMsgDispatcher.dispatchMessage(m, messagingClientOutputStream);
		  }
	}
	
	public void sendFile(String fullNameOfFile) throws IOException {
		ULCAbaVNCMsgGeneric msg=ULCAbaHostConnectMessageProtocol.createSendFileMessage(fullNameOfFile);
		sendFromClient(msg);
	}
	
	public void receiveFile(String downloadDirectory, String fileName) throws IOException {
		ULCAbaVNCMsgGeneric msg=ULCAbaHostConnectMessageProtocol.createReceiveFileMessage(downloadDirectory,fileName);
		sendFromClient(msg);
	}

	public void abortFileTransfer() throws IOException {
		ULCAbaVNCMsgGeneric msg=ULCAbaHostConnectMessageProtocol
				.createAbortFileTransfersMessage();
		sendFromClient(msg);
	}

	public void hostRejectsViewer() {
		hostRejectsViewer.set(true);
	}

	public void hostAcceptsViewer() {
		hostAcceptsViewer.set(true);
	}

	public void hostRequestsGoodbye() throws IOException {
		hostExit.set(true);
		// this really kills the host!
		Process process=hostHandler.getNativeProcess();
		if(process!=null) {
			try {
				// The host gets 5 seconds to exit on its own before it is destroyed. Because of
				// the finally block, destroy runs even if the sleep is interrupted. The calling
				// thread is blocked for that time.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				process.destroy();
			}
		}
	}

	public void hostAllowConnections() {
	}

	public void hostAcceptsAllViewers() {
		hostAcceptsAllViewers.set(true);
	}
	

	/**
	 * ExternalHostCommunicationAsServer
	 * 
	 * Runnable that handles the java side of establishing the
	 * interface with a java-based host.
	 * It waits for the spawned host to connect, then sets up the
	 * communication streams and handles the process of dispatching
	 * messages through the interface.
	 *
	 */
	
	class ExternalHostCommunicationAsServer implements Runnable {
		boolean sendParameters = false;
		HostHandler2 hostHandler;
		int serverPort;
		String debugName="java infc with c host";;
		
		ExternalHostCommunicationAsServer(HostHandler2 handler) {
			hostHandler = handler;
			serverPort = handler.getJavaHostServerPort();
		}
		
		@Override
		public void run() {
			try {
				// The result of doJavaHostServer is not used. Failures only show up as log
				// messages.
				boolean bTest = true;
				bTest = doJavaHostServer();
			} catch (Exception e) {
				logger.severe("Cannot start VNC C host.");
			}
		}
		
		
	    void doMessageLoopLog(int msgNumber) {
			String msg="Received "+ULCAbaHostConnectMessageProtocol.getMessageName(msgNumber)+" in "+debugName;
			logInfoMessageForThread(msg, hostHandler);
		}
		
		/**
		 * 
		 * doJavaHostServer()
		 * 
		 * This is the message loop. It listens for various messages coming through
		 * the externalHostComm object and those messages that initiate some action
		 * cause that action to be performed.
		 * 
		 * Most messages require other components to handle them.
		 * 
		 * @return false if no local address is found or the host does not connect in time, otherwise true
		 * @throws IOException when the connection is lost
		 */
		public boolean doJavaHostServer() throws IOException {
			// The server socket is registered with the handler so its lifetime is tied to the
			// handler. The socket binds on all interfaces, which is why peers are filtered with
			// isLocalPeer below.
			ServerSocket ss = hostHandler.registerCloseOf(new ServerSocket());
			// The running flag is set by this thread, not by setupOfJavaBasedHost. It stays true
			// until a goodbye or an I/O error ends the loop.
			javaHostServerInterfaceRunning.set(true);
			ss.bind(new InetSocketAddress(serverPort));
			logInfoMessageForThread("Starting java host server on port "+ serverPort, hostHandler);
			
			try {
				InetAddress thisIp = AMESController.getLocalHost("");
				if (thisIp == null) {
					logSevereMessageForThread("Cannot find localhost address to use to launch java server side of host.", hostHandler);
					ss.close();
					return false;
				}
				int timeout = hostHandler.getTimeout() * 1000;
				logInfoMessageForThread("Waiting up to " + timeout + " milliseconds for spawned host to connect to us on address " + thisIp.toString() + ":" + serverPort + ".", hostHandler);
				ss.setSoTimeout(timeout);
				Socket processSocket = null;
				long acceptDeadline = System.currentTimeMillis() + timeout;
				try {
					while (processSocket == null) {
						// Connections whose peer is not this machine are closed and the wait
						// resumes. The remaining time is recomputed so that all accepts together
						// stay within one timeout. For example, with 30000 ms and a foreign
						// connection rejected after 12000 ms, the next accept waits at most 18000
						// ms. A timeout of 0 means no deadline, so no recomputation happens.
						Socket candidate = ss.accept();
						if (isLocalPeer(candidate)) {
							processSocket = candidate;
						} else {
							logWarningMessageForThread("Ignoring connection from " + candidate.getInetAddress() + ".", hostHandler);
							candidate.close();
							if (timeout > 0) {
								long remaining = acceptDeadline - System.currentTimeMillis();
								if (remaining <= 0) {
									throw new SocketTimeoutException();
								}
								ss.setSoTimeout((int) remaining);
							}
						}
					}
				} catch (SocketTimeoutException e1) {
					logSevereMessageForThread("Timeout launching C++ interface to java host.", hostHandler);
					ss.close();
					return false;
				}
				processSocket.setTcpNoDelay(true);
				isServer=new BufferedInputStream(processSocket.getInputStream());
				osServer=new BufferedOutputStream(processSocket.getOutputStream());
				
				
				messagingServerOutputStream = new ULCAbaMessagingOutputStream(osServer,
						"Server Output", processSocket.getPort());
				messagingServerInputStream = new ULCAbaMessagingInputStream(isServer, "Server Input");
				
				boolean hostConfirmed = false;
				
				logInfoMessageForThread("Server Thread Started", hostHandler);
				// Flags are reset before the loop so that decisions from an earlier connection do
				// not carry over into this one.
				hostRejectsViewer.set(false);
				hostAcceptsViewer.set(false);
				hostReceivedParameters.set(false);
				hostSendParameters.set(false);
				
				try {
					while (javaHostServerInterfaceRunning.get()) {
						ULCAbaVNCMsgGeneric message = null;
						// The server stream has its own lock, so this loop never waits for the
						// client loop, whose receive keeps its lock while it waits for data.
						synchronized (messagingServerInputStream) {
							message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingServerInputStream);
						}
						// A null message with no pending flag just polls again. The flags set from
						// other threads are turned into actions here, so they are only acted on
						// when the next receive returns.
						if ((message == null)
								&& (!hostExit.get())
								&& (!hostSendParameters.get())
								&& ( !hostAcceptsViewer.get())
								&& (!hostRejectsViewer.get())) {
							
							continue;
						} 
						int action = 0;
						if (message != null) {
							action = message.getMessageId();
						} else {
							// no message received: derive the action from the pending flags
							if (hostSendParameters.get()) {
								action = ULCAbaHostConnectMessageProtocol.START_PARAMETERS_REQUEST;
							}
							if(hostAcceptsViewer.get()) {
								action=ULCAbaHostConnectMessageProtocol.HOST_OK_RESPONSE;
							} else if(hostRejectsViewer.get()) {
								action=ULCAbaHostConnectMessageProtocol.HOST_NOT_OK_RESPONSE;
							} else if(requestGoodbye.get()) {
								action=ULCAbaHostConnectMessageProtocol.REQUEST_GOODBYE;
							}
							if (hostExit.get()) {
								action = ULCAbaHostConnectMessageProtocol.GOODBYE;
							}
						}
						// With hostAcceptsAllViewers set, a confirmation request is answered as
						// accepted at once, without filling out the confirmation dialog.
						if (action == ULCAbaHostConnectMessageProtocol.HOST_CONFIRMATION_REQUEST
								&& hostAcceptsAllViewers.get()) {
							action = ULCAbaHostConnectMessageProtocol.HOST_OK_RESPONSE;
						}
						
						doMessageLoopLog(action);
						switch (action) {
							case ULCAbaHostConnectMessageProtocol.HELLO:
								logInfoMessageForThread("C code says hello to "+debugName, hostHandler);
								if (!hostReceivedParameters.get()) {
									hostSendParameters.set(true);
								}
								break;
							case ULCAbaHostConnectMessageProtocol.START_PARAMETERS_REQUEST:
								// Parameters are passed at most once per connection. The flag is
								// cleared before sending so the flag-derived action does not
								// repeat on the next empty receive.
								if (!hostReceivedParameters.get()) {
									hostSendParameters.set(false);
									passParameters(hostHandler);
									ULCAbaVNCMsgGeneric msgEndParametersAckRequest=ULCAbaHostConnectMessageProtocol.createEndParametersAckRequest();
									ULCAbaVNCMsgDispatcher.dispatchMessage(msgEndParametersAckRequest, messagingServerOutputStream);
								}
								break;
							case ULCAbaHostConnectMessageProtocol.END_PARAMETERS_ACK_RESPONSE:
								// at some point we may check for correct received parameters
								if (!hostReceivedParameters.get()) {
									hostReceivedParameters.set(true);
									hostHandler.readyForClients();
								}
								break;
							case ULCAbaHostConnectMessageProtocol.HOST_CONFIRMATION_REQUEST:
								
								// The session id is expected as "organization||computer||user".
								// For example, "Org||PC1||user1" yields "Org", "PC1" and "user1".
								// Without two separators all three fields become "unknown".
								String remoteSessionId = ULCAbaHostConnectMessageProtocol.getHostConfirmationRemoteSessionId(message).trim();
								int firstVbars = remoteSessionId.indexOf("||");
								int secondVbars = remoteSessionId.indexOf("||", firstVbars + 1);
								if (firstVbars != -1 && secondVbars != -1) {
									String organization = remoteSessionId.substring(0, firstVbars);
									String computerName = remoteSessionId.substring(firstVbars + 2, secondVbars);
									String userName = remoteSessionId.substring(secondVbars + 2);
									hostHandler.fillOutHostConfirmationDialog(organization, computerName, userName);
								} else {
									hostHandler.fillOutHostConfirmationDialog("unknown", "unknown", "unknown");
								}
								break;
							case ULCAbaHostConnectMessageProtocol.HOST_OK_RESPONSE:
								ULCAbaVNCMsgGeneric msgHostOKResponse =  ULCAbaHostConnectMessageProtocol.createHostOKResponse();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgHostOKResponse, messagingServerOutputStream);
								hostAcceptsViewer.set(false);
								break;
							case ULCAbaHostConnectMessageProtocol.HOST_NOT_OK_RESPONSE:
								ULCAbaVNCMsgGeneric msgHostNotOKResponse =  ULCAbaHostConnectMessageProtocol.createHostNotOKResponse();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgHostNotOKResponse, messagingServerOutputStream);
								hostRejectsViewer.set(false);
								break;
							case ULCAbaHostConnectMessageProtocol.GOODBYE:
								ULCAbaVNCMsgGeneric msgGoodbye =  ULCAbaHostConnectMessageProtocol.createMessageGoodbye();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingServerOutputStream);
								processSocket.close();
								javaHostServerInterfaceRunning.set(false);
								break;
							case ULCAbaHostConnectMessageProtocol.REQUEST_GOODBYE:
								 msgGoodbye =  ULCAbaHostConnectMessageProtocol.createMessageGoodbye();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingServerOutputStream);
								requestGoodbye.set(false);
								break;
							default:
								if(message != null) {
									logWarningMessageForThread("Unexpected message: "+message.getMessageId(), hostHandler);
								}
								break;
						}
					}
					
				} catch (IOException | InterruptedException | ULCAbaVNCMsgDispatcherException e) {
					e.printStackTrace();
					logWarningMessageForThread(e.getMessage(), hostHandler);
					javaHostServerInterfaceRunning.set(false);
				}
			} finally {
				ss.close();
			}
			return true;
		}
	}
	
	class ExternalHostCommunicationAsClient implements Runnable {
		
		HostHandler2 hostHandler;
		int port;
		String debugName="java infc with c host";;
		
		ExternalHostCommunicationAsClient(HostHandler2 handler, int port) {
			hostHandler = handler;
			this.port=port;
		}
		
		@Override
		public void run() {
			try {
				doJavaHostClient();
			} catch (Exception e) {
				logger.severe("Cannot start VNC C host.");
			}
		}
		
		
	    void doMessageLoopLog(int msgNumber) {
			String msg="Received "+ULCAbaHostConnectMessageProtocol.getMessageName(msgNumber)+" in "+debugName;
			logInfoMessageForThread(msg, hostHandler);
		}
		
		/**
		 * 
		 * doJavaHostClient()
		 * 
		 * This is the message loop. It listens for various messages coming through
		 * the externalHostComm object and those messages that initiate some action
		 * cause that action to be performed.
		 * 
		 * Most messages require other components to handle them.
		 * 
		 * @return always returns true
		 * @throws IOException when the connection is lost
		 */
		public boolean doJavaHostClient() throws IOException {
			try {
				logInfoMessageForThread("Attempt to connect to spawned process's server as client on port "+ hostHandler.getJavaHostClientPort() + ".", hostHandler);
				// A timeout of 0 makes receives on the client socket block without limit.
				clientSocket.setSoTimeout(0);
				javaHostClientInterfaceRunning.set(true);
				
				isClient=new BufferedInputStream(clientSocket.getInputStream());
				osClient=new BufferedOutputStream(clientSocket.getOutputStream());
				
				
				messagingClientOutputStream = new ULCAbaMessagingOutputStream(osClient,
						"Java Client Output", clientSocket.getPort());
				messagingClientInputStream = new ULCAbaMessagingInputStream(isClient, "Java Client Input");
				
				boolean hostConfirmed = false;
				
				logInfoMessageForThread("Server Thread Started", hostHandler);
				
				boolean socketOpen = true;
				
				// setup protocol
		         ULCAbaVNCMsgGeneric helloMessage = ULCAbaHostConnectMessageProtocol.createMessageHello();
				 ULCAbaVNCMsgDispatcher.dispatchMessage(helloMessage, messagingClientOutputStream);
				
			     ULCAbaVNCMsgGeneric versionMessage = ULCAbaHostConnectMessageProtocol.createVersionExchangeMessage();
				 ULCAbaVNCMsgDispatcher.dispatchMessage(versionMessage, messagingClientOutputStream);
				
				try {
					while (socketOpen) {
						ULCAbaVNCMsgGeneric message = null;
						synchronized (messagingClientInputStream) {
							message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingClientInputStream);
						}
						if ((message == null) && (!hostExit.get())) {
							continue;
						} 
						int action = 0;
						
						// A user-requested exit takes precedence over any received message. The
						// goodbye is sent and the loop ends.
						if (hostExit.get()) {
							action = ULCAbaHostConnectMessageProtocol.GOODBYE;
							logInfoMessageForThread("Closed by user interaction. Request goodbye will be generated.", hostHandler);
						}
						else if (message != null) {
							action = message.getMessageId();
							doMessageLoopLog(action);
						}
						
						switch (action) {
							case ULCAbaHostConnectMessageProtocol.HELLO:
								logInfoMessageForThread("C code says hello to "+debugName, hostHandler);
								break;
							case ULCAbaHostConnectMessageProtocol.VERSION_EXCHANGE:
								int versionNumberFromMessage = message.getParameter(0).getIntegerParameter(0);
								int subversionNumberFromMessage = message.getParameter(1).getIntegerParameter(0);
								int revisionNumberFromMessage = message.getParameter(2).getIntegerParameter(0);
								int parametersVersionFromMessage = message.getParameter(3).getIntegerParameter(0);
								logInfoMessageForThread("C code has version " + versionNumberFromMessage + "," + subversionNumberFromMessage + "," + revisionNumberFromMessage +
										". Parameter passing version: " + parametersVersionFromMessage, hostHandler);
								// On a parameter-version mismatch the host gets a goodbye and the
								// socket is closed. No parameters are exchanged with a host of a
								// different version.
								if (parametersVersionFromMessage != ULCAbaVNCVersionInformation.getStartupParametersVersion()) {						
									ULCAbaVNCMsgGeneric msgGoodbye =  ULCAbaHostConnectMessageProtocol.createMessageGoodbye();
									ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingClientOutputStream);
									clientSocket.close();
									socketOpen = false;
								}
								break;
							case ULCAbaHostConnectMessageProtocol.GOODBYE:
								ULCAbaVNCMsgGeneric msgGoodbye =  ULCAbaHostConnectMessageProtocol.createMessageGoodbye();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingClientOutputStream);
								messagingClientOutputStream.flush();
								socketOpen=false;
								break;
							case ULCAbaHostConnectMessageProtocol.REQUEST_GOODBYE:
								 msgGoodbye =  ULCAbaHostConnectMessageProtocol.createMessageGoodbye();
								ULCAbaVNCMsgDispatcher.dispatchMessage(msgGoodbye, messagingClientOutputStream);
								requestGoodbye.set(false);
								socketOpen=false;
								break;
							default:
								if(message != null) {
									logWarningMessageForThread("Unexpected message: "+message.getMessageId(), hostHandler);
								}
								break;
						}
					}
					
				} catch (IOException | InterruptedException | ULCAbaVNCMsgDispatcherException e) {
					e.printStackTrace();
					logWarningMessageForThread(e.getMessage(), hostHandler);
					logSevereMessageForThread("Ending java host client for Abacus VNC.", hostHandler);
				}
			} finally {
				// Any end of the client loop, including errors, closes the socket and clears the
				// running flag. It then calls hostRequestsGoodbye, which destroys a launched
				// native process.
				clientSocket.close();
				javaHostClientInterfaceRunning.set(false);
				hostRequestsGoodbye();
			}
			return true;
		}
		
	}
}
