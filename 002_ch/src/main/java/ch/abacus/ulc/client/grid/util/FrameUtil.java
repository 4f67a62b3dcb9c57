/*
 * Static helpers that bind the Escape key on a window's root pane, either to a given action or to
 * a click on a given button, and look up the action currently bound. The binding uses the
 * focused-window input map, so Escape fires whenever the window has focus, whichever child holds
 * it.
 */
package ch.abacus.ulc.client.grid.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

class FrameUtil
{
	private FrameUtil()
	{
	}


	public static void setEscapeKeyButton(RootPaneContainer jFrame, final JButton button)
	{
		addEscapeKeyAction(jFrame, new AbstractAction() {

			public void actionPerformed(ActionEvent evt)
			{
				button.doClick();
			}
		});
	}


	public static void addEscapeKeyAction(RootPaneContainer jFrame, Action action)
	{
		String actionKey = "escapeAction";
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		InputMap inputMap = jFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Since the key "escapeAction" is fixed, a later call replaces the earlier action instead
		// of adding a second one.
		inputMap.put(escape, actionKey);

		ActionMap actionMap = jFrame.getRootPane().getActionMap();
		actionMap.put(actionKey, action);
	}


	public static Action getEscapeKeyAction(RootPaneContainer jFrame)
	{
		InputMap inputMap = jFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionMap actionMap = jFrame.getRootPane().getActionMap();

		// Returns null when Escape has no entry in this input map, and also when its key maps to
		// no action.
		Object actionKey = inputMap.get(escapeKeyStroke);
		Action escapeAction = null;
		if (actionKey != null)
		{
			escapeAction = actionMap.get(actionKey);
		}

		return escapeAction;
	}

}
