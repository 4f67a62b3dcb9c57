/*
 * Declares eighteen fixed icon identifiers with consecutive ids from 20000 to 20017, each built
 * through the shared factory so all of them get the same size and file name.
 */
package ch.abacus.icons;

public final class VaadinOnlyIcons {

  /**
   * Every constant passes through here, so the size and the "help.png" argument are identical for
   * all entries and only the id differs.
   */
  private static IconID create(short id) {
    return new IconID( id, IconID.Size.Sixteen, "help.png");
  }
  
  /**
   * Ids must stay unique and in sequence, so a new constant takes the next free number after
   * 20017.
   */
  public static final IconID CITY                   = create((short) 20000);
  public static final IconID WASHER                 = create((short) 20001);
  public static final IconID ARROW_CIRCLE_UP_GREEN  = create((short) 20002);
  public static final IconID ARROW_CIRCLE_DOWN_RED  = create((short) 20003);
  public static final IconID PARKING                = create((short) 20004);
  public static final IconID HOUSE_CIRCLE_CHECK     = create((short) 20005);
  public static final IconID SCREWDRIVER_WRENCH     = create((short) 20006);
  public static final IconID USER_BLACK            = create((short) 20007);
  public static final IconID ROOM_BLACK            = create((short) 20008);
  public static final IconID HOME_BLACK            = create((short) 20009);
  public static final IconID LAYERS_BLACK          = create((short) 20010);
  public static final IconID DOCUMENT_COPY_BLACK   = create((short) 20011);
  public static final IconID DOCUMENT_GREEN        = create((short) 20012);
  public static final IconID DOCUMENT_BLACK        = create((short) 20013);
  public static final IconID DOCUMENT_ORANGE       = create((short) 20014);
  public static final IconID DOCUMENT_RED          = create((short) 20015);
  public static final IconID WAREHOUSE_BLACK       = create((short) 20016);
  public static final IconID ARROW_UNDO_BLACK      = create((short) 20017);

}
