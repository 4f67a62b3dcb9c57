/*
 * Holds a named set of key/value constants three ways: a forward map, a reverse map from value to
 * key, and a relation list in insertion order. The maps serve the two translate methods. The list
 * drives toString, getConstantCount, makeClone and report. Every name, key and value goes through
 * LightClassStructure.getStringInstance before it is stored.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.MetadataTransportParsing;

import java.util.ArrayList;
import java.util.HashMap;

public class LightConstantGroup {
    String name;
    HashMap<String, String> lookupTable = new HashMap<String, String>(31);
    HashMap<String, String> reverseLookupTable = new HashMap<String, String>(31); // lookup of the key by its value
    ArrayList<LightConstantRelation> relationshipsList = new ArrayList<LightConstantRelation>(0);
    private boolean bJustTranslations = false;
    // This is a special flag which is set to true if the class has just translation text rather
    // than a list of real constants.

    public LightConstantGroup(String className) {
        this.name = LightClassStructure.getStringInstance(className);
    }

    public String getName() {
        return name;
    }

    public ArrayList<LightConstantRelation> getRelationships() {
        return relationshipsList;
    }

    /**
     * A pair that is already present is ignored. A key given a new value is overwritten in both
     * maps, but its earlier relation stays in the list, so getConstantCount can exceed the number
     * of keys. When two keys share a value, the reverse map keeps the later key.
     */
    public void addConstant(String key, String value) {
        Object valueInMap = lookupTable.get(key);
        if (lookupTable.containsKey(key) && (valueInMap == null && value == null || (lookupTable.get(key)).equals(value)))
            return;
        lookupTable.put(LightClassStructure.getStringInstance(key), LightClassStructure.getStringInstance(value));
        reverseLookupTable.put(LightClassStructure.getStringInstance(value), LightClassStructure.getStringInstance(key));
        LightConstantRelation relation = new LightConstantRelation(LightClassStructure.getStringInstance(key), LightClassStructure.getStringInstance(value));
        relationshipsList.add(relation);
    }

    @Override
    public String toString() {
        // Writes the group header, the translations flag, every relation in insertion order and an
        // end token, in that sequence.
        MetadataTransportParsing output = new MetadataTransportParsing("");
        output.addConstantGroup(name);
        //  Add boolean for the "just translations" flag
        output.addBoolean(61, bJustTranslations);
        for (LightConstantRelation relation : relationshipsList) {
            output.addConstantRelation(relation);
        }
        output.addEndClassToken();
        return output.getBuffer();
    }

    /**
     * Reverse lookup through the value map; returns null for an unknown value.
     */
    public String translateToConstant(Object oValue) {
        return reverseLookupTable.get(oValue);
    }

    public int getConstantCount() {
        return (relationshipsList.size());
    }

    public Object[] getKeys() {
        return (lookupTable.keySet().toArray());
    }

    public String translateFromConstant(String sValue) {
        return lookupTable.get(sValue);
    }

    /**
     * A key that is absent or mapped to null leaves everything unchanged. The loop stops at the
     * first relation with the key, which also keeps the for-each from going on over a list it has
     * just modified.
     */
    public void removeConstant(String sKey) {
        String sValue = lookupTable.get(sKey);
        if (sValue != null) {
            lookupTable.remove(sKey);
            reverseLookupTable.remove(sValue);
            for (LightConstantRelation relation : relationshipsList) {
                if (relation.getKey().equals(sKey)) {
                    relationshipsList.remove(relation);
                    break;
                }
            }
        }
    }

    /**
     * Replaying the relations through addConstant rebuilds both maps in the original order.
     */
    public LightConstantGroup makeClone() {
        LightConstantGroup retValue = new LightConstantGroup(name);
        retValue.bJustTranslations = bJustTranslations;
        for (LightConstantRelation relation : relationshipsList) {
            retValue.addConstant(relation.getKey(), relation.getValue());
        }
        return retValue;
    }

    public void setJustTranslations(boolean justTranslations) {
        this.bJustTranslations = justTranslations;
    }

    public boolean isJustTranslations() {
        return bJustTranslations;
    }

    public StringBuilder report(StringBuilder builder) {
        builder.append(" ** Report for LightConstantGroup ** ").append(getName()).append("\n");
        for (LightConstantRelation relation : relationshipsList) {
            builder.append("Key: ").append(relation.getKey()).append(" = Value:").append(relation.getValue()).append("\n");
        }

        builder.append("\n");

        return builder;
    }
}
