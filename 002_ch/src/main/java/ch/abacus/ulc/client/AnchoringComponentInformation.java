/*
 * Holds one component's anchoring state: the AWT component and its UI component, a name copied at
 * construction, and drag, resize and drag-offset fields with plain accessors.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.Point;

/**
 * AnchoringComponentInformation stores information about components which support resizing.
 */
public class AnchoringComponentInformation {

	Component m_component;// AWT component instance to store information for
	UIComponent m_uiComponent;// UI component instance to store information for

	String name;
	boolean dragged;
	boolean resizing;
	Point dragOffset;

	public AnchoringComponentInformation(UIComponent uiComp, Component comp) {
		setUIComponent(uiComp);
		setComponent(comp);
		// The component must not be null. Its name is copied once, so a later rename does not
		// change it; the registry's name lookup reads the component's current name instead.
		setName(comp.getName());
	}

	public Component getComponent() {
		return m_component;
	}

	public void setComponent(Component c) {
		m_component = c;
	}

	public UIComponent getUIComponent() {
		return m_uiComponent;
	}

	public void setUIComponent(UIComponent c) {
		m_uiComponent = c;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		name = s;
	}

	public boolean isDragged() {
		return dragged;
	}

	public void setDragged(boolean v) {
		dragged = v;
	}

	public boolean isResizing() {
		return resizing;
	}

	public void setResizing(boolean v) {
		resizing = v;
	}

	public Point getDragOffset() {
		return dragOffset;
	}

	public void setDragOffset(Point offset) {
		dragOffset = offset;
	}

}
