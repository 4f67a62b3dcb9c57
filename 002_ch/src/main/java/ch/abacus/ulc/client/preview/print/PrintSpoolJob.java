/*
 * Models one print job in the spooler's job tree and drives its conversion and printing. A job
 * points to its parent and registers itself in the parent's child list, and cancellation and
 * titles are read up this chain. printJobs hands the job's descriptions to a PrintJobConverter.
 * Its callbacks print each produced document, create and print a child job for each sub-task list,
 * and report progress to the spooler frame through activateJob, deactivateJob and failedJob.
 * MainPrintSpoolJob is the root of a tree and has no parent.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.lib.print.AbaMovieConfiguration;
import ch.abacus.lib.print.PrintJobConverter;
import ch.abacus.lib.print.PrintJobDescription;
import ch.abacus.lib.print.PrintJobLogger;
import ch.abacus.lib.print.PrintThread;
import ch.abacus.lib.print.PrintThreadDelegate;
import ch.abacus.lib.print.ULCPrintJob;
import ch.abacus.ulc.client.uitest.AbaMovieClientPrintJob;
import ch.abacus.ulc.shared.SwingErrorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

public class PrintSpoolJob implements PrintSpoolJobInterface
{
  /**
   * Null only for a root job; any other parent must be a PrintSpoolJob, because cancel casts it.
   */
  private PrintSpoolJobInterface parent;
  private DefaultMutableTreeNode node;
  private List<PrintJobDescription> descriptions;
  private File tempFolder;
  private Date date;

  /**
   * The converted job this spool job stands for; when it is null, getTitle falls back to the
   * parent's title.
   */
  private ULCPrintJob parentJob;

  /**
   * Set by cancel on this job or on one of its direct children; MainPrintSpoolJob reads it without
   * consulting a parent.
   */
  protected boolean cancelled;
  private PrintJobLogger logger = new PrintJobLogger(true);

  private List<PrintSpoolJobInterface> children = new ArrayList<PrintSpoolJobInterface>();

  /**
   * Creating a child job is enough to link it into the parent's getChildren list, and the creation
   * time is kept for the tree display.
   */
  public PrintSpoolJob(PrintSpoolJobInterface parent, ULCPrintJob parentJob, List<PrintJobDescription> descriptions, File tempFolder)
  {
    if (parent != null)
    {
      parent.getChildren().add(this);
    }
    this.parent = parent;
    this.descriptions = descriptions;
    this.tempFolder = tempFolder;
    this.parentJob = parentJob;
    date = new Date();
  }

  @Override
  public Date getDate()
  {
    return date;
  }

  public ULCPrintJob getParentJob()
  {
    return parentJob;
  }

  public File getTempFolder()
  {
    return tempFolder;
  }

  @Override
  public boolean isCancelled()
  {
    // A job counts as cancelled if it or any ancestor is, since each call recurses into the
    // parent. A job with a null parent must override this, as MainPrintSpoolJob does, or the call
    // throws a NullPointerException.
    return cancelled || parent.isCancelled();
  }

  @Override
  public void cancel()
  {
    // Marks this job and its direct parent, so the parent's other children also report cancelled
    // through the upward check in isCancelled.
    cancelled = true;
    if (parent != null)
    {
      ((PrintSpoolJob) parent).cancelled = true;
    }
  }

  @Override
  public String getTitle()
  {
    // A sub-job created in onSubTasksReady carries the converter's ULCPrintJob, so it shows that
    // job's name.
    return parentJob == null ? parent.getTitle() : parentJob.getJobName();
  }

  @Override
  public PrintSpoolJobInterface getParent()
  {
    return parent;
  }

  @Override
  public List<PrintSpoolJobInterface> getChildren()
  {
    return children;
  }
  
  public List<PrintJobDescription> getDescriptions()
  {
    return descriptions;
  }

  @Override
  public DefaultMutableTreeNode getNode()
  {
    return node;
  }

  @Override
  public void setNode(DefaultMutableTreeNode node)
  {
    this.node = node;
  }

  /**
   * theJob is the job whose tree node is marked as printing and then done for each produced
   * document. The root passes itself, while a sub-job passes the job that created it. The
   * converter works on theJob's ULCPrintJob together with this job's descriptions and temp folder.
   */
  public void printJobs(final PrintSpoolJob theJob)
  {
    PrintSpoolerControllerFrame.spoolerFrame().activateJob(theJob);
    ULCPrintJob parent = theJob.getParentJob();
    logger.converting();
    final PrintJobConverter converter = new PrintJobConverter(parent, tempFolder, new PrintJobConverter.PrintJobControllerDelegate()
    {
      @Override
      public void onNewPrintJobReady(final ULCPrintJob printJob)
      {
        // Every callback checks cancellation first, so after a cancel the next callback only logs
        // instead of printing or creating sub-jobs.
        if (!PrintSpoolJob.this.isCancelled())
        {
          PrintSpoolerControllerFrame.spoolerFrame().activateJob(theJob);
          try
          {
            final File document = printJob.getDocument();
            boolean useAbaMoviePrinter = AbaMovieConfiguration.useAbaMoviePrinter(true);
            if (useAbaMoviePrinter)
            {
              new AbaMovieClientPrintJob().print(document);
            }
            else
            {
              // Without the movie printer the document goes through a PrintThread, and a reported
              // failure is shown in an error dialog over the spooler frame.
              PrintThread thread = new PrintThread(new PrintThreadDelegate()
              {
                @Override
                public void printed(ULCPrintJob thePrintJob)
                {
                }

                @Override
                public void failed(ULCPrintJob printJob, String stacktrace)
                {
                  SwingErrorDialog error = new SwingErrorDialog(PrintSpoolerControllerFrame.spoolerFrame(),
                                                                "Error while printing",
                                                                "Unexpected Error",
                                                                null,
                                                                null,
                                                                stacktrace);
                  error.setVisible(true);
                  error.dispose();
                }
              }, false, document, printJob);
              thread.run(true);
            }
          }
          finally
          {
            // The finally marks theJob's node done even if printing throws, so the tree does not
            // stay in the Printing state.
            PrintSpoolerControllerFrame.spoolerFrame().deactivateJob(theJob);
          }
        }
        else
        {
          logger.cancelled();
        }
      }

      @Override
      public void onSubTasksReady(final ULCPrintJob theJob, List<PrintJobDescription> subtasks)
      {
        if (!PrintSpoolJob.this.isCancelled())
        {
          // Each sub-task list becomes a child job. Its constructor links it to this job, it is
          // shown under this job's node, and it is printed at once with this job as the node to
          // highlight.
          PrintSpoolJob newJob = new PrintSpoolJob(PrintSpoolJob.this, theJob, subtasks, tempFolder);
          PrintSpoolerControllerFrame.spoolerFrame().addSpooljob(newJob);
          newJob.printJobs(PrintSpoolJob.this);
        }
        else
        {
          logger.cancelled();
        }
      }

      @Override
      public void onFailure(String message, Throwable throwable)
      {
        // Failures are reported whether or not the job was cancelled: the node is marked Failed,
        // and the error goes to both the print job logger and the java.util.logging logger.
        PrintSpoolerControllerFrame.spoolerFrame().failedJob(PrintSpoolJob.this);
        logger.failed(message, throwable);
        Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, message, throwable);
      }

      @Override
      public void onFinishedPrintJob(ULCPrintJob theJob)
      {
        if (!PrintSpoolJob.this.isCancelled())
        {
          logger.endPrintjob(theJob);
          // This job's node and its direct children are marked done before the finished
          // ULCPrintJob is removed.
          PrintSpoolerControllerFrame.spoolerFrame().deactivateJob(PrintSpoolJob.this);
          theJob.remove();
        }
        else
        {
          logger.cancelled();
        }
      }
    });
    converter.buildPrintjobsFromDescription(descriptions, true);
  }

  /**
   * Root of a job tree, with no parent and no ULCPrintJob, so it supplies its own title and
   * cancellation check.
   */
  public final static class MainPrintSpoolJob extends PrintSpoolJob
  {
    private String title;

    public MainPrintSpoolJob(String title, List<PrintJobDescription> descriptions, File tempFolder)
    {
      super(null, null, descriptions, tempFolder);
      // the first non-empty description title wins, the given title is the fallback
      for (PrintJobDescription description : descriptions)
      {
        // Example: for description titles null, "" and "Report", the loop stops at "Report". With
        // no descriptions, or none with a title, the constructor argument is used.
        this.title = description.getTitle();
        if (this.title != null && this.title.length() > 0)
        {
          break;
        }
      }
      if (this.title == null || this.title.length() == 0)
      {
        this.title = title;
      }
    }

    @Override
    public boolean isCancelled()
    {
      // Only the own flag is read, because there is no parent to consult; a child's cancel still
      // reaches it by setting this flag.
      return cancelled;
    }

    @Override
    public String getTitle()
    {
      return title;
    }
  }
}
