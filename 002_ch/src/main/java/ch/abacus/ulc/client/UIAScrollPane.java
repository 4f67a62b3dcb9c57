/*
 * Scroll pane whose viewport follows the pane's opacity and which hands wheel events to its parent
 * when wheel scrolling is off. It sends a ULC event when the view reaches its top or bottom edge,
 * and it can store and restore the horizontal scroll position.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIAScrollPane extends UIScrollPane {

	class ABasicScrollPane extends BasicScrollPane {

		ABasicScrollPane() {
			super(UIAScrollPane.this);
		}

		public void setOpaque(boolean isOpaque) {
			super.setOpaque(isOpaque);
			this.getViewport().setOpaque(isOpaque);
		}

		protected void processMouseWheelEvent(MouseWheelEvent e) {
			if (!isWheelScrollingEnabled()) {
				if (getParent() != null) {
					// With wheel scrolling off, the event is converted into the parent's
					// coordinates and handed on, so an enclosing component can react.
					getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, e, getParent()));
				}
				return;
			}
			super.processMouseWheelEvent(e);
		}
	}

	public void setBackgroundOnViewport(Color color) {
		getBasicScrollPane().getViewport().setBackground(color);
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		ABasicScrollPane result = new ABasicScrollPane();

		result.getViewport().addChangeListener(new ChangeListener() {
			Rectangle lastVr;
			Rectangle lastBr;

			@Override
			public void stateChanged(ChangeEvent e) {
				JViewport vp = (JViewport) e.getSource();
				Rectangle vr = vp.getViewRect();
				Component view = vp.getView();
				if (view != null) {
					Rectangle br = view.getBounds();
					// North fires at the top when y changed since the last event. South fires
					// within one pixel of the bottom when y, viewport height or view height
					// changed. Example: view 500 high, viewport 200 high at y 299 gives 499 >=
					// 499, so South.
					if (vr.y <= 0) {
						if (lastVr == null || lastVr.y != vr.y) {
							fireEventULC("ScrollPaneViewportChange", "boundaryReached",
									new Object[]{"North"});
						}
					} else {
						if (vr.y + vr.height >= br.height - 1) {
							if(lastVr == null || lastVr.y != vr.y || lastVr.height != vr.height || lastBr == null || lastBr.height != br.height) {
								fireEventULC("ScrollPaneViewportChange", "boundaryReached",
										new Object[]{"South"});
							}
						}
					}
					lastVr = vr;
					lastBr = br;
				}
			}
		});

		return result;
	}

	/**
	 * Holds -1 until storeHorizontalPosition records the viewport's x.
	 */
	int storedPosition = -1;

	public void storeHorizontalPosition() {
		storedPosition = getBasicScrollPane().getViewport().getViewPosition().x;
	}

	public void restoreHorizontalPosition() {
		JViewport viewport = getBasicScrollPane().getViewport();
		Point viewPosition = viewport.getViewPosition();
		viewport.setViewPosition(new Point(storedPosition, viewPosition.y));
	}
}
