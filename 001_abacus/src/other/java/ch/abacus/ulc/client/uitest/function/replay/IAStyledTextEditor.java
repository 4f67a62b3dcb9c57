package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.html.UIAHtmlEditor;

/**
 * join interface {@link ITextEdit} to implementation {@link UIAHtmlEditor}
 */
public interface IAStyledTextEditor extends ITextEdit {
  /**
   * Covariant overrides keep chained calls typed as IAStyledTextEditor.
   */
  @Override
  IAStyledTextEditor focus(IInteraction interaction);

  @Override
  IAStyledTextEditor type(IInteraction interaction);

  @Override
  IAStyledTextEditor typeNew(Object text);

  /**
   * change edit mode
   * 
   * @param mode
   */
  IAStyledTextEditor changeMode(Object mode);

  /**
   * This exposes the underlying editor implementation directly.
   */
  UIAHtmlEditor getImpl();

  /**
   * Waits for any asynchronous processing to finish.
   */
  void awaitAsync();
}
