/*
 * Holds back an AWT event while the UI session that owns its window is blocked. getSession maps
 * the top-level root of the event source to an active session through that session's blocked root
 * panes. postAfterUnblock then registers a listener that posts the event again once the session
 * unblocks.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.IBlockedSessionListener;
import com.ulcjava.base.client.InputBlocker;
import com.ulcjava.base.client.UISession;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("javadoc")
final class InputBlockerUtil
{
	private InputBlockerUtil()
	{
	}

	/**
	 * @return false, is no need to postAfterUnblock.
	 */
	static boolean postAfterUnblock(@Nonnull final AWTEvent event)
	{
		final UISession session = getSession(event);
		if (session == null)
		{
			return false;
		}
		if (!InputBlocker.isBlockedSession(session))
		{
			return false;
		}
		// Returning true tells the caller the event is now deferred. The listener removes itself
		// on the first unblock, so each event is posted again just once through
		// AbacusEventFilterQueue.
		InputBlocker.addBlockedSessionListener(session, new IBlockedSessionListener()
		{
			@Override
			public void sessionIsBlocking()
			{
			}

			@Override
			public void sessionUnblocked()
			{
				InputBlocker.removeBlockedSessionListener(session, this);
				AbacusEventFilterQueue.postQueuedEvent(event);
			}
		}, false);
		return true;
	}

	@Nullable
	private static UISession getSession(@Nonnull AWTEvent event)
	{
		Object source = event.getSource();
		if (!(source instanceof Component))
		{
			return null;
		}
		// Two components match when SwingUtilities.getRoot gives the same top-level container. The
		// first active session that has such a blocked root pane is returned, and null means no
		// blocked session owns the event's window.
		Component eventRoot = SwingUtilities.getRoot((Component)source);
		for (UISession session : UISession.getActiveSessions())
		{
			List<JRootPane> rootPanesToBlock = InputBlocker.getRootPanesToBlock(session);
			if (rootPanesToBlock != null)
			{
				for (JRootPane rootPane : rootPanesToBlock)
				{
					Component rootPaneRoot = SwingUtilities.getRoot(rootPane);
					if (eventRoot == rootPaneRoot)
					{
						return session;
					}
				}
			}
		}
		return null;
	}

}
