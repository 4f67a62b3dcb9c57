package ch.abacus.ulc.client.uitest.function.replay;

/**
 * A text component.
 * 
 * Use {@link TCL#cast(Object)} on ego or {@link IContainer#by(int, int)} sync to get
 * an instance of ITextComponent.
 */
public interface ITextComponent extends IComponent {

    /**
     * Narrowed to ITextComponent so getText can follow focus in a chain.
     */
    @Override
    ITextComponent focus(IInteraction _reason);

    /**
     * Narrowed as well, so type(...).getText() compiles.
     */
    @Override
    ITextComponent type(IInteraction _typeSrc);

    /** @return The full text. */
    String getText();

}
