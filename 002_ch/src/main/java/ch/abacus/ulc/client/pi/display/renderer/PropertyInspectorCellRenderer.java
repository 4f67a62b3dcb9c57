/*
 * Chooses the renderer for each cell of the property inspector table. DisplayGroup rows go to a
 * CategoryCellRenderer. DisplayProperty rows use a PropertyNameCellRenderer in column 0 and the
 * property's own renderer in column 1. Everything else falls back to DefaultTableCellRenderer. For
 * property cells the enabled state and tooltip are set after the delegate returns its component.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.display.DisplayGroup;
import ch.abacus.ulc.client.pi.display.DisplayProperty;
import ch.abacus.ulc.client.pi.display.DisplayPropertyModel;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyInspectorCellRenderer extends DefaultTableCellRenderer {

    /**
     * Both delegates are created once per table and reused for every cell; transient keeps them
     * out of Java serialization.
     */
    private transient CategoryCellRenderer categoryRenderer;
    private transient BaseCellRenderer nameRenderer;

    /**
     * Create a property inspector renderer
     * 
     */
    public PropertyInspectorCellRenderer(JTable table) {
        categoryRenderer = new CategoryCellRenderer(table);
        nameRenderer = new PropertyNameCellRenderer(table);
    }

    public CategoryCellRenderer getCategoryRenderer() {
        return categoryRenderer;
    }

    /**
     * Prepare to render the requested (value) for the indicated (column). <br>
     * Use categoryRenderer for categories and nameRenderer for DisplayProperty names in the first column. <br>
     * The renderer for the properties is supplied inside the corresponding DisplayProperty
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Set by every branch that does not return directly, and returned at the end.
        JComponent component;

        if (value instanceof DisplayGroup) // Render a category
        {
            component = (JComponent) categoryRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
        } else if (value instanceof DisplayProperty) {
            DisplayProperty property = (DisplayProperty) value;

            // See which column we are
            switch (column) {
            case 0:
                component = (JComponent) nameRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                        row, column);
                // Disabled when the property is read-only. It is also disabled when more than one
                // object is selected and the property allows only a single selection, so with two
                // selected objects a writable single-selection property is still greyed out.
                component.setEnabled(!property.getProperty().isReadOnly());

                if (((DisplayPropertyModel) table.getModel()).getSelection().size() > 1 && property.getProperty()
                                                                                                   .isSingleSelection()) {
                    component.setEnabled(false);
                }

                component.setToolTipText(property.getHint());
                break;

            case 1:
                // Without a renderer of its own, the property's value cell falls back to the
                // default renderer, which shows value.toString().
                if (property.getProperty().getRenderer() != null) {
                    Object obj = property.getProperty().getRenderer().getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
                    component = (JComponent) obj;
                    component.setEnabled(!property.getProperty().isReadOnly());

                    if (((DisplayPropertyModel) table.getModel()).getSelection().size() > 1 && property.getProperty()
                                                                                                       .isSingleSelection()) {
                        component.setEnabled(false);
                    }

                    component.setToolTipText(property.getHint());
                    // This break skips the default branch; without it, column 1 would fall through
                    // and return the default renderer instead.
                    break;
                } else {
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }

            // Columns other than 0 and 1 use the default renderer.
            default:
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        } else {
            // Use default renderer.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        return component;
    }
}
