/*
 * Renders cells of the property inspector table by the type of the value. Group rows go to a
 * category renderer. Property rows go to a name renderer in column 0 and to the property's own
 * renderer in column 1, and everything else gets the inherited default label rendering. For
 * property rows the chosen component is disabled when the property is read-only, or when the model
 * reports more than one selected object for a single-selection property, and its tooltip is set to
 * the property hint.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.display.DisplayGroup;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.client.pi.display.DisplayPropertyModel;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class implements the different type renderer for the PropertyInspector. Normal Table-Renderer like a
 * property-caption refer to a Default-Renderer.
 */

public class PropertyInspectorCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Both delegates are created once in the constructor and reused for every cell; being
	 * transient, they are left out when this renderer is serialized.
	 */
	private transient CategoryCellRenderer categoryRenderer;
	private transient BaseCellRenderer nameRenderer;

	public PropertyInspectorCellRenderer(JTable table)
	{
		categoryRenderer = new CategoryCellRenderer(table);
		nameRenderer = new PropertyNameCellRenderer(table);
	}

	public CategoryCellRenderer getCategoryRenderer()
	{
		return categoryRenderer;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
	 *      boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JComponent cell = null;

		if (value instanceof DisplayGroup)
		{
			cell = (JComponent) categoryRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (value instanceof DisplayProperty)
		{
			DisplayProperty property = (DisplayProperty) value;
			switch (column)
			{
				case 0: // name
					cell = (JComponent) nameRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// Enablement starts from the read-only flag; the multi-selection test below
					// can only turn it off, never back on.
					cell.setEnabled(!property.getProperty().isReadOnly());

					// The cast requires the table's model to be a DisplayPropertyModel; e.g. with
					// two objects selected and a single-selection property, the name cell is shown
					// disabled.
					if (((DisplayPropertyModel) table.getModel()).getSelection().size() > 1 && property.getProperty().isSingleSelection())
					{
						cell.setEnabled(false);
					}

					cell.setToolTipText(property.getHint());

					break;
				case 1: // value								
					if (property.getProperty().getRenderer() != null)
					{
						cell = (JComponent) property.getProperty().getRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
								column);
						cell.setEnabled(!property.getProperty().isReadOnly());

						if (((DisplayPropertyModel) table.getModel()).getSelection().size() > 1 && property.getProperty().isSingleSelection())
						{
							cell.setEnabled(false);
						}
						cell.setToolTipText(property.getHint());

					} else
					{
						// A property without its own renderer falls back to the default label
						// rendering of the DisplayProperty value.
						return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					}
					break;
				default:
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

		} else
		{
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		return cell;
	}

}
