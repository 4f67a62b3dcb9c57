/*
 * Chooses one device for a JxBrowser media-device request. A lone offered device is taken at once.
 * Otherwise the device last picked for that device type is reused if it is still offered, and
 * failing that a Swing dialog asks the user. Picks are remembered per type in a static concurrent
 * map shared by all calls.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.teamdev.jxbrowser.media.MediaDevice;
import com.teamdev.jxbrowser.media.MediaDeviceType;
import com.teamdev.jxbrowser.media.callback.SelectMediaDeviceCallback;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;

/**
 * Select media for one type of media device.
 */
final class SelectMedia
{
	private static class MediaItem
	{
		@Nonnull private final String text;

		private MediaItem(@Nonnull String text)
		{
			this.text = text;
		}

		@Override public String toString()
		{
			return text;
		}
	}
	/**
	 * Maps each device type to the id of the device picked in the dialog, and is written only
	 * after a dialog choice.
	 */
	@Reviewed("CR-ATK-183")
	private static final ConcurrentMap<MediaDeviceType, String> lastSelected = New.concurrentHashMap();
			
	private SelectMedia()
	{
		// to prevent instance creation
	}
	
	@Nonnull
	static void handle(@Nonnull SelectMediaDeviceCallback.Params params, @Nonnull SelectMediaDeviceCallback.Action action)
	{
		List<MediaDevice> mediaDevices = params.mediaDevices();
		if (mediaDevices.size() == 1) {
			action.select(mediaDevices.get(0));
		} else {
			MediaDeviceType type = params.mediaDeviceType();

			// The remembered id is reused only while it is still among the offered devices;
			// otherwise control falls through to the dialog.
			String lastSelectedId = lastSelected.get(type);
			if (lastSelectedId != null) {
				for (MediaDevice md : mediaDevices) {
					if (lastSelectedId.equals(md.id())) {
						action.select(md);
						return;
					}
				}
			}
			
			List<MediaItem> items = New.arrayList(mediaDevices.size());
			for (MediaDevice md : mediaDevices) {
				// Items keep the order of mediaDevices, so the index the dialog returns maps
				// straight back to a device.
				items.add(new MediaItem(md.name()));
			}
			int mediaNr = showDialog(items);
			MediaDevice md = mediaDevices.get(mediaNr);
			lastSelected.put(type, md.id());
			action.select(md);
		}
	}
	
	@Nonnull
	private static Logger getLogger()
	{
		return Logger.getLogger(SelectMedia.class.getName());
	}
	
	private static int showDialog(@Nonnull List<MediaItem> items)
	{
		// Stays 0 if the dialog is cancelled or fails, so the first device is then selected and
		// remembered.
		AtomicInteger ret = new AtomicInteger();
		try {
			CountDownLatch waitForDialog = new CountDownLatch(1);
			EventQueue.invokeLater(
				() -> {
					try {
						MediaItem select = (MediaItem)JOptionPane.showInputDialog(
							null,
							"Choose a media device:",
							"Choose Media Device",
							JOptionPane.QUESTION_MESSAGE,
							null,
							items.toArray(new MediaItem[0]),
							items.get(0));
						if (select != null) {
							// MediaItem does not override equals, so indexOf matches by identity
							// and devices with equal names still resolve to their own entry.
							ret.set(items.indexOf(select));
						}
					} finally {
						// Counting down in finally releases the waiting caller even when the
						// dialog throws.
						waitForDialog.countDown();
					}
				});
			// Blocks the calling thread until the event-thread task has finished.
			waitForDialog.await();
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "Error while choose media device", e);
		}
		return ret.get();
	}
}
