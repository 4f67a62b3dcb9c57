package ch.abacus.ulc.client.grid.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
class CtrlUpDownAction extends AbstractAction
{
	private boolean m_isUp = true;


	public CtrlUpDownAction(String name, boolean isUp)
	{
		super(name);
		m_isUp = isUp;
	}


	// rules
	// -- a selection model
	// 1. if the new field (up/down) is selected then add the field to the
	// selection
	// 2. if the new field is not selected then remove it from the selection
	public void actionPerformed(ActionEvent actionEvent)
	{
		JTable table = (JTable) actionEvent.getSource();
		ListSelectionModel selectModel = table.getSelectionModel();
		// newIndex is -1 at the first or last row, and the selection calls below receive that -1
		// unchanged.
		int newIndex = getNextRowIndex(table.getRowCount(), selectModel.getAnchorSelectionIndex());
		if (selectModel.isSelectedIndex(newIndex))
		{
			selectModel.addSelectionInterval(newIndex, newIndex);
		} else
		{
			selectModel.removeSelectionInterval(newIndex, newIndex);
		}
	}


	/**
	 * Returns -1 when moving up from row 0 or down from the last row. Example: numrows 5, index 4,
	 * down gives -1. With no anchor (-1), down gives 0.
	 */
	private int getNextRowIndex(int numrows, int index)
	{
		int newIndex = -1;
		if (m_isUp && index > 0)
		{
			newIndex = index - 1;
		} else if (!m_isUp && index < numrows - 1)
		{
			newIndex = index + 1;
		}
		return newIndex;
	}
}
