/*
 * Releases a designer when its own UI session ends. Events from other sessions are ignored by an
 * identity check. On end or error the listener removes itself, but only the end case releases the
 * designer.
 */
package ch.abacus.ulc.client.pandora;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

public class UIAFireDesignerSessionListener implements ISessionStateListener
{
	private UIAFireDesigner designer;
	private UISession session;
	
	public UIAFireDesignerSessionListener(UIAFireDesigner designer, UISession session)
	{
		this.designer = designer;
		this.session = session;
	}
	
	@Override
	public void sessionStarted(UISession uiSession) throws Exception
	{
	}

	@Override
	public void sessionEnded(UISession uiSession) throws Exception
	{
		if(uiSession == session)
		{
			designer.releaseEverything();
			// Dropping the reference means a second end event could not release the designer
			// again.
			designer = null;
			uiSession.removeSessionStateListener(this);
		}
	}

	@Override
	public void sessionError(UISession uiSession, Throwable throwable)
	{
		if(uiSession == session)
		{
			uiSession.removeSessionStateListener(this);
		}
	}

}
