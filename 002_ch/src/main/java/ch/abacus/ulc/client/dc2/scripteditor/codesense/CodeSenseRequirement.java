/*
 * Completion kinds a caret context calls for; None means no completion applies.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public enum CodeSenseRequirement {

    None, MajorOption, MinorOption, Constructor, Param, ServerConstants, Constants;
}
