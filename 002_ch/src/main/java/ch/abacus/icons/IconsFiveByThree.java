package ch.abacus.icons;

import ch.abacus.icons.IconID.Size;

/**
 * 
 * This class contains the IDs and the names of the icons being used by 
 * the application.
 */ 

public final class IconsFiveByThree
{
    /**
     * These IDs start at 14000, below the 15000 block used for country icons, so they never
     * overlap.
     */
    public static final IconID ARROW_DOWN = new IconID( ( short )14000, Size.FiveByThree, "arrow_down.gif" );
    public static final IconID ARROW_DOWN_DISABLED = new IconID( ( short )14001, Size.FiveByThree, "arrow_down_disabled.png" );
    public static final IconID ARROW_UP = new IconID( ( short )14002, Size.FiveByThree, "arrow_up.gif" );
}
