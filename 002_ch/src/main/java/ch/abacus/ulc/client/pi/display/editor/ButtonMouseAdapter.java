/*
 * Turns a held mouse button into repeated action events for the wrapped listener. A press creates
 * a daemon timer. After 500 ms its task loops while the click flag is set, posting actionPerformed
 * to the event dispatch thread every 100 ms. Release, exit and click all call cancel, which clears
 * the flag and drops the timer. A button let go before 500 ms gets no action from this adapter.
 */
package ch.abacus.ulc.client.pi.display.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 *         This class is used to attach the click-and-hold auto repeat function
 *         to arrow buttons.
 *         
 * 
 */

public class ButtonMouseAdapter implements MouseListener, MouseMotionListener
{
    private boolean click = false;
    private ActionListener actionListener;
    /**
     * Non-null only between a press and the next cancel; mousePressed uses this to tell that a
     * repeat is already running.
     */
    private Timer timer;


    public ButtonMouseAdapter(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }


    public void mousePressed(MouseEvent e)
    {
        this.click = true;
        if (timer != null)
        // A fire may be in effect
        {
            return;
        }

        createTimer();

        try
        {
            fire(e);
        }
        catch (IllegalStateException is)
        // The timer may already be cancelled
        {
            createTimer();
        }
    }


    private void createTimer()
    {
        timer = new Timer("ButtonTimer", true);
    }


    private void fire(final MouseEvent e)
    {
        // Holding for one second gives a first action at about 500 ms and then roughly one per 100
        // ms, so about five in all.
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                ButtonMouseAdapter.this.click = true;
                while (ButtonMouseAdapter.this.click)
                {
                    try
                    {
                        // This runs on the timer thread: the action is handed to the event dispatch thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                ButtonMouseAdapter.this.actionListener
                                        .actionPerformed(new ActionEvent(e.getSource(), e.getID(), ""));
                            }
                        });
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ie)
                    {
                        ButtonMouseAdapter.this.click = false;
                    }
                }
            }
        }, 500);
    }


    /**
     * Clearing the flag stops a loop that is already running after its current sleep; cancelling
     * the timer discards a task still waiting out its delay.
     */
    private void cancel()
    {
        this.click = false;
        if (timer != null)
        {
            timer.cancel();
        }
        timer = null;
    }


    public void mouseEntered(MouseEvent e)
    {
    }


    public void mouseReleased(MouseEvent e)
    {
        cancel();
    }


    public void mouseExited(MouseEvent e)
    {
        cancel();
    }


    public void mouseDragged(MouseEvent e)
    {
    }


    public void mouseClicked(MouseEvent e)
    {
        cancel();
    }


    public void mouseMoved(MouseEvent e)
    {
    }
}
