/*
 * Stands in for an entry that is found lazily. The shared resolver locates an EntryPanel inside
 * the reference's container, and each call resolves it and forwards to the resulting element. That
 * element must implement IAEntry for the cast in delegate() to hold.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.uitest.function.replay.IAEntry;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptList;

import com.ulcjava.testframework.operator.AWTOperator;

class AbaEntryProxy extends ComponentProxy implements IAEntry {

  public AbaEntryProxy(Ref _ref) {
    super(_ref);
  }

  /**
   * One stateless resolver is shared by all instances: resolve waits for the entry at the
   * reference's index, while findAll lists every matching EntryPanel and does not use the
   * already-found operator.
   */
  @Reviewed("CR-ATK-183")
  private static final Ref.Resolver RESOLVER = new Ref.Resolver() {

    @Override
    protected AWTOperator resolve(Ref.AbstractChoice _ref) {
      return AbaEntryOperator.waitULCComponent(_ref.containerOperator(), _ref.chooser(EntryPanel.class), _ref.index());
    }

    @Override
    protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
      return AbaEntryOperator.findComponents(_ref.containerOperator(), _ref.chooser(EntryPanel.class));
    }
  };

  @Override
  protected Ref.Resolver resolver() {
    return RESOLVER;
  }

  private IAEntry delegate() {
    return (IAEntry) super.resolve();
  }

  @Override
  public IAEntry findNearest() {
    return delegate().findNearest();
  }

  @Override
  public IAEntry browsePrior() {
    return delegate().browsePrior();
  }

  @Override
  public IAEntry browseNext() {
    return delegate().browseNext();
  }

  @Override
  public void prompt() {
    delegate().prompt();
  }

  @Override
  public IAPromptList promptList() {
    return delegate().promptList();
  }

}
