/*
 * Component that can also be triggered, with focus and type narrowed to return IAction.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IAction extends IComponent, ITriggerable {
    
    @Override
    @Nonnull
    IAction focus(IInteraction _Interaction);
    
    @Override
    @Nonnull
    IAction type(IInteraction _Interaction);
    
}
