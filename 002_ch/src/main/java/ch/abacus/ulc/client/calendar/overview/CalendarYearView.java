/*
 * Shows the twelve months of one year as a 3 by 4 grid of month elements and tracks the browsed
 * date in mCurrentDate, apart from the selected date kept by the base class. setSelectedDate,
 * browseTo, browseLeft and browseRight all set mCurrentDate, rebuild the grid and re-render the
 * highlight. Because of this, mCurrentDate must be set by setSelectedDate or browseTo before
 * browsing, captions or presses are used. Pressing a month's label moves mCurrentDate into that
 * month and fires an ActionEvent with this view as source, which the overview pane answers by
 * zooming in.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The CalendarYearView {@link CalendarYearView} shows a year with all its twelve months.
 *
 */
class CalendarYearView extends CalendarBaseView implements MouseListener {

    private JPanel mMonthGrid;

    private Date mCurrentDate;

    /**
     * Holds the elements in grid order, index 0 to 11, matching the Calendar.MONTH numbering used
     * by addMonth and mousePressed.
     */
    private ArrayList<CalendarMonthElement> mMonths;

    private Locale mLocale;

    private final UAScalingFactor mScalingFactor = UIALookAndFeelHelper.getScalingFactor();

    private UIACalendarPane mFocusComponent;

    /**
     * Constructor CalendarYearView. Creates the GUI and the month elements.
     */
    public CalendarYearView(final @Nonnull Locale locale, final @Nonnull UIACalendarPane focusComponent) {
        mFocusComponent = focusComponent;
        mLocale = locale;

        mMonthGrid = new JPanel(new GridLayout(3, 4));
        mMonthGrid.setOpaque(false);

        mMonths = new ArrayList<CalendarMonthElement>();

        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        int eight = scalingFactor.scale(8);
        mMonthGrid.setBorder(new EmptyBorder(eight, 0, 0, 0));

        createGrid();

        add(mMonthGrid);
    }

    /**
     * Adds the month elements to the layout and sets the borders inner and outer.
     */
    private void createGrid() {

        // Old labels are detached first so the discarded elements no longer call mousePressed on
        // this view.
        for (final CalendarMonthElement month : mMonths) {
            month.getLabel().removeMouseListener(this);
        }

        mMonthGrid.removeAll();
        mMonths.clear();

        // The third flag is set only for the bottom row (months 8 to 11) and the fourth only for
        // the right column (months 3, 7 and 11), so edge cells get different borders from inner
        // ones.
        CalendarColumnPane.setBorder(addMonth(0), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(1), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(2), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(3), true, true, false, true);
        CalendarColumnPane.setBorder(addMonth(4), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(5), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(6), true, true, false, false);
        CalendarColumnPane.setBorder(addMonth(7), true, true, false, true);
        CalendarColumnPane.setBorder(addMonth(8), true, true, true, false);
        CalendarColumnPane.setBorder(addMonth(9), true, true, true, false);
        CalendarColumnPane.setBorder(addMonth(10), true, true, true, false);
        CalendarColumnPane.setBorder(addMonth(11), true, true, true, true);
    }

    /**
     * Adds a single month with the given number.
     * 
     * @param month
     *            the month number
     * @return the added panel
     */
    private CalendarMonthElement addMonth(final int month) {
        CalendarMonthElement monthLabel = new CalendarMonthElement(mLocale, month, mFocusComponent);
        // Minimum, maximum and preferred size are all the same scaled 50 pixels, so every cell
        // asks for one square size.
        monthLabel.setMinimumSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.setMaximumSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.setPreferredSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.getLabel().addMouseListener(this);
        mMonthGrid.add(monthLabel);
        mMonths.add(monthLabel);
        return monthLabel;
    }

    @Override
    public void setSelectedDate(final @Nonnull Date date) {
        // The base class stores the selection that render compares against, and the view also
        // jumps to that date.
        super.setSelectedDate(date);
        mCurrentDate = date;
        createGrid();
        render();
    }

    @Override
    public void browseTo(final @Nonnull Date date) {
        // Only the browsed date changes here, so no month is highlighted when the selected date
        // lies in another year.
        mCurrentDate = date;
        createGrid();
        render();
    }

    @Override
    public void browseLeft() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Calendar.add clamps a day that no longer exists, so the 29th of February becomes the
        // 28th in a non-leap year.
        calendar.add(Calendar.YEAR, -1);
        mCurrentDate = calendar.getTime();
        createGrid();
        render();
    }

    @Override
    public void browseRight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        calendar.add(Calendar.YEAR, 1);
        mCurrentDate = calendar.getTime();
        createGrid();
        render();
    }

    /**
     * Renders the panels states. The current month's panel is highlighted.
     */
    private void render() {
        for (final CalendarMonthElement monthLabel : mMonths) {
            // A month is highlighted only when it is mCurrentDate's month and the selected date
            // falls in mCurrentDate's year, so after browsing one year ahead no cell is
            // highlighted.
            if (CalendarDateUtils.sameMonth(getCurrentDate(), monthLabel.getMonth()) && CalendarDateUtils.sameYear(getSelectedDate(), mCurrentDate)) {
                monthLabel.setBackground(CalendarColorConst.SELECTION);
            }
            else {
                monthLabel.setBackground(CalendarColorConst.PLAIN);
            }
        }
    }

    @Override
    public @Nonnull String getTopCaption() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    @Override
    public @Nonnull Date getCurrentDate() {
        return mCurrentDate;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // ignore
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The cast holds because this listener is attached only to labels created in addMonth,
        // whose parent is their CalendarMonthElement.
        CalendarMonthElement month = (CalendarMonthElement) ((JLabel) e.getSource()).getParent();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Adding the month difference lands in the pressed month of the same year. With
        // mCurrentDate in March (2) and November (10) pressed, 8 months are added, and a day too
        // large is clamped, so the 31st becomes the 30th.
        calendar.add(Calendar.MONTH, month.getMonth() - calendar.get(Calendar.MONTH));
        mCurrentDate = calendar.getTime();
        render();

        // The overview pane recognizes this event by its source, this view.
        ActionEvent action = new ActionEvent(this, 0, "");
        notifyActionListeners(action);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // ignore
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // ignore
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // ignore
    }

}
