package ch.abacus.ulc.client.calendar.overview;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

/**
 * Shared base for the calendar overview views: a transparent panel with a border layout that keeps
 * a selected date and notifies action listeners.
 */
abstract class CalendarBaseView extends JPanel {

    /**
     * Created on the first addActionListener call and null until then, so every access checks for
     * null first.
     */
    private ArrayList<ActionListener> mListeners;
    private Date                      mSelectedDate;

    public CalendarBaseView() {
        setLayout(new BorderLayout());
        setOpaque(false);
        // The selected date starts as the time of construction.
        mSelectedDate = new Date();
    }

    /**
     * Sets the selected date.
     * 
     * @param selectedDate
     *            the date to set
     */
    public void setSelectedDate(@Nonnull Date selectedDate) {
        // Stores the given instance, so getSelectedDate returns that same mutable Date.
        mSelectedDate = selectedDate;
    }

    /**
     * Returns the selected date.
     * @return the selected date
     */
    @Nonnull
    public Date getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Browses to another date.
     * 
     * @param date
     *            the date to browse to
     */
    public abstract void browseTo(@Nonnull Date date);

    /**
     * Browse left.
     */
    public abstract void browseLeft();

    /**
     * Browse right.
     */
    public abstract void browseRight();

    /**
     * Returns the top caption.
     * 
     * @return the top caption
     */
    @Nonnull
    public abstract String getTopCaption();

    /**
     * Returns the current browsed date.
     * 
     * @return the current browsed date
     */
    @Nonnull
    public abstract Date getCurrentDate();

    /**
     * This function refreshes the components.
     */
    public void refresh() {
        // does nothing by default
    }

    /**
     * Adds an action listener. An action event is passed to the specified action listener immediately after the render process.
     * 
     * @param listener
     *            the action listener to be added
     */
    public void addActionListener(@Nonnull ActionListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        // Duplicates are ignored, so a listener is called at most once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes an action listener.
     * 
     * @param listener
     *            the action listener to be removed
     */
    public void removeActionListener(@Nonnull ActionListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Receives notification of action events and performs the given action listener's actionPerformed(ActionEvent) method, which is
     * a method called after the render process has been finished.
     * 
     * @param actionEvent
     *            the action event to notify the listeners for
     */
    protected void notifyActionListeners(@Nonnull ActionEvent actionEvent) {
        if (mListeners != null) {
            // Listeners run in the order they were added. They must not add or remove listeners
            // from within actionPerformed, because the list is iterated directly.
            for (ActionListener listener : mListeners) {
                listener.actionPerformed(actionEvent);
            }
        }
    }
}
