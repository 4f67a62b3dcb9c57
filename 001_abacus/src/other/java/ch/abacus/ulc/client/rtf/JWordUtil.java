/*
 * Static helpers that bridge the JWord text pane library and the shared RTF types. They load and
 * save RTF through the pane's editor kit, convert font sizes between points and twentieths of a
 * point, and list the font families that can draw text. They also add or update named styles, and
 * translate table properties, width units and alignment codes between JWord integers and enums.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;
import ch.abacus.ulc.shared.rtf.RTFValue;
import ch.abacus.ulc.shared.rtf.RTFValueUnit;

import com.pilot.jword.CharacterProperties;
import com.pilot.jword.InvalidParameterException;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordEditorKit;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.ParagraphProperties;
import com.pilot.jword.TableColumn;
import com.pilot.jword.TableProperties;
import com.pilot.jword.reader.RTFElementFactory;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class JWordUtil
{
	private JWordUtil() {}

	/**
	 * Replaces whatever the pane shows with an empty document made by the kit.
	 */
	static void setNewDocument(JWordEditorKit kit, JWordTextPane pane)
	{
		JWordDocument doc = (JWordDocument)kit.createDefaultDocument();
		pane.setDocument(doc);
	}

	/**
	 * The text is read into a fresh document and set on the pane only afterwards, so a failed read
	 * throws and leaves the pane's current document in place.
	 */
	static void setRTF(String rtf, JWordEditorKit kit, JWordTextPane pane, RTFElementFactory elementFactory) throws Exception
	{
		StringReader sr = new StringReader(rtf);
		JWordDocument doc = (JWordDocument)kit.createDefaultDocument();
		kit.read(sr, doc, -1, false, elementFactory);
		pane.setDocument(doc);
	}

	static String getRTF(JWordTextPane pane)
	{
		StringWriter sw = new StringWriter();
		JWordEditorKit kit = (JWordEditorKit)pane.getEditorKit();
		JWordDocument doc = (JWordDocument)pane.getDocument();
		try
		{
			kit.write(sw, doc, -1, -1, true);
		}
		catch (Exception e)
		{
			// Checked failures from writing are rethrown unchecked, so callers need no throws
			// clause.
			throw ExceptionUtil.toUnchecked(e);
		}
		return sw.toString();
	}

	static void setFontSize(int fontSize, CharacterProperties props)
	{
		// JWord stores sizes in twentieths of a point: 12 becomes 240.
		props.fontSize = fontSize * 20;
	}

	static int getFontSize(CharacterProperties props)
	{
		Integer size = props.fontSize;
		if(null == size)
		{
			return 10; // default
		}
		else
		{
			// Integer division truncates: 240 gives 12, 250 also gives 12; a missing size counts
			// as 10.
			return size.intValue() / 20;
		}
	}

	@Nonnull
	static List<String> getUsableFonts()
	{
		// Per the helper's own comment, creating this font first makes the font manager load all
		// font files before the families are listed.
		hackToEnforceSunFontManagerLoadFontFiles();

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fonts = env.getAvailableFontFamilyNames();
		List<String> usableFonts = New.arrayList();
		for(String font : fonts)
		{
			try
			{
				Font f = new Font(font, Font.PLAIN, 10);
				// Families that cannot draw 'A' are skipped, and any Throwable is logged and
				// skipped, so one broken font does not stop the listing.
				if (f.canDisplay('A'))
					usableFonts.add(f.getName());
			}
			catch (Throwable e)
			{
				Logger.getLogger(JWordUtil.class.getName()).log(Level.INFO, "Ignore invalid font: " + font, e);
			}
		}
		return usableFonts;
	}

	private static void hackToEnforceSunFontManagerLoadFontFiles()
	{
		// hack to enforce SunFontManager to load *all* font files
		new Font("Arial Narrow", Font.PLAIN, 13).toString();
	}

	static void addStyle(JWordTextPane pane, RTFStyle style, String basedOn, String forceFont, boolean forceModify)
	{
		CharacterProperties charProps = RTFUtil.asJWordImpl(style.getCharacterProperties(), forceFont);
		ParagraphProperties paraProps = RTFUtil.asJWordImpl(style.getParagraphProperties());

		try
		{
			// A missing style is added; an existing one is changed only when forceModify is set
			// and otherwise left as is.
			if (null == pane.getStyle(style.getName()))
				pane.addNamedStyle(style.getName(), 1, basedOn, style.getName(), charProps, paraProps, null, null);
			else if (forceModify)
				pane.modifyNamedStyle(style.getName(), basedOn, style.getName(), charProps, paraProps, null, null);
		}
		catch (InvalidParameterException e)
		{
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	/**
	 * Percent maps to 2 and Physical to 1; fromUnit is the exact inverse, and any other code
	 * throws.
	 */
	static int getUnit(@Nonnull RTFValueUnit unit)
	{
		switch(unit)
		{
			case Percent:
				return 2;
			case Physical:
				return 1;
		}
		throw new IllegalArgumentException("Unsupported " + unit);
	}

	@Nonnull
	private static RTFValueUnit fromUnit(int unit)
	{
		switch(unit)
		{
			case 1:
				return RTFValueUnit.Physical;
			case 2:
				return RTFValueUnit.Percent;
		}
		throw new IllegalArgumentException("Unsupported: " + unit);
	}

	@Nonnull
	static RTFTableProperties convert(@Nonnull TableProperties props)
	{
		RTFTableProperties ret = new RTFTableProperties();

		// A null left indent counts as 0, so max width is base width plus indent: base 9000 with
		// indent 200 gives 9200.
		ret.setLeftIndent(getInt(props.leftIndent));
		ret.setHAlign(getHAlign(props.hAlign));
		ret.setColIndex(props.colIndex);
		ret.setWidth(new RTFValue(props.width.value, fromUnit(props.width.unit)));
		ret.setMaxWidth(props.baseWidth + getInt(props.leftIndent));

		List<RTFValue> columns = New.arrayList();
		// Each JWord column width is copied with its unit converted, keeping the column order.
		for(int i = 0; i < props.columns.size(); i++)
		{
			TableColumn col = (TableColumn)props.columns.get(i);
			columns.add(new RTFValue(col.width.value, fromUnit(col.width.unit)));
		}
		ret.setColumnWidths(columns);

		return ret;
	}

	private static int getInt(@Nullable Integer value)
	{
		if (value == null)
			return 0;
		return value;
	}

	@Nonnull
	private static HAlignment getHAlign(@Nullable Integer hAlign)
	{
		// 1 means Center and 2 means Right; null or any other code falls back to Left, so 0 maps
		// back from Left as expected.
		if (hAlign != null)
		{
			switch (hAlign)
			{
				case 1:
					return HAlignment.Center;
				case 2:
					return HAlignment.Right;
			}
		}
		return HAlignment.Left;
	}

	static int getHAlign(@Nonnull HAlignment hAlign)
	{
		switch (hAlign)
		{
			case Left:
				return 0;
			case Center:
				return 1;
			case Right:
				return 2;
		}
		// Reached only for an HAlignment constant not listed above.
		throw new IllegalArgumentException("Unsupported " + hAlign);
	}
}
