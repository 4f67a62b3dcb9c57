// Stand-in for the colour picker library the project imports under its own package name; written
// from the project's callers (UIAColorChooserAdvanced).
package ch.abacus.ulc.client.colorchooseradvanced.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Picks a colour with hue/saturation/brightness, red/green/blue and hex controls, an opacity
 * slider and a preview swatch; each group can be hidden. A new colour is announced as the property
 * "selected color", a new opacity as "opacity".
 */
public class ColorPicker extends JPanel {
  private static final long serialVersionUID = 1L;

  public static final String SELECTED_COLOR_PROPERTY = "selected color";
  public static final String OPACITY_PROPERTY = "opacity";

  private final JSpinner mHue = new JSpinner(new SpinnerNumberModel(0, 0, 359, 1));
  private final JSpinner mSaturation = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
  private final JSpinner mBrightness = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
  private final JSpinner mRed = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
  private final JSpinner mGreen = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
  private final JSpinner mBlue = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
  private final JTextField mHex = new JTextField(7);
  private final JSlider mOpacity = new JSlider(0, 255, 255);
  private final JPanel mSwatch = new JPanel();
  private final JPanel mHsbControls = new JPanel(new GridBagLayout());
  private final JPanel mRgbControls = new JPanel(new GridBagLayout());
  private final JPanel mHexControls = new JPanel(new GridBagLayout());
  private final JPanel mOpacityControls = new JPanel(new GridBagLayout());

  private Color mColor = Color.BLACK;
  private boolean mAdjusting;

  public ColorPicker() {
    super(new GridBagLayout());
    addRow(mHsbControls, 0, "H:", mHue);
    addRow(mHsbControls, 1, "S:", mSaturation);
    addRow(mHsbControls, 2, "B:", mBrightness);
    addRow(mRgbControls, 0, "R:", mRed);
    addRow(mRgbControls, 1, "G:", mGreen);
    addRow(mRgbControls, 2, "B:", mBlue);
    addRow(mHexControls, 0, "#", mHex);
    addRow(mOpacityControls, 0, "Opacity:", mOpacity);
    mSwatch.setPreferredSize(new Dimension(60, 60));
    mSwatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(2, 2, 2, 2);
    add(mSwatch, c);
    add(mHsbControls, c);
    add(mRgbControls, c);
    add(mHexControls, c);
    add(mOpacityControls, c);

    mHue.addChangeListener(e -> fromHsb());
    mSaturation.addChangeListener(e -> fromHsb());
    mBrightness.addChangeListener(e -> fromHsb());
    mRed.addChangeListener(e -> fromRgb());
    mGreen.addChangeListener(e -> fromRgb());
    mBlue.addChangeListener(e -> fromRgb());
    mHex.addActionListener(e -> fromHex());
    mOpacity.addChangeListener(e -> {
      if (!mAdjusting) {
        setOpacity(mOpacity.getValue() / 255f);
      }
    });
    showColor();
  }

  private static void addRow(JPanel panel, int row, String label, java.awt.Component control) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(1, 2, 1, 2);
    panel.add(new JLabel(label), c);
    panel.add(control, c);
  }

  public Color getColor() {
    return mColor;
  }

  public void setColor(Color color) {
    if (color == null || color.equals(mColor)) {
      return;
    }
    Color old = mColor;
    mColor = color;
    showColor();
    firePropertyChange(SELECTED_COLOR_PROPERTY, old, color);
    if (old.getAlpha() != color.getAlpha()) {
      firePropertyChange(OPACITY_PROPERTY, old.getAlpha() / 255f, color.getAlpha() / 255f);
    }
  }

  public float getOpacity() {
    return mColor.getAlpha() / 255f;
  }

  public void setOpacity(float opacity) {
    int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255)));
    setColor(new Color(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), alpha));
  }

  private void fromHsb() {
    if (mAdjusting) {
      return;
    }
    int rgb = Color.HSBtoRGB(((Integer) mHue.getValue()) / 360f, ((Integer) mSaturation.getValue()) / 100f,
        ((Integer) mBrightness.getValue()) / 100f);
    setColor(new Color((rgb & 0xffffff) | (mColor.getAlpha() << 24), true));
  }

  private void fromRgb() {
    if (mAdjusting) {
      return;
    }
    setColor(new Color((Integer) mRed.getValue(), (Integer) mGreen.getValue(), (Integer) mBlue.getValue(),
        mColor.getAlpha()));
  }

  private void fromHex() {
    try {
      int rgb = Integer.parseInt(mHex.getText().trim().replace("#", ""), 16);
      setColor(new Color((rgb & 0xffffff) | (mColor.getAlpha() << 24), true));
    } catch (NumberFormatException e) {
      showColor();
    }
  }

  private void showColor() {
    mAdjusting = true;
    try {
      float[] hsb = Color.RGBtoHSB(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), null);
      mHue.setValue(Math.round(hsb[0] * 359));
      mSaturation.setValue(Math.round(hsb[1] * 100));
      mBrightness.setValue(Math.round(hsb[2] * 100));
      mRed.setValue(mColor.getRed());
      mGreen.setValue(mColor.getGreen());
      mBlue.setValue(mColor.getBlue());
      mHex.setText(String.format("%06X", mColor.getRGB() & 0xffffff));
      mOpacity.setValue(mColor.getAlpha());
      mSwatch.setBackground(mColor);
    } finally {
      mAdjusting = false;
    }
  }

  public void setOpacityVisible(boolean visible) {
    mOpacityControls.setVisible(visible);
  }

  public void setHSBControlsVisible(boolean visible) {
    mHsbControls.setVisible(visible);
  }

  public void setRGBControlsVisible(boolean visible) {
    mRgbControls.setVisible(visible);
  }

  public void setHexControlsVisible(boolean visible) {
    mHexControls.setVisible(visible);
  }

  public void setPreviewSwatchVisible(boolean visible) {
    mSwatch.setVisible(visible);
  }
}
