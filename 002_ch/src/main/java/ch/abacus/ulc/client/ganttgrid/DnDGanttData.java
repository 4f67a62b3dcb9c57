/*
 * Carries a Gantt table drag: one row and one column of DnDTableData, keyed "superIdent/subIdent",
 * plus the drag source and what the drop means. The four public constructors set the mode: a plain
 * move, a resource-time move with seconds, a drop at a time string, or a resize with a type and
 * seconds. All four funnel into the private constructor. toAnything flattens every field for
 * transport.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.GanttResourceResizeType;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.dnd.DnDTableData;
import com.ulcjava.base.shared.internal.Anything;

import javax.annotation.Nullable;

public class DnDGanttData extends DnDTableData
  {
  private int dragSourceID;
  private String superIdent;
  private String subIdent;
  private String subTimeIdent;
  private boolean moveResourceTime;

  private GanttResourceResizeType resizeType;
  private int seconds;

  private String dropTime;

  private boolean controlWasDown;

  public DnDGanttData( int dragSourceID, UITable table, int row, int column, boolean controlWasDown, String superIdent, String subIdent, @Nullable String subTimeIdent )
    {
    this( dragSourceID, table, row, column, controlWasDown, checkNullIdent( superIdent ), checkNullIdent( subIdent ), subTimeIdent, false, null, 0, "" );
    }

  public DnDGanttData( int dragSourceID, UITable table, int row, int column, boolean controlWasDown, String superIdent, String subIdent, @Nullable String subTimeIdent, int seconds )
    {
    // The only constructor that sets moveResourceTime to true.
    this( dragSourceID, table, row, column, controlWasDown, checkNullIdent( superIdent ), checkNullIdent( subIdent ), subTimeIdent, true, null, seconds, "" );
    }

  /**
   * The time text is stored as dropTime; passing null raises IllegalArgumentException in the
   * private constructor, while the other constructors pass "".
   */
  public DnDGanttData( int dragSourceID, UITable table, int row, int column, boolean controlWasDown, @Nullable String superIdent, @Nullable String subIdent, @Nullable String subTimeIdent, String dstTime )
    {
    this( dragSourceID, table, row, column, controlWasDown, checkNullIdent( superIdent ), checkNullIdent( subIdent ), subTimeIdent, false, null, 0, dstTime );
    }

  public DnDGanttData( int dragSourceID, UITable table, int row, int column, boolean controlWasDown, String superIdent, String subIdent, @Nullable String subTimeIdent, @Nullable GanttResourceResizeType resizeType, int seconds )
    {
    this( dragSourceID, table, row, column, controlWasDown, checkNullIdent( superIdent ), checkNullIdent( subIdent ), subTimeIdent, false, resizeType, seconds, "" );
    }

  /**
   * The public constructors turn null identifiers into "", so superIdent "A" with a null subIdent
   * gives the key "A/".
   */
  private DnDGanttData( int dragSourceID, UITable table, int row, int column, boolean controlWasDown, String superIdent, String subIdent, @Nullable String subTimeIdent, boolean moveResourceTime, @Nullable GanttResourceResizeType resizeType, int seconds, String dropTime )
    {
    super( table, new int[] { row }, new int[] { column }, superIdent + "/" + subIdent );

    if( dropTime == null )
      throw new IllegalArgumentException();

    this.dragSourceID = dragSourceID;
    this.superIdent = superIdent;
    this.subIdent = subIdent;
    this.subTimeIdent = subTimeIdent;
    this.moveResourceTime = moveResourceTime;
    this.resizeType = resizeType;
    this.seconds = seconds;
    this.dropTime = dropTime;

    this.controlWasDown = controlWasDown;
    }

  private static String checkNullIdent( String ident )
    {
    return ident != null ? ident : "";
    }

  public int getDragSourceID()
    {
    return dragSourceID;
    }

  @Override
  public Anything toAnything()
    {
    Anything returnValue;

    returnValue = super.toAnything();

    returnValue.put( "DnDGanttData", true );
    returnValue.put( "dragSourceID", this.dragSourceID );
    returnValue.put( "superIdent", this.superIdent );
    returnValue.put( "subIdent", this.subIdent );
    // Null subTimeIdent and resizeType are written as "", so every key holds a string, number or
    // boolean.
    returnValue.put( "subTimeIdent", this.subTimeIdent != null ? this.subTimeIdent : "" );
    returnValue.put( "moveResourceTime", this.moveResourceTime );
    returnValue.put( "resizeType", this.resizeType != null ? this.resizeType.toString() : "" );
    returnValue.put( "seconds", this.seconds );
    returnValue.put( "dropTime", this.dropTime );
    returnValue.put( "controlWasDown", this.controlWasDown );

    return returnValue;
    }
  }
