// Stand-in for the PDF library's Swing decoder (org.jpedal.PdfDecoder, not in the served OpenViewerFX), written
// from the project's callers (client.preview Viewer, JPedalPanel, PreviewFindAction, form.FormViewer;
// lib.print PdfOverlaySupport, SwingInvocationSupport; lib.preview.LinkContainer; client.cube.aba2d). It hands
// the work on to OpenViewerFX's FileAccess (opening, page data, forms) and Parser (decoding, text, rendering).
// The callers paint the decoded pages themselves (getDynamicRenderer(true)); the panel itself shows the page
// decoded last at the current scaling.
package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jpedal.display.Display;
import org.jpedal.display.DisplayOffsets;
import org.jpedal.display.GUIModes;
import org.jpedal.exception.PdfException;
import org.jpedal.external.ExternalHandlers;
import org.jpedal.external.Options;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.io.ObjectStore;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.io.StatusBar;
import org.jpedal.objects.Javascript;
import org.jpedal.objects.PdfData;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfImageData;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.PdfResources;
import org.jpedal.objects.acroforms.AcroRenderer;
import org.jpedal.objects.outlines.OutlineData;
import org.jpedal.parser.DecoderOptions;
import org.jpedal.parser.DecoderResults;
import org.jpedal.render.DynamicVectorRenderer;
import org.jpedal.render.SwingDisplay;
import org.jpedal.text.TextLines;
import org.w3c.dom.Document;

/**
 * A Swing panel decoding a PDF document: opens it (file, bytes, stream or URL, with a password), gives its
 * page data, forms, outline and text, decodes pages into renderers the caller paints, renders pages as images.
 */
public class PdfDecoder extends JPanel implements PdfDecoderInt {
	private static final long serialVersionUID = 1L;

	final ExternalHandlers externalHandlers = new ExternalHandlers(GUIModes.SWING);
	private final PdfResources res = new PdfResources();
	final DecoderOptions options = new DecoderOptions();
	private final DecoderResults results = new DecoderResults();
	final FileAccess fileAccess = new FileAccess(externalHandlers, res, options);
	final Parser parser = new Parser(externalHandlers, options, fileAccess, res, results);

	/** What was opened last (a path or the bytes) and with which password, to reopen with another. */
	private Object source;
	private String password;
	private final Object owner;

	private int pageDisplayMode = Display.SINGLE_PAGE;
	private float scaling = 1f;
	private int displayRotation;
	private boolean newGraphicsMode = true;
	private boolean borderPresent = true;
	private Border pdfBorder;
	private int insetW;
	private int insetH;
	private final Map<Integer, Point> userOffsets = new HashMap<Integer, Point>();
	/** Objects to draw over a page whenever it is decoded (printing), by page. */
	private final Map<Integer, Object[]> printObjects = new HashMap<Integer, Object[]>();
	/** The renderer of the page decoded last, which this panel paints. */
	private DynamicVectorRenderer shown;
	private int shownPage;
	/** Whether the page decoded last was decoded in the background (its text is the background data). */
	private boolean lastDecodeInBackground;

	public PdfDecoder() {
		this(Display.SINGLE_PAGE, null);
	}

	/**
	 * @param render whether pages are rendered (always, in this stand-in)
	 */
	public PdfDecoder(boolean render) {
		this(Display.SINGLE_PAGE, null);
		options.setRenderPage(render);
	}

	/**
	 * @param mode the page display mode (1 single page, 2 continuous, ...)
	 * @param owner the component the decoder works for (kept only)
	 */
	public PdfDecoder(int mode, Object owner) {
		super(null);
		this.owner = owner;
		this.pageDisplayMode = mode;
		options.setRenderPage(true);
		setBackground(Color.WHITE);
	}

	/** The component given at creation. */
	public Object getOwner() {
		return owner;
	}

	// ---- opening and closing

	@Override
	public void openPdfFile(String filename) throws PdfException {
		openPdfFile(filename, (String) null);
	}

	@Override
	public void openPdfFile(String filename, String password) throws PdfException {
		prepareOpen(filename, password);
		fileAccess.openPdfFile(filename, password);
		afterOpen();
	}

	@Override
	public void openPdfFile(String filename, Certificate certificate, PrivateKey key) throws PdfException {
		prepareOpen(filename, null);
		fileAccess.setUserEncryption(certificate, key);
		fileAccess.openPdfFile(filename);
		afterOpen();
	}

	@Override
	public void openPdfArray(byte[] data) throws PdfException {
		openPdfArray(data, null);
	}

	@Override
	public void openPdfArray(byte[] data, String password) throws PdfException {
		prepareOpen(data, password);
		if (password == null) {
			fileAccess.openPdfArray(data);
		} else {
			fileAccess.openPdfArray(data, password);
		}
		afterOpen();
	}

	@Override
	public void openPdfFileFromStream(Object stream, String password) throws PdfException {
		prepareOpen(null, password);
		fileAccess.openPdfFileFromStream(stream, password);
		afterOpen();
	}

	@Override
	public boolean openPdfFileFromURL(String url, boolean supportLinearized) throws PdfException {
		return openPdfFileFromURL(url, supportLinearized, null);
	}

	@Override
	public boolean openPdfFileFromURL(String url, boolean supportLinearized, String password) throws PdfException {
		// In this stub supportLinearized is ignored and the whole URL is read into memory before
		// the document is opened, so the call returns only once the file is complete, unlike
		// JPedal, which can open a linearized file while the rest is still downloading.
		try (InputStream in = new URL(url).openStream()) {
			openPdfArray(readAll(in), password);
		} catch (IOException e) {
			throw new PdfException("Cannot read " + url + ": " + e);
		}
		return isOpen();
	}

	@Override
	public boolean openPdfFileFromInputStream(InputStream stream, boolean supportLinearized) throws PdfException {
		return openPdfFileFromInputStream(stream, supportLinearized, null);
	}

	@Override
	public boolean openPdfFileFromInputStream(InputStream stream, boolean supportLinearized, String password) throws PdfException {
		try {
			// As with URLs, the linearized flag is ignored here and the whole stream is read
			// before opening.
			openPdfArray(readAll(stream), password);
		} catch (IOException e) {
			throw new PdfException("Cannot read the PDF stream: " + e);
		}
		return isOpen();
	}

	private void prepareOpen(Object source, String password) {
		if (isOpen()) {
			closePdfFile();
		}
		this.source = source;
		this.password = password;
		parser.resetOnOpen();
		// creates the form renderer (Swing widgets)
		externalHandlers.openPdfFile(null);
	}

	void afterOpen() {
		if (isOpen()) {
			fileAccess.setPageNumber(1);
			parser.setParms(displayRotation, scaling, getDisplayView(), 1);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Opens the document again with the password when it was opened with another one.
	 */
	@Override
	public void setEncryptionPassword(String password) throws PdfException {
		if (source == null || password == null || password.equals(this.password)) {
			return;
		}
		if (source instanceof String) {
			openPdfFile((String) source, password);
		} else {
			openPdfArray((byte[]) source, password);
		}
	}

	@Override
	public boolean isOpen() {
		return fileAccess.isOpen();
	}

	@Override
	public void closePdfFile() {
		AcroRenderer forms = externalHandlers.getFormRenderer();
		if (forms != null) {
			forms.removeDisplayComponentsFromScreen();
		}
		fileAccess.closePdfFile();
		printObjects.clear();
	}

	@Override
	public void dispose() {
		closePdfFile();
		clearScreen();
		parser.disposeObjects();
		fileAccess.dispose();
	}

	/** Forgets the page shown and paints the empty panel. */
	public void clearScreen() {
		shown = null;
		shownPage = 0;
		repaint();
	}

	@Override
	public boolean isLoadingLinearizedPDF() {
		// Always false in this stub, since every document is read completely before it is opened,
		// while JPedal reports true as long as a linearized file is still loading.
		return false;
	}

	@Override
	public void waitForDecodingToFinish() {
		fileAccess.waitForDecodingToFinish();
	}

	// ---- document

	@Override
	public int getPageCount() {
		return fileAccess.getPageCount();
	}

	@Override
	public PdfPageData getPdfPageData() {
		return fileAccess.getPdfPageData();
	}

	@Override
	public boolean isEncrypted() {
		return fileAccess.isEncrypted();
	}

	@Override
	public boolean isPasswordSupplied() {
		return fileAccess.isPasswordSupplied(fileAccess.getIO());
	}

	@Override
	public boolean isFileViewable() {
		return fileAccess.isFileViewable(fileAccess.getIO());
	}

	/** Extraction is allowed once the document can be read. */
	@Override
	public boolean isExtractionAllowed() {
		// In this stub extraction is allowed whenever the file can be viewed; JPedal also checks
		// the document's encryption permissions for content extraction.
		return isFileViewable();
	}

	@Override
	public boolean isForm() {
		return res.isForm();
	}

	@Override
	public boolean hasOutline() {
		return res.hasOutline();
	}

	@Override
	public OutlineData getOutlineData() {
		// Always null in this stub, unlike JPedal, which gives the outline data of the opened
		// document.
		return null;
	}

	/** The outline as XML (OUTLINES/TITLE elements with page and title), null without one. */
	@Override
	public Document getOutlineAsXML() {
		return isOpen() && res.hasOutline() ? res.getOutlineAsXML(fileAccess.getIO()) : null;
	}

	@Override
	public Document getMarkedContent() {
		// Always null in this stub, while JPedal gives the marked content of the document as an
		// XML document.
		return null;
	}

	@Override
	public PdfFileInformation getFileInformationData() {
		return res.getMetaData(fileAccess.getIO());
	}

	@Override
	public String getFileName() {
		return fileAccess.getFilename();
	}

	/**
	 * The version of the header of the opened document ("%PDF-1.4" gives "1.4"), null if unknown.
	 */
	@Override
	public String getPDFVersion() {
		byte[] header = new byte[16];
		int length = 0;
		if (source instanceof byte[]) {
			length = Math.min(header.length, ((byte[]) source).length);
			System.arraycopy(source, 0, header, 0, length);
		} else if (source instanceof String) {
			try (InputStream in = new java.io.FileInputStream((String) source)) {
				length = Math.max(0, in.read(header));
			} catch (IOException e) {
				return null;
			}
		}
		String text = new String(header, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("%PDF-(\\d\\.\\d)").matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}

	@Override
	public PdfObjectReader getIO() {
		return fileAccess.getIO();
	}

	@Override
	public int getPageFromObjectRef(String ref) {
		return fileAccess.getIO().convertObjectToPageNumber(ref);
	}

	@Override
	public AcroRenderer getFormRenderer() {
		return externalHandlers.getFormRenderer();
	}

	@Override
	public Javascript getJavaScript() {
		return externalHandlers.getJavaScript();
	}

	@Override
	public ObjectStore getObjectStore() {
		return fileAccess.getObjectStore();
	}

	@Override
	public void setObjectStore(ObjectStore store) {
		fileAccess.setObjectStore(store);
	}

	@Override
	public void setStreamCacheSize(int size) {
		fileAccess.setStreamCacheSize(size);
	}

	@Override
	public boolean hasEmbeddedFonts() {
		return results.hasEmbeddedFonts();
	}

	@Override
	public String getInfo(int type) {
		return parser.getInfo(type);
	}

	@Override
	public Object getJPedalObject(int type) {
		return parser.getJPedalObject(type);
	}

	// ---- decoding

	@Override
	public void addExternalHandler(Object handler, int type) {
		externalHandlers.addExternalHandler(handler, type);
	}

	@Override
	public Object getExternalHandler(int type) {
		return externalHandlers.getExternalHandler(type);
	}

	@Override
	public ExternalHandlers getExternalHandler() {
		return externalHandlers;
	}

	/**
	 * Decodes the page into the current renderer (getDynamicRenderer), or into a renderer registered as
	 * {@link Options#CustomOutput}; objects given for printing this page are drawn over it.
	 */
	@Override
	public void decodePage(int page) throws Exception {
		Object custom = externalHandlers.getExternalHandler(Options.CustomOutput);
		if (custom instanceof DynamicVectorRenderer) {
			fileAccess.setDVR((DynamicVectorRenderer) custom);
		} else if (showsPages()) {
			fileAccess.setDVR(new SwingDisplay(page, fileAccess.getObjectStore(), false));
		}
		fileAccess.setPageNumber(page);
		parser.setParms(displayRotation, scaling, getDisplayView(), page);
		parser.decodePage(page);
		lastDecodeInBackground = false;
		DynamicVectorRenderer dvr = fileAccess.getDynamicRenderer();
		Object[] extra = printObjects.get(page);
		if (extra != null && dvr != null) {
			dvr.drawAdditionalObjectsOverPage((int[]) extra[0], (Color[]) extra[1], (Object[]) extra[2]);
		}
		shown = dvr;
		shownPage = page;
		revalidate();
		repaint();
	}

	/** Whether decoded pages go to a new renderer of their own, which this panel shows. */
	boolean showsPages() {
		return true;
	}

	/**
	 * Decodes the text (and images) of the page without touching the page shown; getGroupingObject and
	 * getPdfBackgroundData then give its text.
	 */
	@Override
	public void decodePageInBackground(int page) throws Exception {
		parser.decodePageInBackground(page);
		lastDecodeInBackground = true;
	}

	@Override
	public boolean isPageAvailable(int page) {
		return parser.isPageAvailable(page);
	}

	@Override
	public int getPageNumber() {
		return fileAccess.getPageNumber();
	}

	@Override
	public int getlastPageDecoded() {
		return fileAccess.getLastPageDecoded();
	}

	@Override
	public boolean getPageDecodeStatus(int status) {
		return results.getPageDecodeStatus(status);
	}

	@Override
	public String getPageDecodeStatusReport(int status) {
		return results.getPageDecodeStatusReport(status);
	}

	@Override
	public String getPageDecodeReport() {
		return parser.getPageDecodeReport();
	}

	@Override
	public Iterator getPageInfo(int type) {
		return results.getPageInfo(type);
	}

	@Override
	public void flushObjectValues(boolean reinit) {
		parser.flushObjectValues(reinit);
	}

	@Override
	public void setRenderMode(int mode) {
		parser.setRenderMode(mode);
	}

	@Override
	public void setExtractionMode(int mode) {
		parser.setExtractionMode(mode);
	}

	@Override
	public void setExtractionMode(int mode, float scaling) {
		parser.setExtractionMode(mode, scaling);
	}

	@Override
	public void modifyNonstaticJPedalParameters(Map values) throws PdfException {
		options.set(values);
	}

	@Override
	public DecoderOptions getDecoderOptions() {
		return options;
	}

	/** The text of the page decoded last (in the foreground with text extraction, or in the background). */
	@Override
	public PdfGroupingAlgorithms getGroupingObject() throws PdfException {
		return lastDecodeInBackground ? parser.getBackgroundGroupingObject() : parser.getGroupingObject();
	}

	@Override
	public PdfGroupingAlgorithms getBackgroundGroupingObject() {
		return parser.getBackgroundGroupingObject();
	}

	/** The text and images of the page decoded in the background. */
	public PdfData getPdfBackgroundData() {
		return parser.getPdfBackgroundData();
	}

	@Override
	public TextLines getTextLines() {
		return parser.getTextLines();
	}

	@Override
	public PdfData getPdfData() throws PdfException {
		return parser.getPdfData();
	}

	@Override
	public PdfImageData getPdfImageData() {
		return parser.getPdfImageData();
	}

	@Override
	public boolean isXMLExtraction() {
		return options.isXMLExtraction();
	}

	@Override
	public void useTextExtraction() {
		options.setXMLExtraction(false);
	}

	@Override
	public void useXMLExtraction() {
		options.setXMLExtraction(true);
	}

	@Override
	public void setStatusBarObject(StatusBar statusBar) {
		parser.setStatusBar(statusBar);
	}

	@Override
	public DynamicVectorRenderer getDynamicRenderer() {
		return fileAccess.getDynamicRenderer();
	}

	/**
	 * The renderer of the page decoded last; with reset the decoder goes on with a new one, so the
	 * caller keeps this one.
	 */
	@Override
	public DynamicVectorRenderer getDynamicRenderer(boolean reset) {
		return fileAccess.getDynamicRenderer(reset);
	}

	@Override
	public void drawAdditionalObjectsOverPage(int page, int[] type, Color[] colors, Object[] objects) throws PdfException {
		if (page == getPageNumber() && getDynamicRenderer() != null) {
			getDynamicRenderer().drawAdditionalObjectsOverPage(type, colors, objects);
		}
		repaint();
	}

	/**
	 * Objects drawn over the page whenever it is decoded for printing or rendering (replacing those given
	 * before for the page); also drawn at once when the page is the current one.
	 */
	public void printAdditionalObjectsOverPage(int page, int[] type, Color[] colors, Object[] objects) throws PdfException {
		if (type == null || objects == null) {
			printObjects.remove(page);
		} else {
			printObjects.put(page, new Object[] {type, colors, objects});
		}
		drawAdditionalObjectsOverPage(page, type, colors, objects);
	}

	@Override
	public void flushAdditionalObjectsOnPage(int page) throws PdfException {
		printObjects.remove(page);
		if (page == getPageNumber() && getDynamicRenderer() != null) {
			getDynamicRenderer().writeCustom(DynamicVectorRenderer.FLUSH_ADDITIONAL_OBJECTS_ON_PAGE, null);
		}
		repaint();
	}

	// ---- rendering

	@Override
	public BufferedImage getPageAsImage(int page) throws PdfException {
		return getPageAsImage(page, scaling);
	}

	/**
	 * The page rendered at the given scaling (1 = 72 dpi).
	 */
	public BufferedImage getPageAsImage(int page, float scaling) throws PdfException {
		parser.setParms(displayRotation, scaling, getDisplayView(), page);
		return parser.getPageAsImage(page, false);
	}

	@Override
	public BufferedImage getPageAsTransparentImage(int page) throws PdfException {
		parser.setParms(displayRotation, scaling, getDisplayView(), page);
		return parser.getPageAsImage(page, true);
	}

	@Override
	public BufferedImage getPageAsHiRes(int page) throws PdfException {
		return getPageAsHiRes(page, false);
	}

	@Override
	public BufferedImage getPageAsHiRes(int page, boolean transparent) throws PdfException {
		parser.setParms(displayRotation, scaling, getDisplayView(), page);
		return parser.getPageAsHiRes(page, transparent);
	}

	@Override
	public BufferedImage getPageAsHiRes(int page, Map parameters) throws PdfException {
		return getPageAsHiRes(page, parameters, false);
	}

	@Override
	public BufferedImage getPageAsHiRes(int page, Map parameters, boolean transparent) throws PdfException {
		if (parameters != null) {
			options.set(parameters);
		}
		return getPageAsHiRes(page, transparent);
	}

	@Override
	public float getHiResUpscaleFactor() {
		return parser.getHiResUpscaleFactor();
	}

	/** The part of the rendered current page in the rectangle (page coordinates), at the scaling. */
	@Override
	public BufferedImage getSelectedRectangleOnscreen(float x1, float y1, float x2, float y2, float scaling) {
		int page = Math.max(1, getPageNumber());
		try {
			BufferedImage image = getPageAsImage(page, scaling);
			if (image == null) {
				return null;
			}
			PdfPageData data = getPdfPageData();
			int left = (int) ((Math.min(x1, x2) - data.getCropBoxX(page)) * scaling);
			int top = (int) ((data.getCropBoxY(page) + data.getCropBoxHeight(page) - Math.max(y1, y2)) * scaling);
			Rectangle area = new Rectangle(left, top, (int) (Math.abs(x2 - x1) * scaling), (int) (Math.abs(y2 - y1) * scaling))
				.intersection(new Rectangle(image.getWidth(), image.getHeight()));
			return area.isEmpty() ? null : image.getSubimage(area.x, area.y, area.width, area.height);
		} catch (PdfException e) {
			return null;
		}
	}

	// ---- page parameters

	@Override
	public float getScaling() {
		return scaling;
	}

	@Override
	public void setScaling(float scaling) {
		this.scaling = scaling;
		revalidate();
		repaint();
	}

	@Override
	public void setPageParameters(float scaling, int page) {
		setPageParameters(scaling, page, displayRotation);
	}

	@Override
	public void setPageParameters(float scaling, int page, int rotation) {
		this.scaling = scaling;
		this.displayRotation = rotation;
		fileAccess.setPageNumber(page);
		parser.setParms(rotation, scaling, getDisplayView(), page);
		revalidate();
		repaint();
	}

	@Override
	public int getDisplayRotation() {
		return displayRotation;
	}

	@Override
	public void setDisplayRotation(int rotation) {
		this.displayRotation = rotation;
	}

	@Override
	public int getPDFWidth() {
		int page = Math.max(1, getPageNumber());
		return isOpen() ? (int) (getPdfPageData().getCropBoxWidth(page) * scaling) : 0;
	}

	@Override
	public int getPDFHeight() {
		int page = Math.max(1, getPageNumber());
		return isOpen() ? (int) (getPdfPageData().getCropBoxHeight(page) * scaling) : 0;
	}

	@Override
	public int[] getMaxSizeWH() {
		return new int[] {getPDFWidth(), getPDFHeight()};
	}

	/** The page display mode (1 single page, 2 continuous, 3 facing, ...). */
	public void setPageDisplayMode(int mode) {
		this.pageDisplayMode = mode;
		options.setDisplayView(mode);
	}

	@Override
	public void setPageMode(int mode) {
		options.setPageMode(mode);
	}

	@Override
	public int getDisplayView() {
		return pageDisplayMode <= 0 ? Display.SINGLE_PAGE : pageDisplayMode;
	}

	@Override
	public int getPageAlignment() {
		return options.getPageAlignment();
	}

	@Override
	public int getSpecialMode() {
		return 0;
	}

	@Override
	public boolean useNewGraphicsMode() {
		return newGraphicsMode;
	}

	@Override
	public void useNewGraphicsMode(boolean newGraphicsMode) {
		this.newGraphicsMode = newGraphicsMode;
	}

	@Override
	public int getTextPrint() {
		return 0;
	}

	@Override
	public org.jpedal.utils.DPIFactory getDPIFactory() {
		return new org.jpedal.utils.DPIFactory();
	}

	// ---- display

	@Override
	public int getInsetH() {
		return insetH;
	}

	@Override
	public int getInsetW() {
		return insetW;
	}

	@Override
	public void setInset(int width, int height) {
		this.insetW = width;
		this.insetH = height;
		revalidate();
	}

	@Override
	public int getScrollInterval() {
		return options.getScrollInterval();
	}

	@Override
	public void setScrollInterval(int interval) {
		options.setScrollInterval(interval);
	}

	/** The border drawn round the page. */
	@Override
	public void setPDFBorder(Border border) {
		this.pdfBorder = border;
		repaint();
	}

	@Override
	public void setBorderPresent(boolean present) {
		this.borderPresent = present;
		repaint();
	}

	@Override
	public boolean isBorderPresent() {
		return borderPresent;
	}

	@Override
	public void resetViewableArea() {
		repaint();
	}

	@Override
	public void resetForNonPDFPage(int pageCount) {
		fileAccess.setPageCount(pageCount);
	}

	@Override
	public void setHardwareAccelerationforScreen(boolean use) {
		options.useHardwareAcceleration(use);
	}

	@Override
	public void updateCursorBoxOnScreen(int[] rectParams, int page) {
		// The rectangle and page are ignored in this stub, which only repaints, while JPedal draws
		// the cursor box at the given rectangle on the given page.
		repaint();
	}

	/** The offset at which the page starts on the panel, for the mode (0 the normal display). */
	@Override
	public void setUserOffsets(int x, int y, int mode) {
		userOffsets.put(mode, new Point(x, y));
		repaint();
	}

	/** The offset set for the mode, (0,0) if none. */
	public Point getUserOffsets(int mode) {
		Point offset = userOffsets.get(mode);
		return offset == null ? new Point() : new Point(offset);
	}

	@Override
	public Display getPages() {
		// Always null in this stub, unlike JPedal, which gives the Display object that lays out
		// the pages for the current display mode.
		return null;
	}

	@Override
	public int[] getPaneBounds() {
		return new int[] {getWidth(), getHeight()};
	}

	@Override
	public void repaintPane(int page) {
		repaint();
	}

	/**
	 * The body is empty in this stub, so the image and message are dropped, while JPedal keeps
	 * them to show as a preview while the pages are scrolled.
	 */
	@Override
	public void setPreviewThumbnail(BufferedImage image, String message) {
	}

	@Override
	public DisplayOffsets getDisplayOffsets() {
		return new DisplayOffsets();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Point offset = getUserOffsets(0);
		return new Dimension(getPDFWidth() + 2 * insetW + offset.x, getPDFHeight() + 2 * insetH + offset.y);
	}

	/** Paints the page decoded last at the scaling, below the offsets and insets. */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DynamicVectorRenderer dvr = shown;
		if (dvr == null || !isOpen() || shownPage < 1 || shownPage > getPageCount()) {
			return;
		}
		PdfPageData data = getPdfPageData();
		int cropX = data.getCropBoxX(shownPage);
		int cropY = data.getCropBoxY(shownPage);
		int cropW = data.getCropBoxWidth(shownPage);
		int cropH = data.getCropBoxHeight(shownPage);
		Point offset = getUserOffsets(0);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.translate(offset.x + insetW, offset.y + insetH);
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, (int) (cropW * scaling), (int) (cropH * scaling));
			AffineTransform page = new AffineTransform();
			page.scale(scaling, -scaling);
			page.translate(-cropX, -(cropY + cropH));
			g2.transform(page);
			dvr.setScalingValues(cropX, cropY + cropH, scaling);
			dvr.setG2(g2);
			dvr.paint(null, null, null);
		} finally {
			g2.dispose();
		}
		if (borderPresent && pdfBorder != null) {
			pdfBorder.paintBorder(this, g, offset.x + insetW - 1, offset.y + insetH - 1,
				(int) (cropW * scaling) + 2, (int) (cropH * scaling) + 2);
		}
	}
}
