/*
 * Shows one calendar day under a navigation bar. Four buttons step the day by one day or one week,
 * and a centre label shows the calendar week and year. Every change of day runs through
 * setDateInternal: it records the day, builds that day's 00:00 to 23:59:59.999 window, fetches its
 * events, updates the single column and header captions, and renders. setDate skips that reload
 * when the timestamp is unchanged, while refresh always reloads. setDateOfWeek stores the selected
 * date and event in inherited fields, renders, and then notifies listeners.
 */
package ch.abacus.ulc.client.calendar.day;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A single-day calendar element with time-hierachy.
 */
class CalendarDayPane extends CalendarColumnPane implements ActionListener {

  private final JLabel mDayLabel;
  private final JButton mLeftDayButton, mLeftWeekButton, mRightDayButton, mRightWeekButton;
  /**
   * Full timestamp of the shown day, not cut to midnight; it starts at construction time, and
   * refresh and the navigation buttons work from it.
   */
  private Date mCurrentDay;

  CalendarDayPane(@Nonnull final Locale locale, @Nonnull final UIACalendarPane proxy) {
    super(locale, proxy);

    initColumns(1);

    // The Calendar round trip yields the current instant, so a new pane shows today until a date
    // is set.
    final Calendar lFirstDate = Calendar.getInstance();
    lFirstDate.setTime(new Date());
    mCurrentDay = lFirstDate.getTime();

    mLeftWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_LEFT));
    // The buttons are not focusable, so clicking one leaves keyboard focus where it was.
    mLeftWeekButton.setFocusable(false);
    mLeftWeekButton.addActionListener(this);

    mLeftDayButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_LEFT));
    mLeftDayButton.setFocusable(false);
    mLeftDayButton.addActionListener(this);

    mRightDayButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_RIGHT));
    mRightDayButton.setFocusable(false);
    mRightDayButton.addActionListener(this);

    mRightWeekButton = new JButton(UIUtilities.getIconByID(Icons.MOVE_ALL_RIGHT));
    mRightWeekButton.setFocusable(false);
    mRightWeekButton.addActionListener(this);

    mDayLabel = new JLabel();
    mDayLabel.setFont(mDayLabel.getFont().deriveFont(Font.BOLD, 16.0f));
    mDayLabel.setHorizontalAlignment(SwingConstants.CENTER);

    final int border = UIALookAndFeelHelper.getScalingFactor().scale(8);
    final JPanel leftButtons = new JPanel();
    leftButtons.setLayout(new GridLayout(1, 2, border, border));
    leftButtons.setOpaque(false);
    leftButtons.add(mLeftWeekButton);
    leftButtons.add(mLeftDayButton);
    final JPanel rightButtons = new JPanel();
    rightButtons.setLayout(new GridLayout(1, 2, border, border));
    rightButtons.setOpaque(false);
    rightButtons.add(mRightDayButton);
    rightButtons.add(mRightWeekButton);

    final JPanel navigation = new JPanel();
    navigation.setLayout(new BorderLayout(border, border));
    navigation.setOpaque(false);
    navigation.add(leftButtons, BorderLayout.WEST);
    navigation.add(rightButtons, BorderLayout.EAST);
    navigation.add(mDayLabel);

    add(navigation, BorderLayout.NORTH);
  }

  @Nonnull
  @Override
  protected ICalendarDayRenderer createRenderer() {
    return new CalendarDayRenderer();
  }

  // RENDER

  @Override
  public void refresh() {
    // Unlike setDate, this reloads unconditionally, so events are fetched again even when the day
    // is unchanged.
    setDateInternal(mCurrentDay);
  }


  @Override
  public void setSelectedDate(@Nonnull final Date pDate) {
    final Calendar lCalendar = Calendar.getInstance();
    lCalendar.setTime(pDate);
    setDate(pDate);
    setDateOfWeek(pDate, null);
  }

  @Override
  public void setSelectedEvent(@Nonnull final CalendarEvent pEvent) {
    final Date lDate = pEvent.getStartTime();
    final Calendar lCalendar = Calendar.getInstance();
    lCalendar.setTime(lDate);
    setDate(lDate);
    setDateOfWeek(lDate, pEvent);
  }

  private void setDate(@Nonnull final Date pDate) {
    // Date.equals compares milliseconds, so another time on the same day still counts as a change
    // and reloads.
    if (mCurrentDay.equals(pDate)) {
      return;
    }
    setDateInternal(pDate);
  }

  private void setDateInternal(@Nonnull final Date pDate) {

    mCurrentDay = pDate;

    // Both the week number and the year come from the marker day, not from pDate, so the label's
    // year follows that day.
    final LocalDate lWeekMarkerDay = getWeekMarkerDay(convertToLocalDateViaInstant(pDate));
    final int lWeekOfYear = getWeekOfYear(lWeekMarkerDay);
    final int lYear = lWeekMarkerDay.getYear();

    mDayLabel.setText(CalendarCaptions.get(CalendarCaptions.Caption.CalendarWeek) + " " + lWeekOfYear + ", " + lYear);

    // The window runs from 00:00:00.000 to 23:59:59.999 of pDate's day in the default time zone.
    final Calendar lCalendar = Calendar.getInstance();
    lCalendar.clear();
    lCalendar.setTime(pDate);
    lCalendar.set(Calendar.HOUR_OF_DAY, 0);
    lCalendar.set(Calendar.MINUTE, 0);
    lCalendar.set(Calendar.SECOND, 0);
    lCalendar.set(Calendar.MILLISECOND, 0);
    final Date lStartDate = lCalendar.getTime();
    lCalendar.set(Calendar.HOUR_OF_DAY, 23);
    lCalendar.set(Calendar.MINUTE, 59);
    lCalendar.set(Calendar.SECOND, 59);
    lCalendar.set(Calendar.MILLISECOND, 999);
    final Date lEndDate = lCalendar.getTime();

    fetchEvents(lStartDate, lEndDate);

    updateColumns(lStartDate);
    setDateOfWeek(pDate, null);
    updateHeaderCaptions();

    render();
  }

  // EVENTS

  @Override
  public void actionPerformed(@Nonnull final ActionEvent pE) {
    // Calendar.add keeps the time of day and rolls over months and years; for example, 31 December
    // plus one day gives 1 January, and a week step moves seven days.
    final Calendar lCalendar = Calendar.getInstance();
    lCalendar.clear();
    lCalendar.setTime(mCurrentDay);

    if (pE.getSource().equals(mLeftDayButton)) {
      lCalendar.add(Calendar.DAY_OF_MONTH, -1);
    } else if (pE.getSource().equals(mRightDayButton)) {
      lCalendar.add(Calendar.DAY_OF_MONTH, 1);
    } else if (pE.getSource().equals(mLeftWeekButton)) {
      lCalendar.add(Calendar.WEEK_OF_YEAR, -1);
    } else if (pE.getSource().equals(mRightWeekButton)) {
      lCalendar.add(Calendar.WEEK_OF_YEAR, 1);
    } else {
      throw new IllegalArgumentException("Unknown source for action " + pE);
    }
    setDate(lCalendar.getTime());
  }

  /**
   * pEvent is null when only a date was chosen; day listeners are notified before event listeners.
   */
  private void setDateOfWeek(@Nonnull final Date pDate, @Nullable final CalendarEvent pEvent) {
    mSelectedDate = pDate;
    mSelectedEvent = pEvent;
    render();
    fireDaySelected(pDate);
    fireEventSelected(pEvent, pDate);
  }
}
