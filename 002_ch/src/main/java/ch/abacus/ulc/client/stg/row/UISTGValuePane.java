/*
 * Wraps a single value component in a transparent panel whose vertical flow layout stretches the
 * child horizontally but keeps the child's own height. Panes are pooled per session: getValuePane
 * claims one or constructs it, and release returns it. compact shrinks the pane to the child's
 * current height.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.Border;

// This container wraps a value component whose size must be adjusted if it is dynamic.
public class UISTGValuePane extends JPanel {
	private UISTGContainer container;
	private int containerId;	

	public static UISTGValuePane getValuePane(UISTGContainer container, Border border, Component value) {
		UISTGValuePane result = (UISTGValuePane)UISTGRecycler.getRecycler(container.getSession()).claim(UISTGValuePane.class);
		if (result == null) {
			result = new UISTGValuePane(container, border, value);
		} else {
			// A recycled pane keeps its layout object, so the gaps and fill flags are reset to the
			// constructor's values.
			VerticalFlowLayout layout = (VerticalFlowLayout)result.getLayout();
			layout.setHgap(0);
			layout.setVgap(0);
			layout.setHfill(true);
		    layout.setVfill(false);
			result.setOpaque(false);
			result.container = container;
			result.containerId = container.getId();
			result.init(border, value);
		}
		return result;
	}
	
	private UISTGValuePane (UISTGContainer container, Border border, Component value) {
		super();
		this.container = container;
		containerId = container.getId();
		VerticalFlowLayout layout = new VerticalFlowLayout(HAlignment.Left, VAlignment.Top);
		layout.setHgap(0);
		layout.setVgap(0);
		setOpaque(false);
		layout.setHfill(true);
		layout.setVfill(false);
		setLayout(layout);
		init(border, value);
	}
	
	private void init(Border border, Component value) {
		setBorder(border);
		add(value);
	}
	
	/**
	 * Takes the first child as the value; for a 300 by 50 pane holding a 300 by 24 value, both
	 * size and preferred size become 300 by 24, so later layouts keep the height.
	 */
	public void compact() {
		Component valueComponent = getComponents()[0];
		Dimension dim = new Dimension((int)getSize().getWidth(), (int)valueComponent.getSize().getHeight());
		setSize(dim);
		setPreferredSize(dim);
	}
	
	/**
	 * The container id is captured when the pane is attached.
	 */
	public int getContainerId() {
		return containerId;
	}
	
	/**
	 * Only the first call after attaching returns the pane to the recycler; clearing container
	 * makes repeated calls do nothing.
	 */
	public void release() {
		if (container != null) {
			UISTGRecycler.getRecycler(container.getSession()).release(this);
			container = null;
		}
	}
}
