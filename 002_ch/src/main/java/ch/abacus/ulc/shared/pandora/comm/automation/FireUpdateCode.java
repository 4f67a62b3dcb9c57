/*
 * Names the kinds of change an update instruction can carry.
 */
package ch.abacus.ulc.shared.pandora.comm.automation;

public enum FireUpdateCode 
{
	ADD_OBJECT,
	DELETE_OBJECT,
	RESIZE_OBJECT,
	REPLACE_CONTAINER,
	SET_PROPERTY,
	CHANGE_LOCATIONS,
	SPLIT_LINE,
	JOIN_LINE,
	DRAG_AND_DROP,
}
