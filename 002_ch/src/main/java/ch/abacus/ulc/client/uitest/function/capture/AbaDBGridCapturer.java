/*
 * Grid capturer that hands table recording to a plain table capturer built for the grid's table.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIAAbstractGrid;

final public class AbaDBGridCapturer extends AbstractAbaGridCapturer {

	private final AbaTableCapturer tableCapturer;
	
	public AbaDBGridCapturer(ScriptCapturer _script, UIAAbstractGrid _grid) {
		super(_script, _grid);
		
		// Reads the inherited table field, which is used only after the superclass constructor has
		// returned.
		tableCapturer = new AbaTableCapturer(_script, _grid, table);
	}
	
	@Override
	protected UITableBasedCapturer tableCapturer() {
		return tableCapturer;
	}
	
}
