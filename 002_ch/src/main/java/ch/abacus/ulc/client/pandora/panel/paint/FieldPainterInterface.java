/*
 * The contract shared by field painters: setters for background, foreground and border color and
 * border width, plus paintComponent for drawing a panel.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Color;
import java.awt.Graphics2D;

public interface FieldPainterInterface {
	
	public void setBackgroundColor(Color color);
	
	public void setForegroundColor(Color color);
	
	public void setBorderColor(Color color);
	
	public void setBorderWidth(int width);
	
	public void paintComponent(final Graphics2D g2d, UIAVFireFieldPanel panel);
}
