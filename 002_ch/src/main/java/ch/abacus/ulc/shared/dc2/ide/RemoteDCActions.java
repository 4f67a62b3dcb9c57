/*
 * Wraps one integer action code, from NOP (0) to SET_ANCHORING_CONSTRAINTS (24), so it can be
 * passed around as an object and printed by name. The constructor stores the code without checking
 * it. toString looks the code up in a parallel name table, and getAction hands it back boxed as an
 * Integer.
 */
package ch.abacus.ulc.shared.dc2.ide;

public class RemoteDCActions {

  int iAction = 0;

  public final static int NOP = 0;
  public final static int MOVE_BY_DISTANCE = 1;
  public final static int MOVE_CURRENT_OBJECT_DOWN = 2;
  public final static int MOVE_CURRENT_OBJECT_UP = 3;
  public final static int NAVIGATE_DOWN = 4;
  public final static int NAVIGATE_UP = 5;
  public final static int NAVIGATE_IN = 6;
  public final static int NAVIGATE_OUT = 7;
  public final static int IMPORT_OBJECT = 8;
  public final static int SELECT_OBJECT = 9;
  public final static int DESELECT_OBJECT = 10;
  public final static int END_DRAG = 11;
  public final static int BEGIN_DRAG = 12;
  public final static int END_RESIZE = 13;
  public final static int BEGIN_RESIZE = 14;
  public final static int CUT = 15;
  public final static int COPY = 16;
  public final static int DELETE = 17;
  public final static int PASTE = 18;
  public final static int ADD_TAB = 19;
  public final static int SHOW_POPUP = 20;
  public final static int HIDE_POPUP = 21;
  public final static int DESELECT_OBJECTS = 22;
  public final static int SET_POPUP_POINT = 23; // catch point for popup menu
  public final static int SET_ANCHORING_CONSTRAINTS = 24;

  /**
   * Names indexed by action code: entry i must spell the constant whose value is i, so code 24
   * maps to the 25th entry. A new constant needs its name appended at the same position.
   */
  private final static String descriptions[] = {
    "NOP",
    "MOVE_BY_DISTANCE",
    "MOVE_CURRENT_OBJECT_DOWN",
    "MOVE_CURRENT_OBJECT_UP",
    "NAVIGATE_DOWN",
    "NAVIGATE_UP",
    "NAVIGATE_IN",
    "NAVIGATE_OUT",
    "IMPORT_OBJECT",
    "SELECT_OBJECT",
    "DESELECT_OBJECT",
    "END_DRAG",
    "BEGIN_DRAG",
    "END_RESIZE",
    "BEGIN_RESIZE",
    "CUT",
    "COPY",
    "DELETE",
    "PASTE",
    "ADD_TAB",
    "SHOW_POPUP",
    "HIDE_POPUP",
    "DESELECT_OBJECTS",
    "SET_POPUP_POINT",
    "SET_ANCHORING_CONSTRAINTS"
  };

  public RemoteDCActions(int iAct){
    iAction = iAct;
  }

  @Override
  public String toString(){
    // No range check here: a code below 0 or above 24 throws ArrayIndexOutOfBoundsException.
    return descriptions[iAction];
  }

  public Object getAction(){
    // The int is autoboxed to Integer, so callers must cast or unbox it.
    return iAction;
  }
}
