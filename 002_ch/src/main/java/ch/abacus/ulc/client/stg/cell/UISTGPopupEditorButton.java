package ch.abacus.ulc.client.stg.cell;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.stg.UISTGRecycler;
import ch.abacus.ulc.shared.ThemeID;

import com.ulcjava.base.client.UISession;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * This class is the special button which is available on postable columns.
 * 
 */
public class UISTGPopupEditorButton extends JButton {

	private UISession session;
	private boolean isFull;
	private List<ActionListener> actionListeners;
	private Border border;

	/**
	 * Retrieves a popup editor button.
	 * 
	 * @param session
	 *            The session.
	 * @param background
	 *            The background color
	 * 
	 * @return Returns a retrieved popup editor button. If no recycled
	 *         component is available a new one is created.
	 */
	public static UISTGPopupEditorButton getPopupEditorButton(UISession session, Color background) {
		UISTGPopupEditorButton result;

		result = (UISTGPopupEditorButton) UISTGRecycler.getRecycler(session).claim(UISTGPopupEditorButton.class);
		if (result == null) {
			result = new UISTGPopupEditorButton(session, background);
		} else {
			// A reused button gets its background, border, icon, full state and listener list
			// reset here.
			result.session = session;
			result.reinit(background);
		}
		return result;
	}

	/**
	 * Releases the popup editor button. Allows it to be reused.
	 */
	public void release() {
		if (session != null) {
			// Only listeners added through addActionListener are tracked, and those are detached
			// here. Once session is null, further calls do nothing.
			for (ActionListener l : actionListeners) {
				removeActionListener(l);
			}
			actionListeners = null;
			UISTGRecycler.getRecycler(session).release(this);
			session = null;
		}
	}

	/**
	 * Reinitializes the popup editor button.
	 * 
	 * @param background
	 *            The background color
	 */
	private void reinit(Color background) {
		setBackground(background);
		setBorder(getButtonBorder());
		isFull = false;
		setIcon(Utilities.getIconByID(Icons.POSTIT_DISABLED));
		actionListeners = new ArrayList<ActionListener>();
	}

	@Override
	public void addActionListener(ActionListener l) {
		// Each listener is recorded so release can remove it. The list is null after release, so
		// this must not be called on a released button.
		actionListeners.add(l);
		super.addActionListener(l);
	}

	/**
	 * Initializes the POSTIT button.
	 * 
	 * @param session
	 *            The session.
	 * @param background
	 *            The background color
	 */
	private UISTGPopupEditorButton(UISession session, Color background) {
		super("", Utilities.getIconByID(Icons.POSTIT_DISABLED));
		this.session = session;
		setBorder(getButtonBorder());
		setBackground(background);
		// The button never takes keyboard focus when clicked.
		setFocusable(false);
		setFocusPainted(true);
		isFull = false;
		actionListeners = new ArrayList<ActionListener>();
		setInheritsPopupMenu(true);
	}

	/*
	 * Retrieves the button border.
	 * 
	 * @return Returns the button border.
	 */
	private Border getButtonBorder() {
		// The border is built once per instance and kept across recycling, so the theme is read
		// only at that moment.
		if (this.border == null) {
			if (ThemeID.Cloud == UIALookAndFeelHelper.currentThemeID()) {
				border = BorderFactory.createEmptyBorder(0, 0, 0, 2);
			} else {
				// Outside the Cloud theme an inner empty border with -1 on every side is added.
				// The summed insets then become top -1, left -1, bottom -1, right 1 instead of 0,
				// 0, 0, 2.
				border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2),
						BorderFactory.createEmptyBorder(-1, -1, -1, -1));
			}
		}
		return border;
	}

	/**
	 * Determines if the button has the 'full' version of the icon.
	 * 
	 * @return Returns true if the button has the 'full' version of the icon,
	 *         otherwise returns false.
	 */
	public boolean getIsFull() {
		return isFull;
	}

	/**
	 * Sets the state for drawing in the full icon.
	 * 
	 * @param isFull
	 *            Whether or not there are comment lines.
	 */
	public void setIsFull(boolean isFull) {
		// The icon is replaced only when the state actually changes.
		if (isFull != this.isFull) {
			if (isFull) {
				setIcon(Utilities.getIconByID(Icons.POSTIT_ENABLED));
			} else {
				setIcon(Utilities.getIconByID(Icons.POSTIT_DISABLED));
			}
		}
		this.isFull = isFull;
	}
}
