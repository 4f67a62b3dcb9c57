/*
 * Holds one scene primitive: an int type code, a face array sized per type, an optional border
 * color, a position and three extents. Setting the type by string picks the code and face count,
 * then rebuilds the faces array with a default face for each index. That call must come before
 * getFace, setFace or setFaceData, because they index the array directly. setRemoteObjectID
 * replaces the hash-based unique ID, and Aba3DScene uses that ID to look primitives up.
 */
package ch.abacus.ulc.shared.cube.aband.model;

import ch.abacus.ulc.shared.cube.aband.Aba3DColor;
import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;

/**
 * This class models primitives like spheres, cones, cylinders and cubes for the Aba3D Scene model.
 */
public class Aba3DPrimitive {
    int primitiveType;
    int faceCount;
    /**
     * Starts as the identity hash code as text, and setRemoteObjectID later overwrites it with the
     * numeric remote ID.
     */
    private String uniqueID = String.valueOf(hashCode());
    private String name;

    /**
     * The result comes from the type code alone, not from faceCount. Any code other than SPHERE,
     * BOX or CONE falls through to 3, including the unset default 0.
     */
    public int getFacesUsed() {
        if (primitiveType == SPHERE) {
            return 1;
        } else if (primitiveType == BOX) {
            return 6;
        } else if (primitiveType == CONE) {
            return 2;
        } else {
            return 3; //cylinder
        }
    }

    public int getPrimitiveType() {
        return primitiveType;
    }
    public void setPrimitiveType(int primitiveType) {
        this.primitiveType = primitiveType;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public Aba3DFaceData[] getFaces() {
        return faces;
    }

    public Aba3DColor getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Aba3DColor borderColor) {
        this.borderColor = borderColor;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getXExtent() {
        return xExtent;
    }

    public void setXExtent(float xExtent) {
        this.xExtent = xExtent;
    }

    public float getYExtent() {
        return yExtent;
    }

    public void setYExtent(float yExtent) {
        this.yExtent = yExtent;
    }

    public float getZExtent() {
        return zExtent;
    }

    public void setZExtent(float zExtent) {
        this.zExtent = zExtent;
    }

    /**
     * The type codes are distinct single bits (1, 2, 4, 8), and the int setter accepts any value
     * without checking it against them.
     */
    public static final int SPHERE = 1;
    public static final int CYLINDER = 2;
    public static final int CONE = 4;
    public static final int BOX = 8;
    private int remoteObjectID;

    Aba3DFaceData[] faces;
    Aba3DColor borderColor = null;
    float x;
    float y;
    float z;
    float xExtent;
    float yExtent;
    float zExtent;

    public String getUniqueID() {
        return uniqueID;
    }

    /**
     * Throws if faces was never allocated or if i is outside its length.
     */
    public Aba3DFaceData getFace(int i) {
        return faces[i];
    }

    public String getName() {
        return name;
    }

    /**
     * Matching is exact and case-sensitive, and a null type throws NullPointerException. An
     * unmatched string such as "Sphere" keeps the current type and faceCount but still rebuilds
     * the faces below, so with faceCount 0 the array becomes empty.
     */
    public void setPrimitiveType(String type) {
        if (type.equals("sphere")) {
            setPrimitiveType(Aba3DPrimitive.SPHERE);
            setFaceCount(1);
        } else if (type.equals("cylinder")) {
            setPrimitiveType(Aba3DPrimitive.CYLINDER);
            setFaceCount(3);
        } else if (type.equals("cone")) {
            setPrimitiveType(Aba3DPrimitive.CONE);
            setFaceCount(2);
        } else if (type.equals("box") || type.equals("cube")) {
            setPrimitiveType(Aba3DPrimitive.BOX);
            setFaceCount(6);
        }
        // Allocation must follow the branch so the array length matches the newly set faceCount,
        // and every earlier face is discarded.
        faces = new Aba3DFaceData[getFaceCount()];
        for (int i = 0; i < getFaceCount(); i++) {
            setFace(i, createDefaultFace(i));
        }
    }

    public Aba3DFaceData createDefaultFace(int iFace) {
        Aba3DFaceData face = new Aba3DFaceData(iFace);
        return face;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFace(int i, Aba3DFaceData face) {
        faces[i] = face;
    }

    /**
     * Also overwrites uniqueID, so Aba3DScene.getPrimitive finds this primitive by the decimal
     * string of the ID; for example, 42 becomes "42".
     */
    public void setRemoteObjectID(int sObjectIdCounter) {
        this.remoteObjectID = sObjectIdCounter;
        this.uniqueID = String.valueOf(sObjectIdCounter);
    }

    public void removeBorderColor() {
        borderColor = null;
    }

    public void setMetrics(float x, float y, float z, float xExt, float yExt, float zExt) {
        this.x = x;
        this.y = y;
        this.z = z;
        xExtent = xExt;
        yExtent = yExt;
        zExtent = zExt;
    }

    public void setFaceData(int i, Aba3DFaceData faceData) {
        faces[i] = faceData;
    }

    /**
     * Replaces faces with an array of nulls without touching faceCount or the type, so callers
     * fill each slot with setFaceData.
     */
    public void setUpFaces(int length) {
        faces = new Aba3DFaceData[length];
    }
}
