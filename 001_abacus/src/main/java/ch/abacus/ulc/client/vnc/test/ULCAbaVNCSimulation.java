/*
 * Runs an end-to-end scenario in one process. It starts a discovery server on port 4711 in a
 * worker thread, checks that the server answers a hello, and polls every five seconds until a host
 * with the fixed test key is registered. It then starts a viewer thread for that key and keeps
 * pinging the server until an exception ends the connection. Static fields hold the server, the
 * resolved addresses and the viewer options; main fills these options in before the viewer thread
 * reads them. Each phase opens its own socket through connectTo, which records the socket in a
 * weak-keyed map of closers.
 */
package ch.abacus.ulc.client.vnc.test;

import ch.abacus.ulc.client.vnc.UIAVAbaVNCController;
import ch.abacus.ulc.client.vnc.peer.viewer.ClientVncViewerTalker2;
import ch.abacus.ulc.client.vnc.peer.viewer.RFBViewerTalker;
import ch.abacus.ulc.client.vnc.peer.viewer.ViewerHandler2;
import ch.abacus.ulc.client.vnc.peer.viewer.ViewerOptions;
import ch.abacus.ulc.client.vnc.server.AbaVNCDiscoveryServer;
import ch.abacus.ulc.client.vnc.server.DiscoveryServerHandler;
import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.peer.PeerProtocol;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;

public class ULCAbaVNCSimulation {
	
	/**
	 * Connect timeout in milliseconds: 2,000,000 ms, or about 33 minutes.
	 */
	public static final int CONNECT_TIMEOUT = 2000000;

	private final Map<Object, Closer<? extends Object>> closers = new WeakHashMap<Object, Closer<? extends Object>>();
	/**
	 * Assigned by startServer; the server thread and the handler both refer to this container.
	 */
	private static AbaVNCDiscoveryServer serverContainer;
	/**
	 * The address of this machine, where the discovery server runs (setting
	 * "ch.abacus.ulc.client.vnc.test.address", default: the best local address).
	 */
	private static String testAddress = System.getProperty("ch.abacus.ulc.client.vnc.test.address", WebAccessHelper.getBestLocalAddress());
	/**
	 * The address under which the viewer reaches a second discovery server (setting
	 * "ch.abacus.ulc.client.vnc.test.address2", default: this machine by its name).
	 */
	private static String secondTestAddress = System.getProperty("ch.abacus.ulc.client.vnc.test.address2", "localhost");
	/**
	 * Resolved once when the class loads. Each phase connects to ADDR1's host name on port 4711.
	 */
	private static InetAddress localHost = UIAVAbaVNCController.getDefaultChoice(testAddress);
	private static InetSocketAddress ADDR1 = new InetSocketAddress(localHost, 4711);
	/**
	 * Assigned in main before startViewer is called. The viewer thread reads it only once the
	 * thread runs.
	 */
	private static ViewerOptions VIEWER_OPTS;

	/**
	 * Returns this machine's address and the second address, both on port 4711 and in that order,
	 * after calling resolveAddr on each.
	 */
	public static ArrayList<DiscoveryServerDescription> createDiscoveryServerDescriptionArray(){
		ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = new ArrayList<DiscoveryServerDescription>(0);
		discoveryServerDescriptions.add(new DiscoveryServerDescription(testAddress,4711,false));
		discoveryServerDescriptions.add(new DiscoveryServerDescription(secondTestAddress,4711,false));

		for (int i=0; i<discoveryServerDescriptions.size(); i++){
			discoveryServerDescriptions.get(i).resolveAddr();
		}
		return discoveryServerDescriptions;
	}
	
	public static void main(String[] _args) {

		ULCAbaVNCSimulation simulator = new ULCAbaVNCSimulation();
		Logging.LOG.setLevel(Level.FINEST);
		// Turns on the shared PeerProtocol.testing flag before the server or any peer code starts.
		PeerProtocol.testing = true;
		
		try {
			// Returns only after the server thread has signalled that it is listening, so the
			// connects below do not race the server socket.
			simulator.startServer();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Logging.LOG.severe("Unable to start server");
			return;
		}

		boolean allowHostDirectConnect = true;
		boolean allowViewerDirectConnect = true;
		boolean allowBridgedConnect = true;
		boolean useSSL = false;
		boolean talkTrash = true;
		
		int controlPort = 4712;
		// Control port 4712 is passed here and again as a literal to the ViewerHandler2
		// constructor in startViewer.
		VIEWER_OPTS = new ViewerOptions(createDiscoveryServerDescriptionArray(), 0,0, 0,0, true,true,true,true, true,true,  controlPort, 
									 "TestComputer", "TestUserName", "TestOrgName", 
									 allowHostDirectConnect, allowViewerDirectConnect, allowBridgedConnect, useSSL, talkTrash, false, false);
		
		simulator.connectToVNCConnectionServer();
		
		// The method overwrites its argument with the same fixed key, so the value passed here has
		// no effect.
		boolean hostArrived = simulator.waitUntilAHostConnects("abcdefgh");
		
		if (!hostArrived){
			System.out.println("Test failed - no host connected.");
			return;
		}
		
		// If startViewer throws, no viewer runs, but main still goes on to the ping loop.
		WorkerThread2 viewer;
		try {
			viewer = simulator.startViewer(0); 
			// Runs as a daemon thread, so it lives only while a non-daemon thread such as main
			// keeps running.
			viewer.start(); 
		} catch (IOException e) {
			e.printStackTrace();
			Logging.LOG.severe("Unable to start viewer");
		}
		
		
		
		// keep pinging the server until an error ends the connection
		simulator.waitForServerDisconnection();
		
		System.out.println("Test ended.");
	}
	
	/**
	 * Holds only a weak reference to its target, so registering it does not keep the target alive.
	 * close() skips a target that has been collected.
	 */
	public static abstract class Closer<T> {

        private final WeakReference<T> thing;

        public Closer(T thing) {
            super();
            this.thing = new WeakReference<T>(thing);
        }

        final void close() throws IOException {
            T t = this.thing.get();
            if (null != t) {
                close(t);
            }
        }

        protected abstract void close(T target) throws IOException;

    }

    public <T> void registerCloseOf(Closer<T> closer) {
        synchronized (this.closers) {
            // The key comes from the weak reference while the caller still holds the target. A
            // second closer for the same object replaces the first.
            this.closers.put(closer.thing.get(), closer);
        }
    }

    public Socket registerCloseOf(final Socket s) {
        registerCloseOf(new Closer<Socket>(s) {
            protected void close(Socket thing) throws IOException {
                thing.close();
            }
        });
        return s;
    }

    public ServerSocket registerCloseOf(final ServerSocket s) {
        registerCloseOf(new Closer<ServerSocket>(s) {
            protected void close(ServerSocket thing) throws IOException {
                thing.close();
            }
        });
        return s;
    }

    /**
     * Closes each still-reachable target, then empties the map. An IOException from one closer
     * stops the loop before clear().
     */
    public void closeAll() throws IOException {
        synchronized (this.closers) {
            for (Closer<?> c : this.closers.values()) {
                c.close();
            }
            this.closers.clear();
        }
    }


    /**
     * Registers the socket first, disables Nagle's algorithm, then connects with the long
     * CONNECT_TIMEOUT.
     */
    protected Socket connectTo(InetSocketAddress address) throws SocketException, IOException {
        Socket s = registerCloseOf(new Socket());
        s.setTcpNoDelay(true);
        s.connect(address, ULCAbaVNCSimulation.CONNECT_TIMEOUT);
        return s;
    }

    /**
     * Opens a fresh connection and sends a VNC hello every five seconds. After each sleep it reads
     * at most one message if bytes are waiting and logs when that message is a hello. The loop
     * flag is never cleared, so only a caught exception returns control to main.
     */
    private void waitForServerDisconnection(){
    	try {
			int iPort = new Integer(4711).intValue();
			Socket mySocket = connectTo(new InetSocketAddress(ADDR1.getHostName(),iPort));
			
			InputStream inputStream = mySocket.getInputStream();
			OutputStream outputStream = mySocket.getOutputStream();
						
			ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(inputStream, "Simulator Input");
			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(outputStream, "Simulator Output", iPort);
						
			boolean serverIsRunning = true;
			
			while (serverIsRunning){
				
				ULCAbaVNCMsgGeneric msgHello = ULCAbaVNCMessageProtocol.createMessageHello((short) 0);	
				ULCAbaVNCMsgDispatcher.dispatchMessage(msgHello, messagingOutputStream);
				messagingOutputStream.flush();
				Thread.sleep(5000);
				
				if(messagingInputStream.available() > 0){
					ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
			
					if (ULCAbaVNCMessageProtocol.isHelloMessage(message)){
							Logging.LOG.info("Server is talking");
						}
					}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			System.out.print("Usage: param1=IPAddress param2=port");
		} catch (ULCAbaVNCMsgDispatcherException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Links the handler into the server container before the worker thread runs it, then waits on
     * the handler's listening signal. An interrupt during that wait reaches main, which logs it
     * and stops the test.
     */
    void startServer() throws InterruptedException {
    	
    	serverContainer = new AbaVNCDiscoveryServer();
    	final DiscoveryServerHandler discoveryServer = new DiscoveryServerHandler(serverContainer, testAddress, 4711);
    	serverContainer.setDiscoveryServerHandler(discoveryServer);
    	
        WorkerThread2 serverThread = new WorkerThread2("Server") {
            protected void run() throws Exception {
                discoveryServer.run();
            }
        };
        
        serverThread.start();
        discoveryServer.listening.await();
    }


	/**
	 * Sends one VNC hello on its own connection and busy-polls without sleeping until a hello
	 * comes back. Messages of any other kind are skipped, and every caught exception simply ends
	 * the method.
	 */
	private void connectToVNCConnectionServer(){
		
		try {
			int iPort = new Integer(4711).intValue();
			Socket mySocket = connectTo(new InetSocketAddress(ADDR1.getHostName(),iPort));
			
			InputStream inputStream = mySocket.getInputStream();
			OutputStream outputStream = mySocket.getOutputStream();
						
			ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(inputStream, "Simulator Input");
			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(outputStream, "Simulator Output", iPort);
			
			ArrayList<ULCAbaVNCMsgGeneric> messagesToSend = new ArrayList<ULCAbaVNCMsgGeneric>(0);

			messagesToSend.add(ULCAbaVNCMessageProtocol.createMessageHello((short) 0));
			
			for (ULCAbaVNCMsgGeneric msg : messagesToSend) {
				ULCAbaVNCMsgDispatcher.dispatchMessage(msg, messagingOutputStream);
            }
			messagingOutputStream.flush();
			
			boolean serverIsReady = false;
		
			while (!serverIsReady) {
				if(messagingInputStream.available() > 0){
					ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
			
					if (ULCAbaVNCMessageProtocol.isHelloMessage(message)){
						Logging.LOG.info("Server is talking");
						serverIsReady = true;
						break;
					}
				}
			}	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			System.out.print("Usage: param1=IPAddress param2=port");
		} catch (ULCAbaVNCMsgDispatcherException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a test-for-host query with the key every five seconds on one connection. It returns
	 * true on a host-registered response, logs a host-not-found response and keeps polling, and
	 * returns false on any caught exception.
	 */
	private boolean waitUntilAHostConnects(String key){
		
		try {
			int iPort = new Integer(4711).intValue();
			Socket mySocket = connectTo(new InetSocketAddress(ADDR1.getHostName(),iPort));
			
			InputStream inputStream = mySocket.getInputStream();
			OutputStream outputStream = mySocket.getOutputStream();
						
			ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(inputStream, "Simulator Input");
			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(outputStream, "Simulator Output", iPort);
			
			key = "abcdefgh";
			boolean serverIsRunning = true;

			while (serverIsRunning){
				ULCAbaVNCMsgGeneric msgHello = ULCAbaVNCMessageProtocol.createTestForHost(key, (short) 0);	
				ULCAbaVNCMsgDispatcher.dispatchMessage(msgHello, messagingOutputStream);
				messagingOutputStream.flush();
				Thread.sleep(5000);
				
				if(messagingInputStream.available() > 0){
					ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
			
					if (ULCAbaVNCMessageProtocol.isHostRegisteredResponse(message)){
						Logging.LOG.info("Host is alive");
						return true;
					} else {
						if(ULCAbaVNCMessageProtocol.isHostNotFoundResponse(message)){
							Logging.LOG.info("Host is not yet alive");
						}
					}
				}
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (NumberFormatException e) {
			System.out.print("Usage: param1=IPAddress param2=port");
			return false;
		} catch (ULCAbaVNCMsgDispatcherException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}	
	}

	
    /**
     * Only builds the thread; the caller must start it. The ViewerHandler2 and its talker are
     * created on the worker thread when it runs, using VIEWER_OPTS as it stands at that moment.
     */
    protected WorkerThread2 startViewer(int i) throws IOException {
       
    	final int viewNumber = i;
        
    	WorkerThread2 viewerThread = new WorkerThread2("VNCViewer" + i) {
            protected void run() throws Exception {

            	ViewerHandler2 viewer = new ViewerHandler2(VIEWER_OPTS , "abcdefgh", createTalker(), 4712, null);   
            	viewer.run();

            }
        };
       
        return viewerThread;
    }
    
    /**
     * Protected, so a subclass can supply a different talker for the viewer that startViewer
     * builds. The null argument is passed straight to ClientVncViewerTalker2.
     */
    protected RFBViewerTalker createTalker() {
        return new ClientVncViewerTalker2(null);
    }
    
}
