/*
 * Builds the border and hover handling for one button of a stacked spin pair. The constructor
 * fixes top or bottom, and setHasButtonOnTheRight changes the right-hand neighbor flag. Those two
 * flags choose the border, which is installed on install and on each change of the flag.
 */
package ch.abacus.cloud;

import java.awt.Color;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class CloudSpinButtonUI extends CloudButtonUI {

	/**
	 * Both border callbacks go through getBorder, which ignores its argument, so hovered and
	 * normal borders look the same. handle accepts every component.
	 */
	private CloudPlafFocusHandler focusHandler = new CloudPlafFocusHandler() {
		@Override
		protected Border getHoveredBorder() {
			return CloudSpinButtonUI.this.getBorder(true);
		}

		@Override
		protected Border getNormalBorder() {
			return CloudSpinButtonUI.this.getBorder(false);
		}

		@Override
		protected boolean handle(JComponent c) {
			return true;
		}
	};

	private JComponent component;

	private boolean topSpinButton;

	private boolean hasButtonOnTheRight;

	@Nonnull
	private Border getBorder(boolean hovered) {
		final Color color = CloudUtilities.getColorPalette().getBorder();
		if (topSpinButton) {
			if (hasButtonOnTheRight) {
				return BorderFactory.createMatteBorder(1, 0, 0, 1, color);
			} else {
				return new CloudBorders.TopRightRoundedBorder(color, 1);
			}
		} else {
			if (hasButtonOnTheRight) {
				return BorderFactory.createMatteBorder(0, 0, 1, 1, color);
			} else {
				return new CloudBorders.BottomRightRoundedBorder(color, 1);
			}
		}
	}

	public CloudSpinButtonUI(boolean topSpinButton) {
		this.topSpinButton = topSpinButton;
	}

	/**
	 * installUI must run first, because it sets component. The border is rebuilt only when the
	 * flag actually changes.
	 */
	public void setHasButtonOnTheRight(boolean hasButtonOnTheRight) {
		if (hasButtonOnTheRight != this.hasButtonOnTheRight) {
			this.hasButtonOnTheRight = hasButtonOnTheRight;
			component.setBorder(getBorder(false));
		}
	}

	@Override
	public void installUI(JComponent c) {
		this.component = c;
		super.installUI(c);
		component.setBorder(getBorder(false));
		component.setBackground(CloudUtilities.getColorPalette().getEditorBackground());
		c.addMouseListener(focusHandler);
		c.addFocusListener(focusHandler);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeMouseListener(focusHandler);
		c.removeFocusListener(focusHandler);
	}
}
