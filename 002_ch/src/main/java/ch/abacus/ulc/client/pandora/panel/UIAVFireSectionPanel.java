/*
 * Hosts a section's children either directly or, in XY mode, inside a proxy panel that fills the
 * area below the title height. Title panels and the proxy itself are always added directly at this
 * panel's layer + 1, while other children in XY mode go into the proxy at layer + 2. Every size or
 * bounds change keeps the proxy below the title, and bounds changes also re-place the section
 * ruler.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.listener.UIAVFireSectionPanelMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireSectionPanelMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireSectionRuler;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class UIAVFireSectionPanel extends UIAVFireContainerPanel implements IUASDisableAutoScroll {
	/**
	 * XY mode routes non-title children into the proxy; adding a compact container clears it until
	 * setXY is called again.
	 */
	boolean bXY = false;
	private UIAVFireSectionProxyPanel internalContainer;
	private UIAVFireSectionRuler sectionRuler;

	public UIAVFireSectionPanel(UIAFireObject uiaFireObject, boolean bXY) {
		super(uiaFireObject);
		this.bXY = bXY;
	}

	@Override
	public void addClassMouseListener() {
		setMouseListener(new UIAVFireSectionPanelMouseListener(getPane(), this));
	}

	@Override
	public void addClassMouseMotionListener() {
		setMouseMotionListener(new UIAVFireSectionPanelMouseMotionListener(getPane(), this));
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	@Override
	public void setSize(int cx, int cy) {
		super.setSize(cx, cy);
		if (internalContainer != null) {
			// Only the proxy's size follows here, not its position: height 200 with title height
			// 20 gives a proxy 180 high.
			internalContainer.setSize(cx, cy - getPane().getPanelTitleHeight());
		}
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		if (internalContainer != null) {
			internalContainer.setSize(dim.width, dim.height - getPane().getPanelTitleHeight());
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {

		super.setBounds(x, y, width, height);
		if (internalContainer != null) {
			// The proxy sits at y = title height with the full width, then the ruler is re-placed
			// against the new bounds.
			internalContainer.setBounds(0, getPane().getPanelTitleHeight(), width, height - getPane().getPanelTitleHeight());
		}
		if (sectionRuler != null)
			sectionRuler.place();
	}

	@Override
	public void setBounds(Rectangle r) {

		super.setBounds(r);
		if (internalContainer != null) {
			internalContainer.setBounds(0, getPane().getPanelTitleHeight(), r.width, r.height - getPane().getPanelTitleHeight());
		}
		if (sectionRuler != null)
			sectionRuler.place();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension size = getSize();
		Color clr1 = getPane().getClrBackground();

		if (clr1 != null) {
			g.setColor(clr1);
			g.fillRect(0, 0, size.width, size.height);
		}

		// A width of exactly 5000 suppresses the gray one-pixel line on the right edge; every
		// other width draws it.
		if (size.width != 5000) {
			Color saveColor = g.getColor();
			g.setColor(Color.gray);
			g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
			g.setColor(saveColor);
		}

	}

	@Override
	public Component add(Component comp, int layer) {

		// The layer argument is ignored; all layers derive from this panel's own layer.
		int iLayer = getLayer() + 1;// ('layer' wird nicht verwendet)

		// A compact container turns XY mode off and discards the proxy along with all of its
		// children.
		if (comp instanceof UIAVFireCompactContainerPanel) {
			bXY = false;
			if (internalContainer != null) {
				internalContainer.removeAll();
				remove(internalContainer);
			}
			internalContainer = null;
		}

		// Lazily creates the proxy the first time an XY child arrives.
		if (bXY == true && internalContainer == null) {
			addXYSectionProxyContainer();
		}

		if (bXY == true && !(comp instanceof UIAVFireNewTitlePanel) && !(comp instanceof UIAVFireSectionProxyPanel)) {

			// Re-attaches the proxy if it is not currently a child of this panel.
			if (internalContainer.getParent() != this) {
				add(internalContainer, iLayer);
			}
			((UIAVFireDisplayObject) comp).setLayer(iLayer + 1);
			internalContainer.remove(comp);
			return internalContainer.add(comp, iLayer + 1);
		} else {
			((UIAVFireDisplayObject) comp).setLayer(iLayer);
			return super.add(comp, iLayer);
		}

	}

	public void addXYSectionProxyContainer() {
		// Does nothing outside XY mode; an existing proxy is removed and re-added so it takes the
		// current layer, then is sized below the title.
		if (bXY) {
			int iLayer = getLayer() + 1;
			if (internalContainer == null) {
				internalContainer = new UIAVFireSectionProxyPanel(getPane());
			} else {
				remove(internalContainer);
			}
			internalContainer.setLayer(iLayer);
			add(internalContainer, iLayer);
			internalContainer.setBounds(0, getPane().getPanelTitleHeight(), getSize().width, getSize().height - getPane().getPanelTitleHeight());
		}
	}

	public UIAVFireSectionProxyPanel getProxyPanel() {
		return internalContainer;
	}

	public void resetXYContainer() {
		// The proxy is dropped together with its children; the next XY add creates a fresh one.
		if (internalContainer != null) {
			remove(internalContainer);
			internalContainer = null;
		}
	}

	public void setXY(boolean b) {
		bXY = b;
	}

	public void setRuler(final UIAVFireSectionRuler sectionRuler) {
		this.sectionRuler = sectionRuler;
	}

	public void resetSectionSpecialUIObjects() {
		// Requires that setRuler was called with a ruler first, as there is no null check here.
		sectionRuler.releaseAll();
	}

	public void doRulerLayout() {
		if (sectionRuler != null)
			sectionRuler.place();
	}

}
