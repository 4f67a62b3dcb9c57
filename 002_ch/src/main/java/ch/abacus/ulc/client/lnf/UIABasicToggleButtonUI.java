/*
 * Paints toggle buttons by choosing a fill colour from rollover, focus, pressed and selected
 * state. The background becomes a selection gradient, a configured gradient or a flat colour, then
 * the inherited paint draws icon and text. On rollover the shared UIABasicButtonUI border is drawn
 * on top. Gradient settings belong to each UI instance and are changed through setGradientEnabled.
 */
package ch.abacus.ulc.client.lnf;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class UIABasicToggleButtonUI extends BasicToggleButtonUI {

	/**
	 * Used by paint only for selected or pressed buttons. All four gradient fields are replaced
	 * together by setGradientEnabled.
	 */
	private boolean m_GradientEnabled = false;
	private Color m_GradientStart = null;
	private Color m_GradientEnd = null;
	private GradientType m_GradientType;

	public static ComponentUI createUI(JComponent c) {
		return new UIABasicToggleButtonUI();}
	
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		Dimension size = button.getSize();
		Rectangle r = new Rectangle(new Point(0, 0), size);
		JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel)button.getModel();

		//Shared theme properties
		ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();

		Color fillColor = button.getBackground();
		// With rollover or painted focus, pressed beats selected, and a button that is neither
		// keeps its own background. Without them, selected gives the theme's pressed colour and
		// anything else the control colour.
		if (model.isRollover() ||(button.isFocusPainted()&&button.hasFocus())) {
			if (model.isPressed()) {
				fillColor= SystemColor.control;
			}
			else if (model.isSelected()) {
				fillColor= theme.getToggleButtonPressed();
			}
		} else {
			if(model.isSelected()){
				fillColor = theme.getToggleButtonPressed();
			} else {
				fillColor = SystemColor.control;
			} 
		}
		
		// Every paint call rewrites the content-area-filled flag: on for hovered unselected
		// buttons and for selected or pressed ones, off otherwise. The flag therefore follows the
		// last painted state, not a caller's setting.
		if(model.isRollover() && ! model.isSelected()) {
			button.setContentAreaFilled(true);
			g.setColor(fillColor);
			GradientPainter.fillWithSelectionGradient (c,g, true, false,false);
		}else if (model.isSelected() ||model.isPressed()){
			button.setContentAreaFilled(true);
			if(m_GradientEnabled){
				GradientPainter.fillWithGradient(button,g,m_GradientStart,m_GradientEnd,m_GradientType);
			}else{
				g.setColor(fillColor);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		} else { //elements not painted here
			button.setContentAreaFilled(false);
		}
		super.paint(g, c);
		// A button already carrying UIABasicButtonUI's exact shared border object is skipped. A
		// null border, or a null outside part of a compound border, also means no rollover border.
		if (model.isRollover()) {
			// Paint only for text buttons and not swing layout
			if ((c.getBorder() != UIABasicButtonUI.getButtonBorder())) {
				Border border = c.getBorder();
				if (border instanceof CompoundBorder) {
					border = ((CompoundBorder)border).getOutsideBorder();
				}
				if (border == null) return;
				UIABasicButtonUI.getButtonBorder().paintBorder(c, g, 0, 0, r.width, r.height);
			}
			
		}
	}

	/**
	 * Sets the Button Gradient
	 * @param _Enabled
	 * @param _Type
	 * @param _Start
	 * @param _End
	 */
	public void setGradientEnabled(boolean _Enabled, GradientType _Type,
			Color _Start, Color _End) {
		m_GradientEnabled=_Enabled;
		m_GradientStart=_Start;
		m_GradientEnd=_End;
		m_GradientType = _Type;
	}

}
