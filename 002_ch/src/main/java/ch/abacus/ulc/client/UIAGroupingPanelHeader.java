/*
 * A container whose basic object is a plain BorderLayout JPanel, to which children are added
 * directly with their constraints and index. The nested border draws a horizontal line, centered
 * vertically, from just past the children to the right edge of the component, and draws nothing
 * under the Cloud theme.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.shared.ThemeID;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

// @formatter:off (avoid formatting problems with eclipse)
public class UIAGroupingPanelHeader extends UIContainer
{    
    /**
     * Draws the "Mac-like" Line after GroupingPanel-Title
     */
    private class MacBorder extends AbstractBorder
    {
        private UIAGroupingPanelHeader owner;
        
        public MacBorder(UIAGroupingPanelHeader _owner)
        {
            owner=_owner;
        }
        
        @Override
        public Insets getBorderInsets(Component c)
        {
            // Zero insets mean the line is drawn over the component area without reserving space
            // or shifting the children.
            return new Insets( 0, 0, 0, 0 );
        }
        
        
        @Override
        public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height)
        {
            // Under the Cloud theme no line is drawn at all.
            if(UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
            {
                return;
            }
            Container container = (Container) c;
            int left= 0;
            final int top = 0;
            int H2 = 0; 
            // Treats the children as laid side by side from x 0, and ignores the x and y offsets
            // passed in. For example, children 80 and 40 wide give left 120, so a 24-pixel-high
            // header gets a line from x 130 to the full width at y 12.
            for (Component comp : container.getComponents())
            {
                //Determine width of all Children
                left += comp.getWidth();
            }
            
            g.setColor( UIALookAndFeelHelper.currentThemeProperties().getPanelExtenderLineColor());
            //Divide by 2 to center our Line
            H2 = height / 2;
            // The line starts 10 pixels after the children.
            g.drawLine( left + 10, H2, width, H2 );
        }
    }
    

    @Override
    protected Object createBasicObject(final Object[] _objects)
    {  
        BorderLayout layout = new BorderLayout();
        return new JPanel( layout );
    }
    
    @Override
    protected void addComponent(final UIComponent component, final Object constraints, final int index)
    {
        // Passes the constraints and index straight to the JPanel, so BorderLayout positions given
        // by the caller take effect unchanged.
        getBasicContainer().add(component.getBasicComponent(), constraints, index);
    }
}
// @formatter:on
