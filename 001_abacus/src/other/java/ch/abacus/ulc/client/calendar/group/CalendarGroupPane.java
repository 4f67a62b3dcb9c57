/*
 * Shows one day side by side for several attendees, one column per CalendarAttendee, under the
 * same day/week navigation bar as the single-day pane; its label shows the full date.
 * setDateInternal records the day, fetches events for the day window, and passes one start date
 * per attendee to updateColumns. It then updates the selection and captions and renders.
 * createCalendarColumn reads mAttendees by index, so the constructor and setColumns both assign
 * the list before calling initColumns. Each column later keeps only its own attendee's events.
 */
package ch.abacus.ulc.client.calendar.group;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee;
import ch.abacus.ulc.client.calendar.lib.CalendarColumn;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarDayRenderer;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventListener;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CalendarGroupPane extends CalendarColumnPane implements ActionListener, ICalendarDateListener, ICalendarEventListener {

  private JLabel mDayLabel;
  private JButton mLeftDayButton, mLeftWeekButton, mRightDayButton, mRightWeekButton;
  private Date mCurrentDay;
  /**
   * One entry per column, in column order; the constructor makes sure it has at least one entry.
   */
  private List<CalendarAttendee> mAttendees;

  public CalendarGroupPane(@Nonnull final Locale pLocale, @Nonnull final UIACalendarPane pFocusComponent, @Nonnull final List<CalendarAttendee> pCalendarUsers) {
    super(pLocale, pFocusComponent);
    final Calendar lFirstDate = Calendar.getInstance();
    lFirstDate.setTime(new Date());
    mCurrentDay = lFirstDate.getTime();

    mAttendees = pCalendarUsers;
    // This adds to the caller's own list, so an empty input becomes one column for a default
    // attendee and the size read below counts it.
    if (mAttendees.isEmpty()) {
      mAttendees.add(new CalendarAttendee());
    }

    initColumns(pCalendarUsers.size());

    mLeftDayButton = new JButton(Utilities.getIconByID(Icons.MOVE_LEFT));
    mLeftDayButton.setFocusable(false);
    mLeftDayButton.addActionListener(this);
    mRightDayButton = new JButton(Utilities.getIconByID(Icons.MOVE_RIGHT));
    mRightDayButton.setFocusable(false);
    mRightDayButton.addActionListener(this);

    mLeftWeekButton = new JButton(Utilities.getIconByID(Icons.MOVE_ALL_LEFT));
    mLeftWeekButton.setFocusable(false);
    mLeftWeekButton.addActionListener(this);
    mRightWeekButton = new JButton(Utilities.getIconByID(Icons.MOVE_ALL_RIGHT));
    mRightWeekButton.setFocusable(false);
    mRightWeekButton.addActionListener(this);

    mDayLabel = new JLabel();
    mDayLabel.setFont(mDayLabel.getFont().deriveFont(Font.BOLD, 16.0f));
    mDayLabel.setHorizontalAlignment(SwingConstants.CENTER);

    final int border = UIALookAndFeelHelper.getScalingFactor().scale(8);
    final JPanel lLeftButtonPanel = new JPanel();
    lLeftButtonPanel.setLayout(new GridLayout(1, 2, border, border));
    lLeftButtonPanel.setOpaque(false);
    lLeftButtonPanel.add(mLeftWeekButton);
    lLeftButtonPanel.add(mLeftDayButton);
    final JPanel lRightButtonPanel = new JPanel();
    lRightButtonPanel.setLayout(new GridLayout(1, 2, border, border));
    lRightButtonPanel.setOpaque(false);
    lRightButtonPanel.add(mRightDayButton);
    lRightButtonPanel.add(mRightWeekButton);

    final JPanel lNavigationPanel = new JPanel();
    lNavigationPanel.setLayout(new BorderLayout(border, border));
    lNavigationPanel.setOpaque(false);
    lNavigationPanel.add(lLeftButtonPanel, BorderLayout.WEST);
    lNavigationPanel.add(lRightButtonPanel, BorderLayout.EAST);
    lNavigationPanel.add(mDayLabel);

    add(lNavigationPanel, BorderLayout.NORTH);
  }

  @Nonnull
  @Override
  protected ICalendarDayRenderer createRenderer() {
    return new CalendarDayRenderer();
  }

  // RENDERER

  @Override
  public void refresh() {
    // Reloads even when the day is unchanged, for example after setColumns swapped the attendees.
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
    // Equality is by millisecond, so a different time on the same day still reloads.
    if (mCurrentDay.equals(pDate)) {
      return;
    }

    setDateInternal(pDate);
  }

  private void setDateInternal(@Nonnull final Date pDate) {
    mCurrentDay = pDate;
    final Calendar lCalendar = Calendar.getInstance();
    lCalendar.clear();
    lCalendar.setTime(pDate);
    // The caption is the full date in the user's locale, not the week caption used by the
    // single-day pane.
    mDayLabel.setText(CalendarDateUtils.getDateCaption(CalendarDateUtils.CaptionSize.Full, pDate, getUserLocale()));
    lCalendar.set(Calendar.HOUR_OF_DAY, 0);
    lCalendar.set(Calendar.MINUTE, 0);
    lCalendar.set(Calendar.SECOND, 0);
    lCalendar.set(Calendar.MILLISECOND, 0);
    final Date lStartDate = lCalendar.getTime();
    // The window runs from 00:00:00.000 to 23:59:59.999 of pDate's day.
    lCalendar.set(Calendar.HOUR_OF_DAY, 23);
    lCalendar.set(Calendar.MINUTE, 59);
    lCalendar.set(Calendar.SECOND, 59);
    lCalendar.set(Calendar.MILLISECOND, 999);
    final Date lEndDate = lCalendar.getTime();

    fetchEvents(lStartDate, lEndDate);

    // Every column gets the same start date; for three attendees the array holds three references
    // to one midnight Date.
    final Date[] lDates = new Date[mAttendees.size()];
    Arrays.fill(lDates, lStartDate);
    updateColumns(lDates);
    setDateOfWeek(pDate, null);
    updateHeaderCaptions();

    render();
  }

  @Nonnull
  @Override
  protected CalendarColumn createCalendarColumn(@Nonnull final UIACalendarPane pFocusComponent, @Nonnull final ComponentListener pAdapter, final int pIndex) {
    if (pIndex > mAttendees.size()) {
      throw new IllegalArgumentException("No calendar attendee with index " + pIndex + " found.");
    }
    // Column i gets a header for attendee i, and the adapter is told of that header's component
    // events.
    final CalendarUserColumnHeader lHeader = new CalendarUserColumnHeader(getUserLocale(), mAttendees.get(pIndex));
    lHeader.addComponentListener(pAdapter);
    return new CalendarUserColumn(pFocusComponent, lHeader);
  }

  // EVENTS

  @Override
  public void actionPerformed(@Nonnull final ActionEvent pE) {
    // Calendar.add keeps the time of day and rolls over months and years; a week step moves seven
    // days.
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
      // Only the four navigation buttons register this listener, so any other source is rejected.
      throw new IllegalArgumentException("Unknown source for action " + pE);
    }
    setDate(lCalendar.getTime());

  }

  /**
   * Stores the selection in inherited fields and renders it, then notifies day listeners and then
   * event listeners; pEvent is null for a date-only selection.
   */
  private void setDateOfWeek(@Nonnull final Date pDate, @Nullable final CalendarEvent pEvent) {
    mSelectedDate = pDate;
    mSelectedEvent = pEvent;
    render();
    fireDaySelected(pDate);
    fireEventSelected(pEvent, pDate);
  }

  /**
   * Only rebuilds the columns; the caller must call refresh to load events, and this does not
   * guard against an empty list.
   */
  public void setColumns(@Nonnull final List<CalendarAttendee> pAttendees) {
    mAttendees = pAttendees;
    initColumns(pAttendees.size());
  }
}
