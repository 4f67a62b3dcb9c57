/*
 * Grid capturer that records table events through a table-tree capturer, so rows are identified by
 * their ancestry.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIAAbstractGrid;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;

final public class AbaDBGridTreeCapturer extends AbstractAbaGridCapturer {
	
	private final AbaBasicTableTreeCapturer treeCapturer;
	
	public AbaDBGridTreeCapturer(ScriptCapturer _script, UIAAbstractGrid _grid) {
		super(_script, _grid);
		
		// The grid itself becomes the container that statements refer to; the cast throws if the
		// grid's table is not a ClientBasicTableTree.
		treeCapturer = new AbaBasicTableTreeCapturer(_script, _grid, (ClientBasicTableTree)table);
	}
	
	@Override
	protected UITableBasedCapturer tableCapturer() {
		return treeCapturer;
	}
	
}
