/*
 * Wraps a list of attributed strings into text lines once, at construction, and later paints them
 * inside a filled, bordered rectangle. The constructor breaks each string with LineBreakMeasurer
 * to the preferred width minus both horizontal borders, tracking the widest line and the summed
 * line heights, and stores the TextLayouts so that paint only draws them. Width and height are
 * fixed after construction. The short constructor passes Integer.MAX_VALUE as the width, so in
 * effect no wrapping occurs.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.NodeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

class InfoBox {

  @Nonnull
  private final Color backgroundColor;
  @Nonnull
  private final Color borderColor;

  private List<TextLayout> textLayouts = new ArrayList<>();
  private final int borderX;
  private final int borderY;
  private final int width;
  private final int height;

  private static final BasicStroke BORDER_STROKE = new BasicStroke(1);

  private static final Color INFO_BOX_BACKGROUND_COLOR = BaseColors.alpha(BaseColors.COLOR_PALE_GREY_THREE, 208);
  private static final Color INFO_BOX_BORDER_COLOR = BaseColors.COLOR_SILVER_DARK;

  protected static final Color INFO_BOX_COLOR_ON = BaseColors.COLOR_WATER_BLUE.darker();
  protected static final Color INFO_BOX_COLOR_OFF = BaseColors.alpha(BaseColors.COLOR_STEEL_GREY, 240);

  public InfoBox(
      @Nonnull Scaler scaler,
      @Nonnull Collection<AttributedString> attributedStrings) {
    this(scaler, attributedStrings, Integer.MAX_VALUE, INFO_BOX_BACKGROUND_COLOR, INFO_BOX_BORDER_COLOR);
  }

  public InfoBox(
      @Nonnull Scaler scaler,
      @Nonnull Collection<AttributedString> attributedStrings,
      int preferredWidth,
      @Nonnull Color backgroundColor,
      @Nonnull Color borderColor) {
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    // Borders are 5 raw units horizontally and 2 vertically, converted by the scaler.
    this.borderX = scaler.fromRaw(5);
    this.borderY = scaler.fromRaw(2);
    float wrappingWidth = preferredWidth - borderX * 2;
    double width = 0;
    float height = 0;

    for (AttributedString attributedString : attributedStrings) {
      AttributedCharacterIterator characterIterator = attributedString.getIterator();
      LineBreakMeasurer measurer = new LineBreakMeasurer(characterIterator, NodeUtil.FONT_RENDER_CONTEXT);

      while (measurer.getPosition() < characterIterator.getEndIndex()) {
        TextLayout textLayout = measurer.nextLayout(wrappingWidth);
        width = Math.max(width, textLayout.getBounds().getMaxX());
        height += textLayout.getAscent() + textLayout.getDescent();
        // Leading is added only when more of the same string follows, so the last line of each
        // string counts only ascent plus descent.
        if (measurer.getPosition() < characterIterator.getEndIndex()) {
          height += textLayout.getLeading();
        }
        this.textLayouts.add(textLayout);
      }
    }
    // Example: a widest line ending at 100.4 with borderX 5 gives 100 + 10 = 110.
    this.width = (int) Math.round(width) + borderX * 2;
    this.height = Math.round(height) + borderY * 2;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public void paint(@Nonnull Graphics2D graphics2D, Point location) {
    paint(graphics2D, location.x, location.y);
  }

  /**
   * Draws the border inside the filled area (width - 1, height - 1), then places each line's
   * baseline at the running y: ascent first, then descent and leading before the next line.
   */
  public void paint(@Nonnull Graphics2D graphics2D, int x, int y) {
    graphics2D.setColor(backgroundColor);
    graphics2D.fillRect(x, y, width, height);
    graphics2D.setColor(borderColor);
    graphics2D.setStroke(BORDER_STROKE);
    graphics2D.drawRect(x, y, width - 1, height - 1);
    float posY = y + borderY;
    for (TextLayout textLayout : textLayouts) {
      posY += textLayout.getAscent();

      textLayout.draw(graphics2D, x + borderX, posY);

      posY += textLayout.getDescent() + textLayout.getLeading();
    }
  }

}
