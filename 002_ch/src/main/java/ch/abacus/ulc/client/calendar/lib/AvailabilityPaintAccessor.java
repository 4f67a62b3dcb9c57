/*
 * Holds one fixed color and returns it both as a Color and as a Paint.
 */
package ch.abacus.ulc.client.calendar.lib;

import java.awt.Color;
import java.awt.Paint;

import javax.annotation.Nonnull;

class AvailabilityPaintAccessor
   {
    private final Color mColor;

    AvailabilityPaintAccessor(@Nonnull Color color)
       {
        mColor = color;
       }

    @Nonnull
    protected final Color getColor()
       {
        return mColor;
       }

    /**
     * Returns the stored color by default; subclasses may override this, unlike the final
     * getColor.
     */
    @Nonnull
    public Paint getPaint()
       {
        return mColor;
       }
   }
