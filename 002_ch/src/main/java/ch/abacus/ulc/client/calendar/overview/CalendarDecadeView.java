/*
 * Shows a decade as a 3 by 4 grid of year cells and lets the user step ten years at a time or pick
 * a year by clicking. The browsed date mCurrentDate drives every step: setSelectedDate, browseTo,
 * browseLeft and browseRight each change it, rebuild the cells with createGrid and recolor them
 * with render. The selected date inherited from the base view only decides which cell gets the
 * selection color. mCurrentDate stays null until setSelectedDate or browseTo runs, so the browsing
 * methods, getTopCaption and clicks need one of those calls first.
 */
package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.lib.CalendarColorConst;
import ch.abacus.ulc.client.calendar.lib.CalendarColumnPane;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class CalendarDecadeView extends CalendarBaseView {

    private final UAScalingFactor     mScalingFactor = UIALookAndFeelHelper.getScalingFactor();
    private JPanel                    mMonthGrid;
    private Date                      mCurrentDate;
    private ArrayList<CalendarYearElement> mYears;
    private MouseAdapter              mMouseAdapter;
    private UIACalendarPane           mFocusComponent;

    public CalendarDecadeView(@Nonnull UIACalendarPane uiaCalendarPane) {
        mFocusComponent = uiaCalendarPane;

        mMonthGrid = new JPanel(new GridLayout(3, 4));
        mMonthGrid.setOpaque(false);
        mYears = new ArrayList<>();

        UAScalingFactor sc = UIALookAndFeelHelper.getScalingFactor();
        int topMargin = sc.scale(8);
        mMonthGrid.setBorder(new EmptyBorder(topMargin, 0, 0, 0));

        // A click copies the clicked cell's year into the browsed date, keeping its month and day,
        // then recolors and notifies listeners. The selected date is left unchanged, and the grid
        // is not rebuilt.
        mMouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The listener sits on each cell's label, so the event source is that label and
                // its parent is the year cell.
                CalendarYearElement label = (CalendarYearElement) ((JLabel) e.getSource()).getParent();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mCurrentDate);
                calendar.set(Calendar.YEAR, label.getYear());
                mCurrentDate = calendar.getTime();
                render();
                ActionEvent actionEvent = new ActionEvent(CalendarDecadeView.this, 0, "");
                notifyActionListeners(actionEvent);
            }
        };

        add(mMonthGrid);
    }

    @Nonnull
    private CalendarYearElement addYear(int year) {
        final CalendarYearElement monthLabel = new CalendarYearElement(year, mFocusComponent);
        // Minimum, maximum and preferred size are all the same scaled 50 by 50, so each cell asks
        // its layout for one fixed size.
        monthLabel.setMinimumSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.setMaximumSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.setPreferredSize(new Dimension(mScalingFactor.scale(50), mScalingFactor.scale(50)));
        monthLabel.getLabel().addMouseListener(mMouseAdapter);
        mMonthGrid.add(monthLabel);
        mYears.add(monthLabel);
        return monthLabel;
    }

    @Override
    public void setSelectedDate(@Nonnull Date selectedDate) {
        super.setSelectedDate(selectedDate);
        mCurrentDate = selectedDate;
        createGrid();
        render();
    }

    @Override
    public void browseTo(@Nonnull Date date) {
        mCurrentDate = date;
        createGrid();
        render();
    }

    /**
     * Twelve cells are built, from one year before the decade to the year after it; for a browsed
     * year of 2017 the decade starts at 2010 and the cells run 2009 to 2020.
     */
    private void createGrid() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        int startYear = calendar.get(Calendar.YEAR) / 10 * 10;
        int endYear = startYear + 10;

        // The adapter is taken off the old labels before they are dropped, so discarded cells no
        // longer hold this view's listener.
        for (CalendarYearElement yearComponent : mYears) {
            yearComponent.getLabel().removeMouseListener(mMouseAdapter);
        }

        mMonthGrid.removeAll();
        mYears.clear();

        int count = 0;
        for (int i = startYear - 1; i < endYear + 1; i++) {
            // The border flags are true for the third row, counts 8 to 11, and for the fourth
            // column, counts 3, 7 and 11.
            CalendarColumnPane.setBorder(addYear(i), true, true, count >= 8, count % 4 == 3);
            count++;
        }
    }

    @Override
    public void browseLeft() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Moves the browsed date back one decade, for example 2017 to 2007, so the grid then
        // covers 2000 to 2009 plus the two edge years.
        calendar.add(Calendar.YEAR, -10);
        mCurrentDate = calendar.getTime();
        createGrid();
        render();
    }

    @Override
    public void browseRight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        calendar.add(Calendar.YEAR, 10);
        mCurrentDate = calendar.getTime();
        createGrid();
        render();
    }

    /**
     * The selected year always gets the selection color, even if it is an edge cell. Other years
     * inside the half-open decade [startYear, endYear) are plain, and the two edge years are
     * marked out of range.
     */
    private void render() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        int startYear = calendar.get(Calendar.YEAR) / 10 * 10;
        int endYear = startYear + 10;

        for (CalendarYearElement yearComponent : mYears) {
            calendar.setTime(getSelectedDate());
            if (yearComponent.getYear() == calendar.get(Calendar.YEAR)) {
                yearComponent.setBackground(CalendarColorConst.SELECTION);
            } else {
                if (yearComponent.getYear() >= startYear && yearComponent.getYear() < endYear) {
                    yearComponent.setBackground(CalendarColorConst.PLAIN);
                } else {
                    yearComponent.setBackground(CalendarColorConst.OUT_OF_RANGE);
                }
            }
        }
    }

    @Override
    @Nonnull
    public String getTopCaption() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);

        int startYear = calendar.get(Calendar.YEAR) / 10 * 10;
        int endYear = startYear + 10;
        // The caption shows the decade start and the following round year, so a browsed year of
        // 2017 gives "2010 - 2020".
        return startYear + " - " + endYear;
    }

    @Override
    @Nonnull
    public Date getCurrentDate() {
        return mCurrentDate;
    }
}
