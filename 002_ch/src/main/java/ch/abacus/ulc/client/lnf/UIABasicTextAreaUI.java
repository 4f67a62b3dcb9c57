/*
 * Supplies a plain BasicTextAreaUI subclass through the createUI factory.
 */
package ch.abacus.ulc.client.lnf;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class UIABasicTextAreaUI extends BasicTextAreaUI {

    public static UIABasicTextAreaUI createUI(JComponent c) {
    	return new UIABasicTextAreaUI();
    }
}
