/*
 * Adds a hover-revealed collapse/expand toggle to a grid-bag panel whose collapsed state is owned
 * by the server. postInitializeState creates the hidden toggle label in the panel's top-right
 * corner. The glass pane calls the inner panel's mouse-over methods: entering shows the toggle,
 * and leaving hides it unless the pane is collapsed. A click only asks the server for the opposite
 * state. setCollapsed then stores the state, swaps the icon and revalidates the window.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.Utilities;

import com.ulcjava.base.client.UIGridBagLayoutPane;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PedUiCollapsablePane extends UIGridBagLayoutPane {

  private boolean collapsed = false;
  /**
   * When false, isHandleEnabled reports the pane as not handling hovers, so the glass pane passes
   * the hover on to an enclosing handler and the toggle never appears.
   */
  private boolean collapsable = true;
  private JLabel collapseExpandButton;
  

  private boolean isCollapsable() {
    return collapsable;
  }

  public void setCollapsable(boolean collapsable) {
    this.collapsable = collapsable;
  }
  
  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    
      collapseExpandButton = new JLabel();
      collapseExpandButton.setVisible(false);
      collapseExpandButton.setIcon(Utilities.getIconByID(IconsOther.TREE_EXPANDED));
      collapseExpandButton.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          updateComponent();
          // The local flag is not changed here; the field and icon change only once setCollapsed
          // is called with the new value.
          sendServerCollapsed(!collapsed);
        }
      });
      // Grid cell (0,0) anchored north-east with no fill, inset 4 px from the top and right edge.
      GridBagConstraints gbc2 = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0);
      getBasicComponent().add(collapseExpandButton, gbc2);
      getBasicComponent().addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          getBasicComponent().repaint();
        }
      });
    
  }
  
  private void setCollapseExpandVisible(boolean visible) {
    collapseExpandButton.setVisible(visible);
    // Z-order 0 puts the label on top of the other children, so it paints over anything sharing
    // its grid cell.
    getBasicComponent().setComponentZOrder(collapseExpandButton, 0);
  }

  private void updateComponent() {
  }
  
  @Override
  public JPanel getBasicComponent() {
    return (JPanel) super.getBasicComponent();
  }

  @Override
  protected JPanel createBasicObject(Object object[]) {
    return new BasicCollapsablePane();
  }
  
  private void sendServerCollapsed(boolean collapsed) {
    invokeULC("setCollapsed", new Object[] { collapsed });
  }
  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
    collapseExpandButton.setIcon(collapsed ? Utilities.getIconByID(IconsOther.TREE_COLLAPSED) : Utilities.getIconByID(IconsOther.TREE_EXPANDED));
    // Revalidation of the whole root is queued on the event thread so the collapsed layout is
    // recomputed after the current event finishes.
    SwingUtilities.invokeLater(new Runnable() {      
      @Override
      public void run() {
        SwingUtilities.getRoot(getBasicComponent()).revalidate();        
      }
    });
  }


  /**
   * Swing panel that the glass pane reports mouse entry and exit to; it only receives these calls
   * while the pane is collapsable.
   */
  protected class BasicCollapsablePane extends UIGridBagLayoutPane.BasicGridBagLayoutPane implements PedMouseOverHandler {
    public BasicCollapsablePane() {
      super(PedUiCollapsablePane.this);
      setOpaque(false);
    }
    @Override
    public void mouseExited() {
      // A collapsed pane keeps its toggle visible so it can still be expanded; an expanded one
      // hides it.
      setCollapseExpandVisible(collapsed);
    }
    
    @Override
    public void mouseEntered() {
      setCollapseExpandVisible(true);      
    }
    
    @Override
    public boolean isHandleEnabled() {
      return isCollapsable();
    }
  }
}
