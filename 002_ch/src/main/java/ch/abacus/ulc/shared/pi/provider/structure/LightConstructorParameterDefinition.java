/*
 * Describes one constructor argument as a numeric type code, a type name and a value kept as text.
 * The code is compared with PropertyTypes ordinals to choose the Java class and to parse the text
 * into a value. toString writes the code and the text in the transport format.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.PropertyTypes;

public class LightConstructorParameterDefinition {
    /**
     * Matched against PropertyTypes ordinals; a code other than the string, integer, double or
     * boolean ordinal makes both getters below return null.
     */
    private int iType;
    private String sType;
    private String value;

    public int getType() {
        return iType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTypeName() {
        return sType;
    }

    public LightConstructorParameterDefinition(int iType, String sType, String value) {
        this.iType = iType;
        this.value = value;
        this.sType = sType;
    }

    public Class getParameterClass() {
        if (iType == PropertyTypes.StringType.ordinal()) {
            return (String.class);
        } else if (iType == PropertyTypes.IntegerType.ordinal()) {
            return (Integer.class);
        } else if (iType == PropertyTypes.DoubleType.ordinal()) {
            return (Double.class);
        } else if (iType == PropertyTypes.BooleanType.ordinal()) {
            return (Boolean.class);
        }

        return null;
    }

    /**
     * Parsing follows the wrapper classes: "42" gives Integer 42 and non-numeric text throws
     * NumberFormatException, while Boolean.valueOf gives true only for "true" in any letter case.
     */
    public Object getParameterValue() {
        if (iType == PropertyTypes.StringType.ordinal()) {
            return value;
        } else if (iType == PropertyTypes.IntegerType.ordinal()) {
            return (new Integer(value));
        } else if (iType == PropertyTypes.DoubleType.ordinal()) {
            return (new Double(value));
        } else if (iType == PropertyTypes.BooleanType.ordinal()) {
            return (Boolean.valueOf(value));
        }

        return null;
    }

    /**
     * Example: code 2 with value "x" gives a property separator, "2", a field separator, "x" and
     * an end separator; a null value is written as "null".
     */
    @Override
    public String toString() {
        String sRetVal = "";
        StringBuffer buffer = new StringBuffer(sRetVal);

        buffer.append(MetadataTransportParsing.CODED_PROPERTY_SEPARATOR);
        buffer.append(iType);
        buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);
        buffer.append(value);
        buffer.append(MetadataTransportParsing.CODED_PROPERTY_END_SEPARATOR);
        return buffer.toString();
    }

    public StringBuilder report(StringBuilder builder) {
        builder.append("Parameter: ").append(iType).append(", ").append(value);
        return builder;
    }

    public LightConstructorParameterDefinition makeClone() {
        return new LightConstructorParameterDefinition(iType, getTypeName(), getValue());
    }
}
