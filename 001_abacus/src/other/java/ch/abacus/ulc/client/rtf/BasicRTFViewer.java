package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.rtf.Converter;
import ch.abacus.lib.rtf.renderer.IParserDrawOutput;
import ch.abacus.lib.rtf.renderer.ParserOutputRenderer;
import ch.abacus.lib.rtf.renderer.RtfFontRenderer;
import ch.abacus.lib.rtf.renderer.RtfParser;
import ch.abacus.lib.rtf.renderer.RtfParserException;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.pilot.jword.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Basic RTF viewer that displays a text with styles.
 * <p>
 * The text is set with {@link #setRTF(String)}.
 * </p>
 */
public final class BasicRTFViewer extends JPanel
{
	private final int mX;
	private final int mY;
	private final int mHeight;
	private final double zoomFactor;
	private String mRTF;
	private Dimension mLastPreferredSizeOfRTF;
	private boolean mLineWrap;

	/**
	 * Creates a new <code>BasicRTFViewer</code>.
	 */
	public BasicRTFViewer()
	{
		super(new BorderLayout());
		setOpaque(true);
		setBackground(Color.white);

		mX = Utilities.scale(1);
		mY = Utilities.scale(1);
		mHeight = Integer.MAX_VALUE;

		// Computed once here, so a later scaling change is not picked up by an existing viewer.
		zoomFactor = UIUtilities.scaleOnlyPPI(getZoomFactor());
	}

	/**
	 * Returns true, if line wrap is enabled.
	 * 
	 * @return whether line wrap is enabled
	 */
	public boolean isLineWrap()
	{ return mLineWrap; }

	/**
	 * Set line wrap mode. If enabled text is printed with line wrap at textpane borders.
	 * 
	 * @param wrap
	 *            whether line wrap is enabled
	 */
	public void setLineWrap(boolean wrap)
	{ mLineWrap = wrap; }

	/**
	 * Sets a new RTF text.
	 * 
	 * @param rtf
	 *            the RTF text, empty clears it
	 */
	public void setRTF(String rtf)
	{
		// Dropping the cached size makes the next non-wrapping paint measure again.
		mLastPreferredSizeOfRTF = null;
		if(StringUtil.isEmpty(rtf))
			mRTF = null;
		else
			mRTF = rtf;
	}

	private void setupGraphics(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Utils.setTextAntiAliasingHints(g2);
		// The scale stays on the passed Graphics, so everything painted afterwards is zoomed,
		// including super.paintComponent.
		g2.scale(zoomFactor, zoomFactor);

	}

	@Override
	protected void paintComponent(Graphics g)
	{
		setupGraphics(g);

		if(null == mRTF)
		{
			super.paintComponent(g);
		}
		else if(!mLineWrap && null == mLastPreferredSizeOfRTF)
		{
			OutputToNull out = new OutputToNull(mX, mY, zoomFactor)
			{
				@Override
				protected FontMetrics getFontMetrics(Font f)
				{ return g.getFontMetrics(f); }
			};
			paintRTF(null, out);
			mLastPreferredSizeOfRTF = out.getMax(true);
			setPreferredSize(mLastPreferredSizeOfRTF);
			revalidate();
			repaint();
		}
		else
		{
			super.paintComponent(g);
			paintRTF(null, new OutputToGraphics(g, mX, mY));
		}
	}

	private void paintRTF(Integer cellWidth, IParserDrawOutput output)
	{
		// The text is parsed again on every call, including every paint.
		ParserOutputRenderer renderer = new ParserOutputRenderer(new RtfFontRenderer(null));
		RtfParser parser = new RtfParser();
		try
		{
			parser.parse(mRTF, renderer);
		}
		catch(RtfParserException e)
		{
			// A parse error surfaces as an unchecked exception, also out of paintComponent.
			throw ExceptionUtil.toUnchecked(e);
		}

		double width;
		// Widths are taken back to unzoomed units. For example, a 260 pixel cell at zoom 1.3 gives
		// 200. Without wrap, the width is Integer.MAX_VALUE, so lines never break.
		if(null != cellWidth)
			width = cellWidth.intValue() / zoomFactor;
		else if(mLineWrap)
			width = getSize().width / zoomFactor;
		else
			width = Integer.MAX_VALUE;

		// converts the width to renderer units
		renderer.render((int)(352.77777777777777 * width), false);
		renderer.draw(0, Converter.ScreenToEppUnit(mHeight), output);
	}

	/**
	 * 
	 * @param cellWidth
	 *            the available width, or null
	 * @param owner
	 *            the component providing the font metrics
	 * @return The preferred size of the RTF text, given the <code>cellWidth</code>
	 */
	public Dimension calculatePreferredSize(Integer cellWidth, final Component owner)
	{
		OutputToNull out = new OutputToNull(mX, mY, zoomFactor)
		{
			@Override
			protected FontMetrics getFontMetrics(Font f)
			{ return owner.getFontMetrics(f); }
		};
		paintRTF(cellWidth, out);
		// This also fills the cache, so the next non-wrapping paint skips the measuring pass.
		mLastPreferredSizeOfRTF = out.getMax(true);
		return mLastPreferredSizeOfRTF;
	}

	/**
	 * Gets a factor by which the shown font will be multiplied.
	 * 
	 * @return the factor as a <code>double</code>
	 */
	public static double getZoomFactor()
	{
		// Any font size not listed falls back to 1.3, the same as Normal.
		UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
		switch (scalingFactor.getFontSize())
		{
		case Small:
			return 1.25;
		case Normal:
			return 1.3;
		case Medium:
			return 1.5;
		case Large:
			return 1.6;
		case ExtraLarge:
			return 1.9;
		}
		return 1.3;
	}
}
