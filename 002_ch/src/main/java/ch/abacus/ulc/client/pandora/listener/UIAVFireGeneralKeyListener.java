package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * class UIAVFireGeneralKeyListener
 * forwards key events of display objects to their pane
 */

public class UIAVFireGeneralKeyListener implements KeyListener {

  /**
   * Modifiers saved on key pressed, replayed when meta is released.
   */
  boolean                          bAlt, bAltGraph, bCtrl, bMeta, bShift;
  private char                     keyChar;
  private int                      keyCode;

  public UIAVFireGeneralKeyListener(UIAVFireDisplayObject comp) {
  }

  /**
   * UIAVFireGeneralKeyListener
   */
  public UIAVFireGeneralKeyListener(UIAFireObject uiComp, UIAVFireDisplayObject comp) {
  }

  /**
   * keyTyped - consume the event and send it to the pane
   * @param e
   */
  public void keyTyped(java.awt.event.KeyEvent e) {
    Component comp;
    UIAFireObject uiComp;

    comp = (Component) e.getSource();

    // Consumed first so the component's own key handling does not also act on the event.
    e.consume();

    // Sources that are not display objects are consumed but not forwarded.
    if (comp instanceof UIAVFireDisplayObject) {
      uiComp = ((UIAVFireDisplayObject) comp).getPane();
      // Key-typed events carry VK_UNDEFINED as key code, so the code of the last pressed key is
      // set instead.
      e.setKeyCode(keyCode);
      uiComp.keyTyped(comp, e, UIAFireObject.makeKeyFlags(e.isAltDown(), e.isAltGraphDown(), e.isShiftDown(), e.isControlDown(), e.isMetaDown()));
    }
  }

  /**
   * keyPressed: send a key press to the client
   * @param e
   */

  public void keyPressed(java.awt.event.KeyEvent e) {
    Component comp;
    UIAFireObject uiComp;

    comp = (Component) e.getSource();
    e.consume();

    // Kept for keyTyped and for the meta release.
    keyChar = e.getKeyChar();
    keyCode = e.getKeyCode();

    // save modifiers like alt etc
    bAlt      = e.isAltDown();
    bAltGraph = e.isAltGraphDown();
    bCtrl     = e.isControlDown();
    bMeta     = e.isMetaDown();
    bShift    = e.isShiftDown();

    if (comp instanceof UIAVFireDisplayObject) {
      uiComp = ((UIAVFireDisplayObject) comp).getPane();
      uiComp.keyPressed(comp,  e, UIAFireObject.makeKeyFlags(e.isAltDown(), e.isAltGraphDown(), e.isShiftDown(), e.isControlDown(), e.isMetaDown()));
    }
  }

  /**
   * keyReleased event sent to the client
   * @param e
   */
  public void keyReleased(java.awt.event.KeyEvent e) {
    e.consume();

    Component comp = (Component) e.getSource();
    // On meta release the event is rewritten with the char, code and modifiers of the last key
    // pressed, not those of the release.
    if (e.getKeyCode() == KeyEvent.VK_META) {
      // meta released: send the key and modifiers saved on key pressed
      e.setKeyChar(keyChar);
      e.setKeyCode(keyCode);
      if (comp instanceof UIAVFireDisplayObject) {
        UIAFireObject uiComp = ((UIAVFireDisplayObject) comp).getPane();
        uiComp.keyReleased(comp,  e, UIAFireObject.makeKeyFlags(bAlt, bAltGraph, bShift, bCtrl, bMeta));
      }
    }
    else {
      if (comp instanceof UIAVFireDisplayObject) {
        UIAFireObject uiComp = ((UIAVFireDisplayObject) comp).getPane();
        uiComp.keyReleased(comp, e, UIAFireObject.makeKeyFlags(e.isAltDown(), e.isAltGraphDown(), e.isShiftDown(), e.isControlDown(), e.isMetaDown()));
      }
    }
  }

  /**
   * releaseEverything - nothing to release
   */

  public void releaseEverything() {

  }

}
