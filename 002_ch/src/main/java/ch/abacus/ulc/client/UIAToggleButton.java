/*
 * Client-side toggle button that creates an inner JToggleButton whose focus requests pass through
 * Utilities.runValidationBool with the button's pressed state. When a pressed button requests
 * focus through requestFocus, the change is first reported to the session's capturer. Gradient and
 * look-and-feel settings install UIABasicToggleButtonUI on the Swing button when they are turned
 * on, and the stored gradient values are pushed into it. Icons are looked up by IconID, choosing
 * the toolbar or the normal icon set from a flag on the inner button.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.lnf.UIABasicToggleButtonUI;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UIToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;
import javax.swing.plaf.ButtonUI;

public class UIAToggleButton extends UIToggleButton implements IUIStandardEvents {

    private boolean mStandardEventsRegistered;
    private boolean mOverrideLookAndFeel;
    private boolean m_GradientEnabled = false;
    private Color m_GradientStart = null;
    private Color m_GradientEnd = null;
    private GradientType m_GradientType = GradientType.Vertical;

    public boolean isStandardEventRegistered() {
	return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
	mStandardEventsRegistered = standardEventsRegistered;
    }

    @Override
    public UISession getUISession() {
	return super.getSession();
    }

    @Override
    public boolean isVisible() {
	return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
	return getBasicComponent().isFocusable();
    }

    @Override
    public void actionPerformed(ActionEvent _event) {
	AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
	super.actionPerformed(_event);
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
	return new UiaJToggleButton();
    }

    public boolean isOverrideLookAndFeel() {
	return mOverrideLookAndFeel;
    }

    /**
     * Passing false only records the flag and leaves an already installed custom UI in place.
     * Nothing is installed while the Swing button does not exist.
     */
    public void setOverrideLookAndFeel(boolean _OverrideLookAndFeel) {
	mOverrideLookAndFeel = _OverrideLookAndFeel;

	UiaJToggleButton button = (UiaJToggleButton) getBasicToggleButton();
	if (button != null) {
	    if (mOverrideLookAndFeel) {
		initUIABasicToggleButtonUI(button);
	    }
	}
    }

    /**
     * The custom UI is created only when another UI is in place, so repeated calls keep the
     * existing instance and its gradient settings.
     */
    private void initUIABasicToggleButtonUI(UiaJToggleButton _button) {
	ButtonUI bui = _button.getUI();
	if (!(bui instanceof UIABasicToggleButtonUI)) {
	    UIABasicToggleButtonUI ui = (UIABasicToggleButtonUI) UIABasicToggleButtonUI.createUI(_button);

	    _button.setUI(ui);
	}
    }

    public void setGradientEnabled(boolean _Enabled, String _Type, Color _Start, Color _End) {
	m_GradientEnabled = _Enabled;
	if (_Type != null) {
	    // _Type must name a GradientType constant, because valueOf throws IllegalArgumentException
	    // otherwise. A null type keeps the previous one, which starts as Vertical.
	    m_GradientType = GradientType.valueOf(_Type);
	}
	m_GradientStart = _Start;
	m_GradientEnd = _End;

	UiaJToggleButton button = (UiaJToggleButton) getBasicToggleButton();
	if (button != null) {
	    // The custom UI is installed only when enabled. With false, an already installed custom UI
	    // is updated.
	    if (m_GradientEnabled) {
		initUIABasicToggleButtonUI(button);
	    }
	    if (button.getUI() instanceof UIABasicToggleButtonUI) {
		((UIABasicToggleButtonUI) button.getUI()).setGradientEnabled(m_GradientEnabled, m_GradientType,
			m_GradientStart, m_GradientEnd);
	    }
	}
    }

    protected class UiaJToggleButton extends JToggleButton {
	private IconID mIconID;
	private boolean mUseToolbarIcon;

	public IconID getIconID() {
	    return mIconID;
	}

	/**
	 * Either setter reapplies the icon, so IconID and the toolbar flag can be set in any order.
	 */
	public void setIconID(IconID _mIconID) {
	    mIconID = _mIconID;
	    if (mUseToolbarIcon) {
		setIcon(UIUtilities.getToolbarIconById(mIconID));
	    } else {
		setIcon(UIUtilities.getIconByID(mIconID));
	    }
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
	    super.setPreferredSize(preferredSize);
	}

	@Override
	public void requestFocus() {
	    // A press is reported to the capturer before validation runs, and the pressed state is
	    // passed to the validation.
	    boolean pressed = getModel().isPressed();
	    if (pressed) {
		AbaScriptCapturer.capturer(UIAToggleButton.this.getSession()).changeable(UIAToggleButton.this).changed();
	    }
	    if (Utilities.runValidationBool(UIAToggleButton.this, pressed)) {
		super.requestFocus();
	    }
	}

	@Override
	public boolean requestFocus(boolean temporary) {
	    boolean pressed = getModel().isPressed();
	    if (pressed) {
		AbaScriptCapturer.capturer(UIAToggleButton.this.getSession()).changeable(UIAToggleButton.this).changed();
	    }
	    return Utilities.runValidationBool(UIAToggleButton.this, pressed) && super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow() {
	    // These two focus paths validate with the pressed state but do not notify the capturer.
	    return Utilities.runValidationBool(UIAToggleButton.this, getModel().isPressed())
		    && super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
	    return Utilities.runValidationBool(UIAToggleButton.this, getModel().isPressed())
		    && super.requestFocusInWindow(temporary);
	}

	public void setUseToolbarIcon(boolean _mUseToolbarIcon) {
	    mUseToolbarIcon = _mUseToolbarIcon;
	    if (mIconID != null) {
		if (mUseToolbarIcon) {
		    setIcon(UIUtilities.getToolbarIconById(mIconID));
		} else {
		    setIcon(UIUtilities.getIconByID(mIconID));
		}
	    }
	}

	public boolean useToolbarIcon() {
	    return mUseToolbarIcon;
	}
    }

    @Override
    public boolean isInValidationContext() {
	return true;
    }

    public void requestFocusWithoutValidation() {
	Utilities.requestFocusWithoutValidation(this);
    }
}
