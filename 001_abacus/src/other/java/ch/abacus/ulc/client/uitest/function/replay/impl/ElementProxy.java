/*
 * Stands in for a UI element described by a Ref and resolves it lazily to a real element tester,
 * which it caches in delegate. Every identity or as call goes through resolve, which checks for a
 * replay error, reports a replay step and waits for async work before it uses the cache. A cached
 * delegate is dropped once it reports itself invalid. Subclasses supply the Ref.Resolver that
 * looks up the operator.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import com.ulcjava.testframework.operator.AWTOperator;

import org.netbeans.jemmy.operators.Operator;
import org.netbeans.jemmy.operators.WindowOperator;

abstract class ElementProxy extends AbstractElement implements IElement {
  
  private final Ref ref;
  private IElement delegate = null;
  
  public ElementProxy(Ref _ref) {
    ref = _ref;
  }
  
  protected final Ref ref() {
    return ref;
  }
  
  protected final WindowProxy window() {
    Ref ref = ref();
    // The walk climbs Choice refs until it finds a WindowProxy container, and a ref that is not a
    // Choice ends the search with null.
    if (ref instanceof Ref.Choice) {
      Ref.Choice choice = (Ref.Choice) ref;
      ElementProxy container = (ElementProxy) choice.container();
      if (container instanceof WindowProxy) {
        return (WindowProxy) container;
      }
      return container.window();
    }
    return null;
  }

  protected final IElement resolve() {
    ScriptReplayingState.checkError();
    ElementProxyFactory.getReplayStepListener().step();
    waitForAsync();
    // A stale delegate is dropped through reset, which also clears the Ref's own state before the
    // lookup below.
    if (null != delegate && delegate.invalid()) {
      reset();
    }
    if (null == delegate) {
      delegate = resolveDelegate();
    }
    return delegate;
  }
  
  protected IElement resolveDelegate() {
    AWTOperator operator = ref.operator(resolver(), true);
    return createDelegate(operator);
  }
  
  private final IElement createDelegate(AWTOperator _operator) {
    return AbaElementImplFactory.instance.createTester(_operator, ref);   
  }
  
  protected AWTOperator operator() {
    return as(ElementImpl.class).operator();
  }

  @Override
  protected Operator getPollingTimerWaitOperator() {
    return WindowOperator.getEnvironmentOperator();
  }
  protected abstract Ref.Resolver resolver();
  
  private IElement delegate() {
    return resolve();
  }
    
  public final Object identity() {
    return delegate().identity();
  }
  
  public final <T extends IElement> T as(Class<T> _class) {
    return delegate().as(_class);
  }
  
  public boolean invalid() {
    // An unresolved proxy counts as valid. A resolved one reports on its cached delegate, without
    // resolving again.
    if (null == delegate) {
      return false;
    } else {
      return delegate.invalid();
    }
  }
  
  public void reset() {
    ref.reset();
    delegate = null;
  }
}
