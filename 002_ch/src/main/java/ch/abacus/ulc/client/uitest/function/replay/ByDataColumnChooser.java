/*
 * Chooses the single component bound to one column of a data source.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public final class ByDataColumnChooser extends ByBaggageAttributesChooser {
  public ByDataColumnChooser( String _source, String _column ) {
    super( true, "dataSource", _source, "dataSourceColumn", _column );
  }
}
