/*
 * Defines a chart component that reports a preferred size, takes bounds to paint into, renders
 * itself onto a Graphics2D and notifies registered listeners of render changes.
 */
package ch.abacus.ulc.client.chart.approximatrix.render;

import ch.abacus.ulc.client.chart.approximatrix.event.RenderChangeListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Renderer
{
	Dimension getPreferredSize();

	void setBounds( Rectangle bounds );

	Rectangle getBounds();

	void render( Graphics2D g );

	void fireRenderChangeEvent();

	void removeRenderChangeListener( RenderChangeListener listener );

	void addRenderChangeListener( RenderChangeListener listener );

	void clearRenderChangeListeners();
}
