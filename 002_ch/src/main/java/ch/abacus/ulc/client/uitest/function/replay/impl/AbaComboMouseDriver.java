/*
 * Jemmy driver that selects a combo box item with the mouse. An open popup goes through the
 * inherited driver; for a closed one, the arrow button is pressed and the item is then chosen with
 * the button still down.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import javax.swing.JComboBox;

import org.netbeans.jemmy.drivers.lists.JComboMouseDriver;
import org.netbeans.jemmy.operators.ComponentOperator;

/**
 * Jemmy list driver for combo boxes. A closed combo box is opened by pressing its arrow button and the
 * item is chosen by releasing the button over it (the gesture of {@link AbaComboBoxOperator}); an open
 * popup is handled as Jemmy's mouse driver does.
 */
public final class AbaComboMouseDriver extends JComboMouseDriver {

	@Override
	public void selectItem(ComponentOperator oper, int index) {
		AbaComboBoxOperator combo = new AbaComboBoxOperator((JComboBox) oper.getSource());
		// Copies the caller's operator environment, such as timeouts, onto the new operator, so
		// both drive the combo box alike.
		combo.copyEnvironment(oper);
		if (combo.isPopupVisible()) {
			super.selectItem(oper, index);
			return;
		}
		// Pressed without releasing; chooseItem releases the button over the item.
		combo.getButton().pressMouse(3, 3);
		combo.chooseItem(index);
	}
}
