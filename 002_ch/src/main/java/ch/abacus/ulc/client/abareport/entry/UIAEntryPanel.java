/*
 * Supplies the basic Swing pane for a grid-bag entry panel: a pane that tints its visible area
 * with the theme's focused-editor color whenever an enabled descendant holds keyboard focus. While
 * displayable, it listens to every focus event in the application and repaints when one concerns a
 * descendant, so both gaining and losing focus refresh the tint.
 */
package ch.abacus.ulc.client.abareport.entry;

import ch.abacus.ulc.client.UIALookAndFeelHelper;

import com.ulcjava.base.client.UIGridBagLayoutPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

public class UIAEntryPanel extends UIGridBagLayoutPane {

  @Override
  protected Object createBasicObject(Object[] arguments) {
    return new FileEditorPane();
  }

  // Highlights the pane background while one of its children has the focus
  public class FileEditorPane extends BasicGridBagLayoutPane implements AWTEventListener {

    public FileEditorPane() {
      super(UIAEntryPanel.this);
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);

      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      // Only opaque panes are tinted, and the fill lies over the background painted by super,
      // beneath children painted afterwards.
      if (isOpaque() && isChild(focusOwner) && focusOwner.isEnabled()) {

        Graphics2D g2d = (Graphics2D) g.create();
        try {
          g2d.setColor(UIALookAndFeelHelper.currentThemeProperties().getFocusedEditorColor());
          g2d.fill(g.getClipBounds());
        } finally {
          g2d.dispose();
        }
      }
    }

    private boolean isChild(Component comp) {
      return comp != null && SwingUtilities.isDescendingFrom(comp, this);
    }

    @Override
    public void addNotify() {
      super.addNotify();
      // Registered here and removed in removeNotify so the application-wide listener exists only
      // while the pane is displayable.
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
    }

    @Override
    public void removeNotify() {
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      super.removeNotify();
    }

    @Override
    public void eventDispatched(AWTEvent e) {
      if (e instanceof FocusEvent) {
        FocusEvent fe = (FocusEvent) e;
        if (isChild(fe.getComponent())) {
          repaint();
        }
      }
    }
  }
}
