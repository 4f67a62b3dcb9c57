package ch.abacus.ulc.client.calendar.lib;

import java.awt.Color;

import javax.annotation.Nonnull;

/**
 * Holder for color information used for events.
 */
public final class EventColors
{
  private final Color mForeground;
  private final Color mBorder;
  private final Color mBackground;

  /**
   * Constructor.
   *
   * @param background the background color to use.
   */
  public EventColors(@Nonnull final Color background)
  {
    // Foreground and border are fixed theme colours, so two instances differ only in their
    // background.
    mForeground = CalendarColorConst.THEME_PROPERTIES.getEntryEditorForegroundDisabled();
    mBorder = CalendarColorConst.BORDER_COLOR;
    mBackground = background;
  }

  /**
   * {@link #mForeground}
   */
  @Nonnull
  public Color getForeground()
  {
    return mForeground;
  }

  /**
   * {@link #mBackground}
   */
  @Nonnull
  public Color getBackground()
  {
    return mBackground;
  }

  /**
   * {@link #mBorder}
   */
  @Nonnull
  public Color getBorder()
  {
    return mBorder;
  }
}
