/*
 * Swing panel that hosts an ICE StormBase HTML renderer in a single named viewport and shows HTML
 * given as bytes, as a string or from a URL. Each content call clears the viewport, renders the
 * new content and stores a Runnable that repeats the same call, and reload runs that Runnable.
 * Images requested by the renderer go through the nested cache, which first resolves names against
 * the owner's alias table and otherwise loads them itself, blocking until they arrive. Zoom
 * combines the RTF viewer's zoom factor with the requested percentage and passes the product
 * through UIUtilities.scaleOnlyPPI.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.java.IDEUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.Enclosed;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.rtf.BasicRTFViewer;

import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.ImageCache;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.alg.Session;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

@Enclosed(excludes = {
        "java.**", "javax.**",
        "ch.abacus.java.**",
        "ch.abacus.ulc.client.**",
        "ice.storm.**", "ice.pilots.**",
        "ice.util.alg.Session"
})
public class ICEBrowserPanel extends JPanel
        implements
        ViewportCallback {

	private static final Logger LOG = Logger.getLogger(ICEBrowserPanel.class.getSimpleName());

	private static final String ICE_VIEWPORT_NAME = "MainViewPort";
	private static final String ICE_TOOLKIT_NAME = "swing";
	private static final String CONTENT_TYPE = "text/html";

	private StormBase mStormBase;

	private Runnable mReloadRunnable;

	private final UIAHtmlViewer mOwner;

	// Fallback that getImage returns whenever no image could be obtained. It is loaded once from a
	// resource next to ImageCache.
	private static final Image DUMMY = Toolkit.getDefaultToolkit().getImage(ImageCache.class.getResource("resources/dummyimage.gif"));

	// Image cache registered on the renderer's session. It keeps the image being loaded in
	// mLoadingImage so imageUpdate can tell its own load apart from other images.
	class AbaImageCache extends ImageCache implements ImageObserver {

		/**
		 * Set before each blocking load and cleared when that load fails. After a successful load
		 * it keeps holding the last image.
		 */
		private Image mLoadingImage;

		AbaImageCache(Session session) {
			super(session);
		}

		/**
		 * Returns true, asking for further updates, only while mLoadingImage is still incomplete.
		 * Error or abort clears it, and a full load or any other image stops updates.
		 */
		public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
			if (null != mLoadingImage && mLoadingImage == img) {
				if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
					mLoadingImage = null;
					return false;
				} else if ((flags & (ImageObserver.ALLBITS)) != 0) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		}

		/**
		 * Polls every 10 ms until at least one frame or all bits are available. ERROR or ABORT is
		 * reported as InterruptedException, which callers use as the signal to drop the image.
		 */
		private void waitForImage() throws InterruptedException {
			int w = mLoadingImage.getWidth(this);
			int h = mLoadingImage.getHeight(this);
			while (true) {
				int flags = Toolkit.getDefaultToolkit().checkImage(mLoadingImage, w, h, this);
				if ((flags & ImageObserver.ABORT) != 0 || (flags & ImageObserver.ERROR) != 0) {
					throw new InterruptedException();
				} else if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
					return;
				}
				Thread.sleep(10);
			}
		}

		/**
		 * Lookup order is an alias registered on the owner, then the raw name unless only aliased
		 * images are allowed, then a direct load. In the IDE a relative name is resolved against
		 * the scope directory; otherwise the name is turned into a server document URL. The direct
		 * load blocks until it finishes or fails, and DUMMY is returned when nothing was found.
		 */
		public Image getImage(String imageName) {

			LOG.info(imageName);
			Image result = null;

			if (null != mOwner) {
				String url = mOwner.getLinkForAlias(imageName);
				if (null != url) {
					result = super.getImage(url);
				} else if (!mOwner.isAllowOnlyAliasedImages()) {
					result = super.getImage(imageName);
				}
				if (null == result) {
					if (IDEUtil.isInIdeaRunning()) {
						File f = new File(imageName);
						if (!f.isAbsolute()) {
							File scopeDir = UIAClientConnectionProperties.INSTANCE.getScopeDir();
							if (null != scopeDir) {
								imageName = new File(scopeDir, imageName).getPath();
							}
						}
						mLoadingImage = Toolkit.getDefaultToolkit().createImage(imageName);
						try {
							waitForImage();
						} catch (InterruptedException ie) {
							mLoadingImage = null;
						}
						result = mLoadingImage;
					} else {
						String urlString = UIAClientConnectionProperties.INSTANCE.getSeverDocumentURL(imageName);
						try {
							URL u = new URL(urlString);
							mLoadingImage = Toolkit.getDefaultToolkit().createImage(u);
							try {
								waitForImage();
							} catch (InterruptedException ie) {
								mLoadingImage = null;
							}
						} catch (MalformedURLException e) {
							LOG.warning("MalformedURLException: " + urlString);
						}
						result = mLoadingImage;
					}
				}
			} else {
				// Without an owner there are no aliases, so the name goes straight to the base
				// cache.
				result = super.getImage(imageName);
			}
			return result != null ? result : DUMMY;
		}
	}

	// The image cache is registered on the session before the StormBase is built over that
	// session. The viewport is attached to the inner panel under ICE_VIEWPORT_NAME, the name every
	// later call uses to find it. The listener only logs loading and rendering events.
	public ICEBrowserPanel(UIAHtmlViewer owner) {

		mOwner = owner;

		setBorder(BorderFactory.createLineBorder(SystemColor.controlShadow));
		setLayout(new BorderLayout());

		JPanel containerPanel = new JPanel();
		add(containerPanel, BorderLayout.CENTER);

		Session session = new Session();
		ImageCache.set(session, new AbaImageCache(session));
		mStormBase = new StormBase(session);

		mStormBase.setContainer(containerPanel, ICE_VIEWPORT_NAME);
		mStormBase.setComponentToolkitName(ICE_TOOLKIT_NAME);
		mStormBase.setViewportCallback(this);

		setZoom(75);

		mStormBase.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				switch (evt.getPropertyName()) {
					case "contentLoading":
						LOG.info("LOADING " + evt.getNewValue() + (evt.getOldValue() != null ? " " + evt.getOldValue() : ""));
						break;
					case "contentRendering":
						LOG.info("RENDERING " + evt.getNewValue());
						break;
				}
			}
		}, null);
	}

	// Example: zoom 75 gives iceZoom 75 * 254 / 100 = 190.5. That value is multiplied by the RTF
	// zoom factor minus 0.3, passed through scaleOnlyPPI, and truncated to an int by the cast.
	public void setZoom(int zoom) {
		double userZoom = BasicRTFViewer.getZoomFactor() - 0.3;
		//TODO: WHY 254?
		double iceZoom = zoom * 254.0 / 100.0;
		double displayZoom = UIUtilities.scaleOnlyPPI(userZoom * iceZoom);
		mStormBase.findViewportByName(ICE_VIEWPORT_NAME).setZoom((int) displayZoom);
	}

	// If the encoding name is not supported, this falls back to setContent(String), which encodes
	// with the platform default charset.
	public void setContent(String value, String encoding) {
		try {
			setContent(value.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
			setContent(value);
		}
	}

	// Does nothing until content or a location has been set at least once.
	public void reload() {
		if (null != mReloadRunnable) {
			mReloadRunnable.run();
		}
	}

	public void setContent(String value) {
		setContent(value.getBytes());
	}

	// A null array is ignored and leaves the current content and the reload action in place. The
	// reload Runnable captures this same array, so reload renders it again.
	public void setContent(final byte[] value) {
		if (null == value) {
			return;
		}
		mStormBase.clearContent(CONTENT_TYPE, ICE_VIEWPORT_NAME);
		ByteArrayInputStream is = new ByteArrayInputStream(value);
		ContentLoader cl = new ContentLoader(null, is, CONTENT_TYPE);
		mStormBase.renderContent(cl, ICE_VIEWPORT_NAME);
		mReloadRunnable = new Runnable() {
			public void run() {
				setContent(value);
			}
		};
	}

	// The ViewportCallback hooks are left empty, and createTopLevelContainer returns null.
	public void init(StormBase stormBase) {

	}

	public Container createTopLevelContainer(Viewport viewport) {
		return null;
	}

	public void disposeTopLevelContainer(Viewport viewport) {

	}

	public void processViewportMessage(Viewport viewport, String message, Object data, Object extra) {


	}

	// The reload action is stored even when the URL is malformed, so reload retries the same
	// string.
	public void openLocation(final String url) {
		mStormBase.clearContent(CONTENT_TYPE, ICE_VIEWPORT_NAME);
		try {
			ContentLoader cl = new ContentLoader(new URL(url), CONTENT_TYPE);
			mStormBase.renderContent(cl, ICE_VIEWPORT_NAME);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		mReloadRunnable = new Runnable() {
			public void run() {
				openLocation(url);
			}
		};
	}

	// Calls getPilot reflectively on the given view and copies the pilot's selected text to the
	// clipboard. It then returns true so the key handler can consume the event; a null view
	// returns false.
	public static boolean processCMDCopy(@Nullable Object view) {
		if (view != null) {
			ThePilot pilot =(ThePilot) ReflectionUtil.invoke(ReflectionUtil.getAccessibleMethod(view.getClass(), "getPilot"),view);
			String selectedText = pilot.getSelectedText();
			SystemUtil.setClipboardString(selectedText);
			return true;
		}
		return false;
	}
}
