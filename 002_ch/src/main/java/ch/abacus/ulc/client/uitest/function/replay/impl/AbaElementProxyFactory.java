/*
 * Creates the Aba-specific replay proxies, one per element kind. Each is built around a reference
 * handle and extends ElementProxyFactory. Every method except newPromptList takes an IRef and
 * casts it to this package's concrete Ref, so callers must pass handles made by that Ref class;
 * any other IRef implementation fails with a ClassCastException before a proxy exists. A proxy
 * keeps only its reference and finds the live component when one of its methods is called, so
 * creating one does not touch the UI. Callers get the proxy through the interface type, and each
 * call on it resolves and forwards to a real element.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IADatePicker;
import ch.abacus.ulc.client.uitest.function.replay.IAEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAExpressionEditor;
import ch.abacus.ulc.client.uitest.function.replay.IAExpressionViewer;
import ch.abacus.ulc.client.uitest.function.replay.IAFontStylePane;
import ch.abacus.ulc.client.uitest.function.replay.IALabel;
import ch.abacus.ulc.client.uitest.function.replay.IALanguageInput;
import ch.abacus.ulc.client.uitest.function.replay.IAPdfViewer;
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

  /**
   * Overrides the base factory so a menu bar is served by the Aba-specific proxy type, returned as
   * IMenuBar.
   */
  @Override
  public IMenuBar newMenuBar(IRef _ref) {
    return new AbaMenuBarProxy((Ref) _ref);
  }

  @Override
  public IAEntry newEntry(IRef _ref) {
    return new AbaEntryProxy((Ref) _ref);
  }

  @Override
  public IATextEntry newTextEntry(IRef _ref) {
    return new AbaTextEntryProxy((Ref) _ref);
  }

  @Override
  public IAValueChooserEntry newValueChooserEntry(IRef _ref) {
    return new AbaValueChooserEntryProxy((Ref) _ref);
  }

  @Override
  public IASelectionPanel newSelectionPanel(IRef _ref) {
    return new AbaSelectionPanelProxy((Ref) _ref);
  }

  /**
   * Takes no reference: the prompt-list proxy is the only product of this factory built without a
   * handle.
   */
  @Override
  public IAPromptList newPromptList() {
    return new AbaPromptListProxy();
  }

  @Override
  public IALanguageInput newLanguageInput(IRef _ref) {
    return new AbaLanguageInputProxy((Ref) _ref);
  }

  @Override
  public IAExpressionEditor newExpressionEditor(IRef _ref) {
    return new AbaExpressionEditorProxy((Ref) _ref);
  }

  @Override
  public IAExpressionViewer newExpressionViewer(IRef _ref) {
    return new AbaExpressionViewerProxy((Ref) _ref);
  }

  @Override
  public IAStyledTextEditor newStyledTextEditor(IRef _ref) {
    return new AbaStyledTextEditorProxy((Ref) _ref);
  }

  @Override
  public IAFontStylePane newFontStylePane(IRef _ref) {
    return new AbaFontStylePaneProxy((Ref) _ref);
  }

  /**
   * Labels get LabelProxy rather than an Aba-prefixed class, returned here under the IALabel
   * interface.
   */
  @Override
  public IALabel newLabel(IRef _ref) {
    return new LabelProxy((Ref) _ref);
  }

  @Override
  public IAStgContainer newStgContainer(IRef _ref) {
    return new AbaStgContainerProxy((Ref) _ref);
  }

  @Override
  public IABrowser newBrowser(IRef _ref) {
    return new AbaBrowserProxy((Ref) _ref);
  }

  /**
   * The parameter uses the qualified IElementProxyFactory.IRef name, but the cast to Ref and its
   * failure on other handle types are the same as in the methods above.
   */
  @Override
  public IADatePicker newDatePicker(IElementProxyFactory.IRef ref) {
    return new AbaDatePickerProxy((Ref) ref);
  }

  @Override
  public IAPdfViewer newPdfViewer(IElementProxyFactory.IRef ref) {
    return new AbaPdfViewerProxy((Ref) ref);
  }

}
