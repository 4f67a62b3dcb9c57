/*
 * Command-line client that connects to a given host and port and exchanges hello messages using
 * the simple message protocol. It then sends a fixed batch of typed test messages plus a goodbye
 * request, waits for the peer's goodbye or goodbye request, and sends a VNC-protocol goodbye.
 * Sockets it opens are recorded in a weak-keyed map of closers, so closeAll closes only those
 * targets that are still reachable. Both receive loops poll available() and spin without sleeping
 * until a complete message arrives.
 */
package ch.abacus.ulc.client.vnc.test;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple.ULCAbaSimpleMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class ULCAbaVNCMsgSimulator {
	
	/**
	 * Connect timeout in milliseconds used by connectTo.
	 */
	public static final int CONNECT_TIMEOUT = 20000;

	/**
	 * Keys are the targets themselves, so an entry can vanish once its socket is otherwise
	 * unreachable. Every access synchronizes on this map.
	 */
	private final Map<Object, Closer<? extends Object>> closers = new WeakHashMap<Object, Closer<? extends Object>>();
	ULCAbaSimpleMessageProtocol simpleMessageProtocol;

	public static void main(String[] _args) {

		// With fewer than two arguments only the usage text is printed, and control then falls
		// through to the final "Test ended." line.
		if (_args.length < 2){
			System.out.print("Usage: param1=IPAddress param2=port");
		} else {
		
		String ipAddress = _args[0];
		String port = _args[1];
		
		ULCAbaVNCMsgSimulator simulator = new ULCAbaVNCMsgSimulator();
		
		try {
	
			// A non-numeric port throws NumberFormatException, which is caught below and prints
			// the usage text again.
			int iPort = new Integer(port).intValue();
			// Blocks for up to CONNECT_TIMEOUT, 20000 ms, before the connect fails with an
			// IOException.
			Socket mySocket = simulator.connectTo(new InetSocketAddress(ipAddress,iPort));
			
			InputStream inputStream = mySocket.getInputStream();
			OutputStream outputStream = mySocket.getOutputStream();
						
			ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(inputStream, "Simulator Input");
			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(outputStream, "Simulator Output", iPort);
			
			ArrayList<ULCAbaVNCMsgGeneric> messagesToSend = new ArrayList<ULCAbaVNCMsgGeneric>(0);
			// The hello is sent before anything is read, and the first loop below waits for the
			// peer's own hello in reply.
			ULCAbaVNCMsgGeneric helloMessage = simulator.getSimpleMessageProtocol().createMessageHello();
			
			ULCAbaVNCMsgDispatcher.dispatchMessage(helloMessage, messagingOutputStream);
			
			boolean blah = true;
			// Busy-polls: when available() is zero the loop repeats at once, receiveMessage
			// returns null while a message is still incomplete, and any complete message that is
			// not a hello is skipped.
			while (blah) {
				if(messagingInputStream.available() > 0){
					ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
					if (message == null) {
						continue; // only part of a message has arrived
					}
			
					if (simulator.getSimpleMessageProtocol().isHelloMessage(message)){
						break;
					}
				}
			}
			
			// The batch covers each parameter encoder, including values with the top bit set. For
			// example, byte 0xD2 is stored as -46, short 0xABAC as -21588, and int 0x81828384 is
			// negative.
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringParam("Hello World"));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageBooleanParam(true));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageBooleanParam(false));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteParam((byte) 0x2A));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteParam((byte) 0xD2));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteShortStringParam((byte) 0x2A, (short) 0x2A, "Test 6"));    
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteShortStringParam((byte) 0x80, (short) 420, "Test 7"));  
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteShortStringParam((byte) 0x80, (short) 0x1000, "Test 8"));  
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageByteShortStringParam((byte) 0xAB, (short) 0xABAC, "Test 9"));  
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageIntegerIntegerParam(0x80, 0x1000));   
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageIntegerIntegerParam(0x10000000, 0xABAC1234));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageIntegerParam(0xABAC1234));

			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageLongParam(0x123456789ABCDEF0L));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringByteParam("Test 14", (byte) 0xAB));

			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringIntegerBooleanParam("Test 15", 0x47484950, true));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringIntegerBooleanParam("Test 16", 0x81828384, false));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringIntegerParam("Test 17", 0x4747ABAC));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageStringStringParam("Test 18", "Hello World"));
			messagesToSend.add(simulator.getSimpleMessageProtocol().createMessageRequestGoodbye());
			
			// Messages go out in list order, and a single flush after the last one pushes them
			// all.
			for (ULCAbaVNCMsgGeneric msg:messagesToSend) {
				ULCAbaVNCMsgDispatcher.dispatchMessage(msg, messagingOutputStream);
            }
			messagingOutputStream.flush();
			
			blah = true;
			boolean waitForGoodbye = true;
			// Ends on a goodbye request or on a goodbye from the peer. waitForGoodbye is cleared
			// only in the second case.
			while (blah) {
				if(messagingInputStream.available() > 0){
					ULCAbaVNCMsgGeneric message = ULCAbaVNCMsgDispatcher.receiveMessage(messagingInputStream);
					if (message == null) {
						continue; // only part of a message has arrived
					}

					if (simulator.getSimpleMessageProtocol().isRequestGoodbyeMessage(message)){
						break;
					} else {
						if (simulator.getSimpleMessageProtocol().isGoodbyeMessage(message)){
							waitForGoodbye = false;
							break;
						}
					}
				}
			}
			
			// A VNC-protocol goodbye with argument 0 is sent whichever message ended the loop.
			ULCAbaVNCMsgGeneric goodbyeMessage = ULCAbaVNCMessageProtocol.createMessageGoodbye((short) 0);
            ULCAbaVNCMsgDispatcher.dispatchMessage(goodbyeMessage, messagingOutputStream);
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

		// Reached on every path, including usage errors and every caught exception.
		System.out.println("Test ended.");
	}
	
	/**
	 * Returns the protocol instance built in the constructor. main uses it to create and recognise
	 * every simple-protocol message.
	 */
	public ULCAbaSimpleMessageProtocol getSimpleMessageProtocol() {
		return simpleMessageProtocol;
	}
	
	public ULCAbaVNCMsgSimulator(){                                                                                                      
		this.simpleMessageProtocol = new ULCAbaSimpleMessageProtocol();                                                               
	}      
	
	/**
	 * Holds only a weak reference to its target, so registering a closer does not keep the target
	 * alive. close() skips a target that has already been collected.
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
            // The key is read from the weak reference while the caller still holds the target
            // strongly. Registering a second closer for the same object replaces the first.
            this.closers.put(closer.thing.get(), closer);
        }
    }

    /**
     * Returns the same socket, so creating and registering fit in one expression, as in connectTo.
     */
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
     * Closes each still-reachable target in map iteration order, then empties the map. If one
     * closer throws an IOException, the loop stops before clear() and the remaining entries stay
     * registered.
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
     * Registers the socket before connecting and disables Nagle's algorithm so small messages are
     * sent immediately. The connect waits up to CONNECT_TIMEOUT.
     */
    protected Socket connectTo(InetSocketAddress address) throws SocketException, IOException {
        Socket s = registerCloseOf(new Socket());
        s.setTcpNoDelay(true);
        s.connect(address, ULCAbaVNCMsgSimulator.CONNECT_TIMEOUT);
        return s;
    }
}
