package ch.abacus.ulc.client.calendar.overview;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.calendar.lib.CalendarEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarPane;
import ch.abacus.ulc.client.calendar.lib.ICalendarDateListener;
import ch.abacus.ulc.client.calendar.lib.ICalendarEventProvider;
import ch.abacus.ulc.client.calendar.lib.UIACalendarPane;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.VAlignment;
import ch.abacus.ulc.shared.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The CalendarOverviewPane displays several switchable views {@link CalendarBaseView}. The one with most details is the CalendarMonthView {@link CalendarMonthView} the view with
 * least details is the CalendarDecadeView {@link CalendarDecadeView}.
 * <p>
 * Every view allows zooming in and out. When the views switch from one to another the newly shown view gets the current date of the previous one.
 * {@link CalendarOverviewPane#setSelectedDate(Date)} is propagated to all views.
 *
 */
public class CalendarOverviewPane extends CalendarPane implements ActionListener, MouseListener {

    private JButton mLeftMonthButton;
    private JButton mRightMonthButton;
    private JLabel mTopLabel;
    private CalendarBaseView mCurrentView;
    /**
     * Views are ordered from least to most detail: decade, year, month. zoomIn and zoomOut step
     * one index, and the last entry is cast to CalendarMonthView, so this order must be kept.
     */
    private ArrayList<CalendarBaseView> mViews;
    /**
     * Created on the first add; null means no listener was ever registered.
     */
    private ArrayList<ICalendarDateListener> mListeners;
    private ArrayList<ICalendarDateListener> mDoubleclickListeners;
    private JPanel mContentPanel;

    /**
     * 
     * @param locale
     *            the how weekdays and months are captioned
     * @param focusComponent
     *            the {@link UIACalendarPane}
     */
    public CalendarOverviewPane(final @Nonnull Locale locale, final @Nonnull UIACalendarPane focusComponent) {
        super(locale, focusComponent);
        setLayout(new VerticalFlowLayout(HAlignment.Center, VAlignment.Top, 0, 0, true, false));
        setOpaque(false);

        mContentPanel = new JPanel(new BorderLayout());
        mContentPanel.setOpaque(false);

        // add the top panel
        JPanel topPanel = new JPanel(new BorderLayout(8, 8));
        mLeftMonthButton = new JButton(Utilities.getIconByID(Icons.MOVE_LEFT));
        mLeftMonthButton.setFocusable(false);
        // Both arrow buttons report here; actionPerformed tells them apart by event source.
        mLeftMonthButton.addActionListener(this);
        topPanel.add(mLeftMonthButton, BorderLayout.WEST);
        topPanel.setOpaque(false);

        mTopLabel = new JLabel();
        mTopLabel.setFont(mTopLabel.getFont().deriveFont(Font.BOLD));
        mTopLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mTopLabel.setOpaque(false);
        // Clicking the caption zooms out, and hovering shows a hand cursor unless the decade view
        // is shown.
        mTopLabel.addMouseListener(this);
        topPanel.add(mTopLabel, BorderLayout.CENTER);

        mRightMonthButton = new JButton(Utilities.getIconByID(Icons.MOVE_RIGHT));
        mRightMonthButton.setFocusable(false);
        mRightMonthButton.addActionListener(this);
        topPanel.add(mRightMonthButton, BorderLayout.EAST);
        mContentPanel.add(topPanel, BorderLayout.NORTH);

        setMinimumSize(new Dimension(100, 100));

        mViews = new ArrayList<CalendarBaseView>();
        CalendarDecadeView decadeView = new CalendarDecadeView(focusComponent);
        decadeView.addActionListener(this);
        mViews.add(decadeView);
        CalendarYearView yearView = new CalendarYearView(locale, focusComponent);
        yearView.addActionListener(this);
        mViews.add(yearView);
        CalendarMonthView monthView = new CalendarMonthView(locale, focusComponent);
        monthView.addActionListener(this);
        // Only the month view reports double clicks; they arrive in actionPerformed with a
        // CalendarDayElement as source.
        monthView.addDoubleClickListener(this);
        mViews.add(monthView);

        // Starts on the most detailed view, the month view.
        mCurrentView = mViews.get(mViews.size() - 1);
        mTopLabel.setText(mCurrentView.getTopCaption());
        mContentPanel.add(mCurrentView, BorderLayout.CENTER);

        add(mContentPanel);
    }

    @Override
    public void setSelectedDate(final @Nonnull Date selection) {
        // Every view gets the date, not only the shown one, so a later view switch shows the same
        // selection.
        for (CalendarBaseView view : mViews) {
            view.setSelectedDate(selection);
        }

        mTopLabel.setText(mCurrentView.getTopCaption());
    }

    @Override
    protected void setSelectedEvent(final @Nonnull CalendarEvent event) {
        // not needed, but must be implemented. So ignore it.
    }

    @Override
    protected void setSelection(final @Nullable CalendarEvent event, final @Nullable Date date) {
        // not needed, but must be implemented. So ignore it.
    }

    /**
     * Events only matter to the month view, which is the last entry of mViews.
     */
    public void setCalendarEventProvider(final @Nullable ICalendarEventProvider provider) {
        ((CalendarMonthView) mViews.get(mViews.size() - 1)).setCalendarEventProvider(provider);
    }

    @Override
    public void actionPerformed(final @Nonnull ActionEvent event) {
        if (event.getSource().equals(mLeftMonthButton)) {
            mCurrentView.browseLeft();
            mTopLabel.setText(mCurrentView.getTopCaption());
        }
        else if (event.getSource().equals(mRightMonthButton)) {
            mCurrentView.browseRight();
            mTopLabel.setText(mCurrentView.getTopCaption());
        }
        else if (event.getSource().equals(mTopLabel)) {
            zoomOut();
        }
        else if (event.getSource().equals(mCurrentView)) {
            // A pick in the year or decade view zooms in one level; a pick in the month view is a
            // day selection and goes to the date listeners.
            if (mCurrentView instanceof CalendarYearView) {
                zoomIn();
            }
            else if (mCurrentView instanceof CalendarDecadeView) {
                zoomIn();
            }
            else if (mCurrentView instanceof CalendarMonthView) {
                notifyActionListeners(mCurrentView.getSelectedDate());
                mTopLabel.setText(mCurrentView.getTopCaption());
            }
        }
        else if (event.getSource() instanceof CalendarDayElement) {
            notifyDoubleclickActionListeners(mCurrentView.getSelectedDate());
        }
    }

    /**
     * Zooms out. If current view is a month view is zooms over to the year view for example.
     */
    private void zoomOut() {
        // On the decade view (index 0) there is nothing coarser, so nothing happens.
        int index = mViews.indexOf(mCurrentView);
        if (index > 0) {
            final CalendarBaseView view = mViews.get(index - 1);
            setCurrentView(view);
        }
    }

    private void setCurrentView(final CalendarBaseView view) {
        // The new view takes its date from the outgoing view, so this must run before mCurrentView
        // is replaced.
        view.browseTo(mCurrentView.getCurrentDate());
        mContentPanel.remove(mCurrentView);
        // Without constraint BorderLayout places the view in CENTER, where the removed view was.
        mContentPanel.add(view);
        repaint();
        mCurrentView = view;
        mTopLabel.setText(mCurrentView.getTopCaption());
    }

    /**
     * Zooms in. If the current view is the year view it will show the month view.
     */
    private void zoomIn() {
        int index = mViews.indexOf(mCurrentView);
        if (mViews.size() > index) {
            final CalendarBaseView view = mViews.get(index + 1);
            setCurrentView(view);
        }
    }

    @Override
    public void setEvents(final @Nonnull Collection<CalendarEvent> datas) {
        ((CalendarMonthView) mViews.get(mViews.size() - 1)).setEvents(datas);
    }

    /**
     * Adds an {@link ICalendarDateListener} to this view. The method is called when a day is selected.
     */
    public void addActionListener(final @Nonnull ICalendarDateListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<ICalendarDateListener>();
        }

        // Duplicates are ignored, so a listener is notified once per selection.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes an {@link ICalendarDateListener} from this view.
     */
    public void removeActionListener(final @Nonnull ICalendarDateListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Adds an {@link ICalendarDateListener} to this view. The method is called when a day has been tapped twice.
     */
    public void addDoubleClickListener(final @Nonnull ICalendarDateListener listener) {
        if (mDoubleclickListeners == null) {
            mDoubleclickListeners = new ArrayList<ICalendarDateListener>();
        }

        if (!mDoubleclickListeners.contains(listener)) {
            mDoubleclickListeners.add(listener);
        }
    }

    /**
     * Removes an {@link ICalendarDateListener} from this view.
     */
    public void removeDoubleClickListener(final @Nonnull ICalendarDateListener listener) {
        if (mDoubleclickListeners != null) {
            mDoubleclickListeners.remove(listener);
        }
    }

    /**
     * Notifies listeners that a {@link Date} has been selected.
     */
    private void notifyActionListeners(final @Nonnull Date event) {
        if (mListeners != null) {
            // Listeners are called in registration order.
            for (ICalendarDateListener listener : mListeners) {
                listener.dateSelected(event);
            }
        }
    }

    /**
     * Notifies listeners that a {@link Date} has been tapped twice.
     */
    private void notifyDoubleclickActionListeners(final @Nonnull Date event) {
        if (mDoubleclickListeners != null) {
            for (ICalendarDateListener listener : mDoubleclickListeners) {
                listener.dateSelected(event);
            }
        }
    }

    /**
     * @return the current {@link Date} of the shown view
     */
    public Date getSelectedDate() {
        // This is the date the shown view has browsed to, which can differ from the selected date.
        return mCurrentView.getCurrentDate();
    }

    public void refresh() {
        mCurrentView.refresh();
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Mouse clicks repeat the zoom rules of actionPerformed for sources that report mouse
        // events.
        if (e.getSource().equals(mTopLabel)) {
            zoomOut();
        }
        else if (e.getSource().equals(mCurrentView)) {
            if (mCurrentView instanceof CalendarYearView) {
                zoomIn();
            }
            else if (mCurrentView instanceof CalendarDecadeView) {
                zoomIn();
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // unused
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // unused
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        if (e.getSource().equals(mTopLabel)) {
            // The hand cursor appears only when zooming out is possible, i.e. the decade view is
            // not shown.
            if (!mViews.get(0).equals(mCurrentView)) {
                mTopLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (e.getSource().equals(mTopLabel)) {
            mTopLabel.setCursor(Cursor.getDefaultCursor());
        }
    }
}
