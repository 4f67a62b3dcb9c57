package ch.abacus.ulc.client.jfreechart;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.image.UIAImage;

import com.ulcjava.base.client.IPendingRequestsOwner;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * This class implements an image, whose size will be adapted to the size where it's placed and prompts a new server side image after a delay.
 * 
 */
public class UIAJFreeChart extends UIABorderLayoutPane {
	/**
	 * Key for invokeOnce, so requests from this chart are only debounced against other requests
	 * from the same chart.
	 */
	private final String ID = this.toString();

	/** contains the chart to display */
	private UIAImage mUIAImage;

	/** the size of the last image */
	private Dimension mLastLabelSize;

	/** the basic component of this chart */
	private BasicJFreeChart mBasicJFreeChart;

	@Override
	final public void init(final Anything anything) {
		super.init(anything);

		// The image is initialised with only the "ulc.createState" entry of this pane's data, not
		// the whole map.
		final Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("ulc.createState", anything.getObject("ulc.createState"));
		getUIAImage().init(new Anything(map));

		// The image component goes into the pane only after the image has been initialised.
		getBasicJFreeChart().add(getUIAImage().getBasicComponent());
	}

	@Override
	protected final Object createBasicObject(final Object[] arguments) {
		// Kept in a field so setNeedNewImage can tell whether the basic object exists yet.
		mBasicJFreeChart = new BasicJFreeChart();

		return mBasicJFreeChart;
	}

	private BasicJFreeChart getBasicJFreeChart() {
		return (BasicJFreeChart) getBasicObject();
	}

	private UIAImage getUIAImage() {
		if (null == mUIAImage) {
			mUIAImage = new UIAImage();
			// Placeholder text shown until an image has been set.
			mUIAImage.setText("Bild wird geladen...");
		}
		return mUIAImage;
	}

	/**
	 * This method sets the {@code downloadURL} to the {@link UIAImage}.
	 * 
	 * @see UIAImage#setSingleImage(String)
	 */
	public final void setSingleImage(final String downloadURL) {
		getUIAImage().setSingleImage(downloadURL);
	}

	/**
	 * Zoom changes are ignored until the image has been created.
	 */
	public final void setZoomFactor(final int zoomFactor) {
		if (null != mUIAImage) {
			mUIAImage.setZoomFactor(zoomFactor);
		}
	}

	public final int getZoomFactor() {
		if (null != mUIAImage) {
			return mUIAImage.getZoomFactor();
		}

		// -1 means no image has been created yet.
		return -1;
	}

	/**
	 * Does nothing before the basic object exists. Clearing the last size makes the next update
	 * send a request even if the size is unchanged.
	 */
	public final void setNeedNewImage() {
		if (null != mBasicJFreeChart) {
			mLastLabelSize = null;

			if (null != mUIAImage) {
				mUIAImage.clear();
			}

			mBasicJFreeChart.addPendingRequests();
		}
	}

	/**
	 * Executes {@code refresher} once and only if not called again during the next {@code milliseconds}.
	 * 
	 * Each call records its timestamp for {@code id}; after the delay the {@code refresher} is posted to the event thread
	 * only if no newer call for the same {@code id} happened in the meantime.
	 * 
	 * To refresh an image in a correct timely manner on the client side use {@link #setNeedNewImage()}.
	 */
	private static void invokeOnce(String id, final long milliseconds, final Runnable refresher) {
		synchronized (s_timestamps) {
			if (!s_timestamps.containsKey(id)) {
				// Latest is only a placeholder
				s_timestamps.put(id, new Latest());
			}
		}

		final Latest latest = s_timestamps.get(id);
		final long time = System.currentTimeMillis();
		latest.time = time;
		// Every call starts its own thread. Only the thread of the latest call for an id runs the
		// refresher. For example, with calls at 0 and 400 ms and a 1000 ms delay, the first thread
		// wakes at 1000 ms, sees the newer time and returns. The second posts at 1400 ms.
		final Thread thread = new Thread("UIAJFreeChartInvokeOnce" + id) {
			@Override
			public void run() {
				// A delay of zero or less skips the wait.
				if (milliseconds > 0) {
					try {
						Thread.sleep(milliseconds);
					} catch (InterruptedException e) {
						// An interrupted wait drops this refresh.
						return;
					}
				}

				synchronized (latest.running) {
					if (latest.time != time) {
						return;
					}

					if (refresher != null) {
						// The refresher always runs on the Swing event thread.
						SwingUtilities.invokeLater(refresher);
					}

					return;
				}
			}
		};

		thread.start();
	}

	/**
	 * Latest request per id.
	 */
	private static final Map<String, Latest> s_timestamps = new HashMap<String, Latest>();

	/**
	 * Holds the time of the latest call for an id and a lock object for the check that follows the
	 * delay.
	 */
	private static class Latest {
		public long time = 0;
		public Object running = new Object();
	}

	/**
	 * Sets the popup menu on this pane and on the contained image.
	 */
	@Override
	public final void setComponentPopupMenu(final UIPopupMenu componentPopupMenu) {
		super.setComponentPopupMenu(componentPopupMenu);

		getUIAImage().setComponentPopupMenu(componentPopupMenu);
	}

	/**
	 * This class extends {@link BasicBorderLayoutPane}, registers itself as pending requests owner during
	 * {@link #paint(java.awt.Graphics)} and asks the server for a new image when its size has changed.
	 */
	private class BasicJFreeChart extends BasicBorderLayoutPane implements IPendingRequestsOwner {

		/** package the required data into this fields. */
		private final Object CHART_RESIZE_ARGS[] = new Object[2];

		/**
		 * Constructs a new {@code BasicJFreeChart}.
		 */
		public BasicJFreeChart() {
			super();
		}

		@Override
		final public void paint(final Graphics g) {
			// Registration happens on every paint, before the pane is painted.
			getSession().addPendingRequestsOwner(this);

			super.paint(g);
		}

		final public void addPendingRequests() {
			// Uses a 1000 ms delay and only updates charts that are showing.
			invokeOnce(ID, 1000, new Runnable() {
				public void run() {
					if (isShowing()) {
						updateImageFromServer();
					}
				}
			});
		}

		/**
		 * Updates the image from the server.
		 */
		final public void updateImageFromServer() {
			final int labelWidth = getWidth();
			final int labelHeight = getHeight();

			// A request is skipped if the size is the same as the last request. A null last size
			// always sends one.
			if (null != mLastLabelSize) {
				if (labelWidth == mLastLabelSize.getWidth() && labelHeight == mLastLabelSize.getHeight()) {
					return;
				}
			}
			mLastLabelSize = new Dimension(labelWidth, labelHeight);
			// The same array is reused for every event. For example, a 400 x 300 pane sends {400,
			// 300}.
			CHART_RESIZE_ARGS[0] = labelWidth;
			CHART_RESIZE_ARGS[1] = labelHeight;

			UIAJFreeChart.this.fireEventULC("ulcJFreeChartComponent", "chartResized", CHART_RESIZE_ARGS);
		}
	}
}
