/*
 * Three integer snapping modes with values 0 to 2: no snapping, grid snapping in both directions,
 * or horizontal snapping to neighbours.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireDesignerSnapMode {
     /* ULCReportDesigner preset constants */
     public static final int NO_SNAPPING = 0;
     public static final int HORZ_VERT_SNAP_TO_GRID = 1;
     public static final int HORZ_SNAP_TO_NEIGHBORS = 2;
}
