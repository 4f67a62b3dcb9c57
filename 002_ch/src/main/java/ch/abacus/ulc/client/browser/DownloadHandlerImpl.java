/*
 * Handles a browser download request by asking the user where to save the file. on runs the Swing
 * save dialog on the event dispatch thread, waits for it, and then either starts the download to
 * the chosen path or cancels it. chooseDestinationInEdt proposes the suggested file name,
 * restricts the filter to its extension, checks that the folder can be written, appends a missing
 * extension and asks before overwriting.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.movie.AbaMovieFileChooser;
import ch.abacus.java.nls.ClientNls;

import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

final class DownloadHandlerImpl implements StartDownloadCallback {

    @Nonnull
    private final JComponent component;

    DownloadHandlerImpl(@Nonnull JComponent component) {
        this.component = component;
    }

    @Override
    public void on(@Nonnull Params params, @Nonnull Action action) {
        try {
            // Only the suggested name is used, so the proposal is relative to the chooser's
            // directory.
            File destinationFile = new File(params.download().target().suggestedFileName());
            AtomicReference<File> retDestinationFile = New.atomicReference();
            // invokeAndWait blocks this thread until the dialog is closed, and the AtomicReference
            // carries the result back across threads; calling invokeAndWait on the event dispatch
            // thread itself throws an Error.
            EventQueue.invokeAndWait(() -> {
                File destination = chooseDestinationInEdt(destinationFile);
                retDestinationFile.set(destination);
            });
            File ret = retDestinationFile.get();
            if (ret != null) {
                action.download(ret.toPath());
            } else {
                action.cancel();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing as unchecked.
            Thread.currentThread().interrupt();
            throw ExceptionUtil.toUnchecked(e);
        } catch (InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Nullable
    private File chooseDestinationInEdt(@Nonnull File destinationFile) {
        JFileChooser fileChooser;
        if ("true".equals(System.getProperty("ch.abacus.useFastFileChooser"))) {
            fileChooser = new AbaMovieFileChooser();
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setDialogTitle(ClientNls.getTranslatedText("SAVE"));

        // The remembered directory is set before the selected file, so the suggested name is shown
        // inside that directory.
        BrowserUtil.loadCurrentDirectory(fileChooser);
        fileChooser.setSelectedFile(destinationFile);

        // filter on filename (without path)
        String destinationFileName = destinationFile.getName();
        // Example: "report.pdf" gives extension "pdf" and a filter "*.pdf"; "README" has no dot
        // and "archive." has an empty extension, so neither gets a filter.
        int lastIndexOf = destinationFileName.lastIndexOf('.');
        String fileExtension = "";
        if (lastIndexOf != -1) {
            fileExtension = destinationFileName.substring(lastIndexOf + 1);
            if (!fileExtension.isEmpty()) {
                fileChooser.setFileFilter(new FileNameExtensionFilter("*." + fileExtension, fileExtension));
            }
        }

        int ret = fileChooser.showSaveDialog(component);
        // Any result other than approval, such as cancelling or closing the dialog, yields null
        // and cancels the download.
        if (ret != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        BrowserUtil.storeCurrentDirectory(fileChooser);

        File selectedFile = fileChooser.getSelectedFile();
        // Checked before the extension is appended, against the folder the user picked.
        if (!selectedFile.getParentFile().canWrite()) {
            JOptionPane.showMessageDialog(component, "Permissions Error: Cannot create file in " + selectedFile.getParent(), "Access Denied", JOptionPane.DEFAULT_OPTION);
            return null;
        }
        // With an empty extension endsWith is always true, so no suffix is added; otherwise
        // "summary" typed for a ".pdf" download becomes "summary.pdf".
        if (!selectedFile.getName().endsWith(fileExtension)) {
            selectedFile = new File(selectedFile.getParent(), selectedFile.getName() + "." + fileExtension);
        }

        if (selectedFile.exists()) {
            ret = JOptionPane.showConfirmDialog(component,
                    ClientNls.getTranslatedTextArgs("FILE_ALREADY_EXISTS_CHOICE", selectedFile.getName()),
                    ClientNls.getTranslatedText("OVERWRITE"), JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel aborts the download; No reopens the chooser with this file preselected,
            // recursing until the user picks another name, approves an overwrite or cancels; any
            // other answer keeps this file.
            if (ret == JOptionPane.CANCEL_OPTION) {
                return null;
            }
            if (ret == JOptionPane.NO_OPTION) {
                return chooseDestinationInEdt(selectedFile);
            }
        }
        return selectedFile;
    }
}
