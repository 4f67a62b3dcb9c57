/*
 * Base type for viewer talkers: holds the viewer window in a public field that subclasses set, and
 * declares the operations that start, stop and query an RFB session over messaging streams.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

import java.io.IOException;
import java.net.Socket;

public abstract class RFBViewerTalker {

    public AbaVNCViewer2 viewer;

    protected abstract boolean talkRFB(Socket s, ULCAbaMessagingInputStream eis, ULCAbaMessagingOutputStream eos, ViewerHandler2 talker) throws IOException;

    protected abstract void stop() throws IOException; 

    public abstract Object getViewerObject();

    public abstract long getLastDataExchangeWithHost();
    public abstract void showMessage(String message);

}
