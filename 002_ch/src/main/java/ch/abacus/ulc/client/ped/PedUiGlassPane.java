/*
 * Overlays a transparent panel on an underlying component to draw selection borders and to route
 * mouse input for the panels beneath it. An AWT-wide mouse listener keeps only events from inside
 * the underlying component. Right-button drags pan its first-child scroll pane through Mover.
 * Mouse moves drive enter/exit calls on the nearest PedMouseOverHandler, and clicks go to the
 * nearest enabled PedMouseClickHandler or become an "uncaughtClick" server call. Focus inside the
 * underlying component changes the border colour and is reported to the server through the
 * session's dirty-data flush.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.shared.ped.PedSelectionModel;
import ch.abacus.ulc.shared.ped.SelectionListener;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>
 * Marks all selected panels and listens for every click.
 * </p>
 * <p>
 * Every {@link PedMouseOverHandler} is allowed to react on an enter-exit move-over.
 * </p>
 * <p>
 * Furthermore moving around the grid with the right-mouse-button is enabled.
 * </p>
 */

@SuppressWarnings("serial")
public class PedUiGlassPane extends UIComponent implements IDirtyDataOwner{

  /**
   * True while the keyboard focus owner lies inside the underlying component; it is updated on
   * every focus change and every paint.
   */
  private boolean hasVisibleFocus;
  /**
   * Last focus state sent to the server, so flushDirtyData only sends changes.
   */
  private boolean lastSentVisibleFocusState;
  
  @Override
  protected void preInitializeState() {
    super.preInitializeState();
    
    // Delete all automatically set mouse-listeners
    while (getBasicComponent().getMouseListeners().length > 0) {
      // With no mouse listeners left, the basic panel's contains returns false, so mouse events
      // fall through to the components underneath.
      getBasicComponent().removeMouseListener(getBasicComponent().getMouseListeners()[0]);
    }
    
    
  }
  
  @Override
  public BasicGlassPane getBasicComponent() {
    return (BasicGlassPane) super.getBasicComponent();
  }

  @Override
  protected Object createBasicObject(Object object[]) {
    return new BasicGlassPane();
  }

  public void setUnderlyingComponent(UIComponent component) {
    getBasicComponent().setUnderlyingComponent(component);
  }

  public void addSelectedComponent(PedUiSelectablePane comp) {
    getBasicComponent().selectionModel.addSelected(comp);
  }
  
  public void removeSelectedComponent(PedUiSelectablePane comp) {
    getBasicComponent().selectionModel.removeSelected(comp);
  }

  private void setHasVisibleFocus(boolean b) {
    // Only a real change registers this owner for the next flush and schedules a repaint, so
    // repeated checks with the same result cost nothing.
    if (hasVisibleFocus != b) {
      hasVisibleFocus = b;
      getSession().addDirtyDataOwner(this);
      repaintMe();
    }
  }

  private void repaintMe() {
    // The parent is repainted rather than the glass pane alone, and nothing happens while the pane
    // has no parent yet.
    final Container parent = getBasicComponent().getParent();
    if (parent != null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          parent.repaint();
        }
      });
    }
  }

  @Override
  public void flushDirtyData() {
    // Compares against the last value sent, so a focus change that is undone before the flush
    // sends no update.
    if (lastSentVisibleFocusState != hasVisibleFocus) {
      updateStateULC("hasVisibleFocus", hasVisibleFocus);
      lastSentVisibleFocusState = hasVisibleFocus;
    }
  }

  public class BasicGlassPane extends JPanel implements AWTEventListener {

    private Component underlyingComponent;
    private Mover mover;
    private AutoScroller autoScroller;
    /**
     * Public so the outer UIComponent's add and remove calls can reach it; every selection change
     * triggers a repaint of the parent.
     */
    public PedSelectionModel<PedUiSelectablePane> selectionModel;
    private PedMouseOverHandler currentMouseOverComponent;
    private PropertyChangeListener focusListener;

    public BasicGlassPane() {
      super(new BorderLayout());
      setOpaque(false);

      mover = new Mover();
      // The glass pane itself is the drag source component, so the auto-scroll edge band is
      // measured against the overlay's bounds.
      autoScroller = new AutoScroller(this);
      selectionModel = new PedSelectionModel<PedUiSelectablePane>();
      selectionModel.addSelectionListener(new SelectionListener<PedUiSelectablePane>() {
        @Override
        public void selectionChanged(PedUiSelectablePane pedUiSelectablePane) {
          repaintMe();
        }
      });

      // keep track of the currently focused component
      focusListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          checkIfChildHasFocus();
        }
      };
    }

    // register the mouse and drag listeners when added to the hierarchy
    @Override
    public void addNotify() {
      super.addNotify();
      // All listeners here are global, on the focus manager, toolkit and default drag source; they
      // are added only while the panel is displayable and are removed again in removeNotify.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusListener);
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      DragSource defaultDragSource = DragSource.getDefaultDragSource();
      defaultDragSource.addDragSourceListener(autoScroller);
      defaultDragSource.addDragSourceMotionListener(autoScroller);
    }

    // remove the mouse and drag listeners when removed from the hierarchy
    @Override
    public void removeNotify() {
      DragSource defaultDragSource = DragSource.getDefaultDragSource();
      defaultDragSource.removeDragSourceMotionListener(autoScroller);
      defaultDragSource.removeDragSourceListener(autoScroller);
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", focusListener);
      super.removeNotify();
    }

    public void setUnderlyingComponent(UIComponent component) {
      // The scroll pane is looked for only as the first child of the underlying Swing component;
      // any other layout leaves panning and auto-scroll disabled.
      this.underlyingComponent = component.getBasicComponent();

      JScrollPane scrollPane = null;
      if (((JComponent) underlyingComponent).getComponentCount() > 0) {
        Component c = ((JComponent) underlyingComponent).getComponent(0);
        if (c instanceof JScrollPane) {
          scrollPane = (JScrollPane) c;
        }
      }
      // Pass scrollPane from your entity to both classes Mover and AutoScroller
      this.mover.setScrollPane(scrollPane);
      this.autoScroller.setScrollPane(scrollPane);
      if (scrollPane == null) {
        System.out.println("No Scrollpane for moving.");
      }
    }

    @Override
    public void paint(Graphics g) {
      super.paint(g);
      final Graphics2D g2 = (Graphics2D) g;
      
      // Also refreshes the stored focus state, which may queue a server update and another
      // repaint.
      if(checkIfChildHasFocus()) {
        g2.setColor(UIManager.getColor("TextField.selectionBackground"));
      }
      else {
        g2.setColor(UIManager.getColor("Label.disabledForeground"));
      }
      for (PedUiSelectablePane selected : selectionModel.getSelection()) {
        if (selected == null) {
          System.out.println("ERROR null-selected element");
        } else {
          final JPanel selectedBasicComponent = selected.getBasicComponent();
          // Selected panes in a different window are skipped because their bounds cannot be mapped
          // onto this overlay.
          if (SwingUtilities.getRoot(selectedBasicComponent) == SwingUtilities.getRoot(this)) {
            Rectangle paintRectangle = SwingUtilities.convertRectangle(selectedBasicComponent.getParent(),
                selectedBasicComponent.getBounds(), this);
            // drawRect covers width+1 by height+1 pixels, so shrinking by one keeps the middle
            // stroke on the pane's own edge.
            paintRectangle.width--;
            paintRectangle.height--;
            if(selected.isSelectionBorderOutside()) {
              // Panes that ask for an outside border get a rectangle widened by 3 px on each side
              // and heightened by 2 px on top and bottom.
              paintRectangle = new Rectangle(paintRectangle.x - 3, paintRectangle.y - 2, paintRectangle.width + 6, paintRectangle.height + 4);
            }
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            // The three rectangles form a stroke 3 px thick; e.g. bounds (10,20,100,50) become
            // (10,20,99,49) and draw (11,21,97,47) and (9,19,101,51) at 80% alpha around the
            // opaque (10,20,99,49).
            g2.drawRect(paintRectangle.x + 1, paintRectangle.y + 1, paintRectangle.width - 2, paintRectangle.height - 2);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            g2.drawRect(paintRectangle.x - 1, paintRectangle.y - 1, paintRectangle.width + 2, paintRectangle.height + 2);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
            g2.drawRect(paintRectangle.x, paintRectangle.y, paintRectangle.width, paintRectangle.height);
          }
        }
      }
      g2.dispose();
    }
    
    private boolean checkIfChildHasFocus() {
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      setHasVisibleFocus(getBasicComponent().isMyChild(focusOwner));
      return hasVisibleFocus;
    }


    /**
     * Walks the focus owner's parent chain up to the underlying component; a popup menu on the way
     * counts as inside when its invoker, or the popup itself, is inside.
     */
    private boolean isMyChild(Component focusOwner) {
      // The following is quite expensive but not very often called.
      if (focusOwner == null) {
        return false;
      }
      if (focusOwner == underlyingComponent) {
        return true;
      }
      Container p = focusOwner.getParent();
      while (p != null) {
        if (p == underlyingComponent) {
          return true;
        }
        // for popups we check if their invoker is a child of us
        if (p instanceof JPopupMenu) {
          if (isMyChild(((JPopupMenu) p).getInvoker())) {
            return true;
          }
          // for popups we check if they are a child of us
          if (isMyChild(((JPopupMenu) p).getComponent())) {
            return true;
          }
        }
        p = p.getParent();
      }
      return false;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
      // The toolkit listener sees every mouse and motion event in the application before normal
      // dispatch, so the source must first be confirmed to lie inside the underlying component.
      if (event instanceof MouseEvent) {
        MouseEvent me = (MouseEvent) event;
        if (me.getSource() instanceof Component) {
          if (SwingUtilities.isDescendingFrom((Component) (me.getSource()), underlyingComponent)) {
            // A copy in underlying-component coordinates, used for the hit tests and passed on to
            // click handlers; Mover works with screen positions instead.
            MouseEvent p = SwingUtilities.convertMouseEvent((JComponent) me.getSource(), me, underlyingComponent);
            switch (me.getID()) {
            case MouseEvent.MOUSE_DRAGGED:
              if (this.mover.isMoving()) {
                this.mover.move(me.getLocationOnScreen());
              }
              break;
            case MouseEvent.MOUSE_PRESSED:
              // BUTTON3 is the right mouse button; only it starts and ends panning.
              if (me.getButton() == MouseEvent.BUTTON3) {
                this.mover.start(me.getLocationOnScreen());
              }
              break;
            case MouseEvent.MOUSE_RELEASED:
              if (me.getButton() == MouseEvent.BUTTON3) {
                // stop reports whether the pointer moved more than Mover's 5 px threshold; only
                // then is the release consumed, so a plain right-click stays an ordinary click.
                if (this.mover.stop()) {
                  me.consume();
                }
              }
              break;
            case MouseEvent.MOUSE_MOVED:
              // Hover targets are frozen while panning, so panning over other panes fires no enter
              // or exit calls.
              if (!mover.isMoving()) {
                Component componentAt = SwingUtilities.getDeepestComponentAt(underlyingComponent, p.getX(), p.getY());
                handleMouseMoveOver(componentAt);
              }
              break;
            case MouseEvent.MOUSE_CLICKED:
              // Filter for mouse-drag events
              boolean process = true;
              // Clicks from a label that is replaying a drag gesture are ignored, so replayed
              // drags are not taken for clicks.
              if (event.getSource() instanceof UIALabel.ABasicLabel) {
                UIALabel.ABasicLabel pedUiLabel = (UIALabel.ABasicLabel) event.getSource();
                process = !pedUiLabel.isDragGesturePlaybackRunning();
              }
              if (process) {
                Component componentAt = SwingUtilities.getDeepestComponentAt(underlyingComponent, p.getX(), p.getY());
                handleMouseClicked(componentAt, p);
              }
              break;
            }
          }
        }
      }
    }

    private void handleMouseClicked(Component c, MouseEvent event) {
      // Climbs from the deepest hit component to the first ancestor, itself included, that handles
      // clicks and has them enabled.
      while (c != null && (!(c instanceof PedMouseClickHandler) || !((PedMouseClickHandler) c).isMouseClickEnabled())) {
        c = c.getParent();
      }
      if (c != null) {
        ((PedMouseClickHandler) c).mouseClicked(event);
      } else {
        // Sent when no ancestor handles the click, so the server still learns about clicks on
        // empty areas.
        invokeULC("uncaughtClick");
      }
    }
    /**
     * Recurses up to the nearest enabled hover handler, so a nested hover pane takes priority over
     * an enclosing one. Moving within the current handler fires nothing. Switching fires exit on
     * the old handler before enter on the new one, and a null component clears the current
     * handler.
     */
    private void handleMouseMoveOver(Component c) {
      if (c != null) {
        if (c instanceof PedMouseOverHandler && ((PedMouseOverHandler) c).isHandleEnabled()) {
          if (c != currentMouseOverComponent) {
            if (currentMouseOverComponent != null) {
              currentMouseOverComponent.mouseExited();
            }
            ((PedMouseOverHandler) c).mouseEntered();
            currentMouseOverComponent = (PedMouseOverHandler) c;
          }
        } else {
          handleMouseMoveOver(c.getParent());
        }
      } else {
        if (currentMouseOverComponent != null) {
          currentMouseOverComponent.mouseExited();
          currentMouseOverComponent = null;
        }
      }
    }
    /*
     * Overridden in order to make lowlevel-events pass through the glasspane if necessary!
     */

    @Override
    public boolean contains(int x, int y) {
      // only accept mouse events when a listener is attached to the glass pane directly
      if (getMouseListeners().length == 0 && getMouseMotionListeners().length == 0 && getMouseWheelListeners().length == 0) {
        // With no mouse listeners attached, hit testing reports no contained point, so clicks and
        // moves reach the components below while the AWT listener still observes them.
        return false;
      }
      return super.contains(x, y);
    }
  }
}
