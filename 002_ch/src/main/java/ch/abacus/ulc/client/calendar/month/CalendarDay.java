/*
 * A single day cell of a month view: a Swing panel that shows a day-number header above a vertical
 * stack of CalendarDayEvent widgets and offers a popup menu for creating and pasting events.
 * setEvents builds one child widget per event and wires its callbacks to this panel's private fire
 * methods. Those methods, together with the panel's own mouse and menu handling, forward
 * everything to the date, event and clipboard listeners registered here. Each listener list stays
 * null until its first add call, and until then the matching fire methods do nothing.
 */
package ch.abacus.ulc.client.calendar.month;

import ch.abacus.java.New;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarBasePanel;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarClipboardListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventListener;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.BorderLayout;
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
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

class CalendarDay extends CalendarBasePanel implements ActionListener {
	/**
	 * The day this cell stands for; used for mouse selection, "new event" requests and every paste
	 * notification.
	 */
	private Date mDate;
	private JPanel mEventLayoutPane;
	/**
	 * Kept in step with the children of mEventLayoutPane: setEvents clears and refills both
	 * together.
	 */
	private List<CalendarDayEvent> mEvents;
	/**
	 * Listener lists are created lazily by the add methods, so fire and remove methods must check
	 * for null.
	 */
	private List<ICalendarDateListener> mDateListener;
	private List<ICalendarEventListener> mEventListener;
	private List<ICalendarClipboardListener> mClipboardListener;

	private JMenuItem mNewItem;
	private JMenuItem mPasteItem;

	/**
	 * @param day
	 *            Date with day, month and year defined.
	 */
	public CalendarDay(@Nonnull Locale locale, @Nonnull Date day, @Nonnull UIACalendarPane focusComponent) {
		super(focusComponent);
		setLayout(new BorderLayout());
		this.mDate = day;

		setOpaque(true);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// Create label containing the day number
		int firstDayInMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
		JLabel dayLabel = new JLabel(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		int lastDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (calendar.get(Calendar.DAY_OF_MONTH) == firstDayInMonth
				|| calendar.get(Calendar.DAY_OF_MONTH) == lastDayInMonth) {
			DateFormatSymbols symbols = new DateFormatSymbols(locale);
			// Calendar.MONTH is zero-based, which matches the index order of getShortMonths.
			String name = symbols.getShortMonths()[calendar.get(Calendar.MONTH)];
			dayLabel.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + name);
		}
		dayLabel.setVerticalAlignment(JLabel.TOP);
		dayLabel.setHorizontalAlignment(JLabel.RIGHT);
		dayLabel.setOpaque(true);
		dayLabel.setForeground(CalendarColorConst.DATE_FOREGROUND);
		// A base width of 2 pixels, scaled by the look-and-feel factor, is used for both the today
		// border and the label padding.
		int borderSize = UIALookAndFeelHelper.getScalingFactor().scale(2);
		// Today's cell gets a bold header and a dark matte border, with an inner empty border of
		// the same width.
		if (CalendarDateUtils.sameDay(day, new Date())) {
			dayLabel.setBackground(CalendarColorConst.PLAIN);
			dayLabel.setFont(dayLabel.getFont().deriveFont(Font.BOLD));
			setBorder(new CompoundBorder(new MatteBorder(borderSize, borderSize, borderSize, borderSize,
					CalendarColorConst.BORDER_COLOR_DARK), new EmptyBorder(borderSize, borderSize, borderSize, borderSize)));
		} else {
			Calendar todayCalendar = Calendar.getInstance();
			todayCalendar.setTime(new Date());
			// Other days are compared with today's month number, and days outside it get the
			// OUT_OF_RANGE background.
			if (CalendarDateUtils.sameMonth(day, todayCalendar.get(Calendar.MONTH))) {
				dayLabel.setBackground(CalendarColorConst.PLAIN);
			} else {
				dayLabel.setBackground(CalendarColorConst.OUT_OF_RANGE);
			}
		}
		dayLabel.setBorder(new EmptyBorder(borderSize, borderSize, borderSize, borderSize));

		JPopupMenu menu = new JPopupMenu();
		// The platform menu shortcut modifier, for example Ctrl on most systems or Command on
		// macOS, is used for the cut, copy and paste accelerators.
		int commandKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		mNewItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.NewEvent) + "...");
		mNewItem.setAccelerator(KeyStroke.getKeyStroke("F5"));
		mNewItem.addActionListener(this);
		menu.add(mNewItem);

		menu.addSeparator();

		// Only mNewItem and mPasteItem register this panel as their action listener, so they are
		// the only items actionPerformed can receive. Cut and copy are added disabled.
		JMenuItem cutItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Cut));
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, commandKey));
		cutItem.setEnabled(false);
		menu.add(cutItem);

		JMenuItem copyItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Copy));
		copyItem.setEnabled(false);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, commandKey));
		menu.add(copyItem);

		mPasteItem = createMenuItem(CalendarCaptions.get(CalendarCaptions.Caption.Paste));
		mPasteItem.addActionListener(this);
		mPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, commandKey));
		menu.add(mPasteItem);

		setComponentPopupMenu(menu);

		mEventLayoutPane = new JPanel(new VerticalFlowLayout(HAlignment.Center, VAlignment.Top, 0, 0, true, false));
		mEventLayoutPane.setOpaque(false);

		add(dayLabel, BorderLayout.NORTH);
		add(mEventLayoutPane, BorderLayout.CENTER);

		mEvents = New.list();

		// A press on the panel reports this cell's own date to the date listeners.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				fireDateSelected(mDate);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sources are matched against the two stored menu items; any other source is ignored.
		if (e.getSource().equals(mNewItem)) {
			fireCreateEvent(mDate);
		} else if (e.getSource().equals(mPasteItem)) {
			// Paste reads the system clipboard and accepts only plain-text content. An empty or
			// non-text clipboard is ignored without notice.
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(null);
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				try {
					String data = (String) contents.getTransferData(DataFlavor.stringFlavor);
					firePasteEvent(data);
				} catch (UnsupportedFlavorException | IOException exception) {
					Logger.getLogger(CalendarDay.class.getSimpleName()).log(Level.WARNING,
							"Pasting calendar event failed", exception);
				}
			}

		}
	}

	@Nonnull
	public Date getDate() {
		return mDate;
	}

	/**
	 * Replaces any earlier content. The old widgets are dropped from both the list and the pane
	 * before one new widget is built per entry in events, in list order.
	 */
	public void setEvents(@Nonnull ArrayList<CalendarEvent> events) {
		mEvents.clear();
		mEventLayoutPane.removeAll();
		for (CalendarEvent event : events) {
			CalendarDayEvent eventUI = new CalendarDayEvent(this, event, getUIComponent());
			// Each child's callbacks are relayed upward, so owners of this panel need to listen
			// only here, not on individual event widgets.
			eventUI.addEventListener(new ICalendarEventListener() {

				@Override
				public void eventSelected(@Nullable CalendarEvent event, @Nonnull Date date) {
					fireEventSelected(event, date);
				}

				@Override
				public void createEvent(@Nonnull Date date, @Nullable CalendarAttendee attendee) {
					// The child's attendee argument is dropped, because fireCreateEvent always
					// passes null.
					fireCreateEvent(date);
				}

				@Override
				public void deleteEvent(@Nonnull CalendarEvent event) {
					fireDeleteEvent(event);
				}

				@Override
				public void editEvent(@Nonnull CalendarEvent event) {
					fireEditEvent(event);
				}

				@Override
				public void mapEvent(@Nonnull CalendarEvent event) {
					fireMapEvent(event);
				}

				@Override
				public void identifierOpenEvent(@Nonnull CalendarEvent event) {
					fireIdentifierOpenEvent(event);
				}

				@Override
				public void eventMoved(@Nonnull CalendarEvent event, @Nonnull Date start, @Nonnull Date end) {
					fireEventMoved(event, start, end);
				}
			});
			eventUI.addClipboardListener(new ICalendarClipboardListener() {

				@Override
				public void copyEvent(@Nonnull CalendarEvent event) {
					fireCopyEvent(event);
				}

				@Override
				public void cutEvent(@Nonnull CalendarEvent event) {
					fireCutEvent(event);
				}

				@Override
				public void pasteEvent(@Nonnull Date date, @Nonnull String clipboard) {
					// The child's date argument is ignored; firePasteEvent always uses this cell's
					// date instead.
					firePasteEvent(clipboard);
				}
			});
			eventUI.addCalendarDateListener(new ICalendarDateListener() {

				@Override
				public void dateSelected(@Nonnull Date date) {
					// The child's date is forwarded unchanged, unlike the mouse handler, which
					// always sends mDate.
					fireDateSelected(date);
				}
			});
			mEvents.add(eventUI);
			mEventLayoutPane.add(eventUI);
		}
	}

	/**
	 * Duplicates, judged by the list's contains (equals), are skipped, so a listener added twice
	 * is called once per notification.
	 */
	public void addDateListener(@Nonnull ICalendarDateListener listener) {
		if (mDateListener == null) {
			mDateListener = New.list();
		}
		if (!mDateListener.contains(listener)) {
			mDateListener.add(listener);
		}
	}

	/**
	 * Does nothing if no date listener was ever added.
	 */
	public void removeDateListener(@Nonnull ICalendarDateListener listener) {
		if (mDateListener != null) {
			mDateListener.remove(listener);
		}
	}

	/**
	 * Listeners are notified in the order they were added.
	 */
	private void fireDateSelected(Date date) {
		if (mDateListener != null) {
			for (ICalendarDateListener listener : mDateListener) {
				listener.dateSelected(date);
			}
		}
	}

	/**
	 * Same lazy creation and duplicate check as addDateListener, applied to event listeners.
	 */
	public void addEventListener(@Nonnull ICalendarEventListener listener) {
		if (mEventListener == null) {
			mEventListener = New.list();
		}
		if (!mEventListener.contains(listener)) {
			mEventListener.add(listener);
		}
	}

	/**
	 * Same lazy creation and duplicate check as addDateListener, applied to clipboard listeners.
	 */
	public void addClipboardListener(@Nonnull ICalendarClipboardListener listener) {
		if (mClipboardListener == null) {
			mClipboardListener = New.list();
		}
		if (!mClipboardListener.contains(listener)) {
			mClipboardListener.add(listener);
		}
	}

	/**
	 * Does nothing if no event listener was ever added.
	 */
	public void removeEventListener(@Nonnull ICalendarEventListener listener) {
		if (mEventListener != null) {
			mEventListener.remove(listener);
		}
	}

	/**
	 * Does nothing if no clipboard listener was ever added.
	 */
	public void removeClipboardListener(@Nonnull ICalendarClipboardListener listener) {
		if (mClipboardListener != null) {
			mClipboardListener.remove(listener);
		}
	}

	/**
	 * The event may be null, and it is passed through as received from the child widget.
	 */
	private void fireEventSelected(@Nullable CalendarEvent event, @Nonnull Date date) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.eventSelected(event, date);
			}
		}
	}

	/**
	 * Reached from the "new event" menu item with mDate and from child widgets with their own
	 * date. The attendee is always null.
	 */
	private void fireCreateEvent(@Nonnull Date date) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.createEvent(date, null);
			}
		}
	}

	private void fireDeleteEvent(@Nonnull CalendarEvent event) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.deleteEvent(event);
			}
		}
	}

	private void fireEditEvent(@Nonnull CalendarEvent event) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.editEvent(event);
			}
		}
	}

	private void fireMapEvent(@Nonnull CalendarEvent event) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.mapEvent(event);
			}
		}
	}

	private void fireIdentifierOpenEvent(@Nonnull CalendarEvent event) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.identifierOpenEvent(event);
			}
		}
	}

	/**
	 * The start and end dates come from the child widget and are passed on unchanged.
	 */
	private void fireEventMoved(@Nonnull CalendarEvent event, @Nonnull Date start, @Nonnull Date end) {
		if (mEventListener != null) {
			for (ICalendarEventListener listener : mEventListener) {
				listener.eventMoved(event, start, end);
			}
		}
	}

	private void fireCopyEvent(@Nonnull CalendarEvent event) {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.copyEvent(event);
			}
		}
	}

	private void fireCutEvent(@Nonnull CalendarEvent event) {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.cutEvent(event);
			}
		}
	}

	/**
	 * Reached both from this panel's paste menu item and from child widgets. Every listener
	 * receives getDate(), so pasted content always targets this cell's day.
	 */
	private void firePasteEvent(String clipboard) {
		if (mClipboardListener != null) {
			for (ICalendarClipboardListener listener : mClipboardListener) {
				listener.pasteEvent(getDate(), clipboard);
			}
		}
	}

	@Nonnull
	public Collection<CalendarDayEvent> getEvents() {
		return mEvents;
	}
}
