/*
 * Opens a non-blocking TCP connection to the address built from the proxy's creation arguments and
 * reports each event back to the ULC server side through invokeULC calls: opened, closed,
 * requestSent, resultDispatch and exceptionOccurred. All instances share one static SocketService,
 * which owns a single Selector and a single-thread executor running a select loop. connect
 * registers the channel for OP_CONNECT, and sendRequest queues bytes and widens the channel's
 * interest to all its valid ops. The loop then finishes connects, reads responses and writes
 * queued requests. The channel sits in an AtomicReference so that racing connect and close calls
 * agree on one current channel.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.Cleanups;
import ch.abacus.java.concurrent.DefaultThreadFactory;
import ch.abacus.ulc.shared.serialization.ExceptionContainer;

import com.ulcjava.base.client.UIProxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Non-blocking client side socket whose events are reported back to the ULC server side.
 *
 */

public class UIAClientSocket extends UIProxy {

    private static final Logger LOG = Logger.getLogger( UIAClientSocket.class.getName() );
    /**
     * Shared by every socket instance, so one selector and one worker thread serve all
     * connections.
     */
    private static final SocketService socketService;

    static {
        socketService = new SocketService();
        // On JVM shutdown the service stops accepting work, wakes the selector and closes every
        // channel still registered.
        Cleanups.onShutdown().add( new Runnable() {

            public void run() {

                socketService.shutdown();
            }
        } );
    }

    /**
     * Null while unconnected; compareAndSet in connect and getAndSet in close decide which caller
     * owns the channel.
     */
    private final AtomicReference<SocketChannel> socketChannel = new AtomicReference<SocketChannel>();
    /**
     * Filled by sendRequest on the caller's thread and polled by the worker thread, one request
     * per writable event.
     */
    private final ConcurrentLinkedQueue<byte[]> requests = new ConcurrentLinkedQueue<byte[]>();

    @Override
    public void dispose() {

        super.dispose();
        // A disposed proxy also drops its channel, and sends "closed" if one was open.
        close();
    }

    /**
     * Failures are reported to the server through sendException rather than thrown, and a second
     * connect while a channel exists is refused the same way.
     */
    public void connect() {

        SocketChannel channel;
        if ( socketChannel.get() == null ) {
            try {
                channel = createChannel();
            } catch ( IOException e ) {
                channel = null;
                sendException( e );
            }
            if ( channel != null ) {
                // If another thread stored a channel between the get and here, the newly opened
                // one is closed and the existing one kept.
                boolean useChannel = socketChannel.compareAndSet( null, channel );
                if ( useChannel ) {
                    try {
                        socketService.registerNewChannel( channel, this );
                    } catch ( IOException e ) {
                        // Rolling back to null after a failed registration lets a later connect
                        // try again.
                        channelClose( channel );
                        socketChannel.set( null );
                        sendException( e );
                    }
                } else {
                    channelClose( channel );
                }
            }
        } else {
            sendException( new IllegalStateException( "SocketChannel already exists." ) );
        }
    }

    public void close() {

        // getAndSet makes close idempotent: only the caller that takes the non-null channel
        // deregisters it, closes it and sends "closed".
        SocketChannel oldSocketChannel = socketChannel.getAndSet( null );
        if ( oldSocketChannel != null ) {
            socketService.deregisterChannel( oldSocketChannel );
            channelClose( oldSocketChannel );
            sendClosed();
        }
    }

    public void sendRequest( @Nonnull final byte[] request ) {

        try {
            SocketChannel channel = socketChannel.get();
            if ( channel != null ) {
                // The request is queued before the interest change so that the woken worker finds
                // data when the write event arrives; with no channel, the request is dropped and
                // an exception is reported instead.
                requests.offer( request );
                socketService.registerValidOps( channel, this );
            } else {
                sendException( new IllegalArgumentException( "No SocketChannel available: " ) );
            }
        } catch ( IOException e ) {
            sendException( e );
        }
    }

    @Override
    public InetSocketAddress getBasicObject() {

        return (InetSocketAddress) super.getBasicObject();
    }

    @Override
    protected InetSocketAddress createBasicObject( Object[] arguments ) {

        String ip = (String) arguments[ 0 ];
        int port = (Integer) arguments[ 1 ];
        InetSocketAddress io = new InetSocketAddress( ip, port );
        return io;
    }

    private void channelClose( SocketChannel channel ) {

        try {
            // Close errors go to the server so callers such as close can finish their cleanup.
            channel.close();
        } catch ( IOException e ) {
            sendException( e );
        }
    }

    @Nonnull
    private SocketChannel createChannel() throws IOException {

        SocketChannel socket = SocketChannel.open();
        // In non-blocking mode connect usually returns before the handshake ends; the worker
        // completes it with finishConnect on OP_CONNECT.
        socket.configureBlocking( false );
        socket.connect( getBasicObject() );
        return socket;
    }

    private String getSocketInfo() {

        return getBasicObject().toString();
    }

    /**
     * The send methods are called from the worker thread as well as from callers, and they are the
     * only way events reach the server.
     */
    void sendOpened() {

        invokeULC( "opened" );
    }

    void sendClosed() {

        invokeULC( "closed" );
    }

    void sendRequestSent() {

        invokeULC( "requestSent" );
    }

    void sendResult( byte[] response ) {

        invokeULC( "resultDispatch", new Object[] { response } );
    }

    void sendException( Throwable t ) {

        invokeULC( "exceptionOccurred", new Object[] { ExceptionContainer.create( t ) } );
    }

    private static class SocketService {

        /**
         * select waits at most 10 s, so the loop rechecks its exit conditions periodically even
         * when no channel is ready.
         */
        private static final int TIMEOUT_MS = 10000;
        private static final int MAX_RESPONSE_SIZE = 64000;
        private final Runnable worker;
        private final ExecutorService service;
        private final AtomicReference<Selector> selector;
        /**
         * One read buffer serves every channel; only the worker thread uses it, one key at a time,
         * and it is cleared after each read, so a response over 64000 bytes arrives as several
         * resultDispatch calls.
         */
        private final ByteBuffer SOCKET_READ_BUFFER = ByteBuffer.allocate( MAX_RESPONSE_SIZE );
        /**
         * registerNewChannel wakes the selector and registers while holding this lock, so the
         * woken worker waits at handleSelectionKeys instead of re-entering select before the
         * registration completes.
         */
        private final Object LOCK = new Object();
        /**
         * initWorker submits the loop only while this is zero, and resetWorker lowers it when a
         * loop ends.
         */
        private final AtomicInteger currentSubmits = new AtomicInteger();

        {

            worker = createWorkerRunnable();
            service = Executors.newSingleThreadExecutor( new DefaultThreadFactory( "UIAClientSocket_Services", true ) );
            selector = new AtomicReference<Selector>();
        }

        public void deregisterChannel( @Nonnull SelectableChannel channel ) {

            if ( getSelector() != null ) {
                SelectionKey selectionKey = channel.keyFor( getSelector() );
                if ( selectionKey != null ) {
                    // A cancelled key leaves the selector at its next selection; closing the
                    // channel is left to the caller.
                    selectionKey.cancel();
                }
            }
        }

        public void registerNewChannel( @Nonnull SelectableChannel channel, @Nonnull Object attachment )
            throws IOException {

            // The selector is created lazily; if two threads race, the loser closes its spare so
            // only one stays in use.
            if ( getSelector() == null ) {
                Selector tmpSel = Selector.open();
                boolean newSet = this.selector.compareAndSet( null, tmpSel );
                if ( !newSet ) {
                    tmpSel.close();
                }
            }
            synchronized ( LOCK ) {
                getSelector().wakeup();
                channel.register( getSelector(), SelectionKey.OP_CONNECT, attachment );
            }
            // Ensures a select loop is running now that a channel is waiting for OP_CONNECT.
            initWorker();
        }

        public void registerValidOps( @Nonnull SelectableChannel channel, @Nonnull Object attachment )
            throws ClosedChannelException {

            if ( getSelector() != null ) {
                // Replaces the interest set with every valid op; the worker narrows it back to
                // OP_READ once the queue is empty, and wakeup lets a blocked select see the
                // change.
                channel.register( getSelector(), channel.validOps(), attachment );
                getSelector().wakeup();
            }
        }

        public void initWorker() {

            int count = currentSubmits.get();
            // Nothing is submitted after shutdown or after closeClientSockets discarded the
            // selector; the next registerNewChannel creates a fresh one.
            if ( ( count <= 0 ) && !service.isShutdown() && getSelector() != null ) {
                currentSubmits.incrementAndGet();
                service.submit( worker );
            }
        }

        public void shutdown() {

            service.shutdown();
            Selector selector = getSelector();
            if ( selector != null ) {
                selector.wakeup();
                try {
                    // Gives the loop up to one second to stop after the wakeup; channels are
                    // closed afterwards either way.
                    service.awaitTermination( 1, TimeUnit.SECONDS );
                } catch ( InterruptedException ignore ) {

                }
                for ( SelectionKey key: selector.keys() ) {
                    try {
                        key.channel().close();
                    } catch ( IOException e ) {
                        LOG.log( Level.SEVERE, "Channel close", e );
                    }
                }

            }

        }

        @Nullable
        private Selector getSelector() {

            return selector.get();
        }

        private void resetWorker() {

            int count = currentSubmits.get();
            // Keeps the count from dropping below zero.
            if ( count > 0 ) {
                currentSubmits.decrementAndGet();
            }
        }

        private Runnable createWorkerRunnable() {

            return new Runnable() {

                public void run() {

                    try {
                        // The loop ends when closeClientSockets has discarded the selector, or
                        // when isShutdown returns true.
                        while ( !isShutdown() && ( getSelector() != null ) ) {
                            Set<SelectionKey> selectedKeys = null;
                            try {
                                // Keys left selected in the previous round, because a read filled
                                // the buffer, are handled again at once with selectNow instead of
                                // waiting up to the timeout.
                                if ( getSelector().selectedKeys().isEmpty() ) {
                                    getSelector().select( TIMEOUT_MS );
                                } else {
                                    getSelector().selectNow();
                                }
                                selectedKeys = getSelector().selectedKeys();
                            } catch ( IOException e ) {
                                LOG.log( Level.WARNING, "Selector error", e );
                                // The selector failure is passed to every socket, and the selector
                                // is discarded; selectedKeys stays null, so this round handles
                                // nothing and the loop condition then ends the loop.
                                closeClientSockets( e );
                            }
                            // channel config operations
                            // special synch only with new channel registrations
                            // other operations do its reg / deregistr themself
                            synchronized ( LOCK ) {
                                handleSelectionKeys( selectedKeys );
                            }
                        }
                    } finally {
                        // After the loop exits, initWorker submits a new one only if the executor
                        // is running and a selector still exists, for example after a runtime
                        // exception ended the loop.
                        resetWorker();
                        initWorker();
                    }
                }

                // A key is removed from the selected set when handleEvents allows it; a key that
                // stays is handled again in the next round.
                private void handleSelectionKeys( @Nullable Set<SelectionKey> selectedKeys ) {

                    if ( selectedKeys != null ) {
                        Iterator<SelectionKey> keyIterator = selectedKeys.iterator();
                        while ( !isShutdown() && keyIterator.hasNext() ) {
                            SelectionKey key = keyIterator.next();
                            // a key that is not removed stays selected for the next round
                            boolean removeKey = handleEvents( key );
                            if ( removeKey ) {
                                keyIterator.remove();
                            }
                        }
                    }
                }

                // Handles connect, read and write readiness in that order; each step rechecks
                // isValid because an earlier step may have closed the socket, and a refused
                // connection surfaces as an IOException from finishConnect.
                private boolean handleEvents( @Nonnull SelectionKey key ) {

                    SocketChannel channel = (SocketChannel) key.channel();
                    UIAClientSocket clientSocket = (UIAClientSocket) key.attachment();
                    boolean removeKey = true;
                    try {
                        if ( key.isValid() && key.isConnectable() ) {
                            if ( !channel.finishConnect() ) {
                                clientSocket.sendException( new IllegalArgumentException( "Connection Failed for: " + clientSocket.getSocketInfo() ) );
                            } else {
                                clientSocket.sendOpened();
                                // After connecting only reads matter until sendRequest widens the
                                // interest set.
                                key.interestOps( SelectionKey.OP_READ );
                            }
                        }
                        if ( key.isValid() && key.isReadable() ) {
                            // With 100 bytes pending, the first read returns 100 and the next
                            // returns 0, so 100 bytes are sent and the key removed; with 70000
                            // pending, the buffer fills at 64000, bytesRead stays positive and the
                            // key stays selected for the rest.
                            int bytesRead = channel.read( SOCKET_READ_BUFFER );
                            if ( bytesRead == -1 ) {
                                // End of stream: only this socket is reported and closed.
                                clientSocket.sendException( new IOException( "An existing connection was closed by the remote host" ) );
                                clientSocket.close();
                            } else {
                                // read everything
                                while ( ( bytesRead > 0 ) && ( SOCKET_READ_BUFFER.hasRemaining() ) ) {
                                    bytesRead = channel.read( SOCKET_READ_BUFFER );
                                }
                                if ( SOCKET_READ_BUFFER.position() > 0 ) {
                                    // Only the filled prefix of the shared buffer is copied out
                                    // before it is cleared.
                                    byte[] b = new byte[ SOCKET_READ_BUFFER.position() ];
                                    System.arraycopy( SOCKET_READ_BUFFER.array(), 0, b, 0, b.length );
                                    clientSocket.sendResult( b );
                                }
                                SOCKET_READ_BUFFER.clear();
                                if ( bytesRead > 0 ) {
                                    // buffer was full, more data may be pending
                                    removeKey = false;
                                }
                            }
                        }
                        if ( key.isValid() && key.isWritable() ) {
                            ConcurrentLinkedQueue<byte[]> requets = clientSocket.requests;
                            if ( !requets.isEmpty() ) {
                                // One request per event is written completely, looping on write
                                // until the buffer is drained, and then requestSent is reported.
                                byte[] tmpReq = requets.poll();
                                if ( tmpReq != null ) {
                                    ByteBuffer buffer = ByteBuffer.wrap( tmpReq );
                                    while ( buffer.hasRemaining() ) {
                                        // keep here the client
                                        // (prevent too many re selects)
                                        channel.write( buffer );
                                    }
                                    clientSocket.sendRequestSent();
                                }
                            }
                            // Once the queue is empty, interest drops to OP_READ so that an
                            // always-writable socket stops waking the selector.
                            if ( !requets.isEmpty() ) {
                                // something has occured meanwhile
                                key.interestOps( key.channel().validOps() );
                            } else {
                                key.interestOps( SelectionKey.OP_READ );
                            }
                        }
                    } catch ( IOException e ) {
                        // An I/O error on one channel closes only that channel's socket.
                        clientSocket.sendException( e );
                        clientSocket.close();
                    }
                    if ( !key.isValid() ) {
                        // was closed
                        removeKey = true;
                    }
                    return removeKey;
                }

                private void closeClientSockets( IOException e ) {

                    // getAndSet lets only one caller tear down; because the reference is already
                    // null, each socket's close skips key cancellation, and closing the selector
                    // afterwards releases all its keys.
                    Selector oldSelector = selector.getAndSet( null );
                    if ( oldSelector != null ) {
                        for ( SelectionKey key: oldSelector.keys() ) {
                            UIAClientSocket clientSocket = (UIAClientSocket) key.attachment();
                            clientSocket.sendException( e );
                            clientSocket.close();
                        }
                        try {
                            oldSelector.close();
                        } catch ( IOException e1 ) {
                            LOG.log( Level.SEVERE, "Selector close error.", e1 );
                        }
                    }
                }

                // Returns true only when the executor is shut down and the current thread's
                // interrupt flag is set.
                private boolean isShutdown() {

                    return service.isShutdown() && Thread.currentThread().isInterrupted();
                }
            };
        }
    }
}
