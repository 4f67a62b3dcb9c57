/*
 * Maps each pandora object kind to a fixed integer id from 0 to 18, classifies ids as gui objects
 * or not, and turns an id into a readable name. The ids double as indexes into the descriptions
 * table, so the constants and the table order must move together.
 */
package ch.abacus.ulc.shared.pandora.misc;

/**
 * Object type ids used to reference pandora objects.
 */
public class ULCFireObjectType
{
	public static final int UNDEFINED = 0;
	public static final int REPORT = 1;
	public static final int XYSECTION = 2;
	public static final int COMPACTSECTION = 3;
	public static final int BAND = 4;
	public static final int LINE = 5;
	public static final int FIELD = 6;
	public static final int ALIGNER = 7;
	public static final int FORMAT = 8;
	public static final int STYLE = 9;
	public static final int FLAG = 10;
	public static final int PAGE = 11;
	public static final int MODEL = 12;
	public static final int COMPACT_CONTAINER = 13;
	public static final int LAYOUT = 14;
	public static final int ALIGNER_CONTROLLER = 15;
	public static final int LINE_CONTAINER = 16;
	public static final int SCRIPT = 17;
	public static final int FIELD_CONTAINER = 18;

	/**
	 * Tests whether the given object type denotes a gui object.
	 * @param nObjType The object type id to be tested.
	 */
	static public final boolean isGuiObject(int nObjType)
	{
		// Gui ids are 1 to 6 (REPORT to FIELD), 12 to 14 (MODEL, COMPACT_CONTAINER, LAYOUT), plus
		// 16 and 18; so FIELD (6) yields true while ALIGNER (7), PAGE (11) and SCRIPT (17) yield
		// false.
		return (	(nObjType > 0 && nObjType < 7) ||
					(nObjType > 11 && nObjType < 15) ||
					(nObjType == LINE_CONTAINER) ||
					(nObjType == FIELD_CONTAINER)
				);
	}
	
	static final String[] descriptions = new String [] 
				{
					  "undefined type" // undefined 
					, "report" // report
					, "xysection" // xysection
					, "compactsection" // compactsection
					, "band" // band
					, "line" // line
					, "field" // field
					, "aligner" // aligner
					, "format" // format
					, "style" // style
					, "flag" // flag
					, "page" // page
					, "model" // model
					, "container" // compact container
					, "layout" // layout
					, "aligner controller" // aligner controller
					, "line container" //line container
					, "script" // script
					, "field container" // field container
				};
	
	/**
	 * The description of a pandora objecttype.
	 */
	static public String getDescription (int nObjType)
	{
		// Indexes the table directly, so an id below 0 or above 18 throws
		// ArrayIndexOutOfBoundsException; for example 13 gives "container".
		return descriptions [nObjType];
	}

}
