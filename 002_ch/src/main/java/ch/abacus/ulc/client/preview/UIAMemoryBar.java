/*
 * Progress bar that shows, once a second, the JVM's reserved heap as a percentage of its maximum,
 * and runs a garbage collection when clicked. createBasicObject adds a session listener and a
 * mouse listener and starts the Swing timer. The session listener drops the timer when the session
 * ends or fails, and stop removes both listeners.
 */
package ch.abacus.ulc.client.preview;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProgressBar;
import com.ulcjava.base.client.UISession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class UIAMemoryBar extends UIProgressBar
{
	private JProgressBar progressBar;
	private javax.swing.Timer timer;
	private MouseListener mouseAdapter;
	private ISessionStateListener sessionListener;

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		progressBar = (JProgressBar) super.createBasicObject(arguments);
		sessionListener = new ISessionStateListener()
		{

			@Override
			public void sessionStarted(UISession session) throws Exception
			{
			}

			@Override
			public void sessionEnded(UISession session) throws Exception
			{
				if (timer != null)
					timer.stop();
				timer = null;
			}

			@Override
			public void sessionError(UISession session, Throwable reason)
			{
				if (timer != null)
					timer.stop();
				timer = null;
			}
		};
		UISession.currentSession().addSessionStateListener(sessionListener);
		mouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				System.gc();
			}
		};
		progressBar.addMouseListener(mouseAdapter);
		start();
		return progressBar;
	}

	public void start()
	{
		// Calling start again while the timer runs does nothing, so at most one timer exists.
		if (timer != null)
			return;
		
		timer = new Timer(1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final long usedMem = Runtime.getRuntime().totalMemory();
				// The value reported is totalMemory, the heap currently reserved by the JVM; 256
				// MB of 1024 MB shows 25%. Multiplying by 100L first keeps the division in long
				// arithmetic.
				final long percentage = 100L * Runtime.getRuntime().totalMemory() / Runtime.getRuntime().maxMemory();
				progressBar.setValue((int) percentage);
				double usedMemInMB = usedMem / 1024.0 / 1024.0;
				// Integer division drops the fraction before the MB value is formatted.
				double maxMemInMB = Runtime.getRuntime().maxMemory() / 1024 / 1024;
				progressBar.setString(String.format("%d%%", (int) percentage));
				progressBar.setToolTipText(String.format("%.1f / %.1f MB", usedMemInMB, maxMemInMB));
			}
		});
		timer.setRepeats(true);
		timer.start();
	}

	public void stop()
	{
		progressBar.removeMouseListener(mouseAdapter);
		UISession.currentSession().removeSessionStateListener(sessionListener);
		if (timer != null)
			timer.stop();
		timer = null;
	}
}
