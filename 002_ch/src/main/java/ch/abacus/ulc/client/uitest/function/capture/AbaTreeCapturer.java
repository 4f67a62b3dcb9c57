package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.tree.ExtendedCellRenderer;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserChooseStmt;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

/**
 * Recorder for abacus trees, which are objects in a tree (AbaTree).
 * 
 */
public final class AbaTreeCapturer extends UITreeCapturer {

   private final boolean mExtended;

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _tree
    *           the tree which we want to capture
    */
   AbaTreeCapturer(final ScriptCapturer _script, final UIATree _tree) {
      super(_script, _tree);
      // Decided once, at construction; a renderer set on the tree later is not noticed.
      mExtended = _tree.getBasicTree().getCellRenderer() instanceof ExtendedCellRenderer;
   }

   @Override
   public void changing(final Object _newValue) {
      // Boolean values are check-state changes and are recorded as a choose statement on the whole
      // tree; all other values take the normal tree path.
      if(_newValue instanceof Boolean) {
         checkStateChanging((Boolean)_newValue);
      } else {
         super.changing(_newValue);
      }
   }

   private void checkStateChanging(final boolean _newState) {
      final Ref ref = reference(tree);
      call(new ValueChooserChooseStmt(ref, _newState));
   }

   /** {@inheritDoc} */
   @Override
   protected Object identifyingPartOf(final Object value) {
      // With an extended renderer, the value is parsed as an attribute string and its "text"
      // attribute identifies the node. Null, empty or text-less values are returned unchanged.
      if(mExtended && null != value && !"".equals(value)) {
         final ExtendedTreeNodeAttributes etna = new ExtendedTreeNodeAttributes(value.toString());
         final String ret = etna.getAttribute("text");
         if(ret == null) {
            return value;
         }
         return ret;
      } else {
         return value;
      }
   }
}
