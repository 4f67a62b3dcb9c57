/*
 * Zoom control made of a slider from 10 to 500 percent, a "-" button, a "+" button and a percent
 * label button that opens a dialog. Every slider change updates the label and calls the
 * zoomChanged hook. Moving the slider near 100 snaps it to 100. Changes made in code go through
 * setValueWithoutSnap, which raises the ignoreSnap flag so the snap is skipped. The buttons step
 * the value by tens, and a custom slider UI draws a thin track with a mark at 100 and a small flat
 * thumb.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.cloud.CloudUtilities;
import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.lnf.UIAWindowsSliderUI;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

class ZoomPane extends JPanel {
	@Nonnull private final ColorPalette colorPalette 	= CloudUtilities.getColorPalette();
	private final JButton inButton;
	private final JSlider slider;
	private final JButton outButton;
	private final JButton textButton;
	// Suppresses snapping to 100% while the value is set programmatically
	private boolean ignoreSnap;
	
	ZoomPane() {
		super(new BorderLayout());		
		inButton = new InOutButton("-");
		inButton.setToolTipText(getTranslation(HtmlEditorTextItems.ZoomIn));
		outButton = new InOutButton("+");
		outButton.setToolTipText(getTranslation(HtmlEditorTextItems.ZoomOut));
		textButton = new MiniButton("100%");
		textButton.setToolTipText(getTranslation(HtmlEditorTextItems.ZoomConfig));
		textButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		textButton.setFont(textButton.getFont().deriveFont(textButton.getFont().getSize() * .8f)); // smaller font
		// Range 10 to 500 with 100 as the start value; zoomIn and zoomOut stop at these bounds.
		slider = new JSlider(10, 500, 100);
		final MiniSlider ui = new MiniSlider(slider);
		
		slider.setOpaque(false);
		slider.setToolTipText(getTranslation(HtmlEditorTextItems.Zoom));
		slider.setFocusable(false);
		slider.setUI(ui);
		// Swing fires this listener synchronously inside setValue, which is why the flag raised
		// around setValue is seen here.
		slider.addChangeListener(e -> {
			if (!ignoreSnap) {
				// If the snap moves the value to 100 it re-enters this listener with 100, and the
				// outer call then also reads 100, so zoomChanged(100) is reported twice.
				ui.checkSnapTo100();
			}
			final int value = slider.getValue();
			textButton.setText(value + "%");
			zoomChanged(value);
		});

		inButton.addActionListener(e -> zoomIn());
		outButton.addActionListener(e -> zoomOut());
		textButton.addActionListener(e -> openDialog(slider.getValue()));

		final JPanel eastPane = new JPanel(new BorderLayout());
		eastPane.add(textButton);
		// The "+" button sits left of the label at the east edge, while "-" sits at the west edge.
		eastPane.add(outButton, BorderLayout.WEST);

		add(inButton, BorderLayout.WEST);
		add(slider);
		add(eastPane, BorderLayout.EAST);

	}

	/**
	 * Does nothing here; a subclass overrides it to act on each new percent.
	 */
	protected void zoomChanged(int percent) {
		// hook
	}

	/**
	 * Skips snapping, so a value such as 97 set from outside stays at 97.
	 */
	public void setZoomValue(int percent) {
		setValueWithoutSnap(percent);
	}

	/**
	 * The finally resets the flag even if setValue throws, so later user moves still snap.
	 */
	private  void setValueWithoutSnap(int value) {
		try {
			ignoreSnap = true;
			slider.setValue(value);
		} finally {
			ignoreSnap = false;
		}
	}

	private void zoomIn() {
		final int value = slider.getValue();
		if (value <= 10) {
			return;
		}
		final String strValue = Integer.toString(value);
		// Multiples of ten step down by ten (100 to 90); other values drop to the ten below by
		// zeroing the last digit (97 to 90, 15 to 10).
		if (strValue.endsWith("0")) {
			setValueWithoutSnap(value - 10);
		} else {
			final int round = Integer.parseInt(strValue.substring(0, strValue.length() - 1) + "0");
			setValueWithoutSnap(round);
		}
	}

	private void zoomOut() {
		final int value = slider.getValue();
		if (value >= 500) {
			return;
		}
		// Adds ten and then zeroes the last digit: 100 gives 110, 97 gives 107 and then 100, and
		// 495 gives 500.
		int nextValue = value + 10;
		final String strValue = Integer.toString(nextValue);
		if (!strValue.endsWith("0")) {
			nextValue = Integer.parseInt(strValue.substring(0, strValue.length() - 1) + "0");
		}
		setValueWithoutSnap(nextValue);
	}

	/**
	 * Does nothing here; the label button's click lands here with the current percent.
	 */
	protected void openDialog(int percent) {
		// hook
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling or disabling the pane applies to each child control as well.
		super.setEnabled(enabled);
		inButton.setEnabled(enabled);
		slider.setEnabled(enabled);
		outButton.setEnabled(enabled);
		textButton.setEnabled(enabled);
	}

	private static String getTranslation(@Nonnull final HtmlEditorTextItems text) {
		return UIUtil.getTranslation(text);
	}

	private class InOutButton extends MiniButton {
		public InOutButton(String text) {
			super(text);
			setPreferredSize(UIUtilities.scale(10, 8));
			setFont(getFont().deriveFont(getFont().getSize() * 1.2f));
		}
	}

	private class MiniButton extends JButton {
		public MiniButton(String text) {
			super(text);
			setFocusable(false);
			setBorder(BorderFactory.createEmptyBorder());
			setContentAreaFilled(false);
			setForeground(colorPalette.getEditorTextInactive());

			// Hovering makes the button opaque with the palette's pressed colour; leaving makes it
			// transparent again, so that background is no longer painted.
			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent evt) {
					MiniButton.this.setOpaque(true);
					MiniButton.this.setBackground(colorPalette.getButtonPressed());
				}

				@Override
				public void mouseExited(MouseEvent evt) {
					MiniButton.this.setOpaque(false);
				}
			});
		}
	}

	private class MiniSlider extends UIAWindowsSliderUI {
		public MiniSlider(JSlider slider) {
			super(slider);
		}

		@Override
		public void paintTrack(Graphics g) {
			final Rectangle trackBounds = trackRect;
			// Translating by height/2 - 2 and drawing at y 2 puts the line at the track's vertical
			// middle: a 20-pixel track gives cy 8 and a line at track y plus 10.
			final int cy = (trackBounds.height / 2) - 2;
			final int cw = trackBounds.width;

			g.translate(trackBounds.x, trackBounds.y + cy);

			g.setColor(getShadowColor());
			g.drawLine(0, 2, cw - 1, 2);

			// Translated back first, so the 2 by 5 mark for 100 percent is placed at y 5 in slider
			// coordinates, not track coordinates.
			g.translate(-trackBounds.x, -(trackBounds.y + cy));

			final int x = xPositionForValue(100);
			g.fillRect(x, 5, 2, 5);
		}

		@Override
		public void paintThumb(Graphics g) {
			final Rectangle knobBounds = thumbRect;
			final int w = knobBounds.width;
			final int h = knobBounds.height;

			g.translate(knobBounds.x, knobBounds.y);

			// Paint the thumb.
			if (slider.isEnabled()) {
				g.setColor(slider.getBackground());
			} else {
				g.setColor(slider.getBackground().darker());
			}
			// Background fill first, darker when disabled; when enabled it is then covered
			// entirely by the palette's inactive button text colour, while a disabled thumb gets a
			// shadow outline instead.
			g.fillRect(0, 0, w, h);
			if (slider.isEnabled()) {
				g.setColor(colorPalette.getButtonTextInactive());
				g.fillRect(0, 0, w, h);
			} else {
				g.setColor(getShadowColor());
				g.drawLine(0, h - 1, w - 1, h - 1);
				g.drawLine(w - 1, 0, w - 1, h - 1);
				g.drawLine(0, 0, 0, h - 2);
				g.drawLine(1, 0, w - 2, 0);
			}

			g.translate(-knobBounds.x, -knobBounds.y);
		}

		@Override
		@Nonnull
		protected Dimension getThumbSize() {
			// Keeps the superclass Dimension object but replaces its size with a scaled 5 by 9.
			final Dimension size = super.getThumbSize();
			size.width = UIUtilities.scale(5);
			size.height = UIUtilities.scale(9);
			return size;
		}

		/**
		 * Use special logic to 'snap' to 100% if setting slider manually.
		 */
		void checkSnapTo100() {
			final int currentX = xPositionForValue(slider.getValue());
			final int targetX = xPositionForValue(100);
			// Snaps when the thumb is less than 9 pixels from the 100 mark, measured in x
			// positions rather than percent, so the snap range in percent depends on the slider's
			// width.
			if (Math.abs(currentX - targetX) < 9) {
				setValueWithoutSnap(100);
			}
		}
	}
}
