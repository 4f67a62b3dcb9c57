/*
 * Client side of a panel that lays out its children in a row and draws a horizontal line after
 * them. CloudBorder takes no space and paints the line from 10 pixels past the summed child widths
 * to the right edge. The line's height is half of the smallest child height, at most height-1.
 * mIsOnlyLine comes from the server through restoreState or a "peOnlyLine" request. setOnlyLine
 * revalidates so that PanelExtenderFlowLayout, which gets this object, can lay out again.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class UIAbaPanelExtenderPanel extends UIContainer
{

  @Override
  public void restoreState(Anything state)
  {
    super.restoreState(state);
    // A missing key gives false.
    mIsOnlyLine = state.get("peOnlyLine", false);
  }
  
  private class CloudBorder extends AbstractBorder {

	  
	  private boolean m_Enabled = true;
    
    @Override
    public Insets getBorderInsets(Component c){
      return new Insets(0, 0, 0, 0);
    }

	public void setEnabled(boolean _enabled) {
		m_Enabled = _enabled;
	}
	
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Container cont = (Container) c;
      Component[] comp = cont.getComponents();
      int storeWidth=0;
      // Example: panel height 30 with children 20 and 24 high gives 20, so the line is drawn at
      // y=10; with no children it is drawn at y=14, starting at x=10.
      int storeHeight = height-1;
      
      boolean needsOffset = false;
      
      for (int i=0;i<comp.length; i++)
      {
    	storeWidth +=comp[i].getWidth();
    	if (comp[i].getHeight()<storeHeight)
    		storeHeight=comp[i].getHeight();
    	if (comp[i] instanceof JCheckBox)
    		needsOffset= true;
      }
		g.setColor(UIALookAndFeelHelper.currentThemeProperties().getPanelExtenderLineColor());      	
			storeHeight /=2;
	      // the line always starts 10 pixels after the contained components
	      g.drawLine(storeWidth+10,storeHeight,width ,storeHeight);
    }
  }
  
  protected Object createBasicObject(Anything anything)
  {
    JPanel result = new JPanel(new PanelExtenderFlowLayout(this))
        {
          // Passes the enabled state to the CloudBorder.
          public void setEnabled(boolean b)
          {
            Border border = getBorder();
            if (border instanceof CloudBorder)
            {
              ((CloudBorder) border).setEnabled(b);
            }
          }
        };
    result.setBorder(new CloudBorder());
    result.setOpaque(false);
    return result;
  }

  private boolean mIsOnlyLine; 
  
  /**
   * contains if Panel extender contains only a line with no space and labels
   */
  public boolean isOnlyLine()
  {
    return mIsOnlyLine;
  }

  /**
   * set if Panel extender contains only a line with no space and labels
   */
  public void setOnlyLine(boolean onlyLine)
  {
    mIsOnlyLine = onlyLine;
    // Invalidates and validates so the layout reflects the new mode at once.
    getBasicComponent().invalidate();
    getBasicComponent().validate();
  }


  protected Object convertConstraints(Anything anything)
  {
    // Constraints are ignored; addComponent places children by index alone.
    return null;
  }

  protected void addComponent(UIComponent component, Object constraints, int index)
  {
    getBasicContainer().add(
        component.getBasicComponent(), index);
  }

  private int mOrientation;

  private static final int VERTICAL = 0;

  private static final int HORIZONTAL = 1;

  public void setOrientation(int _orientation)
  {
    mOrientation = _orientation;
  }

  public int getOrientation()
  {
    return mOrientation;
  }
  
    public void handleRequest(String requestedMethod, Anything arguments)
    {
        if (requestedMethod.equals("peOnlyLine"))
        {
            // A missing or non-boolean argument counts as false.
            setOnlyLine(arguments.asBoolean(false));
        }
        else
        {
           super.handleRequest(requestedMethod, arguments);
        }
    }


}
