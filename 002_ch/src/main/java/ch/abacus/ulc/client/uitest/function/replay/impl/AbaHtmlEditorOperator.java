/*
 * Test operator for the HTML editor UI component. Each action runs inside a TestContext command.
 * typeNew, changeMode, resetModified and isModified run synchronously on the Swing event thread
 * through SwingUtilities.invokeAndWait, and interrupt or invocation failures are rethrown as
 * unchecked exceptions. getText reads the editor content directly inside its command. When the
 * registry object is an RtfEditorTableCellPanel, the object that the panel supplies is used
 * instead.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.rtf.RtfEditorTableCellPanel;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.netbeans.jemmy.operators.JComponentOperator;

final class AbaHtmlEditorOperator extends ULCComponentOperator {

    public AbaHtmlEditorOperator(JComponentOperator _operator) {
        super(_operator);
    }


    @Override
    protected Component getBasicObjectForRegistry() {
        Component ret = super.getBasicObjectForRegistry();
        // When the editor sits inside a table-cell panel, the panel's own registry object replaces
        // the panel itself.
        if (ret instanceof RtfEditorTableCellPanel) {
            RtfEditorTableCellPanel pane = (RtfEditorTableCellPanel)ret;
            ret = pane.getBasicObjectForRegistry();
        }
        return ret;
    }


    UIAHtmlEditor getUIAHtmlEditor() {
        // The cast requires the wrapped UI component to be a UIAHtmlEditor.
        return (UIAHtmlEditor) getUIComponent();
    }


    String getText() {
        return (String)TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override public void proceed() {
                // Unlike the other actions, this read is made in the test command without
                // switching to the Swing event thread.
                setResult(getUIAHtmlEditor().getEditor().getContent());
            }
        });
    }


    void typeNew(final String _text) {
        runVoidAWTCommand(new Runnable() {
            @Override public void run() {
                getUIAHtmlEditor().replaySetContent(_text);
            }
        });
    }


    void changeMode(final Object _mode) {
        runVoidAWTCommand(new Runnable() {
            @Override public void run() {
                // Only an argument equal to the string "HTML" selects HTML mode; any other value,
                // including null, passes false.
                getUIAHtmlEditor().replayChangeMode("HTML".equals(_mode));
            }
        });
    }


    void resetModified() {
        runVoidAWTCommand(new Runnable() {
            @Override public void run() {
                getUIAHtmlEditor().resetModified();
            }
        });
    }


    boolean isModified() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override public void proceed() {
                // The AtomicBoolean carries the result out of the Runnable, because the anonymous
                // class can capture only effectively final variables.
                final AtomicBoolean bool = new AtomicBoolean();
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override public void run() {
                            bool.set(getUIAHtmlEditor().isModified());
                        }
                    });
                }
                catch (InterruptedException | InvocationTargetException exc) {
                    // proceed declares no checked exceptions here, so interruption and failures on
                    // the event thread are rethrown unchecked.
                    throw ExceptionUtil.toUnchecked(exc);
                }
                setResult(bool.get());
            }
        });
    }


    /**
     * Shared helper: runs _run on the Swing event thread and blocks until it finishes, all within
     * one test command.
     */
    private void runVoidAWTCommand(final Runnable _run) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override public void proceed() {
                try {
                    SwingUtilities.invokeAndWait(_run);
                }
                catch (InterruptedException | InvocationTargetException exc) {
                    throw ExceptionUtil.toUnchecked(exc);
                }
            }
        });
    }

}
