/*
 * Builds the designer's zoom control: a zoom-out button, a button that shows the current user zoom
 * as a percentage, and a zoom-in button. Each button calls the designer's Scaler. The Scaler's
 * user-zoom listener calls reload, which refreshes the percentage text and enables each arrow
 * button only while the Scaler reports that a further step is possible.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.cloud.CloudUtilities;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Zoom indicator, updates the current zoom when the {@link Scaler} changes, and
 * contains buttons to modify the zoom.
 */
public class UIADesignerZoom extends UIComponent {

	/**
	 * These key codes are used here only to build the Ctrl-combination tooltip texts.
	 */
	static final int VK_ZOOM_OUT = KeyEvent.VK_SUBTRACT;
	static final int VK_ZOOM_100 = KeyEvent.VK_NUMPAD0;
	static final int VK_ZOOM_FIT = KeyEvent.VK_DECIMAL;
	static final int VK_ZOOM_IN = KeyEvent.VK_ADD;

	private UIADesignerPane designerPane;

	private JButton zoomTextButton;

	private JButton zoomOutButton;

	private JButton zoomInButton;

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		designerPane = (UIADesignerPane) arguments[0];
		final Scaler scaler = designerPane.designer.getScaler();
		// Every later user zoom change on the Scaler re-runs reload, which keeps the text and the
		// enabled states current.
		scaler.addUserZoomChangedListener(this::reload);
		// Zoom in and zoom out buttons
		// Shortcuts: Ctrl + Numpad0 (100%), Ctrl + NumpadDecimal (fit),
		// Ctrl + NumpadPlus (zoom in),
		// Ctrl + NumpadMinus (zoom out)
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, scaler.fromRaw(4), 0));
		// Zoom out button
		zoomOutButton = new ZoomButton(UIUtilities.getToolbarIconById(Icons.ZOOM_OUT));
		zoomOutButton.setToolTipText(ViewUtil.keyStrokeToText(ViewUtil.CTRL_COMMAND_MASK, VK_ZOOM_OUT));
		zoomOutButton.addActionListener(e -> scaler.updateUserZoom(false));
		panel.add(zoomOutButton);
		// Toggle zoom reset button
		zoomTextButton = new ZoomButton();
		zoomTextButton.setToolTipText(ViewUtil.keyStrokeToText(ViewUtil.CTRL_COMMAND_MASK, VK_ZOOM_100) + " / "
				+ ViewUtil.keyStrokeToText(ViewUtil.CTRL_COMMAND_MASK, VK_ZOOM_FIT));
		// The percentage slot keeps one preferred size whatever digits it shows, and its size and
		// the panel gap go through scaler.fromRaw rather than raw pixels.
		zoomTextButton.setPreferredSize(new Dimension(scaler.fromRaw(30), scaler.fromRaw(16)));
		// Clicking the percentage toggles the reset instead of stepping, which matches the two
		// shortcuts in its tooltip.
		zoomTextButton.addActionListener(e -> scaler.toggleResetUserZoom());
		panel.add(zoomTextButton);
		// Zoom in button
		zoomInButton = new ZoomButton(UIUtilities.getToolbarIconById(Icons.ZOOM_IN));
		zoomInButton.setToolTipText(ViewUtil.keyStrokeToText(ViewUtil.CTRL_COMMAND_MASK, VK_ZOOM_IN));
		zoomInButton.addActionListener(e -> scaler.updateUserZoom(true));
		panel.add(zoomInButton);
		// This call has to come after all three buttons are assigned, since reload writes to each
		// of them, and it sets the initial text and enabled states.
		reload();
		return panel;
	}

	private static class ZoomButton extends JButton {

		public ZoomButton(final Icon icon) {
			super(icon);
			init();
		}

		public ZoomButton() {
			super();
			init();
		}

		/**
		 * Both constructors share this setup: the buttons never take keyboard focus, have no
		 * border, and are coloured from the cloud palette.
		 */
		private void init() {
			setFocusable(false);
			setBorder(new EmptyBorder(0, 0, 0, 0));
			setOpaque(false);
			setBackground(CloudUtilities.getColorPalette().getGroupingPanelBackground());
			setForeground(CloudUtilities.getColorPalette().getLabelLight());
			setContentAreaFilled(true);
		}
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		final Component basicComponent = getBasicComponent();
		// The percentage text takes the panel's own font, which is read only once the basic
		// component's state has been initialized.
		zoomTextButton.setFont(basicComponent.getFont());
	}

	private void reload() {
		final Scaler scaler = designerPane.designer.getScaler();
		zoomOutButton.setEnabled(scaler.canUpdateUserZoom(false));
		// The factor is shown as a rounded whole percentage with no sign, so 1.25 gives 125 and
		// 0.333 gives 33.
		zoomTextButton.setText(String.valueOf(Math.round(scaler.getUserZoom() * 100.0)));
		zoomInButton.setEnabled(scaler.canUpdateUserZoom(true));
	}

}
