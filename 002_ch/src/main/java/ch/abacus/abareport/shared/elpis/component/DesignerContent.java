package ch.abacus.abareport.shared.elpis.component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents the various content types used by the designer.
 *
 */
public enum DesignerContent {

	/** Display name of this designer. **/
	DISPLAYNAME,

	/** Report source. **/
	SOURCE;

	/**
	 * Gets the value using the specified name. If no value with that name is found then the defaultValue is returned.
	 *
	 * @param name
	 *          the name of the requested content value.
	 * @param defaultValue
	 *          to return in case nothing was found.
	 * @return the value found or default value.
	 */
	@Nonnull
	public static DesignerContent of(@Nullable String name, @Nonnull final DesignerContent defaultValue) {
		// Matching is exact and case-sensitive against the constant name. Null, empty or unknown
		// names, such as "source", fall back to defaultValue.
		if (name != null) {
			for (final DesignerContent content : values()) {
				if (name.equals(content.name())) {
					return content;
				}
			}
		}
		return defaultValue;
	}

}
