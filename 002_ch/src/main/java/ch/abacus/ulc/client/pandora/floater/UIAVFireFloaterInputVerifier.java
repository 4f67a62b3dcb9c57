/*
 * Input verifier bound to a floater that accepts every input, so focus may always leave the
 * component; the floater is kept only to be returned by getFloater.
 */
package ch.abacus.ulc.client.pandora.floater;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class UIAVFireFloaterInputVerifier extends InputVerifier {
	private UIAVFireTextAreaFloater floater;
	
	public UIAVFireFloaterInputVerifier (UIAVFireTextAreaFloater floater) {
		this.floater = floater;
	}
	
	@Override
	public boolean verify(JComponent input) {
		return true;
	}

	/**
	 * @return the floater
	 */
	public UIAVFireTextAreaFloater getFloater() {
		return this.floater;
	}

}
