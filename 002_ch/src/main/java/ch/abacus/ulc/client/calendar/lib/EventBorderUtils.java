package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.ulc.client.UIALookAndFeelHelper;

import java.awt.Color;

import javax.annotation.Nonnull;
import javax.swing.border.AbstractBorder;
import javax.swing.border.MatteBorder;

/**
 * A border factory for calendar events.
 */
public class EventBorderUtils
{
  private EventBorderUtils()
  {
  }

  /**
   * Creates a border for the given event depending if the viewed event is the selected event or not.
   *
   * @param eventNumber selected event
   * @param event       event to create border for
   * @return configured border
   */
  @Nonnull
  public static AbstractBorder createBorder(final long eventNumber, @Nonnull final CalendarEvent event)
  {
    // The selected event gets the dark border and every other event gets the gray one.
    final boolean isSelectedEvent = event.getEvent() == eventNumber;
    // The one-pixel width goes through the look-and-feel scaling factor so the border grows on
    // scaled displays.
    final int borderSize = UIALookAndFeelHelper.getScalingFactor().scale(1);
    final Color color = isSelectedEvent ? CalendarColorConst.BORDER_COLOR_DARK : CalendarColorConst.BORDER_COLOR_GRAY;

    return new MatteBorder(borderSize, borderSize, borderSize, borderSize, color);
  }

}
