/*
 * Gives read and write access to the value an editor holds.
 */
package ch.abacus.ulc.client.pi.display.editor;

public interface EditorValueAccessor
{
    public Object getValue();


    public void setValue(Object o);
}
