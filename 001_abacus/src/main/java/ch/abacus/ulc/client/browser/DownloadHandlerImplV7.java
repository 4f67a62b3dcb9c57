/*
 * Handles a download start for the newer engine. It asks the user for a target file with a Save
 * dialog on the Swing event thread, placed over the component registered for the requesting
 * browser. It then tells the download either to go to that file or to cancel. The calling thread
 * waits for the dialog, and the chosen file comes back through an AtomicReference.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.download.callback.StartDownloadCallback;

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

final class DownloadHandlerImplV7 implements StartDownloadCallback
{
  @Override
  public void on(@Nonnull Params params, @Nonnull Action action)
  {
    try
    {
      Browser browser = params.browser().get();
      File destinationFile = new File(params.download().target().suggestedFileName());
      AtomicReference<File> retDestinationFile = New.atomicReference();
      // invokeAndWait blocks until the dialog closes; it throws an Error if called on the event
      // dispatch thread itself, and dialog exceptions arrive as InvocationTargetException.
      EventQueue.invokeAndWait(() -> {
        File chosen = chooseDestinationInEdt(browser, destinationFile);
        retDestinationFile.set(chosen);
      });
      File ret = retDestinationFile.get();
      // A null result covers both a canceled dialog and an unwritable folder; either way the
      // download is canceled.
      if (ret != null)
      {
        action.download(ret.toPath());
      }
      else
      {
        action.cancel();
      }
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag before rethrowing unchecked, so callers further up still see
      // the interruption.
      Thread.currentThread().interrupt();
      throw ExceptionUtil.toUnchecked(e);
    }
    catch (InvocationTargetException e)
    {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  @Nullable
  private File chooseDestinationInEdt(@Nullable Browser browser, @Nonnull File destinationFile)
  {
    // The component found for this browser is the parent of both the file dialog and the error
    // message.
    JComponent component = RegistryV7.findByBrowse(browser);
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Save");
    fileChooser.setSelectedFile(destinationFile);
    String destinationFileName = destinationFile.getName();
    // Example: for report.pdf the extension is pdf and the dialog filters on *.pdf; for README or
    // archive. the extension stays empty and no filter is set.
    int lastIndexOf = destinationFileName.lastIndexOf('.');
    String fileExtension = "";
    if (lastIndexOf != -1)
    {
      fileExtension = destinationFileName.substring(lastIndexOf + 1);
      if (!fileExtension.isEmpty())
      {
        fileChooser.setFileFilter(new FileNameExtensionFilter("*." + fileExtension, fileExtension));
      }
    }
    int ret = fileChooser.showSaveDialog(component);
    if (ret == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = fileChooser.getSelectedFile();
      // TODO better move the test to a more appropriate place
      if (!selectedFile.getParentFile().canWrite())
      {
        // The chosen folder cannot be written, so the user is told and null is returned, which
        // cancels the download.
        JOptionPane.showMessageDialog(component,
            "Permissions Error: Cannot create file in " + selectedFile.getParent(), "Access Denied",
            JOptionPane.PLAIN_MESSAGE);
        return null;
      }
      // Adds the suggested extension back when the typed name lacks it, so summary becomes
      // summary.pdf; an empty extension makes endsWith true, so the name is kept.
      if (!selectedFile.getName().endsWith(fileExtension))
      {
        selectedFile = new File(selectedFile.getParent(), selectedFile.getName() + "." + fileExtension);
      }
      return selectedFile;
    }
    return null;
  }
}
