package ch.abacus.ulc.client.util;

import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

import javax.swing.JComponent;

/**
 * <p><b>This is how it works:</b> <br> Call GradientPainter.fillWithGradient in your paintComponent.
 * <br> Set isOpaque in your constructor to false </p>
 */
public class GradientPainter
{
	
	/**
	 * Overload for a component that carries its own gradient settings.
	 */
	public static <T extends JComponent & IGradientAware> boolean applyGradient (final T component, final Graphics g)
	{
		return applyGradient (component, g, component);
	}
	
	/**
	 * Returns whether a gradient was painted, so a caller can paint its usual background when
	 * false.
	 */
	public static boolean applyGradient (final JComponent component, final Graphics g, final IGradientAware gradient)
	{
		if (gradient.isGradientEnabled())
		{
			GradientPainter.fillWithGradient (component, g, gradient.getGradientStart(), gradient.getGradientEnd(),
					gradient.getGradientType());
			return true;
		}
		return false;
	}
	
	/** Fills the component with a gradient from <code>start</code> to <code>end</code> with the GradientType
	 * <code>_Type</code>. */
	public static void fillWithGradient (
		final JComponent component,
		final Graphics g,
		final Color start,
		final Color end,
		final GradientType _Type)
	{
		// Only Vertical and Horizontal are painted; any other type throws, and a null type throws
		// NullPointerException from the switch.
		switch (_Type)
		{
			case Vertical:
				fillWithVerticalGradient (component, g, start, end, 0, 0);
				break;
			
			case Horizontal:
				fillWithHorizontalGradient (component, g, start, end);
				break;
			
			default:
				throw new IllegalArgumentException ("Unknown GradientType");
		}
	}
	
	/** Fills the component with a gradient from <code>start</code> to <code>end</code> with a horizontal
	 * GradientType (i.e. left to right). */
	public static void fillWithHorizontalGradient (final JComponent component, final Graphics g, final Color start, final Color end)
	{
		// A null colour paints nothing and leaves opacity as it was.
		if ((start == null) || (end == null))
			return;
		
		// Marked non-opaque so Swing paints what lies behind, since parts of the area may stay
		// unpainted.
		component.setOpaque (false);
		
		final Graphics2D big = (Graphics2D) g;
		final int componentHeight = component.getHeight();
		final int componentWidth = component.getWidth();
		
		// Equal colours get a plain fill instead of a gradient paint.
		if (Objects.equals (start, end))
		{
			g.setColor (start);
			g.fillRect (0, 0, componentWidth, componentHeight);
		}
		else
		{
			big.setPaint (new GradientPaint (0, 0, start, componentWidth, 0, end));
			big.fill (new Rectangle (0, 0, componentWidth, componentHeight));
			big.setPaint (null);
		}
	}
	
	/** Fills the component with a gradient from <code>start</code> to <code>end</code> with a vertical
	 * GradientType (i.e. top to bottom). */
	public static void fillWithVerticalGradient (
		final JComponent component,
		final Graphics g,
		final Color start,
		final Color end,
		final int topOffset,
		final int bottomoffset)
	{
		// The offsets leave bands unpainted: height 20 with offsets 2 and 2 fills rows 2 to 17,
		// and the gradient ends at y = 16, the rows below it keeping the end colour.
		if ((start == null) || (end == null))
			return;
		
		component.setOpaque (false);
		
		final Graphics2D big = (Graphics2D) g;
		final int componentHeight = component.getHeight();
		final int componentWidth = component.getWidth();
		
		if (Objects.equals (start, end))
		{
			g.setColor (start);
			g.fillRect (0, topOffset, componentWidth, componentHeight - topOffset - bottomoffset);
		}
		else
		{
			big.setPaint (new GradientPaint (0, topOffset, start, 0, componentHeight - topOffset - bottomoffset, end));
			big.fill (new Rectangle (0, topOffset, componentWidth, componentHeight - topOffset - bottomoffset));
			big.setPaint (null);
		}
	}
	
	/** Fills a component with a gradient with the selection color as gradient start and end, given the focused state.
	 * If <code>_HorizontalLines = true</code> lines with color SelectionBorderOuterColorXXX will be drawn at the
	 * upper and lower border. */
	public static void fillWithSelectionGradient (
		final JComponent component,
		final Graphics g,
		final boolean focused,
		final boolean _HorizontalLines,
		final boolean _VerticalLines)
	{
		// Base and target are the same palette colour, so the derived end is overridden and the
		// area gets one solid fill.
		fillWithSelectionGradient (component, g, focused, _HorizontalLines, _VerticalLines,
				UIALookAndFeelHelper.currentColorPalette().getButtonSelected(),
				UIALookAndFeelHelper.currentColorPalette().getButtonSelected());
	}
	
	/** Fills a component with a gradient with the selection color as gradient start and end, given the focused state.
	 * If <code>_HorizontalLines = true</code> lines with color SelectionBorderOuterColorXXX and
	 * SelectionBorderInnerColorXXX will be drawn at the upper and lower border. */
	public static void fillWithSelectionGradient (
		final JComponent component,
		final Graphics g,
		final boolean focused,
		final boolean _HorizontalLines,
		final boolean _VerticalLines,
		Color gradientBaseColor,
		final Color gradientTargetColor)
	{
		
		Color gradientStart;
		Color gradientEnd;
		Color innerBorder;
		Color outerBorder;
		
		final ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();
		// Without a base colour the theme supplies all four colours, chosen by focus.
		if (gradientBaseColor == null)
			if (focused)
			{
				gradientStart = theme.getSelectionFocusedBase();
				gradientEnd = theme.getSelectionFocusedTo();
				innerBorder = theme.getSelectionFocusedInnerLine();
				outerBorder = theme.getSelectionFocusedOuterLine();
			}
			else
			{
				gradientStart = theme.getSelectionUnfocusedBase();
				gradientEnd = theme.getSelectionUnfocusedTo();
				innerBorder = theme.getSelectionUnfocusedInnerLine();
				outerBorder = theme.getSelectionUnfocusedOuterLine();
			}
		else
		{
			// mit der gegebenen Gradient Base Color ein Verlauf generieren
			final boolean baseIsVeryBright = 550 < (gradientBaseColor.getRed() + gradientBaseColor.getGreen()
					+ gradientBaseColor.getBlue());
			gradientEnd = baseIsVeryBright ? ColorUtil.lightColor (gradientBaseColor, 70) : ColorUtil.lightColor (
					gradientBaseColor, 40);
			innerBorder = baseIsVeryBright ? ColorUtil.lightColor (gradientBaseColor, 80) : ColorUtil.lightColor (
					gradientBaseColor, 50);
			outerBorder = baseIsVeryBright ? ColorUtil.darkColor (gradientBaseColor, 30) : gradientBaseColor;
			gradientStart = gradientBaseColor;
		}
		
		// Das Target soll direkt, ohne Anpassungen gesetzt werden können
		if (gradientTargetColor != null)
			gradientEnd = gradientTargetColor;
		
		fillWithSelectionGradient (component, g, outerBorder, innerBorder, gradientStart, gradientEnd, _HorizontalLines,
				_VerticalLines);
	}
	
	public static void fillWithSelectionGradient (
		final JComponent component,
		final Graphics g,
		final Color outerBorder,
		final Color innerBorder,
		final Color gradientStart,
		final Color gradientEnd,
		final boolean _HorizontalLines,
		final boolean _VerticalLines)
	{
		// Two rows are left at top and bottom for the lines: outer at rows 0 and height-1, inner
		// at rows 1 and height-2.
		fillWithVerticalGradient (component, g, gradientStart, gradientEnd, 2, 2);
		g.setColor (outerBorder);
		
		if (_HorizontalLines)
		{
			g.drawLine (0, 0, component.getWidth(), 0);
			g.drawLine (0, component.getHeight() - 1, component.getWidth(), component.getHeight() - 1);
			g.setColor (innerBorder);
			g.drawLine (0, 1, component.getWidth(), 1);
			g.drawLine (0, component.getHeight() - 2, component.getWidth(), component.getHeight() - 2);
		}
		
		// When horizontal lines were drawn, the colour here is already the inner one.
		if (_VerticalLines)
		{
			g.drawLine (0, 0, 0, component.getHeight());
			g.drawLine (component.getWidth() - 1, 0, component.getWidth() - 1, component.getHeight());
			g.setColor (innerBorder);
			g.drawLine (1, 0, 1, component.getHeight());
			g.drawLine (component.getWidth() - 2, 0, component.getWidth() - 2, component.getHeight());
		}
		
	}
}
