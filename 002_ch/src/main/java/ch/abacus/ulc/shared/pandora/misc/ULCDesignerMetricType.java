/*
 * Wraps one unit code. The five constants take the values 1 to 5, but the constructor stores any
 * int unchecked.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCDesignerMetricType {
    int iType = 0;
    public static final int POSITIONS=1;
    public static final int MILLIMETER=2;
    public static final int CENTIMETER=3;
    public static final int PELS=4;
    public static final int INCHES=5;
    public ULCDesignerMetricType(int units) {
        iType=units;
    }
    public int getType(){
        return iType;
    }
}
