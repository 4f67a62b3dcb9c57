/*
 * Scales the basic slider's thumb size through Utilities.scale and leaves all other slider
 * painting and layout to BasicSliderUI.
 */
package ch.abacus.ulc.client.lnf;

import ch.abacus.ulc.client.Utilities;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

public class UIAWindowsSliderUI extends BasicSliderUI {
	public UIAWindowsSliderUI(JSlider b) {
		super(b);
	}

	public static ComponentUI createUI(JComponent b) {
		return new UIAWindowsSliderUI((JSlider) b);
	}

	@Override
	protected Dimension getThumbSize(){
		// Width and height are scaled separately on the dimension returned by super.
		Dimension size = super.getThumbSize();
		size.width = Utilities.scale(size.width);
		size.height = Utilities.scale(size.height);
		return size;
	}


}
