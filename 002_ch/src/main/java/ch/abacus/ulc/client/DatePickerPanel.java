/*
 * Shows a one-month calendar grid with week numbers, month and year navigation buttons, and Today
 * and No date buttons, and reports chosen dates to registered DateSelectionListener objects. Two
 * calendars carry the state: the displayed calendar decides which month the grid shows and is
 * moved by ShiftAction, keys and navigation buttons, while the selected calendar holds the date
 * that fireDateSelected sends. layoutCalendarView redraws the grid from the displayed calendar,
 * stamps each day button with its Date as a client property, then highlights the button whose date
 * matches the selected calendar. Navigation may copy the displayed date into the selected one, but
 * only day clicks, Today and Enter notify listeners; No date sends null.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.Icons;
import ch.abacus.java.DateUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.util.ColumnLayout;
import ch.abacus.lib.swing.util.DynamicGridLayout;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.util.AbstractDatePicker;
import ch.abacus.ulc.client.util.DateSelectionListener;
import ch.abacus.ulc.client.util.UIADateDataType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class DatePickerPanel extends AbstractDatePicker {
    /**
     * Client property key under which each day button stores the Date it stands for; getDayButton
     * and the click handler read it back, and adaptDayLabels clears it on every button before a
     * redraw.
     */
    private static final String DATE_CLIENT_PROPERTY = "DATE";
    /**
     * Client property key for a day button's normal text colour (grey, red or black), which
     * setSelectedDay restores when the highlight moves away.
     */
    private static final String FOREGROUND_PROPERTY = "BG";

    /**
     * Shared by all instances and loaded by the constructor only while still null.
     */
    private static Icon BACK_MONTH_ICON;
    private static Icon FORWARD_MONTH_ICON;
    private static Icon BACK_YEAR_ICON;
    private static Icon FORWARD_YEAR_ICON;

    /**
     * Day button currently drawn with the selection colours, or null when the selected date is not
     * in the visible grid.
     */
    private JButton fSelectedDayLabel;
    /**
     * Holds the date, including time of day, that fireDateSelected sends to listeners.
     */
    private final Calendar fSelectedDateCalendar;
    /**
     * Holds the date the grid is built around; shifts and keys change it and layoutCalendarView
     * shows its month.
     */
    private final Calendar fDisplayedDateCalendar;

    protected JButton mBtnToday;
    protected JButton mBtnNoDate;

    protected JLabel mLabel;

    /**
     * Eight header labels: a blank one above the week-number column, then Monday to Sunday.
     */
    private JLabel[] fDayHeaderLabels;
    /**
     * One week-number label per grid row, seven rows.
     */
    private JLabel[] mKWLabels;
    /**
     * Forty-nine day buttons, seven rows of seven, with Monday in column zero and Sunday in column
     * six.
     */
    protected JButton[] mDays;
    private DateFormat fMonthDateFormat;
    private final DaySelectionListener fDaySelectionListener;
    private final Color fSelectionBackground;
    private final Color fSelectionForeground;
    private Locale fLocale;
    private TimeZone fTimeZone;
    private final ArrayList<DateSelectionListener> fListeners;

    private JPanel mNavigationPane;
    private JPanel mCalenderPane;
    private JPanel mButtonPane;

    /**
     * When true, each navigation step also moves the selected date to the displayed one, without
     * notifying listeners.
     */
    private boolean mSelectDateOnNavigation = true;

    /**
     * When true, setNoDateButtonVisible and setDisableLegacyKeyStrokes leave the single-letter
     * Today and No date shortcuts unregistered.
     */
    private boolean mDisableLegacyKeyStrokes;

    public DatePickerPanel(Date initialDate, Locale locale, TimeZone timeZone, boolean noDateButtonVisible) {
        fTimeZone = timeZone;
        fListeners = new ArrayList<>();
        // Calendars and formats use Locale.UK in place of plain English; getTranslationLocale maps
        // it back for caption lookups.
        if (locale.equals(Locale.ENGLISH)) {
            fLocale = Locale.UK;
        } else {
            fLocale = locale;
        }
        // A throwaway text field supplies the look and feel's text selection colour for the
        // selected day.
        JTextField temp = new JTextField();
        fSelectionBackground = temp.getSelectionColor();
        fSelectionForeground = Color.WHITE;
        // Runs before initCalendarView, so the overridden setBackground finds the sub-panes still
        // null.
        setBackground(Color.WHITE);
        fDaySelectionListener = new DaySelectionListener();
        // Abbreviated month names here; setLocale switches to full names.
        fMonthDateFormat = createDateFormat("MMM");
        // Created after fLocale and fTimeZone are set, because createCalendar reads both.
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

        // The grid must exist before setSelectedDate, since layoutCalendarView writes into mDays
        // and mLabel.
        initCalendarView(noDateButtonVisible);
        setSelectedDate(initialDate);

        // Each ShiftAction moves the displayed calendar and redraws; the key handler below then
        // calls updateSelectedDate.
        ShiftAction addDay = new ShiftAction(0, 0, 1);
        ShiftAction subDay = new ShiftAction(0, 0, -1);
        ShiftAction subWeek = new ShiftAction(0, 0, -7);
        ShiftAction addWeek = new ShiftAction(0, 0, 7);
        ShiftAction addMonth = new ShiftAction(0, 1, 0);
        ShiftAction subMonth = new ShiftAction(0, -1, 0);

        // Arrows move by a day or a week, Page Up and Page Down by a month, across month ends too:
        // Right on 31 Jan moves to 1 Feb and redraws February. Enter sends the selected date and
        // hides the panel.
        ActionListener keyL = e -> {
            switch (e.getActionCommand()) {
                case "VK_LEFT":
                    subDay.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_RIGHT":
                    addDay.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_UP":
                    subWeek.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_DOWN":
                    addWeek.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_PAGE_UP":
                    subMonth.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_PAGE_DOWN":
                    addMonth.actionPerformed(e);
                    updateSelectedDate();
                    break;
                case "VK_HOME":
                    // Home and End stay inside the displayed month and need their own redraw, as
                    // no ShiftAction runs.
                    fDisplayedDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    layoutCalendarView(fDisplayedDateCalendar);
                    updateSelectedDate();
                    break;
                case "VK_END":
                    // In February 2024 the actual maximum is 29, so End lands on 29 Feb.
                    fDisplayedDateCalendar.set(Calendar.DAY_OF_MONTH, fDisplayedDateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    layoutCalendarView(fDisplayedDateCalendar);
                    updateSelectedDate();
                    break;
                case "VK_ENTER":
                    fireDateSelected();
                    setVisible(false);
                    break;
                default:
                    break;
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes these keys act while any component in the panel's window
        // has focus.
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

    /**
     * Sends null to every listener, so they can clear their value; the selected calendar itself is
     * left unchanged.
     */
    public void setNoDate() {
        // Dispatching over an array copy lets a listener add or remove listeners without
        // disturbing the loop.
        DateSelectionListener[] listeners = fListeners.toArray(new DateSelectionListener[fListeners.size()]);
        for (DateSelectionListener listener : listeners) {
            listener.dateChosen(null);
        }
    }

    /**
     * setSelectedDate copies the displayed date into both calendars and redraws again; listeners
     * are not called.
     */
    private void updateSelectedDate() {
        if (isSelectDateOnNavigation()) {
            setSelectedDate(fDisplayedDateCalendar.getTime());
        }
    }

    @Override
    public void setSelectedDate(Date selectedDate) {
        // A null date shows today instead of an empty grid.
        if (selectedDate == null) {
            selectedDate = new Date(System.currentTimeMillis());
        }
        fSelectedDateCalendar.setTime(selectedDate);
        // Setting the displayed calendar too makes the grid jump to the selected month.
        fDisplayedDateCalendar.setTime(selectedDate);
        layoutCalendarView(fDisplayedDateCalendar);
    }

    @Override
    public void setLocale(Locale locale) {
        // Weekday headers change at once; the month label changes on the next layout.
        fLocale = locale;
        fMonthDateFormat = createDateFormat("MMMM");
        setDayHeaderLabelTexts();
    }

    /**
     * Calendars created later pick up the zone through createCalendar; nothing is redrawn here.
     */
    public void setTimeZone(TimeZone timeZone) {
        fTimeZone = timeZone;
        fSelectedDateCalendar.setTimeZone(timeZone);
        fDisplayedDateCalendar.setTimeZone(timeZone);
    }

    private void initCalendarView(boolean noDateButtonVisible) {
        setLayout(new BorderLayout(0, 5));
        // The panes are kept in fields so setOpaque and setBackground can pass changes on to them.
        add(mNavigationPane = createNavigationPane(), BorderLayout.NORTH);
        add(mCalenderPane = createCalendarPane(), BorderLayout.CENTER);
        add(mButtonPane = getBottomButtons(noDateButtonVisible), BorderLayout.SOUTH);
    }

    private JPanel createNavigationPane() {
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(getBackground());
        p.setOpaque(isOpaque());
        p.add(getLeftButtons(), BorderLayout.WEST);
        p.add(getTextLabel(), BorderLayout.CENTER);
        p.add(getRightButtons(), BorderLayout.EAST);
        return p;
    }

    private JComponent getTextLabel() {
        mLabel = new JLabel();
        // The label width is fixed to that of "WWW 2008" so the arrow buttons do not move when
        // month names differ in length.
        int w = getFontMetrics(mLabel.getFont()).stringWidth("WWW 2008");
        mLabel.setPreferredSize(new Dimension(w, mLabel.getPreferredSize().height));
        mLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return mLabel;
    }

    /**
     * Returns the translated caption and its first letter upper-cased for mnemonic and shortcut,
     * such as {"Today", "T"}; with no translation it returns the key and a space.
     */
    private static String[] getBtnCaption(Locale l, String key) {
        String[] res = {key, " "};

        String caption = UIADateDataType.getNlsString(l, key);

        if (caption != null && caption.length() > 0) {
            res[0] = caption;
            res[1] = caption.substring(0, 1).toUpperCase();
        }

        return res;
    }

    /**
     * Reverses the constructor's UK mapping so caption lookups use the locale the caller passed.
     */
    public Locale getTranslationLocale() {
        Locale locale = fLocale;
        if (locale.equals(Locale.UK)) {
            locale = Locale.ENGLISH;
        }
        return locale;
    }

    private JPanel getBottomButtons(boolean noDateButtonVisible) {
        JPanel p = new JPanel();
        p.setLayout(new ColumnLayout(2, -3, 10, 0));
        p.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
        p.setBackground(getBackground());
        p.setOpaque(isOpaque());

        Locale locale = getTranslationLocale();

        String[] cap = getBtnCaption(locale, "TODAY");

        mBtnToday = new JButton(cap[0]);
        // The mnemonic is the first character of the caption letter, a space when no translation
        // was found.
        mBtnToday.setMnemonic(cap[1].toCharArray()[0]);
        mBtnToday.setFocusable(false);
        // Registered here whatever the legacy flag says; setDisableLegacyKeyStrokes removes it
        // later.
        mBtnToday.registerKeyboardAction(e -> selectToday(), KeyStroke.getKeyStroke(cap[1]), WHEN_IN_FOCUSED_WINDOW);
        mBtnToday.addActionListener(e -> selectToday());
        cap = getBtnCaption(locale, "NO_DATE");
        mBtnNoDate = new JButton(cap[0]);
        mBtnNoDate.setVisible(noDateButtonVisible);
        mBtnNoDate.setMnemonic(cap[1].toCharArray()[0]);
        mBtnNoDate.setFocusable(false);
        // The shortcut exists only for a visible button, while the action listener is always
        // added, so a later setNoDateButtonVisible(true) needs only the key stroke.
        if (noDateButtonVisible) {
            mBtnNoDate.registerKeyboardAction(e -> setNoDate(), KeyStroke.getKeyStroke(cap[1]), WHEN_IN_FOCUSED_WINDOW);
        }
        mBtnNoDate.addActionListener(e -> setNoDate());

        p.add(mBtnToday);
        p.add(mBtnNoDate);

        return p;
    }

    /**
     * Takes today's date with the selected time of day, for example selected 14 Mar 09:30:00 and
     * today 2 May give 2 May 09:30:00, redraws that month, highlights it and notifies listeners.
     */
    private void selectToday() {
        Calendar c = createCalendar();
        c.set(Calendar.HOUR_OF_DAY, fSelectedDateCalendar.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, fSelectedDateCalendar.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, fSelectedDateCalendar.get(Calendar.SECOND));
        setSelectedDate(c.getTime());
        // Writes today's fields into the selected calendar once more after setSelectedDate, before
        // the highlight and the notification.
        fSelectedDateCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        setSelectedDay(getDayButton(fSelectedDateCalendar.getTime()));
        fireDateSelected();
    }

    private JPanel getLeftButtons() {
        JPanel p = new JPanel();
        // Right alignment keeps the back buttons next to the month label.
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
        p.setOpaque(false);
        return p;
    }

    private JPanel createCalendarPane() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(0, 0));
        p.setBackground(getBackground());
        p.setOpaque(isOpaque());

        JPanel pGrid = new JPanel();
        // The grid holds eight cells per row: a header row of eight labels, then per week a number
        // label and seven day buttons.
        pGrid.setLayout(new DynamicGridLayout(8, 8, 2, 2).fixedColumns(0));
        pGrid.setBorder(BorderFactory.createEmptyBorder(1, 3, 2, 0));

        p.add(pGrid, BorderLayout.CENTER);

        fDayHeaderLabels = new JLabel[8];
        for (int i = 0; i < 8; i++) {
            JLabel l;
            fDayHeaderLabels[i] = l = createDayHeaderLabels();
            pGrid.add(l);
        }
        setDayHeaderLabelTexts();

        mDays = new JButton[49];
        mKWLabels = new JLabel[7];
        // Before each seventh button a week label is added, so every grid row reads label then
        // seven days; buttons stay hidden until adaptDayLabels fills them.
        for (int i = 0; i < 49; i++) {
            if (i % 7 == 0) {
                JLabel l;
                mKWLabels[i / 7] = l = createDayHeaderLabels();
                pGrid.add(l);
            }
            mDays[i] = new JButton(Integer.toString(i));
            mDays[i].setContentAreaFilled(false);
            mDays[i].setName(Integer.toString(i));
            mDays[i].addMouseListener(fDaySelectionListener);
            mDays[i].setVisible(false);
            mDays[i].setFocusable(false);
            // Each button gets its own UI instance.
            UIABasicButtonUI ui = UIABasicButtonUI.createUI(mDays[i]);
            mDays[i].setUI(ui);
            pGrid.add(mDays[i]);
        }
        return p;
    }

    private JButton getSubMonth() {
        ShiftAction subMonthAction = new ShiftAction(0, -1, 0);
        JButton monthBackButton = createNavigationButton(BACK_MONTH_ICON, e -> {
            subMonthAction.actionPerformed(e);
            updateSelectedDate();
        });
        adjustButton(monthBackButton);
        return monthBackButton;
    }

    private JButton getSubYear() {
        ShiftAction subYearAction = new ShiftAction(-1, 0, 0);
        JButton yearBackButton = createNavigationButton(BACK_YEAR_ICON, e -> {
            subYearAction.actionPerformed(e);
            updateSelectedDate();
        });
        adjustButton(yearBackButton);
        return yearBackButton;
    }

    private JButton getAddMonth() {
        ShiftAction addMonthAction = new ShiftAction(0, 1, 0);
        JButton monthForwardButton = createNavigationButton(FORWARD_MONTH_ICON, e -> {
            addMonthAction.actionPerformed(e);
            updateSelectedDate();
        });
        adjustButton(monthForwardButton);
        return monthForwardButton;
    }

    private JButton getAddYear() {
        ShiftAction addYearAction = new ShiftAction(1, 0, 0);
        JButton yearForwardButton = createNavigationButton(FORWARD_YEAR_ICON, e -> {
            addYearAction.actionPerformed(e);
            updateSelectedDate();
        });
        adjustButton(yearForwardButton);
        return yearForwardButton;
    }

    private void adjustButton(JButton b) {
        b.setFocusable(false);
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        b.setContentAreaFilled(false);
        UIABasicButtonUI ui = UIABasicButtonUI.createUI(b);
        b.setUI(ui);
    }

    /**
     * Monday always comes first, whatever the locale's first weekday, to match convertDayOfWeek;
     * each short name goes through StringUtil.trim with a dot.
     */
    private void setDayHeaderLabelTexts() {
        DateFormatSymbols dfs = new DateFormatSymbols(fLocale);
        fDayHeaderLabels[0].setText(" ");
        fDayHeaderLabels[1].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.MONDAY], '.'));
        fDayHeaderLabels[2].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.TUESDAY], '.'));
        fDayHeaderLabels[3].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.WEDNESDAY], '.'));
        fDayHeaderLabels[4].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.THURSDAY], '.'));
        fDayHeaderLabels[5].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.FRIDAY], '.'));
        fDayHeaderLabels[6].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.SATURDAY], '.'));
        fDayHeaderLabels[7].setText(StringUtil.trim(dfs.getShortWeekdays()[Calendar.SUNDAY], '.'));
    }

    private static JLabel createDayHeaderLabels() {
        JLabel headerLabel = new JLabel() {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                // A minimum width of 30 keeps header and week-number columns from shrinking to
                // their text.
                return new Dimension(Math.max(30, dim.width), dim.height);
            }
        };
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
     * Formats take whatever fLocale and fTimeZone hold at the time of the call.
     */
    private SimpleDateFormat createDateFormat(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, fLocale);
        dateFormat.setTimeZone(fTimeZone);
        return dateFormat;
    }

    private Calendar createCalendar() {
        Calendar cal = GregorianCalendar.getInstance(fTimeZone, fLocale);
        // With four minimal days, week 1 is the first week holding at least four days of the new
        // year, so 1 Jan 2021, a Friday, falls in the last week of 2020.
        cal.setMinimalDaysInFirstWeek(4);
        return cal;
    }

    @Override
    public void addDateSelectionListener(DateSelectionListener dateSelectedListener) {
        // Duplicates are kept, and such a listener is called once per add.
        fListeners.add(dateSelectedListener);
    }

    public void removeDateSelectionListener(DateSelectionListener dateSelectedListener) {
        // Removes one occurrence only.
        fListeners.remove(dateSelectedListener);
    }

    /**
     * Takes the highlight off the previous button, restoring its colour from FOREGROUND_PROPERTY,
     * and puts it on the given one; null just clears it.
     */
    private void setSelectedDay(JButton day) {
        if (fSelectedDayLabel != null) {
            fSelectedDayLabel.setOpaque(false);
            fSelectedDayLabel.setFont(fSelectedDayLabel.getFont().deriveFont(Font.PLAIN));
            fSelectedDayLabel.setForeground((Color) fSelectedDayLabel.getClientProperty("BG"));
        }
        fSelectedDayLabel = day;

        if (fSelectedDayLabel != null) {
            fSelectedDayLabel.setBackground(fSelectionBackground);
            fSelectedDayLabel.setForeground(fSelectionForeground);
            fSelectedDayLabel.setOpaque(true);
            fSelectedDayLabel.setFont(day.getFont().deriveFont(Font.BOLD));
        }
    }

    public void fireDateSelected() {
        // The sent date carries the selected calendar's time of day.
        Date date = fSelectedDateCalendar.getTime();
        DateSelectionListener[] listeners = fListeners.toArray(new DateSelectionListener[fListeners.size()]);
        for (DateSelectionListener listener : listeners) {
            listener.dateChosen(date);
        }
    }

    /**
     * Works on a fresh calendar set to the first of c's month, so adaptDayLabels can move it
     * without touching c; copying hour, minute and second gives every button's date the displayed
     * time of day.
     */
    private void layoutCalendarView(Calendar c) {
        Calendar calendar = createCalendar();
        calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
        adaptDayLabels(calendar);
        // Finds no button, and so clears the highlight, when the selected date lies outside the
        // shown days.
        setSelectedDay(getDayButton(fSelectedDateCalendar.getTime()));
    }

    /**
     * Works on a clone so the caller's calendar is not moved by DateUtil.setToWeekStart.
     */
    private int getKW(Calendar cal) {
        GregorianCalendar gc = (GregorianCalendar) cal.clone();
        DateUtil.setToWeekStart(gc);
        return (gc.get(Calendar.WEEK_OF_YEAR));
    }

    /**
     * All labels are cleared before each layout, so only the first day written into a row sets
     * that row's week number.
     */
    private void updateKWLabel(int day, Calendar cal) {
        JLabel lkw = mKWLabels[day / 7];
        if (StringUtil.isEmpty(lkw.getText())) {
            lkw.setText(String.valueOf(getKW(cal)));
        }
    }

    /**
     * Fills the grid from c, the first of the displayed month: three trailing days of the previous
     * month, the month itself, then up to three days of the next.
     */
    private void adaptDayLabels(Calendar c) {
        int daysToShowInOtherMonths = 2;
        int currentDay = 0;

        // Reset labels
        for (JButton mDay : mDays) {
            mDay.setVisible(false);
            mDay.setBorder(BorderFactory.createEmptyBorder(-1, -1, -1, -1));
            mDay.putClientProperty(DATE_CLIENT_PROPERTY, null);
            mDay.setBackground(Color.WHITE);
        }

        // Reset kw labels
        for (JLabel mKW : mKWLabels) {
            mKW.setText("");
        }

        // For March 2024: February has 29 days, so c goes to 27 Feb, a Tuesday, and dayofweek is
        // 1; buttons 1 to 3 get 27, 28 and 29 in grey.
        c.add(Calendar.MONTH, -1);
        int maxPrevMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, maxPrevMonthDays - daysToShowInOtherMonths);
        int dayofweek = convertDayOfWeek(c.get(Calendar.DAY_OF_WEEK));
        for (int i = 0, j = daysToShowInOtherMonths; i <= daysToShowInOtherMonths; i++, j--) {
            int day = maxPrevMonthDays - j;
            c.set(Calendar.DAY_OF_MONTH, day);
            mDays[dayofweek + i].setVisible(true);
            mDays[dayofweek + i].setText(Integer.toString(day));
            mDays[dayofweek + i].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[dayofweek + i].putClientProperty(FOREGROUND_PROPERTY, Color.GRAY);
            mDays[dayofweek + i].setForeground(Color.GRAY);
            updateKWLabel(dayofweek + i, c);
            currentDay = dayofweek + i;
        }
        // The index after the last grey day is where the 1st lands, in its weekday column: 1 Mar
        // 2024, a Friday, is index 4.
        currentDay += 1;

        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int maxCurrentMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int i = 0;
        int cnt = 0;
        // Month days run from currentDay on, with Sunday-column days in red; in the example March
        // fills indices 4 to 34, so cnt ends at 34.
        for (int dayIndex = currentDay; dayIndex < currentDay + maxCurrentMonthDays; dayIndex++, i++) {
            final int day = i + 1;
            c.set(Calendar.DAY_OF_MONTH, day);
            mDays[dayIndex].setVisible(true);
            mDays[dayIndex].setText(Integer.toString(day));
            mDays[dayIndex].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[dayIndex].putClientProperty(FOREGROUND_PROPERTY, getForegroundCol(dayIndex));
            mDays[dayIndex].setForeground(getForegroundCol(dayIndex));
            updateKWLabel(dayIndex, c);
            cnt = dayIndex;
        }

        // c is on the month's last day, so adding a month clamps, 31 Mar becoming 30 Apr, before
        // the day is set; the cnt bound keeps writes within the 49 buttons.
        c.add(Calendar.MONTH, 1);
        for (int day = 1; (cnt < mDays.length - 1) && (day <= daysToShowInOtherMonths + 1); day++, cnt++) {
            c.set(Calendar.DAY_OF_MONTH, day);
            mDays[cnt + 1].setVisible(true);
            mDays[cnt + 1].setText(Integer.toString(day));
            mDays[cnt + 1].putClientProperty(DATE_CLIENT_PROPERTY, c.getTime());
            mDays[cnt + 1].putClientProperty(FOREGROUND_PROPERTY, Color.GRAY);
            mDays[cnt + 1].setForeground(Color.GRAY);
            updateKWLabel(cnt + 1, c);
        }

        // Steps back to the displayed month for the heading, such as " Mar 2024 " in abbreviated
        // form.
        c.add(Calendar.MONTH, -1);
        mLabel.setText(" " + fMonthDateFormat.format(c.getTime()) + " " + c.get(Calendar.YEAR) + " ");
    }

    private Color getForegroundCol(int i) {
        // True for indices 6, 13 and so on up to 48, the Sunday column.
        if ((i + 1) % 7 == 0) {
            return Color.red;
        }
        return Color.black;
    }

    /**
     * Maps Calendar weekday constants to columns, Monday 0 to Sunday 6; any other value gives 0.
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

    private JButton getDayButton(Date selectedDate) {
        if (selectedDate == null) {
            return null;
        }
        // Hidden buttons have a null date and are skipped; the first button on the same calendar
        // day wins.
        for (JButton fDayLabel : mDays) {
            Date dayLabelDate = (Date) fDayLabel.getClientProperty(DATE_CLIENT_PROPERTY);
            if (dayLabelDate != null && equalInDate(selectedDate, dayLabelDate)) {
                return fDayLabel;
            }
        }
        return null;
    }

    /**
     * Compares year, month and day in the panel's zone, ignoring time of day, so 10 Mar 08:00 and
     * 10 Mar 23:59 match.
     */
    private boolean equalInDate(Date dateA, Date dateB) {
        Calendar calendarA = Calendar.getInstance(fTimeZone, fLocale);
        calendarA.setTime(dateA);
        Calendar calendarB = Calendar.getInstance(fTimeZone, fLocale);
        calendarB.setTime(dateB);
        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) && calendarA.get(Calendar.MONTH) == calendarB.get(Calendar.MONTH)
                && calendarA.get(Calendar.DATE) == calendarB.get(Calendar.DATE);
    }

    /**
     * Moves the displayed calendar by years, then months, then days, and redraws; the selected
     * calendar is not touched.
     */
    private class ShiftAction implements ActionListener {
        private final int fdayShift;
        private final int fYearShift;
        private final int fMonthShift;

        public ShiftAction(int yearShift, int monthShift, int dayShift) {
            fYearShift = yearShift;
            fMonthShift = monthShift;
            fdayShift = dayShift;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Calendar.add clamps the day, so 31 Jan plus one month gives 29 Feb 2024.
            fDisplayedDateCalendar.add(Calendar.YEAR, fYearShift);
            fDisplayedDateCalendar.add(Calendar.MONTH, fMonthShift);
            fDisplayedDateCalendar.add(Calendar.DATE, fdayShift);
            layoutCalendarView(fDisplayedDateCalendar);
        }
    }

    /**
     * Handles clicks and hover on the day buttons, which are the only components it is added to.
     */
    public class DaySelectionListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            // The highlight is set first, so fSelectedDayLabel is the clicked button on the next
            // line.
            setSelectedDay(getDayButton(event));

            Date d = (Date) fSelectedDayLabel.getClientProperty(DATE_CLIENT_PROPERTY);
            // The displayed calendar moves to the clicked date, in the neighbouring month for a
            // grey day; the grid is not redrawn here.
            fDisplayedDateCalendar.setTime(d == null ? new Date(System.currentTimeMillis()) : d);
            int selectedYear = fDisplayedDateCalendar.get(Calendar.YEAR);
            int selectedMonth = fDisplayedDateCalendar.get(Calendar.MONTH);
            // Year and month come from the stored date, the day from the button text; the time of
            // day is the one copied in at layout.
            int selectedDay = Integer.parseInt(getDayButton(event).getText());
            fSelectedDateCalendar.set(selectedYear, selectedMonth, selectedDay, fDisplayedDateCalendar.get(Calendar.HOUR_OF_DAY),
                    fDisplayedDateCalendar.get(Calendar.MINUTE), fDisplayedDateCalendar.get(Calendar.SECOND));

            fireDateSelected();
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            // Hovering makes a day bold.
            getDayButton(event).setFont(getDayButton(event).getFont().deriveFont(Font.BOLD));
        }

        @Override
        public void mouseExited(MouseEvent event) {
            JButton button = getDayButton(event);
            // Leaving a plain day makes it plain again; the selected day is re-highlighted through
            // setSelectedDay, which resets and reapplies its styling.
            if (fSelectedDayLabel != button) {
                button.setFont(getDayButton(event).getFont().deriveFont(Font.PLAIN));
            } else {
                setSelectedDay(button);
            }
        }

        private JButton getDayButton(MouseEvent event) {
            return (JButton) event.getSource();
        }
    }

    public boolean isNoDateButtonVisible() {
        return mBtnNoDate.isVisible();
    }

    public void setNoDateButtonVisible(boolean noDateButtonVisible) {
        mBtnNoDate.setVisible(noDateButtonVisible);

        String[] cap = getBtnCaption(getTranslationLocale(), "NO_DATE");
        // The shortcut is the caption's upper-cased first letter, the same stroke the constructor
        // registered.
        KeyStroke ks = KeyStroke.getKeyStroke(cap[1]);
        if (noDateButtonVisible && !isDisableLegacyKeyStrokes()) {
            mBtnNoDate.registerKeyboardAction(e -> setNoDate(), ks, WHEN_IN_FOCUSED_WINDOW);
        } else {
            mBtnNoDate.unregisterKeyboardAction(ks);
        }
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // Passes the setting on to the three sub-panes once initCalendarView has created them;
        // before that they are null.
        super.setOpaque(isOpaque);
        if (mNavigationPane != null) {
            mNavigationPane.setOpaque(isOpaque);
        }
        if (mCalenderPane != null) {
            mCalenderPane.setOpaque(isOpaque);
        }
        if (mButtonPane != null) {
            mButtonPane.setOpaque(isOpaque);
        }
    }

    @Override
    public void setBackground(Color bg) {
        // Same pass-through as setOpaque, needed because the constructor calls this before the
        // panes exist.
        super.setBackground(bg);
        if (mNavigationPane != null) {
            mNavigationPane.setBackground(bg);
        }
        if (mCalenderPane != null) {
            mCalenderPane.setBackground(bg);
        }
        if (mButtonPane != null) {
            mButtonPane.setBackground(bg);
        }
    }

    public boolean isSelectDateOnNavigation() {
        return mSelectDateOnNavigation;
    }

    public void setSelectDateOnNavigation(boolean selectDateOnNavigation) {
        mSelectDateOnNavigation = selectDateOnNavigation;
    }

    public boolean isDisableLegacyKeyStrokes() {
        return mDisableLegacyKeyStrokes;
    }

    /**
     * Adds or removes both letter shortcuts at once; the No date one is added back only while its
     * button is visible.
     */
    public void setDisableLegacyKeyStrokes(boolean disableLegacyKeyStrokes) {
        mDisableLegacyKeyStrokes = disableLegacyKeyStrokes;

        Locale locale = getTranslationLocale();
        String[] capToday = getBtnCaption(locale, "TODAY");
        String[] capNoDate = getBtnCaption(locale, "NO_DATE");

        if (mDisableLegacyKeyStrokes) {
            mBtnToday.unregisterKeyboardAction(KeyStroke.getKeyStroke(capToday[1]));
            mBtnNoDate.unregisterKeyboardAction(KeyStroke.getKeyStroke(capNoDate[1]));
        } else {
            mBtnToday.registerKeyboardAction(e -> selectToday(), KeyStroke.getKeyStroke(capToday[1]), WHEN_IN_FOCUSED_WINDOW);

            if (mBtnNoDate.isVisible()) {
                mBtnNoDate.registerKeyboardAction(e -> setNoDate(), KeyStroke.getKeyStroke(capNoDate[1]), WHEN_IN_FOCUSED_WINDOW);
            }
        }
    }

}
