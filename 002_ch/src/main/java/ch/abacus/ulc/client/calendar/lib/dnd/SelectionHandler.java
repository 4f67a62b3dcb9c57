/*
 * Turns mouse input on a calendar event into selection and edit requests on the multi-column
 * event. A press selects on the piece's column date when the piece allows it, and a left double
 * click asks for editing.
 */
package ch.abacus.ulc.client.calendar.lib.dnd;

import ch.abacus.ulc.client.calendar.lib.CalendarColumnEvent;
import ch.abacus.ulc.client.calendar.lib.CalendarMultiColumnEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.annotation.Nonnull;

public class SelectionHandler extends MouseAdapter {
    private CalendarMultiColumnEvent mEvent;

    public SelectionHandler(final CalendarMultiColumnEvent event) {
        mEvent = event;
    }

    public void register(final CalendarColumnEvent event) {
        event.addMouseListener(this);
    }

    public void unregister(final CalendarColumnEvent event) {
        event.removeMouseListener(this);
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        final CalendarColumnEvent component = (CalendarColumnEvent)e.getSource();
        if (component.requestFireEvent()) {
            // The date comes from the pressed piece's column, so an event spanning columns reports
            // the day that was clicked.
            fireEventSelected(component.getColumn().getDate());
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            fireEditEvent();
        }
    }

    private void fireEditEvent() {
        mEvent.fireEditEvent();
    }

    private void fireEventSelected(@Nonnull final Date date) {
        mEvent.fireEventSelected(date);
    }
}
