/*
 * Shared base for testers of Aba entry fields: each action focuses the entry first and then calls
 * the matching command on its AbaEntryOperator. Subclasses supply the operator for the entry's
 * editor component, and the shared element factory turns it into an editor tester bound to this
 * element's reference.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.UIATesting;
import ch.abacus.ulc.client.util.IUAEditorComponent;

import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;

import org.netbeans.jemmy.operators.ComponentOperator;

abstract class AbaEntryImpl extends ComponentImpl implements IAEntry {

  public AbaEntryImpl(AbaEntryOperator _operator) {
    super(_operator);
  }

  @Override
  public AbaEntryOperator operator() {
    return (AbaEntryOperator) super.operator();
  }

  /**
   * Builds a fresh editor tester on each call: the subclass wraps the editor component in an
   * operator, and the factory picks the tester class for it.
   */
  protected final IElement editor() throws IllegalArgumentException {
    IUAEditorComponent editor = operator().getIUAEditorComponent();
    ULCComponentOperator editorOp = makeOperatorFor((Component) editor);
    return AbaElementImplFactory.instance.createTester(editorOp, ref());
  }

  /**
   * Subclasses choose the operator type that suits their editor, for example one for text
   * components.
   */
  protected abstract ULCComponentOperator makeOperatorFor(Component editor);

  @Override
  public void prompt() {
    focus();
    operator().prompt();
  }

  /**
   * Focuses the editor component directly rather than clicking, after pending asynchronous work
   * has settled.
   */
  @Override
  protected final void focusUsingMouseClick() {
    waitForAsync();
    AbaEntryOperator op = operator();
    IUAEditorComponent editor = op.getIUAEditorComponent();
    if (null != editor) {
      // 'new AWTComponentOperator()' sets the focus on the editor component explicitly
      new AWTComponentOperator(new ComponentOperator((Component) editor)).getFocus();
    } else {
      // Without an editor component, focus goes to the entry operator itself.
      op.getFocus();
    }
  }

  @Override
  public IAPromptList promptList() {
    // Opens the prompt first, so the prompt list returned by UIATesting is the one this entry just
    // opened.
    prompt();
    return UIATesting.promptList();
  }

  @Override
  public IAEntry browsePrior() {
    focus();
    operator().browsePrior();
    return this;
  }

  @Override
  public IAEntry browseNext() {
    focus();
    operator().browseNext();
    return this;
  }

  @Override
  public IAEntry findNearest() {
    focus();
    operator().findNearest();
    return this;
  }

}
