/*
 * Swing table cell renderer that also holds a string parameter, which PropertyRegistry sets on
 * custom renderers.
 */
package ch.abacus.ulc.client.pi.core;

import javax.swing.table.TableCellRenderer;

public interface PropertyRendererInterface extends TableCellRenderer
{
    public void setCustomParameter(String parameter);

    public String getCustomParameter();

}
