/*
 * Collects closers in a WeakHashMap keyed by the resource itself. A resource that is
 * garbage-collected drops out of the map without being closed. closeAll closes the remaining
 * resources under the map's lock and then empties the map.
 */
package ch.abacus.ulc.client.vnc.shared;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.WeakHashMap;

public class AMESCloserSet {
    private final Map<Object, AMESCloser<? extends Object>> closers = new WeakHashMap<Object, AMESCloser<? extends Object>>();

    public <T> void registerCloseOf(AMESCloser<T> closer) {
        synchronized (closers) {
            // The key is the resource itself. If the resource is already gone, the key is null.
            // Registering the same resource again replaces the earlier closer.
            closers.put(closer.getThing().get(), closer);
        }
    }

    /**
     * Register the socket for closure.
     *
     * @param s the socket
     * @return the object that has just been registered.
     */
    public Socket registerCloseOf(final Socket s) {
        // The anonymous closer uses only the parameter passed to close, not s. It therefore holds
        // the socket weakly, which lets the map entry clear once the socket is collected.
        registerCloseOf(new AMESCloser<Socket>(s) {
            @Override
            protected void close(Socket thing) throws IOException {
                thing.close();
            }
        });
        return s;
    }

    public ServerSocket registerCloseOf(final ServerSocket s) {
        registerCloseOf(new AMESCloser<ServerSocket>(s) {
            @Override
            protected void close(ServerSocket thing) throws IOException {
                thing.close();
            }
        });
        return s;
    }

    public void closeAll() throws IOException {
        synchronized (closers) {
            // If one close throws, the loop stops and clear is skipped. The remaining closers stay
            // registered.
            for (AMESCloser<?> c : closers.values()) {
                c.close();
            }

            closers.clear();
        }
    }
}
