/*
 * Returns an editing handle, typed as a given component class or as ITextEdit, each with or
 * without an IInteraction.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IEditableAs {

    <T extends IComponent> T editAs(Class<T> _Class);

    <T extends IComponent> T editAs(IInteraction _Interaction, Class<T> _Class);

    ITextEdit editText();

    ITextEdit editText(IInteraction _Interaction);

}
