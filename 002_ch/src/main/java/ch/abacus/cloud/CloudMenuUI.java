package ch.abacus.cloud;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class CloudMenuUI extends BasicMenuUI {

    public static ComponentUI createUI(JComponent c) {
  	return new CloudMenuUI();
  	}
  	
  	protected void installDefaults() { 
  	super.installDefaults();
  	// Runs after super.installDefaults so this gap wins; 6 is scaled only by screen resolution.
  	defaultTextIconGap = CloudUtilities.scaleOnlyPPI(6);
  	}
    	
  	public void paint (Graphics g, JComponent c) {
  	// is the component a sub menu?
      if ((((JMenuItem) c).getSubElements() != null) && (((JMenuItem) c).getSubElements().length > 0)) {
  		// Put the arrow icon into the arrowIcon field. Then the original BasicMenuItemUI
      	// paint procedure can use the suitable icon.
  	    arrowIcon = CloudIconFactory.getTreeCollapsedIcon();
  	} else {
  		// Cleared on every paint so a menu without sub elements never keeps an earlier arrow.
  		arrowIcon = null;
  	}
  		super.paint (g,c);
  	}           
}
