/*
 * Implements the shared HipFactory for the client by building HipClientNode instances from raw
 * color components, and converts shared HipColor values into AWT colors.
 */
package ch.abacus.ulc.client.hip.model;

import ch.abacus.ulc.shared.hip.model.generic.HipFactory;
import ch.abacus.ulc.shared.hip.model.generic.HipNode;
import ch.abacus.ulc.shared.hip.model.parts.HipColor;

import java.awt.Color;

public class HipClientFactory implements HipFactory {

	@Override
	public HipNode createNode(int id, String name, String text, int clrRed, int clrGreen, int clrBlue, int clrAlpha,
			int font, int shape, int border) {
		return new HipClientNode(id, name, text, new Color(clrRed, clrGreen, clrBlue, clrAlpha), font, shape, border);
	}

	public static Color convertHipColor(HipColor clr) {
		// Only red, green and blue are copied, so the returned Color is always fully opaque.
		return new Color(clr.getRed(), clr.getGreen(), clr.getBlue());
	}

}
