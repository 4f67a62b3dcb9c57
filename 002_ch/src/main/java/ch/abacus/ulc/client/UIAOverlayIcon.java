package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.util.OverlayIconBuilder;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * To use it you have to set some parts of the Icon: colour, text, baseIcon
 */

public class UIAOverlayIcon extends UIAIcon {

  private String text;
  private Color color;
  private IconID baseIcon;

  /**
   * set the text to display
   * 
   * @param text
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Set the baseIcon which will be taken as base image to draw the overlay.
   * 
   * @param iconID
   */
  public void setBaseIcon(IconID iconID) {
    this.baseIcon = iconID;
  }

  /**
   * Set the colour which is used as background for the icon set by {@link #setText(String) }
   * If the color is null no overlay will be drawn
   * 
   * @param color
   */
  public void setColor(Color color) {
    // Only this setter rebuilds the image, so text and base icon must be set before the colour.
    this.color = color;
    update();
  }

  /**
   * Set the image to the composed one from OverlayIconBuidler
   */
  private void update() {
    // Shows the plain base image when the text is empty or no colour is set, and the composed
    // overlay otherwise.
    if (StringUtil.isEmpty(text) || color == null) {
      getBasicIcon().setImage(((ImageIcon) Utilities.getIconByID(baseIcon)).getImage());
    } else {
      getBasicIcon().setImage(OverlayIconBuilder.make(text, color, baseIcon));
    }
  }
}
