/*
 * Shows PDF pages through a JPedal PdfDecoder inside Swing, and leaves the decoder, page
 * numbering, scaling and local decoding to subclasses. Overlays such as text-find highlights, link
 * hotspots, attachment icons and server-sent primitives are stored in a map of named layers.
 * drawOverlays merges those layers in ALL_LAYERS_SORTED order, keeps the primitives for a single
 * page, and hands them either to one of two SwingDisplay renderers or to the decoder's print path.
 * Zoom changes go through setScale, which computes a factor from the enclosing JScrollPane and
 * reports it through zoomUpdater. Most setters first discard the cached drag image so that it is
 * rebuilt from the new state.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.KeyValuePair;
import ch.abacus.lib.preview.LinkContainer;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.lib.print.PdfDisplayResolution;
import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.lib.print.PdfTransferOptions;
import ch.abacus.ulc.client.UIViewerIntAsync;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;
import org.jpedal.gui.ViewerInt;
import org.jpedal.images.SamplingFactory;
import org.jpedal.objects.PdfPageData;
import org.jpedal.render.ImageObject;
import org.jpedal.render.SwingDisplay;
import org.jpedal.render.TextObject;

/**
 * Implements ViewerInt so viewer commands reach the panel, while the abstract methods below decide
 * which decoder renders the pages and how they are decoded.
 */
public abstract class JPedalPanel extends JPanel implements ViewerInt {
	/**
	 * Guards addScrollListeners so the wheel and resize listeners are attached at most once, even
	 * if addNotify runs again after the panel is re-added.
	 */
	private boolean hasScrollListeners;
	private PdfPosition currentPosition =new PdfPosition(0,0,0,0,0,0);
	protected Viewport viewportData=new Viewport();
	protected OutlineRectangle currentRectangle=new OutlineRectangle(this);
	protected PdfDisplayMode pageDisplayMode=PdfDisplayMode.Single;
	protected UIViewerIntAsync ulcViewer;
	protected PdfTransferOptions transferType;
	private JScrollPane scrollPane;
	/**
	 * Holds SCALE_USER (0), SCALE_FIT_TO_PAGE or SCALE_FIT_TO_WIDTH; computeScalingFactor reads
	 * any other value as a percentage.
	 */
	private int zoomType;
	/**
	 * Listeners are kept in registration order and a duplicate is refused in addActionListener, so
	 * each listener is told once per event.
	 */
	private java.util.List<ActionListener> listeners=new ArrayList<ActionListener>();
	/**
	 * The default updater sends only fit-mode results to the server; plain scale changes and
	 * display mode changes are ignored unless setZoomUpdater installs another updater.
	 */
	protected ZoomUpdatedInterface zoomUpdater=new ZoomUpdatedInterface() {
		public void zoomUpdated(int zoomType, float scale) {
			ulcViewer.invokeServerMethod("setScalingFromUI", new Object[] { new Float(scale) });
		}

		public void scaleUpdated(float scale) {
		}

		public void displayModeChanged(PdfDisplayMode newMode) {
		
		}
	};

	public JPedalPanel(UIViewerIntAsync ulcViewer) {
		this.ulcViewer = ulcViewer;
		// The sampling mode is static in SamplingFactory, so it applies to every panel in the JVM
		// until setUseHiresMode changes it.
		SamplingFactory.setDownsampleMode(1);
	}

	public void setScroll(int direction) {
		// scrollPane stays null until addScrollListeners finds an enclosing JScrollPane, so a
		// scroll request made before the panel is shown does nothing.
		if(scrollPane!=null)
		ViewerMouseWheelController.scroll(scrollPane, this, direction, false);
	}

	public void addActionListener(ActionListener listener) {
		if(!listeners.contains(listener))
		listeners.add(listener);	
	}

	/**
	 * Runs synchronously on the calling thread; the command string joins action and data with a
	 * colon, so action "link" with data "3" gives "link:3".
	 */
	public void fireActionListeners(String action, String data, int modifiers) {
		for(ActionListener l: listeners)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action+":"+data, modifiers));
	}

	public abstract int getPage();
	public abstract JPanel getPdfPanel();
	public abstract PdfDecoder getDecoder();
	public abstract int getPageCount();

	public void setPageView(int pageLayout) {

		clearDragImage();
		getDecoder().setPageDisplayMode(pageLayout);
	}

	public abstract void setPage(int i);
	public abstract PdfPageData getPageData();
	protected abstract void decodePDFlocally();
	public abstract int getVirtualPage();


	

	protected abstract float getScaling();

	/**
	 * Takes a rectangle in PDF units relative to the page's crop box, with y counted upward, and
	 * converts it to panel pixels before scrolling.
	 */
	public void scrollToRectangle(int x, int y, int w, int h) {

	    	if (getDecoder() != null) {
				clearDragImage();

				PdfPageData pageData = getDecoder().getPdfPageData();
				int cropH = pageData.getCropBoxHeight(getPage());
				int cropX = pageData.getCropBoxX(getPage());
				int cropY = pageData.getCropBoxY(getPage());

				// Example with cropX 50, cropY 0, cropH 800 and scaling 2: x 150 becomes
				// (150-50)*2 = 200, and y 700 becomes (800-700)*2 = 200, which flips the axis
				// because Swing counts y downward.
				x =(int)( (x -cropX)* getScaling());
				y =(int)( (cropH- (y -cropY)) * getScaling());
				w=(int)(w*getScaling());
				h=(int) (h*getScaling());

				// Pads the target by the decoder's scroll interval on every side so the found area
				// does not end up flush against the viewport edge.
				Rectangle scrollto=new Rectangle(x-getDecoder().getScrollInterval(),y-getDecoder().getScrollInterval(),
						w+getDecoder().getScrollInterval()*2,h+getDecoder().getScrollInterval()*2);

				scrollRectToVisible(scrollto);
			}
	}
	
	/**
	 * The table is static, so calling setFontSubstitutions on any panel replaces it for all
	 * panels.
	 */
	protected static final List<KeyValuePair<String, String[]>> fontSubstitutionTable=new ArrayList<KeyValuePair<String,String[]>>();


	
	private boolean prohibitCupsPrinting = false;
	/**display resolution used for images*/
	protected PdfDisplayResolution hiresMode=PdfDisplayResolution.High;
	/**use to turn on/off display*/
	protected boolean showLinks,showPageMargins, hoverLinks /*For Mouseover links*/;
	/**shows offsets in top, left etc*/
	protected String viewport=null;
	/**sets zoom level*/
	protected float scale=1;

	public boolean prohibitCupsPrinting() {
		return prohibitCupsPrinting;
	}
	/**
	 * names and substitutions are parallel lists matched by index; if their sizes differ, the
	 * table is left empty after clearing.
	 */
	public void setFontSubstitutions(boolean prohibitCupsPrinting,boolean useAbacusFontPatcher,int physicalFontMapping, List<String> names, List<String[]> substitutions) {

		FontMappings.setFontSubstitutionMode(physicalFontMapping);
        this.prohibitCupsPrinting=prohibitCupsPrinting;
    	AdobeFontMapper.useAbacusFontPatcher.set(useAbacusFontPatcher);
    	fontSubstitutionTable.clear();
    	if (names.size() == substitutions.size()) {
			for (int i = 0; i < names.size(); i++) {
				String fontName = names.get(i);
				String[] substitution = substitutions.get(i);
				if (substitution != null) {
					List<String> substitutionList = new ArrayList<String>();
					for (int j = 0; j < substitution.length; j++) {
						// Drops null and blank alternatives and trims the rest, so {" Arial ", "",
						// null} becomes {"Arial"}; a font whose list ends up empty gets no entry.
						if (substitution[j] != null && substitution[j].trim().length() > 0) {
							substitutionList.add(substitution[j].trim());
						}
					}
					if (substitutionList.size() > 0) {
						fontSubstitutionTable.add(new KeyValuePair<String, String[]>(fontName, substitutionList.toArray(new String[substitutionList.size()])));
					}
				}
			}
		}

	}
	

	/**
	 * Each rectangle becomes two primitives, a translucent green fill and an opaque green outline,
	 * and together they replace the whole text-find layer.
	 */
	public void setTextFindHighlights(Rectangle[] values) {
		clearDragImage();
		List<PdfPrimitive> primitives=new ArrayList<PdfPrimitive>();
		for(Rectangle  r: values) {
			PdfPrimitive primitive = new PdfPrimitive(getPage(), PdfPrimitive.ShapeType.FilledRectangle, new Rectangle( r.x, r.y, r.width, r.height), textFindTransparentColor);
			primitives.add(primitive);
			primitive = new PdfPrimitive(getPage(), PdfPrimitive.ShapeType.Rectangle, new Rectangle( r.x, r.y, r.width, r.height), textFindOpaqueColor);
			primitives.add(primitive);
		}
		addOverlays(layeredOverlays, LAYER_TEXT_FIND, primitives);
		// In double-page modes the attachment icons for both visible pages are rebuilt, and each
		// of these calls also redraws its page; in other modes only the current page is redrawn.
		if(pageDisplayMode==PdfDisplayMode.DoubleHorizontal||pageDisplayMode==PdfDisplayMode.DoubleVertical) {
			ArrayList<SoftLink> links=new ArrayList<SoftLink>();
			getLinkContainer().getAttachments(getPage(), links);
			addNumberedIconsToPage(getDecoder(),layeredOverlays,dvr,links,getPage(),0,false);
			links=new ArrayList<SoftLink>();
			getLinkContainer().getAttachments(getPage()+1, links);
			addNumberedIconsToPage(getDecoder(),layeredOverlays,dvr,links,getPage()+1,1,false);
		}
		else{
			drawOverlays(getPage(), false);
		}
	}

	public void setSelectedText(String selectedText) {
		clearDragImage();
		StringSelection ss = new StringSelection(selectedText);
		try {
			// The clipboard can be held by another application; in that case it is left unchanged
			// and no error reaches the caller.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		} catch (java.lang.IllegalStateException e) {
			// clipboard currently unavailable
		}
	}

	/**
	 * Reapplies the current scale under the new mode; in the fit modes setScale recomputes the
	 * factor from the viewport size.
	 */
	public void setZoom(int newType) {
		zoomType=newType;
		setScale(scale);
	}

	/**
	 * data[0] is a Boolean that turns indention on, and data[1] is a space-separated string. With
	 * indention, "10 20" sets the offsets to 10 and 20 and clears viewport, and fewer than two
	 * tokens keeps both offsets at 0. Without indention, the string is kept as viewport and an
	 * empty string becomes null.
	 */
	public void setViewport(Object[] data) {
		String viewportValue = (String)data[1];
		useIndention=Boolean.TRUE.equals(data[0]);
		indentionX=0;
		indentionY=0;		
		viewport = viewportValue.length() == 0 ? null : viewportValue;
		if (useIndention  ) {
			StringTokenizer st=new StringTokenizer(viewportValue==null ? "" : viewportValue, " ");
			if(st.countTokens()>=2){
			indentionX=Integer.parseInt(st.nextToken());
			indentionY=Integer.parseInt(st.nextToken());
			}
			viewport=null;
		}
		if(getDecoder() != null) {
			// Passes the offsets to the decoder so the page is drawn shifted by them, and repaints
			// afterwards.
			getDecoder().setUserOffsets(indentionX, indentionY, 0);
		}
		updateUI();
		this.repaint();
	}
	private static final int SCALE_USER=0;
	public static final int SCALE_FIT_TO_PAGE=-1;
	public static final int SCALE_FIT_TO_WIDTH=-2;
	/*
	 * set viewscale
	 */
	public void setScale(float s) {
		// Page data is missing when no document is loaded; scale is then left untouched and no
		// updater is told.
		PdfPageData pageData=getPageData();
		if(pageData==null){
			return;
		}
		if(scrollPane!=null) {
			scale=(float) computeScalingFactor(zoomType, s, scrollPane);
		}else {
			scale=s;
		}

		updateUI();
		this.repaint();
		// The negative zoom types are the fit modes and are reported through zoomUpdated; user and
		// percentage modes go to scaleUpdated.
		if (zoomType < SCALE_USER) {
			this.zoomUpdater.zoomUpdated(zoomType, scale);
		} else {
			this.zoomUpdater.scaleUpdated(scale);
		}
	}

	public void setZoomUpdater(ZoomUpdatedInterface zoomUpdater) {
		this.zoomUpdater = zoomUpdater;
	}

	public void setHoverLinks(boolean mode) {
		hoverLinks=mode;
		clearDragImage();
		getMouseMotionListener().setUseHoverLinks(mode);
	}
	protected abstract ViewerMouseMotionListener getMouseMotionListener();
	protected boolean useIndention;
	protected int lastPageDecoded=-10, indentionX, indentionY;
	protected BufferedImage dragImage;
	protected final String[] annotTypes = {"Other", "Text", "FileAttachment"};	

	/**
	 * Disposes the cached image's graphics before dropping the reference, so the next paint has to
	 * rebuild it.
	 */
	protected void clearDragImage() {
		if(dragImage != null){
			dragImage.getGraphics().dispose();
		}
		dragImage = null;
	}
	public void setCurrentPosition(PdfPosition p) {
		clearDragImage();
		currentPosition=p;
	}
	
	private static final int OPAQUE = 255;
	public static final Color textFindTransparentColor = new Color(0, 255, 0, 50);
	public static final Color textFindOpaqueColor = Color.green;
	/**
	 * Each string is parsed into a PdfPrimitive and the list replaces the primitives layer; a null
	 * list only redraws the page with the layers already stored.
	 */
	public void setOverlayedObjects(int page,List<String> serializedOverlays) {
	
		clearDragImage();
		List<PdfPrimitive> primitives = new ArrayList<PdfPrimitive>();
		primitives.clear();
		if(serializedOverlays==null){
			drawOverlays(page,false);
		}
		else {
			FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);
			// The small throwaway image exists only to provide a Graphics2D for font metrics,
			// because text primitives arrive without a width or height.
			BufferedImage dummy = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dummy.createGraphics();
			for(String object: serializedOverlays) {
				PdfPrimitive p =new PdfPrimitive(object);
				switch (p.getShapeType()) {
					case Text:
						FontMetrics fontMetrics = g.getFontMetrics(p.getFont());
						//We need to add the width of the text into the primitive
						p.getRectangle().width = fontMetrics.stringWidth(p.getText());
						//Also the height
						p.getRectangle().height = (int) p.getFont().getLineMetrics(p.getText(), frc).getHeight();						
						break;
					default:
						break;
				}
				primitives.add(p);
			}
			// Only the primitives layer is replaced; the highlights, links and attachments stay as
			// they were.
			layeredOverlays.put(LAYER_PRIMITIVES,primitives);
			drawOverlays(page,false);
		
		}
	}

	/**
	 * Keys are the LAYER_* names; a layer missing from ALL_LAYERS_SORTED would be stored but never
	 * drawn.
	 */
	protected Map<String,List<PdfPrimitive>> layeredOverlays=new HashMap<String, List<PdfPrimitive>>();
	public List<PdfPrimitive> getPrimitives() {
		return layeredOverlays.get(LAYER_PRIMITIVES);
	}
	public PdfDisplayMode getDisplayMode() {
		return pageDisplayMode;
	}

	public Map getUserIconsForPrinting() {
		return null;
	}
	
	public static final String LAYER_PRIMITIVES="primitives";
	public static final String LAYER_SAFARI_SEARCH="safari.search";
	public static final String LAYER_HOVER="hover";
	public static final String LAYER_LINKS="links";
	public static final String LAYER_TEXT_FIND="textfind";
	public static final String LAYER_ATTACHMENTS="attachments";
	/**
	 * Index 0 renders the current page and index 1 the other visible page in double-page display.
	 */
	protected SwingDisplay[] dvr=new SwingDisplay[2];
	protected LinkContainer linkContainer;
	/**
	 * Layers earlier in this list are queued first, so hover overlays come after links, which come
	 * after primitives.
	 */
	public static final String[] ALL_LAYERS_SORTED= {LAYER_PRIMITIVES,LAYER_ATTACHMENTS, LAYER_TEXT_FIND, LAYER_SAFARI_SEARCH,LAYER_LINKS,LAYER_HOVER};

	/**
	 * Writes a transparency entry at slot i, just before the shape it applies to. It stores a type
	 * code chosen by shape group, the alpha as a fraction (alpha 50 gives about 0.196) and the
	 * color. The caller must then advance i.
	 */
	private static final void addTransparency(int[] selectedObjectTypes,Object[] objectsToAdd,Color[] colorsToAdd,int i,PdfPrimitive primitive)  {
		
		switch (primitive.getShapeType()) {
			case Text:
			case Line:
			case Rectangle:
			case RoundRectangle:
				selectedObjectTypes[i]=17;
				break;
			case FilledRectangle:
			case FilledRoundRectangle:
				selectedObjectTypes[i]=18;
				break;
			default:
				break;
		}
		objectsToAdd[i]= (1f/255)*primitive.getColor().getAlpha();
		colorsToAdd[i]=primitive.getColor();
		
	}

	public void drawOverlays(int page,boolean clear) {
		// Only the current page and its direct neighbours are drawn; with current page 5, page 7
		// is skipped, and pages 4 and 6 both use renderer 1.
		if(Math.abs(page - getPage())>1) {
			return;
		}
		int dvrNum=getPage()==page?0:1;
		ch.abacus.ulc.client.preview.JPedalPanel.drawOverlays(page,layeredOverlays, dvr,clear,false,getDecoder(),dvrNum);
		repaint();
	}

	/**
	 * draw the primitives onto the display
	 */
	public static final void drawOverlays(int page,Map<String,List<PdfPrimitive>> layeredOverlays, SwingDisplay dvr[],boolean clear, boolean isPrinting, PdfDecoder decoder, int dvrNum) {
		try {
			// Nothing can be drawn before a decoder exists and the first renderer has been set up.
			if(decoder == null || dvr[0] == null) return;
			
			// Clearing flushes both renderers and drops every layer, so later redraws start with
			// no overlays.
			if(clear) {
				dvr[0].flushAdditionalObjOnPage();
				if(dvr.length > 0 && dvr[1] != null)
					dvr[1].flushAdditionalObjOnPage();
				layeredOverlays.clear();
			}
			else {
				// Collects the primitives for the page in layer order, which sets the order in
				// which they are queued.
				List<PdfPrimitive> onlyVisibleOnCurrentPage=new ArrayList<PdfPrimitive>();
				for(String layer:ALL_LAYERS_SORTED  ) {
					List<PdfPrimitive> list=layeredOverlays.get(layer);
					if(list!=null) {
						for(PdfPrimitive primitive:list) {
							if(primitive.getPage() == page)
								onlyVisibleOnCurrentPage.add(primitive);
							
							
						}						
					}
				}
				// Each translucent primitive needs an extra slot for its transparency entry.
				int c=0;
				for(PdfPrimitive primitive:onlyVisibleOnCurrentPage) {

					if(primitive.getColor().getAlpha()!=OPAQUE) {
						c++;
					}
				}
				// Each primitive gets one slot, each translucent one gets one more, and two spare
				// slots are added; 3 primitives with 1 translucent give 6 slots. Slots left unused
				// keep type 0 and null entries.
				Object[] objectsToAdd=new Object[onlyVisibleOnCurrentPage.size()+2+c];
				int[] selectedObjectTypes=new int[onlyVisibleOnCurrentPage.size()+2+c];
				Color[] colorsToAdd=new Color[onlyVisibleOnCurrentPage.size()+2+c];
				
				int i=0;

				PdfPageData pageData = decoder.getPdfPageData();
				for (PdfPrimitive primitive : onlyVisibleOnCurrentPage) {
					Point origin = primitive.getRectangle().getLocation();
					// Device-origin primitives measure y from the top edge; with media box height
					// 842, y 100 and height 20, the PDF y becomes 842-100-20 = 722.
					if (PdfPrimitive.CoordinateOrigin.Device.equals(primitive.getCoordinateOrigin())) {
						origin.y = pageData.getMediaBoxHeight(primitive.getPage()) - origin.y - primitive.getRectangle().height;
					}
					switch (primitive.getShapeType()) {
					case Text:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						// The three arrays are matched by index: the type code, the object and the
						// color at slot i describe one drawing operation.
						selectedObjectTypes[i]=16;
					
						TextObject textObject = new TextObject();
						textObject.font = primitive.getFont();
						textObject.text = primitive.getText();
						textObject.x = origin.x;
						textObject.y = origin.y;
					
						objectsToAdd[i] = textObject;
						break;
					case FilledRectangle:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						selectedObjectTypes[i]=20;
						objectsToAdd[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);						
						break;
					case FilledRoundRectangle:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						selectedObjectTypes[i]=20;
						objectsToAdd[i] = new RoundRectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height, 10, 10);						
						break;
					case Line:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						selectedObjectTypes[i]=19;
						objectsToAdd[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);						
						break;
					case Rectangle:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						selectedObjectTypes[i]=19;
						objectsToAdd[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);						
						break;
					case RoundRectangle:
						if(primitive.getColor().getAlpha()!=OPAQUE) {
							addTransparency(selectedObjectTypes,objectsToAdd,colorsToAdd,i,primitive);
							i++;
						}
						selectedObjectTypes[i]=19;
						objectsToAdd[i] = new RoundRectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height, 10, 10);						
						break;
					// Images get no transparency entry, even when their color is translucent.
					case Image:
						// TODO Set Alpha Transparency
						selectedObjectTypes[i]=3;
					objectsToAdd[i] = primitive.getImageObject();
						break;
					default:
						break;
					}
					// Writes the color for every shape kind; for the default branch the object
					// slot stays null.
					colorsToAdd[i]=primitive.getColor();
					i++;
				}

				// Flushes the renderer's earlier extra objects so that the overlays replace the
				// previous ones instead of piling up.
				dvr[dvrNum].flushAdditionalObjOnPage();
				// When printing, the objects go to the decoder's print path instead of the screen
				// renderer, although the screen renderer has already been flushed.
				if(isPrinting){
					decoder.printAdditionalObjectsOverPage(page,selectedObjectTypes, colorsToAdd, objectsToAdd);
				}
				else{
					dvr[dvrNum].drawAdditionalObjectsOverPage(selectedObjectTypes, colorsToAdd, objectsToAdd);
				}
			}
		} catch (PdfException e) {
			// On a decoder error the stack trace is printed, and the renderer stays flushed with
			// nothing redrawn.
			e.printStackTrace();
		}
	}
	/*
	 * compute factor for eq PdfDecoder scaling
	 */
	private double computeScalingFactor(int zoomType, float newScaling, JScrollPane scrollPane2) {
        // The page size comes from the crop box, taken as width or height minus the box's x or y
        // offset.
        PdfPageData pageData=getPageData();

        int currentPage=getPage();
        float doc_x = pageData.getCropBoxWidth(currentPage)  - pageData.getCropBoxX(currentPage);
        float doc_y = pageData.getCropBoxHeight(currentPage) - pageData.getCropBoxY(currentPage);

        // Double layouts add the next page's extent along the layout axis, but only when
        // currentPage is below getPageCount.
        switch(pageDisplayMode){
            case DoubleHorizontal:
                doc_x+=(currentPage<getPageCount())?(pageData.getCropBoxWidth(currentPage+1)  - pageData.getCropBoxX(currentPage+1)):0;
                break;

            case DoubleVertical:
                doc_y+=(currentPage<getPageCount())?(pageData.getCropBoxHeight(currentPage+1) - pageData.getCropBoxY(currentPage+1)):0;
                break;

            default:
                break;
        }

        Rectangle visibleRect= scrollPane2.getViewportBorderBounds();
        // Subtracts the layout gaps plus 2 px on each side. The panel's layout must be a
        // FlowLayout, otherwise the cast fails.
        visibleRect.width-=2*(((FlowLayout)getLayout()).getHgap()+2);
        visibleRect.height-=2*(((FlowLayout)getLayout()).getVgap()+2);

        double x = (visibleRect.getWidth() - visibleRect.getX());
        double y = (visibleRect.getHeight()- visibleRect.getY());

        float ratio_doc = (doc_x / doc_y);
        double ratio    = (x / y);

		double sf=1;

        // Fit to width with view width 600 and doc width 300 gives 2. Fit to page compares aspect
        // ratios: a doc ratio of 0.75 against a view ratio of 1.5 lets the height decide. Any
        // other type, such as 150, gives 1.5.
        switch (zoomType) {
            case SCALE_FIT_TO_WIDTH:
                sf = (sf * x) / doc_x;
                break;

            case SCALE_FIT_TO_PAGE:
                if (ratio_doc >= ratio)
                    sf = (sf * x) / doc_x;
                else
                    sf = (sf * y) / doc_y;
                break;

            case SCALE_USER:
                sf = newScaling;
                break;

            default:
                sf = (zoomType / 100f) * sf;
        }

        // A zero-sized document or view gives NaN or an infinite factor, and the factor falls back
        // to 1.
        if(Double.isNaN(sf) || Double.isInfinite(sf))
            sf=1;

        return sf;
    }
	
	/**
	 * Builds icons for the given links, replaces the whole attachments layer with them and redraws
	 * that page; it always returns 0.
	 */
	public static final int addNumberedIconsToPage(final PdfDecoder decoder, Map<String, List<PdfPrimitive>> layeredOverlays, SwingDisplay[] dvr, ArrayList<SoftLink> v, int page, int dvrNum, boolean isPrinting) {
		List<ImageObject> images = LinkContainer.createNumberedIcons(decoder, page, v,-1);
		List<PdfPrimitive> primitives=new ArrayList<PdfPrimitive>();
		for (ImageObject imageObject : images) {
			primitives.add(new PdfPrimitive(page,imageObject));
		}
		ch.abacus.ulc.client.preview.JPedalPanel.addOverlays(layeredOverlays,LAYER_ATTACHMENTS,primitives);
		drawOverlays(page, layeredOverlays, dvr,false,isPrinting,decoder,dvrNum);
		return 0;
	}
	/**
	 * A null list removes the layer; otherwise the list replaces the layer as a whole rather than
	 * being appended.
	 */
	public static final void addOverlays( Map<String,List<PdfPrimitive>> layeredOverlays,String layerName,List<PdfPrimitive> primitives) {
		if(primitives==null ) {
			layeredOverlays.remove(layerName);
		}else {
			layeredOverlays.put(layerName, primitives);
		}
		
	}

	protected LinkContainer getLinkContainer() {
		return linkContainer;
	}

	protected void drawHotspots(boolean draw) {

		// Hotspots are drawn only when a decoder exists and the page number is positive.
		if (getDecoder() != null && getPage()>0) {
			if(draw) {

					ArrayList<SoftLink> list=new ArrayList<SoftLink>();
					LinkContainer.loadLinksForPage(getDecoder(), list, getPage(), 3);
					List<PdfPrimitive> drawOperations = new ArrayList<PdfPrimitive>();
					// Each link gets a translucent filled round rectangle plus an opaque outline,
					// using the link colors from ViewerMouseMotionListener.
					for (SoftLink link : list) {
						PdfPrimitive primitive = new PdfPrimitive(getPage(), PdfPrimitive.ShapeType.FilledRoundRectangle, new Rectangle(link.getPosition().x, link.getPosition().y, link.getPosition().width, link.getPosition().height),
								ViewerMouseMotionListener.getLinkTransparentColor());
						drawOperations.add(primitive);
						primitive = new PdfPrimitive(getPage(), PdfPrimitive.ShapeType.RoundRectangle, new Rectangle(link.getPosition().x, link.getPosition().y, link.getPosition().width, link.getPosition().height),
								ViewerMouseMotionListener.getLinkOpaqueColor());
						drawOperations.add(primitive);
					}
					addOverlays(layeredOverlays, LAYER_LINKS, drawOperations);
					drawOverlays(getPage(), false);
			}else {
				// Turning hotspots off removes the links layer and redraws, so they disappear from
				// the page.
				addOverlays(layeredOverlays, LAYER_LINKS, null);
				drawOverlays(getPage(), false);
			}		
		}
	}
	@Override
	public void addNotify() {
		super.addNotify();
		// Runs after super.addNotify, because the parent chain needed to find the scroll pane
		// exists only once the panel is attached.
		addScrollListeners();
	}
	protected void addScrollListeners() {

		// The scroll pane is looked for exactly three parents up; any other nesting leaves
		// scrollPane null, and setScale then uses the raw scale.
		if (getParent().getParent() != null && getParent().getParent().getParent() != null && getParent().getParent().getParent() instanceof JScrollPane) {
			if (!hasScrollListeners) {
				scrollPane = (JScrollPane) getParent().getParent().getParent();
				ViewerMouseWheelController.addScrollListeners(scrollPane, this);
				hasScrollListeners = true;
				if (scrollPane != null) {
					scrollPane.addComponentListener(new ComponentAdapter() {
						// Only the fit modes depend on the viewport size, so only they recompute
						// the scale on resize.
						public void componentResized(ComponentEvent ce) {
							switch (zoomType) {
							case JPedalPanel.SCALE_FIT_TO_WIDTH:
							case SCALE_FIT_TO_PAGE:
								setScale(scale);
								break;
							default:
								break;
							}
						}
					});
				}
			}
		}
	}
	/*
	 * set high res mode
	 */
	public void setUseHiresMode(int hiresMode) {
		// Maps the sampling value to a display resolution and also sets the global sampling mode
		// that all panels share.
		this.hiresMode=PdfDisplayResolution.fromSamplingValue(hiresMode);
		clearDragImage();
		SamplingFactory.setDownsampleMode(hiresMode);
		if (getDecoder() != null && getDecoder().isOpen()) {
			 HashMap<Integer, Object> nonstaticListToModify = new HashMap<Integer, Object>();

             // no image smoothing setting to turn off in the served PDF library: the map stays empty
             
             try {
             getDecoder().modifyNonstaticJPedalParameters(nonstaticListToModify);

             } catch (Exception e) {

         }
			// Re-sets the current page and puts lastPageDecoded at -1, which matches no real page
			// number, before decoding again so the page is redrawn at the new resolution.
			setPage(getPage());
			lastPageDecoded = -1;
			decodePDFlocally();
		}
	}

	/*
	 * trigger image redraw
	 */
	public void setShowPageMargins(boolean showPageMargins) {

		this.showPageMargins = showPageMargins;
		// The flag is stored even without an open document; the redecode happens only while a
		// document is open.
		lastPageDecoded = -1;
		if (getDecoder() != null && getDecoder().isOpen()) {
			setPage(getPage());
			decodePDFlocally();
		}
	}

	/**
	 * set flag and redraw display so links highlighted
	 */
	public void setShowLinks(boolean newShowLinks){

		showLinks=newShowLinks;
		// Without an open document only the flag is stored and no hotspots are drawn or removed.
		if (getDecoder() != null && getDecoder().isOpen()) {
			drawHotspots(showLinks);
		}
	}
	public abstract void setDocumentRendered(boolean isDocumentLoaded, int pages);

	public abstract boolean isDocumentRendered();
	
}
