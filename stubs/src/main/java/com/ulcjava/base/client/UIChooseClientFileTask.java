// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Lets the user choose client files for the server: chooseClientFile shows the file service's
 * chooser; the choice goes back as "sendSuccessful" [paths, names] or "sendFailed" [reason,
 * description].
 */
public class UIChooseClientFileTask extends UIProxy {

    /** The user cancelled. */
    public static final int CANCELLED = 1;
    /** The chooser failed. */
    public static final int FAILED = 2;

    public void chooseClientFile(final FileChooserConfig fileChooserConfig, final UIComponent parent) {
        SwingUtilities.invokeLater(() -> {
            File[] files;
            try {
                Component parentComponent = parent == null ? null : parent.getBasicComponent();
                files = ClientEnvironmentAdapter.getFileService().chooseFiles(fileChooserConfig, parentComponent);
            } catch (RuntimeException e) {
                sendFailed(FAILED, String.valueOf(e.getMessage()));
                return;
            }
            if (files == null || files.length == 0) {
                sendFailed(CANCELLED, null);
                return;
            }
            String[] paths = new String[files.length];
            String[] names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getParent();
                names[i] = files[i].getName();
            }
            sendSuccessful(new Object[] {paths, names});
        });
    }

    protected void sendSuccessful(Object[] result) {
        invokeULC("sendSuccessful", result);
    }

    protected void sendFailed(int reason, String description) {
        invokeULC("sendFailed", new Object[] {reason, description});
    }
}
