/*
 * Shows server-prepared PDF pages inside a ULC client. The data arrives through setters such as
 * setPageData, setPdf, setHotspots and setHighlights, and is inflated first when usingCompression
 * is set. setPdf picks a path by transfer type: an image icon, a SwingDisplay built from
 * transferred objects, or a temp file opened by a JPedal PdfDecoder that decodes pages locally.
 * The inner CanooPdfPanel paints the renderers in dvr using the transform from getScalingForImage,
 * the viewport, the highlight areas, the selection rectangle and Swing form widgets. currentPage,
 * pageData, decodePDF, dvr and isOpen are shared by all of these paths, so setTransferType and
 * setPage must run before the matching setPdf.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.icons.IconsOther;
import ch.abacus.java.KeyValuePair;
import ch.abacus.lib.preview.LinkContainer;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.lib.print.PdfFormOptions;
import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.lib.print.PdfTransferOptions;
import ch.abacus.ulc.client.UIViewerIntAsync;
import ch.abacus.ulc.client.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;
import org.jpedal.fonts.tt.TTGlyph;
import org.jpedal.io.ObjectStore;
import org.jpedal.objects.PdfFileInformation;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.acroforms.AcroRenderer;
import org.jpedal.objects.acroforms.ReturnValues;
import org.jpedal.objects.acroforms.SwingData;
import org.jpedal.render.RenderUtils;
import org.jpedal.render.SwingDisplay;

/**
 * ulc preview viewer
 */
public class Viewer extends JPedalPanel {

    /**
     * Passed to setStreamCacheSize on every decoder that openPDFlocally creates; files whose
     * producer mentions openoffice are reopened with -1 instead.
     */
    public static final int MAX_STREAM_SIZE_BEFORE_CACHING = 1048576;

    /**
     * Title of hint text
     */
    private String hintTitle;
    /**
     * Hint text
     */
    private String hintMessage;

    /**
     * When true, decodeSinglePage checks the decoder's page status after decoding and shows the
     * out-of-memory placeholder instead of the page if the check fails.
     */
    private boolean enableIssuesSupport;

    /**
     * The three listeners are built once in the constructor, attached in addNotify and detached in
     * removeNotify.
     */
    private ViewerMouseMotionListener mouseMotionListener;
    private ViewerKeyListener keyListener;
    private ViewerMouseListener mouseListener;

    /**
     * Cleared together with the current decoder before a new decoder is created, and again in
     * close.
     */
    private FileCache fileCache = new FileCache();

    /**
     * List of drop target to unregister
     */
    private List<DropTarget> dropTargets = new LinkedList<DropTarget>();

    /**
     * One listener serves both drop targets: it snapshots the panel on dragEnter and discards the
     * snapshot on drop, so the page is not re-rendered while something is dragged over it.
     */
    private DropTargetListener dropTargetListener;

    /**
     * Colour of the selection rectangle in renderSinglePage, used when the selection lies on the
     * current page.
     */
    private Color leftPageRubberbandColor = Color.BLUE;
    /**
     * Colour of the selection rectangle in doPage, used when the selection's page differs from the
     * current page.
     */
    private Color rightPageRubberbandColor = Color.BLUE;
    /**
     * Translucent colour of the margin lines drawn in single display mode when a viewport is set
     * and showPageMargins is on.
     */
    private Color pageMarginColor = new Color(0, 0, 255, 50);

    // when set, drag and drop listeners paint a snapshot of the page while dragging
    private boolean fastRepaint;

    /**
     * In this mode close keeps the decoder and the renderers, single-page decoding runs on a
     * background thread, render mode 47 is set on new decoders, and the page is painted with the
     * clip bounds instead of highlight rectangles.
     */
    private boolean abaReportPreviewModeEnabled = false;

    // true, when the global font mapping table is initialized with substitutionAliases
    private boolean fontsInitialized = false;

    /**
     * Selects the placeholder text in addDummyDecoder; Idle leaves the white panel empty.
     */
    private static enum MsgType {
        Idle, Loading, ErrorOutOfMemory
    };

    /** last page that has forms placed  */
    protected int lastFormPage = -1;

    /** whether forms are shown  */
    protected PdfFormOptions formsOption = PdfFormOptions.SwingWidgetsOnClient;

    /**
     * Handed to every SwingDisplay that setPdf builds from transferred bytes, and returned by
     * getFontList.
     */
    private Map fonts = new HashMap();
    protected Map keyToFilename = new ConcurrentHashMap();

    /**
     * used to obtain page data about rotation etc.
     */
    private PdfDecoder decodePDF;
    /**
     * Used by openPDFlocally, and by the reopen of openoffice files, whenever it is non-null.
     */
    private String password;
    /**
     * Absolute path of the temp PDF that openPDFlocally(String) opens; it is set by
     * downloadPDFfromServer and by openPDFlocally(byte[]).
     */
    private String PDFname = null;

    /**
     * setDisplayOption stores this value, but paintComponent sets it to 0 before each paint, so
     * doPage offsets the second page by its crop size plus this field.
     */
    int pageGap = 0;
    /**
     * Temp PDF paths. flushPages deletes each file and keeps only the paths whose delete failed,
     * so they can be tried again later.
     */
    private List<String> filesOnDisk = new ArrayList<String>();
    /**
     * Used only by the TRANSFER_AS_IMAGE path of setPdf, which sets the page bytes as its icon.
     */
    private JLabel pdfImage = new JLabel();

    /**
     * used to obtain page data about rotation etc.
     */
    private PdfPageData pageData = null;
    /**
     * Drawing surface for every non-image transfer type; it also hosts the placeholder labels and
     * the Swing form components.
     */
    protected CanooPdfPanel pdfPanel;
    /**
     * Horizontal scale of the final graphics transform, including viewport scaling, recorded by
     * paintComponent after each paint of decoded content.
     */
    private double actualScaling;
    /**
     * starts at 1
     */
    private int currentPage;
    /**
     * Set by the server through setPageCount, or taken from the decoder once openPDFlocally has
     * opened a file.
     */
    private int pageCount;
    private boolean debugCanoo = false;
    /**
     * True only after openPDFlocally has opened a file; it is cleared by close, by decode or open
     * failures, and by switching away from decode-on-client.
     */
    private boolean isOpen = false;

    /**
     * When true, every incoming byte array goes through decompress before it is used.
     */
    private boolean usingCompression = false;
    /**
     * Holds the last payload from setPrintpdf until resetPrintData drops it.
     */
    private byte[] printBytes = null;

    /**
     * Highlight rectangles restored by setHighlights. They are passed to the renderers and filled
     * in blue by paintComponent, and cleared when a new page is decoded.
     */
    private Rectangle[] areas;

    public void resetPrintData() {
        printBytes = null;
    }

    public byte[] getPrintData() {
        return printBytes;
    }

    /**
     * The preferred size is copied to pdfPanel so that the viewer and its drawing panel get the
     * same size from layout.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        pdfPanel.setPreferredSize(preferredSize);
    }

    /**
     * Sets global JPedal switches, builds the drawing panel and creates the input listeners. The
     * drop listener is only registered later, by addNotify or setFastRepaint.
     */
    public Viewer(UIViewerIntAsync ulcViewer) {
        super(ulcViewer);

        // These system properties are JVM-wide and are set before any PdfDecoder is created by
        // this viewer.
        System.setProperty("org.jpedal.inclusiveLogFilters", "memory,error,jai");
        System.setProperty("org.jpedal.useButtonForReadonlyTextField", "true");
        System.setProperty("org.jpedal.viewerLargeImageCaching", "true");

        pdfPanel = createPdfPanel();

        // turn off hinting
        TTGlyph.useHinting = false;
        // The mouse listeners get the same currentRectangle and viewportData instances that the
        // paint code reads, so a selection they record is drawn by doPage and renderSinglePage.
        mouseListener = new ViewerMouseListener(this, ulcViewer, currentRectangle, viewportData);
        mouseMotionListener = new ViewerMouseMotionListener(this, currentRectangle, viewportData);
        PreviewFindAction findAction = new PreviewFindAction(this, "Such:", this, ulcViewer);
        keyListener = new ViewerKeyListener(this, findAction);

        // fix jvm bug related to right alignment
        SwingData.JVMBugRightAlignFix = true;

        dropTargetListener = new DropTargetListener() {

            @Override
            public void dragEnter(final DropTargetDragEvent dtde) {

                // print screen to buffered image
                clearDragImage();
                Dimension size = getPdfPanel().getSize();
                BufferedImage theImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                getPdfPanel().paint(theImage.getGraphics());
                dragImage = theImage;
                getPdfPanel().repaint();

            }

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // nothing to do
            }

            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
                // nothing to do
            }

            @Override
            public void dragExit(DropTargetEvent dte) {
                // The snapshot is kept here; it goes away on drop, on the next dragEnter, or when
                // any page, scale or data setter calls clearDragImage.
                getPdfPanel().repaint();
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {

                // Dropping the snapshot lets the following repaint render the real page again.
                clearDragImage();
                getPdfPanel().repaint();

            }

        };
    }

    /**
     * Replaces the viewer content with pdfPanel alone, bordered and white at a fixed 595 by 841
     * preferred size, with a centred label for Loading and ErrorOutOfMemory. It is called by close
     * and when a page decode fails.
     */
    private void addDummyDecoder(MsgType type) {
        pdfPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        pdfPanel.setPreferredSize(new Dimension(595, 841));
        pdfPanel.setBackground(Color.WHITE);
        // Removing all children also drops any form widgets or labels left from an earlier page.
        pdfPanel.removeAll();

        String id = "";
        switch (type) {

        case ErrorOutOfMemory:
            id = "Error - OutOfMemory";
            pdfPanel.add(new JLabel(id, SwingConstants.CENTER), BorderLayout.CENTER);
            break;

        case Loading:
            id = "Loading...";
            pdfPanel.add(new JLabel(id, SwingConstants.CENTER), BorderLayout.CENTER);
            break;

        default:
            break;
        }

        // Clearing the viewer before adding pdfPanel leaves pdfPanel as its only child, replacing
        // an image label or an earlier panel.
        removeAll();

        add(pdfPanel);

    }

    public String getHintTitle() {
        return hintTitle;
    }

    public void setHintTitle(String hintTitle) {
        this.hintTitle = hintTitle;
    }

    public void setAbaReportPreviewModeEnabled(boolean enabled) {
        abaReportPreviewModeEnabled = enabled;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    /**
     * Factory called from the constructor, so an overriding subclass runs it before its own field
     * initializers.
     */
    protected CanooPdfPanel createPdfPanel() {
        return new CanooPdfPanel();
    }

    protected JComponent getKeyListenerTarget() {
        return this; // the key listener is registered on the viewer itself
    }

    /**
     * If a subclass returns null, addNotify and removeNotify skip the mouse listeners entirely.
     */
    protected JComponent getMouseListenerTarget() {
        return pdfPanel;
    }

    /**
     * Listeners are attached whenever the component becomes displayable, and removeNotify detaches
     * them in reverse.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        getKeyListenerTarget().addKeyListener(keyListener);
        if (getMouseListenerTarget() != null) {
            getMouseListenerTarget().addMouseListener(mouseListener);
            getMouseListenerTarget().addMouseMotionListener(mouseMotionListener);
        }

        // Drop targets are dropped first, so repeated addNotify calls never stack them; they come
        // back only when fastRepaint is set.
        disableDragAndDropListeners();
        if (fastRepaint) {
            enableDragAndDropListeners();
        }
    }

    /**
     * Turns the drag snapshot behaviour on or off at once by registering or removing both drop
     * targets.
     */
    public void setFastRepaint(boolean value) {
        this.fastRepaint = value;
        if (value) {
            enableDragAndDropListeners();
        } else {
            disableDragAndDropListeners();
        }
    }

    private void enableDragAndDropListeners() {
        // Clearing first keeps at most two drop targets alive, one on the viewer and one on
        // pdfPanel.
        disableDragAndDropListeners();
        dropTargets.add(new DropTarget(this, dropTargetListener));
        dropTargets.add(new DropTarget(getPdfPanel(), dropTargetListener));
    }

    private void disableDragAndDropListeners() {
        // Each target only loses the shared listener; the list is then emptied so
        // enableDragAndDropListeners starts fresh.
        for (DropTarget dropTarget : dropTargets) {
            dropTarget.removeDropTargetListener(dropTargetListener);
        }
        dropTargets.clear();
    }

    private boolean documentRenderered;
    private int virtualPage;

    @Override
    public void setDocumentRendered(boolean state, int virtualPage) {
        this.documentRenderered = state;
        this.virtualPage = virtualPage;
    }

    @Override
    public int getVirtualPage() {
        return virtualPage;
    }

    @Override
    public boolean isDocumentRendered() {
        return documentRenderered;
    }

    /**
     * Mirrors addNotify, so a viewer that is removed and added again does not receive input events
     * twice.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        if (getMouseListenerTarget() != null) {
            getMouseListenerTarget().removeMouseMotionListener(mouseMotionListener);
            getMouseListenerTarget().removeMouseListener(mouseListener);
        }
        getKeyListenerTarget().removeKeyListener(keyListener);

        disableDragAndDropListeners();
    }

    public void setUsingCompression(boolean usingCompression) {
        this.usingCompression = usingCompression;
    }

    @Override
    protected ViewerMouseMotionListener getMouseMotionListener() {
        return this.mouseMotionListener;
    }

    /**
     * first value should be an enum index, second the pageGap
     */
    public void setDisplayOption(int[] values) {
        PdfDisplayMode formerMode = pageDisplayMode;
        pageDisplayMode = PdfDisplayMode.values()[values[0]];
        clearDragImage();

        pageGap = values[1];

        zoomUpdater.displayModeChanged(pageDisplayMode);

        if (decodePDF != null) {
            decodePDF.setPageDisplayMode(pageDisplayMode.ordinal() + 1);
        }

        lastPageDecoded = -1;
        setScale(scale);
    }

    @Override
    public void setScale(float scale) {
        boolean hasScrollBarDrawn = true;

        clearDragImage();

        //to avoid endless loops with miss scaled horizontal scrollbar
        if (scale < 0) {
            hasScrollBarDrawn = false;
            scale = -scale;
        }

        // Resetting lastFormPage makes addSwingWidgets place the form components again, at the new
        // scale, on the next paint.
        lastFormPage = -1;
        super.setScale(scale);

        if (pageData != null) {
            int w = pageData.getCropBoxWidth(getPage());
            int h = pageData.getCropBoxHeight(getPage());
            // A zero crop size falls back to 595 by 841.
            w = (w == 0) ? 595 : w;
            h = (h == 0) ? 841 : h;

            int r = pageData.getRotation(getPage());
            if (r == 90 || r == 270) {
                int tmp = h;
                h = w;//swap page width and height
                w = tmp;
            }
            switch (pageDisplayMode) {

            case Single:
                pdfPanel.setPreferredSize(new Dimension((int) (w * getScaling()), (int) (h * getScaling())));
                break;
            case DoubleHorizontal:
                pdfPanel.setPreferredSize(
                    new Dimension((int) ((w + pageData.getCropBoxWidth(currentPage + 1)) * getScaling()), (int) (h * getScaling())));
                break;
            case DoubleVertical:
                pdfPanel.setPreferredSize(
                    new Dimension((int) (w * getScaling()), (int) ((h + pageData.getCropBoxHeight(currentPage + 1)) * getScaling())));
                break;

            default:
                pdfPanel.setPreferredSize(new Dimension((int) (w * getScaling()), (int) (h * getScaling())));
                break;
            }
        }

        // updateUI revalidates so the scroll pane sees the new preferred size before the repaint.
        updateUI();
        repaint();//to force repaint

        // Existing Swing form widgets are rescaled and repositioned for the new scale and
        // rotation, but only when the decoder has a form renderer.
        if (formsOption == PdfFormOptions.SwingWidgetsOnClient && getDecoder() != null && getDecoder().getFormRenderer() != null) {
            getDecoder().getFormRenderer().getCompData().setPageValues(getScaling(), getPageData().getRotation(getPage()), 0, indentionX, indentionY,
                0, 0, 0);
            getDecoder().getFormRenderer().getCompData().resetScaledLocation(getScaling(), getPageData().getRotation(getPage()), 0);
        }

    }

    /**
     * Picks the PdfTransferOptions constant whose ordinal matches; an unknown number leaves the
     * previous type. Any type other than decode-on-client marks the document as not open, so
     * setPdf will not take the local decoding path.
     */
    public void setTransferType(int transferType) {
        for (PdfTransferOptions type : PdfTransferOptions.values()) {
            if (type.ordinal() == transferType) {
                this.transferType = type;
            }
        }
        if (this.transferType != PdfTransferOptions.TRANSFER_DECODE_ON_CLIENT) {
            isOpen = false;
        }
        lastFormPage = -1;
    }

    /**
     * return the filename of the current PDF file 
     * @return the file name
     */
    public String getCurrentFileName() {
        return PDFname;

    }

    public PdfTransferOptions getTransferType() {
        return transferType;
    }

    /**
     * 
     * the page must start at 1 as 0 is used for clean up operations
     */
    @Override
    public void setPage(int currentPage) {
        this.currentPage = currentPage;

        clearDragImage();
        currentRectangle.removeRectangle();

        if (formsOption == PdfFormOptions.SwingWidgetsOnClient && getDecoder() != null) {
            AcroRenderer currentFormRenderer = getDecoder().getFormRenderer();
            if (currentFormRenderer != null) {
                currentFormRenderer.removeDisplayComponentsFromScreen();
            }
        }
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFormsOption(int formOption) {
        // formOption is used directly as an index into PdfFormOptions.values(), so an out-of-range
        // value throws.
        this.formsOption = PdfFormOptions.values()[formOption];
    }

    /**
     * Deserializes the page geometry sent by the server and creates a fresh decoder for the
     * current display mode. Failures are only printed, and any field already assigned before the
     * failure keeps its new value.
     */
    public void setPageData(byte[] serializedPageData) {

        clearDragImage();
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serializedPageData));

            pageData = (PdfPageData) in.readObject();
            decodePDF = new PdfDecoder(pageDisplayMode.ordinal() + 1, ulcViewer);
            decodePDF.setExtractionMode(0);
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void setViewport(Object[] viewportData) {
        super.setViewport(viewportData);
        clearDragImage();
        // With indention the page gets no border; without it, a black line frames the panel.
        if (useIndention) {
            pdfPanel.setBorder(BorderFactory.createEmptyBorder());
        } else {
            pdfPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        }

    }

    /**
     * Hotspots
     */
    public void setHotspots(byte[] compressedData) {
        clearDragImage();

        try {
            byte[] serializedHotspots = compressedData;
            if (usingCompression) {
                serializedHotspots = decompress(compressedData);
            }

            ObjectStore.cachePageAsBytes("hotspot" + currentPage, serializedHotspots);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same key scheme as setHotspots but leaves the drag snapshot untouched.
     */
    public void setPrintHotspots(byte[] compressedData) {
        try {
            byte[] serializedHotspots = compressedData;
            if (usingCompression) {
                serializedHotspots = decompress(compressedData);
            }

            ObjectStore.cachePageAsBytes("hotspot" + currentPage, serializedHotspots);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * method to read icons such as attachment markers and link borders
     * plus metadata relating to individual icons
     * 
     * @param in stream to read from
     * @return icons by key
     */
    public Map readUniqueIconsFromStream(ObjectInputStream in) {
        Map individualIcons = new Hashtable();
        try {

            Integer value = (Integer) in.readObject();
            int keyCount = value;
            int iconCount = 0;

            for (int j = 0; j < keyCount; j++) {
                String key = (String) in.readObject();

                value = (Integer) in.readObject();
                iconCount = value;

                if (iconCount > 0) {

                    byte[][] imagesAsBytes = (byte[][]) in.readObject();//multiple icons

                    Image[] images = null;
                    if (imagesAsBytes != null) {

                        images = new Image[imagesAsBytes.length];

                        for (int i = 0; i < images.length; i++) {
                            byte[] bytes = imagesAsBytes[i];
                            if (bytes == null) {
                                images[i] = null;
                            } else {
                                images[i] = ImageIO.read(new ByteArrayInputStream(bytes));
                            }
                        }

                    }

                    individualIcons.put(key, images);
                } else {
                    in.readObject();//page numbers but not using atm
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return individualIcons;
    }

    /**
     * Only stored; it applies from the next openPDFlocally onwards.
     */
    public void setPassword(String password) {
        this.password = password;

    }

    /**
     * The optionally inflated bytes are restored by RenderUtils into a Rectangle array. Any
     * failure, including a null array, leaves areas null so that no highlights are drawn; updateUI
     * then refreshes the display.
     */
    public void setHighlights(byte[] compressedData) {
        byte[] pdfBytes = compressedData;
        clearDragImage();
        if (usingCompression) {
            pdfBytes = decompress(compressedData);
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(pdfBytes);
            Object data = RenderUtils.restoreFromStream(bis);
            areas = ((Rectangle[]) data);
        } catch (Exception e) {
            areas = null;
            e.printStackTrace();
        }

        updateUI();
    }

    /**
     * Main page entry point. Null data means: reuse the bytes cached under "page" plus the current
     * page, and decode locally if a client-side document is already open. If nothing is found and
     * no local document is open, the server is asked to resend the whole PDF (decode-on-client) or
     * just the page, and the method returns without changing the display.
     */
    public void setPdf(byte[] compressedData) {

        clearDragImage();

        byte[] pdfBytes = compressedData;

        boolean wasCached = false;

        if (pdfBytes == null) {
            pdfBytes = ObjectStore.getCachedPageAsBytes("page" + currentPage);

            if (transferType == PdfTransferOptions.TRANSFER_DECODE_ON_CLIENT && isOpen) {
                decodePDFlocally();
            }
        } else {

            if (usingCompression) {
                pdfBytes = decompress(compressedData);
            }
        }

        if (pdfBytes == null && !(transferType == PdfTransferOptions.TRANSFER_DECODE_ON_CLIENT && isOpen)) {
            if (transferType == PdfTransferOptions.TRANSFER_DECODE_ON_CLIENT) {
                ulcViewer.invokeServerMethod("resendPDF", new Object[] { currentPage });
            } else {
                ulcViewer.invokeServerMethod("resendPage", new Object[] { currentPage });
            }
            return;
        }

        // With a document open locally, the existing panel and its decoder stay in place.
        if (!isOpen) {
            removeAll();
        }

        switch (transferType) {

        case TRANSFER_AS_IMAGE:

            // ImageIcon decodes the raw bytes as an image file in a standard format.
            pdfImage.setIcon(new ImageIcon(pdfBytes));
            add(pdfImage);

            break;

        case TRANSFER_AS_OBJECT:
            add(pdfPanel);
            // Object and decode-fonts-on-client transfers both build the single-page renderer
            // straight from the bytes into dvr[0].
            dvr[0] = new SwingDisplay(pdfBytes, fonts);
            break;

        case TRANSFER_AS_DECODE_FONTS_ON_CLIENT:

            add(pdfPanel);
            dvr[0] = new SwingDisplay(pdfBytes, fonts);

            break;

        case TRANSFER_DECODE_ON_CLIENT:
            // Bytes are written to a temp file and opened only once; later pages of an open
            // document go through decodePDFlocally instead.
            if (!isOpen) {
                openPDFlocally(pdfBytes);
            }
            break;
        }
        // Caching under "page" plus the page number, for example "page5", lets a later
        // setPdf(null) for the same page find the bytes.
        if (pdfBytes != null) {

            if (!wasCached && pdfBytes != null) {
                ObjectStore.cachePageAsBytes("page" + currentPage, pdfBytes);
            }

            if (!isOpen) {
                updateUI();
            }
        }
    }

    public void setEnableIssuesSupport(boolean value) {
        this.enableIssuesSupport = value;
    }

    @Override
    public PdfDecoder getDecoder() {
        return decodePDF;
    }

    //method to download PDF document from server
    public void setDownloadPDFfromServer(String urlString) {
        // Only delegates, so the server can trigger a download through a property setter.
        downloadPDFfromServer(urlString);
    }

    /**
     * download a PDF file from a server and display it
     * 
     * @param urlString server url
     */
    public void downloadPDFfromServer(String urlString) {
        clearDragImage();
        try {
            URL url = new URL(urlString);
            File outFile = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<File>() {
                @Override
                public File process(InputStream is) throws IOException {
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The downloaded file is added to filesOnDisk only by openPDFlocally(String),
                    // so flushPages deletes it later.
                    File outFile = File.createTempFile("abacus", ".pdf");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                            // Copies with an 8192-byte buffer. Closing the buffered stream before
                            // the file stream flushes the buffer first.
                            ClientUtilities.copyStream(bis, bos, 8192);
                        } finally {
                            bos.close();
                        }
                    } finally {
                        fos.close();
                    }
                    return outFile;
                }
            });
            if (null != outFile) {
                PDFname = outFile.getAbsoluteFile().toString();
            } else {
                PDFname = "";
            }
            // close runs before the new path is registered, so its flushPages deletes earlier temp
            // files but not this download.
            close();
            if (PDFname.length() != 0 && outFile.length() > 0) {
                openPDFlocally(PDFname);
            } else {
                isOpen = false;
                if (null != outFile) {
                    outFile.delete();
                }
            }
        } catch (IOException io) {
            isOpen = false;
            io.printStackTrace();
        }
    }

    /**
     * Drops page geometry and all child components without touching the decoder, its open file or
     * the temp files.
     */
    public void close2() {
        clearDragImage();
        pageData = null;
        pdfPanel.removeAll();
        removeAll();
    }

    /**
     * Outside AbaReport mode this closes the open file, clears the decoder's screen, drops
     * renderers, links and the file cache, and shows the Idle placeholder. In AbaReport mode
     * decoder and renderers are kept and no placeholder is shown. Temp files are deleted and
     * isOpen is cleared in both cases.
     */
    public void close() {
        clearDragImage();

        if (decodePDF != null && !abaReportPreviewModeEnabled) {
            if (isOpen) {
                decodePDF.closePdfFile();
            }
            decodePDF.clearScreen();

            pageData = null;
            dvr[0] = null;
            dvr[1] = null;
            linkContainer = null;
            fileCache.clear(decodePDF);
            decodePDF = null;
        }

        flushPages();

        isOpen = false;
        if(!abaReportPreviewModeEnabled) {
        addDummyDecoder(MsgType.Idle);
        }
    }

    /**
     * Writes the bytes unchanged to a new temp file, registers it for flushPages and opens it
     * through openPDFlocally(String). A write failure is printed and leaves isOpen false.
     */
    private void openPDFlocally(byte[] compressedData) {
        clearDragImage();
        ObjectStore.flushPages();
        // close sets decodePDF to null outside AbaReport mode, so the following closePdfFile only
        // applies in that mode.
        close();

        if (debugCanoo) {
            System.out.println("Set file called");
        }

        if (decodePDF != null) {
            decodePDF.closePdfFile();
        }

        File tmpFile = null;

        try {
            tmpFile = File.createTempFile("abacus", ".pdf");
            FileOutputStream fos = new FileOutputStream(tmpFile);
            fos.write(compressedData);
            fos.flush();
            fos.close();
            PDFname = tmpFile.getAbsoluteFile().toString();
            filesOnDisk.add(PDFname);

            if (debugCanoo) {
                System.out.println("PDF saved as " + PDFname);
            }

            if (debugCanoo) {
                System.out.println("Open PDF " + PDFname);
            }

            openPDFlocally(PDFname);

        } catch (IOException e) {
            isOpen = false;
            e.printStackTrace();
        }
    }

    /**
     * hook called after a new decoder has opened the file
     */
    protected void afterNewDecoderCreation() {

    }

    /**
     * Loops over a copy so that entries can be removed from filesOnDisk while iterating.
     */
    public void flushPages() {

        for (String file : new ArrayList<String>(filesOnDisk)) {
            File f = new File(file);
            if (f.delete()) {
                filesOnDisk.remove(file);
            }
        }
    }

    /**
     * Opens a PDF file with a newly configured decoder and resets to page 1. lastPageDecoded is
     * set to -1 so the first decodePDFlocally really decodes. On a PdfException it returns with
     * isOpen false and leaves the unopened decoder in place. On success it records the page count
     * and page data from the file and sets isOpen.
     */
    public void openPDFlocally(String fileName) {
        clearDragImage();
        currentPage = 1;
        lastPageDecoded = -1;

        ObjectStore.flushPages();

        if (decodePDF != null) {
            decodePDF.closePdfFile();
        }
        fileCache.clear(decodePDF);
        // The decoder's mode is ordinal + 1, the same mapping setDisplayOption uses.
        decodePDF = new PdfDecoder(pageDisplayMode.ordinal() + 1, ulcViewer);
        decodePDF.setExtractionMode(0);
        
        if(abaReportPreviewModeEnabled) {
            decodePDF.setExtractionMode(0);
            decodePDF.setRenderMode(47);
        }
        
        decodePDF.setHardwareAccelerationforScreen(true);
        decodePDF.setUserOffsets(indentionX, indentionY, 0);
        // The link container is bound to the new decoder; decoding later reads each page's
        // attachments from it.
        linkContainer = new LinkContainer(decodePDF);

        decodePDF.setStreamCacheSize(MAX_STREAM_SIZE_BEFORE_CACHING);
        decodePDF.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        // Overlays from the previous document are dropped before the new one is read.
        layeredOverlays.clear();

        // Font mappings and substitution aliases are global and must be registered before the file
        // opens. fontsInitialized only becomes true in AbaReport mode, so outside that mode they
        // are registered again on every open.
        if(!fontsInitialized)
        {
            AdobeFontMapper.registerFontMapping(decodePDF);
            if (fontSubstitutionTable.size() > 0) {
                for (KeyValuePair<String, String[]> substitutionEntry : fontSubstitutionTable) {
                    // substitutions are set before the pdf file is opened
                    FontMappings.setSubstitutedFontAliases(substitutionEntry.getKey(), substitutionEntry.getValue());
                }
            }
            fontsInitialized = abaReportPreviewModeEnabled;
        }
        
        try {
            // The path is registered before the open, so even a failed open leaves the file for
            // flushPages to delete.
            filesOnDisk.add(PDFname);
            if (password != null) {
                decodePDF.openPdfFile(PDFname, password);
            } else {
                decodePDF.openPdfFile(PDFname);
            }

        } catch (PdfException e) {

            e.printStackTrace();
            isOpen = false;
            return;

        }

        // Rasterized form output is enabled exactly when the forms option is SwingWidgetsOnClient.
        decodePDF.getFormRenderer().getCompData().setRasterizeForms(formsOption == PdfFormOptions.SwingWidgetsOnClient);

        afterNewDecoderCreation();

        try {
            // Field names come from a static array, and the values of this file are read by the
            // same index. A NullPointerException from missing document information is swallowed
            // and the file stays open with caching on.
            String[] fieldNames = PdfFileInformation.getFieldNames();
            if (fieldNames != null)
                for (int i = 0; i < fieldNames.length; i++) {

                    String fieldName = fieldNames[i];

                    if ("producer".equalsIgnoreCase(fieldName)) {
                        // files produced by OpenOffice are reopened without stream caching
                        if (decodePDF.getFileInformationData().getFieldValues()[i].toLowerCase().contains("openoffice")) {
                            // For these files, stream caching is switched off by setting -1 and
                            // the file is reopened; a failure of that reopen is only printed.
                            decodePDF.setStreamCacheSize(-1);
                            decodePDF.closePdfFile();
                            try {
                                if (password != null) {
                                    decodePDF.openPdfFile(PDFname, password);
                                } else {
                                    decodePDF.openPdfFile(PDFname);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                }
        } catch (NullPointerException e) {
            // ignore
        }

        // no image smoothing setting to turn off in the served PDF library: the map stays empty
        HashMap<Integer, Object> parameters = new HashMap<Integer, Object>();

        try {
            // An empty parameter map is passed; any exception from the library is ignored.
            decodePDF.modifyNonstaticJPedalParameters(parameters);
        } catch (Exception e) {
            // ignore
        }
        // Page parameters use the current scale and page 1, which was set at the top of this
        // method.
        decodePDF.setPageParameters(scale, currentPage);
        pageCount = decodePDF.getPageCount();
        pageData = decodePDF.getPdfPageData();
        if (debugCanoo) {
            System.out.println("scale=" + scale + " pageCount=" + pageCount + " " + currentPage);
        }

        isOpen = true;
    }

    @Override
    protected void decodePDFlocally() {

        if (currentPage == lastPageDecoded) {
            return;
        }
        clearDragImage();
        areas = null;
        addOverlays(layeredOverlays, "textfind", null);

        if (debugCanoo) {
            System.out.println("Open page " + currentPage);
        }

        removeAll();
        pdfPanel.removeAll();

        add(pdfPanel);

        try {

            if (currentPage == 0) {
                // Page 0 is turned into page 1 here, after the early-return check has compared it
                // with lastPageDecoded.
                currentPage = 1;
            }

            switch (pageDisplayMode) {

            case Single:
                if(abaReportPreviewModeEnabled) 
                {
                    // If the decoder thread is still busy, flagging the request makes it loop once
                    // more and pick up the latest page.
                    if(getDecodeThread().isAlive()) {
                        decodePending.set(true);
                    }
                    else {
                        // A finished Thread cannot be started again, so a new one is created
                        // before each start.
                        createDecodeThread();
                        getDecodeThread().start();
                    }
                }
                else {
                    decodeSinglePage();
                }

                break;

            default: // <- DOUBLE
                // Moving forward by one reuses the old right or bottom renderer as the new first
                // page. Example: lastPageDecoded 4 and currentPage 5 keep page 5 in dvr[0], so
                // only page 6 is decoded. Moving back from 5 to 4 keeps page 5 in dvr[1], and only
                // page 4 is decoded.
                if (lastPageDecoded == currentPage - 1) {
                    dvr[0] = dvr[1];
                    dvr[1] = null;
                } else if (lastPageDecoded == currentPage + 1) {
                    dvr[1] = dvr[0];
                    dvr[0] = null;
                } else {
                    dvr[0] = null;
                    dvr[1] = null;
                }

                //attachments done in loop
                if(!abaReportPreviewModeEnabled) {
                for (int n = 0; n < 2; n++) {
                    if (dvr[n] == null) {

                        try {

                            // A RuntimeException for one page is swallowed, leaving that dvr slot
                            // null; paintComponent then skips the slot.
                            decodePDF.decodePage(currentPage + n);
                            dvr[n] = (SwingDisplay) (Object) decodePDF.getDynamicRenderer(true);
                            ArrayList<SoftLink> links2 = new ArrayList<SoftLink>();
                            linkContainer.getAttachments(currentPage + n, links2);
                            addNumberedIconsToPage(decodePDF, layeredOverlays, dvr, links2, currentPage + n, n, false);
                            links2.clear();

                        } catch (RuntimeException e) {
                            // added so software does not crash
                        }

                    }
                }
                }

                break;
            }

            // Recorded even while the background thread is still decoding, so a repeat request for
            // the same page returns early.
            lastPageDecoded = currentPage;
            drawHotspots(showLinks);

            updateUI();

        } catch (Exception e) {
            isOpen = false;
            e.printStackTrace();
        }
    }

    private AtomicReference<Thread> decodeThread = new AtomicReference<>();
    /**
     * Set when a decode request arrives while the thread is running; the thread then decodes again
     * before it ends.
     */
    private AtomicBoolean decodePending = new AtomicBoolean(false);

    
    /**
     * Creates the thread lazily but does not start it, so the first isAlive check in
     * decodePDFlocally is false and leads to a fresh thread.
     */
    private Thread getDecodeThread() {
        if(decodeThread.get() == null) {
            createDecodeThread();
        }
        return decodeThread.get();
    }
    
    /**
     * The thread clears the pending flag, decodes, and repeats while a new request has been
     * flagged. An exception from decodeSinglePage is retried by flagging pending again; the
     * counter is never reset, so the fourth failure is rethrown. decodeThreadEnd runs in every
     * case.
     */
    private void createDecodeThread() {
        decodeThread.set(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int iterations = 0;
                    do {
                        decodePending.set(false);
                        try {
                            decodeSinglePage();
                        } catch (Exception e) {
                            if(iterations++ < 3) {
                                decodePending.set(true);
                            } else {
                                throw new RuntimeException(e);
                            }
                        }
                    } while(decodePending.get());
                } finally {
                    decodeThreadEnd();
                }
            }
        }, "AbaReport Decoder"));
    }

    /**
     * Hook that runs on the decoder thread once it finishes, not on the Swing event thread.
     */
    protected void decodeThreadEnd() {
        // nothing
    }

    /**
     * if the decode thread is alive
     * @return true while the decode thread runs
     */
    public boolean isDecodeThreadAlive() {
        Thread t = decodeThread.get();
        return t != null && t.isAlive();
    }

    /**
     * local definitions only for the runnable
     */
    protected void decodeSinglePage() {
        try {
            ArrayList<SoftLink> links2;
            PdfDecoder decodePDF = this.decodePDF;
            int currentPage = this.currentPage;
            PdfPageData pageData = this.pageData;
            Map<String, List<PdfPrimitive>> layeredOverlays = this.layeredOverlays;
            decodePDF.decodePage(currentPage);
            if (enableIssuesSupport && !decodePDF.getPageDecodeStatus(1)) {
                // The placeholder replaces the page, and pageData is set to null in both the local
                // and the field.
                addDummyDecoder(MsgType.ErrorOutOfMemory);
                pageData = this.pageData = null; // avoid painting in paintComponent()
            } else {
                if (pageData == null) {
                    // Page data is fetched from the decoder only when none is known yet.
                    pageData = this.pageData = decodePDF.getPdfPageData();
                }
                // update scale only when page decode was successful (invalid decode leads to invalid pageData)
                setScale(getScaling());
                decodePDF.setPageParameters(getScaling(), currentPage, pageData.getRotation(currentPage));
            }
            dvr[0] = (SwingDisplay) (Object) decodePDF.getDynamicRenderer(true);
            links2 = new ArrayList<SoftLink>();
            linkContainer.getAttachments(currentPage, links2);
            addNumberedIconsToPage(decodePDF, layeredOverlays, dvr, links2, currentPage, 0, false);
        } catch (Exception e) {
            isOpen = false;
            e.printStackTrace();
        }

    }

    /**
     * Keeps the optionally inflated bytes for getPrintData and also caches them under "page" plus
     * the current page, the same key that setPdf reads.
     */
    public void setPrintpdf(byte[] compressedData) {
        byte[] pdfBytes = compressedData;
        boolean wasCached = false;

        if (usingCompression) {
            pdfBytes = decompress(compressedData);
        }

        printBytes = pdfBytes;
        if (pdfBytes != null && !wasCached && pdfBytes != null) {
            ObjectStore.cachePageAsBytes("page" + currentPage, pdfBytes);
        }
    }

    public Map getFontList() {
        return fonts;
    }

    /**
     * Inflates the whole input through a 1024-byte buffer into a stream sized to the compressed
     * length. Truncated or corrupt input stops early and returns what was inflated so far. end()
     * releases the Inflater's native memory even when an exception leaves the method.
     */
    private byte[] decompress(byte[] compressedData) {
        // Decompress the bytes
        Inflater decompressor = new Inflater();
        try {
            decompressor.setInput(compressedData);

            // Create an expandable byte array to hold the decompressed data
            ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);

            // Decompress the data
            byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                try {
                    int count = decompressor.inflate(buf);
                    // A zero count while the inflater needs more input or a dictionary means the
                    // input ended before the end of the stream; without the break, finished()
                    // would stay false and the loop would never end.
                    if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                        // truncated data, nothing more can be inflated
                        break;
                    }
                    bos.write(buf, 0, count);
                } catch (DataFormatException e) {
                    // corrupt data, keep what has been inflated so far
                    break;
                }
            }
            try {
                bos.close();
            } catch (IOException e) {
                // ignore
            }

            // Get the decompressed data
            byte[] pdfBytes = bos.toByteArray();
            return pdfBytes;
        } finally {
            decompressor.end();
        }

    }

    /** set transform for scaling, rotation etc */
    private AffineTransform getScalingForImage(int pageNumber, int rotation, float scaling, PdfDisplayMode mode) {

        // get page dimensions
        // media box -> Rect/cropbox -> descaled viewport

        // Note: the mediabox is not necessarily 0,0 based,
        //       so it is taken into account when rotating or scaling

        double mediaX = pageData.getMediaBoxX(pageNumber) * scaling;
        double mediaY = pageData.getMediaBoxY(pageNumber) * scaling;
        double mediaW = pageData.getMediaBoxWidth(pageNumber) * scaling;
        double mediaH = pageData.getMediaBoxHeight(pageNumber) * scaling;

        double crw = pageData.getCropBoxWidth(pageNumber) * scaling;
        double crh = pageData.getCropBoxHeight(pageNumber) * scaling;
        double crx = pageData.getCropBoxX(pageNumber) * scaling;
        double cry = pageData.getCropBoxY(pageNumber) * scaling;

        // Maps unscaled page units to panel pixels. The final scale is applied to points first, so
        // the earlier translations are in already-scaled pixels, matching the media and crop
        // values multiplied by scaling above. Every branch flips y, because PDF y grows upwards.
        AffineTransform displayScaling = new AffineTransform();

        // get total space to allow for Y flip
        int x_size = (int) (crw + (crx - mediaX));
        int y_size = (int) (crh + (cry - mediaY));

        // For 270 degrees the area is rotated about its centre, the translation that the rotation
        // adds is undone, and then y is flipped and the crop offset removed.
        if (rotation == 270) {
            displayScaling.rotate(-Math.PI / 2, x_size / 2, y_size / 2);
            double x_change = displayScaling.getTranslateX();
            double y_change = displayScaling.getTranslateY();

            displayScaling.translate(y_size - y_change, -x_change);
            displayScaling.translate(0, y_size);
            displayScaling.scale(1, -1);

            // move if not page at 0,0
            displayScaling.translate(-(crx + mediaX), -(mediaH - crh - (cry - mediaY)));
        } else if (rotation == 180) {
            displayScaling.rotate(Math.PI, x_size / 2, y_size / 2);

            // move if not page at 0,0
            displayScaling.translate(-(crx + mediaX), y_size + (cry + mediaY) - (mediaH - crh - (cry - mediaY)));

            displayScaling.scale(1, -1);
        } else if (rotation == 90) {
            // For 90 degrees the steps depend on the display mode; in double modes pageNumber
            // minus currentPage selects the first page (0) or the second page (1).
            if (mode == PdfDisplayMode.Single) {
                displayScaling.scale(mediaH / mediaW, mediaW / mediaH);
                displayScaling.rotate(-Math.PI / 2, x_size); // rotate 90 degrees
                displayScaling.scale(mediaH / crw, mediaW / crh);
                displayScaling.scale(1, -1);
            } else if (mode == PdfDisplayMode.DoubleHorizontal) {

                if ((pageNumber - currentPage) == 0) {
                    displayScaling.translate(0, y_size);
                    displayScaling.scale(1, -1);
                    displayScaling.rotate(-Math.PI / 2, (double) x_size / 2.0, (double) y_size / 2.0);
                    displayScaling.translate((double) (x_size - y_size) / 2.0, (double) (y_size - x_size) / 2.0);
                } else if ((pageNumber - currentPage) == 1) {
                    displayScaling.translate(y_size, 0);
                    displayScaling.scale(1, -1);
                    displayScaling.rotate(-Math.PI / 2, (double) x_size / 2.0, (double) y_size / 2.0);
                    displayScaling.translate((double) (y_size - x_size) / 2.0, (double) (x_size - y_size) / 2.0);
                }
            } else {
                if ((pageNumber - currentPage) == 0) {
                    displayScaling.rotate(-Math.PI / 2, x_size); // rotate 90 degrees
                    displayScaling.scale(1, -1);
                } else if ((pageNumber - currentPage) == 1) {
                    displayScaling.translate(0, x_size);
                    displayScaling.rotate(+Math.PI / 2, (double) y_size / 2.0, (double) x_size / 2.0);
                    displayScaling.translate((double) (y_size - x_size) / 2.0, (double) (x_size - y_size) / 2.0);
                    displayScaling.scale(1, -1);
                }
            }
        } else {
            // move to bottom of tall viewport and flip
            displayScaling.translate(0, y_size);
            displayScaling.scale(1, -1);
            displayScaling.translate(-crx, 0);
        }

        displayScaling.scale(scaling, scaling);

        return displayScaling;
    }

    /**
     * Decodes the images the same way readUniqueIconsFromStream does; null entries, and formats
     * ImageIO cannot read, give null images.
     */
    private Image[] readImagesFromStream(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[][] imagesAsBytes = (byte[][]) in.readObject();
        Image[] images = null;
        if (imagesAsBytes != null) {
            images = new Image[imagesAsBytes.length];
            for (int i = 0; i < images.length; i++) {
                byte[] bytes = imagesAsBytes[i];
                if (bytes == null) {
                    images[i] = null;
                } else {
                    images[i] = ImageIO.read(new ByteArrayInputStream(bytes));
                }
            }
        }
        return images;
    }

    /**
     * Returns the requested scale; the scale actually painted, viewport included, is in
     * actualScaling.
     */
    @Override
    public float getScaling() {
        return scale;
    }

    public double getActualScaling() {
        return actualScaling;
    }

    @Override
    public JPanel getPdfPanel() {
        return pdfPanel;
    }

    public String getViewport() {
        return viewport;
    }

    @Override
    public PdfPageData getPageData() {
        return pageData;
    }

    @Override
    public int getPage() {
        return currentPage;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Paints decoded pages for the non-image transfer types, using the outer viewer's fields
     * directly, and also carries the hint tooltip and the form widgets.
     */
    protected class CanooPdfPanel extends JPanel {

        final static boolean debugViewport = false;
        @SuppressWarnings("unused")
        private double displayWidth = 0;
        private float imageScaling = .5f;

        /**
         * Registering with ToolTipManager makes Swing ask getToolTipText, and the BorderLayout
         * centres the placeholder labels.
         */
        public CanooPdfPanel() {
            super(null);
            ToolTipManager.sharedInstance().registerComponent(this);
            setLayout(new BorderLayout(20, 20));
        }

        private boolean isValid(String s) {
            return s != null && s.length() > 0;
        }

        /**
         * The hint is shown only when both title and message are non-empty, with newlines turned
         * into line breaks. Example: title "A\nB" and message "C" give
         * <html><b>A<br>B</b><br>C<html>.
         */
        @Override
        public String getToolTipText(MouseEvent event) {
            if (isValid(getHintTitle()) && isValid(getHintMessage())) {
                return "<html><b>" + getHintTitle().replace("\n", "<br>") + "</b><br>" + getHintMessage().replace("\n", "<br>") + "<html>";
            } else {
                return super.getToolTipText(event);
            }
        }

        /**
         * Paints dvr[page] for the page currentPage + page in a double mode, saving and restoring
         * the graphics transform, colours, font and hints. For page 0 the offset is zeroed, so
         * that page sits at the origin. Page 1 moves right by its crop width in DoubleHorizontal
         * or up by its crop height otherwise, in the flipped and scaled space; a width of 600 at
         * scale 1.5 moves it 900 pixels.
         */
        protected void doPage(final Graphics2D g2, final int page) {

            double crw;
            double crh;

            int[] offsetOfAnnots = new int[2];

            AffineTransform beforeMove = g2.getTransform();
            Color oldBackground = g2.getBackground();
            Color oldForeground = g2.getColor();

            Font oldFont = g2.getFont();
            RenderingHints hints = g2.getRenderingHints();
            int displayRotation = pageData.getRotation(currentPage + page);

            AffineTransform displayScaling = getScalingForImage(currentPage + page, displayRotation, scale, pageDisplayMode);

            g2.transform(displayScaling);

            crw = pageData.getCropBoxWidth(currentPage + page);
            crh = pageData.getCropBoxHeight(currentPage + page);
            
            if (pageDisplayMode == PdfDisplayMode.DoubleHorizontal) {
                if (page == 0) {
                    crw = 0;
                }
            } else {
                if (page == 0) {
                    crh = 0;
                }
            }

            /**
             * draw display AND set clip in XFORM coordinates
             */
            Rectangle[] textHighlights = null;

            Rectangle rect = currentRectangle.getRectangle();

            textHighlights = new Rectangle[] { rect };

            // Cleared first so that, without a viewport string, no earlier viewport transform is
            // reused.
            viewportData.viewScaling = null;

            calculateViewport(g2, crw, crh);

            List<Rectangle> rectangles = new ArrayList<Rectangle>();
            if (areas != null) {
                for (Rectangle r : areas) {
                    rectangles.add(r);
                }
            }
            for (Rectangle r : textHighlights) {
                rectangles.add(r);
            }

            dvr[page].setPrintPage(currentPage + page);

            if (pageDisplayMode == PdfDisplayMode.DoubleHorizontal) {
                offsetOfAnnots[1] = (int) (crw + pageGap);
                g2.translate(offsetOfAnnots[1], 0);
                offsetOfAnnots[1] += viewportData.dx;
            } else {
                offsetOfAnnots[1] = (int) -(crh + pageGap);
                g2.translate(0, offsetOfAnnots[1]);
                offsetOfAnnots[1] = (int) (crh + pageGap + viewportData.dy);
            }
            int shownPage = currentPage + page;
            dvr[page].setScalingValues(pageData.getCropBoxX(shownPage), pageData.getCropBoxY(shownPage) + pageData.getCropBoxHeight(shownPage), scale);

            dvr[page].stopClearOnNextRepaint(page != 0);
            Rectangle[] highlights;
            // Search areas and the selection go to the renderer only when the selection's page is
            // the one after the current page; otherwise it gets an empty array.
            if (currentRectangle.getPage() == getPage() + 1) {
                highlights = rectangles.toArray(new Rectangle[rectangles.size()]);
            } else {
                highlights = new Rectangle[0];
            }

            dvr[page].setG2(g2);
            dvr[page].paint(highlights, viewportData.viewScaling, null);

            // The selection is drawn in the right-page colour whenever its page differs from the
            // current page.
            if (rect != null && currentRectangle.isVisible() && currentRectangle.getPage() != getPage()) {
                if (viewportData.viewScaling != null) {
                    g2.transform(viewportData.viewScaling);
                }
                g2.setPaint(rightPageRubberbandColor);
                g2.draw(rect);
            }

            g2.setFont(oldFont);
            g2.setRenderingHints(hints);
            g2.setBackground(oldBackground);
            g2.setColor(oldForeground);

            g2.setTransform(beforeMove);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // while dragging only the snapshot is painted
            if (dragImage != null) {
                g.drawImage(dragImage, 0, 0, null);
                return;
            }

            // After a failed decode or a close, pageData or dvr[0] is null and only the background
            // is painted.
            if (pageData == null || dvr[0] == null) {
                return;
            }
            pageGap = 0;
            if (transferType == PdfTransferOptions.TRANSFER_AS_OBJECT || transferType == PdfTransferOptions.TRANSFER_DECODE_ON_CLIENT
                    || transferType == PdfTransferOptions.TRANSFER_AS_DECODE_FONTS_ON_CLIENT) {

                Graphics2D g2 = (Graphics2D) g;

                // move origin
                Point pt = decodePDF.getUserOffsets(0);

                g2.translate(pt.getLocation().x, pt.getLocation().y);

                AffineTransform originalAff = g2.getTransform();
                switch (pageDisplayMode) {

                case Single:
                    int displayRotation = pageData.getRotation(currentPage);
                    int[] offsetOfAnnots = new int[2];
                    viewportData.viewScaling = null;

                    AffineTransform displayScaling = getScalingForImage(currentPage, displayRotation, scale, PdfDisplayMode.Single);

                    double crw = pageData.getCropBoxWidth(currentPage);
                    double crh = pageData.getCropBoxHeight(currentPage);
                    // Rotated pages swap crop width and height, so the viewport fit uses the
                    // displayed shape.
                    if (displayRotation == 90 || displayRotation == 270) {
                        double temp = crw;
                        crw = crh;
                        crh = temp;
                    }

                    // draw display AND set clip in XFORM coordinates

                    Rectangle[] textHighlights = null;

                    Rectangle rect = currentRectangle.getRectangle();

                    textHighlights = new Rectangle[] { rect };

                    calculateViewport(g2, crw, crh);

                    List<Rectangle> rectangles = new ArrayList<Rectangle>();
                    if (areas != null) {
                        for (Rectangle r : areas) {
                            rectangles.add(r);
                        }
                    }
                    if (textHighlights != null)
                        for (Rectangle r : textHighlights) {
                            rectangles.add(r);
                        }

                    renderSinglePage(g2, crw, crh, displayScaling, rectangles, rect);

                    break;
                default:
                    if (dvr[0] != null) {
                        doPage(g2, 0);
                    }
                    if (dvr[1] != null) {
                        doPage(g2, 1);
                    }

                    break;

                }

                if (viewportData.viewScaling != null) {
                    g2.transform(viewportData.viewScaling);
                }
                // Read after the viewport transform is applied, so it includes the viewport fit.
                actualScaling = g2.getTransform().getScaleX();

                /**
                 * draw hotspot box on display
                 */
                if (areas != null) {
                    // Highlight areas are filled in panel coordinates after the viewport
                    // transform, on top of the rendered page.
                    g2.setColor(Color.BLUE);
                    int count = areas.length;
                    for (int i = 0; i < count; i++) {
                        if (areas[i] != null) {
                            g2.fillRect(areas[i].x, areas[i].y, areas[i].width, areas[i].height);
                        }

                    }
                }

                // restore origin
                g2.setTransform(originalAff);

                // draw rectangle for page margins in single display mode

                if (viewportData.viewScaling != null && showPageMargins
                        && PdfDisplayMode.Single.equals(pageDisplayMode)) {
                    // The two lines run from the viewport origin along its left and top edges to
                    // the panel borders.
                    g2.setColor(pageMarginColor);
                    g2.drawLine(viewportData.dx, viewportData.dy, viewportData.dx, getHeight());
                    g2.drawLine(viewportData.dx, viewportData.dy, getWidth(), viewportData.dy);

                }
            }

            // adds form components to the display
            addSwingWidgets();
        }

        /**
         * paints the single page and the rubberband rectangle
         */
        private void renderSinglePage(final Graphics2D g2, double crw, double crh, AffineTransform displayScaling, List<Rectangle> rectangles,
                final Rectangle rect) {

            // The transform stays on g2 after this method; paintComponent restores it from
            // originalAff.
            g2.transform(displayScaling);

            dvr[0].setScalingValues(pageData.getCropBoxX(currentPage), pageData.getCropBoxY(currentPage) + pageData.getCropBoxHeight(currentPage), scale);

            dvr[0].setG2(g2);

            // AbaReport mode passes no highlights but gives the clip bounds to the renderer.
            if(abaReportPreviewModeEnabled) 
            {
                dvr[0].paint(null, viewportData.viewScaling, g2.getClipBounds());
            }
            else {
                dvr[0].paint(rectangles.toArray(new Rectangle[rectangles.size()]), viewportData.viewScaling, null);

            }
            // The selection is drawn in the left-page colour only when it lies on the current
            // page.
            if (rect != null && currentRectangle.isVisible() && currentRectangle.getPage() == getPage()) {
                if (viewportData.viewScaling != null) {
                    g2.transform(viewportData.viewScaling);
                }
                g2.setPaint(leftPageRubberbandColor);
                g2.draw(rect);
            }

        }

        /**
         * adds form components to the display
         */
        private void addSwingWidgets() {
            // Runs once per page: lastFormPage blocks repeats until setScale or setTransferType
            // resets it. Double modes show the components of two pages unless the current page is
            // the last one.
            if (lastFormPage != getPage() && formsOption == PdfFormOptions.SwingWidgetsOnClient) {

                AcroRenderer currentFormRenderer = getDecoder().getFormRenderer();
                if (currentFormRenderer != null) {
                    currentFormRenderer.getCompData().setRootDisplayComponent(pdfPanel);

                    if (getPage() != getPageCount() && pageDisplayMode != PdfDisplayMode.Single) {
                        currentFormRenderer.displayComponentsOnscreen(getPage(), getPage() + 1);
                    } else {
                        currentFormRenderer.displayComponentsOnscreen(getPage(), getPage());
                    }

                    // set last page components generated for
                    lastFormPage = getPage();

                    // disable fields which are rasterized
                    if (!currentFormRenderer.getCompData().formsRasterizedForDisplay()) {
                        List<JComponent> components = LinkContainer
                                .asList(getDecoder().getFormRenderer().getFormComponents(null, ReturnValues.GUI_FORMS_FROM_NAME, -1));
                        for (JComponent component : components) {
                            component.setEnabled(false);
                            component.setBorder(BorderFactory.createEmptyBorder());
                        }
                    }
                }

            }
        }

        /**
         * The viewport string holds four whitespace-separated integers x y w h. The page is scaled
         * by the smaller of w/crw and h/crh and shifted down so its bottom meets the box bottom.
         * Example: "0 0 300 600" with crop 600x800 gives 0.5 and 0.75, so scale 0.5 and y = 600 -
         * 400 = 200. Any other token count changes nothing, and a non-integer token throws
         * NumberFormatException.
         */
        private void calculateViewport(Graphics2D g2, double crw, double crh) {

            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            if (viewport != null) {

                StringTokenizer tok = new StringTokenizer(viewport);

                if (tok.countTokens() == 4) {
                    x = Integer.parseInt(tok.nextToken());
                    y = Integer.parseInt(tok.nextToken());
                    w = Integer.parseInt(tok.nextToken());
                    h = Integer.parseInt(tok.nextToken());
                    double dx = w / crw;
                    double dy = h / crh;

                    double viewScale;
                    if (dx > dy) {
                        viewScale = dy;
                    } else {
                        viewScale = dx;
                    }
                    viewportData.dx = x;
                    viewportData.dy = y;
                    viewportData.height = h;
                    viewportData.width = w;
                    // The vertical shift uses the current page's unrotated crop height, not the
                    // crh passed in.
                    y = (int) (y + (h - (pageData.getCropBoxHeight(currentPage) * viewScale)));

                    viewportData.viewScaling = new AffineTransform();

                    viewportData.viewScaling.translate(x, y);
                    viewportData.viewScaling.scale(viewScale, viewScale);

                }
            } else {
                //set simple values
                viewportData.dx = 0;
                viewportData.dy = 0;
            }

            if (viewport != null) {
            }
        }

        @Override
        public void setSize(final int width, final int height) {
            // Calls that would not change the size return before super.setSize.
            if (width == getWidth() && height == getHeight()) {
                return;
            }
            super.setSize(width, height);
        }

    }

    /**
     * White panel sized to the busy icon, which it paints at its top-left corner.
     */
    private static final class LoaderPanel extends JPanel {
        public LoaderPanel() {
            setBackground(Color.white);
            Icon icon = Utilities.getIconByID(IconsOther.PROGRESS_BUSY);
            setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        }

        @Override
        protected void paintComponent(final Graphics g) {
            super.paintComponent(g);
            Utilities.getIconByID(IconsOther.PROGRESS_BUSY).paintIcon(this, g, 0, 0);
        }
    }

}
