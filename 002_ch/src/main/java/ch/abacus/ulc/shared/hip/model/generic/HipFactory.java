/*
 * Builds concrete HipNode objects; HipRegistry.createNode reorders its own arguments and delegates
 * here.
 */
package ch.abacus.ulc.shared.hip.model.generic;

public interface HipFactory {

	HipNode createNode(int id, String name, String text, int clrRed, int clrGreen, int clrBlue, int clrAlpha, int font, int shape, int border);
}
