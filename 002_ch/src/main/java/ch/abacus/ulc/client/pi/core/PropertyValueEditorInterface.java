/*
 * Swing table cell editor with modification tracking, read-only switches, clearing, its main
 * editable component and a string parameter that PropertyRegistry sets on custom editors.
 */
package ch.abacus.ulc.client.pi.core;

import java.awt.Component;

import javax.swing.table.TableCellEditor;

public interface PropertyValueEditorInterface extends TableCellEditor
{
    public void initialized();

    public boolean isModified();

    void setValueEditorReadOnly(boolean bReadOnly);

    public Component getMainEditableComponent();

    void setReadOnly(boolean bReadOnly);

    public void clearEditor();

    public void setCustomParameter(String parameter);

    public String getCustomParameter();

    public void modify();
}
