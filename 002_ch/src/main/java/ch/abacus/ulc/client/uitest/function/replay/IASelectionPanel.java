/*
 * Value chooser with a mode switch and from/to text entries; changeMode, focus and choose return
 * the panel for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IASelectionPanel extends IValueChooser {
    
    IASelectionPanel changeMode(String mode);
    
    IATextEntry from();
    
    IATextEntry to();
    
    @Override
    @Nonnull
    IASelectionPanel focus(IInteraction _Interaction);
    
    @Nonnull
    @Override
    IASelectionPanel choose(Object _Value);
    
}
