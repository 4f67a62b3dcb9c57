/*
 * Draws an image inside a text field editor as an Icon, adding a drop-down arrow when a popup menu
 * is attached, and turns mouse activity over that area into showing the popup. The owning editor
 * feeds its mouse events to processEvent. That method keeps only those inside the icon's on-screen
 * rectangle, runs entry validation before a press, and passes them to the listeners chained
 * through AWTEventMulticaster. setComponentPopup wires in a mouse listener that opens the popup
 * and switches the cursor, and a popup listener that repaints so the background darkens while the
 * popup is visible.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.SpinButton;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class EditorButton implements Icon {

  /**
   * Editor the icon is painted into; its size, insets, colours and screen position drive every
   * layout calculation here.
   */
  private final AbstractTextFieldEditorComponent mComponent;

  private ImageIcon mImageIcon;

  private PopupMenuListener mPopupMenuListener;

  private EditorIconMouseListener mEditorIconMouseListener;

  private JPopupMenu mPopup;

  private MouseListener mMouseListener;

  /**
   * Cached result of getImage, cleared by setImageIcon so the next paint rescales the new icon.
   */
  private Image mImage;

  /**
   * Spacing in pixels around and between the drawn images; it enters the width, the painting
   * offsets and the popup position.
   */
  private static final int GAP = 2;

  private int mHAlignment;

  private static ImageIcon DROP_DOWN_ICON;

  static {
    // Loaded relative to SpinButton's class; when the resource is not found the field stays null.
    URL url = SpinButton.class.getResource("resource/date_button.gif");
    if (url != null) {
      DROP_DOWN_ICON = new ImageIcon(url);
    }

  }

  public EditorButton(AbstractTextFieldEditorComponent editor, ImageIcon image) {
    this(editor, image, SwingConstants.LEFT);
  }

  public EditorButton(AbstractTextFieldEditorComponent editor, ImageIcon image, int hAlignment) {
    // Rejected here because the size and painting methods read mImageIcon without checking it.
    if (image == null) {
      throw new NullPointerException("image may not be null");
    }
    mComponent = editor;
    mImageIcon = image;
    mHAlignment = hAlignment;
  }

  public void showPopup(boolean show) {
    if (mHAlignment == SwingConstants.LEFT) {
      // The popup opens just below the editor, since y is the editor height; for other alignments
      // it is shifted right by GAP plus the icon width.
      showPopupMenu(show, GAP, mComponent.getHeight());
    } else {
      showPopupMenu(show, GAP + getEditorIconPosition().width, mComponent.getHeight());
    }
  }

  public void setComponentPopup(JPopupMenu popupMenu) {
    mPopup = popupMenu;
    // The popup listener repaints the editor when the popup opens or closes, so paintIcon can
    // switch between the normal and the darker background.
    mPopup.addPopupMenuListener(getPopupMenuListener());
    // Registers the press and cursor listener on this button's own chain, which processEvent
    // feeds.
    addMouseListener(getIconMouseListener());
  }

  public void setHAlignment(int editorIconHAlignment) {
    mHAlignment = editorIconHAlignment;
  }

  public int getHAlignment() {
    return mHAlignment;
  }

  public void setImageIcon(ImageIcon image) {
    mImageIcon = image;
    mImage = null;
  }

  public ImageIcon getImageIcon() {
    return mImageIcon;
  }

  private class EditorIconMouseListener extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent e) {
      showPopup(true);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
      mComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
  }

  /**
   * Null listeners are ignored; others are chained with AWTEventMulticaster so one field can hold
   * any number of them.
   */
  public synchronized void addMouseListener(MouseListener l) {
    if (l == null) {
      return;
    }
    mMouseListener = AWTEventMulticaster.add(mMouseListener, l);
  }

  public synchronized void removeMouseListener(MouseListener l) {
    if (l == null) {
      return;
    }
    mMouseListener = AWTEventMulticaster.remove(mMouseListener, l);
  }

  @Override
  public int getIconWidth() {
    if (hasPopup()) {
      // Example with an 8-pixel arrow and a 16-pixel image: 2 + 8 + 2 + 16 + 2 = 30; without a
      // popup the same image gives 2 + 16 + 2 = 20.
      return GAP + DROP_DOWN_ICON.getIconWidth() + GAP + getRealIconWidth() + GAP;
    } else {
      return GAP + getRealIconWidth() + GAP;
    }
  }

  @Override
  public int getIconHeight() {
    // Available height is the editor height minus the top and bottom insets, e.g. 24 - 2 - 2 = 20;
    // it is also the size the image is scaled to.
    int y = mComponent.getHeight();
    if (mComponent.getInsets() != null) {
      y = y - mComponent.getInsets().top - mComponent.getInsets().bottom;
    }
    return y;
  }

  private int getYIconPosition() {
    int iconHeight = getRealIconHeight();
    // Centres the drawn image vertically, e.g. editor height 24 and image height 16 give 12 - 8 =
    // 4.
    return (mComponent.getHeight() / 2) - (iconHeight / 2);
  }

  private int getXIconPosition() {
    int x = 1;
    if (mHAlignment == SwingConstants.LEFT || mHAlignment == SwingConstants.LEADING) {
      return x;
    } else {
      // Right-aligned icons end one pixel before the editor's right edge, e.g. width 200 and icon
      // width 30 give 169, moved 4 further left under the Cloud theme.
      x = mComponent.getWidth() - getIconWidth() - 1;

      if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID()) {
        x -= 4;
      }
      return x;
    }
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int iconHeight = getIconHeight();
    int iconWidth = getIconWidth();
    y = getYIconPosition();

    // The darker background marks the button as pressed while its popup is visible.
    Color bgColor = isPopupShowing() ? mComponent.getBackground().darker() : mComponent.getBackground();

    if (hasPopup()) {
      if (mHAlignment == SwingConstants.LEFT) {
        // Left alignment fills the whole icon area, then draws the image after GAP and the arrow
        // after another GAP, the arrow centred on its own height.
        x = getXIconPosition();
        g.setColor(bgColor);
        g.fillRect(x, y, iconWidth, iconHeight);
        x += GAP;
        g.drawImage(getImage(), x, y, bgColor, mComponent);
        x = (x + getRealIconWidth()) + GAP;
        g.drawImage(getDropDownButton().getImage(), x, getYDropDownIconPosition(), bgColor, mComponent);

      } else {
        // With a popup and any other alignment, the area sits flush with the editor's right edge
        // and the arrow is drawn first, to the left of the image.
        x = mComponent.getWidth() - iconWidth;
        g.setColor(bgColor);
        g.fillRect(x, y, iconWidth, iconHeight);
        int dropDownIconX = x + GAP;
        int dropDownIconY = getYDropDownIconPosition();
        x = dropDownIconX + getDropDownButton().getIconWidth() + GAP;
        g.drawImage(getImage(), x, y, bgColor, mComponent);
        g.drawImage(getDropDownButton().getImage(), dropDownIconX, dropDownIconY, bgColor, mComponent);
      }
    } else {
      if (mHAlignment == SwingConstants.LEFT) {
        x = getXIconPosition();
        g.setColor(bgColor);
        x += GAP;
        // Without a popup, only the image's own rectangle is filled before drawing.
        g.fillRect(x, y, getRealIconWidth(), getRealIconHeight());
        g.drawImage(getImage(), x, y, mComponent);
      } else {
        x = getXIconPosition();
        x += GAP;
        g.setColor(bgColor);
        g.fillRect(x, y, getRealIconWidth(), getRealIconHeight());
        g.drawImage(getImage(), x, y, mComponent);
      }
    }
  }

  /**
   * Package-private entry point for mouse events coming from the owning editor.
   */
  void processEvent(AWTEvent e) {
    if (e instanceof MouseEvent) {
      switch (e.getID()) {
        case MouseEvent.MOUSE_CLICKED:
        case MouseEvent.MOUSE_RELEASED:
          if (isOnIcon((MouseEvent) e)) {
            processMouseEvent((MouseEvent) e);
          }
          break;
        case MouseEvent.MOUSE_PRESSED:
          if (isOnIcon((MouseEvent) e)) {
            // the press is only passed on if the entry validates
            if (Utilities.runValidation(mComponent.getEntry(), "EditorButton.showPopup")) {
              processMouseEvent((MouseEvent) e);
            }
          }
          break;
        case MouseEvent.MOUSE_MOVED:
          // Moves are passed on wherever they occur, so processMouseEvent can also report leaving
          // the icon and restore the text cursor.
          processMouseEvent((MouseEvent) e);
          break;
        default:
          break;
      }
    }
  }

  private void processMouseEvent(MouseEvent e) {
    if (mMouseListener != null) {
      int id = e.getID();
      switch (id) {
        case MouseEvent.MOUSE_CLICKED:
          mMouseListener.mouseClicked(e);
          break;
        case MouseEvent.MOUSE_PRESSED:
          mMouseListener.mousePressed(e);
          break;
        case MouseEvent.MOUSE_RELEASED:
          mMouseListener.mouseReleased(e);
          break;
        case MouseEvent.MOUSE_MOVED:
          // moves are reported as entering or leaving the icon area
          if (isOnIcon(e)) {
            mMouseListener.mouseEntered(e);
          } else {
            mMouseListener.mouseExited(e);
          }
          break;
        default:
          break;
      }
    }
  }

  private ImageIcon getDropDownButton() {
    return DROP_DOWN_ICON;
  }

  private Image getImage() {
    if (mImage == null) {
      // Images shorter than the available height are used as they are; equal or taller ones are
      // scaled to a square of that height, e.g. a 32-pixel image with 20 available becomes 20 by
      // 20.
      int scaledSize = getIconHeight();

      if (mImageIcon.getIconHeight() < scaledSize) {
        mImage = mImageIcon.getImage();
      } else {
        mImage = mImageIcon.getImage().getScaledInstance(scaledSize, scaledSize, Image.SCALE_SMOOTH);
      }
    }
    return mImage;
  }

  private boolean isOnIcon(MouseEvent e) {
    // Both the rectangle and the event location are in screen coordinates, so the test holds
    // wherever the editor sits in its window.
    return getEditorIconPosition().contains(e.getLocationOnScreen());
  }

  private int getRealIconWidth() {
    // Width follows the square scaling in getImage: the image height when it is smaller than the
    // available height, otherwise the available height.
    int scaledSize = getIconHeight();

    if (mImageIcon.getIconHeight() < scaledSize) {
      return mImageIcon.getIconHeight();
    } else {
      return scaledSize;
    }
  }

  private int getRealIconHeight() {
    int iconHeight;
    if (mImageIcon.getIconHeight() > getIconHeight()) {
      iconHeight = getIconHeight();
    } else {
      iconHeight = mImageIcon.getIconHeight();
    }
    return iconHeight;
  }

  private int getYDropDownIconPosition() {
    // Centres the arrow within the icon area's height rather than on the image.
    int y = getYIconPosition() + getIconHeight() / 2 - DROP_DOWN_ICON.getIconHeight() / 2;
    return y;
  }

  private Rectangle getEditorIconPosition() {
    int w = getIconWidth();
    int h = getIconHeight();

    // Builds the hit-test rectangle in screen coordinates; left-aligned icons start 4 pixels in,
    // others end GAP pixels before the right edge.
    int y = (mComponent.getHeight() - h) / 2;
    int x;
    if (mHAlignment == SwingConstants.LEFT) {
      x = 4;
    } else {
      x = mComponent.getWidth() - GAP - w;
    }
    // Component.getLocationOnScreen throws IllegalComponentStateException when the editor is not
    // showing.
    Point compLocOnScreen = mComponent.getLocationOnScreen();
    return new Rectangle(new Point(compLocOnScreen.x + x, compLocOnScreen.y + y), new Dimension(w, h));
  }

  private boolean hasPopup() {
    return mPopup != null;
  }

  private void showPopupMenu(boolean show, int x, int y) {
    // Does nothing when no popup is attached; hiding only makes the popup invisible.
    if (mPopup != null) {
      if (show) {
        mPopup.setVisible(true);
        mPopup.show(mComponent, x, y);
      } else {
        mPopup.setVisible(false);
      }
    }
  }

  private boolean isPopupShowing() {
    return mPopup != null && mPopup.isVisible();
  }

  private EditorIconMouseListener getIconMouseListener() {
    if (mEditorIconMouseListener == null) {
      mEditorIconMouseListener = new EditorIconMouseListener();
    }
    return mEditorIconMouseListener;
  }

  private PopupMenuListener getPopupMenuListener() {
    if (mPopupMenuListener == null) {
      mPopupMenuListener = new PopupMenuListener() {

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
          mComponent.repaint();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          mComponent.repaint();
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
      };
    }
    return mPopupMenuListener;
  }

}
