/*
 * A Swing ButtonModel that can also be asked to resynchronize its pressed state.
 */
package ch.abacus.ulc.client;

import javax.swing.ButtonModel;

public interface IButtonModelProxy extends ButtonModel {
  void resynchronizePressed();
}
