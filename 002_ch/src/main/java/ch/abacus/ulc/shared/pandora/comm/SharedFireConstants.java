/*
 * Collects numeric constants shared by the Fire components: ruler and margin sizes, margin icon
 * indices, codes for what drag and drop must rebuild, resize modes, parameter limits and
 * transparency defaults. Only the icon constants depend on one another, each being the previous
 * one plus one.
 */
package ch.abacus.ulc.shared.pandora.comm;

public class SharedFireConstants
{

	public static final int RULER_LEVELS = 6; // Anzahl Ebenen des Lineales (wird nicht dynamisch hochgezählt)
	public static final int RULER_HEIGHT = 40;
	public static final int MARGIN_TAB_BUTTON_WIDTH = 25;
	/**
	 * Must equal LOCAL_RELATIVE_RIGHT_ICON + 1, which covers the icon indices 0 to 12 below;
	 * adding an icon means raising this count.
	 */
	static final int MARGIN_CONTROL_ICON_COUNT = 13;

	// aufsteigende Reihenfolge!
	static final int ALIGNER_EXPRESSION_ICON = 0;
	/**
	 * Each index is derived from the one before it, so inserting a name into the chain shifts
	 * every later index by one.
	 */
	static final int GLOBAL_CENTER_ICON = ALIGNER_EXPRESSION_ICON + 1;
	static final int GLOBAL_RELATIVE_CENTER_ICON = GLOBAL_CENTER_ICON + 1;
	static final int GLOBAL_LEFT_ICON = GLOBAL_RELATIVE_CENTER_ICON + 1;
	static final int GLOBAL_RELATIVE_LEFT_ICON = GLOBAL_LEFT_ICON + 1;
	static final int GLOBAL_RIGHT_ICON = GLOBAL_RELATIVE_LEFT_ICON + 1;
	static final int GLOBAL_RELATIVE_RIGHT_ICON = GLOBAL_RIGHT_ICON + 1;
	static final int LOCAL_CENTER_ICON = GLOBAL_RELATIVE_RIGHT_ICON + 1;
	static final int LOCAL_RELATIVE_CENTER_ICON = LOCAL_CENTER_ICON + 1;
	static final int LOCAL_LEFT_ICON = LOCAL_RELATIVE_CENTER_ICON + 1;
	static final int LOCAL_RELATIVE_LEFT_ICON = LOCAL_LEFT_ICON + 1;
	static final int LOCAL_RIGHT_ICON = LOCAL_RELATIVE_LEFT_ICON + 1;
	static final int LOCAL_RELATIVE_RIGHT_ICON = LOCAL_RIGHT_ICON + 1; // max. +1

	// Waren für Drag&Drop neuzuberechnen?
	public static final int REBUILD_DROP = 1; // Ein neuer Container wurde dazugefügt
	public static final int REBUILD_PASTE = 2; // Etwas wurde in eine Tabpane eingefügt
	public static final int REBUILD_CUT_DELETE_SELECTION = 3; // ein Container wurde verschoben oder ausgeschnitten
																					// oder gelöscht

	// wird die Größe direkt gesetzt oder notifiziert man das Objekt nur?
	public static final int RESIZE_NOPAINT = 0;
	public static final int RESIZE_PAINT = 1;
	public static final int RESIZE_PAINT_ALL = 2;

	// Dimensionen:
	public static final int MAXIMUM_PARAMETER_SIZE = 8192;
	public static final int DIMENSION_PARAMETER_COUNT = 9;

	// Transparenz Konstanten:
	public static final int TRANSPARENCY_ALPHA = -2; // Default = -2, Fire-Object befindet sich in keiner aktiven tabpane oder Fenster ist inaktiv
	public static final int TRANSPARENCY_ALPHA_BYTE = 254; // Default = 254, Alpha-Wert im Byte-Array Format

	// eine ordentliche Anzahl von Fire-Objekten für die Drag & Drop-Operationen:
	public static final int MANY_DRAG_OBJECTS = 5;
}
