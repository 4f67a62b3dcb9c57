/*
 * A table cell renderer label that, when multiline mode is on, turns newline text into HTML and
 * resizes the row to fit it. getTableCellRendererComponent converts the value with the header
 * renderer's parseMultiline and measures the needed height through UIATableHelper with the
 * multiline basic label created here. It then passes that height to adjustRowHeight before the
 * normal label rendering runs.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.grid.renderer.util.MultilineBasicObjectInterface;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

public class ClientDefaultAbacusTableCellRenderer extends UIALabel  {
    
    private final Map cellSizes = new HashMap();

    /**
     * Off by default, so values render unchanged and row heights are left alone.
     */
    private boolean multilineEnabled = false;
    
    public void setMultilineEnabled(boolean enabled) {
    	this.multilineEnabled = enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object data, boolean isSelected, boolean hasFocus, int row, int column) {
    	
    	if (this.multilineEnabled) {
            data = ClientDefaultAbacusTableHeaderCellRenderer.parseMultiline(data, this.getHorizontalAlignment());
            // The converted HTML value is measured, so the height reflects the line breaks.
            int height_wanted = UIATableHelper.getRowHeight(data, row, column, table, this.getBasicLabel());
            // The cast requires a UIATable.AbaBasicTable; any other JTable throws
            // ClassCastException while multiline is on.
            adjustRowHeight((UIATable.AbaBasicTable) table, row, column, height_wanted);
        }
        return super.getTableCellRendererComponent(table, data, isSelected, hasFocus, row, column);
    }

    public void forceParentRepaint() {
    	// Nothing to do
    }

    @Override
	public MultilineableBasicLabel getBasicLabel() {
		return (MultilineableBasicLabel) super.getBasicLabel();
	}


	@Override
	protected Object createBasicObject(Object[] args) {
        // Creating this subclass as the basic object is what makes the cast in getBasicLabel hold.
        return new MultilineableBasicLabel();
    }

    public class MultilineableBasicLabel extends ABasicLabel  implements MultilineBasicObjectInterface {

        public MultilineableBasicLabel() {
           super();
        }

        @Override
        public void setValidText(String text) {
            // Text is set directly, with no extra checking.
            this.setText(text);
        }
  
    } 
    
        
    public static void adjustRowHeight(UIATable.AbaBasicTable table, int row, int column, int height_wanted) {

        // Save Preferred Size
        UIATableHelper.addSize(table, row, column, height_wanted);

        // Find maximum height for all cells in row
        height_wanted = UIATableHelper.findRowHeight(table, row);

        // Set Row Height
        if (height_wanted > 0) {
            // A row is resized only when the wanted height differs by more than 3 pixels. The two
            // sides can't both be true, so the XOR acts as OR: with a current height of 20, both
            // 24 and 16 resize, while 23 and 17 do not.
            if ((height_wanted > table.getRowHeight(row)+3) ^ (height_wanted < table.getRowHeight(row)-3)) {
                // The table is marked multiline before the row height changes.
                table.setMultilineTable(true);
                table.setRowHeight(row, height_wanted);
            }
        }
    }
}
