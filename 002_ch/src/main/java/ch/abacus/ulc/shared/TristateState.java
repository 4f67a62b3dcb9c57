/*
 * Three checkbox-like states, each tied to an integer item-event code, plus fixed orders for
 * cycling through them.
 */
package ch.abacus.ulc.shared;

public enum TristateState {
  SELECTED(1),
  DESELECTED(2),
  INDETERMINATE(3);

  private final int itemEventState;
  /**
   * Cycle orders: tristate goes DESELECTED, SELECTED, INDETERMINATE; two-state leaves out
   * INDETERMINATE.
   */
  public static final TristateState[] ITERATENEXTSTATES_TRISTATE = new TristateState[] { DESELECTED, SELECTED, INDETERMINATE };
  public static final TristateState[] ITERATENEXTSTATES_TWOSTATE = new TristateState[] { DESELECTED, SELECTED };

  private TristateState(int itemEventState) {
    this.itemEventState = itemEventState;
  }

  public int getItemEventState() {
    return this.itemEventState;
  }

  /**
   * Plain int copies of the codes passed to each constant; they must stay equal to them.
   */
  public interface ItemEventState {
    int SELECTED = 1;
    int DESELECTED = 2;
    int INDETERMINATE = 3;
  }
}
