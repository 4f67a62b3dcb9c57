/*
 * Draws a ruler along one edge of the designer: tick marks, longer marks at section boundaries and
 * numeric labels between a start and an end pixel position. drawAbsoluteRuler drives the whole
 * pass. It loads the colours from the designer's client data bank, then steps a position kept in
 * thousandths of a pixel. For each step it calls drawRuler for a tick and drawString for a label.
 * The field lastColor is shared by all three methods, so setColor is only issued when the colour
 * actually changes. bVertical picks which coordinate is the position and which is the fixed base
 * line.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class UIAVFireRulerCanvas
{
  /**
   * True draws along the y axis with ticks growing from baseXorY toward x; false draws along x
   * with ticks growing toward y.
   */
  private boolean bVertical = false;
  private int    rulerLevels = 6; // 6 levels
  /**
   * Pixel coordinate of the ruler's base line; ticks are drawn from here toward smaller
   * coordinates.
   */
  int baseXorY = 39;
  
  private Color clrNumbers;
  private Color[] clrLevel;
  /**
   * Colour last set on the Graphics, compared by reference to skip redundant setColor calls.
   */
  private Color lastColor;
  
  int beginXorY = 0;
  int endXorY = 0;
  int startCount = 0;
    
  Font font;
  private UIAVFireDesigner designer;
    
  public UIAVFireRulerCanvas(UIAVFireDesigner designer, int rulerLevels, int baseXorY, boolean bVertical, 
    					int beginXorY, int endXorY, Font f)
  {
   this.designer = designer;
   this.rulerLevels = rulerLevels;
   this.bVertical = bVertical;
   this.baseXorY = baseXorY;
   this.beginXorY = beginXorY;
   this.endXorY = endXorY;
   this.font = f;
  }
      
      
  void drawEnds(Graphics2D g)
  {
  }
    
  public void drawRuler(Graphics2D g, int pos, int level)
  {
   // Draws one tick at pixel pos; its length grows with level, and clrLevel[level-1] gives its
   // colour, so level must be 1 to 6.
   UIAClientMiscDataRepository repository = designer.getClientDataBank();
   if(repository.isInitialized() == false)
     return; // No ClientDataBank

   int correction = level;
   if(bVertical)
   { 
     if(pos > (g.getClipBounds().y + g.getClipBounds().height))
       return; // do not draw lines after the end of the clip (vertical)
   }
   else
   {
     if(pos > (g.getClipBounds().x + g.getClipBounds().width))
       return; // do not draw lines after the end of the clip (horizontal)
   }
  
   // Length is capped at rulerLevels, but the colour index still uses the uncapped level.
   if(correction > rulerLevels)
   	correction = rulerLevels;

   if(lastColor != clrLevel[level - 1])
   {
     lastColor = clrLevel[level -1];
     g.setColor(clrLevel[level -1]);
   }
   
   if(bVertical)
   {
     // Tick end is baseXorY minus twice the scaled level; e.g. base 39, level 3, unscaled gives
     // 39-6=33, a 6-pixel tick.
     correction = repository.scale(correction);
     correction = baseXorY - (correction * 2);
     g.drawLine(baseXorY, pos, correction, pos);
   }
   else 
   {
     correction = repository.scale(correction);
     correction = baseXorY - (correction * 2);
     g.drawLine(pos, baseXorY, pos, correction);
   }
  }
  
  private void drawString(Graphics2D g, int unitCount, int posXorY,  Font font){
    
    // Only the horizontal ruler skips labels beyond the clip; vertical labels are always drawn.
    if(!bVertical && (posXorY > (g.getClipBounds().x + g.getClipBounds().width)))
      return; // do not draw numbers after the end of the clip  (horizontal) 
    
    UIAClientMiscDataRepository repository = designer.getClientDataBank();
    if(repository.isInitialized() == false)
      return; // No ClientDataBank
     
    String s = Integer.toString(unitCount); 
    g.setFont(font);
    
    if(lastColor != clrNumbers)
    {
      lastColor = clrNumbers;
      g.setColor(clrNumbers);
    }
    
    if(bVertical)
    {
      // Vertical labels are shifted left of the base line by scale(6) and down by scale(7) so the
      // text sits beside the tick.
      int scaledValueX = repository.scale(6);
      int scaledValueY = repository.scale(7);
      g.drawString(s, baseXorY-scaledValueX, (posXorY) + scaledValueY);
    }
    else
    {
      int scaledValue = repository.scale(11);
      g.drawString(s, posXorY , baseXorY-scaledValue);
    }
  }
  
  public void drawAbsoluteRuler(Graphics2D g) 
  {
    // Positions are kept in thousandths of a pixel and rounded to pixels with (pos+500)/1000; e.g.
    // 12600 becomes 13.
    int iExactness = 1000;
    this.clrNumbers = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_NUMBER_COLOR);
    this.clrLevel = new Color[6];
    clrLevel[0] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL1_COLOR);
    clrLevel[1] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL2_COLOR);
    clrLevel[2] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL3_COLOR);
    clrLevel[3] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL4_COLOR);
    clrLevel[4] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL5_COLOR);
    clrLevel[5] = designer.getClientDataBank().getColor(ULCFireColorConstants.RULER_LEVEL6_COLOR);
    
    Color saveColor = g.getColor();
    // Starts the colour cache from the Graphics' current colour so the first tick or label sets
    // its own colour.
    lastColor = saveColor;
    int spacing = designer.getClientDataBank().getSpacing();
	
    if(bVertical)
      spacing = spacing *9 / 10;

    int rulerUnits = designer.getClientDataBank().getRulerUnits();

    int section = 10;
    // Inch rulers split a section into 16 steps; every other unit uses 10.
    if(rulerUnits == 5)//inch
      section = 16;
    
    int posXorY = beginXorY;
    int unitCount = 0;

    if(rulerUnits == 5)
    {//inch --> 2.54 cm = 1 inch
      // Converts startCount to sixteenths of an inch; e.g. 2540 gives 25*16/254 = 1.
      unitCount = startCount/100;
      unitCount *= section;
      unitCount /= 254;
    }
    else
    {//metric
      unitCount = startCount / iExactness;
    }

    // draw dark line at start for ruler
    drawRuler(g, ((iExactness/2) / iExactness), 5);

    int i = 0;
    int tens = unitCount / section;

    // When the start falls on a section boundary, its label is drawn at once and the inner loop
    // begins at step 1. Otherwise the loop continues from the remainder inside the current
    // section.
    if (unitCount % section == 0) {
      // fits perfectly
      drawString(g, tens, ((posXorY + iExactness/2) / iExactness), font);
      tens++;
      i = 1;
    } else {
      // fits not perfectly --> continue inside the current section
      i = unitCount % section;
      if (i < 0)
        i = section + i + 1;
    }

    // draw registrations
    while(true) // with every iteration, it draws one registration
    {
      // Loop ends once the rounded pixel position reaches endXorY; the check runs only between
      // sections.
      if((posXorY + iExactness/2)/iExactness >= endXorY)
        break;// check if arrived end

      // one registration
      for(; i < section; i++){
        posXorY += spacing;
        int level = 0;

        switch(rulerUnits){
          case 1: //cm
          default:
            // With i running 1..9, i%10 is never 0, so cm and dm ticks inside a section are all
            // level 1.
            level = (i % 10 == 0)? 3 : 1;
            break;
          case 4: //dm
            level = (i % 10 == 0)? 3 : 1;
            break;
          case 2: //mm
            level = (i % 5 == 0)? 3 : 1;
            break;
          case 3: //5mm
            level = (i % 5 == 0)? 3 : 1;
            break;
          case 5: //inch
            // Inch ticks are graded by halving; e.g. i=8 gives level 4, i=12 gives 3, i=6 gives 2,
            // i=3 gives 1.
            level = (i % 8 == 0)?  4 :
                    (i % 4 == 0)?  3 :
                    (i % 2 == 0)?  2 : 1;
            break;
        }

        // The dm ruler draws only the middle tick of a section, at i=5.
        if(rulerUnits == 4){
          // dm
          if (i % 5 == 0 )    
            drawRuler(g, ((posXorY + iExactness/2) / iExactness),  level);     
        }
        else
          drawRuler(g, ((posXorY + iExactness/2) / iExactness),  level);

        unitCount++;
      }

      // Steps onto the section boundary, which gets a long tick and the label.
      posXorY += spacing;

      // registration String
      if((posXorY + 2*spacing + iExactness/2) / iExactness <= endXorY)
        drawRuler(g, ((posXorY + iExactness/2) / iExactness), 5);
      else
        drawRuler(g, ((posXorY + iExactness/2) / iExactness), 6);

      if(bVertical)
      {
        drawString(g, tens, ((posXorY + iExactness/2) / iExactness), font);
      }
      else
      {
        // Horizontal labels move left with their digit count: 2 pixels for one digit, 6 for two, 8
        // for three or more.
        int additionalLeftOffset = -2;
        if(tens > 99)
          additionalLeftOffset *= 4;
        else if(tens > 9)
          additionalLeftOffset *= 3;

        drawString(g, tens, ((posXorY + iExactness/2) / iExactness) + additionalLeftOffset,font);
      }
      tens++;
      unitCount ++;
      // The boundary step 0 was just drawn, so the next section starts at step 1.
      i = 1; // only the long line special

    }
     
  }

public void setDesigner(UIAVFireDesigner fireDesignerVisualObject)
{
	designer = fireDesignerVisualObject;
}

}
