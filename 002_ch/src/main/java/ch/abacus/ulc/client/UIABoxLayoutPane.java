/*
 * Box-layout pane whose Swing panel, created with the axis passed as the first creation argument,
 * paints an optional gradient behind its content. Gradient settings live in the outer pane and
 * reach GradientPainter through the panel's IGradientAware getters on each paint, so changes show
 * at the next repaint.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IGradientAware;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIBoxLayoutPane;

import java.awt.Color;
import java.awt.Graphics;

public class UIABoxLayoutPane extends UIBoxLayoutPane {
	private boolean m_GradientEnabled = false;
	private Color m_GradientStart = null;
	private Color m_GradientEnd = null;
	private GradientType m_GradientType;

	protected Object createBasicObject(Object[] arguments) {
		return new BasicBoxLayoutPane((Integer) arguments[0]);
	}

	public class BasicBoxLayoutPane extends UIBoxLayoutPane.BasicBoxLayoutPane implements IGradientAware{
		public BasicBoxLayoutPane(int axis) {
			super(UIABoxLayoutPane.this, axis);
		}

		protected void paintComponent(Graphics g) {
			// The gradient is applied before the standard painting of the panel.
			GradientPainter.applyGradient(this, g );
			super.paintComponent(g);
		}
		
		@Override
		public boolean isGradientEnabled() {
			return m_GradientEnabled;
		}
		
		@Override
		public Color getGradientStart() {
			return m_GradientStart;
		}
		
		@Override
		public Color getGradientEnd() {
			return m_GradientEnd;
		}
		
		@Override
		public GradientType getGradientType() {
			return m_GradientType;
		}
	}

	public void setGradientEnabled(boolean _Enabled){
		m_GradientEnabled = _Enabled;
	}

	public void setGradientStart(Color start) {
		m_GradientStart = start;
	}

	public void setGradientEnd(Color end) {
		m_GradientEnd = end;
	}

	public void setGradientType(final String _gradientType) {
		// The string must name a value that GradientType.valueOf accepts.
		m_GradientType = GradientType.valueOf(_gradientType);
	}
}
