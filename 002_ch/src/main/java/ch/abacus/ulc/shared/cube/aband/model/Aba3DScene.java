/*
 * Keeps the ordered lists of primitives and lights for one scene, plus its canvas color and view
 * platform. Adding skips an element the list already contains by equals. Lookups walk the list and
 * return the first match or null. The getters return the live lists themselves, so changes made
 * through them alter the scene.
 */
package ch.abacus.ulc.shared.cube.aband.model;

import ch.abacus.ulc.shared.cube.aband.Aba3DColor;

import java.util.ArrayList;

/**
 * Data container for the scene definition of the 3D API: the primitives, lights,
 * canvas color and view platform of a scene.
 */
public class Aba3DScene {
    ArrayList<Aba3DPrimitive> primitives = new ArrayList<>();
    ArrayList<Aba3DLight> lights = new ArrayList<>();
    /**
     * Stays null until set, while the platform starts as a fresh Aba3DViewPlatform.
     */
    Aba3DColor canvasColor = null;
    Aba3DViewPlatform platform = new Aba3DViewPlatform();

    public ArrayList<Aba3DPrimitive> getPrimitives() {
        return primitives;
    }

    public void setPrimitives(ArrayList<Aba3DPrimitive> primitives) {
        this.primitives = primitives;
    }

    public ArrayList<Aba3DLight> getLights() {
        return lights;
    }

    public void setLights(ArrayList<Aba3DLight> lights) {
        this.lights = lights;
    }

    public Aba3DColor getCanvasColor() {
        return canvasColor;
    }

    public void setCanvasColor(Aba3DColor canvasColor) {
        this.canvasColor = canvasColor;
    }

    public Aba3DViewPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(Aba3DViewPlatform platform) {
        this.platform = platform;
    }

    public void addLight(Aba3DLight aba3DLight) {
        // Neither shown element class overrides equals, so only the same instance counts as a
        // duplicate, and a second light with identical settings is still added.
        if (!lights.contains(aba3DLight)) {
            lights.add(aba3DLight);
        }
    }

    public void removeLight(Aba3DLight aba3DLight) {
        lights.remove(aba3DLight);
    }

    public Aba3DLight getLight(String uniqueID) {
        for (Aba3DLight light : lights) {
            if (light.getUniqueID().equals(uniqueID)) {
                return light;
            }
        }
        return null;
    }

    //Adds a primitive to the list unless it is already contained
    public void addPrimitive(Aba3DPrimitive primitive) {
        if (!primitives.contains(primitive)) {
            primitives.add(primitive);
        }
    }

    //Removes a primitive from the list
    public void removePrimitive(Aba3DPrimitive primitive) {
        primitives.remove(primitive);
    }

    public Aba3DPrimitive getPrimitive(String sObjectID) {
        for (Aba3DPrimitive prim : primitives) {
            // Each primitive is tested on its ID and then its name, so an earlier primitive whose
            // name equals sObjectID wins over a later one whose ID does.
            if (prim.getUniqueID().equals(sObjectID)) {
                return prim;
            } else if ((prim.getName() != null) && prim.getName().equals(sObjectID)) {
                return prim;
            }
        }
        return null;
    }
    // Provides a list of the names of primitives
    public ArrayList<String> getPrimitiveNames() {
        ArrayList<String> ret = new ArrayList<>();
        for (Aba3DPrimitive prim : primitives) {
            // Unnamed primitives add null entries, which keeps this list as long as the primitives
            // list.
            ret.add(prim.getName());
        }
        return ret;
    }

    /**
     * Counts primitives only, not lights, by building the names list, and unnamed primitives are
     * still counted.
     */
    public int getObjectCount() {
        ArrayList pNames = getPrimitiveNames();
        return pNames.size();
    }

}
