/*
 * Holds per-component state for an anchoring layout: the component, its name, and drag, resize and
 * drag-offset values that callers set. The name is copied from the component once, at
 * construction, so a later rename does not update it. A null component makes the constructor throw
 * a NullPointerException.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

import java.awt.Component;
import java.awt.Point;

public class LocalAnchoringComponentInformation {
    Component m_component;
    String name;
    boolean dragged;
    boolean resizing;
    Point dragOffset;

    public LocalAnchoringComponentInformation(Component comp) {
        setComponent(comp);
        setName(comp.getName());
    }

    public Component getComponent() {
        return m_component;
    }

    public void setComponent(Component comp) {
        this.m_component = comp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDragged() {
        return dragged;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    public boolean isResizing() {
        return resizing;
    }

    public void setResizing(boolean resizing) {
        this.resizing = resizing;
    }

    public Point getDragOffset() {
        return dragOffset;
    }

    public void setDragOffset(Point dragOffset) {
        this.dragOffset = dragOffset;

    }

}
