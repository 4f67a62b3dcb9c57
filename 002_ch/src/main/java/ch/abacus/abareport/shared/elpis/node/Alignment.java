package ch.abacus.abareport.shared.elpis.node;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * Deklaration der Ausrichtungen.
 * <p>
 * Eine Sammlung von Konstanten was Ausrichtungen betrifft.
 * <p>
 * Diese Ausrichtungen bezeichnen immer die Position eines Objekts innerhalb eines anderen Objekts, das weniger gross ist.
 */
public final class Alignment {

  /**
   * Ausrichtung in X-Richtung.
   * <p>
   * Was passiert wenn das Objekt grösser ist als sein Container?<br/>
   * - Container und Objekt kriegen den gleichen Mittepunkt, wenn möglich.<br/>
   * - Linke Containerkante und linke Objektkante sind bündig bei {@link #LEFT}.<br/>
   * - Mittepunkte von Container und Objekt sind bündig bei {@link #CENTER}.<br/>
   * - Rechte Containerkante und rechte Objektkante sind bündig bei {@link #RIGHT}.<br/>
   * <p>
   * Wobei {@link #CENTER} die Werte {@link #LEFT} und {@link #RIGHT} ersetzen kann.<p>
   */
  public static enum X {

    /** Linksbündig. */
    LEFT("left"),

    /** Zentriert. */
    CENTER("center"),

    /** Rechtsbündig. */
    RIGHT("right"),

    /**
     * The lone semicolon lets constants be added or reordered without editing the previous line.
     */
    ;

    /**
     * Lower-case form of the constant name. This is the text written to and read from XML.
     */
    @Nonnull
    private final String xmlValue;

    private X(@Nonnull final String xmlValue) {
      this.xmlValue = xmlValue;
    }

    /**
     * Einen XML-Wert abfragen.
     *
     * @return ein Wert welcher im XML gespeichert wird.
     */
    @Nonnull
    public String getXmlValue() {
      return this.xmlValue;
    }

    /**
     * Ermittelt aufgrund eines String Wertes den passenden Horizontal Alignment Wert.
     *
     * @param xmlValue
     *          ein String Wert der den Horizontal Alignment beschreibt. Der Text wird ohne Berücksichtigung der Gross- und Kleinschreibung mit dem jeweiligen Enum Wert verglichen. Sie können also
     *          entweder "left" oder "LEFT" schreiben.
     * @param defaultX
     *          gibt einen Standardwert an, der benutzt wird, falls es keinen Enum Wert gibt, der auf den übergebenen Text passt.
     * @return entspricht dem Horizontal Alignment aufgrund des Textes, bei dem im wesentlichen die Position des Elements innerhalb seines Behälters bestimmt wird. Null ist hier nur gültig, falls
     *           defaultX auch Null ist.
     */
    @Contract("_,!null->!null;null,null->null")
    public static X ofIgnoreCase(@Nullable final String xmlValue, @Nullable final X defaultX) {
      if (xmlValue != null) {
        for (final X x : values()) {
          // Compares against xmlValue rather than name(). Since xmlValue is the lower-case name,
          // "left", "LEFT" and "Left" all match.
          if (x.xmlValue.equalsIgnoreCase(xmlValue)) {
            return x;
          }
        }
      }

      // Null or unrecognised input returns defaultX unchanged, which may itself be null per the
      // contract.
      return defaultX;
    }

    /**
     * Führt unter Ausnutzung der {@link #ofIgnoreCase(String, X)} Methode eine Konsumer Methode aus. Falls der XmlValue nicht null ist er dem Enum Wert zugewiesen ist und das
     * Ergebnis dann falls es nicht null ist auf die Konsumer Methode angewendet.
     *
     * @param xmlValue
     *          der Wert dieser Konstant als XML
     * @param consumer
     *          diese Methode wird ausgeführt falls ein entsprechender Enum Wert existiert
     * @see #ofIgnoreCase(String, X)
     */
    public static void consumeIfPresent(@Nullable final String xmlValue, @Nonnull final Consumer<X> consumer) {
      // A null default makes unknown or null input skip the consumer, so the target keeps its
      // previous value.
      final X x = ofIgnoreCase(xmlValue, null);
      if (x != null) {
        consumer.accept(x);
      }
    }
  }

  /**
   * Ausrichtung in Y-Richtung.
   *
   * <p>
   * Was passiert wenn das Objekt grösser ist als sein Container?<br/>
   * - Container und Objekt kriegen den gleichen Mittepunkt, wenn möglich.<br/>
   * - Obere Containerkante und obere Objektkante sind bündig bei {@link #TOP}.<br/>
   * - Mittepunkte von Container und Objekt sind bündig bei {@link #CENTER}.<br/>
   * - Obere Baseline von Container und Objekt sind bündig bei {@link #BASELINE}.<br/>
   * - Untere Containerkante und untere Objektkante sind bündig bei {@link #BOTTOM}.<br/>
   * <p>
   * Wobei {@link #CENTER} die Werte {@link #TOP} und {@link #BOTTOM} ersetzen kann.
   *
   */
  public static enum Y {

    /** Oben bündig. */
    TOP("top"),

    /** Mittig bündig. */
    CENTER("center"),

    /** Baseline bündig. */
    BASELINE("baseline"),

    /** Unten bündig. */
    BOTTOM("bottom"),

    ;

    @Nonnull
    private final String xmlValue;

    private Y(@Nonnull final String xmlValue) {
      this.xmlValue = xmlValue;
    }

    /**
     * Einen XML-Wert abfragen.
     *
     * @return ein Wert welcher im XML gespeichert wird.
     */
    @Nonnull
    public String getXmlValue() {
      return this.xmlValue;
    }

    /**
     * Ermittelt aufgrund eines String Wertes den passenden Vertical Alignment Wert.
     *
     * @param xmlValue
     *          ein String Wert der den Vertical Alignment beschreibt. Der Text wird ohne Berücksichtigung der Gross- und Kleinschreibung mit dem jeweiligen Enum Wert verglichen. Sie können also
     *          entweder "top" oder "TOP" schreiben. "middle" wird als {@link #CENTER} verstanden.
     * @param defaultY
     *          gibt einen Standardwert an, der benutzt wird, falls es keinen Enum Wert gibt, der auf den übergebenen Text passt.
     *
     * @return entspricht dem Vertical Alignment aufgrund des Textes, bei dem im wesentlichen die Position des Elements innerhalb seines Behälters bestimmt wird. Null ist hier nur gültig, falls
     *           defaultY auch Null ist.
     */
    @Contract("_,!null->!null;null,null->null")
    public static Y ofIgnoreCase(@Nullable final String xmlValue, @Nullable final Y defaultY) {
      if (xmlValue != null) {
        for (final Y y : values()) {
          // Case-insensitive match on xmlValue, so "top" and "TOP" are equivalent.
          if (y.xmlValue.equalsIgnoreCase(xmlValue)) {
            return y;
          }
        }

        // The "middle" alias is checked only after no constant matched. It is accepted on read,
        // but getXmlValue writes "center", so the alias is not reproduced on output.
        if ("middle".equalsIgnoreCase(xmlValue)) {
          return CENTER;
        }
      }

      // Null or unrecognised input returns defaultY, which may be null per the contract.
      return defaultY;
    }

    /**
     * Führt unter Ausnutzung der ofIgnoreCase Methode eine Konsumer Methode aus. Falls der XmlValue nicht null ist er dem Enum Wert zugewiesen ist und das Ergebnis dann falls es nicht null ist auf
     * die Konsumer Methode angewendet.
     *
     * @param xmlValue
     *          der Wert dieser Konstant als String
     * @param consumer
     *          diese Methode wird ausgeführt falls ein entsprechender Enum Wert existiert
     *
     * @see #ofIgnoreCase(String, Y)
     */
    public static void consumeIfPresent(@Nullable final String xmlValue, @Nonnull final Consumer<Y> consumer) {
      // A null default makes unknown or null input skip the consumer instead of substituting a
      // value.
      final Y y = ofIgnoreCase(xmlValue, null);
      if (y != null) {
        consumer.accept(y);
      }
    }
  }


  /**
   * Only a holder for the nested enums; never instantiated.
   */
  private Alignment() {}

}
