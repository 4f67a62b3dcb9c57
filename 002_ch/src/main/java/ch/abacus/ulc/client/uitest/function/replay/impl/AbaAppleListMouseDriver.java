/*
 * Jemmy list driver that selects JList items by clicking the centre of each item's cell. For
 * multiple selection it clicks the first index plainly and each later index with Meta modifiers
 * added, the Command-click gesture. Each click first scrolls the item into view when called off
 * the event dispatch thread. It then reads the cell bounds and clicks inside a QueueTool action,
 * so both happen on the event queue. Items are not checked afterwards for being selected.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.QueueTool.QueueAction;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.LightSupportiveDriver;
import org.netbeans.jemmy.drivers.MultiSelListDriver;
import org.netbeans.jemmy.drivers.input.MouseEventDriver;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JListOperator;

public final class AbaAppleListMouseDriver extends LightSupportiveDriver implements MultiSelListDriver {

	/**
	 * One QueueTool shared by every click this driver makes.
	 */
	private final QueueTool queueTool = new QueueTool();

	/**
	 * Constructs a AbaAppleListMouseDriver object.
	 */
	public AbaAppleListMouseDriver() {
		// Registers the driver only for JListOperator, given by class name.
		super(new String[] { "org.netbeans.jemmy.operators.JListOperator" });
	}

	/**
	 * Not verifying an item is checked.
	 */
	@Override
	public void selectItem(ComponentOperator oper, int index) {
		clickOnItem((JListOperator) oper, index);
	}

	@Override
	public void selectItems(ComponentOperator oper, int[] indices) {
		// An empty indices array throws ArrayIndexOutOfBoundsException here. The first index is
		// clicked with no modifiers.
		clickOnItem((JListOperator) oper, indices[0]); // select file
		for (int i = 1; i < indices.length; i++) // CMD + click files
			clickOnItem((JListOperator) oper, indices[i], (KeyEvent.META_DOWN_MASK | InputEvent.META_MASK | JListOperator.getDefaultMouseButton()), 1);
	}

	private void clickOnItem(JListOperator oper, int index) {
		clickOnItem(oper, index, 0);
	}

	private void clickOnItem(JListOperator oper, int index, int modifiers) {
		// On the dispatch thread scrolling is skipped and the cell bounds are read as they stand.
		if (!QueueTool.isDispatchThread())
			oper.scrollToItem(index);
		queueTool.invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				Rectangle rect = oper.getCellBounds(index, index);
				// Example: a cell at (0, 40) sized 120x20 gets one click at (60, 50).
				DriverManager.getMouseDriver(oper).clickMouse(oper, rect.x + (rect.width / 2), rect.y + (rect.height / 2), 1, JListOperator.getDefaultMouseButton(),
						modifiers, oper.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
				return null;
			}
		});
	}

	private void clickOnItem(@Nonnull final JListOperator oper, final int index, final int modifiers, int button) {
		if (!QueueTool.isDispatchThread())
			oper.scrollToItem(index);
		queueTool.invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				Rectangle rect = oper.getCellBounds(index, index);
				// A fresh event driver per click sends exactly the modifier mask and button passed
				// in, instead of the driver that DriverManager would pick.
				AbaMouseEventDriver driver = new AbaMouseEventDriver(new MouseEventDriver());
				driver.clickMouse(oper, modifiers, rect.x + (rect.width / 2), rect.y + (rect.height / 2), 1, false, button, oper.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
				return null;
			}
		});
	}

}
