/*
 * Entry that is also a value chooser; focus, type, browsing, findNearest and both choose
 * overloads, single value or varargs, return IAValueChooserEntry for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IAValueChooserEntry extends IAEntry, IValueChooser {
    
    @Nonnull
    IAValueChooserEntry focus(IInteraction _Interaction);
    
    @Nonnull
    IAValueChooserEntry type(IInteraction _Interaction);
    
    IAValueChooserEntry browsePrior();
    
    IAValueChooserEntry browseNext();
    
    IAValueChooserEntry findNearest();
    
    @Nonnull
    IAValueChooserEntry choose(Object value);
    
    @Nonnull
    IAValueChooserEntry choose(Object... values);
    
}
