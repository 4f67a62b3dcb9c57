/*
 * A flow-layout pane that paints its own background as a two-color gradient, drawn before its
 * border and children, with an optional shadow line across the top. The creation arguments fix the
 * top-line flag and the flow alignment once. The three setters change the colors and the direction
 * afterwards, and each one triggers a repaint. The anonymous paint override reads those same
 * fields on each paint.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;

import com.ulcjava.base.client.UIFlowLayoutPane;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.UIManager;

public class UIAGradientFlowLayoutPane extends UIFlowLayoutPane
{
    /**
     * Black-to-white until a setter replaces it, and the setters reject null, so paint always has
     * two non-null colors.
     */
    private Color mStartColor = Color.black;
    private Color mEndColor = Color.white;
    private boolean mTopLine = false;
    /**
     * False by default, so the gradient is horizontal until setGradientVertical(true) is called.
     */
    private boolean mVertical;

    /**
     * Sets the start color for the gradient
     * 
     * @param startColor
     */
    public void setGradientStartColor(final Color startColor)
    {
        // A null color keeps the previous one and skips the repaint.
        if (startColor == null)
        {
            return;
        }
        mStartColor = startColor;
        getBasicComponent().repaint();
    }

    /**
     * Sets the end color for the gradient
     * 
     * @param endColor
     */
    public void setGradientEndColor(final Color endColor)
    {
        if (endColor == null)
        {
            return;
        }
        mEndColor = endColor;
        getBasicComponent().repaint();
    }

    /**
     * Switch to Vertical or Horizontal
     * 
     * @param vertical true for vertical
     */
    public void setGradientVertical(final boolean vertical)
    {
        mVertical = vertical;
        getBasicComponent().repaint();
    }

    @Override
    protected Object createBasicObject(final Object[] arguments)
    {
        // arguments[0] must be a Boolean and arguments[1] an Integer FlowLayout alignment; another
        // type fails at the cast.
        mTopLine = (Boolean) arguments[0];
        final BasicFlowLayoutPane result = new BasicFlowLayoutPane(this)
        {
            @Override
            public void paint(final Graphics gx)
            {
                // Order matters: the gradient fills first, the top line goes over it, and the
                // border and children are painted last so they stay visible.
                GradientPainter.fillWithGradient(this, gx, mStartColor, mEndColor, mVertical ? GradientType.Vertical : GradientType.Horizontal);
                if (mTopLine)
                {
                    gx.setColor(SystemColor.controlShadow);
                    gx.drawLine(0, 0, getWidth(), 0);
                }
                paintBorder(gx);
                paintChildren(gx);
            }
        };
        // The same UIManager gap is used horizontally and vertically; UIDefaults.getInt yields 0
        // if the key is absent or not an Integer.
        result.setLayout(new FlowLayout((Integer) arguments[1], UIManager.getDefaults().getInt("UIAbaGradient.flowLayoutGap"),
            UIManager.getDefaults().getInt("UIAbaGradient.flowLayoutGap")));
        return result;
    }
}
