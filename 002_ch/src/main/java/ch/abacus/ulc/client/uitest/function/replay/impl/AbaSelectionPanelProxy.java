package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.AbstractComponentChooser;
import ch.abacus.ulc.client.uitest.function.replay.IASelectionPanel;
import ch.abacus.ulc.client.uitest.function.replay.IATextEntry;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.testframework.operator.AWTContainerOperator;

import java.awt.Component;

import javax.annotation.Nonnull;

final class AbaSelectionPanelProxy extends ValueChooserProxy implements IASelectionPanel, IContainer, IContainerAccess {
    AbaSelectionPanelProxy(@Nonnull Ref ref) {
        super(ref);
    }

    @Nonnull
    private IASelectionPanel delegate() {
        return (IASelectionPanel) resolve();
    }

    /**
     * Changes the mode of the selection panel.
     *
     * @param mode the mode
     * @return the selection panel
     */
    @Override
    public IASelectionPanel changeMode(String mode) {
        return delegate().changeMode(mode);
    }

    @Override
    public IATextEntry from() {
        return createSingleRangeFromOrToEntryProxy(true);
    }

    @Override
    public IATextEntry to() {
        return createSingleRangeFromOrToEntryProxy(false);
    }

    private IATextEntry createSingleRangeFromOrToEntryProxy(final boolean from) {
        // Resolves now and casts to AbaSelectionPanelImpl to reach getEntry. Index 0 is the from
        // entry and 1 is the to entry.
        final UIComponent comp = ((AbaSelectionPanelImpl) delegate()).getEntry(from ? 0 : 1);
        final Component basicComp = comp.getBasicComponent();

        // The chooser compares by identity with the AWT component found at creation time, so the
        // proxy matches only that component instance.
        return new AbaTextEntryProxy(
            new Ref.Choice(this, new AbstractComponentChooser() {
                @Override
                protected boolean check(Component c) {
                    return basicComp == c;
                }

                @Override
                protected String describe() {
                    return from ? "single range from entry" : "single range to entry";
                }

                @Override
                public boolean unique() {
                    // Declares the chooser unique, which fits an identity match that can fit at
                    // most one component.
                    return true;
                }
            })
        );
    }

    @Override
    public AWTContainerOperator containerOperator() {
        return ((IContainerAccess) delegate()).containerOperator();
    }

    @Override
    public IContainer asScope() {
        // Assumes this proxy was built from a Ref.Choice; its container serves as the search
        // scope.
        return ((Ref.Choice) ref()).container();
    }

    @Nonnull
    @Override
    public IASelectionPanel focus(IInteraction how) {
        super.focus(how);
        return this;
    }

    @Nonnull
    @Override
    public IASelectionPanel choose(Object value) {
        super.choose(value);
        return this;
    }
}
