package ch.abacus.lib.swing.util;

/**
 * Lays the visible components out from top to bottom, one under the other, each at its preferred
 * height and the full width of the container, with a gap of 5 pixels around and between them. Height
 * the components do not need stays free below the last one. This is the default layout of
 * {@link ch.abacus.ulc.shared.VerticalFlowLayout}, which does the work.
 */
public class VerticalFlowLayout extends ch.abacus.ulc.shared.VerticalFlowLayout {
}
