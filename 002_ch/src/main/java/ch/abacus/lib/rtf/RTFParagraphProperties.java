package ch.abacus.lib.rtf;

import com.pilot.jword.ParagraphProperties;

import java.io.Serializable;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {"spaceAbove", "spaceBelow"})
public final class RTFParagraphProperties implements Serializable {
    @Nullable
    private Float spaceAbove;
    @Nullable
    private Float spaceBelow;

    /**
     * Returns the "space above" property.
     *
     * @return The value in points. Null means unspecific/default.
     */
    @Nullable
    public Float getSpaceAbove() {
        return spaceAbove;
    }

    /**
     * Sets the "space above" property.
     *
     * @param _points The value in points. Null means unspecific/default.
     */
    public void setSpaceAbove(@Nullable Float _points) {
        this.spaceAbove = _points;
    }

    /**
     * Returns the "space below" property.
     *
     * @return The value in points. Null means unspecific/default.
     */
    @Nullable
    public Float getSpaceBelow() {
        return spaceBelow;
    }

    /**
     * Sets the "space below" property.
     *
     * @param _points The value in points. Null means unspecific/default.
     */
    public void setSpaceBelow(@Nullable Float _points) {
        this.spaceBelow = _points;
    }
    
    // Spacing is passed on in points without conversion, unlike the font size in
    // RTFCharacterProperties.
    public ParagraphProperties asJWordImpl() {
		ParagraphProperties p = new ParagraphProperties();
		p.spaceBefore = this.spaceAbove;
		p.spaceAfter = this.spaceBelow;
		return p;
	}

	// Nulls compare equal to each other. This stays consistent with hashCode over the same two
	// fields.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RTFParagraphProperties that = (RTFParagraphProperties) o;

		if (spaceAbove != null ? !spaceAbove.equals(that.spaceAbove) : that.spaceAbove != null) return false;
		return spaceBelow != null ? spaceBelow.equals(that.spaceBelow) : that.spaceBelow == null;

	}

	@Override
	public int hashCode() {
		int result = spaceAbove != null ? spaceAbove.hashCode() : 0;
		result = 31 * result + (spaceBelow != null ? spaceBelow.hashCode() : 0);
		return result;
	}
}
