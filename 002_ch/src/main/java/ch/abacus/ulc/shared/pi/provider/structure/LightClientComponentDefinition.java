/*
 * Describes a client component by class name, numeric id, a constant-list flag and an ordered list
 * of constructor parameters. toString encodes it for transport: the name, then the flag as "true"
 * or "false" between field separators, then each parameter's own encoding in list order. makeClone
 * copies the id and clones each parameter into the new definition.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;

import java.util.ArrayList;

public class LightClientComponentDefinition {
    /**
     * Order matters: toString writes the parameters in this order and getConstantType reads index
     * 0.
     */
    ArrayList<LightConstructorParameterDefinition> parameters = new ArrayList<LightConstructorParameterDefinition>(0);
    String sClassName;
    /**
     * Stays 0 until setId is called.
     */
    int iClientComponentId;
    public boolean bUseConstantList = false;

    public void addParameter(LightConstructorParameterDefinition paramType) {
        parameters.add(paramType);
    }

    public void setClientComponentName(String sClientComponentName) {
        this.sClassName = sClientComponentName;
    }

    public LightClientComponentDefinition(String sClientComponentName, boolean bUseConstants) {
        sClassName = sClientComponentName;
        this.bUseConstantList = bUseConstants;
    }

    public String getClientComponentClassName() {
        return sClassName;
    }

    public int getId() {
        return iClientComponentId;
    }

    public void setId(int iClientComponentId) {
        this.iClientComponentId = iClientComponentId;
    }

    /**
     * Needs at least one parameter, and the first must be of StringType; otherwise the get call or
     * the String cast throws.
     */
    public String getConstantType() {
        return (String) parameters.get(0).getParameterValue();
    }

    /**
     * Example: class name "Foo", flag false and no parameters give "Foo", a field separator,
     * "false", a field separator.
     */
    @Override
    public String toString() {
        String sRetValue = getClientComponentClassName();
        StringBuffer buffer = new StringBuffer(sRetValue);

        buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);
        buffer.append(useClassList());
        buffer.append(MetadataTransportParsing.CODED_FIELD_SEPARATOR);


        if (parameters.size() > 0) {
            for (LightConstructorParameterDefinition parameter : parameters) {
                buffer.append(parameter.toString());
            }
        }
        return buffer.toString();
    }

    public String useClassList() {
        return String.valueOf(this.bUseConstantList);
    }

    public ArrayList<LightConstructorParameterDefinition> getParameters() {
        return parameters;
    }

    public LightClientComponentDefinition makeClone() {
        LightClientComponentDefinition retVal = new LightClientComponentDefinition(sClassName, bUseConstantList);
        retVal.setId(getId());
        for (LightConstructorParameterDefinition param : parameters) {
            retVal.addParameter(param.makeClone());
        }

        return retVal;
    }

    /**
     * Parameter reports end without a line break, so they run together before the closing "Done"
     * line.
     */
    public StringBuilder report(StringBuilder builder) {
        builder.append("* LightClientComponentDefinition report *\n");
        builder.append("Name: ").append(getClientComponentClassName());
        builder.append(", Use Class List? ");
        builder.append(useClassList());
        builder.append(" * Parameter List * \n");

        if (parameters.size() > 0) {
            for (LightConstructorParameterDefinition parameter : parameters) {
                builder = parameter.report(builder);
            }
        }

        builder.append("Done\n\n");

        return builder;
    }


}
