package ch.abacus.lib.rtf;

import com.pilot.jword.CharacterProperties;

import java.io.Serializable;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB requires every mapped property to appear in propOrder, so a new property must be added here
 * too.
 */
@XmlType(propOrder = {"fontSize", "bold", "italic", "underline", "doubleUnderline", "superscript", "subscript"})
public final class RTFCharacterProperties implements Serializable {
	@Nullable
	private Integer fontSize;
	@Nullable
	private Boolean bold;
	@Nullable
	private Boolean italic;
	@Nullable
	private Boolean underline;
	@Nullable
	private Boolean doubleUnderline;
	@Nullable
	private Boolean superscript;
	@Nullable
	private Boolean subscript;

	/**
	 * Read font size.
	 *
	 * @return The font size in points. May be null if not set.
	 */
	@Nullable
	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(@Nullable Integer _Size) {
		this.fontSize = _Size;
	}

	/**
	 * Indicates whether the bold character property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getBold() {
		return bold;
	}

	public void setBold(@Nullable Boolean _bold) {
		this.bold = _bold;
	}

	/**
	 * Indicates whether the italic character property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getItalic() {
		return italic;
	}

	public void setItalic(@Nullable Boolean _italic) {
		this.italic = _italic;
	}

	/**
	 * Indicates whether the underline character property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getUnderline() {
		return underline;
	}

	public void setUnderline(@Nullable Boolean _underline) {
		this.underline = _underline;
	}

	/**
	 * Indicates whether the double underline property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getDoubleUnderline() {
		return doubleUnderline;
	}

	public void setDoubleUnderline(@Nullable Boolean doubleUnderline) {
		this.doubleUnderline = doubleUnderline;
	}

	/**
	 * Indicates whether the superscript property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getSuperscript() {
		return superscript;
	}

	public void setSuperscript(@Nullable Boolean superscript) {
		this.superscript = superscript;
	}

	/**
	 * Indicates whether the subscript property is set.
	 *
	 * @return May be null
	 */
	@Nullable
	public Boolean getSubscript() {
		return subscript;
	}

	public void setSubscript(@Nullable Boolean subscript) {
		this.subscript = subscript;
	}
	
	// Converts the size from points to twentieths of a point, so 12 becomes 240. Null size leaves
	// the target's default in place.
	CharacterProperties asJWordImpl() {
		CharacterProperties p = new CharacterProperties();
		if (null != this.fontSize) {
			p.fontSize=this.fontSize * 20;
		} 
		p.isBold= this.bold;
		p.isItalic=this.italic;
		p.isUnderline=this.underline;
		p.isDoubleUnderline=this.doubleUnderline;
		p.isSuper=this.superscript;
		p.isSub=this.subscript;
		return p;
	}

	// Two nulls count as equal. The getClass check keeps subclasses unequal.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RTFCharacterProperties that = (RTFCharacterProperties) o;

		if (fontSize != null ? !fontSize.equals(that.fontSize) : that.fontSize != null) return false;
		if (bold != null ? !bold.equals(that.bold) : that.bold != null) return false;
		if (italic != null ? !italic.equals(that.italic) : that.italic != null) return false;
		if (underline != null ? !underline.equals(that.underline) : that.underline != null) return false;
		if (doubleUnderline != null ? !doubleUnderline.equals(that.doubleUnderline) : that.doubleUnderline != null)
			return false;
		if (superscript != null ? !superscript.equals(that.superscript) : that.superscript != null) return false;
		return subscript != null ? subscript.equals(that.subscript) : that.subscript == null;

	}

	// Uses the same seven fields as equals. The object is mutable, so changing a field while it
	// sits in a hash collection makes it unfindable there.
	@Override
	public int hashCode() {
		int result = fontSize != null ? fontSize.hashCode() : 0;
		result = 31 * result + (bold != null ? bold.hashCode() : 0);
		result = 31 * result + (italic != null ? italic.hashCode() : 0);
		result = 31 * result + (underline != null ? underline.hashCode() : 0);
		result = 31 * result + (doubleUnderline != null ? doubleUnderline.hashCode() : 0);
		result = 31 * result + (superscript != null ? superscript.hashCode() : 0);
		result = 31 * result + (subscript != null ? subscript.hashCode() : 0);
		return result;
	}
}
