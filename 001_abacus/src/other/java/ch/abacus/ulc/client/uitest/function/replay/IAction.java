/*
 * Triggerable component whose focus and type return IAction for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAction extends IComponent, ITriggerable {
  @Override
  IAction focus(IInteraction interaction);

  @Override
  IAction type(IInteraction interaction);
}
