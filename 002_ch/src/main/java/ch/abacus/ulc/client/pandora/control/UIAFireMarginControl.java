/*
 * Pane that holds the margin visual, which may carry a ruler, and wires the visual to the
 * designer. createBasicObject builds the visual with a fresh mouse listener, and
 * postInitializeState registers this pane with the designer as its margin control. Ruler calls
 * check for a missing ruler. releaseEverything releases the ruler, the visual's children and the
 * visual itself, then clears the listeners before releasing the base pane.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.listener.UIAVFireMarginMouseListener;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;

import com.ulcjava.base.shared.internal.Anything;

import java.awt.Dimension;
import java.awt.Point;

public class UIAFireMarginControl extends UIAFireAnchoringLayoutPane
{

    UIAVFireMarginControl marginControl;

    @Override
    protected Object createBasicObject(Anything attributes)
    {
        marginControl = new UIAVFireMarginControl(this, getAnchoringLayoutManager());
        mouseListener = new UIAVFireMarginMouseListener();
        marginControl.addMouseListener(mouseListener);

        return marginControl;
    }

    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
        if (designer != null) {
            designer.setMarginControl(this);
        }
    }

    @Override
    public boolean isShared()
    {
        return true;
    }

    public void setDesigner(UIAFireDesigner designer)
    {
        super.setDesigner(designer);
    }

    public void showTrack(Point pt)
    {
        // The track point is stored in the client data bank before the ruler is repainted. When
        // there is no ruler, only the point is stored.
        getClientDataBank().setTrackPoint(pt);
        if (marginControl.getRuler() != null) {
            marginControl.getRuler().repaint();
        }
    }

    public void closeProject()
    {
        if ((marginControl != null) && (marginControl.getRuler() != null)) {
            marginControl.getRuler().closeProject();
        }
    }

    public void releaseEverything()
    {
        if (marginControl != null) {
            if (marginControl.getRuler() != null) {
                marginControl.getRuler().releaseEverything();
            }

            marginControl.removeAll();
            marginControl.releaseEverything();
        }
        marginControl = null;
        mouseListener = null;
        mouseMotionListener = null;
        keyListener = null;
        super.releaseAll();

    }

    public UIAFireRuler getRuler()
    {
        UIAVFireRuler theRuler = marginControl.getRuler();
        if (theRuler != null) {
            return theRuler.getRuler();
        }
        return null;
    }

    public void doWidthChange(int defaultLineWidth)
    {
        if (marginControl != null) {
            Dimension dimSize = marginControl.getSize();
            // Only the width changes and the height is kept, so an 800x20 control given 600
            // becomes 600x20. The ruler's right edge is set to the same width.
            dimSize = new Dimension(defaultLineWidth, dimSize.height);
            marginControl.setSize(dimSize);
            UIAVFireRuler theRuler = marginControl.getRuler();
            if (theRuler != null) {
                theRuler.setRightEdge(defaultLineWidth);
            }
        }

    }

    public void initializeRulerSize()
    {
        if (getRuler() != null) {
            getRuler().initializeSize();
        }

    }
}
