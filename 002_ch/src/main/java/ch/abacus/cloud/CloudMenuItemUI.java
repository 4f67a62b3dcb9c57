package ch.abacus.cloud;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class CloudMenuItemUI extends BasicMenuItemUI {

public static ComponentUI createUI(JComponent c) { 
    return new CloudMenuItemUI();
    }
    		
    protected void installDefaults() { 
  	super.installDefaults();
  	// Set after super.installDefaults so it replaces the gap set there; 6 is scaled only by screen
  	// resolution.
  	defaultTextIconGap = CloudUtilities.scaleOnlyPPI(6);
  	}
      	
    public void paint (Graphics g, JComponent c) {
  	// is the component a sub menu?
      if ((((JMenuItem) c).getSubElements() != null) && (((JMenuItem) c).getSubElements().length > 0)) {
  		// Put the arrow icon into the arrowIcon field. Then the original BasicMenuItemUI
      	// paint procedure can use the suitable icon.
  	    arrowIcon = CloudIconFactory.getTreeCollapsedIcon();
  	} else {
  		// arrowIcon stays set between paints, so plain items clear it each time. Otherwise an item
  		// that loses its sub elements would keep the arrow.
  		arrowIcon = null;
  	}
      super.paint (g,c);
  	}        
}
