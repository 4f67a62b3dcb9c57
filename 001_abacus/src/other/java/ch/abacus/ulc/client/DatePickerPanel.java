/*
 * Shows one month as a grid of day buttons with week numbers. The user can move by day, week,
 * month or year with keys or arrow buttons. A chosen date, or null for no date, goes to registered
 * DateSelectionListener objects. Two calendars are kept: fDisplayedDateCalendar decides which
 * month layoutCalendarView draws and is moved by ShiftAction, while fSelectedDateCalendar holds
 * the date that fireDateSelected hands to listeners. Each layout rebuilds the 49 buttons from a
 * copy of a calendar and highlights the button whose date matches the selected date. Each button
 * stores its Date and its plain foreground as client properties, which getDayButton and
 * setSelectedDay read back.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.util.AbstractDatePicker;
import ch.abacus.ulc.client.util.DateSelectionListener;
import ch.abacus.ulc.client.util.UIADateDataType;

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

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Date picker panel for date controls. The time of day of the selected date is
 * kept when a day is chosen.
 */
public class DatePickerPanel extends AbstractDatePicker {
    /**
     * Client-property key under which each visible day button stores the Date it stands for.
     * adaptDayLabels resets it to null on every button before a layout, and getDayButton skips
     * buttons holding null.
     */
    private static final String DATE_CLIENT_PROPERTY = "DATE";
    /**
     * Client-property key holding the foreground colour a day button returns to when
     * setSelectedDay removes its highlight: gray for neighbouring months, red or black for the
     * laid-out month.
     */
    private static final String FOREGROUND_PROPERTY = "BG";

    /**
     * Shared by all instances. Each is loaded by the constructor only while it is still null, so
     * the lookups run on the first construction.
     */
    private static Icon BACK_MONTH_ICON;
    private static Icon FORWARD_MONTH_ICON;
    private static Icon BACK_YEAR_ICON;
    private static Icon FORWARD_YEAR_ICON;

    /**
     * The day button currently drawn as selected, or null when the selected date is not in the
     * shown grid.
     */
    private JButton fSelectedDayLabel;
    /**
     * Instant reported to listeners. Its hour, minute and second are carried over when the day
     * changes.
     */
    private Calendar fSelectedDateCalendar;

    /**
     * Calendar whose month is drawn. ShiftAction moves it, and the key and arrow handlers then
     * copy its instant into both calendars through setSelectedDate.
     */
    private Calendar fDisplayedDateCalendar;
    protected JButton mBtnToday;
    protected JButton mBtnNoDate;
    protected JLabel mLabel;

    /**
     * Eight labels: a blank one above the week-number column, then Monday to Sunday.
     */
    private JLabel[] fDayHeaderLabels;
    /**
     * Week-of-year numbers, one per row of the seven-row day grid.
     */
    private JLabel[] mKWLabels;

    /**
     * 49 buttons forming a 7 by 7 grid, with Monday in column 0 and Sunday in column 6. Only the
     * days of the laid-out month and its neighbours are made visible.
     */
    protected JButton[] mDays;

    private DateFormat fDayHeaderDateFormat;
    private DateFormat fMonthDateFormat;

    private DaySelectionListener fDaySelectionListener;

    private Color fSelectionBackground;
    private Color fSelectionForeground;
    private Locale fLocale;
    private TimeZone fTimeZone;
    /**
     * Notified by fireDateSelected and by the no-date action. add does not check for duplicates,
     * so a listener added twice is called twice.
     */
    private ArrayList<DateSelectionListener> fListeners;

    public DatePickerPanel(Date initialDate, Locale locale, TimeZone timeZone) {

        // fTimeZone and fLocale must be set before createDateFormat and createCalendar run below,
        // because both read them.
        fTimeZone = timeZone;
        fListeners = new ArrayList<>();

        // plain English is mapped to the UK locale
        if (locale.equals(Locale.ENGLISH)) {
            fLocale = Locale.UK;
        } else {
            fLocale = locale;
        }

        // A throwaway text field supplies the look and feel's text selection colour, used as the
        // background of the highlighted day.
        final JTextField temp = new JTextField();
        fSelectionBackground = temp.getSelectionColor();
        fSelectionForeground = Color.WHITE;

        setBackground(Color.WHITE);

        fDaySelectionListener = new DaySelectionListener();

        fDayHeaderDateFormat = createDateFormat("EE");

        fMonthDateFormat = createDateFormat("MMM");

        fSelectedDateCalendar = createCalendar();
        fDisplayedDateCalendar = createCalendar();
        if (BACK_MONTH_ICON == null) {
            BACK_MONTH_ICON = UIUtilities.getToolbarIconById(Icons.MOVE_LEFT);
        }
        if (FORWARD_MONTH_ICON == null) {
            FORWARD_MONTH_ICON = UIUtilities.getToolbarIconById(Icons.MOVE_RIGHT);
        }
        if (BACK_YEAR_ICON == null) {
            BACK_YEAR_ICON = UIUtilities.getToolbarIconById(Icons.MOVE_ALL_LEFT);
        }
        if (FORWARD_YEAR_ICON == null) {
            FORWARD_YEAR_ICON = UIUtilities.getToolbarIconById(Icons.MOVE_ALL_RIGHT);
        }

        // The components must exist before setSelectedDate runs, because layoutCalendarView writes
        // into mDays, mKWLabels and mLabel.
        initCalendarView();
        setSelectedDate(initialDate);

        /* Input Maps */
        final ShiftAction addDay = new ShiftAction(0, 0, 1);
        final ShiftAction subDay = new ShiftAction(0, 0, -1);

        // Up and down move by seven days, which is exactly one grid row.
        final ShiftAction subWeek = new ShiftAction(0, 0, -7);
        final ShiftAction addWeek = new ShiftAction(0, 0, 7);

        // Page up and down move by a month. Calendar.add clamps the day, so 31 January plus one
        // month becomes the last day of February.
        final ShiftAction addMonth = new ShiftAction(0, 1, 0);
        final ShiftAction subMonth = new ShiftAction(0, -1, 0);

        // Dispatches on the action command given at registration. Each move first shifts the
        // displayed calendar, and ShiftAction relayouts the grid. setSelectedDate then copies that
        // instant into both calendars and relayouts again, so the highlight follows. Moving
        // selects a date but does not notify listeners; only Enter fires the selected date, and it
        // also hides the panel.
        ActionListener keyL = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("VK_LEFT")) {
                    subDay.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_RIGHT")) {
                    addDay.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_UP")) {
                    subWeek.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_DOWN")) {
                    addWeek.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_PAGE_UP")) {
                    subMonth.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_PAGE_DOWN")) {
                    addMonth.actionPerformed(e);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_HOME")) {
                    // Home and End jump to the first or last day of the shown month.
                    // getActualMaximum gives 28 to 31, depending on the month and year.
                    fDisplayedDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    layoutCalendarView(fDisplayedDateCalendar);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_END")) {
                    fDisplayedDateCalendar.set(Calendar.DAY_OF_MONTH,
                            fDisplayedDateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    layoutCalendarView(fDisplayedDateCalendar);
                    setSelectedDate(fDisplayedDateCalendar.getTime());

                } else if (e.getActionCommand().equals("VK_ENTER")) {
                    fireDateSelected();
                    setVisible(false);
                }
            }

        };

        // WHEN_IN_FOCUSED_WINDOW makes these keys act while focus is elsewhere in the window. The
        // day buttons and arrow buttons are all made non-focusable.
        registerKeyboardAction(keyL, "VK_UP", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_DOWN", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_LEFT", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_RIGHT", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_HOME", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_END", KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_PAGE_UP", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_PAGE_DOWN", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(keyL, "VK_ENTER", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Null stands for the current time. Both calendars take the same instant, so the grid shows
     * the month of the selected date with that day highlighted.
     */
    @Override
    public void setSelectedDate(Date selectedDate) {
        if (selectedDate == null) {
            selectedDate = new Date(System.currentTimeMillis());
        }
        fSelectedDateCalendar.setTime(selectedDate);
        fDisplayedDateCalendar.setTime(selectedDate);
        layoutCalendarView(fDisplayedDateCalendar);
    }

    /**
     * Here the month format becomes the full-name pattern MMMM, while the constructor uses the
     * short MMM. The day headers are redrawn at once, but the month label only changes at the next
     * layoutCalendarView. The two existing calendars keep their locale. Calendars made later by
     * createCalendar or equalInDate use the new locale.
     */
    @Override
    public void setLocale(Locale locale) {
        fLocale = locale;
        fDayHeaderDateFormat = createDateFormat("EE");
        fMonthDateFormat = createDateFormat("MMMM");
        setDayHeaderLabelTexts();

    }

    /**
     * Only the two stored calendars move to the new zone, and nothing is laid out again. The
     * formatters keep the zone they were built with until createDateFormat runs again in
     * setLocale.
     */
    public void setTimeZone(TimeZone timeZone) {
        fTimeZone = timeZone;
        fSelectedDateCalendar.setTimeZone(timeZone);
        fDisplayedDateCalendar.setTimeZone(timeZone);
    }

    /**
     * Places the navigation row on top, the day grid with week numbers in the centre, and the two
     * bottom buttons below.
     */
    private void initCalendarView() {
        setLayout(new BorderLayout(0, 5));
        add(createNavigationPane(), BorderLayout.NORTH);
        add(createCalendarPane(), BorderLayout.CENTER);
        add(getBottomButtons(), BorderLayout.SOUTH);
    }

    private Component createNavigationPane() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(getLeftButtons(), BorderLayout.WEST);
        p.add(getTextLabel(), BorderLayout.CENTER);
        p.add(getRightButtons(), BorderLayout.EAST);
        p.setBackground(Color.white);
        return p;
    }

    private JComponent getTextLabel() {
        mLabel = new JLabel();
        // The width is fixed from a sample text, so the arrows beside the label do not shift as
        // the month name changes length.
        int w = getFontMetrics(mLabel.getFont()).stringWidth("WWW 2008");
        mLabel.setPreferredSize(new Dimension(w, mLabel.getPreferredSize().height));
        mLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return mLabel;
    }

    /**
     * Returns the looked-up caption and its first letter in upper case for use as a mnemonic. For
     * example, a caption "Heute" gives {"Heute", "H"}. When the lookup yields null or an empty
     * string, the key itself becomes the caption and the mnemonic is a space.
     */
    private static String[] getBtnCaption(final Locale l, final String key) {
        final String[] res = { key, " " };
        String caption = UIADateDataType.getNlsString(l, key);
        if (caption != null && caption.length() > 0) {
            res[0] = caption;
            res[1] = caption.substring(0, 1).toUpperCase();
        }
        return res;
    }

    private JPanel getBottomButtons() {
        JPanel p = new JPanel();
        p.setLayout(new GridLayout(1, 2, 10, 0));
        p.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
        p.setBackground(Color.WHITE);
        String[] cap = getBtnCaption(fLocale, "TODAY");
        mBtnToday = new JButton(cap[0]);
        // The mnemonic is the single character of the second entry, which is a space when no
        // caption was found.
        mBtnToday.setMnemonic(cap[1].toCharArray()[0]);
        mBtnToday.setFocusable(false);

        // Builds the current instant in the panel's zone and locale, but with the hour, minute and
        // second of the current selection, so choosing today leaves the time of day unchanged.
        // setSelectedDate relayouts to today's month. The selected calendar is then set to c's
        // fields and the matching button is highlighted before listeners are told.
        AbstractAction ac = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Calendar c = createCalendar();
                c.set(Calendar.HOUR_OF_DAY, fSelectedDateCalendar.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, fSelectedDateCalendar.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, fSelectedDateCalendar.get(Calendar.SECOND));
                setSelectedDate(c.getTime());
                fSelectedDateCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

                setSelectedDay(getDayButton(fSelectedDateCalendar.getTime()));
                fireDateSelected();
            }
        };
        // KeyStroke.getKeyStroke(String) reads a single letter as a plain key press with no
        // modifier. Pressing that letter anywhere in the focused window therefore triggers the
        // action, in addition to the button's mnemonic.
        KeyStroke ks1 = KeyStroke.getKeyStroke(cap[1]);
        mBtnToday.registerKeyboardAction(ac, ks1, JComponent.WHEN_IN_FOCUSED_WINDOW);
        mBtnToday.addActionListener(ac);

        cap = getBtnCaption(fLocale, "NO_DATE");
        mBtnNoDate = new JButton(cap[0]);
        mBtnNoDate.setMnemonic(cap[1].toCharArray()[0]);
        mBtnNoDate.setFocusable(false);

        // Reports null to each listener, iterating over a snapshot of the list. The calendars, the
        // grid and the panel's visibility stay as they are.
        ac = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DateSelectionListener[] listeners = fListeners
                        .toArray(new DateSelectionListener[fListeners.size()]);
                for (DateSelectionListener listener : listeners) {
                    listener.dateChosen(null);
                }
            }
        };
        ks1 = KeyStroke.getKeyStroke(cap[1]);
        mBtnNoDate.registerKeyboardAction(ac, ks1, JComponent.WHEN_IN_FOCUSED_WINDOW);
        mBtnNoDate.addActionListener(ac);

        p.add(mBtnToday);
        p.add(mBtnNoDate);
        return p;
    }

    private JPanel getLeftButtons() {
        JPanel p = new JPanel();
        // Right-aligned so the year and month back arrows sit next to the month label.
        p.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
        p.setBorder(BorderFactory.createEmptyBorder());
        p.setBackground(Color.WHITE);
        p.add(getSubYear());
        p.add(getSubMonth());
        return p;
    }

    private JPanel getRightButtons() {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        p.setBorder(BorderFactory.createEmptyBorder());
        p.setBackground(Color.WHITE);
        p.add(getAddMonth());
        p.add(getAddYear());
        p.setOpaque(true);
        return p;
    }

    private Component createCalendarPane() {
        JPanel calendarPane = new JPanel(new BorderLayout());
        calendarPane.add(createDayPane(), BorderLayout.CENTER);
        return calendarPane;
    }

    private JPanel createDayPane() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(0, 0));
        p.setBackground(Color.WHITE);

        JPanel pHeader = new JPanel();
        // Eight columns, the first of which sits above the week-number pane added to the WEST of
        // this panel.
        pHeader.setLayout(new GridLayout(1, 8, 0, 0));
        pHeader.setBackground(Color.WHITE);
        pHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        p.add(pHeader, BorderLayout.NORTH);

        fDayHeaderLabels = new JLabel[8];
        for (int i = 0; i < 8; i++) {
            JLabel l;
            fDayHeaderLabels[i] = l = createDayHeaderLabels();
            pHeader.add(l);
        }
        setDayHeaderLabelTexts();

        JPanel pDays = new JPanel();
        // Seven rows, with the column count derived from the number of children. The 49 buttons
        // added below give seven per row, one per weekday.
        pDays.setLayout(new GridLayout(7, 0, 2, 2));
        pDays.setBackground(Color.WHITE);
        pDays.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 0));
        p.add(pDays, BorderLayout.CENTER);

        p.add(createKWPane(), BorderLayout.WEST);

        mDays = new JButton[49];
        for (int i = 0; i < 49; i++) {

            // The text and the name start out as the index. adaptDayLabels later replaces the text
            // with a day number, while the name keeps the index.
            mDays[i] = new JButton(Integer.toString(i));

            mDays[i].setContentAreaFilled(false);
            mDays[i].setName(Integer.toString(i));
            mDays[i].addMouseListener(fDaySelectionListener);
            // Stays hidden until adaptDayLabels assigns a date. Made non-focusable so focus does
            // not move into the grid.
            mDays[i].setVisible(false);
            mDays[i].setFocusable(false);

            // custom button UI
            final UIABasicButtonUI ui = UIABasicButtonUI.createUI(mDays[i]);
            mDays[i].setUI(ui);

            pDays.add(mDays[i]);
        }
        return p;
    }

    private JPanel createKWPane() {
        JPanel pKW = new JPanel();
        pKW.setLayout(new GridLayout(7, 0, 0, 0));
        pKW.setBackground(Color.WHITE);
        pKW.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        mKWLabels = new JLabel[7];
        for (int i = 0; i < 7; i++) {
            JLabel l;
            // Reuses the bold, centred header style for the week numbers.
            mKWLabels[i] = l = createDayHeaderLabels();
            pKW.add(l);
        }
        return pKW;
    }

    /**
     * Each of the four arrow builders pairs a ShiftAction with setSelectedDate. The arrows
     * therefore move the selection as well as the view, without notifying listeners.
     */
    private JButton getSubMonth() {
        final ShiftAction subMonthAction = new ShiftAction(0, -1, 0);
        JButton monthBackButton = createNavigationButton(BACK_MONTH_ICON, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                subMonthAction.actionPerformed(e);
                setSelectedDate(fDisplayedDateCalendar.getTime());
            }
        });
        adjustButton(monthBackButton);
        return monthBackButton;
    }

    /**
     * A year step back from 29 February lands on 28 February, because Calendar.add clamps the day.
     */
    private JButton getSubYear() {
        final ShiftAction subYearAction = new ShiftAction(-1, 0, 0);
        JButton yearBackButton = createNavigationButton(BACK_YEAR_ICON, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                subYearAction.actionPerformed(e);
                setSelectedDate(fDisplayedDateCalendar.getTime());
            }
        });
        adjustButton(yearBackButton);
        return yearBackButton;
    }

    private JButton getAddMonth() {
        final ShiftAction addMonthAction = new ShiftAction(0, 1, 0);
        JButton monthForwardButton = createNavigationButton(FORWARD_MONTH_ICON, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addMonthAction.actionPerformed(e);
                setSelectedDate(fDisplayedDateCalendar.getTime());
            }
        });
        adjustButton(monthForwardButton);
        return monthForwardButton;
    }

    private JButton getAddYear() {
        final ShiftAction addYearAction = new ShiftAction(1, 0, 0);
        JButton yearForwardButton = createNavigationButton(FORWARD_YEAR_ICON, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addYearAction.actionPerformed(e);
                setSelectedDate(fDisplayedDateCalendar.getTime());
            }
        });
        adjustButton(yearForwardButton);
        return yearForwardButton;
    }

    /**
     * Removes the border padding and fill and installs UIABasicButtonUI; it is applied to the four
     * arrow buttons.
     */
    private void adjustButton(JButton b) {
        b.setFocusable(false);
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        b.setContentAreaFilled(false);
        // custom button UI
        final UIABasicButtonUI ui = UIABasicButtonUI.createUI(b);
        b.setUI(ui);
    }

    /**
     * The Monday-first order is fixed whatever the locale's first weekday, matching the column
     * order from convertDayOfWeek. The calendar only serves to produce each weekday's short name
     * through the EE format.
     */
    private void setDayHeaderLabelTexts() {
        Calendar calendar = createCalendar();
        fDayHeaderLabels[0].setText(" ");
        // Setting DAY_OF_WEEK moves within the calendar's current week; only the weekday name of
        // the resulting date is used.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        fDayHeaderLabels[1].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        fDayHeaderLabels[2].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        fDayHeaderLabels[3].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        fDayHeaderLabels[4].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        fDayHeaderLabels[5].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        fDayHeaderLabels[6].setText(fDayHeaderDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        fDayHeaderLabels[7].setText(fDayHeaderDateFormat.format(calendar.getTime()));
    }

    private static JLabel createDayHeaderLabels() {
        JLabel headerLabel = new JLabel();
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setOpaque(false);
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return headerLabel;
    }

    private JButton createNavigationButton(Icon icon, ActionListener action) {
        JButton monthShiftButton = new JButton();
        monthShiftButton.setContentAreaFilled(false);
        monthShiftButton.setIcon(icon);
        monthShiftButton.addActionListener(action);
        return monthShiftButton;
    }

    /**
     * Each formatter takes the panel's locale and zone as they are when this is called.
     */
    private SimpleDateFormat createDateFormat(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, fLocale);
        dateFormat.setTimeZone(fTimeZone);
        return dateFormat;
    }

    /**
     * Returns the current instant in the panel's zone and locale; callers overwrite the fields
     * they need.
     */
    private Calendar createCalendar() {
        return Calendar.getInstance(fTimeZone, fLocale);
    }

    @Override
    public void addDateSelectionListener(DateSelectionListener dateSelectedListener) {
        fListeners.add(dateSelectedListener);
    }

    public void removeDateSelectionListener(DateSelectionListener dateSelectedListener) {
        fListeners.remove(dateSelectedListener);
    }

    // can be null
    private void setSelectedDay(JButton day) {

        // The previous button becomes transparent and plain, and gets back the foreground stored
        // under FOREGROUND_PROPERTY. The new one gets the selection colours, turns opaque so the
        // background is painted, and turns bold. Passing the already selected button reapplies its
        // highlight.
        if (fSelectedDayLabel != null) {
            fSelectedDayLabel.setOpaque(false);
            fSelectedDayLabel.setFont(fSelectedDayLabel.getFont().deriveFont(Font.PLAIN));
            fSelectedDayLabel.setForeground((Color) fSelectedDayLabel.getClientProperty(FOREGROUND_PROPERTY));
        }
        fSelectedDayLabel = day;
        if (fSelectedDayLabel != null) {
            fSelectedDayLabel.setBackground(fSelectionBackground);
            fSelectedDayLabel.setForeground(fSelectionForeground);
            fSelectedDayLabel.setOpaque(true);
            fSelectedDayLabel.setFont(day.getFont().deriveFont(Font.BOLD));
        }
    }

    /**
     * Listeners receive the selected calendar's instant. They are called from an array copy, so a
     * listener that adds or removes listeners during the call does not disturb the loop.
     */
    private void fireDateSelected() {
        final Date date = fSelectedDateCalendar.getTime();
        DateSelectionListener[] listeners = fListeners
                .toArray(new DateSelectionListener[fListeners.size()]);
        for (DateSelectionListener listener : listeners) {
            listener.dateChosen(date);
        }
    }

    /**
     * Works on a fresh calendar set to day 1 of c's month, with c's hour, minute and second,
     * because adaptDayLabels moves its argument around; the calendar passed in is left unchanged.
     * The milliseconds come from the moment createCalendar ran. Each day button's date thus
     * carries the displayed time of day, which a mouse click later copies into the selection.
     */
    private void layoutCalendarView(Calendar c) {

        Calendar calendar = createCalendar();
        calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));

        adaptDayLabels(calendar);

        // The highlight follows the selected date, not the displayed one. When the selected date
        // is not in the grid, no button is highlighted.
        setSelectedDay(getDayButton(fSelectedDateCalendar.getTime()));
    }

    /**
     * Fills the grid in three runs: the last three days of the previous month, every day of c's
     * month, and up to three days of the next month. For June 2024: May has 31 days and May 29 is
     * a Wednesday, so the run starts at index 2 with 29, 30 and 31. June 1 lands on index 5, the
     * Saturday column, June 30 on index 34, and July 1 to 3 on indexes 35 to 37, giving six rows.
     */
    private void adaptDayLabels(Calendar c) {

        final int daysToShowInOtherMonths = 2;
        int currentDay = 0;

        // Every button is hidden and loses its date first, so buttons used by a longer earlier
        // layout do not stay visible.
        for (JButton mDay : mDays) {
            mDay.setVisible(false);
            mDay.setBorder(BorderFactory.createEmptyBorder(-1, -1, -1, -1));
            mDay.putClientProperty(DATE_CLIENT_PROPERTY, null);
            mDay.setBackground(Color.WHITE);
        }

        // previous month
        c.add(Calendar.MONTH, -1);
        // c is still on day 1, so the step back a month never clamps. getActualMaximum then gives
        // the previous month's length of 28 to 31 days.
        int maxPrevMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The first shown day is two days before the end of the previous month, and its weekday
        // index is the slot of the first button used.
        c.set(Calendar.DAY_OF_MONTH, maxPrevMonthDays - daysToShowInOtherMonths);
        int dayofweek = convertDayOfWeek(c.get(Calendar.DAY_OF_WEEK));

        // Row 0 starts with the week number of that first shown day.
        mKWLabels[0].setText(Integer.toString(c.get(Calendar.WEEK_OF_YEAR)));

        // i runs from 0 to 2 while j runs from 2 to 0, giving the days max-2, max-1 and max in
        // consecutive slots. currentDay ends on the slot of the previous month's last day.
        for (int i = 0, j = daysToShowInOtherMonths; i <= daysToShowInOtherMonths; i++, j--) {
            int day = maxPrevMonthDays - j;
            c.set(Calendar.DAY_OF_MONTH, day);

            mDays[dayofweek + i].setVisible(true);
            mDays[dayofweek + i].setText(Integer.toString(day));
            mDays[dayofweek + i].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[dayofweek + i].putClientProperty(FOREGROUND_PROPERTY, Color.GRAY);
            mDays[dayofweek + i].setForeground(Color.GRAY);
            currentDay = dayofweek + i;
        }

        // current month

        currentDay++;

        // c sits on the previous month's last day, and adding a month may clamp it, for example 31
        // May to 30 June. Setting day 1 next removes any effect of that.
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int maxCurrentMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        int cnt = 0;
        // Slot i holds day i - currentDay + 1. The leading run starts at index 6 at most, so a
        // 31-day month ends by index 39 and the next-month run by 42, inside the 49 buttons.
        for (int i = currentDay; i < currentDay + maxCurrentMonthDays; i++) {
            int day = i - currentDay + 1;
            c.set(Calendar.DAY_OF_MONTH, day);
            mDays[i].setVisible(true);
            mDays[i].setText(Integer.toString(day));
            mDays[i].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[i].putClientProperty(FOREGROUND_PROPERTY, getForegroundCol(i));
            mDays[i].setForeground(getForegroundCol(i));

            // Each row's week label is overwritten by every current-month day in that row. It ends
            // with the week of the row's last such day, counted by the calendar's locale rules.
            if (i / 7 == 0 && mKWLabels[0].getText().equals("")) {
                mKWLabels[0].setText(Integer.toString(c.get(Calendar.WEEK_OF_YEAR)));
            } else {
                mKWLabels[i / 7].setText(Integer.toString(c.get(Calendar.WEEK_OF_YEAR)));
            }
            cnt = i;
        }

        // next month
        c.add(Calendar.MONTH, 1);

        // The guard cnt < mDays.length - 1 keeps cnt + 1 inside the array. The loop places days 1
        // to 3 of the next month right after the last current-month day; setting the day overrides
        // any clamping by the add above.
        for (int day = 1; cnt < mDays.length - 1 && day <= daysToShowInOtherMonths + 1; day++) {

            c.set(Calendar.DAY_OF_MONTH, day);
            mDays[cnt + 1].setVisible(true);
            mDays[cnt + 1].setText(Integer.toString(day));
            mDays[cnt + 1].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[cnt + 1].putClientProperty(FOREGROUND_PROPERTY, Color.GRAY);
            mDays[cnt + 1].setForeground(Color.GRAY);
            cnt++;
        }
        // The row holding the last next-month day gets that day's week number; in the June 2024
        // example this is row 5, from 3 July.
        mKWLabels[cnt / 7].setText(Integer.toString(c.get(Calendar.WEEK_OF_YEAR)));

        // Steps back from the next month to the laid-out month for the label, giving for example "
        // Jun 2024 " with the constructor's MMM format in the UK locale.
        c.add(Calendar.MONTH, -1);
        mLabel.setText(" " + fMonthDateFormat.format(c.getTime()) + " " + Integer.toString(c.get(Calendar.YEAR)) + " ");

    }

    /**
     * Indexes 6, 13, 20 and so on form the Sunday column, drawn red; other days of the laid-out
     * month are black.
     */
    private Color getForegroundCol(int i) {
        if ((i + 1) % 7 == 0) {
            return Color.red;
        }
        return Color.black;
    }

    /**
     * Maps Calendar weekday constants to grid columns, with Monday as 0 and Sunday as 6. Any other
     * value falls back to 0.
     */
    private static int convertDayOfWeek(int day) {
        switch (day) {
        case Calendar.SUNDAY:
            return 6;
        case Calendar.MONDAY:
            return 0;
        case Calendar.TUESDAY:
            return 1;
        case Calendar.WEDNESDAY:
            return 2;
        case Calendar.THURSDAY:
            return 3;
        case Calendar.FRIDAY:
            return 4;
        case Calendar.SATURDAY:
            return 5;
        }
        return 0;
    }

    /**
     * Searches all 49 buttons, comparing year, month and day only, and skips hidden buttons
     * because they carry null. The three runs cover different dates, so a date appears at most
     * once per layout and the first match is the only one.
     */
    private JButton getDayButton(Date selectedDate) {
        if (selectedDate == null) {
            return null;
        }
        for (JButton fDayLabel : mDays) {
            Date dayLabelDate = (Date) fDayLabel.getClientProperty(DATE_CLIENT_PROPERTY);
            if (dayLabelDate != null && equalInDate(selectedDate, dayLabelDate)) {
                return fDayLabel;
            }
        }
        return null;
    }

    /**
     * Both instants are read in the panel's zone, so two times on the same local day are equal
     * whatever their hour.
     */
    private boolean equalInDate(Date dateA, Date dateB) {
        Calendar calendarA = Calendar.getInstance(fTimeZone, fLocale);
        calendarA.setTime(dateA);
        Calendar calendarB = Calendar.getInstance(fTimeZone, fLocale);
        calendarB.setTime(dateB);
        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                calendarA.get(Calendar.MONTH) == calendarB.get(Calendar.MONTH) &&
                calendarA.get(Calendar.DAY_OF_MONTH) == calendarB.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adds years, then months, then days to the displayed calendar, and then relayouts. The order
     * matters at month ends: from 31 January 2023, a shift of (0, 1, 1) first clamps to 28
     * February and then gives 1 March.
     */
    private class ShiftAction implements ActionListener {

        private int fdayShift;
        private int fYearShift;
        private int fMonthShift;

        public ShiftAction(int yearShift, int monthShift, int dayShift) {
            fYearShift = yearShift;
            fMonthShift = monthShift;
            fdayShift = dayShift;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {

            fDisplayedDateCalendar.add(Calendar.YEAR, fYearShift);
            fDisplayedDateCalendar.add(Calendar.MONTH, fMonthShift);
            fDisplayedDateCalendar.add(Calendar.DAY_OF_MONTH, fdayShift);

            // relayout the view
            layoutCalendarView(fDisplayedDateCalendar);
        }
    }

    /**
     * Registered on every day button in createDayPane; the event source is always one of those
     * buttons.
     */
    public class DaySelectionListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent event) {

            // Highlights the clicked button and makes its stored date, which carries the displayed
            // time of day, the displayed date. The year, month and day number then go into the
            // selected calendar with that time, and listeners are told. The grid is not laid out
            // again and the panel stays visible, so clicking a gray neighbouring day selects it
            // while the old month stays on screen.
            setSelectedDay(getDayButton(event));
            Date d = (Date) fSelectedDayLabel.getClientProperty(DATE_CLIENT_PROPERTY);
            // A visible button holds a date set by adaptDayLabels; the current time is used only
            // for a button without one.
            fDisplayedDateCalendar.setTime(d == null ? new Date(System.currentTimeMillis()) : d);

            int selectedYear = fDisplayedDateCalendar.get(Calendar.YEAR);
            int selectedMonth = fDisplayedDateCalendar.get(Calendar.MONTH);
            // The day number is read from the button text, which adaptDayLabels sets to the same
            // day as the stored date.
            int selectedDay = Integer.parseInt(getDayButton(event).getText());

            fSelectedDateCalendar.set(selectedYear, selectedMonth, selectedDay,
                    fDisplayedDateCalendar.get(Calendar.HOUR_OF_DAY), fDisplayedDateCalendar.get(Calendar.MINUTE),
                    fDisplayedDateCalendar.get(Calendar.SECOND));
            fireDateSelected();
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            // Hovering shows the day in bold.
            getDayButton(event).setFont(getDayButton(event).getFont().deriveFont(Font.BOLD));
        }

        @Override
        public void mouseExited(MouseEvent event) {
            JButton button = getDayButton(event);
            // The selected button reapplies its full highlight instead of returning to plain.
            if (fSelectedDayLabel != button) {
                button.setFont(getDayButton(event).getFont().deriveFont(Font.PLAIN));
            } else {
                // not relayout calendar, but ensure selection appearance
                setSelectedDay(button);
            }
        }

        private JButton getDayButton(MouseEvent event) {
            return (JButton) event.getSource();
        }
    }
}
