/*
 * Parses a marker-delimited metadata string into property values and stores each one in an
 * ObjectAccessor. Both public entry points create a parser for the string, read the header with
 * doInitialization to find the object type and its Clazz, walk the entries with doProperties, and
 * then drop the parser. Only buildValuesFromString clears the accessor first. doProperties
 * recurses into nested objects and carries a dotted name prefix in the shared sPropertyPrefix
 * field, so a nested value is stored under a path such as outer.inner. Because the parser and the
 * prefix are instance fields, one instance handles one string at a time.
 */
package ch.abacus.ulc.client.pi.provider;

import ch.abacus.ulc.client.pi.ObjectAccessor;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.ClientConstantFactory;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.PropertyTypes;
import ch.abacus.ulc.shared.pi.provider.structure.LightClassStructure;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;

public class ObjectPropertyClientSide
{
	private ObjectAccessor accessor;
	private MetadataTransportParsing propertyParser;
	String sObjectType;
	String sPropertyPrefix;
	private Clazz representativeClazz;
	Clazzes clazzes;

	public ObjectPropertyClientSide(Clazzes clazzes)
	{
		this.clazzes = clazzes;
	}

	// build the properties data buffer
	public void buildValuesFromString(ObjectAccessor accessor, String sValues, ClientConstantFactory clienConstantFactory)
	{
		propertyParser = new MetadataTransportParsing(sValues);

		this.accessor = accessor;
		sObjectType = "";
		sPropertyPrefix = "";
		// Clearing storage is the only difference from updateValuesFromString, which leaves
		// earlier values in the accessor.
		this.accessor.resetStorage();

		doInitialization();
		// If clazzes does not know the type name, no entries are read, because doProperties needs
		// representativeClazz for its metadata lookups.
		if (representativeClazz != null)
		{
			doProperties(0);
		}

		// The parser exists only during a build or an update, so the separator checks and
		// doProperties work only while one of them is running.
		propertyParser = null;
		sPropertyPrefix = null;
	}

	public void updateValuesFromString(ObjectAccessor accessor, String sValues, ClientConstantFactory clienConstantFactory)
	{
		propertyParser = new MetadataTransportParsing(sValues);

		this.accessor = accessor;
		sObjectType = "";
		sPropertyPrefix = "";

		doInitialization();
		if (representativeClazz != null)
		{
			doProperties(0);
		}

		propertyParser = null;
		sPropertyPrefix = null;
	}

	public boolean isFieldSeparatorNext()
	{
		// Each check consumes one token whether it matches or not; nothing is rewound.
		String sToken = propertyParser.getNextToken();
		return isThisToken(sToken, '\u0102');
	}

	public boolean isPropertySeparatorNext()
	{
		String sToken = propertyParser.getNextToken();
		return isThisToken(sToken, '\u0103');
	}

	public boolean isClassSeparatorNext()
	{
		String sToken = propertyParser.getNextToken();
		return isThisToken(sToken, '\u0101');
	}

	public void doInitialization()
	{
		String token = propertyParser.getNextToken();
		// The result of getStringInstance is not kept; this read only moves the parser past the
		// leading token.
		LightClassStructure.getStringInstance(token);

		// The separator is skipped without checking its result, so the header is expected to be
		// token, separator, object type.
		isFieldSeparatorNext();

		sObjectType = LightClassStructure.getStringInstance(propertyParser.getNextToken());

		representativeClazz = clazzes.getClazz(sObjectType);
	}

	public boolean isThisToken(String sToken, char cTest)
	{
		if (sToken == null)
		{
			return false;
		}
		// Only single-character tokens can be markers, so a value that merely starts with a marker
		// character is not taken for one.
		if (sToken.length() > 1)
		{
			return false;
		}
		char c = sToken.charAt(0);
		if (c == cTest)
		{
			return true;
		}
		return false;
	}

	public boolean doProperties(int iLevel)
	{
		// find the properties

		String sBeginningPropertyPrefix = sPropertyPrefix;

		// Each iteration reads one entry. The loop ends at end of input or at the end-of-class
		// marker, and after a nested call returns, reading continues at this level.
		for (;;)
		{
			String sToken = propertyParser.getNextToken();
			String sId = "";
			if (sToken == null)
			{
				sPropertyPrefix = sBeginningPropertyPrefix;
				return true;
			} else if (isThisToken(sToken, '\u0104'))
			{
				return true;
			} else if (isThisToken(sToken, '\u0103') || isThisToken(sToken, '\u0105'))
			{
				sToken = propertyParser.getNextToken();
				if (isThisToken(sToken, '\u0104'))
				{ // end of class, return
					// level will be reset by caller
					sPropertyPrefix = sBeginningPropertyPrefix;
					return true;
				}

				String sPropName = sToken;
				String sProperty = sPropName;
				final int internalId = sProperty.indexOf((char)('\u010C'));
				if (internalId != -1)
				{
					sId = LightClassStructure.getStringInstance(sProperty.substring(internalId + 1));
					sProperty = LightClassStructure.getStringInstance(sProperty.substring(0, internalId));
				}

				// At the top level the prefix restarts from the property name; deeper levels
				// append to the prefix held on entry, e.g. inner within outer gives
				// "outer.inner.".
				if (iLevel != 0)
				{
					sPropertyPrefix = sBeginningPropertyPrefix + sProperty + ".";
				} else
				{
					sPropertyPrefix = sProperty + ".";
				}

				// The position is saved so that the object case can rewind and let the recursive
				// call read this marker itself, where it counts as a property separator.
				int iBufferPos = propertyParser.getBufferPosition();
				sToken = propertyParser.getNextToken();
				if (isThisToken(sToken, '\u0104'))
				{ // end of class, return level will be reset by caller
					sPropertyPrefix = sBeginningPropertyPrefix;
					return true;
				} else if (isThisToken(sToken, '\u0105'))
				{ // this is an object

					propertyParser.setBufferPosition(iBufferPos);

					doProperties(iLevel + 1);

				} else if (isThisToken(sToken, '\u0102'))
				{ // field separator
					String sPropName1;

					// a following separator means an empty value
					iBufferPos = propertyParser.getBufferPosition();
					sToken = propertyParser.getNextToken();
					// A separator or end-of-class marker right after the field separator means an
					// empty value; the parser is rewound so that the loop reads that marker next.
					if (isThisToken(sToken, '\u0103') || isThisToken(sToken, '\u0104'))
					{
						sToken = "";
						propertyParser.setBufferPosition(iBufferPos);
					}
					// The trailing dot is removed to get the full dotted name, e.g. "outer.inner."
					// becomes "outer.inner".
					sPropName1 = LightClassStructure.getStringInstance(sPropertyPrefix.substring(0, sPropertyPrefix.length() - 1));
					// special handling for properties from a constant class
					String sOrigProp = LightClassStructure.getStringInstance(sPropName1);
					if (!clazzes.getProvider().isNameOnly())
					{
						// Unless the provider works by name only, metadata is looked up under
						// name!id, so one name with different ids maps to separate properties.
						sOrigProp += "!" + sId;
					}

					Property propMeta = representativeClazz.getProperties().search(sOrigProp);
					if (propMeta != null)
					{
						String sConstantClassName = propMeta.getConstantClassName();

						if (sConstantClassName != null && sConstantClassName.length() > 0)
						{
							// get the translation map for the constants
							LightConstantGroup group = propMeta.getProvider().getTableMetadata().getConstantGroup(sConstantClassName);
							if (group == null)
								group = propMeta.getProvider().getTableMetadata().getConstantGroup(sConstantClassName);
							// A value of a constant-class property is translated through its
							// constant group; if there is no group or no match, the raw token is
							// kept.
							String sMatch = group != null ? group.translateToConstant(sToken) : null;
							if (sMatch != null)
							{
								sToken = sMatch;
							}
						}
					}
					// Unknown properties and constant-class properties are stored as strings; only
					// known plain properties get their declared type.
					PropertyTypes type = PropertyTypes.StringType;
					if (propMeta != null && propMeta.getConstantClassName() == null)
					{
						type = propMeta.getType();
					}
					accessor.setValues(sPropName1, sId, sToken, type);
				}
			}
		}

	}
}
