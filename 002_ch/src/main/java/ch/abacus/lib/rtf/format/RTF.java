/*
 * Root destination of an RTF tree, created with a version number that it stores.
 */
package ch.abacus.lib.rtf.format;

public final class RTF extends AbstractRTFDestination {

    public static final int VERSION = 1;

    private final int m_Version;

    private RTF(final int _Version) {
        m_Version = _Version;
    }

    public static RTF create(final int _Version) {
        return new RTF(_Version);
    }

}
