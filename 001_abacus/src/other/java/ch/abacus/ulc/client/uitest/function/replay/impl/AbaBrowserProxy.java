/*
 * Stands in for a browser element located through a Ref. Type and focus go through the generic
 * component proxy and are cast back to IABrowser for chaining, while login resolves the reference
 * on each call and forwards to the resolved browser tester.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import javax.annotation.Nonnull;

final class AbaBrowserProxy extends ComponentProxy implements IABrowser {

  AbaBrowserProxy(@Nonnull Ref _ref) {
    super(_ref);
  }

  @Nonnull
  private IABrowser delegate() {
    return (IABrowser) super.resolve();
  }

  @Override
  @Nonnull
  public IABrowser type(IInteraction _key) {
    return (IABrowser) super.type(_key);
  }

  @Override
  @Nonnull
  public IABrowser focus(IInteraction _how) {
    return (IABrowser) super.focus(_how);
  }

  @Override
  @Nonnull
  public IABrowser login(final String _user, final String _pw) {
    return delegate().login(_user, _pw);
  }

}
