package ch.abacus.lib.rtf;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named style bundling optional character and paragraph properties. equals and hashCode compare
 * those nested objects by value.
 */
@XmlType(propOrder = {"name", "characterProperties", "paragraphProperties"})
public final class RTFStyle implements Serializable {
	// Names of predefined styles.
	public static final String ABACUS_DEFAULT = "AbacusDefault";

	public static final String ABACUS_TITLE = "Title";

	public static final String ABACUS_HEADING_1 = "Heading1";
	public static final String ABACUS_HEADING_2 = "Heading2";
	public static final String ABACUS_HEADING_3 = "Heading3";
	public static final String ABACUS_HEADING_4 = "Heading4";
	public static final String ABACUS_HEADING_5 = "Heading5";
	public static final String ABACUS_HEADING_6 = "Heading6";
	public static final String ABACUS_HEADING_7 = "Heading7";
	public static final String ABACUS_HEADING_8 = "Heading8";

	private String name;

	@Nullable
	private RTFCharacterProperties characterProperties;
	@Nullable
	private RTFParagraphProperties paragraphProperties;

	/**
	 * Returns the name of the style.
	 *
	 * @return The name of the style.
	 */
	@XmlAttribute
	@Nonnull
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name of the style.
	 *
	 * @param _name The new name of the style.
	 */
	public void setName(@Nonnull String _name) {
		this.name = _name;
	}

	/**
	 * Returns the character properties of the style.
	 *
	 * @return The character properties.
	 */
	@Nullable
	public RTFCharacterProperties getCharacterProperties() {
		return this.characterProperties;
	}

	/**
	 * Sets the character properties of the style.
	 *
	 * @param _properties The new character properties.
	 */
	public void setCharacterProperties(@Nullable RTFCharacterProperties _properties) {
		this.characterProperties = _properties;
	}

	/**
	 * Returns the paragraph properties of the style.
	 *
	 * @return The paragraph properties.
	 */
	@Nullable
	public RTFParagraphProperties getParagraphProperties() {
		return this.paragraphProperties;
	}

	/**
	 * Sets the paragraph properties of the style.
	 *
	 * @param _properties The new paragraph properties.
	 */
	public void setParagraphProperties(@Nullable RTFParagraphProperties _properties) {
		this.paragraphProperties = _properties;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RTFStyle rtfStyle = (RTFStyle) o;

		if (name != null ? !name.equals(rtfStyle.name) : rtfStyle.name != null) return false;
		if (characterProperties != null ? !characterProperties.equals(rtfStyle.characterProperties) : rtfStyle.characterProperties != null)
			return false;
		return paragraphProperties != null ? paragraphProperties.equals(rtfStyle.paragraphProperties) : rtfStyle.paragraphProperties == null;

	}

	@Override
	public int hashCode() {
		int result = (name != null ? name.hashCode() : 0);
		result = 31 * result + (characterProperties != null ? characterProperties.hashCode() : 0);
		result = 31 * result + (paragraphProperties != null ? paragraphProperties.hashCode() : 0);
		return result;
	}

	/**
	 * Create a new RTF style
	 *
	 * @param name       The name of the style. May not be null.
	 * @param fontSize   The font size. Optional.
	 * @param bold       Indicates whether or not the font is bold.
	 * @param spaceAbove The spacing above the paragraph in typographic points (e.g. 12.0f)
	 * @param spaceBelow The spacing below the paragraph in typographic points (e.g. 12.0f)
	 * @return A new RTF style.
	 */
	@Nonnull
	public static RTFStyle create(@Nonnull String name, @Nullable Integer fontSize, @Nullable Boolean bold, @Nullable Float spaceAbove, @Nullable Float spaceBelow
	) {
		// Italic and underline are always set to false, while double underline, superscript and
		// subscript stay null. Two calls with equal arguments give equal styles.
		RTFCharacterProperties c = new RTFCharacterProperties();
		c.setFontSize(fontSize);
		c.setBold(bold);
		c.setItalic(false);
		c.setUnderline(false);
		RTFParagraphProperties p = new RTFParagraphProperties();
		p.setSpaceAbove(spaceAbove);
		p.setSpaceBelow(spaceBelow);
		RTFStyle s = new RTFStyle();
		s.setName(name);
		s.setCharacterProperties(c);
		s.setParagraphProperties(p);
		return s;
	}
}
