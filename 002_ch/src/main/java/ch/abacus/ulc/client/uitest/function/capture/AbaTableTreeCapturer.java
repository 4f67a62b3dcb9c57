package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.uitest.function.CallableResolver;

import com.ulcjava.base.client.UIContainer;

/**
 * Capturer of {@link AbaTableTree}s
 * 
 */
public final class AbaTableTreeCapturer extends AbstractAbaGridCapturer {
   private final AbaBasicTableTreeCapturer treeCapturer;

   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _proxy
    *           the container holding the grid as its first component
    */
   public AbaTableTreeCapturer(ScriptCapturer _script, UIContainer _proxy) {
      // The container is passed as the object to refer to, so recorded statements name the
      // container rather than the grid, which is its first child.
      super(_script,_proxy, abstractGridOf(_proxy));
      // The cast requires the grid's table to be a ClientBasicTableTree; any other table type
      // throws ClassCastException here.
      treeCapturer = new AbaBasicTableTreeCapturer(_script, _proxy, (ClientBasicTableTree)table);
   }

   private static UIAAbstractGrid abstractGridOf(UIContainer _cont) {
      return (UIAAbstractGrid)CallableResolver.callableOf(_cont.getBasicContainer().getComponent(0));
   }
   
   @Override
   protected UITableBasedCapturer tableCapturer() {
      return treeCapturer;
   }

}
