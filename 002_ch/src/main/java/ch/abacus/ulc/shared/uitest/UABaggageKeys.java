/*
 * Extends the shared baggage key names with further attribute keys, plus type_ string constants
 * and one movie id. Because the class extends BaggageKeys, the inherited constants can also be
 * reached through this class.
 */
package ch.abacus.ulc.shared.uitest;

public class UABaggageKeys
extends BaggageKeys
{
	/**
	 * Each of these keys holds its own constant name, unlike some inherited keys such as
	 * treeLevelRowKey.
	 */
	public static final String settingName				= "settingName";
	public static final String dataTableName 			= "dataTableName";
	public static final String dataColumnName			= "dataColumnName";
	public static final String menuId					= "menuId";
	public static final String buttonType				= "buttonType";
	public static final String buttonActionId			= "buttonActionId";
	public static final String catalogId				= "catalogId";
	public static final String gridFooterOf				= "gridFooterOf";
	public static final String editorOids				= "editorOids";
	public static final String editorLanguageCodes		= "editorLanguageCodes";
	public static final String canBeSimplified			= "canBeSimplified";

	/**
	 * Each type_ value is the constant's name without the type_ prefix; for example,
	 * type_UACatalog holds "UACatalog".
	 */
	public static final String type_UAGridFooterButton	= "UAGridFooterButton";
	public static final String type_UASelectionPanel	= "UASelectionPanel";
	public static final String type_UAPulldownButton	= "UAPulldownButton";
	public static final String type_UAExpressionDesignerPane = "UAExpressionDesignerPane";
	public static final String type_UAExpressionViewerPane  = "UAExpressionViewerPane";
	public static final String type_UATableTree         = "UATableTree";
	public static final String type_UALanguageInputTable    = "UALanguageInputTable";
	public static final String type_UALanguageInputEdits    = "UALanguageInputEdits";
	public static final String type_UACatalog				= "UACatalog";
	public static final String type_UACatalogItemButton		= "UACatalogItemButton";
	public static final String type_UACatalogTapeButton		= "UACatalogTapeButton";
	public static final String type_UAStgContainer			= "UAStgContainer";
	public static final String type_UAHtmlEditorCK		    = "UAHtmlEditorCK";
	// Extra movie types (not belonging to a widget class)
	public static final String movieId_PRLTable			= "PRLTable";

}
