/*
 * Month-and-year picker panel: a navigation row with year back and forward buttons around a year
 * label, above a column of twelve month buttons. Two calendars hold the state:
 * fDisplayedDateCalendar is moved by ShiftAction and by the keys, and fSelectedDateCalendar holds
 * the chosen date. Most navigation paths then call setSelectedDate, which sets both calendars to
 * the same time and lays out the view again, so the highlighted month follows the displayed one. A
 * mouse click or Enter passes the selected date to the registered DateSelectionListeners through
 * fireDateSelected.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.util.AbstractDatePicker;
import ch.abacus.ulc.client.util.DateSelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MonthPickerPanel extends AbstractDatePicker
{
	/**
	 * Client property key under which each month button stores its zero-based month index, read
	 * back by getMonthButton and by the click listener.
	 */
	private static final String MONTH_CLIENT_PROPERTY = "MONTH";
	/**
	 * Key from which setSelectedMonth restores the foreground of a month button when it loses the
	 * highlight.
	 */
	private static final String FOREGROUND_PROPERTY = "BG";

	/**
	 * The icons are static and loaded on the first construction only, then shared by all panels.
	 */
	private static Icon BACK_MONTH_ICON = null;
	private static Icon FORWARD_MONTH_ICON = null;
	private static Icon BACK_YEAR_ICON = null;
	private static Icon FORWARD_YEAR_ICON = null;

	/**
	 * Month button that is currently highlighted; null until the first layout.
	 */
	private JButton fSelectedMonthLabel;

	// Selection and current date
	private Calendar fSelectedDateCalendar;
	private Calendar fDisplayedDateCalendar;

	protected JLabel mLabel;
	protected JButton[] mMonths;

	// Format
	private DateFormat fMonthDateFormat;

	// Listeners
	private MonthSelectionListener mMonthSelectionListener;

	// Other
	private Color fSelectionBackground;
	private Color fSelectionForeground;

	// Locale/TimeZone change
	private Locale fLocale;
	private TimeZone fTimeZone;

	private ArrayList<DateSelectionListener> fListeners;

	public MonthPickerPanel(Date initialDate, Locale locale, TimeZone timeZone)
	{
		// ---- Initialization
		fTimeZone = timeZone;
		// fTimeZone and fLocale must be set before createDateFormat and createCalendar run,
		// because both read them.
		fListeners = new ArrayList<DateSelectionListener>();
		fLocale = locale;

		// Selections
		JTextField temp = new JTextField();
		// The highlight colour is taken from a throwaway JTextField, so selected months use the
		// look and feel's text selection colour.
		fSelectionBackground = temp.getSelectionColor();
		fSelectionForeground = Color.WHITE;
		setBackground(Color.WHITE);
		mMonthSelectionListener = new MonthSelectionListener();

		// Date format
		fMonthDateFormat = createDateFormat("MMMMM");

		// Calendars
		fSelectedDateCalendar = createCalendar();
		fDisplayedDateCalendar = createCalendar();

		if (BACK_MONTH_ICON == null)
		{
			BACK_MONTH_ICON = UIUtilities.getIconByID(Icons.MOVE_LEFT);
		}
		if (FORWARD_MONTH_ICON == null)
		{
			FORWARD_MONTH_ICON = UIUtilities.getIconByID(Icons.MOVE_RIGHT);
		}
		if (BACK_YEAR_ICON == null)
		{
			BACK_YEAR_ICON = UIUtilities.getIconByID(Icons.MOVE_ALL_LEFT);
		}
		if (FORWARD_YEAR_ICON == null)
		{
			FORWARD_YEAR_ICON = UIUtilities.getIconByID(Icons.MOVE_ALL_RIGHT);
		}

		// ---- Build calendar
		initCalendarView();
		// The view must be built first, because layoutCalendarView uses mMonths and mLabel, which
		// initCalendarView creates. A null initialDate selects the current time.
		setSelectedDate(initialDate);

		// ---- Keyboard action

		// Right, Left, Down, Up Keys
		final ShiftAction addMonth = new ShiftAction(0, 1, 0);
		final ShiftAction subMonth = new ShiftAction(0, -1, 0);
		final ShiftAction addYear = new ShiftAction(1, 0, 0);
		final ShiftAction subYear = new ShiftAction(-1, 0, 0);
		// Left and Right step one year; Up/Down and Page Up/Page Down step one month. Home and End
		// jump to January and December of the displayed year, and Enter notifies listeners and
		// hides the panel. After each step the displayed date is copied into the selected date.
		final ActionListener keyL = new ActionListener()
		{
			// KeyStrokes
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (e.getActionCommand().equals("VK_LEFT"))
				{
					subYear.actionPerformed(e);
					setSelectedDate(fDisplayedDateCalendar.getTime());
				}
				else
				{
					if (e.getActionCommand().equals("VK_RIGHT"))
					{
						addYear.actionPerformed(e);
						setSelectedDate(fDisplayedDateCalendar.getTime());
					}
					else
					{
						if (e.getActionCommand().equals("VK_UP"))
						{
							subMonth.actionPerformed(e);
							setSelectedDate(fDisplayedDateCalendar.getTime());
						}
						else
						{
							if (e.getActionCommand().equals("VK_DOWN"))
							{
								addMonth.actionPerformed(e);
								setSelectedDate(fDisplayedDateCalendar.getTime());
							}
							else
							{
								if (e.getActionCommand().equals("VK_PAGE_UP"))
								{
									subMonth.actionPerformed(e);
									setSelectedDate(fDisplayedDateCalendar.getTime());
								}
								else
								{
									if (e.getActionCommand().equals("VK_PAGE_DOWN"))
									{
										addMonth.actionPerformed(e);
										setSelectedDate(fDisplayedDateCalendar.getTime());
									}
									else
									{
										if (e.getActionCommand().equals("VK_HOME"))
										{
											fDisplayedDateCalendar.set(Calendar.MONTH, 0);
											layoutCalendarView(fDisplayedDateCalendar);
											setSelectedDate(fDisplayedDateCalendar.getTime());
										}
										else
										{
											if (e.getActionCommand().equals("VK_END"))
											{
												fDisplayedDateCalendar.set(Calendar.MONTH, 11);
												layoutCalendarView(fDisplayedDateCalendar);
												setSelectedDate(fDisplayedDateCalendar.getTime());
											}
											else
												if (e.getActionCommand().equals("VK_ENTER"))
												{
													fireDateSelected();
													setVisible(false);
												}
										}
									}
								}
							}
						}
					}
				}
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes the keys work whenever the window holding the panel has
		// focus, which is needed because none of the buttons can take focus.
		registerKeyboardAction(keyL, "VK_UP", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_DOWN", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_LEFT", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_RIGHT", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_HOME", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_END", KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_PAGE_UP", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_PAGE_DOWN", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(keyL, "VK_ENTER", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void setSelectedDate(Date selectedDate)
	{
		// Both calendars get the same instant, so any earlier move of the displayed calendar is
		// replaced by the new selection.
		fSelectedDateCalendar.setTime((selectedDate == null) ? new Date(System.currentTimeMillis()) : selectedDate);
		fDisplayedDateCalendar.setTime((selectedDate == null) ? new Date(System.currentTimeMillis()) : selectedDate);
		layoutCalendarView(fDisplayedDateCalendar);
	}

	@Override
	public void setLocale(Locale locale)
	{
		fLocale = locale;
		fMonthDateFormat = createDateFormat("MMMM");
	}

	public void setTimeZone(TimeZone timeZone)
	{
		// createCalendar reads fTimeZone, so calendars built later also use the new zone.
		fTimeZone = timeZone;
		fSelectedDateCalendar.setTimeZone(timeZone);
		fDisplayedDateCalendar.setTimeZone(timeZone);
	}

	private void initCalendarView()
	{
		setLayout(new BorderLayout(0, 5));
		add(createNavigationPane(), BorderLayout.NORTH);
		add(createCalendarPane(), BorderLayout.CENTER);
	}

	private Component createNavigationPane()
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(getLeftButtons(), BorderLayout.WEST);
		p.add(getTextLabel(), BorderLayout.CENTER);
		p.add(getRightButtons(), BorderLayout.EAST);
		return p;
	}

	private JComponent getTextLabel()
	{
		mLabel = new JLabel();
		// The label width is fixed from a sample four-digit year with a space on each side, so the
		// layout does not shift as the year text changes.
		int w = getFontMetrics(mLabel.getFont()).stringWidth(" 2008 ");
		mLabel.setPreferredSize(new Dimension(w, mLabel.getPreferredSize().height));
		mLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		return mLabel;
	}

	private JPanel getLeftButtons()
	{
		final JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		p.setBorder(BorderFactory.createEmptyBorder());
		p.add(getSubYear());
		return p;
	}

	private JPanel getRightButtons()
	{
		final JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		p.setBorder(BorderFactory.createEmptyBorder());
		p.add(getAddYear());
		return p;
	}

	private Component createCalendarPane()
	{
		JPanel calendarPane = new JPanel(new BorderLayout());
		calendarPane.add(createMonthPane(), BorderLayout.CENTER);
		return calendarPane;
	}

	private JPanel createMonthPane()
	{
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout(0, 0));
		p.setBackground(Color.WHITE);
		JPanel pMonths = new JPanel();
		pMonths.setLayout(new GridLayout(12, 1));
		pMonths.setBackground(Color.WHITE);
		pMonths.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 0));
		p.add(pMonths, BorderLayout.CENTER);

		// Each month name is formatted from day 1 of that month in the panel's zone and locale, so
		// a long month such as January 31 never spills into the next month's name.
		Calendar c = createCalendar();

		mMonths = new JButton[12];
		for (int i = 0; i < 12; i++)
		{
			c.set(Calendar.MONTH, i);
			c.set(Calendar.DAY_OF_MONTH, 1);
			String monthStr = fMonthDateFormat.format(c.getTime());

			mMonths[i] = new JButton(monthStr);
			UIABasicButtonUI ui = UIABasicButtonUI.createUI(mMonths[i]);
			mMonths[i].setUI(ui);
			mMonths[i].setBorder(new EmptyBorder(0, 0, 0, 0));
			// This index, not the button text, identifies the month, so matching works the same in
			// every locale.
			mMonths[i].putClientProperty(MONTH_CLIENT_PROPERTY, i);
			mMonths[i].setBackground(Color.WHITE);
			mMonths[i].setName(Integer.toString(i));
			mMonths[i].addMouseListener(mMonthSelectionListener);
			mMonths[i].setFocusable(false);
			pMonths.add(mMonths[i]);
		}
		return p;
	}

	private JButton getSubYear()
	{
		final ShiftAction subYearAction = new ShiftAction(-1, 0, 0);
		final JButton yearBackButton = createNavigationButton(BACK_YEAR_ICON, new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				subYearAction.actionPerformed(e);
				// After the shift, setSelectedDate moves the selection to the displayed date and
				// lays out the view again.
				setSelectedDate(fDisplayedDateCalendar.getTime());
			}
		});
		adjustButton(yearBackButton);
		return yearBackButton;
	}

	private JButton getAddYear()
	{
		final ShiftAction addYearAction = new ShiftAction(1, 0, 0);
		final JButton yearForwardButton = createNavigationButton(FORWARD_YEAR_ICON, new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				addYearAction.actionPerformed(e);
				setSelectedDate(fDisplayedDateCalendar.getTime());
			}
		});
		adjustButton(yearForwardButton);
		return yearForwardButton;
	}

	private void adjustButton(JButton b)
	{
		// Buttons that cannot take focus leave all keyboard handling to the bindings registered
		// for the window.
		b.setFocusable(false);
		b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		UIABasicButtonUI ui = UIABasicButtonUI.createUI(b);
		b.setUI(ui);
	}

	private JButton createNavigationButton(Icon icon, ActionListener action)
	{
		JButton monthShiftButton = new JButton();
		monthShiftButton.setIcon(icon);
		monthShiftButton.addActionListener(action);
		return monthShiftButton;
	}

	private SimpleDateFormat createDateFormat(String pattern)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, fLocale);
		dateFormat.setTimeZone(fTimeZone);
		return dateFormat;
	}

	private Calendar createCalendar()
	{
		// Each call returns a new calendar, so callers can change it without touching the panel's
		// two calendars.
		return Calendar.getInstance(fTimeZone, fLocale);
	}

	@Override
	public void addDateSelectionListener(DateSelectionListener dateSelectedListener)
	{
		fListeners.add(dateSelectedListener);
	}

	public void removeDateSelectionListener(DateSelectionListener dateSelectedListener)
	{
		fListeners.remove(dateSelectedListener);
	}

	private void setSelectedMonth(JButton month)
	{
		// Remove selection color from last selected month
		if (fSelectedMonthLabel != null)
		{
			// The previous button turns transparent and plain again, so only one month looks
			// highlighted.
			fSelectedMonthLabel.setOpaque(false);
			fSelectedMonthLabel.setFont(fSelectedMonthLabel.getFont().deriveFont(Font.PLAIN));
			fSelectedMonthLabel.setForeground((Color)fSelectedMonthLabel.getClientProperty(FOREGROUND_PROPERTY));
		}
		// Set selection color on given month
		fSelectedMonthLabel = month;
		if (fSelectedMonthLabel != null)
		{
			fSelectedMonthLabel.setBackground(fSelectionBackground);
			fSelectedMonthLabel.setForeground(fSelectionForeground);
			fSelectedMonthLabel.setOpaque(true);
			// The button must be opaque for Swing to paint the selection background.
			fSelectedMonthLabel.setFont(month.getFont().deriveFont(Font.BOLD));
		}
	}

	private void fireDateSelected()
	{
		Date date = fSelectedDateCalendar.getTime();
		// Listeners are copied to an array first, so a listener that adds or removes listeners
		// inside dateChosen does not disturb the loop.
		DateSelectionListener[] listeners = fListeners.toArray(new DateSelectionListener[fListeners.size()]);
		for (DateSelectionListener listener : listeners)
		{
			listener.dateChosen(date);
		}
	}

	// ---------------------------- Calendar Views ----------------------------

	private void layoutCalendarView(Calendar c)
	{
		// Only the year and month of the argument are copied, with day 1, to drive the year label.
		// The highlight comes from fSelectedDateCalendar instead.
		Calendar calendar = createCalendar(); // Clone
		calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		adaptMonthLabels(calendar);
		setSelectedMonth(getMonthButton(fSelectedDateCalendar.getTime()));
	}

	private void adaptMonthLabels(Calendar c)
	{
		for (JButton month : mMonths)
		{
			// Every month button is reset to white, then the year is written between single
			// spaces.
			month.setBackground(Color.WHITE);
		}
		mLabel.setText(" " + Integer.toString(c.get(Calendar.YEAR)) + " ");
	}

	private JButton getMonthButton(Date selectedDate)
	{
		if (selectedDate == null)
		{
			return null;
		}
		Calendar selectedCalendar = createCalendar();
		selectedCalendar.setTime(selectedDate);
		for (JButton monthLabel : mMonths)
		{
			// Months are compared by zero-based index; for example, a date in March matches the
			// button with index 2. The method returns null for a null date or when no button
			// matches.
			int month = (Integer)monthLabel.getClientProperty(MONTH_CLIENT_PROPERTY);
			if (month == selectedCalendar.get(Calendar.MONTH))
			{
				return monthLabel;
			}
		}
		return null;
	}

	// ----------------------------- Listeners -----------------------------

	public class MonthSelectionListener extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent event)
		{
			setSelectedMonth(getMonthButton(event));
			int month = (Integer)fSelectedMonthLabel.getClientProperty(MONTH_CLIENT_PROPERTY);
			// Setting the day to 1 before the month keeps a displayed January 31 from rolling into
			// early March when February is clicked.
			fDisplayedDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
			fDisplayedDateCalendar.set(Calendar.MONTH, month);
			int selectedYear = fDisplayedDateCalendar.get(Calendar.YEAR);
			// The selected date becomes the first of the clicked month in the displayed year, at
			// 00:00:00. Listeners are notified at once, and the panel stays visible.
			fSelectedDateCalendar.set(selectedYear, month, 1, 0, 0, 0);
			fireDateSelected();

		}

		@Override
		public void mouseEntered(MouseEvent event)
		{
			// Hovering bolds the button under the mouse; mouseExited sets the plain font back.
			getMonthButton(event).setFont(getMonthButton(event).getFont().deriveFont(Font.BOLD));
		}

		@Override
		public void mouseExited(MouseEvent event)
		{
			getMonthButton(event).setFont(getMonthButton(event).getFont().deriveFont(Font.PLAIN));
		}

		private JButton getMonthButton(MouseEvent event)
		{
			return (JButton)event.getSource();
		}
	}

	/**
	 * Shifts fDisplayedDateCalendar by fixed year, month and day amounts, then lays out the view
	 * again. This panel only passes year or month shifts, with a day shift of 0.
	 */
	private class ShiftAction implements ActionListener
	{
		private int fdayShift;
		private int fYearShift;
		private int fMonthShift;

		public ShiftAction(int yearShift, int monthShift, int dayShift)
		{
			fYearShift = yearShift;
			fMonthShift = monthShift;
			fdayShift = dayShift;
		}

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			fDisplayedDateCalendar.add(Calendar.YEAR, fYearShift);
			// Calendar.add keeps the day inside the new month; for example, January 31 plus one
			// month gives the last day of February.
			fDisplayedDateCalendar.add(Calendar.MONTH, fMonthShift);
			fDisplayedDateCalendar.add(Calendar.DATE, fdayShift);
			layoutCalendarView(fDisplayedDateCalendar);
		}
	}

}
