/*
 * Lets an implementer hand out the FireWebDictionary it holds.
 */
package ch.abacus.ulc.shared.pandora.misc;

public interface FireDictionaryAccess {
	public FireWebDictionary getDictionary();

}
