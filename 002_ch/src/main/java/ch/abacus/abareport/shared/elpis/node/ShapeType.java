/*
 * Maps each shape kind to the lowercase string used in XML and parses such strings back
 * case-insensitively, with a default chosen by the caller.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public enum ShapeType
{
  Placeholder("placeholder"), Rectangle("rectangle"), RoundedRectangle("roundedrectangle"), Ellipse("ellipse"),
  Line("line"), DoubleLine("doubleline"), Line_Top("line_top"), Line_Bottom("line_bottom"),
  VLine("vline"), VDoubleLine("vdoubleline"), VLine_Left("vline_left"), VLine_Right("vline_right"),
  ;

  @Nonnull
  private final String xmlValue;

  ShapeType(@Nonnull String xmlValue)
  {
    this.xmlValue = xmlValue;
  }

  @Nonnull
  public String getXmlValue()
  {
    return this.xmlValue;
  }

  @Contract("_,!null->!null;null,null->null")
  public static ShapeType ofIgnoreCase(@Nullable String xmlValue, @Nullable ShapeType defaultType)
  {
    if (xmlValue != null) {
      // Linear scan over all constants where the first one whose xmlValue matches ignoring case
      // wins, so "RoundedRectangle" yields RoundedRectangle.
      for (ShapeType type : values()) {
        if (type.xmlValue.equalsIgnoreCase(xmlValue)) {
          return type;
        }
      }
    }
    // Reached for null input or when nothing matches, so a null default yields null.
    return defaultType;
  }

  public static void consumeIfPresent(@Nullable String xmlValue, @Nonnull Consumer<ShapeType> consumer)
  {
    // Passing null as the default means null or unknown strings leave the consumer uncalled.
    ShapeType type = ShapeType.ofIgnoreCase(xmlValue, null);
    if (type != null) {
      consumer.accept(type);
    }
  }
}
