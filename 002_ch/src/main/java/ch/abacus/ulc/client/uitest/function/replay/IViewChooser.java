package ch.abacus.ulc.client.uitest.function.replay;

/**
 * A component that switches between views through chooseView.
 */
public interface IViewChooser extends IComponent {

    /**
     * Narrowed so chooseView can follow focus or type in a chain.
     */
    @Override
    IViewChooser focus(IInteraction _reason);

    @Override
    IViewChooser type(IInteraction _typeSrc);

    /**
     * Chooses the view of this container.
     * 
     * @param _view
     *            Specifier of the view to show.
     * @return This
     */
    IViewChooser chooseView(Object _view);

}
