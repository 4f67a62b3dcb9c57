/*
 * Accepts TCP connections on the discovery port and gives each one a worker thread that reads
 * protocol messages, registers hosts and viewers by session id, relays direct-connection offers
 * between them and joins bridged connections together. The outer run loop waits on accept with a
 * timeout, so it can refresh the web-access registration on a schedule and keep running while
 * workers remain. The four session maps, guarded by registryMutex, are the state the workers
 * share: a viewer's connection or bridge request is held under the combined host/viewer id until
 * the matching host message takes it out. activeThreads, locked on itself, feeds getMonitorStatus
 * and keeps run alive, and each worker removes itself when it ends.
 */
package ch.abacus.ulc.client.vnc.server;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.shared.Handler;
import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;
import ch.abacus.ulc.shared.vnc.AbaVNCConnectionStatus;
import ch.abacus.ulc.shared.vnc.AbaVNCHostsCollection;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolMessages;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolStates;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

public final class DiscoveryServerHandler extends Handler
{
  /**
   * Static and reassigned by run on every loop pass, so all handler instances share it; it is only
   * used to read the current time.
   */
  static Calendar calendar = Calendar.getInstance();
  /**
   * Counted down once the server socket is bound and a local address was found, so another thread
   * can await it before using the server; if run exits early because no local host was found, it
   * stays at one.
   */
  public final CountDownLatch listening = new CountDownLatch(1);
  /**
   * Guards the four session maps below; every put, get-and-put and remove on them that must see a
   * consistent pairing happens inside this lock.
   */
  private final Object registryMutex = new Object();
  /**
   * Maps a session id to the worker of the host that registered it; a second registration with the
   * same id replaces the earlier thread.
   */
  private final HashMap<String, DiscoveryServiceThread> hostsBySessionId = new HashMap<String, DiscoveryServiceThread>();
  /**
   * Maps a session id to a viewer's worker; handleViewerReg adds an entry only when none exists,
   * and a worker's finally block removes the entry only if it still points to that worker.
   */
  private final HashMap<String, DiscoveryServiceThread> viewersBySessionId = new HashMap<String, DiscoveryServiceThread>();
  /**
   * Pending direct-connection requests keyed by getFullId(hostId, viewerId); handleViewerConn adds
   * them and handleHostInvite removes each one when it forwards the host's invite.
   */
  private final HashMap<String, DiscoveryServiceThread> viewerInviteOffersByFullId = new HashMap<String, DiscoveryServiceThread>();
  /**
   * Pending bridge requests from viewers under the same full id; handleHostBridge removes the
   * entry when the host side arrives and then starts forwarding.
   */
  private final HashMap<String, DiscoveryServiceThread> viewerBridgeOffersByFullId = new HashMap<String, DiscoveryServiceThread>();
  private final int discoveryServerPort;
  private AbaVNCDiscoveryServer discoveryService;
  /**
   * Every worker started by run stays here until its run method ends; a nonempty list keeps the
   * accept loop going after the running flag is cleared.
   */
  ArrayList<DiscoveryServiceThread> activeThreads = new ArrayList<DiscoveryServiceThread>(0);
  /**
   * One deadline shared by all workers: whichever idle worker finds it passed moves it forward by
   * the monitor interval, so status queries are spread over time rather than sent by every
   * connection on every idle pass.
   */
  private long timeNext = 0;

  /**
   * fallbackIPAddress is a field not declared in this class; run passes it to
   * AMESController.getLocalHost when resolving the local address.
   */
  public DiscoveryServerHandler(AbaVNCDiscoveryServer abaVNCDiscoveryServer, String fallbackIPAddress,
      int discoveryServerPort)
  {
    this.discoveryService = abaVNCDiscoveryServer;
    this.fallbackIPAddress = fallbackIPAddress;
    this.discoveryServerPort = discoveryServerPort;

  }

  /**
   * Builds a snapshot for the monitor under the activeThreads lock, so concurrent add or remove
   * cannot disturb the iteration. Monitored connections report the time of their last system
   * report response; bridged ones, whose monitoring was switched off, report this handler's
   * getLastForwardTouch instead. Either timestamp is passed on as read.
   */
  public ArrayList<DiscoveryServerThreadInfo> getMonitorStatus()
  {
    final ArrayList<DiscoveryServerThreadInfo> returnValue = new ArrayList<DiscoveryServerThreadInfo>(0);

    synchronized (activeThreads)
    {
    for (final DiscoveryServiceThread th : activeThreads)
    {
      final DiscoveryServerThreadInfo threadInformation = new DiscoveryServerThreadInfo();
      long lastTime = 0;
      if (th.isMonitorThisConnection())
        lastTime = th.getLastTimeWeTalkedToRemoteNode();
      else
      {
        lastTime = this.getLastForwardTouch();
      }
      threadInformation.setTimeSinceLastAccess(lastTime);

      threadInformation.setRemoteSessionId(th.getRemoteConnectionSessionId());
      threadInformation.setHostSessionId(th.getHostSessionId());
      threadInformation.setViewerSessionId(th.getViewerSessionId());
      threadInformation.setFirstPeerRole(th.firstPeerRole);
      threadInformation.setSecondPeerRole(th.secondPeerRole);
      threadInformation.setFirstPeerPort(th.firstPeerPort);
      threadInformation.setSecondPeerPort(th.secondPeerPort);
      threadInformation.setFirstPeerHost(th.firstPeerHost);
      threadInformation.setSecondPeerHost(th.secondPeerHost);
      threadInformation.setConnectionState(th.connectionState);
      returnValue.add(threadInformation);
    }
    }

    return returnValue;
  }

  /**
   * Prefixes the text, mirrors it to the discovery service display when one is set, and returns
   * the prefixed text so the three log methods below log the same string that was shown.
   */
  protected String showMessageForThread(String message)
  {
    message = "Discovery Service Handler: " + message;
    if (discoveryService != null) discoveryService.showMessage(message);
    return message;
  }

  protected void logInfoMessageForThread(String message)
  {
    Logging.LOG.info(showMessageForThread(message));
  }

  protected void logWarningMessageForThread(String message)
  {
    Logging.LOG.warning(showMessageForThread(message));
  }

  protected void logSevereMessageForThread(String message)
  {
    Logging.LOG.severe(showMessageForThread(message));
  }


  /**
   * Only binds a server socket on the port and returns; a failed bind surfaces as IOException, and
   * no connection is accepted.
   */
  public void runTest() throws IOException
  {
    final ServerSocket ss = registerCloseOf(new ServerSocket());
    ss.bind(new InetSocketAddress(discoveryServerPort));

  }

  /**
   * Binds the port, announces the server, then loops accepting connections and handing each to a
   * new worker until the running flag is cleared and all workers have ended. The finally block
   * closes the socket and removes the web-server entry on every exit path.
   */
  public void run() throws IOException
  {
    final ServerSocket ss = registerCloseOf(new ServerSocket());
    ss.bind(new InetSocketAddress(discoveryServerPort));

    try
    {

      // Resolves the local address, falling back to fallbackIPAddress; a null result aborts
      // startup before anything is announced or monitored.
      InetAddress thisIp = AMESController.getLocalHost(fallbackIPAddress);
      if (thisIp == null)
      {
        logSevereMessageForThread("The Discovery Server can be started, but a local host could not be obtained. Exiting.");
        // The finally block below also runs on this return, closing the socket again and
        // attempting to remove the web-server entry.
        ss.close();
        discoveryService.setDiscoveryServerRunning(false);
        return;
      }

      logInfoMessageForThread("Sample VNC Discovery Server Started on " + thisIp.getHostAddress() + ":"
          + discoveryServerPort);

      // Released only after the bind and the local address both succeeded.
      listening.countDown();

      discoveryService.setDiscoveryServerRunning(true);
      discoveryService.createMonitor();

      // A failed web-server registration is printed and does not stop the server.
      if (discoveryService.getInternetAccess().isUseWebServer())
      {
        try
        {
          discoveryService.getInternetAccess().addDiscoveryServer(discoveryServerPort);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      // The accept timeout makes accept return regularly through SocketTimeoutException, so the
      // loop can re-check the running flag and the web update deadline; a timeout of zero would
      // make accept block without limit.
      ss.setSoTimeout(discoveryService.getDiscoveryServerQueryTimeout());

      logInfoMessageForThread("Waiting for host or viewer to connect!");

      calendar = Calendar.getInstance();
      Date now = calendar.getTime();
      // Example: with a monitor delay of 30000 ms, the first web-server update is due 30 seconds
      // after startup.
      long next = now.getTime() + getDiscoveryServiceMonitorInterval();

      Date test = new Date(next);

      // Continues while the server is marked running or any worker is still registered, so a stop
      // only takes effect after every worker has left.
      while (discoveryService.discoverServerRunning.get() || activeThreads.size() > 0)
      {
        calendar = Calendar.getInstance();
        now = calendar.getTime();

        // If the update throws, next is not advanced and the update is retried on the next pass.
        if (now.after(test))
        {

          // periodically report the status to the WebAccess Server
          try
          {
            if (discoveryService.getInternetAccess().isUseWebServer())
            {
              discoveryService.getInternetAccess().updateDiscoveryServer(discoveryServerPort);
            }
            // Moved forward only after a successful update call, counting from this pass's time
            // rather than from the old deadline.
            next = now.getTime() + getDiscoveryServiceMonitorInterval();

            test = new Date(next);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }

        // Wait for a request from a client
        Socket attendantSocket = null;
        try
        {
          // The worker is added to activeThreads before it is started, so it cannot remove itself
          // from the list before being added.
          attendantSocket = ss.accept();
          registerCloseOf(attendantSocket);
          final DiscoveryServiceThread newThread = new DiscoveryServiceThread(attendantSocket);
          synchronized (activeThreads)
          {
            activeThreads.add(newThread);
          }
          newThread.start();

        }
        catch (SocketTimeoutException e)
        {
          // no connection attempt received. 
        }
      }
    }
    catch (IOException e11)
    {
      // Any other IOException from accept or from building a worker ends the server; the finally
      // block still closes and deregisters.
      logSevereMessageForThread("The discoveryService connection is broken. " + e11);
      return;
    }
    finally
    {
      ss.close();

      try
      {
        if (discoveryService.getInternetAccess().isUseWebServer())
        {
          discoveryService.getInternetAccess().removeDiscoveryServer(discoveryServerPort);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only logs; it neither closes sockets nor stops workers.
   */
  public void disconnect()
  {
    logInfoMessageForThread("Sample VNC Discovery Server disconnected on port " + discoveryServerPort);
  }

  /**
   * Called by each worker as its last step, which lets run's loop end once the list is empty and
   * the running flag is cleared.
   */
  public void removeActiveThread(DiscoveryServiceThread thread)
  {
    synchronized (activeThreads)
    {
      activeThreads.remove(thread);
    }

  }

  /**
   * Milliseconds, since run and the workers add it to Date millisecond values.
   */
  public long getDiscoveryServiceMonitorInterval()
  {
    return discoveryService.getDiscoveryServerMonitorDelay();
  }

  public void setDiscoveryServerMonitorDelay(long discoveryServerMonitorDelay)
  {
    discoveryService.setDiscoveryServerMonitorDelay(discoveryServerMonitorDelay);

  }

  /**
   * Looks up the host and sends while still holding registryMutex, so the target cannot be
   * replaced mid-send; an unknown session id does nothing.
   */
  public void requestSendMessageToHost(String sessionID, ULCAbaVNCMsgGeneric msg) throws IOException
  {

    synchronized (registryMutex)
    {
      DiscoveryServiceThread host = hostsBySessionId.get(sessionID);
      if (host != null)
      {
        host.send(msg);
      }
    }
  }

  /**
   * The lock is released before recv because recv blocks until a message arrives, and holding
   * registryMutex that long would stall every registration. Returns null only for an unknown
   * session id.
   */
  public ULCAbaVNCMsgGeneric receiveMessageFromHost(String sessionID) throws IOException,
      InterruptedException, ULCAbaVNCMsgDispatcherException
  {
    DiscoveryServiceThread host;
    synchronized (registryMutex)
    {
      host = hostsBySessionId.get(sessionID);
    }
    if (host != null) return host.recv();
    return null;
  }

  public void requestSendMessageToViewer(String sessionID, ULCAbaVNCMsgGeneric msg) throws IOException
  {

    synchronized (registryMutex)
    {
      DiscoveryServiceThread viewer = viewersBySessionId.get(sessionID);
      if (viewer != null)
      {
        viewer.send(msg);
      }
    }

  }

  /**
   * Same pattern as receiveMessageFromHost: lookup under the lock, blocking read outside it.
   */
  public ULCAbaVNCMsgGeneric receiveMessageFromViewers(String sessionID) throws IOException,
      InterruptedException, ULCAbaVNCMsgDispatcherException
  {
    DiscoveryServiceThread viewer;
    synchronized (registryMutex)
    {
      viewer = viewersBySessionId.get(sessionID);
    }
    if (viewer != null) return viewer.recv();
    return null;

  }

  /**
   * Returns milliseconds since the host last answered a status query; an unknown id gives 0.
   * Example: last answer at 1000, now 4000, result 3000. For a host that never answered, the last
   * time is 0 and the result equals the current epoch time.
   */
  public long getHostLastTouched(String sessionId)
  {
    DiscoveryServiceThread thread = hostsBySessionId.get(sessionId);
    if (thread != null)
    {
      long timeNow = new Date().getTime();
      long timeThen = thread.getLastTimeWeTalkedToRemoteNode();
      long explicitGoodbye = timeNow - timeThen;
      return explicitGoodbye;
    }
    return 0;

  }

  /**
   * Same computation as getHostLastTouched, against the viewer map.
   */
  public long getViewerLastTouched(String sessionId)
  {
    DiscoveryServiceThread thread = viewersBySessionId.get(sessionId);
    if (thread != null)
    {
      long timeNow = new Date().getTime();
      long timeThen = thread.getLastTimeWeTalkedToRemoteNode();
      long explicitGoodbye = timeNow - timeThen;
      return explicitGoodbye;
    }
    return 0;

  }

  /**
   * Returns 0 both for an unknown id and for a worker whose status was never set.
   */
  public int getHostStatus(String sessionId)
  {
    DiscoveryServiceThread thread = hostsBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getStatus();
    }
    return 0;
  }

  public int getViewerStatus(String sessionId)
  {
    DiscoveryServiceThread thread = viewersBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getStatus();
    }
    return 0;
  }

  /**
   * remoteStatus comes from the last SYSTEM_REPORT_RESPONSE the viewer sent; 0 until one arrives
   * or for an unknown id.
   */
  public int getViewerRemoteStatus(String sessionId)
  {
    DiscoveryServiceThread thread = viewersBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getRemoteStatus();
    }
    return 0;
  }

  public int getHostRemoteStatus(String sessionId)
  {
    DiscoveryServiceThread thread = hostsBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getRemoteStatus();
    }
    return 0;
  }

  /**
   * Returns the worker's remoteConnectionSessionId, or null for an unknown host id.
   */
  public String getConnectedHostSessionId(String sessionId)
  {
    DiscoveryServiceThread thread = hostsBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getConnectedHostSessionId();
    }
    return null;
  }

  public String getConnectedViewerSessionId(String sessionId)
  {
    DiscoveryServiceThread thread = viewersBySessionId.get(sessionId);
    if (thread != null)
    {
      return thread.getConnectedHostSessionId();
    }
    return null;
  }

  /**
   * Opens a new short-lived connection to the discovery port on the best local address, writes one
   * message, flushes and closes without reading any reply.
   */
  public void sendMessage(ULCAbaVNCMsgGeneric message) throws IOException
  {
    String hostName = WebAccessHelper.getBestLocalAddress();
    int discoveryServicePort = discoveryService.getController().getDiscoveryServerPort();
    final Socket socket = new Socket(hostName, discoveryServicePort);
    final BufferedOutputStream os = new BufferedOutputStream(socket.getOutputStream());
    final ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os,
        "Output to Discovery Server", socket.getPort());

    ULCAbaVNCMsgDispatcher.dispatchMessage(message, messagingOutputStream);
    // The messaging layer is flushed first and then the buffered stream beneath it, so the bytes
    // reach the socket before it is closed.
    messagingOutputStream.flush();
    os.flush();
    socket.close();

  }

  /**
   * One worker per accepted socket. Its run loop reads and handles messages, and it also serves as
   * the registry entry other workers use through send and recv, so writes are serialized on
   * messagingOutputStream and reads on messagingInputStream.
   */
  protected class DiscoveryServiceThread extends WorkerThread2
  {

    private final Socket socket;
    private final ULCAbaMessagingOutputStream messagingOutputStream;
    private final ULCAbaMessagingInputStream messagingInputStream;
    private InputStream is;
    private OutputStream os;
    /**
     * Ordinal of AbaVNCConnectionStatus set after registration or a direct-connection attempt; 0
     * before any of these.
     */
    private int status = 0;
    private String remoteConnectionSessionId = null;
    private String hostSessionId = null;
    private String viewerSessionId = null;

    /**
     * The connection state and the peer fields below are filled only by peerConnection from a
     * PEER_CONNECTION_REPORT and are read by getMonitorStatus.
     */
    private int connectionState = 0;
    private int firstPeerRole = 0;
    private int secondPeerRole = 0;
    private int firstPeerPort = 0;
    private int secondPeerPort = 0;
    private String firstPeerHost = null;
    private String secondPeerHost = null;

    /**
     * Copies the reported state, the two peer roles, ports and ids into this worker's fields,
     * replacing any earlier report as a whole.
     */
    public void peerConnection(ULCAbaVNCMsgGeneric msg)
    {
      int connectionState = ULCAbaVNCMessageProtocol.getConnectionState(msg);
      int initiator = ULCAbaVNCMessageProtocol.getInitiator(msg);
      int target = ULCAbaVNCMessageProtocol.getTarget(msg);
      int port1 = ULCAbaVNCMessageProtocol.getPeer1Port(msg);
      int port2 = ULCAbaVNCMessageProtocol.getPeer2Port(msg);
      String host1 = ULCAbaVNCMessageProtocol.getPeer1ID(msg);
      String host2 = ULCAbaVNCMessageProtocol.getPeer2ID(msg);
      this.connectionState = connectionState;
      firstPeerRole = initiator;
      secondPeerRole = target;
      firstPeerPort = port1;
      secondPeerPort = port2;
      firstPeerHost = host1;
      secondPeerHost = host2;

    }

    public String getHostSessionId()
    {
      return hostSessionId;
    }

    public void setHostSessionId(String hostSessionId)
    {
      this.hostSessionId = hostSessionId;
    }

    public String getViewerSessionId()
    {
      return viewerSessionId;
    }

    public void setViewerSessionId(String viewerSessionId)
    {
      this.viewerSessionId = viewerSessionId;
    }

    /**
     * Epoch milliseconds of the last SYSTEM_REPORT_RESPONSE; 0 until the first one arrives.
     */
    private long lastTimeWeTalkedToRemoteNode = 0;
    private int remoteStatus = 0;
    /**
     * Set to true by the constructor and cleared when the connection turns into a bridge, after
     * which the idle branch stops sending status queries on it.
     */
    private boolean monitorThisConnection = false;

    /**
     * Wraps the socket's streams in buffered streams and the messaging layer; no delay is set so
     * small protocol messages are not held back by Nagle's algorithm.
     */
    public DiscoveryServiceThread(Socket socket) throws IOException
    {
      super("Discovery Service thread for " + socket.getInetAddress().getHostAddress());

      this.socket = socket;
      socket.setTcpNoDelay(true);
      this.is = new BufferedInputStream(socket.getInputStream());

      this.os = new BufferedOutputStream(socket.getOutputStream());

      messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Server Output", socket.getPort());
      messagingInputStream = new ULCAbaMessagingInputStream(is, "Server Input");
      setMonitorThisConnection(true);

    }

    /**
     * @return the lastTimeWeTalkedToRemoteNode
     */
    public long getLastTimeWeTalkedToRemoteNode()
    {
      return lastTimeWeTalkedToRemoteNode;
    }

    /**
     * @param lastTimeWeTalkedToRemoteNode the lastTimeWeTalkedToRemoteNode to set
     */
    public void setLastTimeWeTalkedToRemoteNode(long lastTimeWeTalkedToRemoteNode)
    {
      this.lastTimeWeTalkedToRemoteNode = lastTimeWeTalkedToRemoteNode;
    }

    /**
     * @param monitorThisConnection the monitorThisConnection to set
     */
    public void setMonitorThisConnection(boolean monitorThisConnection)
    {
      this.monitorThisConnection = monitorThisConnection;
    }

    /**
     * @return the monitorThisConnection
     */
    public boolean isMonitorThisConnection()
    {
      return monitorThisConnection;
    }

    /**
     * @return the remoteStatus
     */
    public int getRemoteStatus()
    {
      return remoteStatus;
    }

    /**
     * @param remoteStatus the remoteStatus to set
     */
    public void setRemoteStatus(int remoteStatus)
    {
      this.remoteStatus = remoteStatus;
    }

    /**
     * @return the remoteConnectionSessionId
     */
    public String getRemoteConnectionSessionId()
    {
      return remoteConnectionSessionId;
    }

    /**
     * @param remoteConnectionSessionId the remoteConnectionSessionId to set
     */
    public void setRemoteConnectionSessionId(String remoteConnectionSessionId)
    {
      this.remoteConnectionSessionId = remoteConnectionSessionId;
    }

    /**
     * Locked on the output stream so messages written by this worker and by other workers relaying
     * through it do not interleave.
     */
    public final void send(ULCAbaVNCMsgGeneric m) throws IOException
    {
      synchronized (messagingOutputStream)
      {
        ULCAbaVNCMsgDispatcher.dispatchMessage(m, messagingOutputStream);
      }
    }

    /**
     * Holds the input lock for the whole loop, so this worker's own run loop cannot read
     * meanwhile; null results are retried until a message arrives.
     */
    public final ULCAbaVNCMsgGeneric recv() throws IOException, InterruptedException,
        ULCAbaVNCMsgDispatcherException
    {
      ULCAbaVNCMsgGeneric msg = null;
      synchronized (messagingInputStream)
      {
        msg = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);

        while (msg == null)
        {
          msg = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
        }
      }
      return msg;
    }

    /**
     * Prefixes the worker thread's name, then shows and logs the text at the matching level.
     */
    protected void logSevereMessageForThread(String message)
    {
      message = thread.getName() + ":" + message;
      discoveryService.showMessage(message);
      Logging.LOG.severe(message);
    }

    protected void logWarningMessageForThread(String message)
    {
      message = thread.getName() + ":" + message;
      discoveryService.showMessage(message);
      Logging.LOG.warning(message);
    }

    protected void logInfoMessageForThread(String message)
    {
      message = thread.getName() + ":" + message;
      discoveryService.showMessage(message);
      Logging.LOG.info(message);
    }

    public ULCAbaMessagingOutputStream getMessagingOutputStream()
    {
      return messagingOutputStream;
    }

    public ULCAbaMessagingInputStream getMessagingInputStream()
    {
      return messagingInputStream;
    }

    public InputStream getInputStream()
    {
      return is;
    }

    public OutputStream getOutputStream()
    {
      return os;
    }

    /**
     * Reads one message at a time and dispatches on its id; a null read counts as idle time and
     * may trigger a status query. The loop ends only through the request-goodbye break or an
     * IOException, and the finally block always unregisters the worker.
     */
    @Override
    protected void run() throws Exception
    {
      logInfoMessageForThread("Server Thread Started");

      try
      {
        boolean running = true;
        // Only reassigned in the idle branch before being compared with the shared deadline.
        long timeNow = new Date().getTime();
        while (true)
        {

          ULCAbaVNCMsgGeneric message = null;
          // The input lock is taken for each read so that recv, called from another worker, and
          // this loop never read at the same time.
          synchronized (messagingInputStream)
          {
            message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
          }
          if (message != null)
          {
            switch (message.getMessageId())
            {
              case ULCAbaVncProtocolMessages.HELLO:
                logInfoMessageForThread("Received Hello Message in Server. Acknowledge.");
                handleHelloMessage(messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.REQUEST_GOODBYE:
                logInfoMessageForThread("Received RequestGoodbye message in discoveryService");
                handleRequestGoodbyeMessage();
                break;

              // Closes the socket but does not leave the loop by itself.
              case ULCAbaVncProtocolMessages.GOODBYE:
                logInfoMessageForThread("Received Goodbye message in discoveryService");
                socket.close();
                running = false;
                break;

              case ULCAbaVncProtocolMessages.PEER_CONNECTION_REPORT:
                logInfoMessageForThread("Received PeerConnectionReport message in discoveryService");
                handlePeerConnectionReport(message);
                break;

              case ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST:
                handleSystemReportRequest(message, messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.SYSTEM_REPORT_RESPONSE:
                handleSystemReportResponse(message, messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.VIEWER_REQUESTS_SHOW_HOSTS:
                handleViewerRequestsShowHosts(message, messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.VIEWER_REGISTRATION_REQUEST:
                logInfoMessageForThread("Received ViewerRegistrationRequest message in discoveryService");
                handleViewerReg(message, messagingOutputStream);
                // Set after handleViewerReg returns, including when the viewer was already
                // registered and only got the host list.
                status = AbaVNCConnectionStatus.VIEWER_REGISTERED.ordinal();
                break;

              case ULCAbaVncProtocolMessages.VIEWER_DIRECT_CONNECTION_REQUEST:
                logInfoMessageForThread("Received ViewerDirectConnectionRequest message in discoveryService");
                // The result is ignored; on false a host-not-found reply has already been sent to
                // the viewer.
                if (!handleViewerConn(message, messagingOutputStream))
                {
                }
                break;

              case ULCAbaVncProtocolMessages.VIEWER_LOOKUP_HOST:
                handleLookupHost(message, messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.VIEWER_BRIDGED_CONNECTION_REQUEST:
                logInfoMessageForThread("Received ViewerBridgedConnectionRequest message in discoveryService");
                // When a host is found, handleViewerBridge does not return until forward returns,
                // so this loop handles no other messages while bridging.
                handleViewerBridge(message);
                break;

              case ULCAbaVncProtocolMessages.VIEWER_DISCONNECT_REQUEST:
                logInfoMessageForThread("Received ViewerDisconnectRequest message in discoveryService");
                handleViewerDisconnect(message, messagingOutputStream);
                // The goodbye is written by handleViewerDisconnect before the socket is closed
                // here.
                socket.close();
                running = false;
                break;

              case ULCAbaVncProtocolMessages.HOST_REGISTRATION_REQUEST:
                logInfoMessageForThread("Received HostRegistrationRequest message in discoveryService");
                handleHostReg(message, messagingOutputStream);
                status = AbaVNCConnectionStatus.HOST_REGISTERED.ordinal();
                break;

              case ULCAbaVncProtocolMessages.HOST_INVITES_DIRECT_CONNECTION_REQUEST:
                logInfoMessageForThread("Received HostInvitesDirectConnectionRequest message in discoveryService");
                handleHostInvite(message);
                break;

              case ULCAbaVncProtocolMessages.HOST_BRIDGED_CONNECTION_REQUEST:
                logInfoMessageForThread("Received HostBridgedConnectionRequest in discoveryService");
                // On a match this call forwards for the rest of the connection; without one it
                // asks the viewer to open a bridge.
                handleHostBridge(message, messagingInputStream, messagingOutputStream);
                break;

              case ULCAbaVncProtocolMessages.HOST_DISCONNECT_REQUEST:
                logInfoMessageForThread("Received HostDisconnectRequest message in discoveryService");
                handleHostDisconnect(message);
                // handleHostDisconnect already sent the goodbye and removed the host from the
                // discovery service.
                socket.close();
                running = false;
                break;

              // Answered the same way as VIEWER_REQUESTS_SHOW_HOSTS.
              case ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS:
                handleViewerRequestsShowHosts(message, messagingOutputStream);
                break;

              default:
                logWarningMessageForThread("Unexpected message: " + message.getMessageId());
                break;
            }

            // Checked after the switch for every message, so the handler for the message has run
            // before the loop breaks.
            if (ULCAbaVNCMessageProtocol.isRequestGoodbyeMessage(message))
            {
              logInfoMessageForThread("Peer is disconnecting from discoveryService");
              break;
            }

          }
          else
          {

            // Idle branch: no message was read on this pass.
            timeNow = new Date().getTime();
            if (timeNow > timeNext)
            {
              // Example: interval 30000, timeNow 100000 past timeNext 90000 gives timeNext 130000,
              // and at most one query is sent for this deadline.
              timeNext = timeNow + getDiscoveryServiceMonitorInterval();
              if (monitorThisConnection)
              {
                final ULCAbaVNCMsgGeneric queryStatus = ULCAbaVNCMessageProtocol
                    .createConnectionReportRequest(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_REQUEST);
                // The answer comes back as SYSTEM_REPORT_RESPONSE, which updates remoteStatus and
                // the last-talked time.
                ULCAbaVNCMsgDispatcher.dispatchMessage(queryStatus, messagingOutputStream);
              }
            }

          }
        }
      }
      catch (IOException e)
      {
        // connection lost; the socket is closed and the thread unregistered below
      }
      finally
      {
        // Closed again even if a handler already closed it. The viewer entry is removed only if it
        // still names this worker, so a newer registration under the same id is kept.
        socket.close();
        synchronized (registryMutex)
        {
          if (viewerSessionId != null && viewersBySessionId.get(viewerSessionId) == this)
          {
            viewersBySessionId.remove(viewerSessionId);
          }
        }
        // Last step, so run's loop sees the list shrink only after the cleanup above is done.
        removeActiveThread(this);
      }
    }

    /**
     * Sends the goodbye before unregistering; the viewer's session id is the first string of the
     * message's second parameter.
     */
    private void handleViewerDisconnect(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      ULCAbaVNCMsgGeneric goodbyeMessage = ULCAbaVNCMessageProtocol
          .createMessageGoodbye(ULCAbaVncProtocolStates.VIEWER_DISCONNECT);

      ULCAbaVNCMsgDispatcher.dispatchMessage(goodbyeMessage, messagingOutputStream);

      String hostSessionID = ULCAbaVNCMessageProtocol.getSessionID(msg);
      ULCAbaVNCMsgType sessionParam = msg.getParameter(1);
      String viewerSessionID = sessionParam.getStringParameter(0);

      discoveryService.removeViewer(viewerSessionID);
    }

    /**
     * The duplicate check runs outside the lock; a viewer already registered under this id
     * receives the host list instead of a registered response. The address comes from getHostName,
     * which may do a reverse name lookup.
     */
    private void handleViewerReg(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messageOutputStream) throws IOException
    {
      String sessionID = ULCAbaVNCMessageProtocol.getSessionID(msg);
      int rfbServerPort = ULCAbaVNCMessageProtocol.getRegistrationRFBPort(msg);
      String ip = socket.getInetAddress().getHostName();
      if (viewersBySessionId.get(sessionID) == null)
      {
        logInfoMessageForThread("Registering viewer " + socket.getInetAddress().getHostAddress() + ":"
            + rfbServerPort + " for " + sessionID);

        updateName("Discovery Service for viewer " + sessionID);
        synchronized (registryMutex)
        {
          // Put before registerViewer and the response, so a lookup by session id finds this
          // worker as soon as the viewer learns it is registered.
          viewersBySessionId.put(sessionID, this);
        }

        setViewerSessionId(sessionID);

        discoveryService.registerViewer(sessionID, rfbServerPort, ip, socket);

        ULCAbaVNCMsgGeneric resp = ULCAbaVNCMessageProtocol
            .createMessageViewerRegisteredResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messagingOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(resp, messageOutputStream);
        }
      }
      else
      {
        logInfoMessageForThread("Viewer " + socket.getInetAddress().getHostAddress()
            + " is already registered for " + sessionID);
        sendHostListToViewers(messageOutputStream);
      }
    }

    /**
     * Serializes the controller's hosts collection through getTransportParam and sends it as a
     * single show-hosts report.
     */
    private void sendHostListToViewers(ULCAbaMessagingOutputStream messageOutputStream) throws IOException
    {
      // a discovery server without a controller keeps no hosts collection: it reports none
      AbaVNCHostsCollection hostsCollection = discoveryService.getController() != null
          ? discoveryService.getController().getHostsCollection() : new AbaVNCHostsCollection();
      byte[] listOfHosts = hostsCollection.getTransportParam();
      ULCAbaVNCMsgGeneric resp = ULCAbaVNCMessageProtocol.createViewerShowHostsReport(listOfHosts,
          ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
      synchronized (messagingOutputStream)
      {
        ULCAbaVNCMsgDispatcher.dispatchMessage(resp, messageOutputStream);
      }
    }

    /***
     * This method is called when a host registers. 
     * @param msg
     * @throws IOException
     */
    private void handleHostReg(ULCAbaVNCMsgGeneric msg, ULCAbaMessagingOutputStream messageOutputStream) throws IOException
    {
      // Unlike viewer registration, this always overwrites any earlier host under the same session
      // id; the map is updated before registerHost and before the response is sent.
      String sessionID = ULCAbaVNCMessageProtocol.getSessionID(msg);

      int rfbServerPort = ULCAbaVNCMessageProtocol.getRegistrationRFBPort(msg);
      String ip = socket.getInetAddress().getHostName();
      logInfoMessageForThread("Registering host " + socket.getInetAddress().getHostAddress() + " for "
          + sessionID);

      updateName("Discovery Service for host " + sessionID);
      synchronized (registryMutex)
      {
        hostsBySessionId.put(sessionID, this);
      }

      discoveryService.registerHost(sessionID, rfbServerPort, ip, socket);
      setHostSessionId(sessionID);

      ULCAbaVNCMsgGeneric resp = ULCAbaVNCMessageProtocol
          .createMessageHostRegisteredResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);

      synchronized (messagingOutputStream)
      {
        ULCAbaVNCMsgDispatcher.dispatchMessage(resp, messageOutputStream);
      }

    }

    /**
     * Sends a goodbye created with the VIEWER_DISCONNECT state; a failed write is printed and the
     * host is still removed from the discovery service.
     */
    private void handleHostDisconnect(ULCAbaVNCMsgGeneric msg)
    {

      ULCAbaVNCMsgGeneric goodbyeMessage = ULCAbaVNCMessageProtocol
          .createMessageGoodbye(ULCAbaVncProtocolStates.VIEWER_DISCONNECT);

      try
      {
        ULCAbaVNCMsgDispatcher.dispatchMessage(goodbyeMessage, messagingOutputStream);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

      String hostSessionID = ULCAbaVNCMessageProtocol.getSessionID(msg);
      discoveryService.removeHost(hostSessionID);

    }

    private void handleHostDisconnectViewer(ULCAbaVNCMsgGeneric msg)
    {

    }

    private void handleViewerConnectionNotification(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      final String viewerSessionID = ULCAbaVNCMessageProtocol.getViewerInPair(msg);
      final String hostSessionID = ULCAbaVNCMessageProtocol.getHostInPair(msg);
    }

    private void handleViewerDisconnectionNotification(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      final String viewerSessionID = ULCAbaVNCMessageProtocol.getViewerInPair(msg);
      final String hostSessionID = ULCAbaVNCMessageProtocol.getHostInPair(msg);
    }

    private void handleHostConnectionNotification(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      final String viewerSessionID = ULCAbaVNCMessageProtocol.getViewerInPair(msg);
      final String hostSessionID = ULCAbaVNCMessageProtocol.getHostInPair(msg);
    }

    private void handleViewerRequestsShowHosts(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      sendHostListToViewers(messagingOutputStream);

    }

    private void handleSystemReportRequest(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
    }

    /**
     * The only place the last-talked time is updated, so the last-touched values measure time
     * since the last status answer.
     */
    private void handleSystemReportResponse(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {

      remoteStatus = ULCAbaVNCMessageProtocol.getRemoteStatus(msg);
      long thisTime = new Date().getTime();

      setLastTimeWeTalkedToRemoteNode(thisTime);
    }

    private void handleViewerShowHosts(ULCAbaVNCMsgGeneric msg,
        ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
    }

    /**
     * Replies with a hello carrying the DISCOVERY_SERVICE_RESPONSE state; nothing else changes.
     */
    private void handleHelloMessage(ULCAbaMessagingOutputStream messagingOutputStream) throws IOException
    {
      ULCAbaVNCMsgGeneric helloBackMessage = ULCAbaVNCMessageProtocol
          .createMessageHello(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);

      ULCAbaVNCMsgDispatcher.dispatchMessage(helloBackMessage, messagingOutputStream);

    }

    /**
     * Only checks the registry and answers found or not found; the host itself is not contacted.
     */
    private void handleLookupHost(ULCAbaVNCMsgGeneric msg, ULCAbaMessagingOutputStream messageOutputStream)
        throws IOException
    {
      // a lookup (25) carries the host's session id as its first parameter
      final String hostId = ULCAbaVNCMessageProtocol.getSessionID(msg);
      final DiscoveryServiceThread host;
      synchronized (registryMutex)
      {
        host = hostsBySessionId.get(hostId);
      }
      if (null == host)
      {
        ULCAbaVNCMsgGeneric notFound = ULCAbaVNCMessageProtocol
            .createMessageHostNotFoundResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messageOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(notFound, messageOutputStream);
        }
      }
      else
      {
        ULCAbaVNCMsgGeneric found = ULCAbaVNCMessageProtocol
            .createMessageHostRegisteredResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messageOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(found, messageOutputStream);
        }
      }
    }

    /**
     * Looks up the host, records this viewer's offer under the full id, and forwards the viewer's
     * addresses and port to the host so the host can invite the viewer. Returns false after
     * sending host-not-found when the id is unknown.
     */
    private boolean handleViewerConn(ULCAbaVNCMsgGeneric msg, ULCAbaMessagingOutputStream messageOutputStream)
        throws IOException
    {

      final String hostId = ULCAbaVNCMessageProtocol.getHostID(msg);
      final String viewerId = ULCAbaVNCMessageProtocol.getViewerID(msg);
      final String hostNameOfViewerAddress = ULCAbaVNCMessageProtocol.getViewerConnViewerAddress(msg);
      final String publicHostNameOfViewerAddress = ULCAbaVNCMessageProtocol
          .getViewerConnViewerPublicAddress(msg);
      final int portOfViewerAddress = ULCAbaVNCMessageProtocol.getViewerConnViewerPort(msg);

      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Connecting viewer " + socket.getInetAddress().getHostAddress() + ":"
            + portOfViewerAddress + " for " + viewerId);
      }

      updateName("handleViewerConn_for_viewer_" + viewerId);

      final String fullId = ULCAbaVNCMessageProtocol.getFullId(hostId, viewerId);
      final DiscoveryServiceThread host;
      synchronized (registryMutex)
      {
        host = hostsBySessionId.get(hostId);
        // The offer is stored only when the host exists and inside the same lock, so an invite can
        // only find offers made to a registered host.
        if (null != host) viewerInviteOffersByFullId.put(fullId, this);
      }

      if (null == host)
      {

        if (Logging.LOG.isLoggable(Level.INFO))
        {
          logInfoMessageForThread("No host for connect from viewer " + socket.getInetAddress().getHostAddress()
              + " for " + fullId);
        }

        ULCAbaVNCMsgGeneric notFound = ULCAbaVNCMessageProtocol
            .createMessageHostNotFoundResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messagingOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(notFound, messageOutputStream);
        }
        return false;
      }
      else
      {

        if (Logging.LOG.isLoggable(Level.INFO))
        {
          logInfoMessageForThread("Host found for viewer " + socket.getInetAddress().getHostAddress() + " for "
              + viewerId);
        }
      }

      final ULCAbaVNCMsgGeneric connMsgToHost = ULCAbaVNCMessageProtocol
          .createMessageViewerDirectConnectionRequest(hostId, viewerId, hostNameOfViewerAddress,
              publicHostNameOfViewerAddress, portOfViewerAddress,
              ULCAbaVncProtocolStates.VIEWER_REQUEST_DIRECT_CONNECTION_TO_HOST);

      // Sent after the lock is released; host.send serializes on the host's own output lock.
      host.send(connMsgToHost);

      status = AbaVNCConnectionStatus.ATTEMPTING_DIRECT_CONNECTION.ordinal();
      return true;
    }

    /**
     * Removes the pending offer and forwards the host's message to that viewer unchanged, so each
     * offer receives at most one invite; a second invite for the same full id finds nothing and is
     * only logged.
     */
    private void handleHostInvite(ULCAbaVNCMsgGeneric msg) throws IOException
    {
      final String hostId = ULCAbaVNCMessageProtocol.getHostID(msg);
      final String viewerId = ULCAbaVNCMessageProtocol.getViewerID(msg);
      final String fullId = ULCAbaVNCMessageProtocol.getFullId(hostId, viewerId);

      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Forwarding invite by host " + socket.getInetAddress().getHostAddress()
            + " for " + fullId);
      }

      final DiscoveryServiceThread viewer;
      synchronized (registryMutex)
      {
        viewer = viewerInviteOffersByFullId.remove(fullId);
      }

      if (null != viewer)
      {
        viewer.send(msg);
      }
      else
      {
        if (Logging.LOG.isLoggable(Level.WARNING))
        {
          logWarningMessageForThread("No viewer for invite from host " + socket.getInetAddress().getHostAddress()
              + " for " + fullId);
        }
      }
    }

    /**
     * Stores this viewer as the bridge offer for the full id, passes the request to the host,
     * confirms to the viewer, then forwards everything this viewer sends into the host worker's
     * output stream until forward returns.
     */
    private void handleViewerBridge(ULCAbaVNCMsgGeneric msg) throws IOException, InterruptedException
    {

      final String hostId = ULCAbaVNCMessageProtocol.getHostID(msg);
      final String viewerId = ULCAbaVNCMessageProtocol.getViewerID(msg);
      final String fullId = ULCAbaVNCMessageProtocol.getFullId(hostId, viewerId);
      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Registering bridge request of viewer " + socket.getInetAddress().getHostAddress()
            + " for " + fullId);
      }
      DiscoveryServiceThread host = null;
      synchronized (registryMutex)
      {
        host = hostsBySessionId.get(hostId);
        if (null != host) viewerBridgeOffersByFullId.put(fullId, this);
      }
      if (null != host)
      {
        // The offer is already stored, so a HOST_BRIDGED_CONNECTION_REQUEST with the same ids
        // arriving on any connection can be matched to it.
        host.send(msg);

        if (Logging.LOG.isLoggable(Level.INFO))
        {
          logInfoMessageForThread("Matched bridge request of viewer "
              + socket.getInetAddress().getHostAddress() + " for " + fullId);
        }

        updateName("Server bridge for viewer " + ULCAbaVNCMessageProtocol.getViewerID(msg));

        final ULCAbaVNCMsgGeneric rsp = ULCAbaVNCMessageProtocol
            .createMessageBridgeInstalledResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messagingOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(rsp, messagingOutputStream);
        }

        // Switched off before forwarding so the idle branch stops sending queries on this socket
        // and getMonitorStatus reports the handler's forward time for it.
        setMonitorThisConnection(false);
        forward(messagingInputStream, host.getMessagingOutputStream());

      }
      else
      {
        if (Logging.LOG.isLoggable(Level.WARNING))
        {
          logWarningMessageForThread("No host for connect from viewer " + socket.getInetAddress().getHostAddress()
              + " for " + fullId);
        }
      }
    }

    /**
     * Only logs; the run loop leaves after this returns because it checks for a request-goodbye
     * after every message.
     */
    private void handleRequestGoodbyeMessage()
    {
      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Received request to exit");
      }

    }

    /**
     * Stores the report's peer details on this worker so getMonitorStatus can show them; no reply
     * is sent.
     */
    private void handlePeerConnectionReport(ULCAbaVNCMsgGeneric msg) throws IOException
    {

      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Server receives info: " + msg.toString());
      }
      // Send info to monitor.
      peerConnection(msg);
    }

    /**
     * Matches a host's bridge request against a stored viewer offer; on a match it confirms to the
     * host and forwards this connection's input into the viewer's output stream.
     */
    private void handleHostBridge(ULCAbaVNCMsgGeneric msg, ULCAbaMessagingInputStream messagingInputStream,
        ULCAbaMessagingOutputStream messageOutputStream) throws IOException
    {
      final String hostId = ULCAbaVNCMessageProtocol.getHostID(msg);
      final String viewerId = ULCAbaVNCMessageProtocol.getViewerID(msg);
      final String fullId = ULCAbaVNCMessageProtocol.getFullId(hostId, viewerId);
      if (Logging.LOG.isLoggable(Level.INFO))
      {
        logInfoMessageForThread("Matching bridge request of host " + socket.getInetAddress().getHostAddress()
            + " for " + fullId);
      }
      final DiscoveryServiceThread viewer;
      synchronized (registryMutex)
      {
        // remove both reads and clears the offer, so only one host connection can take it.
        viewer = viewerBridgeOffersByFullId.remove(fullId);
      }

      if (null != viewer)
      {
        final ULCAbaVNCMsgGeneric rsp = ULCAbaVNCMessageProtocol
            .createMessageBridgeInstalledResponse(ULCAbaVncProtocolStates.DISCOVERY_SERVICE_RESPONSE);
        synchronized (messagingOutputStream)
        {
          ULCAbaVNCMsgDispatcher.dispatchMessage(rsp, messageOutputStream);
        }

        updateName("Server bridge for host " + ULCAbaVNCMessageProtocol.getViewerID(msg));

        setMonitorThisConnection(false);

        forward(messagingInputStream, viewer.getMessagingOutputStream());

      }
      else
      {
        if (Logging.LOG.isLoggable(Level.WARNING))
        {
          logWarningMessageForThread("No match for bridge request of host "
              + socket.getInetAddress().getHostAddress() + " for "
              + ULCAbaVNCMessageProtocol.getViewerID(msg));
        }

        // Without a matching offer, asks the viewer registered under viewerId to open a bridge; if
        // no viewer is registered under that id, requestSendMessageToViewer does nothing.
        final ULCAbaVNCMsgGeneric requestViewerBridge = ULCAbaVNCMessageProtocol
            .createMessageHostBridgedConnectionRequest(hostId, viewerId,
                ULCAbaVncProtocolStates.DISCOVERY_SERVICE_REQUEST);
        requestSendMessageToViewer(viewerId, requestViewerBridge);
      }
    }

    /**
     * Ordinal of AbaVNCConnectionStatus, or 0 if none was set.
     */
    public int getStatus()
    {
      return status;
    }

    /**
     * @return the remoteConnectionSessionId
     */
    public String getConnectedHostSessionId()
    {
      return remoteConnectionSessionId;
    }

  }
}
