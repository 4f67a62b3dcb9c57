package ch.abacus.ulc.shared.cube.aband.model;

import ch.abacus.ulc.shared.cube.aband.Aba3DColor;
import ch.abacus.ulc.shared.cube.aband.Aba3DPoint;
import ch.abacus.ulc.shared.cube.aband.Aba3DTuple;
import ch.abacus.ulc.shared.cube.aband.Aba3DVector;

/**
 * One class models all four light types. lightType says which fields apply, and the other fields
 * keep their defaults.
 */
public class Aba3DLight {
    Aba3DLightType lightType;
    Aba3DColor color = new Aba3DColor(255, 255, 255);
    Aba3DPoint point = new Aba3DPoint(0,0,0);
    Aba3DVector direction = new Aba3DVector(0, 0, 0);
    Aba3DPoint attenuation = new Aba3DPoint(0, 0, 0);
    float spreadAngle = 0f;
    float concentration = 0f;
    Aba3DTuple bounds = new Aba3DTuple(0, 0, 0);

    /**
     * The id and the name both start as the identity hash code in decimal, so they are equal until
     * one of them is set.
     */
    private String uniqueID = String.valueOf(hashCode());
    private String name = String.valueOf(hashCode());
    /**
     * Creates light of type Directional light
     * @param lightColor color of light
     * @param direction direction of light
     */
    public Aba3DLight(Aba3DColor lightColor, Aba3DVector direction) {
        this.lightType = Aba3DLightType.Directional;
        this.color = lightColor;
        this.direction = direction;
    }
    /**
     * Creates light of type Ambient light
     * @param color color of light
     */
    public Aba3DLight(Aba3DColor color) {
        this.lightType = Aba3DLightType.Ambient;
        this.color = color;
    }

    /**
     * Creates light of type Point light
     * @param color color of light
     * @param point position of point light
     * @param attenuation light range and fading parameter
     */
    public Aba3DLight(Aba3DColor color, Aba3DPoint point, Aba3DPoint attenuation) {
        // For point lights, direction stays the zero vector, and spreadAngle and concentration
        // stay 0.
        this.lightType = Aba3DLightType.Point;
        this.color = color;
        this.point = point;
        this.attenuation = attenuation;
    }
    /**
     * Creates light of type spotlight
     * @param color color of light
     * @param point position of spotlight
     * @param attenuation light range and fading parameter
     * @param direction direction of spot light
     * @param spreadAngle angle of spotlight
     * @param concentration concentration of spotlight
     */
    public Aba3DLight(Aba3DColor color, Aba3DPoint point,
                Aba3DPoint attenuation, Aba3DVector direction,
                float spreadAngle, float concentration) {
        this.lightType = Aba3DLightType.Spotlight;
        this.point = point;
        this.color = color;
        this.attenuation = attenuation;
        this.direction = direction;
        this.spreadAngle = spreadAngle;
        this.concentration = concentration;
    }

    /**
     * This leaves lightType null, the color white and the vectors at zero until setters fill them
     * in.
     */
    public Aba3DLight(String name) {
        this.name = name;
    }

    /**
     * Creates light of type Directional light
     * @param lightColor color of light
     * @param direction direction of light
     * @return a directional light
     */
    public static Aba3DLight createDirectionalLight(Aba3DColor lightColor, Aba3DVector direction){
        return new Aba3DLight(lightColor, direction);
    }

    /**
     * Creates light of type Ambient light
     * @param lightColor color of light
     * @return an ambient light
     */
    public static Aba3DLight createAmbientLight(Aba3DColor lightColor) {
        return new Aba3DLight(lightColor);
    }

    /**
     * Creates light of type Point light
     * @param lightColor color of light
     * @param point position of point light
     * @param attenuation light range and fading parameter
     * @return a point light
     */
    public static Aba3DLight createPointLight(Aba3DColor lightColor,
                                              Aba3DPoint point,
                                              Aba3DPoint attenuation){
        return new Aba3DLight(lightColor, point, attenuation);
    }

    /**
     * Creates light of type spotlight
     * @param lightColor color of light
     * @param point position of spotlight
     * @param attenuation light range and fading parameter
     * @param direction direction of spot light
     * @param spreadAngle angle of spotlight
     * @param concentration concentration of spotlight
     * @return a spotlight
     */
    public static Aba3DLight createSpotLight(Aba3DColor lightColor,
                                             Aba3DPoint point,
                                             Aba3DPoint attenuation,
                                             Aba3DVector direction,
                                             float spreadAngle, float concentration){
        return new Aba3DLight(lightColor, point,attenuation,direction,spreadAngle,concentration);
    }

    public Aba3DPoint getPoint() {
        return point;
    }

    /**
     * This stores the reference, so setX, setY and setZ later change this same object, which the
     * caller may still hold.
     */
    public void setPoint(Aba3DPoint point) {
        this.point = point;
    }

    public Aba3DVector getDirection() {
        return direction;
    }

    public void setDirection(Aba3DVector direction) {
        this.direction = direction;
    }

    public Aba3DPoint getAttenuation() {
        return attenuation;
    }

    public void setAttenuation(Aba3DPoint attenuation) {
        this.attenuation = attenuation;
    }

    public float getSpreadAngle() {
        return spreadAngle;
    }

    public void setSpreadAngle(float spreadAngle) {
        this.spreadAngle = spreadAngle;
    }

    public float getConcentration() {
        return concentration;
    }

    public void setConcentration(float concentration) {
        this.concentration = concentration;
    }

    public Aba3DTuple getBounds() {
        return bounds;
    }

    public void setBounds(Aba3DTuple bounds) {
        this.bounds = bounds;
    }

    public Aba3DLightType getLightType() {
        return lightType;
    }

    protected void setUniqueID(String id) {
        this.uniqueID = id;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setLightType(Aba3DLightType lightType) {
        this.lightType = lightType;
    }

    public Aba3DColor getColor() {
        return color;
    }

    public void setColor(Aba3DColor color) {
        this.color = color;
    }

    public float getX(){
        return point.getX();
    }

    /**
     * This writes into the current point object rather than replacing it. The bounds setters below
     * work the same way.
     */
    public void setX(float x){
        point.setX(x);
    }

    public float getY(){
        return point.getY();
    }

    public void setY(float y){
        point.setY(y);
    }

    public float getZ(){
        return point.getZ();
    }

    public void setZ(float z){
        point.setZ(z);
    }

    public float getXBounds(){
        return bounds.getX();
    }

    public void setXBounds(float xBounds){
        bounds.setX(xBounds);
    }

    public float getYBounds(){ return bounds.getY(); }

    public void setYBounds(float yBounds){
        bounds.setY(yBounds);
    }

    public float getZBounds(){
        return bounds.getZ();
    }

    public void setZBounds(float zBounds){
        bounds.setZ(zBounds);
    }

    /**
     * valueOf is case-sensitive, so the tag must spell a constant exactly, such as "Spotlight".
     * Any other string throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static Aba3DLightType getLightTypeFromXMLTag(String tag) {
        return Aba3DLightType.valueOf(tag);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
