/*
 * Holds a table row's left offset, width and unit, paddings, minimum height and list of cells;
 * reset sets the numbers to zero and empties the cell list.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

public class STableRowProp implements Cloneable {

	public int iLeft;
	public int iWidth;
	public int iWidthUnit;
	public int m_iPaddLeft, m_iPaddRight, m_iPaddTop, m_iPaddBottom;
	public int m_iAtLeastHeight;

	public ArrayList<STableCellProp> vecTableCell = new ArrayList<STableCellProp>();

	public STableRowProp() {
		reset();
	}

	public void reset() {
		iLeft = 0;
		vecTableCell.clear();

		iWidth = 0;
		iWidthUnit = 0;

		m_iPaddLeft = m_iPaddRight = m_iPaddTop = m_iPaddBottom = 0;
		m_iAtLeastHeight = 0;
	}

	public STableRowProp copy() {
		STableRowProp n= new STableRowProp();
		n.iLeft= iLeft;
		n.iWidth= iWidth;
		n.iWidthUnit= iWidthUnit;
		n.m_iPaddLeft= m_iPaddLeft;
		n.m_iPaddRight= m_iPaddRight;
		n.m_iPaddTop= m_iPaddTop;
		n.m_iPaddBottom= m_iPaddBottom;
		n.m_iAtLeastHeight= m_iAtLeastHeight;
		n.vecTableCell= new ArrayList<STableCellProp>();
		// Each cell is copied on its own, so the new row's cells can change without affecting this
		// row.
		for (STableCellProp cell : vecTableCell) {
			n.vecTableCell.add(cell.copy());
		}
		return n;
	}

}
