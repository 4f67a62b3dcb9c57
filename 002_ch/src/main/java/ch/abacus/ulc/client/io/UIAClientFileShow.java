/*
 * Opens a client file with the platform's document handler through ClientUtilities.openDocument.
 * If the optional clientFileShowListener event is enabled, opening happens on a daemon thread with
 * the flag set to true, and a documentClosed event is then fired on the event thread. Otherwise
 * the document is opened directly on the calling thread with the flag false, and any failure is
 * only logged.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.lib.print.ClientUtilities;

import com.ulcjava.base.client.UIProxy;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class UIAClientFileShow extends UIProxy {
    private static final Logger LOG = Logger.getLogger(UIAClientFileShow.class.getSimpleName());

    public UIAClientFileShow() {
    }

    public void show(final ClientFileContainer file) {
        LOG.info("showing: " + file.toString());
        // The separate thread lets openDocument block without holding up the caller; daemon status
        // keeps it from stopping JVM exit.
        if (isOptionalEventEnabled("clientFileShowListener")) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClientUtilities.openDocument(file.getFile().getAbsolutePath(), true);
                    } catch (IOException e) {
                        LOG.log(Level.WARNING, file.toString(), e);
                        return;
                    } finally {
                        // Sits in finally, so documentClosed is fired even when openDocument
                        // throws and the catch returns early.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                fireEventULC("clientFileShowListener", "documentClosed", new Object[] { file });
                            }
                        });
                    }
                }
            }, "waitForTermination for " +  file.getFile().getPath());
            t.setDaemon(true);
            t.start();
        } else {
            try {
                ClientUtilities.openDocument(file.getFile().getAbsolutePath(), false);
            } catch (IOException e) {
                LOG.log(Level.WARNING, file.toString(), e);    
            }
        }
    }
}
