/*
 * Pairs a constant key with its value for LightConstantGroup, storing both through
 * LightClassStructure.getStringInstance.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

public class LightConstantRelation {
    String sKey;
    String sValue;

    public LightConstantRelation(String key, String value) {
        this.sKey = LightClassStructure.getStringInstance(key);
        this.sValue = LightClassStructure.getStringInstance(value);
    }

    public String getValue() {
        return sValue;
    }

    public String getKey() {
        return sKey;
    }
}
