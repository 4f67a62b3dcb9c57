/*
 * Holds one component together with the size-box set attached to it; kill tears down and drops the
 * boxes, and releaseEverything does the same and then also drops the component.
 */
package ch.abacus.ulc.client.pandora.sizebox;

import java.awt.Component;

public class UIAVFireSizeBoxMap {
	
	Component component;
	private UIAVFireSizeboxes boxes;
	
	
	public UIAVFireSizeBoxMap(Component componentAux) {
		this.component = componentAux;
	}
	
	public void addBoxes(UIAVFireSizeboxes boxesAux) {
		this.boxes = boxesAux;
	}
	
	public UIAVFireSizeboxes getBoxes() {
		return this.boxes;
	}
	
	public void kill() {
		if(boxes != null)
			boxes.kill();
		boxes = null;
	}
	
	public Component getComponent() {
		return component;
	}
		
	public void releaseEverything() {
		kill();
		component = null;
	}
	
}
