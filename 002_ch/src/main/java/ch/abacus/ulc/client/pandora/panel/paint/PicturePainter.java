/*
 * Stores where and how large a picture subfield is: the five-argument constructor records origin,
 * size and transparency and marks it as a subfield, and the getters return those stored objects
 * directly.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Simple Picture paint method. Responsible for drawing of the Picture.<BR/>
 * <BR/>
 * 
 *   
 */

public class PicturePainter extends BaseImagePainter {

	
	public PicturePainter(int x,int y,int w,int h,boolean bTransp) {
		ptOrigin  = new Point(x,y);
		dimSize = new Dimension(w,h);
		bSubfield=true;
		bTransparent=bTransp;
	}
		
	public PicturePainter() {}
	
	public boolean isSubfieldPainter()
	{
		return bSubfield;
	}
	
	public Point getOrigin()
	{
		return ptOrigin;		
	}
	
	public Dimension getSize()
	{
		return dimSize;		
	}

}
