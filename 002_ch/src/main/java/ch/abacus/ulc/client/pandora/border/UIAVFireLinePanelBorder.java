/*
 * Swing border that draws a one pixel rectangle around a component. For display objects, the
 * colour comes from the object's system colours and depends on whether the object is selected.
 */
package ch.abacus.ulc.client.pandora.border;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border of line panels, set when the data bank asks for painted line borders: a one pixel frame
 * in the selected or unselected line border colour of the data bank.
 */
public class UIAVFireLinePanelBorder implements Border {

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    // Used for components that are not display objects.
    Color clr = Color.LIGHT_GRAY;
    if (c instanceof UIAVFireDisplayObject) {
      UIAVFireDisplayObject visualObject = (UIAVFireDisplayObject) c;
      clr = visualObject.getSystemColor(visualObject.isSelected() ? ULCFireColorConstants.SELECTED_LINE_BORDER_COLOR
          : ULCFireColorConstants.UNSELECTED_LINE_BORDER_COLOR);
    }
    g.setColor(clr);
    // drawRect covers width+1 by height+1 pixels, so the minus ones keep the frame inside the
    // bounds; a 100x20 component gets a frame ending at x+99, y+19.
    g.drawRect(x, y, width - 1, height - 1);
  }

  public Insets getBorderInsets(Component c) {
    // These insets match the one pixel frame, so content is laid out inside it and not over it.
    return new Insets(1, 1, 1, 1);
  }

  public boolean isBorderOpaque() {
    // The frame paints every pixel of its one pixel insets.
    return true;
  }
}
