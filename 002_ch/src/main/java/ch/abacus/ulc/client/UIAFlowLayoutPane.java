/*
 * Flow layout pane whose Swing component paints a gradient behind its children and, after
 * enableMoreButton, offers child removal to a MoreButton first. The outer proxy stores the
 * gradient settings; the inner pane reports them through IGradientAware, and GradientPainter reads
 * them on each paint.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.client.util.IGradientAware;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIFlowLayoutPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;

public class UIAFlowLayoutPane extends UIFlowLayoutPane {

    private boolean m_GradientEnabled = false;
    private Color m_GradientStart = null;
    private Color m_GradientEnd = null;
    private GradientType m_GradientType;
    private MoreButton moreButton;

    /**
     * Until this is called, remove goes straight to the Swing container.
     */
    public void enableMoreButton() {
        moreButton = new MoreButton(getBasicFlowLayoutPane());
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicFlowLayoutPane();
    }

    public void setGradientEnabled(boolean _Enabled) {
        m_GradientEnabled = _Enabled;
    }

    public void setGradientStart(Color start) {
        m_GradientStart = start;
    }

    public void setGradientEnd(Color end) {
        m_GradientEnd = end;
    }

    public void setGradientType(String _gradientType) {
        // valueOf throws IllegalArgumentException for a name that is not a GradientType constant
        // and NullPointerException for null.
        m_GradientType = GradientType.valueOf(_gradientType);
    }

    public void setAlignOnBaseline(boolean value) {
        ((FlowLayout) getBasicFlowLayoutPane().getLayout()).setAlignOnBaseline(value);
        // Repaints so the new baseline alignment takes effect.
        redrawPanel();
    }

    public class BasicFlowLayoutPane extends UIFlowLayoutPane.BasicFlowLayoutPane implements IGradientAware {

        public BasicFlowLayoutPane() {
            super(UIAFlowLayoutPane.this);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The gradient is painted first and the superclass paints over it.
            GradientPainter.applyGradient(this, g);
            super.paintComponent(g);
        }

        @Override
        public void remove(Component comp) {
            // The component is removed from the container only when the MoreButton does not report
            // having handled it.
            if (moreButton == null || !moreButton.remove(comp))
                super.remove(comp);
        }

        /**
         * @see ch.abacus.ulc.client.util.IGradientAware#isGradientEnabled()
         */
        @Override
        public boolean isGradientEnabled() {
            return m_GradientEnabled;
        }

        /**
         * @see ch.abacus.ulc.client.util.IGradientAware#getGradientStart()
         */
        @Override
        public Color getGradientStart() {
            return m_GradientStart;
        }

        /**
         * @see ch.abacus.ulc.client.util.IGradientAware#getGradientEnd()
         */
        @Override
        public Color getGradientEnd() {
            return m_GradientEnd;
        }

        @Override
        public GradientType getGradientType() {
            return UIAFlowLayoutPane.this.m_GradientType;
        }

    }
}
