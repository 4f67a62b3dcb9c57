/*
 * Answers a page's file-open request with a Swing open dialog. on runs openFileInEdt on the event
 * dispatch thread and waits for it, then opens the chosen file or cancels the request. The dialog
 * uses the page's filter description and extensions and starts in the remembered directory.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.nls.ClientNls;

import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

final class OpenFileCallbackImpl implements OpenFileCallback {

    @Nonnull
    private final JComponent component;

    OpenFileCallbackImpl(@Nonnull JComponent component) {
        this.component = component;
    }

    @Override
    public void on(@Nonnull Params params, @Nonnull Action action) {
        String filterDescription = params.filterDescription();
        List<String> acceptableExtensions = params.acceptableExtensions();

        try {
            AtomicReference<File> retOpenFile = New.atomicReference();
            // Blocks the browser's calling thread until the dialog is closed; the AtomicReference
            // carries the choice back.
            EventQueue.invokeAndWait(() -> {
                File chosen = openFileInEdt(filterDescription, acceptableExtensions);
                retOpenFile.set(chosen);
            });
            File ret = retOpenFile.get();
            if (ret != null) {
                action.open(ret.toPath());
            } else {
                action.cancel();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before rethrowing as unchecked.
            Thread.currentThread().interrupt();
            throw ExceptionUtil.toUnchecked(e);
        } catch (InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Nullable
    private File openFileInEdt(String filterDescription, @Nonnull List<String> extensions) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(ClientNls.getTranslatedText("SELECT_FILE"));

        // Filters are set up before the directory is restored; with an empty extension list the
        // chooser keeps its default accept-all filter.
        BrowserUtil.setupExtensionFilters(fileChooser, filterDescription, extensions);
        BrowserUtil.loadCurrentDirectory(fileChooser);

        int ret = fileChooser.showOpenDialog(component);
        if (ret != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // Stored only after approval, so a cancelled dialog leaves the remembered directory
        // unchanged.
        BrowserUtil.storeCurrentDirectory(fileChooser);
        return fileChooser.getSelectedFile();
    }

}
