/*
 * Browser component for replay scripts: focus and type return IABrowser so calls can be chained,
 * and a login step is added.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IABrowser extends IComponent {
  @Override
  @Nonnull
  IABrowser focus(IInteraction interaction);

  @Override
  @Nonnull
  IABrowser type(IInteraction interaction);

  /**
   * login to browser component.
   */
  @Nonnull
  IABrowser login(String user, String password);
}
