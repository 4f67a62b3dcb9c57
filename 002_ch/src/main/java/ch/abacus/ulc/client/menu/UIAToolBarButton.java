package ch.abacus.ulc.client.menu;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.util.UIAKeyStrokeHelper;

import javax.swing.KeyStroke;

public class UIAToolBarButton extends UIAButton {
	@Override
	public void setToolTipText(String text) {
		// every tooltip, which has as first characters a shortcut (= everything until the first '=' minus one char)
		// will get a translated tooltip with the platform specific shortcut text appended

		if (!StringUtil.isEmpty(text)) {
			final int index = text.indexOf("=");
			if (index > -1) {
				// The character just before '=' is dropped. Example: "ctrl S =Save" gives shortcut
				// "ctrl S" and text "Save" plus the platform key text. If the shortcut does not
				// parse, the text is left unchanged.
				String shortcut = text.substring(0, index - 1);
				KeyStroke stroke = KeyStroke.getKeyStroke(shortcut);
				if (stroke != null) {
					stroke = UIAKeyStrokeHelper.getValidCommandKeyStroke(stroke);
					String shortcutText = UIAKeyStrokeHelper.getKeyText(stroke);
					text = text.substring(index + 1, text.length()) + shortcutText;
				}

			}
		}
		getBasicButton().setToolTipText(text);
	}
}
