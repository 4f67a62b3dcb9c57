/*
 * Client-side slider that takes its tick labels as one string of alternating value and text pieces
 * separated by "||", and installs them as the label table of the underlying Swing slider.
 */
package ch.abacus.ulc.client.vnc.wizard;

import com.ulcjava.base.client.UISlider;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class UIAVNCWizardSlider extends UISlider {

	public UIAVNCWizardSlider() {
		super();
	}

	public void setLabels(final String labelsToBeParsed) {

		String[] elements = labelsToBeParsed.split("\\|\\|");
		Hashtable<Integer, JLabel> labelMap = new Hashtable<Integer, JLabel>();
		
		// A string without "||" splits into a single piece, so no labels are set.
		if (elements.length > 1) {
			for (int i = 0; i < elements.length; i += 2) {
				// Every key is shifted up by one, so "0||Low||4||High" labels slider positions 1
				// and 5.
				Integer key = Integer.valueOf(elements[i]) + 1;				
				JLabel label = new JLabel(elements[i + 1]);
				labelMap.put(key, label);
			}

			JSlider baseObject = (JSlider) getBasicComponent();
			if (baseObject != null) {
				baseObject.setLabelTable(labelMap);
			}
		}
	}
}
