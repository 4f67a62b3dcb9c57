/*
 * Extends the element proxy factory with builders for entry, prompt-list, editor, label, browser,
 * date picker, PDF viewer and related handles declared alongside it. All but newPromptList take an
 * IRef obtained from the base factory's choose methods.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAbaElementProxyFactory extends IElementProxyFactory {
    IMenuBar newMenuBar(IRef _Ref);
    
    IAEntry newEntry(IRef _Ref);

    IATextEntry newTextEntry(IRef _Ref);

    IAValueChooserEntry newValueChooserEntry(IRef _Ref);

    IASelectionPanel newSelectionPanel(IRef _Ref);
    
    IAPromptList newPromptList();

    IALanguageInput newLanguageInput(IRef newRef);

    IAExpressionEditor newExpressionEditor(IRef _Ref);

    IAExpressionViewer newExpressionViewer(IRef _Ref);

    IAStyledTextEditor newStyledTextEditor(IRef _Ref);

    IAFontStylePane newFontStylePane(IRef newRef);

    IALabel newLabel(IRef newRef);

    IAStgContainer newStgContainer(IRef newRef);

    IABrowser newBrowser(IRef _Ref);

    IADatePicker newDatePicker(IRef _Ref);
    
    IAPdfViewer newPdfViewer(IRef _Ref);
}
