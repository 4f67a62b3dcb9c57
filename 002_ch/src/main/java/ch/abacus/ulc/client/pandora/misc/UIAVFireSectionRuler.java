/*
 * Vertical ruler drawn beside one section panel of the designer. place sizes and positions it from
 * the section panel's height and location and hands it to the designer's auxiliary tool, or
 * removes it when the section is compressed or too short. paintComponent fills the ruler
 * background and lets a ruler canvas draw the scale. After releaseAll, place does nothing because
 * fireObject is null.
 */
package ch.abacus.ulc.client.pandora.misc;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.control.UIAVFireRulerCanvas;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class UIAVFireSectionRuler extends UIAVFireDisplayObject {

    UIAVFireSectionPanel visualObject; // the parent container for the ruler.
    UIAFireObject fireObject;
    private UIAVFireRulerCanvas canvas;
    boolean bPlaced=false;

    public UIAVFireSectionRuler(UIAFireObject fireObject, UIAVFireSectionPanel sectionPanel) {
        super(fireObject);
        this.visualObject = sectionPanel;
        this.setFont(new Font("Arial", Font.BOLD, 10));
        this.fireObject = fireObject;
        
    } // UIAVFireSectionRuler

    
    public void releaseAll(){
      fireObject=null;
      visualObject=null;
    }//releaseAll
    
    // caution: this method is not symmetric, it will place itself.
    public void place(){
        // Each missing link from the object to the designer's auxiliary tool ends placement
        // silently.
        if(fireObject==null)return;
        UIAFireDesigner designer = fireObject.getDesigner();
        if(designer==null)return;
        UIAVFireDesigner designerVisualObject = designer.getBasicObject();
        if(designerVisualObject==null)return;
        if (designerVisualObject.getAuxiliaryTool() == null) return;

        if(fireObject.isRecursiveCompressState()){
            designerVisualObject.getAuxiliaryTool().removeRuler(this);                        
            return;
        }

        int baseX, height, width, yLocation, xLocation;
        int rulerLevels;

        rulerLevels = 6;
        baseX = designer.getClientDataBank().getRulerHeight() - 5;

        // Example: panel height 50 and title height 20 gives 34, so the ruler is placed; panel
        // height 20 gives 4, so it is removed.
        height = visualObject.getSize().height - designer.getPanelTitleHeight()+4;
        if (height > 5)
        {
            width = designer.getClientDataBank().getRulerHeight()+1;
            yLocation = visualObject.calculateReportDisplayerRelativeY() + designer.getPanelTitleHeight()-10;
            xLocation=0;
            // The canvas is created on the first successful placement and reused afterwards.
            if(canvas==null)canvas = new UIAVFireRulerCanvas(this.getFireDesignerVisualObject(), rulerLevels, baseX, true, 0, height, this.getFont());
            this.setName(visualObject.getName());
            this.setVisualLocation(xLocation, yLocation);
            this.setSize(width, height);
            // Layer 3 puts the ruler in its own layer within the designer's display.
            this.setLayer(3);
            designerVisualObject.getAuxiliaryTool().placeRuler(this);
        }else{
            designerVisualObject.getAuxiliaryTool().removeRuler(this);                        
        }//if:vertical space left
        
    }//place
    
    @Override
    public void paintComponent(Graphics g) {

        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        UIAClientMiscDataRepository repository = this.getClientDataBank();
        // Nothing beyond the parent's painting is drawn until the client data repository is
        // initialized.
        if (!repository.isInitialized()) {
            return; // otherwise the ride goes into the ditch.
        }

        Color clr = g2.getColor();

        g2.setColor(this.getSystemColor(ULCFireColorConstants.RULER_BACKGROUND_COLOR));
        g2.fillRect(0, 0, visualObject.getClientDataBank().getRulerHeight(), this.getSize().height);

        if(canvas!=null){
            canvas.setDesigner(visualObject.getFireDesignerVisualObject());
            canvas.drawAbsoluteRuler(g2);
        }

        // Restores the caller's color so later painting on the same Graphics is not affected.
        g2.setColor(clr);
    }//paintComponent


}//class
