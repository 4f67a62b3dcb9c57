/*
 * Answers the browser's download request with a Save dialog shown on the Swing event thread,
 * anchored on the component given at construction. allowDownload blocks until allowDownloadImpl
 * finishes there. The chosen file comes back through an AtomicReference and the decision through
 * an AtomicBoolean. The download's destination is replaced only when the answer is true.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;

import com.teamdev.jxbrowser.chromium.DownloadHandler;
import com.teamdev.jxbrowser.chromium.DownloadItem;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

final class DownloadHandlerImpl implements DownloadHandler
{
  @Nonnull
  private final JComponent component;

  DownloadHandlerImpl(@Nonnull JComponent component)
  {
    this.component = component;
  }

  @Override
  public boolean allowDownload(DownloadItem downloadItem)
  {
    try
    {
      File destinationFile = downloadItem.getDestinationFile();
      AtomicBoolean ret = new AtomicBoolean();
      AtomicReference<File> retDestinationFile = New.atomicReference();
      // invokeAndWait throws an Error if called on the event dispatch thread; an exception in the
      // dialog code arrives as InvocationTargetException.
      EventQueue.invokeAndWait(new Runnable()
      {
        @Override
        public void run()
        {
          ret.set(allowDownloadImpl(destinationFile, retDestinationFile));
        }
      });
      boolean result = ret.get();
      if (result)
      {
        downloadItem.setDestinationFile(retDestinationFile.get());
      }
      return result;
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag before rethrowing, so callers can still see the interruption.
      Thread.currentThread().interrupt();
      throw ExceptionUtil.toUnchecked(e);
    }
    catch (InvocationTargetException e)
    {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  private boolean allowDownloadImpl(@Nonnull File destinationFile, @Nonnull AtomicReference<File> retDestinationFile)
  {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Save");
    fileChooser.setSelectedFile(destinationFile);
    String destinationFileName = destinationFile.getName();
    // Example: report.pdf gives extension pdf and a *.pdf filter; README or archive. leave the
    // extension empty, and no filter is set.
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
        // The selected folder cannot be written, so the user is told and false refuses the
        // download.
        JOptionPane.showMessageDialog(component,
            "Permissions Error: Cannot create file in " + selectedFile.getParent(), "Access Denied",
            JOptionPane.PLAIN_MESSAGE);
        return false;
      }
      // Re-adds a missing extension, so summary becomes summary.pdf; with an empty extension
      // endsWith is true, and the name is kept.
      if (!selectedFile.getName().endsWith(fileExtension))
      {
        selectedFile = new File(selectedFile.getParent(), selectedFile.getName() + "." + fileExtension);
      }
      retDestinationFile.set(selectedFile);
      return true;
    }
    return false;
  }
}
