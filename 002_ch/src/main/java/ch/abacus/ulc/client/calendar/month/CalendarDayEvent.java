/*
 * Shows one calendar event as a label inside a month-view day cell and turns mouse gestures and
 * context-menu choices into calls on registered listeners. The constructor builds the label and a
 * popup menu whose items are enabled from the event's flags and the pane's capabilities. Every
 * menu click arrives in actionPerformed, which maps the clicked item to one private fire method.
 * Listeners live in three lazily created lists, for date, event and clipboard notifications, and
 * each fire method does nothing while its list is still null.
 */
package ch.abacus.ulc.client.calendar.month;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarBasePanel;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarClipboardListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventListener;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A single event entry shown inside a day cell of the month view, with its context menu.
 */class CalendarDayEvent extends CalendarBasePanel implements ActionListener {

	/**
	 * Day cell that owns this entry; its date is what selection, create and paste notifications
	 * carry.
	 */
	private CalendarDay mDay;
	/**
	 * Event shown here; handed as-is to edit, delete, cut, copy, map and identifier listeners.
	 */
	private CalendarEvent mEvent;
	
	private JLabel mEventLabel;
	/**
	 * Menu items are kept as fields so actionPerformed can tell which one was clicked by comparing
	 * the event source.
	 */
	private JMenuItem mOpenItem;
	private JMenuItem mNewItem;
	private JMenuItem mDelItem;
	private JMenuItem mCutItem;
	private JMenuItem mCopyItem;
	private JMenuItem mPasteItem;
	private JMenuItem mMapItem;
	private JMenuItem mIdentifier;

	/**
	 * These lists stay null until the first matching add call.
	 */
	private List<ICalendarEventListener> mEventListener;
	private List<ICalendarDateListener> mDateListener;
	private List<ICalendarClipboardListener> mClipboardListener;

	CalendarDayEvent(@Nonnull CalendarDay day, @Nonnull CalendarEvent event, @Nonnull UIACalendarPane focusComponent) {
		super(focusComponent);
		
		mDay = day;
		mEvent = event;
		
		UAScalingFactor factor = UIALookAndFeelHelper.getScalingFactor();
		
		// Scaled two-pixel value, reused as the horizontal gap between label and lock icon and as
		// the label's padding on every side.
		int two = factor.scale(2);
		
		setLayout(new BorderLayout(two, 0));
		
		String text = event.getTitle();
		mEventLabel = new JLabel(text);
		Font font = getFont();
		// Tentative events are set in italics; other statuses keep the panel's font.
		if (mEvent.getStatus() == CalendarEvent.Status.Tentative) {
			font = font.deriveFont(Font.ITALIC);
		}
				
		
		// Read-only events get a lock icon on the right edge of the cell.
		if (mEvent.isReadOnly()) {
			ImageIcon icon = new ImageIcon(Icons.class.getResource("default/" + Icons.LOCK.getRel()));
			JLabel iconLabel = new JLabel(icon);
			add(iconLabel, BorderLayout.EAST);
		}
		
		mEventLabel.setFont(font);
		mEventLabel.setOpaque(false);
		mEventLabel.setMinimumSize(new Dimension(factor.scale(10), factor.scale(10)));
		

		// Tooltip text comes from a map keyed by attendee number: the tenant's number when the
		// event has a tenant, otherwise the key -1.
		CalendarAttendee attendee = event.getTenant(); 
		if (attendee != null){
			mEventLabel.setToolTipText(event.getToolTips().get(attendee.getNumber()));
		} else {
			mEventLabel.setToolTipText(event.getToolTips().get(-1L));
		}
		
		
		mEventLabel.setBorder(new EmptyBorder(two, two, two, two));
		mEventLabel.addMouseListener(new MouseAdapter(){
			
			@Override
			public void mousePressed(MouseEvent e) {
				// A press reports the day first and then the event on that day, so date listeners
				// are told before event listeners.
				fireDateSelected();
				fireEventSelected(mDay.getDate());
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click opens the event; a third click in the same
				// series has count 3 and does not open it again.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					fireEditEvent();
				}
			}
			
		});
		
		JPopupMenu menu = new JPopupMenu();
		mOpenItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.OpenEvent) + "...");
		mOpenItem.addActionListener(this);
		menu.add(mOpenItem);
		mNewItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.NewEvent) + "...");
		mNewItem.setAccelerator(KeyStroke.getKeyStroke("F5"));
		mNewItem.addActionListener(this);
		menu.add(mNewItem);
		mDelItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.DeleteEvent));		
		mDelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.SHIFT_MASK));
		mDelItem.addActionListener(this);
		// Delete and cut are disabled for read-only events, while copy stays available.
		mDelItem.setEnabled(!event.isReadOnly());
		menu.add(mDelItem);
		menu.addSeparator();
		
		// Platform menu shortcut modifier, e.g. Ctrl on Windows and Command on macOS, so cut, copy
		// and paste use the usual keys.
		int commandKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		mCutItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Cut));
		mCutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, commandKey));
		mCutItem.addActionListener(this);
		// Clipboard items also require the pane to report a clipboard listener.
		mCutItem.setEnabled(!event.isReadOnly() && focusComponent.hasClipboardListener());
		menu.add(mCutItem);
		mCopyItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Copy));
		mCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, commandKey));
		mCopyItem.addActionListener(this);
		mCopyItem.setEnabled(focusComponent.hasClipboardListener());
		menu.add(mCopyItem);
		mPasteItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Paste));
		mPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, commandKey));
		mPasteItem.addActionListener(this);
		mPasteItem.setEnabled(focusComponent.hasClipboardListener());
		menu.add(mPasteItem);
		
		menu.addSeparator();
		mMapItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.ShowLocation) + "...");
		mMapItem.addActionListener(this);
		String location = event.getLocation();
		// Show location needs a non-null, non-empty location and geo integration on the pane.
		mMapItem.setEnabled(location != null && !location.isEmpty() && focusComponent.isGeoIntegrationEnabled());
		menu.add(mMapItem);
		
		mIdentifier = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.OpenIdentifier) + "...");
		mIdentifier.addActionListener(this);
		Boolean hasIdentifier = event.hasIdentifier();
		// Open identifier is enabled only when the event reports an identifier.
		mIdentifier.setEnabled(hasIdentifier);
		menu.add(mIdentifier);
		
		// The menu is attached to the label rather than the panel, so it opens when the label is
		// right-clicked.
		mEventLabel.setComponentPopupMenu(menu);
		add(mEventLabel);
	}
	
	@Nonnull
	public CalendarDay getDay(){
		return mDay;
	}
	
	public CalendarEvent getEvent() {
		return mEvent;
	}
	
	@Nonnull
	public JLabel getEventLabel(){
		return mEventLabel;
	}

	/**
	 * Every menu item has this panel as its listener, so the source is compared against each
	 * stored item to pick the fire method; any other source is ignored.
	 */
	@Override
	public void actionPerformed(@Nonnull ActionEvent e) {
		if (e.getSource().equals(mNewItem)) {
			fireCreateEvent();
		} else if (e.getSource().equals(mDelItem)) {
			fireDeleteEvent();
		} else if (e.getSource().equals(mOpenItem)) {
			fireEditEvent();
		} else if (e.getSource().equals(mCutItem)) {
			fireCutEvent();
		} else if (e.getSource().equals(mCopyItem)) {
			fireCopyEvent();
		} else if (e.getSource().equals(mPasteItem)) {
			// Paste reads the system clipboard directly and hands its text plus this day's date to
			// clipboard listeners; missing or non-text content is ignored without notice.
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable clipboardContent = clipboard.getContents(null);
			if (clipboardContent != null && clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				try {
					String data = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
					firePasteEvent(getDay().getDate(), data);
				} catch (UnsupportedFlavorException | IOException ex) {
					Logger.getLogger(CalendarColumn.class.getSimpleName()).log(Level.WARNING, "Pasting calendar event failed", ex);
				}
			}
		} else if (e.getSource().equals(mMapItem)) {
			fireMapEvent();
		} else  if (e.getSource().equals(mIdentifier)) {
			fireIdentifierOpenEvent();
		}
	}
	
	/**
	 * Creates the list on first use and skips a listener that is already present by equals, so
	 * registering twice does not cause double notifications.
	 */
	public void addCalendarDateListener(@Nonnull ICalendarDateListener listener){
		if (mDateListener == null){
			mDateListener = New.<ICalendarDateListener>list();
		}
		if (!mDateListener.contains(listener)){
			mDateListener.add(listener);
		}
	}
	
	/**
	 * Same lazy, duplicate-free registration as for date listeners.
	 */
	public void addEventListener(@Nonnull ICalendarEventListener listener){
		if (mEventListener == null){
			mEventListener = New.<ICalendarEventListener>list();
		}
		if (!mEventListener.contains(listener)){
			mEventListener.add(listener);
		}
	}
	

	public void addClipboardListener(@Nonnull ICalendarClipboardListener listener){
		if (mClipboardListener == null){
			mClipboardListener = New.<ICalendarClipboardListener>list();
		}
		if (!mClipboardListener.contains(listener)){
			mClipboardListener.add(listener);
		}
	}
	
	/**
	 * Tells event listeners this event was selected on the given date, which the mouse handler
	 * takes from the day cell.
	 */
	private void fireEventSelected(@Nonnull Date date){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.eventSelected(mEvent, date);
			}
		}
	}
	
	private void fireDateSelected(){
		if (mDateListener != null){
			for (ICalendarDateListener listener : mDateListener) {
				listener.dateSelected(mDay.getDate());
			}
		}
	}
	
	/**
	 * Asks event listeners for a new event on this day; the second argument is always null here.
	 */
	private void fireCreateEvent(){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.createEvent(mDay.getDate(), null);
			}
		}
	}

	private void fireDeleteEvent(){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.deleteEvent(mEvent);
			}
		}
	}
	
	private void fireEditEvent(){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.editEvent(mEvent);
			}
		}
	}

	private void fireCutEvent(){
		if (mClipboardListener != null){
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.cutEvent(mEvent);
			}
		}
	}
	

	private void fireCopyEvent(){
		if (mClipboardListener != null){
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.copyEvent(mEvent);
			}
		}
	}

	private void fireMapEvent(){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.mapEvent(mEvent);
			}
		}
	}
	
	private void fireIdentifierOpenEvent(){
		if (mEventListener != null){
			for (ICalendarEventListener listener : mEventListener) {
				listener.identifierOpenEvent(mEvent);
			}
		}
	}
	
	/**
	 * Forwards the pasted text and the target day's date to every clipboard listener.
	 */
	private void firePasteEvent(@Nonnull Date date, @Nonnull String clipboard){
		if (mClipboardListener != null){
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.pasteEvent(date, clipboard);
			}
		}
	}
	
}
