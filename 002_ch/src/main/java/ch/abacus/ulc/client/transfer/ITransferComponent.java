/*
 * Lets the transfer handlers ask a component for its UIATransfer; when it returns null, copies and
 * pastes go straight to Swing.
 */
package ch.abacus.ulc.client.transfer;

import javax.annotation.Nullable;

/**
 * A component whose clipboard and drag transfers go through the server's transfer handling when
 * the server gave it a {@link UIATransfer}.
 */
public interface ITransferComponent {

  @Nullable
  UIATransfer getAbaTransfer();
}
