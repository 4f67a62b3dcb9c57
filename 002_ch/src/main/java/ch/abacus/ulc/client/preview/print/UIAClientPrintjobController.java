/*
 * A client-side ULC proxy that supplies the local printer list, opens the spooler window and
 * prints. print turns serialized job descriptions into PrintJobDescription objects and downloads
 * each document into a fresh temp folder, reporting progress through invokeULC. It then prints
 * either at once on the calling thread or through the PrintSpoolerController queue.
 * requestPrinterList watches the session and sends the list only while that session has not ended
 * or failed.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.lib.print.FolderHelper;
import ch.abacus.lib.print.PrintJobDescription;
import ch.abacus.lib.print.PrintJobLogger;
import ch.abacus.lib.print.PrinterList;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class UIAClientPrintjobController extends UIProxy
{
  private UISession mySession = null;
  private final static Object MUTEX = new Object();
  /**
   * Static, so the session listener is added only once for the class, not once per proxy.
   */
  private volatile static boolean hasHadStateListener = false;
  /**
   * Reset to true on each request, and cleared by the listener when the watched session ends or
   * fails.
   */
  private final AtomicBoolean sessionOk = new AtomicBoolean(true);

  private PrintJobLogger logger = new PrintJobLogger(true);

  public void requestPrinterList()
  {
    sessionOk.set(true);
    synchronized (MUTEX)
    {
      mySession = getSession();
      if (!hasHadStateListener)
      {
        mySession.addSessionStateListener(new ISessionStateListener()
        {
          @Override
          public void sessionStarted(UISession session) throws Exception
          {
          }

          @Override
          public void sessionEnded(UISession session) throws Exception
          {
            // Only the session stored in mySession counts, and the listener removes itself so it
            // acts once.
            if (mySession == session)
            {
              mySession.removeSessionStateListener(this);
              sessionOk.set(false);
            }
          }

          @Override
          public void sessionError(UISession session, Throwable reason)
          {
            if (mySession == session)
            {
              mySession.removeSessionStateListener(this);
              sessionOk.set(false);
            }
          }
        });
        hasHadStateListener = true;
      }

    }
    // Built outside the lock; if the session ends meanwhile, the flag check below drops the reply.
    final List<String> serializedPrinters = PrinterList.buildSerializePrinterList(true);

    if (sessionOk.get()) SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        invokeULC("sendPrinterList", new Object[]{serializedPrinters});
      }
    });

  }

  public void showClientPrintControllerFrame()
  {
    PrintSpoolerControllerFrame.spoolerFrame().setVisible(true);
  }

  public void print(String info, boolean synchronousPrinting, boolean logPrintEntries, List<byte[]> serializedPrintJobDescriptions)
  {
    try
    {
      System.setProperty("ch.abacus.print.logging", logPrintEntries ? "true" : "false");
      List<PrintJobDescription> descriptions = new ArrayList<PrintJobDescription>();
      for (byte[] serializedForm : serializedPrintJobDescriptions)
      {
        try
        {
          // Each entry is decoded as UTF-8 text. Every Java platform supports UTF-8, so the catch
          // is not reached in practice.
          descriptions.add(new PrintJobDescription().deserialize(new String(serializedForm, "UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
        }
      }

      logger.receivedPrintjob(descriptions);
      logger.log(descriptions);

      final File tempFolder = FolderHelper.uniqueFolder();
      FileUtil.mkdirs(tempFolder);
      // iterate over a copy, failed downloads are removed from descriptions
      final List<PrintJobDescription> tempDescriptions = new ArrayList<PrintJobDescription>(descriptions);
      // The total is fixed before downloading. With three descriptions where the second fails,
      // progress reads 1 of 3, 2 of 3 and 3 of 3, and two descriptions remain.
      final int size = descriptions.size();
      for (int i = 0; i < tempDescriptions.size(); i++)
      {
        PrintJobDescription description = tempDescriptions.get(i);
        try
        {
          invokeULC("handleProgressDownload", new Object[]{Integer.valueOf(i + 1), Integer.valueOf(size)});
          description.getDocument(tempFolder);
        }
        catch (IOException io)
        {
          // A failed download removes the description and reports it with its stack trace, and the
          // remaining downloads continue.
          descriptions.remove(description);
          invokeULC("handleFailedDownload", new Object[]{description.serialize(), ExceptionUtil.stackTrace(io)});
        }
      }
      // The first remaining description decides the order: the whole list is reversed only when it
      // asks for both reverse order and separate subjobs.
      if (descriptions.size() > 0 && descriptions.get(0).isReverse() && descriptions.get(0).isSeparateSubjobs())
      {
        Collections.reverse(descriptions);
      }
      if (synchronousPrinting)
      {
        // Synchronous printing runs the whole job tree on the calling thread instead of going
        // through the spooler queue.
        PrintSpoolJob job = new PrintSpoolJob.MainPrintSpoolJob(info, descriptions, tempFolder);
        PrintSpoolerControllerFrame.spoolerFrame().addSpooljob(job);
        job.printJobs(job);
      }
      else
      {
        PrintSpoolerController.printJobs(info, descriptions, tempFolder);
      }
    }
    finally
    {
      // Sent even if deserializing, downloading or printing throws.
      invokeULC("handleDownloadComplete");
    }
  }
}
