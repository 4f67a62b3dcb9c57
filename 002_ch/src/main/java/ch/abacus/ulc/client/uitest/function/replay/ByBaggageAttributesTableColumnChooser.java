/*
 * Chooses a table column whose baggage holds all the given key/value pairs, using the same rules
 * as component baggage matching.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public class ByBaggageAttributesTableColumnChooser implements ITableColumnChooser {
  protected final BaggageAttributesComparer comparer;

  public ByBaggageAttributesTableColumnChooser( Object... _keyAndValuePairs ) {
    this.comparer = new BaggageAttributesComparer( _keyAndValuePairs );
  }

  @Override
  public boolean checkColumn( ITableColumnInfo _col ) {
    // A column without baggage never matches.
    return comparer.matches( _col.getBaggage() );
  }

  @Override
  public String getDescription() {
    return comparer.toString();
  };

  @Override
  public String toString() {
    return getDescription();
  }
}
