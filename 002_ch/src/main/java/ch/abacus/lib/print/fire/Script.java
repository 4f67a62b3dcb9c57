/*
 * Immutable script record holding an id, a type name, a target, a definition and content. getType
 * resolves the stored type string to a Type constant by enum name, ignoring case, and falls back
 * to Unknown. equals and hashCode both use the four strings but not the id, so two scripts that
 * differ only in id are equal and hash alike.
 */
package ch.abacus.lib.print.fire;

public class Script {
    /**
     * Each constant pairs a FireScriptType name with its code. getType compares enum names, not
     * these property names, so "layer" resolves to Unknown while "ShowLayer" resolves to
     * ShowLayer.
     */
    public enum Type {
        Unknown("", 0),
        Script(FireScriptType.scriptTypes[1], FireScriptType.SCRIPT_TYPE),
        PageView(FireScriptType.scriptTypes[2], FireScriptType.PAGE_VIEW),
        OpenFile(FireScriptType.scriptTypes[3], FireScriptType.OPEN_FILE),
        OpenURL(FireScriptType.scriptTypes[4], FireScriptType.OPEN_URL),
        Reset(FireScriptType.scriptTypes[5], FireScriptType.RESET),
        ShowLayer(FireScriptType.scriptTypes[6], FireScriptType.LAYER),
        ShowControl(FireScriptType.scriptTypes[7], FireScriptType.SHOW),
        Submit(FireScriptType.scriptTypes[8], FireScriptType.SUBMIT);

        private final String firePropertyName;
        private final int fireScriptType;

        Type(String firePropertyName, int fireScriptType) {
            this.firePropertyName = firePropertyName;
            this.fireScriptType = fireScriptType;
        }

        public String getFirePropertyName() {
            return firePropertyName;
        }

        public int getFireScriptType() {
            return fireScriptType;
        }
    }

    private final int id;
    private final String type;
    private final String target;
    private final String definition;
    private final String content;

    /**
     * The argument order differs from the field order, because content comes before type.
     */
    public Script(int id, String content, String type, String target, String definition) {
        this.id = id;
        this.content = content;
        this.target = target;
        this.definition = definition;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTarget() {
        return target;
    }

    public String getDefinition() {
        return definition;
    }

    public String getTypeString() {
        return type;
    }

    /**
     * equalsIgnoreCase is called on the stored string, so a null type throws NullPointerException.
     * "openurl" returns OpenURL and "url" returns Unknown.
     */
    public Type getType() {
        for (Type t : Type.values()) {
            if (type.equalsIgnoreCase(t.name())) {
                return t;
            }
        }
        return Type.Unknown;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Script script = (Script) o;

        // Each field comparison treats two nulls as equal. The id is left out, matching hashCode.
        if (content != null ? !content.equals(script.content) : script.content != null) return false;
        if (definition != null ? !definition.equals(script.definition) : script.definition != null) return false;
        if (target != null ? !target.equals(script.target) : script.target != null) return false;
        if (type != null ? !type.equals(script.type) : script.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields with multiplier 29, with null counting as 0.
        int result = type != null ? type.hashCode() : 0;
        result = 29 * result + (target != null ? target.hashCode() : 0);
        result = 29 * result + (definition != null ? definition.hashCode() : 0);
        result = 29 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    public String toString() {
        // Prints the resolved constant name rather than the raw type string, for example "Unknown:
        // t, d, c" for "layer".
        return getType().name() + ": " + target + ", " + definition + ", " + content;
    }
}
