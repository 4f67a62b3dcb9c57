package ch.abacus.icons;

import java.util.EnumSet;

/**
 * Similar to JOptionPane.ERROR_MESSAGE
 */
public enum IconType {

    Error(IconsThirtyTwo.ERROR), Information(IconsThirtyTwo.INFORMATION), Warning(IconsThirtyTwo.WARNING), Question(
            IconsThirtyTwo.QUESTION);

    private final IconID mIconID;

    IconType( final IconID icon ) {
        mIconID = icon;
    }

    public IconID getIconID() {
        return mIconID;
    }

    /**
     * @return The {@link IconType} for a given {@link IconID} or <tt>null</tt> if no {@link IconType} was found
     */
    public static IconType getByIconID( final IconID iconID ) {
        final EnumSet<IconType> all = EnumSet.allOf(IconType.class);
        for (final IconType it : all) {
            if (it.mIconID.equals(iconID)) {
                return it;
            }
        }

        return null;
    }
}
