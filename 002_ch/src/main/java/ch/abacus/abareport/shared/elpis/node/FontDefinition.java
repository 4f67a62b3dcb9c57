package ch.abacus.abareport.shared.elpis.node;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Schlanke generische Darstellung eines Fonts. Wird verwendet um die Abstraktion von einem nativen Font beizubehalten aber trotzdem weitere Informationen zu enthalten welche beim Font laden im AWT
 * benötigt werden.
 * <p>
 * Kann per {@link #getId()} als Text gespeichert und per {@link #from(String)} wieder gelesen werden.
 * 
 */
@Immutable
@Reviewed("CR-ABAVU-72")
public final class FontDefinition {

  /** The default font name. */
  private static final String DEFAULT_FONT_NAME = "Arial";

  /** The default font size. */
  private static final int DEFAULT_FONT_SIZE = 10;

  /**
   * Default height of a line without content.
   */
  static final double DEFAULT_FONT_HEIGHT = 4.057;

  /** The default font style. */
  private static final int DEFAULT_FONT_STYLE = Font.PLAIN;

  /**
   * The most basic fall back font.
   */
  private static final Font DEFAULT_FALLBACK_FONT = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE);

  /**
   * Standard Font Fall back.
   */
  @Reviewed("CR-ABAVU-78")
  public static final FontDefinition DEFAULT_FALLBACK = new FontDefinition(DEFAULT_FONT_NAME, DEFAULT_FONT_SIZE, null, false, false, false, false);

  /**
   * Never null or empty. The constructor substitutes DEFAULT_FONT_NAME.
   */
  @Nonnull
  private final String name;

  private final int size;

  /**
   * Never null. An absent family is stored as "".
   */
  @Nonnull
  private final String family;

  private final boolean bold;

  private final boolean italic;

  private final boolean underline;

  private final boolean strikethrough;

  /**
   * Lazily cached result of getId(). It is not part of equals or hashCode.
   */
  @Nullable
  private transient String id;

  /**
   * Definition eines schlanken Fonts.
   *
   * @param name
   *          der Name des Fonts.
   * @param size
   *          die Grösse des Fonts.
   * @param family
   *          die Schriftart (Serifenlos, Serifen, Schreibschrift).
   * @param bold
   *          eine Flag wenn dicken Fettdruck drinliegen soll.
   * @param italic
   *          eine Flag wenn kursive Schriftart drinliegen soll.
   * @param underline
   *          eine Flag wenn unterstrichene Schriftart drinliegen soll.
   * @param strikethrough
   *          eine Flag wenn durchgestrichene Schriftart drinliegen soll.
   */
  private FontDefinition(@Nullable final String name, final int size, @Nullable final String family, final boolean bold, final boolean italic, final boolean underline,
      final boolean strikethrough) {
    // Null or empty names become "Arial". Interning lets equal names share one String instance.
    this.name = StringUtil.isEmpty(name) ? DEFAULT_FONT_NAME : name.intern(); // must not be null
    // Zero or negative sizes become 10. A builder whose size was never set therefore produces a
    // 10pt font.
    this.size = size <= 0 ? DEFAULT_FONT_SIZE : size;
    // Null and "" are both stored as "", so they compare equal.
    this.family = StringUtil.isEmpty(family) ? "" : family.intern(); // must not be null
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;
    this.strikethrough = strikethrough;
  }

  /**
   * Gibt den Namen der Schriftart an. (Beispielsweise "Arial").
   *
   * @return gibt den Namen der Schriftart an.
   */
  @Nonnull
  public String getName() {
    return this.name; // must not return null
  }

  /**
   * Gibt die Schriftgrösse an. (z.B. 12pt).
   *
   * @return die Grösse der Schriftart.
   */
  public int getSize() {
    return this.size;
  }

  /**
   * Liefert die Schriftart (Schriftfamilie) die verwendet wird. (Bsp. Arial).
   *
   * @return liefert die Schriftart.
   */
  @Nonnull
  public String getFamily() {
    return this.family;
  }

  /**
   * Gibt an ob die Schriftart fett sein soll.
   *
   * @return ob es eine fette Schriftart sein soll.
   */
  public boolean isBold() {
    return this.bold;
  }

  /**
   * Gibt an, ob es sich um eine kursive Schriftart handelt.
   *
   * @return ob es kursiv sein soll.
   */
  public boolean isItalic() {
    return this.italic;
  }

  /**
   * Gibt an, ob die Schriftart unterstrichen sein soll.
   *
   * @return ob es unterstrichen sein soll.
   */
  public boolean isUnderline() {
    return this.underline;
  }

  /**
   * Gibt an, ob die Schriftart durchgestrichen sein soll.
   *
   * @return ob es durgestrichen sein soll.
   */
  public boolean isStrikethrough() {
    return this.strikethrough;
  }

  /**
   * Gibt die CSS id. Dieser String enthält die ganze Font Beschreibung (beispielsweise: "bold italic 12pt Arial, sans-serif").
   *
   * @return die CSS id. Dieser String enthält die ganze Font Beschreibung.
   */
  @Nonnull
  public String getId() {
    // Computed on first call. build is deterministic, so a repeated computation yields an equal
    // interned string.
    if (this.id == null) {
      this.id = build(true, true);
    }

    return this.id;
  }

  /**
   * Create string (for serialization of legacy format).
   *
   * @return font description
   */
  @Nonnull
  public String legacyFont() {
    // Font part only, without decorations. For example, "bold italic 12pt Arial, sans-serif".
    return build(true, false);
  }

  /**
   * Create string (for serialization of legacy format).
   *
   * @return decoration description
   */
  @Nonnull
  public String legacyDecoration() {
    // Decorations only. For example, "underline line-through", or "" when neither flag is set.
    return build(false, true);
  }

  @Nonnull
  private String build(final boolean font, final boolean decoration) {
    final StringBuilder sb = new StringBuilder();

    // Style words must come before the size, because the ID pattern reads everything before the
    // first digit as style tokens.
    if (font) {
      if (this.bold) {
        sb.append(BOLD).append(' ');
      }
      if (this.italic) {
        sb.append(ITALIC).append(' ');
      }
    }

    if (decoration) {
      if (this.underline) {
        sb.append(UNDERLINE).append(' ');
      }
      if (this.strikethrough) {
        sb.append(LINE_THROUGH).append(' ');
      }
    }

    if (font) {
      // Example: size 12, name "Arial", family "sans-serif" gives "12pt Arial, sans-serif".
      sb.append(Integer.toString(this.size)).append("pt ").append(this.name);

      if (!StringUtil.isEmpty(this.family)) {
        sb.append(", ").append(this.family);
      }
    }

    // trim drops the trailing space left after the last style word. For example, "underline "
    // becomes "underline".
    return sb.toString().trim().intern();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final FontDefinition other = (FontDefinition)o;
    // Fields are already normalised by the constructor. A null name therefore equals "Arial", and
    // a size of 0 equals 10.
    return this.size == other.size && this.bold == other.bold && this.italic == other.italic && this.underline == other.underline && this.strikethrough == other.strikethrough
        && Objects.equals(this.name, other.name) && Objects.equals(this.family, other.family);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so the two stay consistent.
    return Objects.hash(this.name, this.size, this.family, this.bold, this.italic, this.underline, this.strikethrough);
  }

  /**
   * Eine Instanz des Builders auf Basis dieser Instanz liefern.
   *
   * @return eine Instanz des Builders auf Basis dieser Instanz.
   */
  @Nonnull
  public Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  public String toString() {
    return getId();
  }

  @Nonnull
  private static FontDefinition of(@Nullable final String name, final int size, @Nullable final String family, final boolean bold, final boolean italic, final boolean underline,
      final boolean strikethrough) {
    return new FontDefinition(name, size, family, bold, italic, underline, strikethrough);
  }

  /**
   * Eine Instanz des Builders liefern.
   *
   * @return eine Instanz des Builders.
   * @see Builder
   */
  @Nonnull
  public static Builder newBuilder() {
    return new Builder(null);
  }

  /**
   * Eine Instanz des Builders liefern.
   *
   * @param fontDefinition
   *          kann null sein.
   * @return eine Instanz des Builders.
   * @see Builder
   */
  @Nonnull
  public static Builder newBuilder(@Nullable final FontDefinition fontDefinition) {
    return new Builder(fontDefinition);
  }

  /**
   * Builder für Font Definitionen. Nutzt die Fluent API welche es ermöglicht die Parameter, im Gegensatz zu {@code FontDefinition.of(...)} in beliebiger Reihenfolge zu setzen.
   */
  public static final class Builder {

    private String name;
    private int size;
    private String family;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough;

    /**
     * With null, the fields stay null, 0 and false. build() maps these to Arial and 10pt with no
     * styles, which equals DEFAULT_FALLBACK.
     */
    private Builder(@Nullable final FontDefinition fontDefinition) {
      if (fontDefinition != null) {
        this.name = fontDefinition.name;
        this.size = fontDefinition.size;
        this.family = fontDefinition.family;
        this.bold = fontDefinition.bold;
        this.italic = fontDefinition.italic;
        this.underline = fontDefinition.underline;
        this.strikethrough = fontDefinition.strikethrough;
      }
    }

    /**
     * Setzt den Namen der Schriftart für die Font Definition.
     *
     * @param name
     *          der Name der Schriftart. (Beispielsweise "Arial").
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder name(@Nullable final String name) {
      this.name = name;
      return this;
    }

    /**
     * Setzt die Grösse der Schriftart für die Font Definition.
     *
     * @param size
     *          die Grösse der Schriftart. (z.B. 12pt).
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder size(final int size) {
      this.size = size;
      return this;
    }

    /**
     * Setzt die Schriftart (Schriftfamilie) die für die Font Definition verwendet wird.
     *
     * @param family
     *          die Schriftart die verwendet wird. (Bsp. Arial)
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder family(@Nullable final String family) {
      this.family = family;
      return this;
    }

    /**
     * Setzt ob die Schriftart für die Font Definition fett sein soll.
     *
     * @param bold
     *          ob es eine fette Schriftart sein soll.
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder bold(final boolean bold) {
      this.bold = bold;
      return this;
    }

    /**
     * Setzt für die Font Definition ob es sich um eine kursive Schriftart handelt.
     *
     * @param italic
     *          ob es kursiv sein soll.
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder italic(final boolean italic) {
      this.italic = italic;
      return this;
    }

    /**
     * Setzt ob die Schriftart für die Font Definition unterstrichen sein soll.
     *
     * @param underline
     *          ob die Schriftart unterstrichen sein soll.
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder underline(final boolean underline) {
      this.underline = underline;
      return this;
    }

    /**
     * Setzt ob die Schriftart für die Font Definition durchgestrichen sein soll.
     *
     * @param strikethrough
     *          ob die Schriftart durchgestrichen sein soll.
     * @return die Builder Instanz falls mit der Fluent API weitergearbeitet werden möchte.
     */
    @Nonnull
    public Builder strikethrough(final boolean strikethrough) {
      this.strikethrough = strikethrough;
      return this;
    }

    /**
     * Splits on single spaces and matches tokens exactly, case-sensitively. Unknown or empty
     * tokens such as "normal" or "Bold" are ignored. Flags are only ever turned on, never cleared.
     */
    @Nonnull
    Builder applyStyle(@Nullable final String style) {
      if (!StringUtil.isEmpty(style)) {
        for (final String s : StringUtil.split(style, ' ')) {
          switch (s) {
            case BOLD:
              bold(true);
              break;
            case ITALIC:
              italic(true);
              break;
            case UNDERLINE:
              underline(true);
              break;
            case LINE_THROUGH:
              strikethrough(true);
              break;
            default:
          }
        }
      }

      return this;
    }

    /**
     * Methode zum Bauen der Font Definition.
     *
     * @return die Font Definition.
     */
    @Nonnull
    public FontDefinition build() {
      return FontDefinition.of(this.name, this.size, this.family, this.bold, this.italic, this.underline, this.strikethrough);
    }
  }

  private static final String BOLD = "bold";
  private static final String ITALIC = "italic";
  private static final String UNDERLINE = "underline";
  private static final String LINE_THROUGH = "line-through";

  /**
   * Example: "bold italic 12pt Arial, sans-serif" gives group 1 "bold italic ", group 2 "12",
   * group 3 "Arial" and group 4 "sans-serif". Without a comma, for example "10pt Arial", group 4
   * is "".
   */
  private static final Pattern ID = Pattern.compile("([^\\d]*)?([\\d]+)pt\\s*([^,]*),?\\s*(.*)");

  /**
   * Erzeugt ein AWT-Font aus einer Font Definition.
   *
   * @param fontDefinition
   *          Font Definition für den das AWT Font erstellt werden soll.
   * @return {@link Font AWT Font} welches einer Font Definition entspricht, kann nicht null sein. Ohne Font Definition wird die Standardschrift geliefert.
   */
  @Nonnull
  public static Font createFont(@Nullable final FontDefinition fontDefinition) {
    // Null returns the shared default 10pt Arial plain Font instance.
    if (fontDefinition == null) {
      return DEFAULT_FALLBACK_FONT;
    }

    // Bold and italic are combined as bits, so bold italic is Font.BOLD | Font.ITALIC.
    int style = Font.PLAIN;
    if (fontDefinition.isBold()) {
      style |= Font.BOLD;
    }
    if (fontDefinition.isItalic()) {
      style |= Font.ITALIC;
    }

    Font font = new Font(fontDefinition.getName(), style, fontDefinition.getSize());

    // Text decorations need to be applied as attributes on a derived font
    if (fontDefinition.isUnderline() || fontDefinition.isStrikethrough()) {
      // Only the decorations that are set are added, so the derived font carries no explicit "off"
      // attributes.
      final Map<TextAttribute, Object> attributes = new HashMap<>();
      if (fontDefinition.isUnderline()) {
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      }
      if (fontDefinition.isStrikethrough()) {
        attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      }

      font = font.deriveFont(attributes);
    }

    return font;
  }

  @Nullable
  private static Builder parseToBuilder(@Nullable final String id) {
    // Null, empty or non-matching text yields null, and callers then return DEFAULT_FALLBACK.
    if (!StringUtil.isEmpty(id)) {
      final Matcher matcher = ID.matcher(id);
      if (matcher.matches()) {
        final Builder builder = newBuilder();

        // Format of these numbers is guaranteed by the regex
        //  group(0) -> whole match, == id
        builder.applyStyle(matcher.group(1)); // Can be blank
        // A digit run too large for an int makes Integer.valueOf throw NumberFormatException. A
        // size of 0 is later replaced by 10.
        builder.size(Integer.valueOf(matcher.group(2)));
        // The name ends at the first comma, so a name containing a comma would be split between
        // name and family.
        builder.name(matcher.group(3));
        builder.family(matcher.group(4)); // Can be blank

        return builder;
      }
    }

    return null;
  }

  /**
   * Parst eine Font Beschreibung (siehe {@link #getId()}) und liefert die entsprechende Font Definition.
   *
   * @param id
   *          Font definition.
   * @return New instance, or default fall back if the id cannot be parsed.
   */
  @Nonnull
  public static FontDefinition from(@Nullable final String id) {
    final Builder builder = parseToBuilder(id);
    if (builder == null) {
      // Anything not matching the ID pattern, including an empty string, yields the shared
      // fallback instance.
      return DEFAULT_FALLBACK;
    }

    return builder.build(); // Create final instance
  }

  /**
   * Legacy Methode für das Format mit aufgeteilter Parameterisierung (Font, Dekoration, Gewicht und Stil getrennt).
   *
   * @param font
   *          Best Effort: Font Beschreibung (siehe {@link #legacyFont()}).
   * @param decoration
   *          Best Effort: Decoration gibt die Font-Dekoration an.
   * @param fontWeight
   *          Best Effort: Font-Weight gibt an, ob es eine dicke Schrift sein soll.
   * @param fontStyle
   *          Best Effort: Font-Style gibt an, ob es eine kursive Schrift sein soll.
   * @return New instance, or default fall back if the font cannot be parsed.
   */
  @Nonnull
  public static FontDefinition fromLegacy(@Nullable final String font, @Nullable final String decoration, @Nullable final String fontWeight, @Nullable final String fontStyle) {
    final Builder builder = parseToBuilder(font);
    if (builder == null) {
      return DEFAULT_FALLBACK;
    }

    // All three values go through the same token matching, so fontWeight "bold" or fontStyle
    // "italic" set their flags. They only add to the flags already taken from the font string.
    builder.applyStyle(decoration);
    builder.applyStyle(fontWeight);
    builder.applyStyle(fontStyle);

    return builder.build(); // Create final instance
  }
}
