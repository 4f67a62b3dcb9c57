/*
 * Four distinct integer codes, 0 to 3, with no behavior attached; callers compare results against
 * them.
 */
package ch.abacus.ulc.shared.dc2;

public class ShareConstants {
  public final static int NO_MORE_CHILDREN = 0;
  public final static int NOT_ON_CONTAINER = 1;
  public final static int TOO_MANY_TO_PASTE = 2;
  public final static int DROP_NOT_ON_COMPONENT = 3;
}
