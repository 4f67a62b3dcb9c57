/*
 * Builds a zoom toolbar for a PDF viewer and keeps it in step with the viewer in both directions.
 * Buttons, slider and button steps all go through setZoom, which sets the toggle states, applies
 * the scale when a decoder is loaded and moves the slider; each user action then reports the new
 * value to the server through invokeULC. Changes made on the viewer side come back through the
 * ZoomUpdatedInterface registered in setPreview and only move the controls. The updating flag is
 * the shared state that stops programmatic slider moves from being handled as user input.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.icons.IconsTwentyFour;
import ch.abacus.java.OSUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.ulc.client.UIAFlowLayoutPane;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIAPdfViewer;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.lnf.UIABasicToggleButtonUI;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

public class UIAPdfZoomBarEx extends UIAFlowLayoutPane
{
	private JPreviewToggleButton btnZoomReset;
	private JPreviewToggleButton btnZoomFitToPage;
	private JPreviewToggleButton btnZoomFitToWidth;
	private JSlider sliderZoom;
	private JPreviewButton btnZoomIn;
	private boolean updating = true;
	private JPreviewButton btnZoomOut;
	private UIAPdfViewer viewer;
	/**
	 * Steps used by the zoom-in and zoom-out buttons, in percent and ascending; both methods rely
	 * on this order.
	 */
	public final static Integer[] zoomFactors = new Integer[] { 10, 25, 50, 75, 90, 100, 125, 150, 200, 300, 400, 800, 1600 };
	/**
	 * Slider positions are indexes into this array, not percentages, so the slider runs from 0 to
	 * 38 over these 39 ascending values.
	 */
	public final static Integer[] sliderZoomFactors = new Integer[] {
			10,
			15,
			20,
			25,
			40,
			50,
			60,
			75,
			90,
			100,
			110,
			125,
			140,
			150,
			160,
			180,
			200,
			220,
			250,
			270,
			300,
			330,
			360,
			400,
			450,
			500,
			650,
			700,
			750,
			800,
			850,
			900,
			1000,
			1100,
			1200,
			1300,
			1400,
			1500,
			1600 };

	/**
	 * Registers a callback so zoom changes made inside the viewer move the slider and toggles;
	 * setSliderValue keeps those moves from reaching the slider listener and being sent back to
	 * the server.
	 */
	private void setPreview(UIAPdfViewer viewer)
	{
		this.viewer = viewer;
		if (viewer != null)
		{
			viewer.getBasicViewer().setZoomUpdater(new ZoomUpdatedInterface()
			{
				@Override
				public void zoomUpdated(int zoomType, float scale)
				{
					// The viewer reports a fraction, so 1.25 becomes 125 and moves the slider to
					// the index of 125.
					setSliderValue((int) (scale * 100));
					btnZoomReset.setSelected(zoomType == 100);
					btnZoomFitToPage.setSelected(zoomType == -1);
					btnZoomFitToWidth.setSelected(zoomType == -2);
				}

				@Override
				public void scaleUpdated(float scale)
				{
					setSliderValue((int) (scale * 100));
					btnZoomReset.setSelected((int) scale == 100);
					btnZoomFitToPage.setSelected((int) scale == -1);
					btnZoomFitToWidth.setSelected((int) scale == -2);
				}

				@Override
				public void displayModeChanged(PdfDisplayMode newMode)
				{
				}
			});
		}
	}

	private void initSlider()
	{
		sliderZoom.setMinimum(0);
		sliderZoom.setMaximum(sliderZoomFactors.length - 1);
	}

	/**
	 * Maps a percentage to the first slider index whose factor is at least that value, so values
	 * round up: 130 selects 140 at index 12. Values below 10 pin to index 0 and values above 1600
	 * pin to index 38.
	 */
	private void setSliderValue(int value)
	{
		// Raised around setValue so the slider's change listener ignores this move.
		updating = true;
		try
		{
			if (value < sliderZoomFactors[0])
			{
				sliderZoom.setValue(0);
				return;
			}
			else if (value > sliderZoomFactors[sliderZoomFactors.length - 1])
			{
				sliderZoom.setValue(sliderZoomFactors.length - 1);
				return;
			}
			else
			{
				for (int i = 0; i < sliderZoomFactors.length; i++)
				{
					if (sliderZoomFactors[i] >= value)
					{
						sliderZoom.setValue(i);
						return;
					}
				}
			}
		}
		finally
		{
			updating = false;
		}
	}

	/**
	 * Accepts a percentage or the mode codes -1 for fit to page and -2 for fit to width, as sent
	 * by those buttons.
	 */
	public void setZoom(Integer zoom)
	{
		btnZoomReset.setSelected(zoom == 100);
		btnZoomFitToPage.setSelected(zoom == -1);
		btnZoomFitToWidth.setSelected(zoom == -2);

		// Without a loaded decoder only the controls change and the viewer is left alone.
		if (viewer.getBasicViewer().getDecoder() != null)
		{
			// The mode codes are not percentages, so only a real percentage is turned into a scale
			// such as 150 to 1.5.
			if ((zoom != -1) && (zoom != -2))
			{
				viewer.getBasicViewer().setScale(zoom / 100.0f);
			}
			viewer.getBasicViewer().setZoom(zoom);
		}

		if ((zoom != -1) && (zoom != -2))
		{
			setSliderValue(zoom);
		}
		else
		{
			// For the fit modes the viewer computes the scale itself, so the slider shows that
			// result read back from the viewer.
			float scaling = this.getScaling();
			setSliderValue((int) (scaling * 100));
		}
	}

	private void setScaling(float scaling)
	{
		updating = true;
		try
		{
			setSliderValue((int) scaling);
		}
		finally
		{
			updating = false;
		}

		if (viewer.getBasicViewer().getDecoder() != null)
		{
			viewer.getBasicViewer().setScale(scaling / 100.0f);
		}
	}

	/**
	 * Falls back to 1.0, which is 100 percent, while no document is decoded.
	 */
	private float getScaling()
	{
		if (viewer.getBasicViewer().getDecoder() != null)
		{
			return viewer.getBasicViewer().getScaling();
		}
		else
		{
			return 1.0f;
		}
	}

	/**
	 * Expects the viewer as arguments[0] and tooltips for reset, fit page, fit width, zoom in and
	 * zoom out as arguments[1] to arguments[5].
	 */
	protected Object createBasicObject(Object[] arguments)
	{
		JPanel panel = (JPanel) super.createBasicObject(arguments);
		setPreview((UIAPdfViewer) arguments[0]);

		String buttonType = "segmentedTextured";
		btnZoomReset = new JPreviewToggleButton(Icons.PAGE_ZOOM_RESET);
		initButton(btnZoomReset, "pdfZoomResetButton", (String) arguments[1], buttonType, "first");
		btnZoomReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Reset reports a scaling of 100 to the server, while the fit buttons report a
				// zoom level code instead.
				setZoom(100);
				sendScalingToServer(100);
			}
		});

		btnZoomFitToPage = new JPreviewToggleButton(Icons.PAGE_ZOOM_FIT_PAGE);
		initButton(btnZoomFitToPage, "pdfZoomFitToPageButton", (String) arguments[2], buttonType, "middle");
		btnZoomFitToPage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setZoom(-1);
				sendZoomLevelToServer(-1);
			}
		});

		btnZoomFitToWidth = new JPreviewToggleButton(Icons.PAGE_ZOOM_FIT_WIDTH);
		initButton(btnZoomFitToWidth, "pdfZoomToWidthButton", (String) arguments[3], buttonType, "last");
		btnZoomFitToWidth.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setZoom(-2);
				sendZoomLevelToServer(-2);
			}
		});

		btnZoomIn = new JPreviewButton(IconsOther.PREVIEW_ZOOM_IN);
		if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID())
		{
			btnZoomIn.setIcon(UIUtilities.getToolbarIconById(IconsTwentyFour.ZOOM_IN));
		}
		initButton(btnZoomIn, "pdfZoomInButton", (String) arguments[4], buttonType, null);
		btnZoomIn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				zoomIn();
			}
		});

		sliderZoom = new JSlider();
		int sliderSize = Utilities.scale(120);
		int height = Utilities.scale(22);
		sliderZoom.setOpaque(false);
		sliderZoom.setMaximumSize(new Dimension(sliderSize, Integer.MAX_VALUE));
		sliderZoom.setPreferredSize(new Dimension(sliderSize, height));
		sliderZoom.setMinimumSize(new Dimension(sliderSize, 0));
		initSlider();
		sliderZoom.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Skips changes caused by setSliderValue and those during construction, where
				// updating starts as true.
				if (updating) return;

				try
				{
					// Translates the slider index into its percentage, for example index 9 into
					// 100.
					int value = UIAPdfZoomBarEx.sliderZoomFactors[sliderZoom.getValue()];
					setZoom(value);
					setScaling(getScaling() * 100.0f);

					// if the valueIsAdjusting (eg. when moving the handle of the slider) do not scale until slider is
					// released
					if (!sliderZoom.getValueIsAdjusting())
					{
						sendScalingToServer(value);
					}

				}
				catch (NumberFormatException ex)
				{
					// just ignore that exception.
				}
			}
		});

		btnZoomOut = new JPreviewButton(IconsOther.PREVIEW_ZOOM_OUT);
		if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID())
		{
			btnZoomOut.setIcon(UIUtilities.getToolbarIconById(IconsTwentyFour.ZOOM_OUT));
		}

		initButton(btnZoomOut, "pdfZoomOutButton", (String) arguments[5], buttonType, null);
		btnZoomOut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				zoomOut();
			}
		});

		initSmallButtons(btnZoomIn, btnZoomOut);

		// Add order sets the visual layout: reset and fit buttons, then zoom out, slider and zoom
		// in, framed by spacing struts.
		panel.add(Box.createHorizontalStrut(Utilities.scale(5)));
		panel.add(btnZoomReset);
		panel.add(btnZoomFitToPage);
		panel.add(btnZoomFitToWidth);
		panel.add(Box.createHorizontalStrut(Utilities.scale(5)));
		panel.add(btnZoomOut);
		panel.add(sliderZoom);
		panel.add(btnZoomIn);
		panel.add(Box.createHorizontalStrut(Utilities.scale(30)));

		// Starts the slider at 100 percent and only then clears updating, so user changes are
		// handled from here on.
		setSliderValue(100);
		updating = false;

		return panel;
	}

	private void sendZoomLevelToServer(int zoomLevel)
	{
		this.invokeULC("setZoomLevelFromClient", new Object[] { zoomLevel });
	}

	private void sendScalingToServer(float zoomLevel)
	{
		this.invokeULC("setScalingFromClient", new Object[] { zoomLevel });
	}

	/**
	 * Picks the first step strictly above the current truncated percentage, so 110 goes to 125; at
	 * 1600 or above no step qualifies and nothing happens.
	 */
	private void zoomIn()
	{
		int currentZoom = (int) (this.getScaling() * 100);
		for (int newLevel : UIAPdfZoomBarEx.zoomFactors)
		{
			if (newLevel > currentZoom)
			{
				setZoom(newLevel);
				sendScalingToServer(newLevel);
				break;
			}
		}
	}

	/**
	 * The Cloud size is set after the platform size, so under that theme it wins on every
	 * platform.
	 */
	private void initSmallButtons(AbstractButton... buttons)
	{
		for (AbstractButton button : buttons)
		{
			if (OSUtil.isMac())
			{
				button.setPreferredSize(UIUtilities.scale(16, 32));
				button.setMinimumSize(UIUtilities.scale(16, 32));
				button.setRolloverEnabled(true);
			}
			else
			{
				button.setPreferredSize(UIUtilities.scale(16, 20));
				button.setBorderPainted(false);
			}
			if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID())
			{
				button.setPreferredSize(UIUtilities.scale(24, 24));
			}
		}
	}

	/**
	 * Scans the steps from the top for the largest one strictly below the current percentage, so
	 * 110 goes to 100; at 10 or below nothing happens.
	 */
	private void zoomOut()
	{
		int currentZoom = (int) (this.getScaling() * 100);
		for (int i = zoomFactors.length - 1; i >= 0; i--)
		{
			int newLevel;
			if ((newLevel = zoomFactors[i]) < currentZoom)
			{
				setZoom(newLevel);
				sendScalingToServer(newLevel);
				break;
			}
		}
	}

	private void initButton(AbstractButton _Button, String _Name, String _TooltipText, String _ButtonType, String _SegmentPosition)
	{
		_Button.setName(_Name);
		_Button.setToolTipText(_TooltipText);
		_Button.setBorderPainted(false);
		// Content area fill is on only when ClientUtilities reports a Mac.
		_Button.setContentAreaFilled(ClientUtilities.isMac());
	}

	/**
	 * Toggle button that always ends up with a UIABasicToggleButtonUI, even when the look and feel
	 * installed a different one, and that uses a 24 pixel icon under the Cloud theme.
	 */
	protected final static class JPreviewToggleButton extends JToggleButton
	{
		public JPreviewToggleButton(IconID id)
		{
			this.setFocusable(false);
			if (OSUtil.isMac())
			{
				this.setPreferredSize(UIUtilities.scale(22, 22));
				this.setRolloverEnabled(true);
			}
			else
			{
				this.setPreferredSize(UIUtilities.scale(22, 22));
				ComponentUI ui = UIABasicToggleButtonUI.createUI(this);
				this.setUI(ui);
				this.setBorderPainted(false);
			}
			if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID())
			{
				this.setIcon(UIUtilities.getToolbarIconById(IconID.getBigIconID(id, IconID.Size.TwentyFour)));
				this.setPreferredSize(UIUtilities.scale(24, 24));
			}
			else
			{
				this.setIcon(UIUtilities.getIconByID(id));
			}

			ButtonUI bui = this.getUI();
			if (!(bui instanceof UIABasicToggleButtonUI))
			{
				UIABasicToggleButtonUI ui = (UIABasicToggleButtonUI) UIABasicToggleButtonUI.createUI(this);
				this.setUI(ui);
			}
		}
	}

	/**
	 * Plain button whose size depends on the platform; the Cloud theme replaces the icon with its
	 * 24 pixel form and sets a 24 by 24 size.
	 */
	public static final class JPreviewButton extends JButton
	{
		public JPreviewButton(IconID id)
		{
			this.setIcon(UIUtilities.getIconByID(id));
			this.setFocusable(false);
			if (OSUtil.isMac())
			{
				this.setPreferredSize(UIUtilities.scale(32, 32));
				this.setMinimumSize(UIUtilities.scale(32, 32));
				this.setRolloverEnabled(true);
			}
			else
			{
				this.setPreferredSize(UIUtilities.scale(20, 20));
				this.setBorderPainted(false);
			}
			if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID())
			{
				this.setIcon(UIUtilities.getToolbarIconById(IconID.getBigIconID(id, IconID.Size.TwentyFour)));
				this.setPreferredSize(UIUtilities.scale(24, 24));
			}
		}
	}
}
