/*
 * Registers eight bundled Roboto and Roboto Condensed TrueType faces with the local graphics
 * environment, so that later font lookups can find them by name. A small main runs the
 * registration and then prints the Roboto fonts and every font able to draw one CJK ideograph.
 */
package ch.abacus.fonts.roboto;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RobotoFont {

	public static void install() {
		GraphicsEnvironment ge;
		// All registrations share one try block, so the first face that fails to load logs a
		// warning and skips every face after it, while faces registered before the failure stay
		// registered.
		try {
			ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("Roboto-Bold.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("Roboto-BoldItalic.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("Roboto-Italic.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("Roboto-Regular.ttf")));

			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("RobotoCondensed-Bold.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("RobotoCondensed-BoldItalic.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("RobotoCondensed-Italic.ttf")));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, RobotoFont.class.getResourceAsStream("RobotoCondensed-Regular.ttf")));

		} catch (IOException | FontFormatException e) {
			Logger.getLogger(RobotoFont.class.getName()).log(Level.WARNING, "Error Registering Font", e);
		}
	}
	
	
	public static void main(String[] args) {
		install();

		Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		String test = "\u4E00";  // CJK ideograph

		for (int i = 0; i < allFonts.length; i++) {
			if (allFonts[i].getName().toLowerCase().contains("roboto")) {
				Font f = allFonts[i];
				System.out.println(String.format("Checking  fontName=%s, fontFamily=%s", f.getFontName(), f.getFamily()));
			}
			
			// canDisplayUpTo returns -1 only when every character of the string can be drawn, so
			// this prints each font, Roboto or not, that covers the ideograph.
			if (allFonts[i].canDisplayUpTo(test) == -1) {
				System.out.println(allFonts[i].getFontName());
			}
		}
	}
}
