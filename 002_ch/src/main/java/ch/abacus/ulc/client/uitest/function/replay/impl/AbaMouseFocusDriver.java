package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ArrayUtil;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.QueueTool.QueueAction;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.FocusDriver;
import org.netbeans.jemmy.drivers.LightSupportiveDriver;
import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * Gives focus to components by clicking on them.
 *
 */
final class AbaMouseFocusDriver extends LightSupportiveDriver implements FocusDriver {

	/**
	 * Each driver instance keeps its own queue tool.
	 */
	private QueueTool queueTool;

	public AbaMouseFocusDriver() {
		// No operator class names are passed, so this driver is bound to no operator class by
		// name.
		super(ArrayUtil.EMPTY_STRING_ARRAY);
		queueTool = new QueueTool();
	}

	/**
	 * Obtains focus for the operator, retrying once if the first try did not
	 * give the focus, and then waiting for the focus.
	 * 
	 * This method uses {@link #ulcGiveFocusImpl(AWTComponentOperator)} to obtain focus.
	 * 
	 * @param op focusable operator
	 * @see #giveFocus(ComponentOperator)
	 */
	void giveFocusWithRetry(AWTComponentOperator op) {
		// The first click does not wait. Only the retry waits, and it blocks until focus arrives
		// or the jemmy wait times out.
		if (!op.hasFocus()) {
			ulcGiveFocusImpl(op);
			if (!op.hasFocus()) {
				ulcGiveFocusImpl(op);
				op.waitHasFocus();
			}
		}
	}
    
      /**
       * Tries to focus the component by clicking on
        * getCenterXForClick(), getCenterYForClick() coordinates.
       *
       * @param oper a ComponentOperator specifying a component for which
       * focus is to be requested.
       */
    @Override
     public void giveFocus(ComponentOperator oper) {
         if (!oper.hasFocus()) {
             giveFocusImpl(oper);
             oper.waitHasFocus();
         }
     }

	/**
	 * Clicks on the jemmy operator behind the ULC operator, inside a ULC test command.
	 */
	private void ulcGiveFocusImpl(final AWTComponentOperator op) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				giveFocusImpl(op.getJemmyComponentOperator());
			}
		});
	}

	/**
	 * Returns true if a click was issued. It does not wait for focus to actually arrive.
	 */
	boolean giveFocusWithoutWait(ComponentOperator oper) {
		if (!oper.hasFocus()) {
			giveFocusImpl(oper);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A single default-button click at the click centre with no modifiers. The press is held for
	 * the operator's "ComponentOperator.MouseClickTimeout".
	 */
	private void giveFocusImpl(final ComponentOperator oper) {
		queueTool.invokeSmoothly(new QueueAction("Mouse click to get focus") {
			 @Override
			 public Object launch(){
				 DriverManager.getMouseDriver(oper).
                        clickMouse(oper,
                            oper.getCenterXForClick(),
                            oper.getCenterYForClick(),
                            1,
                            Operator.getDefaultMouseButton(),
                            0,
                            oper.getTimeouts().create("ComponentOperator.MouseClickTimeout"));
				return null;
			 }
			});
	}

	/**
	 * Tries to focus the component if it does not have focus. This method is executed as a test command.
	 * @param op focusable component against which focus is requested
	 * @return true if the component did not have focus and a focus click was issued.
	 */
	static boolean focusIfNecessary(@Nonnull final ComponentOperator op) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			protected void proceed() {
				// A fresh driver is created for every call.
				boolean ret = new AbaMouseFocusDriver().giveFocusWithoutWait(op);
				setResult(ret);
			}
		});
	}


}
