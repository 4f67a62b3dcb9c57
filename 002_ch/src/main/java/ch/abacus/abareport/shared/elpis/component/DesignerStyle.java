package ch.abacus.abareport.shared.elpis.component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents the various style types used by the designer.
 * 
 */
public enum DesignerStyle {

	DEBUG,

	DRAFT,

	NORMAL,

	PREVIEW;

	/**
	 * Gets the value using the specified name. If no value with that name is found then the defaultValue is returned.
	 * 
	 * @param name
	 *          the name of the requested style value.
	 * @param defaultValue
	 *          the value to return in case nothing was found.
	 * @return the value found or default value.
	 */
	@Nonnull
	public static DesignerStyle of(@Nullable final String name, @Nonnull final DesignerStyle defaultValue) {
		if (name != null) {
			for (final DesignerStyle style : values()) {
				// Matching is exact and case-sensitive against the constant name. Null or unknown
				// names, such as "draft", return defaultValue.
				if (name.equals(style.name())) {
					return style;
				}
			}
		}
		return defaultValue;
	}

}
