/*
 * Wraps a table in a border-layout pane and passes every focus request to that table's basic
 * table, so the pane never holds focus itself. While no table is set, the focus methods do nothing
 * or return false. Replacing an already set table is reported to the session's script capturer
 * before the new table is stored.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

public class UIAAbstractGrid extends UIABorderLayoutPane {
  private UIATable table;

  public UIATable getTable() {
    return this.table;
  }

  public void setTable(UIATable newTable) {
    // Only a replacement is recorded; the first assignment onto a null table is not captured.
    if (null != this.table) {
      AbaScriptCapturer.forceCapturer(this.getSession()).gridReplacingTable(this);
    }

    this.table = newTable;
    
    // Runs on every call, including with a null table, so focus goes through the delegating
    // methods below.
    this.getBasicComponent().setFocusable(false);
  }

  protected Object createBasicObject(Object[] arguments) {
    return new AbaBasicBorderLayoutPane();
  }

  public class AbaBasicBorderLayoutPane extends BasicBorderLayoutPane {
    public AbaBasicBorderLayoutPane() {
    }

    protected boolean requestFocusInWindow(boolean temporary) {
      return UIAAbstractGrid.this.table != null && UIAAbstractGrid.this.table.getBasicTable().requestFocusInWindow(temporary);
    }

    
    public void requestFocus() {
      if (UIAAbstractGrid.this.table != null) {
        UIAAbstractGrid.this.table.getBasicTable().requestFocus();
      }
    }

    public boolean requestFocus(boolean temporary) {
    	return UIAAbstractGrid.this.table != null && UIAAbstractGrid.this.table.getBasicTable().requestFocus(temporary);
    }
    
    public boolean requestFocusInWindow() {
      return UIAAbstractGrid.this.table != null && UIAAbstractGrid.this.table.getBasicTable().requestFocusInWindow();
    }
    

  }
}
