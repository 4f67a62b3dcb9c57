/*
 * Declares four image constants tagged with the Twenty size, numbered 12000 to 12003, so they stay
 * clear of the 10000-based range in IconsOther.
 */
package ch.abacus.icons;

public final class IconsTwenty {

  // Images
  public static final IconID APPLICATION = new IconID((short)12000, IconID.Size.Twenty, "application.png");
  public static final IconID APP_ATK = new IconID((short)12001, IconID.Size.Twenty, "app_atk.png");
  public static final IconID ARROW_DOWN_BLACK = new IconID((short)12002, IconID.Size.Twenty, "arrow_down_black.png");
  public static final IconID ARROW_RIGHT_BLACK = new IconID((short)12003, IconID.Size.Twenty, "arrow_right_black.png");

}
