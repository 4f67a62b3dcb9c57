/*
 * Stands in for a button that is located through a Ref rather than held directly. Resolution goes
 * through ABSTRACT_BUTTON_RESOLVER, and delegate casts the result of resolve to IAction. type and
 * trigger are forwarded to that resolved action on every call, while focus goes through the
 * inherited proxy logic and casts its result back to IAction for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IAction;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;

import javax.annotation.Nonnull;

/** Proxy implementation of <code>IAction</code> backed by an <code>ULCAbstractButtonOperator</code>. */
class ActionProxy extends ComponentProxy implements IAction {

  ActionProxy(Ref _ref) {
    super(_ref);
  }


  @Override
  protected Ref.Resolver resolver() {
    return ActionProxy.ABSTRACT_BUTTON_RESOLVER;
  }


  /**
   * resolve waits for the button at the ref's index among those matching the ref's chooser inside
   * its container. findAll returns every current match without waiting and ignores _alreadyFound.
   */
  @Reviewed("CR-ATK-183")
  private static final Ref.Resolver ABSTRACT_BUTTON_RESOLVER = new Ref.Resolver() {
    @Override
    protected AWTOperator resolve(Ref.AbstractChoice _ref) {
      return
        ULCAbstractButtonOperator.waitComponent(
          _ref.containerOperator(),
          _ref.chooser(),
          _ref.index()
      );
    }
    @Override
    protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
      return
        ULCAbstractButtonOperator.findComponents(
          _ref.containerOperator(),
          _ref.chooser()
      );
    }
  };

  private IAction delegate() {
    return (IAction) this.resolve();
  }


  @Override
  @Nonnull
  public IAction focus(IInteraction _how) {
    return (IAction) super.focus(_how);
  }


  @Override
  @Nonnull
  public IAction type(IInteraction _key) {
    return this.delegate().type(_key);
  }


  @Override
  public void trigger() {
    this.delegate().trigger();
  }

}
