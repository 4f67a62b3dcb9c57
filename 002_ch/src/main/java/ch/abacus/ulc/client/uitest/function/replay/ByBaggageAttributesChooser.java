/*
 * Chooses a component by the baggage attributes of the ICallable that CallableResolver finds for
 * it. If the component's own callable does not match and it is a UITable, the callable of the
 * table's model is tested next. The unique flag and the key/value pairs are fixed at construction.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.impl.AbaOperatorUtil;
import ch.abacus.ulc.client.uitest.function.replay.impl.CommandNull;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.table.TableModel;

class ByBaggageAttributesChooser extends AbstractComponentChooser {

  protected final BaggageAttributesComparer comparer;
  private final boolean                     unique;

  ByBaggageAttributesChooser( boolean _unique, Object... _keyAndValuePairs ) {
    this.comparer = new BaggageAttributesComparer( _keyAndValuePairs );
    this.unique = _unique;
  }

  /**
   * The factory always builds a unique chooser.
   */
  @Nonnull
  static ByBaggageAttributesChooser create( Object... _keyAndValuePairs ) {
    return new ByBaggageAttributesChooser( true, _keyAndValuePairs );
  }

  @Override
  protected boolean check( final Component _comp ) {
    // The callable may be null; checkCallable then passes null to the comparer, which returns
    // false.
    ICallable callable = AbaOperatorUtil.awtValueNullable( new CommandNull< ICallable >() {
      @Override
      @Nullable
      public ICallable execute() {
        return CallableResolver.callableOf( _comp );
      }
    } );

    if ( checkCallable( callable ) ) {
      return true;
    }

    // The table component and its model can carry different baggage, so a table also matches
    // through its model.
    if ( callable instanceof UITable ) {
      // Copied into a final local so the anonymous class below can use it.
      final ICallable finalCallable = callable;
      ICallable modelCallable = AbaOperatorUtil.awtValueNullable( new CommandNull< ICallable >() {
        @Override
        @Nullable
        public ICallable execute() {
          TableModel model = ( ( UITable )finalCallable ).getBasicTable().getModel();
          return CallableResolver.callableOf( model );
        }
      } );
      return checkCallable( modelCallable );
    }

    return false;
  }

  private boolean checkCallable( @Nullable ICallable callable ) {
    IBaggage baggage = CallableResolver.baggageOf( callable );
    return comparer.matches( baggage );
  }

  @Override
  public boolean unique() {
    return unique;
  }

  @Override
  public Anything toAnything() {
    // Sends the baggage pairs in place of the base class's unsupported default.
    return comparer.toAnything();
  }

  @Override
  protected String describe() {
    return comparer.toString();
  }
}
