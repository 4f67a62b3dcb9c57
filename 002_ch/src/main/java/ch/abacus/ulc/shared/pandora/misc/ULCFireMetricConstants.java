/*
 * Integer constants for designer zoom, magnification, spacing, tolerances and default sizes. Zoom
 * values are in thousandths, as the note on MINIMUM_ZOOM_ALLOWED states, so ZOOM_NORMAL (1000) is
 * a factor of one and ZOOM_2X (2000) is twice that. Some ratios are kept as separate integer
 * numerator and denominator pairs, which keeps the arithmetic in ints.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireMetricConstants {
     /* ULCReportDesigner preset constants */
     public static final int ZOOM_NORMAL=   1000;
     public static final int ZOOM_2X=       2000;
     public static final int ZOOM_5X=       5000;
     public static final int DEFAULT_MAGNIFICATION=1000;
     /**
      * 1333 in thousandths is 1.333, which equals 96/72 from the ZOOM_FACTOR pair to three places.
      * VERT_CLIENT_MAGNIFICATION has the same value, while the horizontal one stays at 1000.
      */
     public static final int CLIENT_MAGNIFICATION=1333;
     public static final int HORZ_CLIENT_MAGNIFICATION=1000;
     public static final int VERT_CLIENT_MAGNIFICATION=1333;
     public static final int DRAG_HORZ_FUDGEFACTOR=1000;
     public static final int DRAG_HORZ_SPACE_BETWEEN_FIELDS_TOLERANCE=250;
     public static final int MINIMUM_FIELD_WIDTH_FOR_AUTOINSERT=5000;
     public static final int LARGE_SPACE_TO_PUSH=5000;
     public static final int SMALL_SPACE_TO_PUSH=2500;
     public static final int LINE_HEIGHT_FUDGEFACTOR=1000;
     public static final int DRAG_VERT_FUDGEFACTOR=2;

     public static final int ALIGNER_DROP_FUDGEFACTOR=500;
     public static final int ALIGNER_WIDTH=10;
     public static final int ALIGNER_HEIGHT=10;

     public static final int PANEL_TITLE_HEIGHT=20;


     /**
      * Sections and bands get no gap between them; only models are separated, by 30.
      */
     public static final int BREAK_BETWEEN_SECTIONS=0;
     public static final int BREAK_BETWEEN_BANDS=0;
     public static final int BREAK_BETWEEN_MODELS=30;

     public static final int DEFAULT_FIELD_WIDTH=30;
     public static final int DEFAULT_FIELD_HEIGHT=12;
     public static final int DEFAULT_LINE_HEIGHT=12;
     public static final int DEFAULT_PAGE_WIDTH=500;
     public static final int DEFAULT_MODEL_HEIGHT=1;
     public static final int DEFAULT_BAND_HEIGHT=0;
     public static final int DEFAULT_SECTION_HEIGHT=0;
     public static final int DEFAULT_MODEL_FUDGE=0;
     public static final int TOOL_TREE_WIDTH=80;

     /**
      * Vertical density is given per centimetre but horizontal density per decimetre: 484 per
      * decimetre is 48.4 per centimetre, close to DEFAULT_HORZ_PIXELS_PER_CM below.
      */
     public static final int VERTICAL_PIXELS_PER_CENTIMETER=32;
     public static final int HORIZONTAL_PIXELS_PER_DECIMETER=484;
     public static final int PIXELS_PER_METER_IMAGE=2826;

     public static final int DEFAULT_BEGINNING_LINE_WIDTH=5000;
     public static final int ALIGNER_CATCH_FUDGE_FACTOR=1000;
     public static final int ALIGNER_DROP_VISUAL_UNITS=4;
     public static final int DEFAULT_FIRE_REPORT_VIEW_HEIGHT=2000;

     public static final int LEFT_MARGIN_FUDGE=100;
     public static final int MICROSTEP_HORIZONTAL_SIZE=500;
     public static final int MACROSTEP_HORIZONTAL_SIZE=5000;
     public static final int DEFAULT_DESIGNER_WIDTH=3600;
     public static final int DEFAULT_DESIGNER_HEIGHT=12000;
     public static final int MINIMUM_AUTOMATIC_FIELD_WIDTH=1000;
     public static final int RIGHT_ALIGNER_OFFSET=9;
     public static final int CENTERED_ALIGNER_OFFSET=6;  // 9 minus 3
     public static final int CARET_SIZE=2;
     public static final int MINIMUM_WIDTH=2;
     public static final int TITLE_PANEL_BORDER_WIDTH=1;
     public static final int RULER_LEFT_TEXT_FUDGE_FACTOR=-2;
     /**
      * Pairs with SERVER_SIDE_ZOOM_FACTOR_DENOMINATOR as 1333/1000. Multiplying 300 by 1333 and
      * then dividing by 1000 in int arithmetic gives 399, because 399.9 is truncated.
      */
     public static final int SERVER_SIDE_ZOOM_FACTOR_NUMERATOR=1333;
     public static final int TEXT_AREA_FLOATER_NUMERATOR=1000;

	public static final int SERVER_SIDE_ZOOM_FACTOR_DENOMINATOR=1000;

	public static final int ZOOM_FACTOR_NUMERATOR=96;		// the nominal screen resolution in Dots Per Inch
	public static final int ZOOM_FACTOR_DENOMINATOR=72; 		// DPI of the inside of a document

    	public static final int RIGHT_ALIGNER_LINE_POS_OFFSET=0;
	public static final int ALIGNER_MATCH_FUDGE_FACTOR = 500;

	public static final int DEFAULT_HORZ_PIXELS_PER_CM=48;
	public static final int DEFAULT_VERT_PIXELS_PER_CM=42;

	/**
	 * 100 thousandths is one tenth of ZOOM_NORMAL.
	 */
	public static final int MINIMUM_ZOOM_ALLOWED=100; // in 1000ths

	public static final int MINIMUM_LICENSE_FIELD_HEIGHT=2000;
	public static final int MINIMUM_LICENSE_FIELD_WIDTH =20000;

    public static final int EXPAND_COLLAPSE_BUTTON_HINSET=10;
    public static final int EXPAND_COLLAPSE_BUTTON_VINSET=5;
    public static final int EXPAND_COLLAPSE_BUTTON_WIDTH=10;
    public static final int EXPAND_COLLAPSE_BUTTON_HEIGHT=10;
    public static final int SIZEBOX_DIM=5;
    
}
