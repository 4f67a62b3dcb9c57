/*
 * Plain mutable value holder with no checks: the setters accept any type, null included, and any
 * number, so getValue only has a meaning together with getType.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

/**
 * A vertical guide line of the layout designer: at a fraction of the page content's width
 * (relative) or at a distance in mm from its left edge (absolute).
 */
public class Guide {

    public enum GuideType {
        RELATIVE, ABSOLUTE
    }

    /**
     * A new guide is absolute at 0, which puts it on the left edge of the content.
     */
    private GuideType type = GuideType.ABSOLUTE;
    private double value;

    public GuideType getType() {
        return type;
    }

    public void setType(GuideType type) {
        this.type = type;
    }

    /** The fraction of the content width (relative) or the mm (absolute). */
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
