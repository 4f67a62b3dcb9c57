/*
 * Mouse click interaction that carries no data and only marks a click.
 */
package ch.abacus.ulc.client.uitest.function.replay;

/**
 * mouse interaction
 */

public final class MouseClickInteraction implements IInteraction {

  MouseClickInteraction() {
    super();
  }

}
