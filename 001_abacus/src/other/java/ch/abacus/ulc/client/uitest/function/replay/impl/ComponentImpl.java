/*
 * Replays user actions on one UI component found through its AWTOperator. Focus is gained either
 * by a mouse click through getFocus or by key presses, which the surrounding window's tester
 * handles. Typing first checks the permanent keyboard focus owner, and it clicks the component
 * only when the component is not already focused. Both focus paths share the comparison in
 * considerFocusedIfFocusIs, which subclasses can override.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.MouseClickInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;

import org.netbeans.jemmy.operators.JComponentOperator;

class ComponentImpl extends ElementImpl implements IComponent {
  
  public ComponentImpl(AWTOperator _operator) {
    super(_operator);
  }
  
  public Component awtComponent() {
    return operator().getJemmyOperator().getSource();
  }
  
  protected final void focus() {
    focusUsingMouseClick();
    waitForAsync();
  }
  
  public IComponent focus(IInteraction _how) {
    // Interactions other than these two are ignored and focus is left unchanged, and the component
    // is returned either way so calls can be chained.
    if (_how instanceof MouseClickInteraction) {
      focusUsingMouseClick();
    } else if (_how instanceof KeyPressInteraction) {
      focusUsingKeyPresses((KeyPressInteraction) _how);
    }
    return this;
  }
  
  public IComponent type(IInteraction _key) {
    focusIfNecessary();
    // The key must be a KeyPressInteraction, or the cast throws before anything is typed.
    type(((AWTComponentOperator) operator()), (KeyPressInteraction) _key);
    return this;
  }
  
  protected final void focusIfNecessary() {
    waitForAsync();
    final AWTOperator op = operator();
    if (op instanceof AWTComponentOperator) {
      KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component owner = mgr.getPermanentFocusOwner();
      AWTComponentOperator compOp = (AWTComponentOperator) op;
      // The check uses the permanent focus owner, so a temporary focus transfer does not count as
      // this component losing focus.
      if (!considerFocusedIfFocusIs(owner, compOp.getJemmyComponentOperator().getSource())) {
        focus();
      }
    }
  }
  
  protected void focusUsingMouseClick() {
    waitForAsync();
    final AWTOperator op = operator();
    if (op instanceof AWTComponentOperator) {
      ((AWTComponentOperator) op).getFocus();
    }
  }
  
  private void focusUsingKeyPresses(KeyPressInteraction _key) {
    final AWTOperator op = operator();
    AWTWindowOperator winOp = ((AWTComponentOperator) op).getWindow();
    // The window's tester does the key presses, using the check below to decide when this
    // component has focus and newFailure to report when it cannot be focused.
    WindowImpl win = AbaElementImplFactory.instance.createTesterFor(winOp);

    final Component thisComp = op.getJemmyOperator().getSource();
    win.focusUsingKeyPresses(_key, new AbstractElement.IIsFocusedCheck() {
      public boolean check(AWTComponentOperator _focusedOp) {
        Component focusedComp = _focusedOp.getJemmyOperator().getSource();
        return ComponentImpl.this.considerFocusedIfFocusIs(focusedComp, thisComp);
      }

      public RuntimeException newFailure(String _reason) {
        throw new ScriptReplayException(ref() + " cannot be focused using keypresses, because " + _reason);
      }
    });
  }
  
  protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
    // By default only the identical component counts, and overrides can accept a related component
    // as focus on this one.
    return _focusedComp == _ownComp;
  }

  protected final void scrollIntoView() {
    waitForAsync();
    TestContext.getInstance().runVoidCommand(new TestCommand() {
      public void proceed() {
        JComponentOperator jop = ((ULCComponentOperator) operator()).getJemmyJComponentOperator();
        
        Container parent = jop.getParent();
        JComponentOperator tgt;
        if (parent instanceof JViewport) {
          // scroll the component that holds the viewport
          tgt = new JComponentOperator((JComponent) parent.getParent());
        } else {
          tgt = jop;
        }
        Rectangle bounds = tgt.getBounds();
        // scrollRectToVisible takes coordinates in the target's own space, so the rectangle is
        // moved to its origin: bounds (120, 300, 80, 20) become (0, 0, 80, 20), which covers the
        // whole target.
        bounds.x = 0;
        bounds.y = 0;
        tgt.scrollRectToVisible(bounds);
      }
    });
  }
  
  public IPopupMenu popupMenu() {
    return UITesting.popupMenu(this);
  }
  
  ULCPopupMenuOperator callPopup() {
    // A popup already open for this component is reused, and a new one is invoked only when none
    // is found.
    ULCPopupMenuOperator popupOp = AbaPopupMenuOperator.findByInvoker(operator());
    if (null != popupOp) {
      return popupOp;
    }
    return ULCPopupMenuOperator.callPopup((AWTComponentOperator) operator());
  }
}
