/*
 * Describes one font as a name, a family, a point size and a DelphiSet bitmask of bold, italic,
 * underline, strikeout and overline. init reads a CSS-like property set into these fields,
 * buildFontDescription writes them back as CSS-like text, and getFont turns them into an AWT Font,
 * reusing instances from a per-object cache. The style field mirrors options & FONTMASK. This
 * works because bit 0 (bold) and bit 1 (italic) equal AWT's Font.BOLD (1) and Font.ITALIC (2).
 */
package ch.abacus.lib.phoenix.util.font;

import ch.abacus.java.StringUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * FONT DESCRIPTION
 * <p>
 * FORMAT AS SNIPPETT OF CSS
 * </p>
 * <ul>
 * <li>-TEXT_DECORATION:UNDERLINE OVERLINE LINE_THROUGH</li>
 * <li>- FONT_DESCRIPTION: [fFontSize]pt [fFontName], [fFontType]</li>
 * <li>- FONTWEIGHT: BOLD / NORMAL</li>
 * <li>- FONTSTYLE: ITALIC / NORMALL</li>
 * </ul>
 */
public class FontDescription extends DelphiSet
{
	/**
	 * Gestion as bitset (concept also used in Delphi). 0 =Bold 1 = Italic 2=Underline 3= Strikeout 4=Overline.
	 */
	public static final int BOLD = 0;
	public static final int ITALIC = 1;
	public static final int UNDERLINE = 2;
	public static final int STRIKEOUT = 3;
	public static final int OVERLINE = 4;

	/**
	 * CONST's for non Embedded font handling.
	 */
	public static final int NONE_DRK_FONT = -1;
	public static final int DRK_FONT_1 = 0;
	public static final int DRK_FONT_2 = 1;
	public static final int DRK_FONT_3 = 2;
	public static final int DRK_FONT_4 = 3;
	public static final int DRK_FONT_5 = 4;
	public static final int DRK_FONT_6 = 5;
	public static final int DRK_FONT_7 = 6;
	public static final int DRK_FONT_8 = 7;
	public static final int DRK_FONT_9 = 8;
	public static final int DRK_FONT_10 = 9;

	public static final int DRK_FONT_STANDARD = 0;
	public static final int DRK_FONT_MAIN_TITLE = 1;
	public static final int DRK_FONT_TITLE = 2;
	public static final int DRK_FONT_SUB1 = 3;
	public static final int DRK_FONT_SUB2 = 4;
	public static final int DRK_FONT_SUB3 = 5;
	public static final int DRK_FONT_SUB4 = 6;
	public static final int DRK_FONT_TOTAL = 7;
	public static final int DRK_FONT_OCRB = 8;
	public static final int DRK_FONT_USER = 9;


	/**
	 * MASK to extract out of the OPTIONS-Bitbatterie the fontinformations for awt.
	 */
	private static final int FONTMASK = 3;        // Bold, italic


	private static final int DEFAULT_FONTSIZE = 8;
	private static final String DEFAULT_FONTSTYLE = "plain";
	private static final String DEFAULT_FONTNAME = "Times New Roman";
	private static final String DEFAULT_FONTFAMILY = "serif";
	/**
	 * Text parsed by init when the property set has no font entry; it yields plain 8pt Times New
	 * Roman, serif.
	 */
	private static final String DEFAULTFONT = "plain 8pt Times New Roman, serif";

	/**
	 * Font Name.
	 */
	private String name = "";
	/**
	 * FONTFAMILY.
	 */
	private String family = DEFAULT_FONTFAMILY;
	/**
	 * AWT font style, extracted from the options.
	 */
	private int style = 0;
	private int size = DEFAULT_FONTSIZE;
	/**
	 * Cache of AWT fonts built by getFont, searched linearly; it only grows until clear() empties
	 * it.
	 */
	private ArrayList fonts = new ArrayList();
	/**
	 * Last text produced by buildFontDescription; the setters do not refresh it, but
	 * getFontDescription rebuilds it on each call.
	 */
	private String description = "";

	public FontDescription()
	{
	}

	/**
	 * Copies the fields and bits; the cache list receives the same Font references, not copies of
	 * them.
	 */
	public FontDescription(FontDescription original)
	{
		this.options = original.options;
		this.name = original.name;
		this.family = original.family;
		this.style = original.style;
		this.size = original.size;
		this.description = original.description;
		fonts.addAll(original.fonts);
		this.buildFontDescription();
	}

	/**
	 * Takes name, family, size and AWT style from the font and mirrors bold and italic into the
	 * option bits; the decoration bits stay clear.
	 */
	public FontDescription(Font f)
	{
		name = f.getName();
		family = f.getFamily();
		style = f.getStyle();
		size = f.getSize();
		set(BOLD, f.isBold());
		set(ITALIC, f.isItalic());
		this.buildFontDescription();
	}

	/**
	 * Overrides the set-clearing DelphiSet.clear: only the font cache is emptied, and the option
	 * bits stay as they are.
	 */
	public void clear()
	{
		fonts.clear();
	}


	/**
	 * name must be reset to empty before parsing, because buildFontFromDescription appends name
	 * tokens to it. Parsing zeroes the option bits, so font-weight, font-style and text-decoration
	 * are applied afterwards and add to whatever the font entry set.
	 */
	public void init(PropertyParser style)
	{
		name = "";
		family = DEFAULT_FONTFAMILY;
		this.style = 0;
		size = DEFAULT_FONTSIZE;
		description = "";

		String d = style.asString("text-decoration", "");
		String f = style.asString("font", DEFAULTFONT);
		buildFontFromDescription(f);
		if ("bold".equals(style.asString("font-weight", "")))
		{
			set(BOLD);
		}
		if ("italic".equals(style.asString("font-style", "")))
		{
			set(ITALIC);
		}
		buildTextDecorationFromDescription(d);
		buildFontDescription();
	}

	protected String buildFontDescription()
	{
		return buildFontDescription(true);
	}

	public String buildFontDescription(boolean buildFontTag)
	{
		description = size + "pt" + " " + name + ", " + family
				+ ";";
		// Text decoration (always lower case)

		String decoration = ((has(UNDERLINE) ? "underline " : "") + (has(OVERLINE) ? "overline " : "") + (has(STRIKEOUT) ? "line-through " : "")).trim();
		// Bold is prepended after italic so that it ends up first, e.g. "bold italic 10pt Arial,
		// sans-serif;".
		if (has(ITALIC))
		{
			description = "italic " + description;
		}
		if (has(BOLD))
		{
			description = "bold " + description;
		}
		description = (buildFontTag ? "font:" : "") + description + ";";
		if (has(ITALIC))
		{
			description += "font-style: italic;";
		}
		if (has(BOLD))
		{
			description += "font-weight: bold;";
		}
		// Decorations are joined in the order underline, overline, line-through; for example,
		// underline plus strikeout gives "underline line-through".
		if (decoration.length() > 0)
		{
			description += "text-decoration: " + decoration + ";";
		}
		// Drops the final semicolon of the last appended part.
		description = description.substring(0, description.length() - 1);
		style = (options & FONTMASK);
		return description;
	}

	/**
	 * Strips at most one leading and one trailing single quote, e.g. 'Arial' becomes Arial; a lone
	 * quote becomes empty.
	 */
	private String unQuote(String in)
	{
		if (in.startsWith("'"))
		{
			in = in.substring(1);
		}
		if (in.endsWith("'"))
		{
			in = in.substring(0, in.length() - 1);
		}
		return in;
	}

	/**
	 * No DRK font number is assigned here; the method always returns -1.
	 */
	public int getDrkFontNum()
	{
		return NONE_DRK_FONT;
	}

	public String getFamily()
	{
		return this.family;
	}

	/**
	 * Returns the whole bitmask, decoration bits included; getAWTStyle keeps only bold and italic.
	 */
	public int getStyle()
	{
		return options;
	}

	/**
	 * For AWT-Mode.
	 */
	public int getAWTStyle()
	{
		return (options & FONTMASK);
	}

	public boolean isBold()
	{
		return has(BOLD);
	}

	public boolean isItalic()
	{
		return has(ITALIC);
	}

	public boolean isUnderline()
	{
		return has(UNDERLINE);
	}

	public boolean isStrikeout()
	{
		return has(STRIKEOUT);
	}

	public boolean isOverline()
	{
		return has(OVERLINE);
	}

	public int getSize()
	{
		return size;
	}

	public String getName()
	{
		return name;
	}

	public void setFamily(String family)
	{
		this.family = family;
	}

	/**
	 * Replaces every option bit, decorations included, and resyncs the AWT style; changed() is not
	 * called.
	 */
	public void setStyle(int style)
	{
		this.options = style;
		this.style = (style & FONTMASK);

	}

	public void setBold(boolean value)
	{
		set(BOLD, value);
	}

	public void setItalic(boolean value)
	{
		set(ITALIC, value);
	}

	public void setUnderline(boolean value)
	{
		set(UNDERLINE, value);
	}

	public void setStrikeout(boolean value)
	{
		set(STRIKEOUT, value);
	}

	public void setOverline(boolean value)
	{
		set(OVERLINE, value);
	}


	public void setSize(int size)
	{
		this.size = size;
	}

	public void setName(String name)
	{
		this.name = unQuote(name);
	}

	/**
	 * Creates font out of Font descriptor.
	 */
	public Font getFont()
	{
		// Refreshes the stored AWT style from the option bits before building the font.
		style = (options & FONTMASK);
		return buildFont(name, size, style);
	}

	/**
	 * Returns the CSS-like description of this font.
	 */
	public String getFontDescription()
	{
		buildFontDescription();
		return description;
	}


	/**
	 * Reads the text decorations from a CSS-like description.
	 */
	private void buildTextDecorationFromDescription(String d)
	{
		// Only exact lower-case tokens count; unknown tokens are ignored, and bits are only added,
		// never removed.
		for (StringTokenizer st = new StringTokenizer(d, " "); st.hasMoreTokens(); )
		{
			String token = st.nextToken();
			switch (token)
			{
				case "underline":
					set(UNDERLINE);
					break;
				case "overline":
					set(OVERLINE);
					break;
				case "line-through":
					set(STRIKEOUT);
					break;
			}
		}
	}

	/**
	 * Reads size, style, name and family from a CSS-like font description.
	 */
	private void buildFontFromDescription(String d)
	{
		// size starts at -1 and stays there when no token parses as a point size.
		style = 0;
		options = 0;
		size = -1;
		// The part before the first comma holds size, style and name, and the next part is the
		// family. An empty description throws NoSuchElementException, which leaves font empty and
		// the family at its default.
		StringTokenizer st = new StringTokenizer(d, ",");
		String font = "";
		try
		{
			font = st.nextToken();
			if (st.hasMoreTokens())
			{
				family = st.nextToken().trim();
			}
			else
			{
				family = DEFAULT_FONTFAMILY;
			}
		}
		catch (NoSuchElementException e)
		{
			family = DEFAULT_FONTFAMILY;
		}
		catch (StringIndexOutOfBoundsException w) // erroneous style
		{
			family = DEFAULT_FONTFAMILY;
		}
		catch (NullPointerException w) // erroneous style
		{
			family = DEFAULT_FONTFAMILY;
		}

		// For example, "bold 12pt Times New Roman" sets BOLD, size 12 and the name Times New
		// Roman. A token ending in pt whose number part yields -1 joins the name instead, and the
		// earlier size is kept.
		for (st = new StringTokenizer(font, " "); st.hasMoreTokens(); )
		{
			String token = st.nextToken();
			if (token.endsWith("pt"))
			{
				int oldSize = size;
				size = StringUtil.parseInt(token.substring(0, token.length() - 2), -1);
				if (size == -1)
				{
					name += token + " "; // not a size, part of the font name
					size = oldSize;
				}
			}
			else
			{
				switch (token)
				{
					case "bold":
						set(BOLD);
						break;
					case "italic":
					case "oblique":
						set(ITALIC);
						break;
					case "plain":
						break;
					case "none":
					case "normal":
						clear();
						break;
					default:
						name += token + " ";
						break;
				}
			}
		}
		name = name.trim();
		// A description without name tokens falls back to Times New Roman.
		if (name.length() == 0)
		{
			name = DEFAULT_FONTNAME;
		}
		style = (options & FONTMASK);
	}

	/**
	 * Caches created fonts in a list and returns a matching cached font instead of creating a new one.
	 */
	private Font buildFont(String name, int size, int style)
	{
		Font f;
		for (int i = 0; i < fonts.size(); i++)
		{
			f = (Font) fonts.get(i);
			// A cache hit needs a case-insensitive name match plus equal size and AWT style, so
			// repeated getFont calls with unchanged fields return the same instance.
			if (f.getName().equalsIgnoreCase(name) && f.getSize() == size && f.getStyle() == style)
			{
				return f;
			}
		}
		f = new Font(name, (style & FONTMASK), size);
		fonts.add(f);
		return f;
	}

	/**
	 * ToString (for debugging it shows the readable version of FontDescription).
	 */
	public String toString()
	{
		return (getFontDescription());
	}

	/**
	 * Demo entry point: parses one sample property string and prints it next to the rebuilt
	 * description.
	 */
	public static void main(String[] args)
	{
		FontDescription f = new FontDescription();
		String s = "font:12pt Times New Roman bold italic, serif;text-decoration:underline overline line-through";
		s = "font: 10pt Arial, sans-serif;";
		PropertyParser p = new PropertyParser(s);
		f.init(p);
		System.out.println(s);
		System.out.println(f.getFontDescription());
	}
}
