/*
 * Builds the script-facing proxies for the Aba-specific element kinds, each wrapping the reference
 * through which the element is later found. Every method except newPromptList casts the incoming
 * IRef to this package's Ref, so a reference from another implementation fails with
 * ClassCastException. The proxies themselves locate and call the matching testers only when a
 * script invokes them.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IAEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAExpressionEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAExpressionViewer;
import ch.abacus.ulc.client.uitest.function.replay.IAFontStylePane;
import ch.abacus.ulc.client.uitest.function.replay.IALabel;
import ch.abacus.ulc.client.uitest.function.replay.IALanguageInput;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;
import ch.abacus.ulc.client.uitest.function.replay.IASelectionPanel;
import ch.abacus.ulc.client.uitest.function.replay.IAStgContainer;
import ch.abacus.ulc.client.uitest.function.replay.IAStyledTextEditor;
import ch.abacus.ulc.client.uitest.function.replay.IATextEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAValueChooserEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAbaElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.IElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;

public class AbaElementProxyFactory extends ElementProxyFactory implements IAbaElementProxyFactory {

  @Override
  public IMenuBar newMenuBar(IElementProxyFactory.IRef _ref) {
    // The menu bar is served by the Aba variant of the menu-bar proxy, which replaces the generic
    // one from the base factory.
    return new AbaMenuBarProxy((Ref) _ref);
  }

  @Override
  public IAEntry newEntry(IElementProxyFactory.IRef _ref) {
    return new AbaEntryProxy((Ref) _ref);
  }

  @Override
  public IATextEntry newTextEntry(IElementProxyFactory.IRef _ref) {
    return new AbaTextEntryProxy((Ref) _ref);
  }

  @Override
  public IAValueChooserEntry newValueChooserEntry(IElementProxyFactory.IRef _ref) {
    return new AbaValueChooserEntryProxy((Ref) _ref);
  }

  @Override
  public IASelectionPanel newSelectionPanel(IElementProxyFactory.IRef _ref) {
    return new AbaSelectionPanelProxy((Ref) _ref);
  }

  /**
   * Takes no reference; the prompt-list proxy gets by without a given reference.
   */
  @Override
  public IAPromptList newPromptList() {
    return new AbaPromptListProxy();
  }

  @Override
  public IALanguageInput newLanguageInput(IElementProxyFactory.IRef _ref) {
    return new AbaLanguageInputProxy((Ref) _ref);
  }

  @Override
  public IAExpressionEditor newExpressionEditor(IElementProxyFactory.IRef _ref) {
    return new AbaExpressionEditorProxy((Ref) _ref);
  }

  @Override
  public IAExpressionViewer newExpressionViewer(IElementProxyFactory.IRef _ref) {
    return new AbaExpressionViewerProxy((Ref) _ref);
  }

  @Override
  public IAStyledTextEditor newStyledTextEditor(IElementProxyFactory.IRef _ref) {
    return new AbaStyledTextEditorProxy((Ref) _ref);
  }

  @Override
  public IAFontStylePane newFontStylePane(IElementProxyFactory.IRef _ref) {
    return new AbaFontStylePaneProxy((Ref) _ref);
  }

  @Override
  public IALabel newLabel(IElementProxyFactory.IRef _ref) {
    // Labels use the generic LabelProxy rather than an Aba-specific class, even though the result
    // is typed as IALabel.
    return new LabelProxy((Ref) _ref);
  }

  @Override
  public IAStgContainer newStgContainer(IElementProxyFactory.IRef _ref) {
    return new AbaStgContainerProxy((Ref) _ref);
  }

  @Override
  public IABrowser newBrowser(IElementProxyFactory.IRef _ref) {
    return new AbaBrowserProxy((Ref) _ref);
  }
}
