package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.New;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Class for accessing the calendar localizations
 */
public class CalendarCaptions
   {
    /**
     * Class to access a calendar captions
     */
    public enum Caption
       {
        /**
         * For prefixing a calendar week number
         */
        CalendarWeek,
        /**
         * Caption of the new event action
         */
        NewEvent,
        /**
         * Caption of the cut action
         */
        Cut,
        /**
         * Caption of the copy action
         */
        Copy,
        /**
         * Caption of the paste action
         */
        Paste,
        /**
         * Caption of the open event action
         */
        OpenEvent,
        /**
         * Caption of the delete event action
         */
        DeleteEvent,
        /**
         * Caption of the show location action
         */
        ShowLocation,
        /**
         * Caption of the open identifier action
         */
        OpenIdentifier
       }

    /**
     * Empty until init runs. Until then get returns an empty string for every caption.
     */
    private static final Map<Caption, String> CAPTIONS = New.concurrentHashMap();

    /**
     * Initialize the captions
     *
     * @param captions
     *            The captions array, indexed by the caption ordinal
     */
    public static void init(@Nonnull String[] captions)
       {
        // The array needs at least one entry per Caption, in declaration order. A shorter array
        // throws ArrayIndexOutOfBoundsException, and reordering the enum changes which text each
        // caption gets.
        for (Caption caption : Caption.values())
           {
            CAPTIONS.put(caption, captions[caption.ordinal()]);
           }
       }

    /**
     * Get a specific caption
     *
     * @param caption
     *            The caption to get
     * @return The captions text
     */
    @Nonnull
    public static String get(@Nonnull Caption caption)
       {
        // Falls back to an empty string for captions not set by init.
        if (CAPTIONS.containsKey(caption))
           {
            return CAPTIONS.get(caption);
           }
        return ""; //$NON-NLS-1$
       }
   }
