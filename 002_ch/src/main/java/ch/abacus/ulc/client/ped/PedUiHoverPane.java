/*
 * Shows a chosen set of child components only while the pointer is over this grid-bag panel. The
 * glass pane calls the inner panel's mouseEntered and mouseExited, which show or hide the set. On
 * exit the set stays visible if the always-visible flag is on. Resizing the panel repaints it.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.java.New;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIGridBagLayoutPane;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

public class PedUiHoverPane extends UIGridBagLayoutPane {

  // fields to show on hover
  private Set<UIComponent> hoverComponents = New.hashSet();

  private boolean hoverEnabled = true;
  private boolean hoverAlwaysVisible = false;

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    getBasicComponent().addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        getBasicComponent().repaint();
      }
    });
  }

  /**
   * Replacing the set hides every new member at once, so hover components start hidden whatever
   * their previous state.
   */
  public void setHoverComponents(HashSet<UIComponent> hoverComponents) {
    this.hoverComponents = hoverComponents;
    setHoverComponentsVisible(false);
  }

  public void setHoverEnabled(boolean hoverEnabled) {
    this.hoverEnabled = hoverEnabled;
  }

  /**
   * Only takes effect on the next mouse exit; components already hidden stay hidden until then.
   */
  public void setHoverAlwaysVisible(boolean hoverAlwaysVisible) {
    this.hoverAlwaysVisible = hoverAlwaysVisible;
  }

  private boolean isHoverAlwaysVisible() {
    return hoverAlwaysVisible;
  }

  private boolean isHoverEnabled() {
    // An empty set disables hovering, so the glass pane passes the hover to an enclosing handler
    // instead.
    return hoverEnabled && hoverComponents.size() > 0;
  }


  private void setHoverComponentsVisible(boolean visible) {
    for (UIComponent comp : hoverComponents) {
      comp.setVisible(visible);
      // Each member is moved to z-order 0 in turn, so all end above the other children, with the
      // last one iterated on top.
      getBasicComponent().setComponentZOrder(comp.getBasicComponent(), 0);
    }
  }

  private void updateComponent() {
  }
  
  @Override
  public JPanel getBasicComponent() {
    return (JPanel) super.getBasicComponent();
  }

  @Override
  protected JPanel createBasicObject(Object object[]) {
    return new BasicHoverPane();
  }
  
  /**
   * Swing panel registered as a hover target; the glass pane calls it only while isHoverEnabled
   * holds.
   */
  protected class BasicHoverPane extends UIGridBagLayoutPane.BasicGridBagLayoutPane implements PedMouseOverHandler {
    public BasicHoverPane() {
      super(PedUiHoverPane.this);
      setOpaque(false);
    }
    @Override
    public void mouseExited() {
        setHoverComponentsVisible(isHoverAlwaysVisible());
    }
    
    @Override
    public void mouseEntered() {
        setHoverComponentsVisible(true);
    }
    
    @Override
    public boolean isHandleEnabled() {
      return isHoverEnabled();
    }
  }
}
