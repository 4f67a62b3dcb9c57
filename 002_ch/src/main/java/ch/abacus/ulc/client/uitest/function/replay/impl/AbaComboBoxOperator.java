/*
 * Combo box operator that splits item selection into two steps. openPopupOrSelect waits for the
 * item and for the box to be enabled. If the popup is already open it selects the item directly;
 * otherwise it presses the mouse on the arrow button and leaves it held. The returned pair tells
 * whether the popup was opened, plus the item index. chooseItem is called after an opened popup:
 * it moves over that index in the popup list and releases the button there.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.java.Pair;

import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;

import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.QueueTool.QueueAction;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.MouseDriver;
import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.JListOperator;
import org.netbeans.jemmy.util.EmptyVisualizer;

/**
 * Derived from {@link org.netbeans.jemmy.operators.JComboBoxOperator}.
 * 
 */
final class AbaComboBoxOperator extends JComboBoxOperator {

	AbaComboBoxOperator(@Nonnull JComboBox b) {
		super(b);
	}

	@Nonnull
	Pair<Boolean, Integer> openPopupOrSelect(String item) {
		getOutput().printLine("About to open popup or select \"" + item + "\" item in combobox\n    : " + toStringSource());
		getOutput().printGolden("About to open popup or select \"" + item + "\" item in combobox");
		int index = waitItem(item, getComparator());
		try {
			waitComponentEnabled();
		} catch (InterruptedException e) {
			throw new JemmyException("Interrupted", e);
		}
		oldSleep();
		if (isPopupVisible()) {
			selectItem(item);
			// Pair (false, index) means the item is already selected and no chooseItem call is
			// needed.
			return New.pair(false, index);
		}
		// Press only, no release, near the button's top-left corner. chooseItem later releases
		// this button over the item.
		getButton().pressMouse(3, 3);
		return New.pair(true, index);
	}

	void chooseItem(final int index) {
		getOutput().printLine("Choose " + Integer.toString(index) + "'th item in combobox\n    : " + toStringSource());
		getOutput().printGolden("Choose " + Integer.toString(index) + "'th item in combobox");
		// The popup list gets this operator's environment and an EmptyVisualizer, so it uses the
		// same timeouts and output without its own activation step.
		final JListOperator list = new JListOperator(waitList());
		list.copyEnvironment(this);
		list.setVisualizer(new EmptyVisualizer());
		getTimeouts().sleep("JComboBoxOperator.BeforeSelectingTimeout");
		if (!QueueTool.isDispatchThread()) {
			list.scrollToItem(index);
		}
		new QueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				Rectangle rect = list.getCellBounds(index, index);
				MouseDriver mouseDriver = DriverManager.getMouseDriver(list);
				int x = rect.x + rect.width / 2;
				int y = rect.y + rect.height / 2;
				// move over the item, then release the button pressed when opening the popup
				mouseDriver.moveMouse(list, x, y);
				mouseDriver.releaseMouse(list, x, y, JListOperator.getDefaultMouseButton(), 0);
				return null;
			}
		});
	}

	private void oldSleep() {
		// This is a string comparison: "1.8" and "11" both sort after "1.4", so the waits run on
		// those versions.
		if (System.getProperty("java.specification.version").compareTo("1.4") > 0) {
			QueueTool queueTool = new QueueTool();
			queueTool.setOutput(getOutput().createErrorOutput());
			// Three successive waits for an empty event queue, each called with 10.
			queueTool.waitEmpty(10);
			queueTool.waitEmpty(10);
			queueTool.waitEmpty(10);
		}
	}
}
