/*
 * Lists the kinds of value an event parameter can carry, from plain strings and numbers to ids,
 * points and encoded objects.
 */
package ch.abacus.ulc.shared.pandora.misc.event;

public enum FireEventParameterType { 	Unknown,
										String,
										Integer,
										Boolean,
										ObjectId,
										ListOfObjectIds,
										Point,
										ListOfPoints,
										EncodedObject,
										EncodedObjects,
										EncodedFormat,
										EncodedFlag,
										EncodedStyle


}
