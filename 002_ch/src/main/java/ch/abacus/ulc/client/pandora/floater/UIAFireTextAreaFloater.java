/*
 * Client-side text area half of a floater. It owns a single Swing floater component, returns it as
 * its basic component, and forwards focus and visibility queries to it. A designer, once set, is
 * passed to that component before its colors are initialized. Messages go to the server through
 * invokeULC under one of three method names, chosen by how many values are sent: four, six or
 * seven. The validation hooks report no validation context and no validation check.
 */
package ch.abacus.ulc.client.pandora.floater;

import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationCompletion;
import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.UIATextArea;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage2;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;

public class UIAFireTextAreaFloater extends UIATextArea implements UIAFireClientServerLinkage2, IUIStandardEvents, IValidationCompletion, IValidationSourceCheck {

	/**
	 * True only while one of the two aba focus requests is running; the finally blocks reset it
	 * even when the request throws.
	 */
	private boolean mCalledByCode = false;

	private UIAFireDesigner designer = null;

	/**
	 * Created once together with this object and returned by getBasicComponent for its whole
	 * lifetime.
	 */
	private UIAVFireTextAreaFloater floater = new UIAVFireTextAreaFloater(this);

	protected void postInitializeState() {
		super.postInitializeState();
	}

    public void abaRequestFocusInWindow()
    {
        mCalledByCode = true;

        try {
           this.getBasicComponent().requestFocus ();
        } finally {
            mCalledByCode = false;
        }
    }

    public void abaRequestFocus()
    {
        mCalledByCode = true;

        try {
            this.getBasicComponent().requestFocusInWindow ();
        } finally {
            mCalledByCode = false;
        }
    }

    public boolean isInValidationContext()
    {
        // Always false, so this component never reports being inside a validation context.
        return false;
    }

    public void validationCompletion(String param)
    {

    }

    public void requestFocusWithoutValidation()
    {
        Utilities.requestFocusWithoutValidation (this);
    }

    public boolean isVisible() {
    	return this.getBasicComponent().isVisible();
    }
    
    public boolean isFocusable()
    {
        return this.getBasicComponent().isFocusable();
    }
    
	@Override
	public UIAVFireTextAreaFloater getBasicComponent() {
		return this.floater;
	}

	public void setDesigner (UIAFireDesigner designer) {
		this.designer = designer;
		
		// With a null designer the field is cleared, but the floater keeps whatever designer and
		// colors it already had.
		if ( designer != null) {
			// The floater receives the designer's basic object before its colors are initialized
			// on the next line.
			floater.setDesigner (designer.getBasicObject());
			floater.initColors();
		}
	}

	@Override
	public void sendToServerDC(String sName, UIComponent uiComp, int action, int value1, int value2) {
		// Sends name, action and two values as dispatchMessage; the component argument is not
		// sent.
		Object[] objsToSend = new Object[4];

		objsToSend[0] = sName;
		objsToSend[1] = Integer.valueOf(action);
		objsToSend[2] = Integer.valueOf(value1);
		objsToSend[3] = Integer.valueOf(value2);

		invokeULC("dispatchMessage", objsToSend);
	}

	@Override
	public void sendToServerDC(String sName, UIComponent uiComp, int action) {
		// Short form in which both extra values default to 0; for example, action 3 goes out as
		// name, 3, 0, 0.
		sendToServerDC (sName, uiComp, action, 0, 0);
	}

	@Override
	public void sendToServerDC(String sName, int action, int x, int y, int width, int height) {
		// Rectangle form, sent as dispatchMessage2 in the order name, action, x, y, width, height.
		Object[] objsToSend = new Object[6];

		objsToSend[0] = sName;
		objsToSend[1] = Integer.valueOf(action);
		objsToSend[2] = Integer.valueOf(x);
		objsToSend[3] = Integer.valueOf(y);
		objsToSend[4] = Integer.valueOf(width);
		objsToSend[5] = Integer.valueOf(height);

		invokeULC("dispatchMessage2", objsToSend);
	}

	public void sendToServerDC(
			String sName,
			int action,
			int x,
			int y,
			int width,
			int height,
			String sParam)
	{
		// Same layout as the rectangle form plus a trailing string at index 6, sent as
		// dispatchMessage3.
		Object[] objsToSend = new Object[7];

		objsToSend[0] = sName;
		objsToSend[1] = Integer.valueOf(action);
		objsToSend[2] = Integer.valueOf(x);
		objsToSend[3] = Integer.valueOf(y);
		objsToSend[4] = Integer.valueOf(width);
		objsToSend[5] = Integer.valueOf(height);
		objsToSend[6] = sParam;

		invokeULC("dispatchMessage3", objsToSend);
	}

	public void sendToServerDC(Component theComponent, int action) {
		String name = theComponent.getName();

		// Only floater components are forwarded, under their own name and with this object as the
		// component; any other component sends nothing.
		if (theComponent instanceof UIAVFireTextAreaFloater) {
			this.sendToServerDC(name, this, action);
		}
	}

	@Override
	public boolean validationCheck(UIComponent target) {
		return false;
	}
}
