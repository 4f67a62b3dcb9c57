/*
 * Disables a window together with the visible windows owned around it while another window stays
 * usable, and later re-enables them. All blockers share one static RefSet, locked by its own
 * monitor. release re-enables a window only when removeRefCount returns zero for it, so windows
 * counted by overlapping blockers stay disabled. block() must come before release(); a release
 * without a prior block returns at once.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.LogUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.awt.AWTUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class WindowBlocker implements WindowListener
{
    private static final Logger LOG = LogUtil.getLogger();
    @TestOnly
    public static final boolean FORCE_OLD_WINDOWS_IMPL = Boolean.parseBoolean(System.getProperty("ch.abacus.WindowBlocker.old", "false"));

    private static final RefSet<Window> mGlobalBlockedWindows = new RefSet<Window>();

    /**
     * Filled by block() and cleared by release(); null means no block is active for this instance.
     */
    private HashSet<Window> mWindowsToBeBlocked;
    private final Window mBlockedWindow;
    private final Window mBlockingWindow;

    /**
     * Requires a non-null blockedWindow. A non-modal dialog owned by a frame climbs to that frame,
     * so the frame and its visible owned windows get blocked. The blocking window is removed from
     * the result, so it stays usable even when it is owned inside that tree.
     */
    private static HashSet<Window> computeAllWindowsToBeBlocked(final Window blockedWindow, @Nullable final Window blockingWindow)
    {
        final HashSet<Window> result = new HashSet<Window>();

        // Search for owner window (owners and dialogs may be blocked as well)
        Window root = blockedWindow;

        // Walks up owners to the first Frame, the first window showing modally or the topmost
        // owner. Everything owned from that root down gets blocked.
        while(!(root instanceof Frame) && root.getOwner() != null && ((root instanceof ModalWindowInterface) ?
                !(((ModalWindowInterface) root).isShowingModal())
                :
                !((root instanceof Dialog) && ((Dialog) root).isModal())))
        {
            root = root.getOwner();
        }

        addWindowAndOwnedWindows(root, result);

        if(blockingWindow != null)
        {
        	result.remove(blockingWindow);
        }

        return result;
    }

    private static void addWindowAndOwnedWindows(final Window window, final HashSet<Window> windowsToBeBlocked)
    {
        // The root is added even when hidden, but hidden children and everything they own are
        // skipped.
        windowsToBeBlocked.add(window);

        for(final Window child : window.getOwnedWindows())
        {
            if(child.isVisible())
            {
            	addWindowAndOwnedWindows(child, windowsToBeBlocked);
            }
        }
    }

    public WindowBlocker(final Window blockedWindow, @Nullable final Window blockingWindow)
    {
        mBlockedWindow = blockedWindow;
        mBlockingWindow = blockingWindow;
    }

    public void block()
    {
    	LOG.info("blocking " + this);

    	synchronized(mGlobalBlockedWindows)
    	{
    		// The tree is recomputed on every call, before the add check, so release works from
    		// the latest computation.
    		mWindowsToBeBlocked = computeAllWindowsToBeBlocked(mBlockedWindow, mBlockingWindow);

    		// A false result from add on the shared set ends the call before any window is
    		// disabled or given a listener.
    		if(!mGlobalBlockedWindows.add(mBlockedWindow))
    		{
    			return;
    		}

    		for(final Window window : mWindowsToBeBlocked)
			{
				if(isNewBlockLogic())
				{
					window.setEnabled(false);
					window.addWindowListener(this);
				}
				else
				{
					window.setFocusableWindowState(false);
					window.setEnabled(false);
				}
				mGlobalBlockedWindows.add(window);
			}
    	}
    }

    public void release(final boolean avoidToFront)
    {
    	release(avoidToFront,false);
    }

    public void release(final boolean avoidToFront, final boolean transferFocus)
    {
        LOG.info("releasing " + this);

        synchronized(mGlobalBlockedWindows)
        {
            if(mWindowsToBeBlocked == null)
            {
            	return; // should not happen !!
            }

            // On this path the windows stay disabled and mWindowsToBeBlocked is not cleared.
            if(mGlobalBlockedWindows.removeRefCount(mBlockedWindow) > 1)
            {
            	// Only this blocker's listener goes now.
            	if(isNewBlockLogic())
            	{
            		for(final Window window : mWindowsToBeBlocked)
            		{
            			window.removeWindowListener(this);
            		}
            	}
            	return;
            }

            for(final Window window : mWindowsToBeBlocked)
            {
                // Each window is re-enabled only when removeRefCount returns zero for it.
                if(mGlobalBlockedWindows.removeRefCount(window) == 0)
                {
                	if(isNewBlockLogic())
        			{
        				window.removeWindowListener(this);
        				window.setEnabled(true);
        			}
        			else
        			{
        				window.setEnabled(true);
        				window.setFocusableWindowState(true);

        			}
                }
            }

            mWindowsToBeBlocked = null;
        }

        // Runs outside the lock. By default the blocked window comes to the front; with
        // avoidToFront, focus moves only if transferFocus asks, going to the most recent focus
        // owner or else to the window itself.
        if (!avoidToFront)
        {
            mBlockedWindow.toFront();
        }
        else if(transferFocus)
        {
        	boolean transferToWindow = true;
        	try
        	{
	        	Component component = AWTUtil.getMostRecentFocusOwner(mBlockedWindow);
	        	if(component!=null)
	        	{
	        		transferToWindow = false;
	        		component.requestFocus();
	        	}
        	}
        	catch(Exception e)
        	{
        		Logger.getLogger(WindowBlocker.class.getName()).log(Level.WARNING,"Unexpected error while transfer focus", e);
        	}

        	// fall back to the window itself if no focus owner was found
        	if(transferToWindow)
        		mBlockedWindow.transferFocus();
        }
    }

    public static boolean isWindowBlocked(final Window w)
    {
        synchronized(mGlobalBlockedWindows)
        {
            return mGlobalBlockedWindows.contains(w);
        }
    }

	@Override
	public void windowOpened(WindowEvent e)	{}

	@Override
	public void windowClosing(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e)	{}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowActivated(WindowEvent e)
	{
		// Under the listener logic, activating any blocked window raises and focuses the blocking
		// window instead; with no blocking window nothing happens.
		if(mBlockingWindow!=null)
		{
			mBlockingWindow.toFront();
			mBlockingWindow.requestFocus();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * macOS always uses the listener logic. Elsewhere it is used unless the
	 * ch.abacus.WindowBlocker.old property parses as true, which instead makes windows unfocusable
	 * as well as disabled.
	 */
	private static boolean isNewBlockLogic()
	{
		if(OSUtil.isMac())
		{
			return true;
		}
		if(FORCE_OLD_WINDOWS_IMPL)
		{
			return false;
		}
		return true;
	}
}
