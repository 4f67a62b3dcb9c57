/*
 * Handle whose setters each take a String: selected row and column, value, sort, editor popup
 * executed, row detail expanded or collapsed, and editing.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAStgContainer {
    public void setSelectedRow(String value);

    public void setSelectedColumn(String value);

    public void setValue(String value);

    public void setSort(String value);

    public void setEditorPopUpExecuted(String value);

    public void setRowDetailExpanded(String value);

    public void setRowDetailCollapsed(String value);

    public void setEditing(String value);

}
