/*
 * Integer layer numbers for designer components. Every FIRE_ value lies between DEFAULT_LAYER (0)
 * and PALETTE_LAYER (100), with the snap, snap line and size box layers at 97 to 99.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireLayer {
     public static final int DEFAULT_LAYER = 0;
     public static final int PALETTE_LAYER = 100;
     public static final int MODAL_LAYER = 200;
     public static final int POPUP_LAYER = 300;
     public static final int DRAG_LAYER = 400;
     public static final int FIRE_DESIGNER_LAYER = 3;
     public static final int FIRE_REPORT_VIEW_LAYER = 4;
     /**
      * FIRE_REPORT_VIEW_LAYER, this constant and FIRE_COLLAPSE_EXPAND_TOOL_LAYER all equal 4, so
      * the layer number alone cannot tell them apart.
      */
     public static final int FIRE_MARGIN_CONTROL_LAYER = 4;
     public static final int FIRE_COLLAPSE_EXPAND_TOOL_LAYER = 4;
   
     public static final int FIRE_RULER_LAYER = 7;
     public static final int FIRE_ALIGNER_LAYER = 8;
     public static final int FIRE_SNAP_LAYER = 97;
     public static final int FIRE_SNAP_LINE_LAYER = 98;
     
     /**
      * At 9, this value is numerically above the ruler and aligner layers but below the snap
      * layers.
      */
     public static final int FIRE_MODEL_LAYER = 9;
     public static final int FIRE_DEFAULT_LAYER = 6;
     public static final int FIRE_SIZEBOX_LAYER = 99;
}
