/*
 * Static helper that avoids an extra hop: on the event thread the work runs at once and in order,
 * and from any other thread it is posted with invokeLater.
 */
package ch.abacus.ulc.client.preview.print;

import javax.swing.SwingUtilities;

/**
 * Runs work on the event dispatch thread.
 */
final class SwingHelper
{
  private SwingHelper()
  {
  }

  /**
   * Runs the runnable at once when called on the event dispatch thread, else queues it there.
   * A spool job's node is thus created before a job added on the event thread is printed there.
   */
  static void invokeLaterOnEventThread(Runnable runnable)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      runnable.run();
    }
    else
    {
      SwingUtilities.invokeLater(runnable);
    }
  }
}
