/*
 * Shows images in a scrollable panel and sends images the user supplies back through invokeULC.
 * setSingleImage, initMultiImage and setMultiImagePart record the URL and queue an
 * ImageLoadRunnable on one thread pool shared by all instances, and setImage takes the result,
 * either showing it directly or storing it in the multi-part cache. Dropped files, pasted
 * clipboard images and TransferHandler imports are turned into bytes (file contents, or PNG for
 * images) and sent as uploadImageFromClient. createBasicObject builds the panel and scroll pane,
 * and the drag, drop and clipboard methods use them, so it must run first. scaleAndCompress
 * separately rescales a client file and re-encodes it as JPEG.
 */
package ch.abacus.ulc.client.image;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.io.ClientFileContainer;

import com.idrsolutions.image.jpeg.JpegEncoder;
import com.ulcjava.base.client.UIPopupMenu;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;

public final class UIAImage
				extends UIABorderLayoutPane
				implements DropTargetListener, DragSourceListener, DragGestureListener
{
	/**
	 * Names threads "pool-N-UIAImageLoadThread-M", where N counts factories and M counts threads
	 * per factory; the class is private and only one instance is created, so N is 1 here. The
	 * thread group comes from the SecurityManager if one is installed, else from the creating
	 * thread.
	 */
	private static class ImageThreadFactory implements ThreadFactory {
        static final AtomicInteger poolNumber = new AtomicInteger(1);
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        public ImageThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                                  Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + 
                          poolNumber.getAndIncrement() + 
                         "-UIAImageLoadThread-";
        }

        /**
         * Threads are made daemon so pending image loads do not keep the JVM alive, and priority
         * is reset to normal whatever the creator's priority was; stack size 0 leaves the default.
         */
        @Override
		public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                                  namePrefix + threadNumber.getAndIncrement(),
                                  0);
            if (!t.isDaemon())
                t.setDaemon(true);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
	
	/**
	 * One core thread, at most four, a queue of one, and extra threads end after 30 idle seconds.
	 * With tasks still running: the 1st runs on the core thread, the 2nd waits in the queue, the
	 * 3rd to 5th get new threads, and the 6th runs on the caller's own thread (CallerRunsPolicy),
	 * blocking it until the load ends.
	 */
	private final static ThreadPoolExecutor ThreadPool = new ThreadPoolExecutor(1, 4, 30, TimeUnit.SECONDS,
																				new ArrayBlockingQueue<Runnable>(1),
																				new ImageThreadFactory(),
																				new ThreadPoolExecutor.CallerRunsPolicy());
	
	private boolean m_DragDropUploadEnabled=true;
	private DragSource m_DragSource;
	private Clipboard m_ClipBoard;
	/**
	 * Written under this object's lock by every load entry point; null means nothing should be
	 * shown.
	 */
	private String m_LastURL;
	private ImagePanel m_ImagePanel;
	private JScrollPane m_ScrollPane;
	private String m_Text;
	private String m_CurrentText;
	private int m_ZoomFactor=100;
	private boolean m_AutoZoomToFitView;
	private boolean m_ScaleFitToWidth;
	/**
	 * One slot per part of a multi-part image, sized by initMultiImage; null slots are parts not
	 * yet loaded.
	 */
	private ImageFromFile[] m_CachedImages;
	private boolean m_DesignModeActive;
	private boolean scaleOnImport = false;
	private int scaleToHeight = 0;
	private int scaleToWidth = 0;

	public UIAImage() {
		super();
		m_ClipBoard=Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	
	/**
	 * Closes every loaded part before dropping the array, so showMultiImagePart does nothing until
	 * initMultiImage allocates a new one.
	 */
	private void cleanCachedImages() {
		if (m_CachedImages!=null) {
			for (ImageFromFile img : m_CachedImages) {
				if (img!=null) {
					img.close();
				}
			}
			m_CachedImages=null;
		}
	}
	
	public void clear(){
		cleanCachedImages();
		m_ImagePanel.setImage(null);
	}
	
	/**
	 * Drops any multi-part cache first; with a null URL it empties the panel at once instead of
	 * queueing a load.
	 */
	public void setSingleImage(String _downloadURL){
		cleanCachedImages();
		synchronized(this){
			m_LastURL=_downloadURL;
		}
		if (_downloadURL!=null){
			ImageLoadRunnable runnable=new ImageLoadRunnable(this, _downloadURL, false, -1);
			execute(runnable);
		} else {
			if (m_ImagePanel!=null){
				m_ImagePanel.setImage(null);
			}
			getBasicComponent().repaint();
		}
	}
	
	public void initMultiImage(String _downloadURL, int _TotalCount, int _Index){
		cleanCachedImages();
		synchronized(this){
			m_LastURL=_downloadURL;
		}
		if (_downloadURL!=null){
			// The array is replaced before the load is queued, so the runnable's result for _Index
			// lands in the new cache.
			m_CachedImages=new ImageFromFile[_TotalCount];
			ImageLoadRunnable runnable=new ImageLoadRunnable(this, _downloadURL, true, _Index);
			execute(runnable);
		} else {
			if (m_ImagePanel!=null){
				m_ImagePanel.setImage(null);
			}
			getBasicComponent().repaint();
		}		
	}
	
	/**
	 * Silently ignores a missing or empty cache, an index out of range (length 3, index 3
	 * returns), and a part that has not finished loading.
	 */
	public void showMultiImagePart(int _Index){
		if (m_CachedImages==null){
			return;
		}
		if (m_CachedImages.length==0){
			return;
		}
		if (_Index<0){
			return;
		}
		if (_Index>=m_CachedImages.length){
			return;
		}
		if (m_CachedImages[_Index]==null){
			return;
		}
		if (m_ImagePanel!=null){
			m_ImagePanel.setImage(m_CachedImages[_Index].getImage());
		}
	}
	
	/**
	 * Unlike initMultiImage it keeps the existing cache, so it only fills one more slot; it needs
	 * initMultiImage to have sized the array.
	 */
	public void setMultiImagePart(String _downloadURL, int _Index){
		synchronized(this){
			m_LastURL=_downloadURL;
		}
		if (_downloadURL!=null){
			ImageLoadRunnable runnable=new ImageLoadRunnable(this, _downloadURL, true, _Index);
			execute(runnable);
		} else {
			if (m_ImagePanel!=null){
				m_ImagePanel.setImage(null);
			}
			getBasicComponent().repaint();
		}		
	}
	
	/**
	 * Shared by all instances; an IllegalThreadStateException is printed and the task dropped.
	 */
	public static void execute(Runnable runnable){
		try {
			ThreadPool.execute(runnable);
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
		
	}

	public String getText() {
		return m_Text;
	}

	/**
	 * Resets the current text too; setCurrentText alone changes only the current value.
	 */
	public void setText(String _text) {
		this.m_Text = _text;
		this.m_CurrentText=_text;
	}
	
	public void setCurrentText(String _currentText) {
		this.m_CurrentText = _currentText;
	}
	
	public String getCurrentText() {
		return m_CurrentText;
	}

	/**
	 * Index -1 means a single image shown directly; any other index stores the part, which must be
	 * an ImageFromFile, and then shows it through the same bounds checks as showMultiImagePart.
	 */
	public void setImage(IImage _Image, int _Index){
		if (_Index!=-1){
			m_CachedImages[_Index]=(ImageFromFile)_Image;
			showMultiImagePart(_Index);
		} else {
			if (m_ImagePanel!=null){
				m_ImagePanel.setImage(_Image.getImage());
			}
		}
	}
	
	public boolean isDragDropUploadEnabled() {
		return m_DragDropUploadEnabled;
	}

	/**
	 * Turning the flag on installs new listeners on every call; turning it off leaves them
	 * installed and drop checks the flag instead.
	 */
	public void setDragDropUploadEnabled(boolean _dragDropUploadEnabled) {
		this.m_DragDropUploadEnabled = _dragDropUploadEnabled;
		if (m_DragDropUploadEnabled){
			initDragDropListeners();
		} 
	}

	public void setScaleOnImport(boolean scaleOnImport) {
		this.scaleOnImport = scaleOnImport;
	}

	public void setScaleToHeight(int scaleToHeight) {
		this.scaleToHeight = scaleToHeight;
	}

	public void setScaleToWidth(int scaleToWidth) {
		this.scaleToWidth = scaleToWidth;
	}

	@Override
	public void setComponentPopupMenu(UIPopupMenu componentPopupMenu) {
		// In design mode the menu is ignored entirely, not even passed to the superclass.
		if (m_DesignModeActive){
			return;
		}
		super.setComponentPopupMenu(componentPopupMenu);
		if (m_ImagePanel!=null){
			if (componentPopupMenu!=null){
				m_ImagePanel.setComponentPopupMenu(componentPopupMenu.getBasicPopupMenu());
			} else {
				m_ImagePanel.setComponentPopupMenu(null);
			}
		}
	}
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		if (m_ImagePanel!=null){
			m_ImagePanel.setToolTipText(text);
		}
	}
	
	/**
	 * An optional first argument must be a Boolean and sets design mode before the panel is built,
	 * because design mode decides whether a scroll pane exists.
	 */
	@Override
	protected Object createBasicObject(final Object[] arguments) {
		BasicBorderLayoutPane resultPanel=new BasicBorderLayoutPane();
		if (arguments.length>0){
			m_DesignModeActive= (Boolean)arguments[0];
		}
		this.m_ImagePanel=new ImagePanel(this);
		this.m_ImagePanel.setMaxUnitIncrement(10);
		this.m_ImagePanel.addMouseListener(getMouseClickedListener());
		if (!m_DesignModeActive){
			UIPopupMenu popupMenu=getComponentPopupMenu();
			if (popupMenu!=null){
				m_ImagePanel.setComponentPopupMenu(popupMenu.getBasicPopupMenu());
			}
		}
		// In design mode the panel sits directly in the layout and m_ScrollPane stays null, which
		// is why initDragDropListeners returns early in that mode.
		if (m_DesignModeActive){
			resultPanel.add(m_ImagePanel, BorderLayout.CENTER);
		} else {
			m_ScrollPane=new JScrollPane(m_ImagePanel);
			m_ScrollPane.setBorder(null);
			m_ScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			m_ScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Clicks are watched on the panel and on the scroll pane, so clicking the empty area
			// around a small image fires the event too.
			m_ScrollPane.addMouseListener(getMouseClickedListener());
			resultPanel.add(m_ScrollPane, BorderLayout.CENTER);
		}
		return resultPanel;
	}
	
	/**
	 * The event carries the click point, click count and mouse button, and is only fired when the
	 * ImageMouse optional event is enabled.
	 */
	private MouseAdapter getMouseClickedListener(){
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (isOptionalEventEnabled("ImageMouse")){
					fireEventULC("ImageMouse", "mouseClicked", new Object[]{event.getPoint(), event.getClickCount(), event.getButton()});
				}
				super.mouseClicked(event);
			}
		};
	}

	
	/**
	 * Needs createBasicObject to have run, since it uses the panel and scroll pane; the transfer
	 * handler installed here is also what the clipboard methods use.
	 */
	private void initDragDropListeners(){
		if (m_DesignModeActive){
			return;
		}
		new DropTarget(m_ImagePanel, this);
		new DropTarget(m_ScrollPane, this);
		m_ImagePanel.setTransferHandler(new UIAImageTransferHandler(this));
		m_DragSource=DragSource.getDefaultDragSource();
		m_DragSource.createDefaultDragGestureRecognizer(m_ImagePanel, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
	public String getLastURL(){
		return m_LastURL;
	}
	
	/**
	 * Every drag is accepted here; which drops are taken is decided in drop.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		
	}



	/**
	 * @return the m_ZoomFactor
	 */
	public int getZoomFactor() {
		return m_ZoomFactor;
	}

	/**
	 * @param _ZoomFactor the m_ZoomFactor to set
	 */
	public void setZoomFactor(int _ZoomFactor) {
		// An unchanged value returns early; a new value is stored even before the panel exists.
		if (_ZoomFactor==m_ZoomFactor){
			return;
		}
		m_ZoomFactor = _ZoomFactor;
		if (m_ImagePanel!=null){
			m_ImagePanel.setZoomFactor(_ZoomFactor);
		}
	}


	/**
	 * @return the m_AutoZoomToFitView
	 */
	public boolean isAutoZoomToFitView() {
		return m_AutoZoomToFitView;
	}

	/**
	 * @param value the m_AutoZoomToFitView to set
	 */
	public void setAutoZoomToFitView(final boolean value) {
		if (m_AutoZoomToFitView==value){
			return;
		}
		m_AutoZoomToFitView = value;
		if (null!=m_ImagePanel){
			m_ImagePanel.setAutoZoomToFitView(value);
		}
	}

	/**
	 * @return the m_ScaleFitToWidth
	 */
	public boolean isScaleFitToWidth() {
		return m_ScaleFitToWidth;
	}

	/**
	 * @param value the m_ScaleFitToWidth to set
	 */
	public void setScaleFitToWidth(boolean value) {
		if (m_ScaleFitToWidth==value){
			return;
		}
		m_ScaleFitToWidth = value;
		if (null!=m_ImagePanel){
			m_ImagePanel.setScaleFitToWidth(value);
		}
	}

	public void setOverlayedObjects(Collection<String> serialized) {
		if (null!=m_ImagePanel){
			m_ImagePanel.setOverlayedObjects(serialized);
		}
	}

	/**
	 * Reads exactly b.length bytes from the stream into b.
	 * 
	 * @throws EOFException if the stream ends before the buffer is filled
	 */
	private static void readFully(InputStream in, byte[] b) throws IOException {
		int len = b.length;
		if (len < 0)
			throw new IndexOutOfBoundsException();
		int n = 0;
		// A single read may return fewer bytes than asked, so reading loops: a 10-byte buffer may
		// fill as 4 then 6 bytes.
		while (n < len) {
			int count = in.read(b, n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}
	
	/**
	 * Reads the whole file into memory and sends the bytes unchanged; IOExceptions are printed and
	 * nothing is sent.
	 */
	private void uploadImage(File _File){
		try {
			long length=_File.length();
			// Array sizes are ints, so files over Integer.MAX_VALUE bytes are refused; this
			// exception is not caught here or in drop.
			if (length>Integer.MAX_VALUE){
				throw new IllegalArgumentException("File is too large to upload");
			}
			FileInputStream stm=new FileInputStream(_File);
			byte[] _buffer=new byte[(int)length];
			try {
				readFully(stm, _buffer);
			} finally {
				stm.close();
			}
			invokeULC(0, "uploadImageFromClient", new Object[]{_buffer});
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Only a BufferedImage is encoded (as PNG) and sent; any other Image is skipped without
	 * notice.
	 */
	private void uploadImage(Image _Image){
		try {
			if (_Image instanceof BufferedImage) {
				BufferedImage img = (java.awt.image.BufferedImage) _Image;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ImageIO.write(img, "png", os);
				invokeULC(0, "uploadImageFromClient", new Object[]{os.toByteArray()});
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Goes through the transfer handler so pasted images get the same scaling and upload as
	 * imported ones.
	 */
	public void loadImageFromClipBoard(){
		Transferable clipData=m_ClipBoard.getContents(m_ClipBoard);
		if (clipData!=null && clipData.isDataFlavorSupported(DataFlavor.imageFlavor)){
			TransferHandler handler = m_ImagePanel.getTransferHandler();
			handler.importData(m_ImagePanel, clipData);
		}
			
	}
	
	
	/**
	 * exportToClipboard calls createTransferable, which captures the image the panel shows at that
	 * moment.
	 */
	public void copyImageToClipBoard(){	
		TransferHandler handler = m_ImagePanel.getTransferHandler();
			handler.exportToClipboard(m_ImagePanel, m_ClipBoard, TransferHandler.COPY);
}



	/**
	 * @return the m_DesignModeActive
	 */
	public boolean isDesignModeActive() {
		return m_DesignModeActive;
	}

	/**
	 * @param _designModeActive the m_DesignModeActive to set
	 */
	public void setDesignModeActive(boolean _designModeActive) {
		m_DesignModeActive = _designModeActive;
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		
		
		// With upload disabled the drop is left unanswered, neither accepted nor rejected.
		if (!m_DragDropUploadEnabled){
			return;
		}
		try{
			Transferable tr = dtde.getTransferable();
			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				List<?> fileList=(List<?>)tr.getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first file of a multi-file drop is uploaded.
				if (fileList.size()>0){
					File file=(File)fileList.get(0);
					uploadImage(file);
				}
			} else {
				System.err.println("Rejected");
				dtde.rejectDrop();
				return;
			}
			// Reached after the upload attempt even if uploadImage only printed an IOException.
			dtde.getDropTargetContext().dropComplete(true);
		}catch(IOException io){
			io.printStackTrace();
			dtde.rejectDrop();
		}catch(UnsupportedFlavorException ufe){
			ufe.printStackTrace();
			dtde.rejectDrop();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		
	}
	
	/**
	 * Validates that scale is positive and quality lies in 0..1, loads the file, scales it unless
	 * scale is exactly 1, writes a JPEG to a new temp file and reports it as scaledAndCompressed
	 * with its length.
	 */
	public void scaleAndCompress(final @Nonnull ClientFileContainer image, final double scale,
			final float quality)
	{
		if(scale<=0){
			throw new IllegalArgumentException("scale must be positive, scale="+scale);
		}
		if(quality<0 || quality>1){
			throw new IllegalArgumentException("quality is not between 0 and 1 (inclusive), quality="+quality);
		}

		try {
			BufferedImage img = loadInmemory(image);
			File temp = File.createTempFile("aba", "img.jpg");
			FileOutputStream out = new FileOutputStream(temp);
			try {
				if (1d != scale) {
					img = scale(img, scale);
				}
				compressAndWrite(img, quality, out);
				invokeULC("scaledAndCompressed", new Object[] { ClientFileContainer.createFromFile(temp), temp.length() });
			} finally {
				StreamUtil.close(out);
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory anywhere in load, scale or encode reports the unchanged input
			// with length -1.
			invokeULC("scaledAndCompressed", new Object[] { image, -1L });
		} catch (IOException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	private static BufferedImage loadInmemory(final @Nonnull ClientFileContainer image) throws IOException {
		FileInputStream in = new FileInputStream(image.getFile());
		try {
			return ImageIO.read(in);
		} finally {
			StreamUtil.close(in);
		}
	}

	/**
	 * Bilinear scaling with the same factor on both axes; TYPE_CUSTOM sources get a TYPE_INT_RGB
	 * target.
	 */
	private static BufferedImage scale(final BufferedImage image, final double factor) throws IOException {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		AffineTransform trans = AffineTransform.getScaleInstance(factor, factor);
		AffineTransformOp op = new AffineTransformOp(trans, AffineTransformOp.TYPE_BILINEAR);
		// Sizes are truncated: factor 0.5 on 1001 x 601 gives 500 x 300.
		return op.filter(image, new BufferedImage((int) (factor * imageWidth), (int) (factor * imageHeight),
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : image.getType()));
	}

	private static void compressAndWrite(final BufferedImage image, final float quality, final OutputStream out)
			throws IOException
	{
		JpegEncoder encoder = new JpegEncoder();
		// The 0..1 quality becomes a truncated 0..100 value: 0.75 gives 75.
		encoder.getEncoderOptions().setQuality((int) (quality * 100));
		encoder.write(image, out);
	}
	
	
	/**
	 * Only plain images are offered or accepted; the handler below checks against this single
	 * entry.
	 */
	private DataFlavor[] flavors={
			DataFlavor.imageFlavor
	};

	/**
	 * Serves as both the handler and the Transferable it exports, so createTransferable hands out
	 * this object holding a snapshot of the image; only COPY is offered.
	 */
	private class UIAImageTransferHandler extends TransferHandler implements Transferable {
		private UIAImage m_UIAImage;
		private Image m_Image;

		public UIAImageTransferHandler(UIAImage _Image) {
			this.m_UIAImage=_Image;
		}

		@Override
		public int getSourceActions(JComponent c) {
			return COPY;
		}

		@Override
		public boolean canImport(JComponent comp, DataFlavor[] flavor) {
			int n = flavor.length;
			for (int i = 0; i < n; i++) {
				if (flavor[i].equals(flavors[0])) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Transferable createTransferable(JComponent comp) {
			m_Image=m_ImagePanel.getImage();
			return this;
		}

		/**
		 * Returns false for anything that is not an image, and prints and returns false on any
		 * exception.
		 */
		@Override
		public boolean importData(JComponent comp, Transferable t) {
			try {
                if(t.isDataFlavorSupported(flavors[0])) {
                	Image image = (Image)t.getTransferData(flavors[0]);
					// Resizing happens only if enabled and both target sizes are positive; the
					// image is stretched to exactly that size, so 800x600 with targets 200x100
					// becomes 200x100, not keeping the aspect ratio.
					if (scaleOnImport && scaleToHeight > 0 && scaleToWidth > 0) {
						int type = BufferedImage.TYPE_INT_RGB;
						// BufferedImage.TYPE_CUSTOM cannot be used to construct a new image, so
						// TYPE_INT_RGB is used instead.
						if (image instanceof BufferedImage && ((BufferedImage)image).getType() != BufferedImage.TYPE_CUSTOM) {
							type = ((BufferedImage)image).getType();
						}
						Image scaledImage = image.getScaledInstance(scaleToWidth, scaleToHeight, Image.SCALE_SMOOTH);
						BufferedImage scaledBufferedImage = new BufferedImage(scaleToWidth, scaleToHeight, type);
						scaledBufferedImage.getGraphics().drawImage(scaledImage, 0, 0, null);
						image = scaledBufferedImage;
					}
					m_UIAImage.uploadImage(image);
                    return true;
                }
                return false;
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Returns the snapshot from createTransferable, or null rather than an exception for other
		 * flavors.
		 */
		@Override
		public Object getTransferData(DataFlavor flavor) {
			if(isDataFlavorSupported(flavor)){
				return m_Image;
			} else
				return null;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(flavors[0]);
		}
	}
}
