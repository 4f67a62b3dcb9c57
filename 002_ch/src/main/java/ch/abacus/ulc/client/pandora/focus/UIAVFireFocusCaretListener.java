package ch.abacus.ulc.client.pandora.focus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// define a small helper class to handle events from blinking Timer
public class UIAVFireFocusCaretListener implements ActionListener
{
	private UIAVFireFocusCaret caret;

	public UIAVFireFocusCaretListener(UIAVFireFocusCaret caret)
	{
		this.caret = caret;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each timer tick flips the caret between its drawn and hidden phases.
		caret.toggle();
	}
}
