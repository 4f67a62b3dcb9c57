/*
 * Client-side ULC component backed by a ColorPicker, with its opacity, HSB, RGB, hex controls and
 * preview swatch all turned on when it is created. Changes to the picker's selected color or
 * opacity register this component with the session as a dirty data owner. When the session
 * flushes, flushDirtyData sends the picker's current color to the server-side state "color".
 */
package ch.abacus.ulc.client.colorchooseradvanced;

import ch.abacus.ulc.client.colorchooseradvanced.swing.ColorPicker;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UIAColorChooserAdvanced extends UIComponent implements IDirtyDataOwner {

	@Override
	protected Object createBasicObject(Object[] arguments) {
		ColorPicker basicObject = new ColorPicker();
		basicObject.addPropertyChangeListener("selected color", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				setDirty();
			}
		});
		basicObject.addPropertyChangeListener("selected color", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				setDirty();
			}
		});
		basicObject.addPropertyChangeListener("opacity", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				setDirty();
			}
		});
		
		// Init
		basicObject.setOpacityVisible(true);
		
		basicObject.setHSBControlsVisible(true);
		
		basicObject.setRGBControlsVisible(true);
		
		basicObject.setHexControlsVisible(true);
		
		basicObject.setPreviewSwatchVisible(true);
		return basicObject;		
	}

	/**
	 * Called from every picker listener, so the next session flush reaches flushDirtyData.
	 */
	private void setDirty() {
		getSession().addDirtyDataOwner(this);
	}
	
	@Override
	public void flushDirtyData() {
		// Reads the color at flush time, so several changes before one flush send only the latest
		// value.
		updateStateULC("color", getBasicObject().getColor());
	}

	//
	// Delegate
	//
	public void setOpacityVisible(boolean visible) {
		getBasicObject().setOpacityVisible(visible);
	}
	
    @Override
	public ColorPicker getBasicObject() {
		return (ColorPicker)super.getBasicObject();
	}
}
