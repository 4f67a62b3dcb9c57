/*
 * Draws one day's slice of a calendar event inside a column and offers a popup menu whose commands
 * are forwarded to the owning CalendarMultiColumnEvent. The constructor uses the column date to
 * fix whether the slice may be resized at its start or end, then builds the menu and the tooltip.
 * paintComponent lays out the title, location, colour swatch, availability strip, tenant strip and
 * icon inside the current bounds. During a resize drag, resizeStarted, resizing and resizeStopped
 * supply the proposed start and end times, which paintComponent shows as HH:mm text while it hides
 * the event type icon.
 */
package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.calendar.group.CalendarUserColumn;
import ch.abacus.ulc.client.calendar.group.CalendarUserColumnHeader;
import ch.abacus.ulc.client.calendar.lib.CalendarCaptions.Caption;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class CalendarColumnEvent extends CalendarBasePanel implements ActionListener {

    /**
     * Maps an availability value to the paint of the left strip; the constructor fills keys 1 to
     * 5, and value 2 uses a patterned paint.
     */
    private final Map<Integer, AvailabilityPaintAccessor> AvailabilityStatesPaintsAccessor = new HashMap<>();
    /**
     * Column this slice is shown in. Its date drives the resizable flags, and in a user column its
     * header attendee selects the availability to paint.
     */
    private CalendarColumn mColumn;
    private CalendarMultiColumnEvent mEvent;
    /**
     * True when the event starts after midnight of the column date, so its start edge lies inside
     * this column; it is computed once in the constructor and setColumn does not update it.
     */
    private boolean mStartResizable;
    private boolean mEndResizable;

    /**
     * Set during a resize drag; paintComponent then formats mStartTime and mEndTime, so both must
     * be set before this becomes true.
     */
    private boolean mResizing;
    private Date mStartTime;
    private Date mEndTime;
    /**
     * Formats resize times as 24-hour hours and minutes, e.g. 09:05.
     */
    private SimpleDateFormat mFormat;
    private JMenuItem mOpenItem;
    private JMenuItem mDelItem;
    private JMenuItem mCopyItem;
    private JMenuItem mPasteItem;
    private JMenuItem mCutItem;
    private JMenuItem mMapItem;
    private JMenuItem mIdentifier;

    public CalendarColumnEvent(@Nonnull CalendarMultiColumnEvent event, @Nonnull CalendarColumn column,
            @Nonnull UIACalendarPane focusComponent) {
        super(focusComponent);
        mColumn = column;
        mEvent = event;
        mFormat = new SimpleDateFormat("HH:mm");

        // Paints are indexed by the availability value that paintComponent reads.
        AvailabilityStatesPaintsAccessor.put(1, new AvailabilityPaintAccessor(new Color(255, 255, 255, 255)));
        AvailabilityStatesPaintsAccessor.put(2, new PatternAvailabilityPaintAccessor(new Color(176, 176, 176, 216)));
        AvailabilityStatesPaintsAccessor.put(3, new AvailabilityPaintAccessor(new Color(75, 195, 255, 81)));
        AvailabilityStatesPaintsAccessor.put(4, new AvailabilityPaintAccessor(new Color(114, 31, 179, 190)));
        AvailabilityStatesPaintsAccessor.put(5, new AvailabilityPaintAccessor(new Color(182, 0, 140, 52)));

        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(CalendarColorConst.EVENT_BACKGROUND);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(column.getDate());
        // Setting AM together with a 12-hour HOUR of 0 moves the calendar to midnight at the start
        // of the column's day.
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: an event from 09:00 to 11:00 on the column day is resizable at both ends, while
        // one that began the day before is not start-resizable here because its start is not after
        // this midnight.
        mStartResizable = event.getEvent().getStartTime().getTime() > calendar.getTimeInMillis();
        calendar.setTime(column.getDate());
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The end test uses the midnight that follows the column date.
        calendar.add(Calendar.DATE, 1);
        // An event that runs past the next midnight has its end in a later column, so this slice
        // cannot move that end.
        mEndResizable = event.getEvent().getEndTime().getTime() < calendar.getTimeInMillis();

        JPopupMenu menu = new JPopupMenu();

        mOpenItem = createMenuItem(CalendarCaptions.get(Caption.OpenEvent) + "..."); //$NON-NLS-1$
        mOpenItem.addActionListener(this);
        menu.add(mOpenItem);
        mDelItem = createMenuItem(CalendarCaptions.get(Caption.DeleteEvent));
        mDelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_MASK));
        mDelItem.addActionListener(this);
        // Deleting, like cutting, is disabled for read-only events.
        mDelItem.setEnabled(!event.getEvent().isReadOnly());
        menu.add(mDelItem);
        menu.addSeparator();

        // The platform menu modifier (Ctrl on most systems, Command on macOS) is used for the cut,
        // copy and paste accelerators.
        int commandKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        mCutItem = createMenuItem(CalendarCaptions.get(Caption.Cut));
        mCutItem.addActionListener(this);
        mCutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, commandKey));
        // Cut needs both a writable event and a clipboard listener on the pane; copy and paste
        // need only the listener.
        mCutItem.setEnabled(!event.getEvent().isReadOnly() && focusComponent.hasClipboardListener());
        menu.add(mCutItem);

        mCopyItem = createMenuItem(CalendarCaptions.get(Caption.Copy));
        mCopyItem.addActionListener(this);
        mCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, commandKey));
        mCopyItem.setEnabled(focusComponent.hasClipboardListener());
        menu.add(mCopyItem);

        mPasteItem = createMenuItem(CalendarCaptions.get(Caption.Paste));
        mPasteItem.addActionListener(this);
        mPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, commandKey));
        mPasteItem.setEnabled(focusComponent.hasClipboardListener());
        menu.add(mPasteItem);

        menu.addSeparator();
        mMapItem = createMenuItem(CalendarCaptions.get(Caption.ShowLocation) + "..."); //$NON-NLS-1$
        mMapItem.addActionListener(this);

        String location = event.getEvent().getLocation();
        // Showing the location requires a non-empty location and geo integration enabled on the
        // pane.
        mMapItem.setEnabled(location != null && !location.isEmpty() && focusComponent.isGeoIntegrationEnabled());

        mIdentifier = createMenuItem(CalendarCaptions.get(Caption.OpenIdentifier) + "..."); //$NON-NLS-1$
        mIdentifier.addActionListener(this);
        mIdentifier.setEnabled(event.getEvent().hasIdentifier());
        menu.add(mIdentifier);

        // Added after the identifier item, so it is the last menu entry.
        menu.add(mMapItem);

        setComponentPopupMenu(menu);

        // Tooltips are keyed by the tenant's number, with -1 used when the event has no tenant.
        CalendarAttendee tenant = mEvent.getEvent().getTenant();

        if (tenant != null) {
            setToolTipText(event.getEvent().getToolTips().get(tenant.getNumber()));
        }
        else {
            setToolTipText(event.getEvent().getToolTips().get(-1L));
        }
    }

    /**
     * Paints in layers: the text first, then the tenant strip on the right, the colour swatch, the
     * availability strip on the left and finally the icon, so later layers are drawn over earlier
     * ones.
     */
    @Override
    protected void paintComponent(@Nonnull Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        CalendarAttendee tenant = mEvent.getEvent().getTenant();
        // Pixel widths of the right tenant strip and the left availability strip.
        int tenantWidth = 8;
        int availableWidth = 6;
        boolean hasAvailableState;
        int availability;
        // In a user column the availability comes from the event attendee that matches the column
        // header; otherwise it comes from the tenant. In both cases the event's own availability
        // is used when no such attendee exists, and a value of 0 means no strip is drawn.
        if (mColumn instanceof CalendarUserColumn) {
            final CalendarAttendee attendeeToUse = getCalendarAttendeeByGroupAttendee();

            hasAvailableState = attendeeToUse != null && attendeeToUse.getAvailability() != 0 ||
                attendeeToUse == null && mEvent.getEvent().getAvailability() != 0;
            availability = attendeeToUse != null ? attendeeToUse.getAvailability() : mEvent.getEvent().getAvailability();
        } else {
            hasAvailableState = tenant != null && tenant.getAvailability() != 0 ||
                tenant == null && mEvent.getEvent().getAvailability() != 0;
            availability = tenant != null ? tenant.getAvailability() : mEvent.getEvent().getAvailability();
        }

        Font font = getFont();
        int span;
        int height = g2.getFontMetrics(font).getHeight();
        boolean shrinked = false;

        // Vertical margin needed around one text line; it drops to 0 for a component under 4
        // pixels tall.
        span = 4;
        if (getHeight() < span) {
            span = 0;
        }

        int heightOriginal = height;

        // Shrinks the font one point at a time until one line plus the margin fits. Example: a
        // 16-pixel line in an 18-pixel component needs 20 pixels, so if each step lowers the
        // height by one, sizes drop until the line is 14 pixels high. If a shrunk font still
        // measures at least the original height, the loop falls back to a size-0 font and stops.
        while (getHeight() < height + span) {
            font = getFont().deriveFont(font.getSize2D() - 1);
            height = g2.getFontMetrics(font).getHeight();
            shrinked = true;

            if (height >= heightOriginal) {
                font = getFont().deriveFont(0.0F);
                break;
            }
        }

        g2.setFont(font);
        g2.setColor(getForeground());

        // Leaves 4 pixels on each side for the title; later steps reduce this for the time text,
        // the tenant strip, the swatch and the availability strip.
        int maxTitleWidth = getWidth() - 8;

        // While resizing, the start time sits at the top right, left of any tenant strip, and the
        // end time sits at the bottom right, but only if the component is taller than two lines
        // plus 8 pixels.
        if (mResizing) {
            int startWidth = g2.getFontMetrics(font).stringWidth(mFormat.format(mStartTime));
            int endWidth = g2.getFontMetrics(font).stringWidth(mFormat.format(mEndTime));
            g2.setColor(getForeground());
            int padding = tenant != null ? tenantWidth : 2;
            g2.drawString(mFormat.format(mStartTime), getWidth() - startWidth - padding - 2, height);

            if (getHeight() > height * 2 + 8) {
                g2.drawString(mFormat.format(mEndTime), getWidth() - endWidth - padding - 2, getHeight() - 6);
            }

            // The title stops 10 pixels left of the start-time text.
            maxTitleWidth = getWidth() - startWidth - 10;
        }

        maxTitleWidth = tenant != null ? maxTitleWidth - (tenantWidth + 1) : maxTitleWidth;
        String title = mEvent.getEvent().getTitle();

        if (mEvent.getEvent().getStatus() == CalendarEvent.Status.Tentative) {
            font = font.deriveFont(Font.ITALIC);
            g2.setFont(font);
        }

        int leftPadding = 0;

        // The swatch is drawn only for writable events that have a colour; leftPadding becomes 15
        // (7 plus the tenant width) so the title clears it.
        if (getEvent().getColor() != null && !getEvent().isReadOnly()) {
            leftPadding = 7 + tenantWidth;
            maxTitleWidth = maxTitleWidth - 8;
        }

        // The availability strip adds its 6 pixels plus a 7-pixel gap when alone, or 4 more pixels
        // beside the swatch. Example: swatch and strip give 15 + 4 + 6 = 25, so an unshrunk title
        // starts at x = 29; the strip alone gives 13 and x = 17.
        if (hasAvailableState) {
            leftPadding = leftPadding == 0 ? 7 : leftPadding + 4;
            leftPadding += availableWidth;
            maxTitleWidth = maxTitleWidth - availableWidth;
        }

        // Text starts one pixel closer to the corner when the font was shrunk.
        int x = (shrinked ? 3 : 4) + leftPadding;
        int y = shrinked ? 3 : 4;

        boolean readOnly = mEvent.getEvent().isReadOnly();
        ImageIcon icon = null;
        // Top edge of the icon; title lines whose y is still within the icon's height are narrowed
        // to make room for it.
        int iconPaddingTop = 3;

        // Show lock if the event is read only
        if (readOnly) {
            // Read-only events show the lock even while resizing; the type icon is skipped during
            // a resize, when the start time occupies the top right corner.
            icon = new ImageIcon(Icons.class.getResource("default/" + Icons.LOCK.getRel()));
        }
        else {
            // Show event type icon if available and not resizing
            IconID iconId = IconID.fromID(getEvent().getTypeIcon());
            if (iconId != null && !mResizing) {
                icon = new ImageIcon(Icons.class.getResource("default/" + iconId.getRel()));
            }
        }

        // An empty title skips both the title text and the location text.
        if (!title.isEmpty()) {
            AttributedString attibutedString = new AttributedString(title);
            attibutedString.addAttribute(TextAttribute.FONT, font);
            attibutedString.addAttribute(TextAttribute.FOREGROUND, getForeground());
            AttributedCharacterIterator characterIterator = attibutedString.getIterator();
            FontRenderContext fontRenderContext = g2.getFontRenderContext();
            LineBreakMeasurer measurer = new LineBreakMeasurer(characterIterator, fontRenderContext);

            // Wraps the title into lines of the available width. Each line is measured even when
            // it no longer fits, so the loop consumes the whole text, but only lines whose full
            // height fits above the bottom edge are drawn.
            while (measurer.getPosition() < characterIterator.getEndIndex()) {
                // Check if space is needed for the icon
                int readOnlyMaxTitleWidth = maxTitleWidth;
                // Only when not resizing and only for lines that start above the icon's lower
                // edge, the icon square takes its height plus 2 pixels from the width.
                if (icon != null && !mResizing && y < iconPaddingTop + height) {
                    readOnlyMaxTitleWidth = maxTitleWidth - (height + 2);
                }

                // Clamped at 0 for very narrow components.
                readOnlyMaxTitleWidth = readOnlyMaxTitleWidth < 0 ? 0 : readOnlyMaxTitleWidth;

                TextLayout textLayout = measurer.nextLayout(readOnlyMaxTitleWidth);

                if (y + g2.getFontMetrics(font).getHeight() < getHeight()) {
                    // Moves down to the baseline before drawing, then past the descent and leading
                    // to the top of the next line.
                    y = (int) (y + textLayout.getAscent());
                    textLayout.draw(g2, x, y);
                    y = (int) (y + (textLayout.getDescent() + textLayout.getLeading()));
                }
            }

            // The location is drawn only at the normal font size, 4 pixels below the title, using
            // the full title width without narrowing for the icon.
            if (!shrinked) {
                String location = mEvent.getEvent().getLocation();

                if (location != null && !location.isEmpty()) {
                    y += 4;
                    attibutedString = new AttributedString(location);
                    attibutedString.addAttribute(TextAttribute.FONT, font);
                    attibutedString.addAttribute(TextAttribute.FOREGROUND, getForeground());
                    characterIterator = attibutedString.getIterator();
                    measurer = new LineBreakMeasurer(characterIterator, fontRenderContext);

                    while (measurer.getPosition() < characterIterator.getEndIndex()) {
                        maxTitleWidth = maxTitleWidth < 0 ? 0 : maxTitleWidth;
                        TextLayout textLayout = measurer.nextLayout(maxTitleWidth);
                        if (y + g2.getFontMetrics(font).getHeight() < getHeight()) {
                            y = (int) (y + textLayout.getAscent());
                            textLayout.draw(g2, x, y);
                            y = (int) (y + (textLayout.getDescent() + textLayout.getLeading()));
                        }
                    }
                }
            }
        }

        if (tenant != null) {
            g2.setColor(getAttendeeColor(tenant));
            // Full-height strip at the right edge, 1 pixel in from the border.
            g2.fillRect(getWidth() - tenantWidth - 1, 0, tenantWidth, getHeight());
        }

        Color color = getEvent().getColor();

        if (color != null && !readOnly) {
            g2.setColor(color);
            // The swatch sits right of the availability strip when one is drawn and is an 11-pixel
            // outline with a 10-pixel fill.
            int leftOffset = hasAvailableState ? availableWidth + 2 : 0;
            g2.drawRect(5 + leftOffset, 5, 11, 11);
            g2.fillRect(6 + leftOffset, 6, 10, 10);
        }

        if (hasAvailableState) {
            // Uses the paint that the constructor registered for this availability value.
            final Paint stateColor = AvailabilityStatesPaintsAccessor.get(availability).getPaint();
            g2.setPaint(stateColor);
            g2.fillRect(0, 0, availableWidth, getHeight());
        }

        if (icon != null) {
            // The icon is a square of line height minus 2 at the right side, offset by
            // getLeftPadding to keep clear of the tenant and availability strips.
            int padding = getLeftPadding(tenant != null, tenantWidth, hasAvailableState, availableWidth);
            g2.drawImage(icon.getImage(), getWidth() - height - padding, iconPaddingTop, height - 2, height - 2, null,
                    icon.getImageObserver());
        }
    }

    /**
     * Finds the event attendee that matches the column header's attendee by number and type.
     * Returns null when the header is not a user header, when it has no attendee, or when no
     * attendee matches.
     */
    @Nullable
    private CalendarAttendee getCalendarAttendeeByGroupAttendee() {
        final CalendarAttendee attendee;
        if (mColumn.getHeader() instanceof CalendarUserColumnHeader) {
            attendee = ((CalendarUserColumnHeader) mColumn.getHeader()).getAttendee();
        } else {
            attendee = null;
        }
        CalendarAttendee attendeeToUse = null;
        if (attendee != null) {
            for (CalendarAttendee calendarAttendee : mEvent.getEvent().getAttendees()) {
                if (calendarAttendee.getNumber() == attendee.getNumber() &&
                        calendarAttendee.getType().equals(attendee.getType())) {
                    attendeeToUse = calendarAttendee;
                    break;
                }
            }
        }
        return attendeeToUse;
    }

    /**
     * Returns the icon's offset from the right edge: 2 with no strips, 8 with a tenant, 6 with
     * availability, or 14 with both.
     */
    private int getLeftPadding(boolean hasTenant, int tenantWidth, boolean hasAvailableState, int availableWidth) {
        int padding = 2;
        if (hasTenant) {
            if (hasAvailableState) {
                padding = tenantWidth + availableWidth;
            }
            else {
                padding = tenantWidth;
            }
        }
        else if (hasAvailableState) {
            padding = availableWidth;
        }
        else {
            padding = 2;
        }
        return padding;
    }

    /**
     * Derives a stable colour from the attendee's hashCode by shifting it by 2, 7 and 13 bits and
     * taking the remainder by 255. abs turns negative remainders from overflowed shifts positive,
     * so each channel is 0 to 254. Example: hash 10 gives 40, then 1280 % 255 = 5 and 81920 % 255
     * = 65, so the colour is rgb(40, 5, 65).
     */
    @Nonnull
    private Color getAttendeeColor(@Nonnull CalendarAttendee member) {
        int number = member.hashCode();
        int red = Math.abs((number << 2) % 255);
        int green = Math.abs((number << 7) % 255);
        int blue = Math.abs((number << 13) % 255);
        return new Color(red, green, blue);
    }

    @Nonnull
    public CalendarEvent getEvent() {
        return mEvent.getEvent();
    }

    /**
     * Changes only the column; the resizable flags keep the values computed for the constructor's
     * column.
     */
    void setColumn(@Nonnull CalendarColumn column) {
        mColumn = column;
    }

    @Nonnull
    public CalendarColumn getColumn() {
        return mColumn;
    }

    public boolean isStartResizable() {
        return mStartResizable;
    }

    public boolean isEndResizable() {
        return mEndResizable;
    }

    /**
     * Forwards each menu item to the matching fire method of the multi-column event; paste reads
     * the system clipboard and passes its text together with this column's date.
     */
    @Override
    public void actionPerformed(@Nonnull ActionEvent e) {
        if (e.getSource().equals(mOpenItem)) {
            mEvent.fireEditEvent();
        }
        else if (e.getSource().equals(mMapItem)) {
            mEvent.fireMapEvent();
        }
        else if (e.getSource().equals(mIdentifier)) {
            mEvent.fireIdentifierOpenEvent();
        }
        else if (e.getSource().equals(mDelItem)) {
            mEvent.fireDeleteEvent();
        }
        else if (e.getSource().equals(mCopyItem)) {
            mEvent.fireCopyEvent();
        }
        else if (e.getSource().equals(mCutItem)) {
            mEvent.fireCutEvent();
        }
        else if (e.getSource().equals(mPasteItem)) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = clipboard.getContents(null);
            // Non-text clipboard contents are ignored; read failures are logged and nothing is
            // pasted.
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    String data = (String) contents.getTransferData(DataFlavor.stringFlavor);
                    mEvent.firePasteEvent(getColumn().getDate(), data);
                }
                catch (UnsupportedFlavorException | IOException exception) {
                    Logger.getLogger(CalendarColumnEvent.class.getSimpleName()).log(Level.WARNING, "Pasting calendar event failed", exception); //$NON-NLS-1$
                }
            }
        }
    }

    @Nonnull
    public CalendarMultiColumnEvent getMultiColumnEvent() {
        return mEvent;
    }

    public void setResizing(boolean resizing) {
        mResizing = resizing;
    }

    /**
     * Updates the displayed times during a drag without changing the resizing flag.
     */
    public void resizing(@Nonnull Date startTime, @Nonnull Date endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Records the times and turns on the time display in paintComponent.
     */
    public void resizeStarted(@Nonnull Date startTime, @Nonnull Date endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mResizing = true;
    }

    /**
     * Turns off the time display; the final times remain stored.
     */
    public void resizeStopped(@Nonnull Date startTime, @Nonnull Date endTime) {
        mResizing = false;
        mStartTime = startTime;
        mEndTime = endTime;
    }
}
