package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.ICallable;

/**
 * Recorder base, which will re-wire all table events onto the grid, as
 * interactions with the grid are not per se interesting
 * 
 */
public abstract class AbstractAbaGridCapturer extends AbstractComponentCapturer implements IScriptCapturer.ICompound {
   /** Object to refer to as */
   protected final ICallable refAs;
   /** The grid being captured */
   protected final UIAAbstractGrid grid;
   /** The table enclosed by the grid */
   protected final UIATable table;

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _grid
    *           the grid which we want to capture
    */
   AbstractAbaGridCapturer(final ScriptCapturer _script, final UIAAbstractGrid _grid) {
      this(_script, _grid, _grid);
   }

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _refAs
    *           a direct or indirect parent object to refer to
    * @param _grid
    *           the grid which we want to capture
    */
   AbstractAbaGridCapturer(final ScriptCapturer _script, final ICallable _refAs, final UIAAbstractGrid _grid) {
      super(_script);
      this.refAs = _refAs;
      this.grid = _grid;
      // The table is read once; capturerFor matches incoming proxies against this exact instance.
      this.table = _grid.getTable();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final Ref refFor(final IReferenceIdentifier _identifier, final UIProxy _contained) {
      // Every contained proxy, table or grid, is referenced through refAs, so scripts address the
      // grid or its parent and never the inner table.
      return _identifier.reference(refAs);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final AbstractComponentCapturer capturerFor(final UIProxy _contained, final IScriptCapturer.CapturerProvider _base) {
      // Identity checks only: the table goes to the table-specific capturer, the grid is captured
      // here, and any other proxy gets null.
      if(_contained == table) {
         return tableCapturer();
      }
      if(_contained == grid) {
         return this;
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final ICallable improveVarNameVia() {
      return null;
   }

   /**
    * @return a table capturer dependent on the table class
    */
   protected abstract UITableBasedCapturer tableCapturer();
}
