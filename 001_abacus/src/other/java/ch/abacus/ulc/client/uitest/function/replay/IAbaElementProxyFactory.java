package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Creates ELEMENT proxies for ABA Movie specific components.
 */
public interface IAbaElementProxyFactory extends IElementProxyFactory {

  /**
   *
   * @param ref id of the MenuBar component
   */
  IMenuBar newMenuBar(IRef ref);

  /**
   *
   * @param ref id of the ULC Component representing the ABA Movie component (AbaRoot)
   */
  IAEntry newEntry(IRef ref);

  /**
   *
   * @param ref id of the ULC Component representing the ABA Movie component (e.g UITextArea, AbaJTextField, TabField, ...)
   */
  IATextEntry newTextEntry(IRef ref);

  /**
   * This wraps the referenced component in a value chooser proxy.
   */
  IAValueChooserEntry newValueChooserEntry(IRef ref);

  /**
   *
   * @param ref id of the ULC Component representing the ABA Movie component (e.g. AbaJTable)
   */
  IASelectionPanel newSelectionPanel(IRef ref);

  /**
   * Unlike every other factory method here, this one takes no ref.
   */
  IAPromptList newPromptList();

  /**
   *
   * @param ref of the language input component
   */
  IALanguageInput newLanguageInput(IRef ref);

  /**
   *
   * @param ref id of ABA Movie Expression Editor component (LeafExpressionEditor)
   */
  IAExpressionEditor newExpressionEditor(IRef ref);

  /**
   *
   * @param ref id of ABA Movie Expression Viewer component (LeafExpressionViewer)
   */
  IAExpressionViewer newExpressionViewer(IRef ref);

  /**
   * 
   * @param ref id of ABA Styled Text Editor component
   */
  IAStyledTextEditor newStyledTextEditor(IRef ref);

  /**
   * Each method from here on wraps the component identified by ref in a proxy of the matching
   * interface.
   */
  IAFontStylePane newFontStylePane(IRef ref);

  IALabel newLabel(IRef ref);

  IAStgContainer newStgContainer(IRef ref);

  IABrowser newBrowser(IRef ref);
}
