package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.jpedal.PdfDecoder;

/**
 * A simple Swing application to test out the ThreeDCubePanel.
 * Usage: setXXX methods should be called/performed, then the make method,
 * which also makes the frame visible.
 */
public class SwingTest3DFrame extends JFrame
		implements ComponentListener {

	/**
	 * Use ThreeDPanel.
	 */
	private ThreeDCubePanel threeDPanelCubePanel;

	/**
	 * The color of the background.
	 */
	Color canvasColor;

	/**
	 * The border color.
	 */
	Color borderColor = Color.black;

	/**
	 * The panel exists from construction on, so the setters may be called before make.
	 */
	public SwingTest3DFrame() {
		super();

		threeDPanelCubePanel = new ThreeDCubePanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		// Null layout: the panel gets its size only from scale, not from a layout manager.
		getContentPane().setLayout(null);

		// Listening to itself keeps the panel sized to the frame on every resize.
		addComponentListener(this);
	}

	/**
	 * Scale change. Resize the panel to fill the frame.
	 */
	public void scale() {
		if (threeDPanelCubePanel == null)
			return;

		Dimension dim = this.getSize();
		Insets insets = getInsets();
		// Insets are subtracted. For example, 800x840 with insets of 30 at the top and 8 elsewhere
		// gives 784x802.
		dim.width -= insets.left + insets.right;
		dim.height -= insets.top + insets.bottom;

		threeDPanelCubePanel.setSize(dim);
		threeDPanelCubePanel.setLocation(0, 0);

	} // end scale method

	/**
	 * Sizes the 3d panel, adds and initializes it, selects the first face
	 * and makes the frame visible.
	 */
	public void make() {
		// Under the null layout the panel has no size until scale sets it.
		scale();

		// Add panel.
		getContentPane().add(threeDPanelCubePanel);

		threeDPanelCubePanel.init();
		// Face indices run from 0 to 5, matching the six faces set in main.
		threeDPanelCubePanel.selectFace(0);

		setVisible(true);

	} // end make method

	/**
		 * Recibe un archivo PDF y lo convierte en una matriz de imagenes.
		 */
		public BufferedImage[] getPDFImage(String pdfFile) throws Exception{    
			PdfDecoder decoder = new PdfDecoder();
			// Pages 1 to 6 map to slots 0 to 5, one per cube face. Each page is also written to
			// pic0.png to pic5.png in the working directory.
			BufferedImage[] imageArray = new BufferedImage[6];
	
			decoder.openPdfFile(pdfFile);
	
			for(int pageNumber =1;pageNumber<=6;pageNumber++)	{
				
				decoder.decodePage(pageNumber);
	
					BufferedImage image=decoder.getPageAsImage(pageNumber);
					try {
						ImageIO.write(image, "png", new File("pic" + (pageNumber-1) + ".png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					imageArray[pageNumber-1] = image;
			}
			
			decoder.closePdfFile();
	
			return imageArray;
		}


	/**
	 * For testing.
	 */
	public static void main(String[] args) {
		SwingTest3DFrame testFrame = new SwingTest3DFrame();
		testFrame.setLocation(100, 100);
		testFrame.setSize(800, 840);
		testFrame.setLightSourceAngle(75);
		testFrame.setFaceText(0,"Hello, World");
		testFrame.setFaceTextColor(0, Color.GREEN);
		testFrame.setFaceTextBackgroundColor(0,Color.RED);
		testFrame.setFaceFontHeight(0, 50);
		testFrame.setFaceFontFlags(0, Font.ITALIC);

		BufferedImage[] pdfImage = null;
		try{
			// This loop overwrites face 0's "Hello, World" with the face name from Aba3DFaceData.
			for (int i = 0; i < 6;i++){
				testFrame.setFaceText(i,Aba3DFaceData.getFaceNames()[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		testFrame.make();
	}

	public void setFaceImageURL(int side,String url){
		threeDPanelCubePanel.setFaceImageURL(side, url);
	}

	public void setFaceImage(int side,BufferedImage image){
		threeDPanelCubePanel.setFaceImage(side, image);
	}

	public void setFaceText(int side,String text){
		threeDPanelCubePanel.setFaceText(side, text);
	}

	public void setFaceTextColor(int side, Color clr){
		threeDPanelCubePanel.setFaceTextColor(side,clr);
	}

	public void setFaceTextBackgroundColor(int side, Color clr){
		threeDPanelCubePanel.setFaceTextBackground(side, clr);
	}

	public void setFaceTypefaceName(int side, String typefaceName){
		threeDPanelCubePanel.setFaceTypefaceName(side, typefaceName);
	}

	public void setFaceFontHeight(int side, int fontHeight){
		threeDPanelCubePanel.setFaceFontHeight(side, fontHeight);
	}

	public void setFaceFontFlags(int side, int fontFlags){
		threeDPanelCubePanel.setFaceFontFlags(side,fontFlags);
	}

	public void setLightSourceAngle(float v){
		threeDPanelCubePanel.setLightSourceAngle(v);
	}

	public void setFaceTitle(int side,String title){
		threeDPanelCubePanel.setFaceTitle(side, title);
	}


//	Component listener 
	public void componentResized (ComponentEvent e) {
		// Keeps the panel matching the frame's content area after each resize.
		scale();
  	}
    
    public void componentMoved(ComponentEvent e){

	}

    public void componentShown(ComponentEvent e){

	}

    public void componentHidden(ComponentEvent e){

	}


} // end class SwingTest3DFrame
