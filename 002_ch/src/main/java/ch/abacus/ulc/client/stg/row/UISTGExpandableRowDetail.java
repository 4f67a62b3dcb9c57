/*
 * A cell that shows one arbitrary component as the detail of an expandable row, with a fixed
 * 20-pixel strut on its east side. It registers itself with the container for releasing when
 * constructed, and release drops the content reference.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;

public class UISTGExpandableRowDetail extends UISTGBaseCell {
	private Component content;

	public UISTGExpandableRowDetail(UISTGContainer container, UISTGBaseCell parentCell) {
		super(container, parentCell);
		container.activateReleasing(this);
	}

	public void setContent(Component content) {
		this.content = content;
		getComponent().add(content, BorderLayout.CENTER);
		getComponent().add(Box.createHorizontalStrut(20), BorderLayout.EAST);
	}

	public Component getContent() {
		return content;
	}

	public void release() {
		super.release();
		content = null;
	}
}
