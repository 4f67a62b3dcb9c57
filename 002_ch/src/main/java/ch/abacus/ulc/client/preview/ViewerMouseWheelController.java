package ch.abacus.ulc.client.preview;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Provide scrolling helper method to be used with the mouse wheel or programmatically
 */
public class ViewerMouseWheelController {

	/**
	 * Direction for scroll, up or down.
	 */
	public static final int DIRECTION_UP = 0;

	/**
	 * Direction for scroll, up or down.
	 */
	public static final int DIRECTION_DOWN = 1;

	/**
	 * Direction for scroll, left or right.
	 */
	public static final int DIRECTION_LEFT = 2;

	/**
	 * Direction for scroll, left or right.
	 */
	public static final int DIRECTION_RIGHT = 3;

	/**
	 * Direction for scroll, specific for beginning of document (home)
	 */
	public static final int DIRECTION_HOME = 4;

	/**
	 * Direction for scroll, specific for end of document
	 */
	public static final int DIRECTION_END = 5;

	public static void addScrollListeners(final JScrollPane scrollPane, final JPedalPanel viewer) {

		// The block increment (200) is smaller than the unit increment (300), so smallStep
		// scrolling uses the block increment.
		scrollPane.getVerticalScrollBar().setBlockIncrement(200);
		scrollPane.getVerticalScrollBar().setUnitIncrement(300);

		scrollPane.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {
				if (e.isControlDown()) {
					// fire zoom event
					if (e.getWheelRotation() >= 0) {
						viewer.fireActionListeners("zoom", "out", e.getModifiersEx());
					} else {
						viewer.fireActionListeners("zoom", "in", e.getModifiersEx());
					}
				} else {
					// Without Ctrl a rotation of 0 scrolls nothing, but the event is still
					// consumed.
					if (e.getWheelRotation() < 0) {
						scroll(scrollPane, viewer, ViewerMouseWheelController.DIRECTION_UP, false);
					} else if ((e.getWheelRotation() > 0)) {
						scroll(scrollPane, viewer, ViewerMouseWheelController.DIRECTION_DOWN, false);
					}
				}
				e.consume();
			}
		});
	}

	/**
	 * Moves the screen, scrolling in the given direction.
	 */
	public static void scroll(final JScrollPane scrollPane, final JPedalPanel viewer, final int direction, final boolean smallStep) {

		switch (direction) {

		case DIRECTION_UP: {
			final JScrollBar sb = scrollPane.getVerticalScrollBar();

			final int value = sb.getValue();

			if (smallStep) {
				sb.setValue(sb.getValue() - sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() - sb.getUnitIncrement());
			}

			// An unchanged value means the bar was already at its start. If a previous page
			// exists, the bar jumps to its end so that page is entered from the bottom.
			if (sb.getValue() == value) {
				// We have reached the start of the slider
				viewer.fireActionListeners("select", "previous", 0); // fire previous page event
				if ((viewer.isDocumentRendered() && viewer.getPage() > 1) || (!viewer.isDocumentRendered() && viewer.getVirtualPage() > 1)) {
					sb.setValue(sb.getMaximum() - sb.getModel().getExtent());
				}
			}
			break;
		}

		case DIRECTION_DOWN: {

			final JScrollBar sb = scrollPane.getVerticalScrollBar();

			final int value = sb.getValue();

			if (smallStep) {
				sb.setValue(sb.getValue() + sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() + sb.getUnitIncrement());
			}

			if (sb.getValue() == value) {
				// We have reached the end of the slider
				viewer.fireActionListeners("select", "next", 0); // fire next page event
				// A rendered document on its last page stays at the bottom; an unrendered one is
				// always reset to the top.
				if (!viewer.isDocumentRendered() || viewer.getPage() < viewer.getPageCount()) {
					sb.setValue(0);
				}
			}

			break;
		}

		case DIRECTION_LEFT: {
			final JScrollBar sb = scrollPane.getHorizontalScrollBar();

			if (smallStep) {
				sb.setValue(sb.getValue() - sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() - sb.getUnitIncrement());
			}
			break;
		}

		case DIRECTION_RIGHT: {
			final JScrollBar sb = scrollPane.getHorizontalScrollBar();

			if (smallStep) {
				sb.setValue(sb.getValue() + sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() + sb.getUnitIncrement());
			}

			break;
		}

		case DIRECTION_HOME: {
			JScrollBar sb = scrollPane.getHorizontalScrollBar();
			sb.setValue(0);
			sb = scrollPane.getVerticalScrollBar();
			sb.setValue(0);
			break;
		}

		case DIRECTION_END: {
			JScrollBar sb = scrollPane.getHorizontalScrollBar();
			// Maximum minus extent is the largest value the bar accepts.
			sb.setValue(sb.getMaximum() - sb.getModel().getExtent());
			sb = scrollPane.getVerticalScrollBar();
			sb.setValue(sb.getMaximum() - sb.getModel().getExtent());

			break;
		}
		}
	}
}
