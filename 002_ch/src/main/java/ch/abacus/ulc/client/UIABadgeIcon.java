/*
 * Icon that shows text drawn as a colored badge; setText only stores the text and the image is
 * rebuilt in setColor, so the text must be set before the color, and nothing is drawn while either
 * is missing.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.util.BadgeIconBuilder;

import com.ulcjava.base.client.UIIcon;

import java.awt.Color;

public class UIABadgeIcon extends UIIcon {

	private String text;
	private Color color;

	public UIABadgeIcon() {
		super();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColor(Color color) {
		this.color = color;
		update();
	}
	
	private void update() {
		if (!StringUtil.isEmpty(this.text) && color != null) {
			getBasicIcon().setImage(BadgeIconBuilder.make(this.text, color));
		}
	}
}
