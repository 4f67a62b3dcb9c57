/*
 * Replays font-style pane input during UI tests. setLocationInfo first makes sure the pane has
 * focus. It then runs a test command that switches to the AWT thread through AbaOperatorUtil.awt
 * and passes the recorded caret, click and modifier data to the pane's replaySendLocationInfo.
 * Focusing "by mouse click" is replaced by a focus driver API call, made after pending
 * asynchronous work has finished.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.uitest.function.replay.IAFontStylePane;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import org.netbeans.jemmy.drivers.focus.APIFocusDriver;

final class AbaFontStylePaneImpl extends ComponentImpl implements IAFontStylePane {

    AbaFontStylePaneImpl(ULCComponentOperator _operator) {
        super(_operator);
    }


    @Override
    public ULCComponentOperator operator() {
        return (ULCComponentOperator)super.operator();
    }


    @Override
    public IAFontStylePane setLocationInfo(final int _advanceMode, final int _currentCaretPos, final int _clickCount,
                                           final boolean _isShiftDown, final boolean _isControlDown)
    {
        // Focus is settled before the replay command is queued, so the location info reaches a
        // pane that already holds focus.
        focusIfNecessary();
        
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override protected void proceed() throws Throwable {
                AbaOperatorUtil.awt(new Runnable() {
                    @Override public void run() {
                        // The cast requires the operator's UI component to be a UIAFontStylePane;
                        // any other component fails here with ClassCastException on the AWT
                        // thread.
                        UIAFontStylePane pane = (UIAFontStylePane)operator().getUIComponent();
                        pane.replaySendLocationInfo(_advanceMode, _currentCaretPos, _clickCount, _isShiftDown,
                            _isControlDown);
                    }
                });
            }
        });
        
        // Returns the same instance so replay steps can be chained.
        return this;
    }


    @Override
    protected void focusUsingMouseClick() {
        // Waits for outstanding asynchronous work first, so focus is not given while earlier
        // replayed actions are still being processed.
        waitForAsync();
        // APIFocusDriver requests focus through the component API instead of generating a real
        // mouse click.
        final APIFocusDriver driver = new APIFocusDriver();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override protected void proceed() throws Throwable {
                driver.giveFocus(operator().getJemmyComponentOperator());
            }
        });
    }
    
}
