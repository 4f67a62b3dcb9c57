/*
 * Runs one background daemon thread, started when the class loads, that works through a queue of
 * root print jobs one at a time. printJobs creates a MainPrintSpoolJob, shows it in the spooler
 * frame and queues it. The thread polls the queue about once a second and prints the oldest job
 * unless it was cancelled. It then removes the job from the frame and deletes its temp folder.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.java.FileUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.lib.print.PrintJobDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PrintSpoolerController extends Thread
{

  private final static Object MUTEX = new Object();
  private final static PrintSpoolerController controller;

  /**
   * Shared queue of waiting root jobs, guarded by MUTEX; the oldest entry sits at index 0.
   */
  private static final List<PrintSpoolJob> tickets = new ArrayList<PrintSpoolJob>();

  static
  {
    controller = new PrintSpoolerController();
    controller.start();
  }

  public PrintSpoolerController()
  {
    super("PrintSpoolerThread");
    setDaemon(true);

  }

  public final static void printJobs(String info, List<PrintJobDescription> descriptions, File tempFolder)
  {
    PrintSpoolJob job = new PrintSpoolJob.MainPrintSpoolJob(info, descriptions, tempFolder);
    PrintSpoolerControllerFrame.spoolerFrame().addSpooljob(job);
    controller().addPrintJob(job);
  }

  @Override
  public void run()
  {
    while (true)
    {
      PrintSpoolJob ticket = null;
      ThreadUtil.sleep(1000L);
      synchronized (MUTEX)
      {
        if (tickets.size() > 0)
        {
          ticket = tickets.get(0);
          tickets.remove(ticket);
        }
      }
      if (ticket != null)
      {
        try
        {
          if (!ticket.isCancelled())
          {
            ticket.printJobs(ticket);
          }
          // The job leaves the frame and its temp folder is deleted, whether it printed or was
          // cancelled while queued.
          PrintSpoolerControllerFrame.spoolerFrame().removeJob(ticket);
          FileUtil.deleteContent(ticket.getTempFolder());
          FileUtil.delete(ticket.getTempFolder());
        }
        catch (RuntimeException rte)
        {
          // A RuntimeException from one job is printed, and the loop goes on with the next job.
          rte.printStackTrace();
        }
      }
    }
  }

  public final static PrintSpoolerController controller()
  {
    return controller;
  }

  public void addPrintJob(PrintSpoolJob job)
  {
    // A job cancelled before it is queued never reaches the queue.
    if (job.isCancelled()) return;
    synchronized (MUTEX)
    {
      tickets.add(job);
    }
  }

}
