/*
 * Runs small tools that have their own main, plus a few helpers, and checks what they visibly
 * produce. The mains' printed text is captured through BuildJobsTest.runMain. IntSet is checked
 * against a TreeSet model, FontDescription against its parse of a CSS string, and RobotoFont by
 * its registration with the local graphics environment.
 */
package ch.abacus.java;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import ch.abacus.fonts.roboto.RobotoFont;
import ch.abacus.java.build.BuildJobsTest;
import ch.abacus.java.net.NetUtil;
import ch.abacus.lib.phoenix.util.font.FontDescription;
import ch.abacus.lib.phoenix.util.font.PropertyParser;

/** The small tools started with their own main. */
class ToolMainsTest
{
	@Test
	void knownAddOpensPrintsTheFlags() throws Exception
	{
		String out = BuildJobsTest.runMain(() -> KnownAddOpens.main(new String[0]));
		assertTrue(out.contains("--add-opens=java.desktop/javax.swing=ALL-UNNAMED"), out);
	}

	@Test
	void netUtilListsTheInterfaces() throws Exception
	{
		String out = BuildJobsTest.runMain(() -> NetUtil.main(new String[0]));
		// Expects a loopback interface named lo, so this test only passes on hosts that use that
		// name.
		assertTrue(out.contains("Name: lo"), out);
	}

	@Test
	void intSetStaysSortedAsItsSelfTestChecks()
	{
		Random r = new Random(7);
		IntSet set = new IntSet();
		TreeSet<Integer> expected = new TreeSet<>();
		for (int i = 0; i < 20000; i++)
		{
			// The fixed seed gives the same add/remove sequence on every run, and values from
			// -2500 to 2499 repeat often enough to hit both present and absent cases.
			int v = r.nextInt(5000) - 2500;
			// remove must report whether the value was present, exactly as TreeSet.remove does.
			if (r.nextBoolean())
			{
				set.add(v);
				expected.add(v);
			}
			else
				assertEquals(expected.remove(v), set.remove(v));
		}
		// getSet may be longer than size, so only the first size elements are compared, and they
		// must be in ascending order.
		assertArrayEquals(expected.stream().mapToInt(Integer::intValue).toArray(), Arrays.copyOf(set.getSet(), set.size()));
	}

	@Test
	void fontDescriptionParsesCss()
	{
		FontDescription f = new FontDescription();
		// A single font value carries size, a family name containing spaces, weight and style, and
		// text-decoration adds underline.
		f.init(new PropertyParser("font:12pt Times New Roman bold italic, serif;text-decoration:underline"));
		String css = f.getFontDescription();
		assertTrue(css.contains("12pt") && css.contains("Times New Roman"), css);
		assertTrue(f.isSet(FontDescription.BOLD) && f.isSet(FontDescription.ITALIC) && f.isSet(FontDescription.UNDERLINE), css);
	}

	@Test
	void robotoFontInstallsTheBundledFaces()
	{
		RobotoFont.install();
		assertTrue(Arrays.stream(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()).map(Font::getFontName)
				.anyMatch("Roboto Condensed Bold Italic"::equals));
	}
}
