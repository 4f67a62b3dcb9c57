package ch.abacus.ulc.client.uitest.function.replay;

/**
 * An editable text component.
 * 
 * Use {@link TEI#cast(Object)} on ego or {@link IContainer#by(int, int)} to get
 * an instance of ITextEdit.
 */
public interface ITextEdit extends ITextComponent {

    /**
     * Narrowed so typeNew can be chained directly after focus.
     */
    @Override
    ITextEdit focus(IInteraction _reason);

    /**
     * Likewise narrowed for type, returning ITextEdit.
     */
    @Override
    ITextEdit type(IInteraction _typeSrc);

    /**
     * Replaces the text by the given content (given as Object for flexibility).
     * 
     * @param _the_content
     */
    ITextEdit typeNew(Object _the_content);

}
