/*
 * Names the string keys used to read and write entries in a baggage attribute map, so writers and
 * readers share one spelling.
 */
package ch.abacus.ulc.shared.uitest;

/**
 * All known baggage attributes
 *
 */
public class BaggageKeys
{
	public static final String movieId					= "movieId";
	public static final String movieName				= "movieName";
	public static final String makeScope				= "makeScope";
	public static final String type						= "type";
	public static final String columnModelOid			= "columnModelOid";
	public static final String selectionModelOid		= "selectionModelOid";
	public static final String comboBoxModelOid			= "comboBoxModelOid";
	public static final String containsOid				= "containsOid";
	/**
	 * Tree and table row keys are different strings; the table key carries a trailing zero.
	 */
	public static final String treeLevelRowKey			= "rowKey";			// for Trees
	public static final String treeLevelRowKeyModel		= "rowKeyModel";	// for Trees
	public static final String tableRowKey				= "rowKey0";		// for Tables
	public static final String dataSource				= "dataSource";
	public static final String dataSourceColumn			= "dataSourceColumn";
	/**
	 * The combo and table row id keys hold the same string, so one map cannot keep both under
	 * separate keys.
	 */
	public static final String comboRowIds				= "rowIds";
	public static final String tableRowIds				= "rowIds";
	public static final String isCompound				= "isCompound";		// true indicates compound value
	public static final String isMandatoryScope			= "isMandatoryScope";

}
