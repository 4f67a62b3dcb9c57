package ch.abacus.ulc.client;

import java.awt.Component;

import javax.annotation.Nonnull;

/**
 * Interface for any wrapper supports getting the actual editing component. Useful for wrapped
 * components which can have several modes.
 */
public interface IEditorComponentSupplier {
  /**
   * Must return a component, never null, for whichever mode is current.
   */
  @Nonnull
  Component getEditorComponent();
}
