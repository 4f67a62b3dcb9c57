/*
 * Text styling accessors for nodes: font definition and resolved font, an optional foreground
 * color, and horizontal alignment, which defaults to left.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.awt.Font;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface TextStyleAware
{
  public static final TextAlignment DEFAULT_TEXT_ALIGNMENT = TextAlignment.LEFT;

  @Nonnull
  public FontDefinition getFontDefinition();

  @Nonnull
  public Font getFont();

  @Nullable
  public Integer getForegroundColor();

  @Nonnull
  public TextAlignment getTextAlignment();
}
