/*
 * Replays mouse input on a table cell through the Jemmy operator behind a ULC table operator. Each
 * package-visible entry point wraps its work in a TestCommand run by TestContext. The work then
 * scrolls the cell into view where needed, works out a click point, and sends events through an
 * AbaMouseEventDriver wrapped around a new MouseEventDriver inside the operator's queue tool. The
 * separate-click paths send one mouse phase per command, so the phases of one click run as
 * distinct commands in a fixed order. A focus wait polls until the table has focus or is editing.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Point;
import java.awt.Rectangle;

import javax.annotation.Nullable;

import org.netbeans.jemmy.QueueTool.QueueAction;
import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.drivers.input.MouseEventDriver;
import org.netbeans.jemmy.operators.JTableOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * for internal use only
 *
 */
final class AbaTableOperator {
	/**
	 * Holds only static helpers, so no instances are made.
	 */
	private AbaTableOperator(){
	}
	
	/**
	 * A double mouse click on cell.
	 * 
	 */
	static void clickForEdit(final ULCTableOperator _ulcOP, final int _row, final int _col) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				// Click count 2 with the default button and no modifiers gives a double click on
				// the cell.
				clickOnCell(_ulcOP.getJemmyJTableOperator(), _row, _col, 2, Operator.getDefaultMouseButton(), 0);
			}
		});
	}
	
	/**
	 * ABA-Copy of {@link ExtendedJTableOperator#clickOnCell(int, int, int, int)}
	 * but based on {@link AbaMouseEventDriver#clickMouse(org.netbeans.jemmy.ComponentOperator, int, int, int, int, int, Timeout)}
	 * 
	 */
	private static void clickOnCell(final ExtendedJTableOperator _op, final int _row, final int _col, final int _clickCount, final int _button, final int _modifiers) {
		// The table is shown and scrolled to the cell before the click point is taken, so the
		// point refers to the cell's position after scrolling.
		_op.makeComponentVisible();
		_op.scrollToCell(_row, _col);
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				// The point is computed inside the queued action, so it reflects the table's
				// layout at the moment of the click.
				Point point = _op.getPointToClick(_row, _col);
				clickMouse(_op, point.x, point.y, _clickCount, _button, _modifiers);
				return null;
			}
		});
	}
	
	/**
	 * ABA-Copy of {@link ExtendedJTableOperator#clickMouse(int, int, int, int, int)}
	 * but based on {@link AbaMouseEventDriver#clickMouse(org.netbeans.jemmy.ComponentOperator, int, int, int, int, int, Timeout)}
	 * 
	 */
	private static void clickMouse(final ExtendedJTableOperator _op, final int _x, final int _y, final int _clickCount, final int _button, final int _modifiers) {
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				MouseEventDriver driver = new MouseEventDriver();
				AbaMouseEventDriver abaDriver = new AbaMouseEventDriver(driver);
				// The click timeout is created from the operator's own timeouts under the
				// MouseClickTimeout key.
				abaDriver.clickMouse(_op, _x, _y, _clickCount, _button, _modifiers,
					_op.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
				return null;
			}
		});
	}
	
	/**
	 * Only requests focus and returns at once; call waitHasFocusOrIsEditing afterwards to block
	 * until focus has arrived.
	 */
	static void giveFocusWithoutWait(final ULCTableOperator _ulcOP) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				new AbaMouseFocusDriver().giveFocusWithoutWait(_ulcOP.getJemmyJTableOperator());
			}
		});
	}
	
	static void waitHasFocusOrIsEditing(final ULCTableOperator _ulcOP) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				waitHasFocusOrIsEditingImpl(_ulcOP.getJemmyJTableOperator());
			}
		});
	}
	
	private static void waitHasFocusOrIsEditingImpl(final JTableOperator _op) {
		final Waiter focusWaiter = new Waiter(new Waitable() {
			@Override
			public Object actionProduced(Object obj) {
				// Waiter stops on a non-null result, so the empty string only marks success and
				// null keeps polling; an open cell editor also ends the wait.
				return (_op.hasFocus() || _op.isEditing()) ? "" : null;
			}

			@Override
			public String getDescription() {
				return("Wait table-based component has focus or is editing");
			}   });
		// The wait limit is cloned from the operator's WaitFocusTimeout; only interruption is
		// caught below, so a timeout propagates to the caller.
		focusWaiter.setTimeoutsToCloneOf(_op.getTimeouts(), "ComponentOperator.WaitFocusTimeout");
		focusWaiter.setOutput(_op.getOutput().createErrorOutput());
		try {
			focusWaiter.waitAction(null);
		} catch(InterruptedException ie) {
			// On interruption the trace is printed and the method returns as if the wait had
			// finished.
			_op.getOutput().printStackTrace(ie);
		}    
	}
	
	/**
	 * Sends moved/entered, pressed, released and clicked in that order, each as its own command; a
	 * null point means the cell's default click point.
	 */
	static void clickSeparatelyOnCell(final ULCTableOperator _ulcOP, final int _row, final int _col, @Nullable Point _pointToClick) {
		clickActionOnCell(_ulcOP, _row, _col, _pointToClick, ClickAction.MovedEntered);
		clickActionOnCell(_ulcOP, _row, _col, _pointToClick, ClickAction.Pressed);
		clickActionOnCell(_ulcOP, _row, _col, _pointToClick, ClickAction.Released);
		clickActionOnCell(_ulcOP, _row, _col, _pointToClick, ClickAction.Clicked);
	}
	
	private static void clickActionOnCell(final ULCTableOperator _ulcOP, final int _row, final int _col, final Point _pointToClick, final ClickAction _action) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				clickActionOnCellImpl(_ulcOP.getJemmyJTableOperator(), _row, _col, _pointToClick, Operator.getDefaultMouseButton(), 0, _action);
			}
		});
	}
	
	private static void clickActionOnCellImpl(final ExtendedJTableOperator _op, final int _row, final int _col, final Point _pointToClick,
		final int _button, final int _modifiers, final ClickAction _action)
	{
		_op.makeComponentVisible();
		_op.scrollToCell(_row, _col);
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				Point point = _pointToClick;
				// Without an explicit point, the operator's default point for the cell is used.
				if (null == point) {
					point = _op.getPointToClick(_row, _col);
				}
				clickMouseActionOnCell(_op, point.x, point.y, _button, _modifiers, _action);
				return null;
			}
		});
	}
	
	/**
	 * Mouse phases that can be dispatched one at a time; clickMouseActionOnCell handles every
	 * constant except ClicksReleasedClicked, and the top-left variant handles only
	 * MovedEnteredPressed and ClicksReleasedClicked.
	 */
	private enum ClickAction {
		MovedEntered,
		Pressed,
		MovedEnteredPressed,
		Exited,
		Released,
		Clicked,
		ClicksReleasedClicked
	}
	
	private static void clickMouseActionOnCell(final ExtendedJTableOperator _op, final int _x, final int _y, final int _button, final int _modifiers, final ClickAction _action) {
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				MouseEventDriver driver = new MouseEventDriver();
				AbaMouseEventDriver abaDriver = new AbaMouseEventDriver(driver);

				switch (_action) {
				case MovedEntered:
					abaDriver.dispatchMovedEntered(_op, _x, _y, _button,
							_op.getTimeouts()
									.create("ComponentOperator.MouseClickTimeout"));
					break;
				case Pressed:
					abaDriver.dispatchPressed(_op, _x, _y, _button, _modifiers,
							_op.getTimeouts()
									.create("ComponentOperator.MouseClickTimeout"));
					break;
				case MovedEnteredPressed:
					abaDriver.dispatchMovedEnteredPressed(_op, _x, _y, _button, _modifiers,
						_op.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
					break;
				case Exited:
					// The exited, released and clicked phases take no timeout, unlike the moved
					// and pressed phases above.
					abaDriver.dispatchMouseExited(_op, _x, _y, _button, _modifiers);
					break;
				case Released:
					abaDriver.dispatchMouseReleased(_op, _x, _y, _button, _modifiers);
					break;
				case Clicked:
					abaDriver.dispatchMouseClicked(_op, _x, _y, _button, _modifiers);
					break;
				default:
					// Reached for ClicksReleasedClicked, which only the top-left path supports.
					throw new IllegalArgumentException("not supported " + _action);
				}

				return null;
			}
		});
	}
	
	/**
	 * mouse-click on upper-left corner of cell.
	 * 
	 */
	static void clickSeparatelyOnCellAtTopLeft(final ULCTableOperator _ulcOP,
		final int _row, final int _col, final int _clickCount,
		final int _button, final int _modifiers)
	{
		// The first command moves, enters and presses; the second sends the clicks, the release
		// and the click, and only this second phase uses the click count.
		clickActionOnCellAtTopLeft(_ulcOP, _row, _col, _clickCount, _button, _modifiers, ClickAction.MovedEnteredPressed);
		clickActionOnCellAtTopLeft(_ulcOP, _row, _col, _clickCount, _button, _modifiers, ClickAction.ClicksReleasedClicked);
	}
	
	private static void clickActionOnCellAtTopLeft(final ULCTableOperator _ulcOP,
		final int _row, final int _col, final int _clickCount,
		final int _button, final int _modifiers, final ClickAction _action)
	{
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				// Delegates to the ExtendedJTableOperator overload of the same name inside the
				// test command.
				clickActionOnCellAtTopLeft(_ulcOP.getJemmyJTableOperator(), _row, _col, _clickCount, _button, _modifiers, _action);
			}
		});
	}
	
	private static void clickActionOnCellAtTopLeft(final ExtendedJTableOperator _op,
		final int _row, final int _col, final int _clickCount,
		final int _button, final int _modifiers, final ClickAction _action)
	{
		// Nothing here scrolls or makes the component visible, so the cell must already be on
		// screen.
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				// Cell bounds exclude intercell spacing; adding 1 aims one pixel inside the
				// top-left corner, e.g. a cell at (40,16) is clicked at (41,17).
				Rectangle rect = _op.getCellRect(_row, _col, false);
				clickMouseActionOnCellAtTopLeft(_op, (int) rect.getX() + 1,
					(int) rect.getY() + 1, _clickCount, _button, _modifiers, _action);
				return null;
			}
		});
	}
	
	/**
	 * mouse-click on upper-left corner of cell.
	 * 
	 */
	private static void clickMouseActionOnCellAtTopLeft(final ExtendedJTableOperator _op, final int _x, final int _y,
		final int _clickCount,	final int _button, final int _modifiers, final ClickAction _action)
	{
		_op.getQueueTool().invokeSmoothly(new QueueAction("Path selecting") {
			@Override
			public Object launch() {
				MouseEventDriver driver = new MouseEventDriver();
				AbaMouseEventDriver abaDriver = new AbaMouseEventDriver(driver);
				
				switch (_action) {
				case MovedEnteredPressed:
					// The press phase of the top-left path passes a null timeout.
					abaDriver.dispatchMovedEnteredPressed(_op, _x, _y, _button, _modifiers, null);
					break;
					
				case ClicksReleasedClicked:
					abaDriver.dispatchMouseClicksReleasedClicked(_op, _x, _y, _clickCount,
						_button, _modifiers,
							_op.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
					break;
					
				default:
					throw new IllegalArgumentException("not supported " + _action);
				}
				
				return null;
			}});
	}
}
