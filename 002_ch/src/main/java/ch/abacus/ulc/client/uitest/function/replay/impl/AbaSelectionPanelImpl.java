/*
 * Replays actions on a range selection panel that holds from, to and single text entries. Actions
 * such as selecting a range, triggering the prompt and changing mode are sent as named calls
 * through the component's invokeULC, run as a test command on the AWT thread. The entry editors
 * are found through the panel's "editorOids" baggage attribute, where index 0 is from, 1 is to and
 * 2 is the single entry. Each found editor is wrapped in an AbaTextEntryImpl. getEntry is
 * package-visible so the proxy can locate entries.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ArrayUtil;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IASelectionPanel;
import ch.abacus.ulc.client.uitest.function.replay.IATextEntry;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.awt.Container;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class AbaSelectionPanelImpl extends AbstractAbaRangeSelectionImpl implements IASelectionPanel {

    AbaSelectionPanelImpl(@Nonnull ULCComponentOperator operator) {
        super(operator);
    }

    @Override
    protected void select(String rangeSpec) {
        // The panel is focused before the server-side call, so the replayed select acts on the
        // focused panel.
        focus();
        replayServerSide("replaySelect", new Object[]{rangeSpec});
    }

    @Override
    protected void focusUsingMouseClick() {
        // click on the single text entry if there is one
        final IATextEntry singleEntry = createEntryImpl(2);
        if (singleEntry != null) {
            singleEntry.focus(UITesting.CLICK);
        } else {
            super.focusUsingMouseClick();
        }
    }

    @Override
    protected boolean considerFocusedIfFocusIs(Component focusedComp, Component ownComp) {
        if (super.considerFocusedIfFocusIs(focusedComp, ownComp)) return true;
        // because focus is on the AbaEntry and not on the Container itself, a check of
        // this container requires a hierarchy check
        return ((Container) ownComp).isAncestorOf(focusedComp);
    }

    @Override
    public void trigger() {
        focus();
        replayServerSide("replayPrompt", ArrayUtil.EMPTY_OBJECT_ARRAY);
    }

    @Override
    public IASelectionPanel changeMode(String mode) {
        replayServerSide("replayChangeMode", new Object[]{mode});
        return this;
    }

    /**
     * Runs as a test command, then inside AbaOperatorUtil.awt, and calls invokeULC(1, methodName,
     * args) on the panel's UI component. trigger, select and changeMode all go through this path.
     */
    private void replayServerSide(final String methodName, final Object[] args) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                AbaOperatorUtil.awt(new Runnable() {
                    @Override
                    public void run() {
                        ((ULCComponentOperator) operator()).getUIComponent().invokeULC(1, methodName, args);
                    }
                });
            }
        });
    }

    @Override
    public IATextEntry from() {
        return createEntryImpl(0);
    }

    @Override
    public IATextEntry to() {
        return createEntryImpl(1);
    }

    @Nullable
    private IATextEntry createEntryImpl(int index) {
        final UIComponent comp = getEntry(index);
        if (comp == null) {
            return null;
        }
        // The entry's basic object is mapped back to its facade operator, which must be an
        // AbaEntryOperator or the cast fails.
        final AbaEntryOperator op = (AbaEntryOperator) AWTOperator.toFacadeObject(comp.getBasicObject());
        return new AbaTextEntryImpl(op);
    }

    /**
     * Returns the UIComponent of the range text field with the given editor index,
     * or null if there is none.
     */
    @Nullable
    UIComponent getEntry(final int index) {
        // Waits for pending asynchronous work first, so the baggage read reflects the current
        // editors.
        waitForAsync();
        return (UIComponent) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                final UIComponent comp = ((ULCComponentOperator) operator()).getUIComponent();
                final IBaggage baggage = CallableResolver.baggageOf(comp);
                final int[] editorOids = (int[]) baggage.getBaggageAttribute("editorOids");
                // One slot per editor index; an index beyond the array throws. An oid of -1 means
                // there is no editor, so no result is set and null is returned.
                final int editorOid = editorOids[index];
                if (editorOid != -1) {
                    setResult(CallableResolver.callableOf(comp, editorOid));
                }
            }
        });
    }

    @Nonnull
    @Override
    public IASelectionPanel focus(IInteraction how) {
        // Overridden only to narrow the return type to IASelectionPanel for chaining.
        super.focus(how);
        return this;
    }

    @Nonnull
    @Override
    public IASelectionPanel choose(@Nonnull Object value) {
        super.choose(value);
        return this;
    }

}
