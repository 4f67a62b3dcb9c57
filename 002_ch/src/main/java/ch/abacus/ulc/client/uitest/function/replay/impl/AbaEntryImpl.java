/*
 * Replays actions on an entry field through its AbaEntryOperator. Each action first makes sure the
 * entry has focus, then asks the operator to fire the matching entry event. Subclasses supply
 * makeOperatorFor, which editor() uses to wrap the entry's inner editor as a separate tester that
 * shares this element's reference.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.UIATesting;
import ch.abacus.ulc.client.util.IUAEditorComponent;

import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.ComponentOperator;

abstract class AbaEntryImpl extends ComponentImpl implements IAEntry {

  AbaEntryImpl(AbaEntryOperator operator) {
    super(operator);
  }

  @Override
  public AbaEntryOperator operator() {
    return (AbaEntryOperator) super.operator();
  }

  /**
   * Builds a tester for the embedded editor; asEditorComponent must be called off the event thread
   * and throws UnsupportedOperationException when the entry has no editor.
   */
  @Nonnull
  protected final IElement editor() throws IllegalArgumentException {
    IUAEditorComponent editor = operator().asEditorComponent();
    ULCComponentOperator editorOp = makeOperatorFor((Component) editor);
    return AbaElementImplFactory.instance.createTester(editorOp, ref());
  }

  protected abstract ULCComponentOperator makeOperatorFor(Component c);

  @Override
  public void prompt() {
    focusIfNecessary();
    operator().prompt();
  }

  /**
   * Clicks the inner editor component rather than the entry panel, with pending async work awaited
   * before and after so the click sees a settled state.
   */
  @Override
  protected final void focusUsingMouseClick() {
    waitForAsync();
    IUAEditorComponent editor = operator().asEditorComponent();
    ComponentOperator op = new ComponentOperator((Component) editor);
    AbaMouseFocusDriver.focusIfNecessary(op);
    waitForAsync();
  }

  /**
   * Opens the prompt first, so the list obtained from UIATesting afterwards reflects this entry's
   * prompt.
   */
  @Override
  public IAPromptList promptList() {
    prompt();
    return UIATesting.promptList();
  }

  @Override
  public IAEntry browsePrior() {
    focusIfNecessary();
    operator().browsePrior();
    return this;
  }

  @Override
  public IAEntry browseNext() {
    focusIfNecessary();
    operator().browseNext();
    return this;
  }

  @Override
  public IAEntry findNearest() {
    focusIfNecessary();
    operator().findNearest();
    return this;
  }
}
