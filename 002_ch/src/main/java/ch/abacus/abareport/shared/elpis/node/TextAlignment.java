/*
 * Horizontal text alignments paired with their XML strings, which are parsed back
 * case-insensitively.
 */
package ch.abacus.abareport.shared.elpis.node;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public enum TextAlignment
{
  LEFT("left"), CENTER("center"), RIGHT("right"), JUSTIFY("justify");

  @Nonnull
  private final String xmlValue;

  TextAlignment(@Nonnull String xmlValue)
  {
    this.xmlValue = xmlValue;
  }

  @Nonnull
  public String getXmlValue()
  {
    return this.xmlValue;
  }

  @Contract("_,!null->!null;null,null->null")
  public static TextAlignment ofIgnoreCase(@Nullable String xmlValue, @Nullable TextAlignment defaultX)
  {
    if (xmlValue != null) {
      for (TextAlignment x : values()) {
        // The first constant whose xmlValue equals the input ignoring case is returned, so
        // "Center" gives CENTER.
        if (x.xmlValue.equalsIgnoreCase(xmlValue)) {
          return x;
        }
      }
    }
    // Null or unknown input returns the caller's default, which may itself be null.
    return defaultX;
  }

  public static void consumeIfPresent(@Nullable String xmlValue, @Nonnull Consumer<TextAlignment> consumer)
  {
    // With a null default, unmatched or null strings skip the consumer.
    TextAlignment x = TextAlignment.ofIgnoreCase(xmlValue, null);
    if (x != null) {
      consumer.accept(x);
    }
  }
}
