/*
 * Lists nine reactions, from DEFAULT and DO_NOTHING through repaint levels to full report rebuild.
 */
package ch.abacus.ulc.shared.pandora.events;

public enum ULCFireReaction {

	DEFAULT,
	
	DO_NOTHING,
	
	JUST_REPAINT_THIS_FIELD,
	
	JUST_REPAINT_ALL,
	
	REBUILD_JUST_THIS_FIELD,
	
	REBUILD_JUST_THIS_LINE,
	
	REBUILD_JUST_THIS_SECTION,
	
	REBUILD_REPORT_CONDITIONALLY,
	
	REBUILD_REPORT_COMPLETELY
	
}
