/*
 * Client side of one document tab: a border-layout pane that never grows past its preferred size
 * within the bar and forwards middle clicks to the server side as middleMouse.
 */
package ch.abacus.ulc.client.documentbar;

import ch.abacus.ulc.client.UIABorderLayoutPane;

import com.ulcjava.base.shared.internal.ArrayUtilities;

import java.awt.Dimension;

public class UIADocumentTab extends UIABorderLayoutPane {
	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new BasicDocumentTab();
	}

	public class BasicDocumentTab extends BasicBorderLayoutPane {
		public BasicDocumentTab() {
		}

		@Override
		public Dimension getMaximumSize() { // don't grow
			return super.getPreferredSize();
		}

		public void middleMouse() {
			UIADocumentTab.this.invokeULC(1, "middleMouse", ArrayUtilities.EMPTY_OBJECT_ARRAY);
		}
	}
}
