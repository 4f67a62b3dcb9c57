/*
 * Chooses the single component bound to a whole data source, and col() narrows the choice to one
 * column of it.
 */
package ch.abacus.ulc.client.uitest.function.replay;

final class ByDataSourceChooser extends ByBaggageAttributesChooser implements IByDataSourceChooser {
  private final String dataSource;
  
  public ByDataSourceChooser( String _source ) {
    // The null value requires that no column attribute is set, so components bound to a single
    // column are excluded.
    super( true, "dataSource", _source, "dataSourceColumn", null );
    this.dataSource = _source;
  }

  @Override
  public IElementChooser col( String _column ) {
    return new ByDataColumnChooser(dataSource, _column);
  }
}
