/*
 * Element chooser whose col(column) yields a further chooser for that column.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IByDataSourceChooser extends IElementChooser {

    public IElementChooser col(String _Column);
    
}
