/*
 * Child container a section panel uses in XY mode, named after its object with a "_proxy" suffix.
 * It takes the same section mouse and motion listeners as the section panel, so events reach the
 * same handlers. It paints the pane's background, replaced by a highlight colour while
 * drop-selected. Its location and bounds overrides only delegate to the superclass.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.listener.UIAVFireSectionPanelMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireSectionPanelMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class UIAVFireSectionProxyPanel extends UIAVFireDisplayObject implements IUASDisableAutoScroll {

	public UIAVFireSectionProxyPanel(UIAFireObject uiaFireObject) {
		super(uiaFireObject);
		setName(uiaFireObject.getName() + "_proxy");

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
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
		Dimension dimSize = getSize();
		Rectangle clipRectangle = new Rectangle(0, 0, dimSize.width, dimSize.height);
		Color bgColor = getPane().getClrBackground();
		// While drop-selected, yellow is used only when no data bank is available; otherwise the
		// data bank's highlight line colour replaces it.
		if (bDropSelected) {
			bgColor = Color.yellow;
			UIAClientMiscDataRepository clientDataBank = getClientDataBank();
			if (clientDataBank != null) {
				bgColor = clientDataBank.getColor(ULCFireColorConstants.HIGHLIGHT_LINE_COLOR);
			}
		}
		// A null colour fills nothing, leaving only what super.paintComponent drew.
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(clipRectangle.x, clipRectangle.y, clipRectangle.width, clipRectangle.height);
		}
	}

	@Override
	public void setVisualLocation(int x, int y) {
		// Delegates unchanged; the behaviour is exactly the superclass's.
		super.setVisualLocation(x, y);
	}

	@Override
	public void setVisualLocation(Point p) {
		super.setVisualLocation(p);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}

}
