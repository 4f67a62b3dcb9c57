/*
 * Base component handle: fluent focus and type, a popup menu, and access to the underlying AWT
 * Component.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.awt.Component;

import javax.annotation.Nonnull;

public interface IComponent extends IElement {

    @Nonnull
    IComponent focus(IInteraction _Interaction);

    @Nonnull
    IComponent type(IInteraction _Interaction);

    IPopupMenu popupMenu();

    Component awtComponent();

}
