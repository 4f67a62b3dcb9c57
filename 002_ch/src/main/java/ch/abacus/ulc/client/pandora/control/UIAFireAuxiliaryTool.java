/*
 * Pane that owns a UIAVFireAuxiliaryTool visual and its own anchoring layout manager, and keeps
 * the visual in step with a report view. createBasicObject builds the visual with the stored tool
 * number. setTool updates both the stored number and the visual, so it needs the visual to exist.
 * rebuildTree and update hand the report view to the pane, and refresh and repaint the visual when
 * a tool other than TOOL_NONE is set. releaseEverything drops the visual and the layout manager.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.shared.pandora.misc.ULCFireAuxiliaryToolType;

import com.ulcjava.base.shared.internal.Anything;

public class UIAFireAuxiliaryTool extends UIAFireAnchoringLayoutPane
{

    ULCAnchoringLayoutManager lmULCAnchoring = new ULCAnchoringLayoutManager();

    private UIAVFireAuxiliaryTool auxiliaryTool;

    private int tool;

    @Override
    protected void postInitializeState()
    {
        super.postInitializeState();
    }

    @Override
    protected Object createBasicObject(Anything attributes)
    {
        auxiliaryTool = new UIAVFireAuxiliaryTool(this, lmULCAnchoring);
        auxiliaryTool.setTool(tool);
        return auxiliaryTool;
    }

    @Override
    public ULCAnchoringLayoutManager getAnchoringLayoutManager()
    {
        return lmULCAnchoring;
    }

    public void rebuildTree(UIAFireReportView repo)
    {
        // Decided before setReportDisplayer runs, from whether the visual exists and whether the
        // tool number differs from the ordinal of TOOL_NONE.
        boolean toolHasSize = false;

        if ((auxiliaryTool != null) && (tool != ULCFireAuxiliaryToolType.TOOL_NONE.ordinal())) {
            toolHasSize = true;
        }

        setReportDisplayer(repo);

        if (toolHasSize) {
            auxiliaryTool.update(repo);
            auxiliaryTool.repaint();
        }
    }

    public void releaseEverything()
    {
        super.releaseAll();
        if (auxiliaryTool != null) {
            auxiliaryTool.releaseEverything();
        }
        auxiliaryTool = null;
        lmULCAnchoring = null;
    }

    public void setTool(int currentTool)
    {

        tool = currentTool;
        auxiliaryTool.setTool(currentTool);
    }

    @Override
    public void setDesigner(UIAFireDesigner designer)
    {
        super.setDesigner(designer);
    }

    public void update(UIAFireReportView repo)
    {
        rebuildTree(repo);
    }

    public int getToolVRulerWidth()
    {
        if ((getDesigner() != null) && (getDesigner().getClientDataBank() != null)) {
            // Width is the ruler height plus one, so a ruler height of 40 gives 41, the same value
            // as the fallback.
            return (getDesigner().getClientDataBank().getRulerHeight() + 1);
        }
        else {
            // default width when no data bank is available
            return 41;
        }
    }
}
