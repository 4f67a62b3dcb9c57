/*
 * Provides the pooled base cell of the grid. The factory claims a recycled instance for the
 * session or builds a new one, and init rebinds it to its container and parent and marks it live.
 * The JPanel is built lazily on the first getComponent call and takes its background from the
 * parent cell's panel or from the grid background color. release hands panel and cell back to the
 * session recycler, clears the references and marks the cell released, so init must run again
 * before reuse.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGColors;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;

import javax.swing.JPanel;

public class UISTGBaseCell {
	private UISTGBaseCell parentCell;
	private UISTGContainer container;
	private boolean collapsed = false;
	private boolean released = true;
	private JPanel component;
	
	public static UISTGBaseCell getBaseCell(UISTGContainer container, UISTGBaseCell parentCell) {
		// claim returns null when the pool has no free cell of this class; then a new cell is
		// built, otherwise the recycled one is rebound through init.
		UISTGBaseCell result = (UISTGBaseCell)UISTGRecycler.getRecycler(container.getSession()).claim(UISTGBaseCell.class);
		if (result == null)
			result = new UISTGBaseCell(container, parentCell);
		else
			result.init(container, parentCell);
		return result;
	}
	
	protected UISTGBaseCell(UISTGContainer container, UISTGBaseCell parentCell) {
		init(container, parentCell);
	}
	
	protected final void init(UISTGContainer container, UISTGBaseCell parentCell) {
		this.parentCell = parentCell;
		this.container = container;
		released = false;
	}
	
	private JPanel createComponent() {
		JPanel result = doCreateComponent();
		result.setInheritsPopupMenu(true);
		return result;
	}
	
	protected JPanel doCreateComponent() {
        return UISTGRecycler.getBorderLayoutPane(container.getSession(), 0, 0);
	}
	
	public final JPanel getComponent() {
		// Asking the parent for its background creates the parent's panel first if needed,
		// recursing up to the root cell.
		if (component == null) {
			component = createComponent();
			if (parentCell != null)
				component.setBackground(parentCell.getComponent().getBackground());
			else
				component.setBackground(UISTGColors.getColor(UISTGColors.STGColor.BACKGROUND));
		}
		return component;
	}
	
	public void release() {
		// The session is looked up through container, so both recycler calls must come before
		// container is cleared below.
		UISTGRecycler.getRecycler(container.getSession()).release(component);
		UISTGRecycler.getRecycler(container.getSession()).release(this);
		
		component = null;
		container = null;
		parentCell = null;
		
		released = true;
	}
	
	public boolean isReleased() {
		return released;
	}
	
	public void setValue(Object value, boolean sendToServer) {
	}

	public UISTGBaseCell getParentCell() {
		return parentCell;
	}

	public void setParentCell(UISTGBaseCell parentCell) {
		this.parentCell = parentCell;
	}

	public UISTGContainer getContainer() {
		return container;
	}

	public void setContainer(UISTGContainer container) {
		this.container = container;
	}

	public void expand() {
		collapsed = false;
	}

	public void collapse() {
		collapsed = true;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	protected void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}
}
