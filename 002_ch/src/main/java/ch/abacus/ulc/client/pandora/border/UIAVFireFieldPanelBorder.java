/*
 * Draws a per-side, optionally dashed border around fire display objects and reports matching
 * insets. paintBorder reads the side flags, width, colour and line style from the object's pane,
 * picks a colour from the selection state, and strokes each enabled side inward one pixel row at a
 * time. getBorderInsets uses the same side flags but sizes them from this border's own width
 * field, not the pane's. Both methods overwrite the shared m_clr field, so a constructor colour
 * lasts only until the first call with a display object.
 */
package ch.abacus.ulc.client.pandora.border;

import ch.abacus.lib.print.fire.PdfBorderLineStyle;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class UIAVFireFieldPanelBorder implements Border {
  /**
   * Replaced on every paint or insets call for a display object, so its starting value matters
   * only for other callers.
   */
  protected Color m_clr = Color.LIGHT_GRAY;
  /**
   * Read only by getBorderInsets and the accessors; painting takes its thickness from the pane
   * instead.
   */
  private int borderWidth = 1;
  
  public UIAVFireFieldPanelBorder() {
  }
  
  public UIAVFireFieldPanelBorder(Color clr) {
    this.m_clr = clr;
  }
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    if (c instanceof UIAVFireDisplayObject) {
      UIAFireObject obj = ((UIAVFireDisplayObject)c).getPane();
      UIAVFireDisplayObject visualObject =((UIAVFireDisplayObject)c);
      
      boolean borderLeft = obj.isBorderLeft();
      boolean borderRight = obj.isBorderRight();
      boolean borderTop = obj.isBorderTop();
      boolean borderBottom = obj.isBorderBottom();
      // This local shadows the field, so the painted thickness always comes from the pane.
      int borderWidth = obj.getBorderWidth();
      PdfBorderLineStyle borderLineStyle = PdfBorderLineStyle.fromString(obj.getBorderStyle());
      
      // Shape fields get no border at all from this class.
      if (!obj.isShapeField()) {
        
        if (visualObject.isSelected()) {
          m_clr = visualObject.getSystemColor(ULCFireColorConstants.SELECTED_FIELD_BORDER_COLOR);
        } else {
          m_clr = obj.getClrBorder();
          // A missing colour or a zero width falls back to the unselected system colour at one
          // pixel, so an unselected field still shows an outline.
          if (m_clr == null || borderWidth == 0) {
            m_clr = visualObject.getSystemColor(ULCFireColorConstants.UNSELECTED_FIELD_BORDER_COLOR);
            borderWidth = 1;
          }
        }
        
        if (visualObject.isSelected() || !obj.isWindow()) {
          //no border for window-fields when not selected
          if (m_clr != null) {
            g.setColor(m_clr);
            
            // dashed lines cycle through the style's point and space lengths; if all spaces are 0 a solid line is drawn
            int pointCounter = -1;
            // Both counters start at -1 because the loop body advances them before reading. Within
            // one side they are not reset between pixel rows, so a thicker border continues the
            // dash pattern from where the previous row stopped.
            int spaceCounter = -1;
            
            if (borderTop) {
              // The scan stops at the first nonzero space entry and draws dashes. The solid branch
              // is reached only at the last index when every entry was zero. An empty space array
              // draws nothing for this side.
              for (int idx = 0; idx < borderLineStyle.getSpaceLength().length; idx++) {
                if (borderLineStyle.getSpaceLength()[idx] != 0) {
                  for (int i = 0; i < borderWidth; i++) {
                    // Example: with points {3} and spaces {2} on width 10, dashes cover 0 to 3 and
                    // 5 to 8, and the next start, 10, ends the loop.
                    for (int j = 0; j < width; j += (borderLineStyle.getSpaceLength()[spaceCounter] + borderLineStyle.getPointLength()[pointCounter])) {
                      
                      // The point and space indexes wrap to 0 independently, so arrays of
                      // different lengths still cycle without going out of bounds.
                      pointCounter = borderLineStyle.getPointLength().length > (pointCounter + 1)? ++pointCounter:0;
                      spaceCounter = borderLineStyle.getSpaceLength().length > (spaceCounter + 1)? ++spaceCounter:0;
                      
                      int xEndPos = (j + borderLineStyle.getPointLength()[pointCounter]);
                      // Clipping keeps the last dash inside the component: on width 10, a dash
                      // starting at 8 with length 3 stops at 9.
                      if (xEndPos > (width - 1)) {
                        xEndPos = width - 1;
                      }
                      g.drawLine(j, i, xEndPos, i);
                    }
                  }
                  break;
                } else if (idx == borderLineStyle.getSpaceLength().length - 1) {
                  for (int i = 0; i < borderWidth; i++) {
                    g.drawLine(0, i, width - 1, i);
                  }
                }
              }
            }
            
            // The left side works like the top, with j running down the height and i as the
            // column.
            if (borderLeft) {
              pointCounter = -1;
              spaceCounter = -1;
              for (int idx = 0; idx < borderLineStyle.getSpaceLength().length; idx++) {
                if (borderLineStyle.getSpaceLength()[idx] != 0) {
                  for (int i = 0; i < borderWidth; i++) {
                    for (int j = 0; j < height; j += (borderLineStyle.getSpaceLength()[spaceCounter] + borderLineStyle.getPointLength()[pointCounter])) {
                      
                      pointCounter = borderLineStyle.getPointLength().length > (pointCounter + 1)? ++pointCounter:0;
                      spaceCounter = borderLineStyle.getSpaceLength().length > (spaceCounter + 1)? ++spaceCounter:0;
                      
                      int yEndPos = (j + borderLineStyle.getPointLength()[pointCounter]);
                      if (yEndPos > (height - 1)) {
                        yEndPos = height - 1;
                      }
                      
                      g.drawLine(i, j, i, yEndPos);
                    }
                  }
                  break;
                } else if (idx == borderLineStyle.getSpaceLength().length - 1) {
                  for (int i = 0; i < borderWidth; i++) {
                    g.drawLine(i, 0, i, height - 1);
                  }
                }
              }
            }
            
            if (borderBottom) {
              pointCounter = -1;
              spaceCounter = -1;
              for (int idx = 0; idx < borderLineStyle.getSpaceLength().length; idx++) {
                if (borderLineStyle.getSpaceLength()[idx] != 0) {
                  for (int i = 0; i < borderWidth; i++) {
                    for (int j = 0; j < width; j += (borderLineStyle.getSpaceLength()[spaceCounter] + borderLineStyle.getPointLength()[pointCounter])) {
                      
                      pointCounter = borderLineStyle.getPointLength().length > (pointCounter + 1)? ++pointCounter:0;
                      spaceCounter = borderLineStyle.getSpaceLength().length > (spaceCounter + 1)? ++spaceCounter:0;
                      
                      int xEndPos = (j + borderLineStyle.getPointLength()[pointCounter]);
                      if (xEndPos > (width - 1)) {
                        xEndPos = width - 1;
                      }
                      // Bottom rows are counted upward from height - 1, so the border grows into
                      // the component.
                      g.drawLine(j, height - i - 1, xEndPos, height - i - 1);
                    }
                  }
                  break;
                } else if (idx == borderLineStyle.getSpaceLength().length - 1) {
                  for (int i = 0; i < borderWidth; i++) {
                    g.drawLine(0, height - i - 1, width - 1, height - i - 1);
                  }
                }
              }
            }
            
            if (borderRight) {
              pointCounter = -1;
              spaceCounter = -1;
              for (int idx = 0; idx < borderLineStyle.getSpaceLength().length; idx++) {
                if (borderLineStyle.getSpaceLength()[idx] != 0) {
                  for (int i = 0; i < borderWidth; i++) {
                    for (int j = 0; j < height; j += (borderLineStyle.getSpaceLength()[spaceCounter] + borderLineStyle.getPointLength()[pointCounter])) {
                      pointCounter = borderLineStyle.getPointLength().length > (pointCounter + 1)? ++pointCounter:0;
                      spaceCounter = borderLineStyle.getSpaceLength().length > (spaceCounter + 1)? ++spaceCounter:0;
                      
                      int yEndPos = (j + borderLineStyle.getPointLength()[pointCounter]);
                      if (yEndPos > (height - 1)) {
                        yEndPos = height - 1;
                      }
                      
                      // Right columns are counted leftward from width - 1.
                      g.drawLine(width - i - 1, j, width - i - 1, yEndPos);
                    }
                  }
                  break;
                } else if (idx == borderLineStyle.getSpaceLength().length - 1) {
                  for (int i = 0; i < borderWidth; i++) {
                    g.drawLine(width - i - 1, 0, width - i - 1, height - 1);
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  public Insets getBorderInsets(Component c) {
    if (c instanceof UIAVFireDisplayObject) {
      UIAVFireDisplayObject visualObject = (UIAVFireDisplayObject)c;
      UIAFireObject obj = visualObject.getPane();
      boolean borderLeft = obj.isBorderLeft();
      boolean borderRight = obj.isBorderRight();
      boolean borderTop = obj.isBorderTop();
      boolean borderBottom = obj.isBorderBottom();
      // Insets use this border's field rather than the pane's width, so they can differ from the
      // painted thickness.
      int borderWidth = this.borderWidth;
      
      m_clr = obj.getClrBorder();
      // A missing pane colour or a zero field width still reserves one pixel on each enabled side.
      if (m_clr == null || borderWidth == 0) {
        borderWidth = 1;
      }
      
      return new Insets(borderTop ? borderWidth : 0, borderLeft ? borderWidth : 0, borderBottom ? borderWidth : 0, borderRight ? borderWidth : 0);
    } else {
      // Other components get one pixel on every side, although paintBorder draws nothing for them.
      return new Insets(1, 1, 1, 1);
    }
  }
  public boolean isBorderOpaque() {
    return true;
  }

  /**
   * Affects only getBorderInsets; painting ignores this value.
   */
  public void setBorderWidth(int width) {
    this.borderWidth = width;
  }
  
  public int getBorderWidth() {
    return this.borderWidth;
  }
}
