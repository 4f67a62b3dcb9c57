/*
 * Border-layout pane whose panel widens labelled buttons to a common width whenever a component is
 * added to or removed from it, descending into nested containers. The first creation argument
 * chooses the target: when true, every labelled button gets at least 75 pixels; otherwise it gets
 * the widest labelled button's minimum width, never below 75.
 */
package ch.abacus.ulc.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;

public class UIAButtonPane extends UIABorderLayoutPane {
	private boolean mDoNotAdjustToWidestButton;

	protected Object createBasicObject(final Object[] arguments) {
		mDoNotAdjustToWidestButton = (Boolean) arguments[0];
		final BasicBorderLayoutPane panel = new BasicBorderLayoutPane();
		panel.addContainerListener(new ContainerListener() {

			public boolean ignoreButtonSize(final JButton comp) {
				// Buttons with null or blank text, such as icon-only buttons, neither count toward
				// nor receive the common width.
				return comp.getText() == null || comp.getText().trim().length() == 0;
			}

			public int getMinSize(final Container container, int minWidth) {
				final Component[] components = container.getComponents();
				for (final Component component : components) {
					if (component instanceof JButton) {
						if (!ignoreButtonSize((JButton) component)) {
							minWidth = Math.max(component.getMinimumSize().width, minWidth);
						}
					} else if (component instanceof Container) {
						minWidth = Math.max(getMinSize((Container) component, minWidth), minWidth);
					}
				}
				return minWidth;
			}

			public void adjustButtonSizes(final Container container, final int minWidth) {
				final Component[] components = container.getComponents();
				for (final Component component : components) {
					if (component instanceof JButton) {
						if (!ignoreButtonSize((JButton) component)) {
							final Dimension prefSize = component.getPreferredSize();
							// Preferred widths are only raised, never reduced. Example: minimum
							// widths 60 and 110 give the narrower button a preferred width of 110.
							if (prefSize.width < minWidth) {
								component.setPreferredSize(new Dimension(minWidth, prefSize.height));
							}
						}
					} else if (component instanceof Container) {
						adjustButtonSizes((Container) component, minWidth);
					}
				}
			}

			public void adjustButtonSizes(final Container container) {
				adjustButtonSizes(container, mDoNotAdjustToWidestButton ? 75 : getMinSize(container, 75));
			}

			public void componentAdded(final ContainerEvent e) {
				adjustButtonSizes(e.getContainer());
			}

			public void componentRemoved(final ContainerEvent e) {
				adjustButtonSizes(e.getContainer());
			}
		});
		return panel;
	}
}
