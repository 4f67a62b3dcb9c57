// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.trusted;

import com.ulcjava.base.client.IBrowserService;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens documents with the desktop's browser.
 */
public class AllPermissionsBrowserService implements IBrowserService {

    private static final Logger LOG = Logger.getLogger(AllPermissionsBrowserService.class.getName());

    public AllPermissionsBrowserService() {
    }

    @Override
    public void showDocument(String urlString) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(urlString));
            } else {
                LOG.warning("no browser to show " + urlString);
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            LOG.log(Level.WARNING, "cannot show " + urlString, e);
        }
    }

    /**
     * The target (a browser window name) is not used on the desktop.
     */
    @Override
    public void showDocument(String urlString, String target) {
        showDocument(urlString);
    }
}
