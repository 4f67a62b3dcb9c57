/*
 * Window container for replay, with chained focus and type, plus closing, menu bar access, waiting
 * until usable, maximizing and resizing.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IWindow extends IContainer {
  @Override
  IWindow focus(IInteraction interaction);

  @Override
  IWindow type(IInteraction interaction);

  void close();

  IMenuBar menuBar();

  /**
   * waits until the window is usable
   */
  void waitIsUsable();

  void maximize();

  void resize(int width, int height);
}
